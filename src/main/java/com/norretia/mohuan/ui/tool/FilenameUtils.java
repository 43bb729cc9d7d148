package com.norretia.mohuan.ui.tool;

/**
 * File name helpers.
 */
public class FilenameUtils {

    /**
     * Last path segment without its extension: ".../12_1500000000_400_300.png" gives
     * "12_1500000000_400_300". Null stays null.
     */
    public static String getBaseName(String path) {
        if (path == null) {
            return null;
        }
        String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
