/*
 * Builds the Intents for picking, capturing and cropping a photo, and the file URIs in the pics
 * cache folder where capture and crop results are written. Capture and the default crop both
 * target temp.jpg, so cropping a captured photo writes its output back to the same file.
 */
package me.ele.newsss.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

import me.ele.newsss.util.crop.CropParams;

public class PhotoHelper {
    public static final int FLAG_CAPTURE = 1;
    public static final int FLAG_PICKED = 2;
    public static final int FLAG_CROP = 3;

    private static final String TEMP_IMAGE_NAME = "temp.jpg";

    private PhotoHelper() {

    }

    public static Intent buildPhotoPickedIntent() {
        Intent intent;
        // Below API 19, a generic content chooser filtered to images is used; from 19 on, the
        // MediaStore images collection is asked directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        return intent;
    }

    public static Intent buildPhotoCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to the temp file instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        return intent;
    }

    public static Intent buildCropIntent(Uri source) {
        return buildCropIntent(source, TEMP_IMAGE_NAME);
    }

    public static Intent buildCropIntent(Uri source, String name) {
        return buildCropIntent(source, name, new CropParams());
    }

    /**
     * Copies each CropParams value into the extras the crop action reads, and sends the cropped
     * result to the named file in the pics folder.
     */
    public static Intent buildCropIntent(Uri source, String name, CropParams cropParams) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, cropParams.getType());
        intent.putExtra("crop", cropParams.getCrop());
        intent.putExtra("aspectX", cropParams.getAspectX());
        intent.putExtra("aspectY", cropParams.getAspectY());
        intent.putExtra("outputX", cropParams.getOutputX());
        intent.putExtra("outputY", cropParams.getOutputY());
        intent.putExtra("return-data", cropParams.isReturnData());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri(name));
        return intent;
    }

    public static Uri getTempUri() {
        return getTempUri(TEMP_IMAGE_NAME);
    }

    public static Uri getTempUri(String name) {
        Uri imageUri = null;
        // Without an SD card no path is built and null is returned.
        if (Tools.isHasSDCard()) {
            File path = new File(FileCacheUtil.getPicsFileDir());
            if (!path.exists()) {
                path.mkdir();
            }
            imageUri = Uri.fromFile(path).buildUpon().appendPath(name).build();
        }
        return imageUri;
    }
}
