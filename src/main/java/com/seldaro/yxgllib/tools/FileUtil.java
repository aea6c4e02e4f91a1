package com.seldaro.yxgllib.tools;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    /**
     * Makes the directory and any missing parents. Returns true when the directory exists
     * afterwards, false for an empty path or when a plain file is in the way.
     */
    public static boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (dir.isDirectory()) {
            return true;
        }
        // mkdirs also returns false when the directory appeared in the meantime, so isDirectory
        // decides. A plain file at the path still gives false.
        return dir.mkdirs() || dir.isDirectory();
    }
}
