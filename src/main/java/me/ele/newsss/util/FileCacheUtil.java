/*
 * Resolves the app's folders under external storage and keeps them present. Each directory getter
 * passes its path through safePath, which creates the folder if it is missing, so asking for the
 * pics folder also creates news and cache above it. The other helpers create a folder with a
 * .nomedia marker, sum a tree's size in megabytes, and delete the files inside a tree.
 */
package me.ele.newsss.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileCacheUtil {

    /**
     * Computed once when the class loads, so a later change of the external storage directory is
     * not picked up.
     */
    private static final String FILE_PATH_HEADER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/news";
    // /storage/emulated/0/news

    public static String getFilePathHeader() {
        return safePath(FILE_PATH_HEADER);
    }

    /**
     * 获取cache文件目录
     * @return /storage/emulated/0/news/cache
     */
    public static String getFilePathCache() {
        return safePath(getFilePathHeader() + "/cache");
    }

    /**
     * 获取固定Icon文件目录
     * @return /storage/emulated/0/news/cache/icons
     */
    public static String getIconsFileDir() {
        return safePath(getFilePathCache() + "/icons");
    }

    /**
     * 获取pic文件目录
     * @return /storage/emulated/0/news/cache/pics
     */
    public static String getPicsFileDir() {
        return safePath(getFilePathCache() + "/pics");
    }

    /**
     * 获取pic文件路径
     * @return /storage/emulated/0/news/cache/pics/xxx.jpg
     */
    public static String getPicFilePath(String imageName) {
        // Only the directory is created; the file itself is neither checked nor made.
        return getPicsFileDir() + "/" + imageName;
    }

    /**
     * 获取voice文件目录
     * @return /storage/emulated/0/news/cache/voice
     */
    public static String getVoiceFileDir() {
        return safePath(getFilePathCache() + "/voice");
    }

    /**
     * 获取voice文件路径
     * @return /storage/emulated/0/news/cache/voice/xx.mp4
     */
    public static String getVoiceFilePath(String voiceName) {
        return getVoiceFileDir() + "/" + voiceName;
    }

    /**
     * 获取APK文件目录
     * @return /storage/emulated/0/news/apk/
     */
    public static String getApkFileDir() {
        // Built straight from the constant without safePath, so this directory may not exist yet.
        return FILE_PATH_HEADER + "/apk/";
    }

    /**
     * Returns false only when the folder is missing and mkdirs fails; otherwise it makes sure an
     * empty .nomedia file exists, and errors creating that file are only printed.
     */
    public static boolean isFolderExists(String strFolder) {
        File file = new File(strFolder);

        if (!file.exists()) {
            if (file.mkdirs()) {
                try {
                    new File(file, ".nomedia").createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                return false;
            }
        } else {
            try {
                new File(file, ".nomedia").createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;

    }

    private static String safePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // The result of mkdirs is ignored, so the path is returned even when the folder could
            // not be created.
            file.mkdirs();
        }
        return path;
    }

    /**
     * 获取文件（夹）大小  单位M
     * @param file file实例
     * @return double mSize M
     */
    public static double getDirSize(File file) {
        if (file.exists()) {
            double mSize = 0;
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null)
                    for (File f : files)
                        mSize += getDirSize(f);
            } else {
                // Converts bytes to megabytes: a 1572864-byte file gives 1.5.
                mSize = (file.length() / 1024.0 / 1024.0);
            }
            return mSize;
        } else {
            return 0;
        }
    }

    /**
     * 清空文件夹
     * @param file dir
     */
    public static void clearDir(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    clearDir(f);
                }
            }

        } else {
            // Only regular files are deleted; every directory, including the one passed in, stays
            // in place, emptied.
            file.delete();
        }
    }
}
