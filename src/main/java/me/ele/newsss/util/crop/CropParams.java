/*
 * Fixed crop settings, read through getters only: any image type, a 1:1 aspect ratio and a 300 x
 * 300 result.
 */
package me.ele.newsss.util.crop;

/**
 * 裁剪参数: a square picture of 300 x 300, written to the output file.
 */
public class CropParams {

    private String type = "image/*";
    private String crop = "true";
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX = 300;
    private int outputY = 300;
    /**
     * False fits the class note: the picture goes to the output file, not back in the result.
     */
    private boolean returnData = false;

    public String getType() {
        return type;
    }

    public String getCrop() {
        return crop;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public boolean isReturnData() {
        return returnData;
    }
}
