/*
 * Replacement for CompressHelper 1.0.5's FileUtil (the registry does not serve the library): file
 * checks on a path.
 */
package com.nanchen.compresshelper;

import android.text.TextUtils;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /** True when something (file or directory) exists at the path. */
    public static boolean isFileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /** True when a regular file exists at the path. */
    public static boolean isFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }
}
