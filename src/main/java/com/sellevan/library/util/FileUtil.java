/*
 * Chooses the root for app files: external storage when its state is mounted, otherwise the data
 * directory.
 */
package com.sellevan.library.util;

import android.os.Environment;

import java.io.File;

/**
 * 系统文件
 *
 */
public class FileUtil {
    /**
     * 创建文件
     */
    public static File newFile(String absPath) {
        File file;                      //返回值为文件
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {  //保存到SD卡
            // Any existing file at the target path is deleted, and a File object for the same path
            // is returned without creating anything on disk.
            File dirFile = new File(Environment.getExternalStorageDirectory(), absPath);
            if (dirFile.exists()) {
                dirFile.delete();
            }
            file = new File(Environment.getExternalStorageDirectory(), absPath);
        } else {
            File dirFile = new File(Environment.getDataDirectory(), absPath);
            if (dirFile.exists()) {
                dirFile.delete();
            }
            file = new File(Environment.getDataDirectory(), absPath);
        }
        return file;
    }

    /**
     * 获取存储根目录
     */
    public static String getPhonePathRoot() {
        // Uses the same mounted check as newFile and returns the chosen root as a path string.
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().getPath()
                : Environment.getDataDirectory().getPath();
    }
}
