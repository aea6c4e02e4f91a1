/*
 * Creates, locates and writes files under Controller.DEFAULT_PATH. Paths passed in are relative to
 * SDPATH. write2SDFromInput creates the directory, rejects names that resolve outside it, then
 * copies the stream in 4 KB chunks; on any failure it deletes the partial file and returns null.
 * isFileExist looks under GiftUtils.UNZIP_GIF_PATH, while getFilePath resolves against SDPATH.
 */
package com.seldaro.yxgllib.gif.download;

import com.seldaro.yxgllib.Controller;
import com.seldaro.yxgllib.gif.GiftUtils;
import com.seldaro.yxgllib.tools.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private static String SDPATH = Controller.DEFAULT_PATH;


    public String getSDPATH() {
        return SDPATH;
    }

    public File createSDFile(String fileName) throws IOException {
        // If the file already exists, createNewFile leaves it in place, and a later
        // FileOutputStream truncates it.
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    public File createSDDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 检查下载后文件是否存在
     */
    public static boolean isFileExist(String fileUrl) {
        boolean isExist = false;

        // A null or empty url is reported as not existing.
        if (StringUtils.isEmpty(fileUrl)) {
            isExist = false;
        } else {
            File file = new File(GiftUtils.UNZIP_GIF_PATH + fileUrl);
            isExist = file.exists();
        }

        return isExist;
    }

    /**
     * 根据url获取sd卡中文件路径
     */
    public static String getFilePath(String fileUrl) {
        String url = "";

        // A null or empty url gives an empty path rather than null.
        if (StringUtils.isEmpty(fileUrl)) {
            url = "";
        } else {
            File file = new File(SDPATH + fileUrl);
            url = file.getAbsolutePath();
        }

        return url;
    }

    /**
     * 将一个InputStream里面的数据写入到ＳＤ卡中
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            File dir = createSDDir(path);
            // The candidate path is checked after canonicalization, so a name such as "../x"
            // resolves outside dir and is rejected. The IOException is caught below, and the
            // method returns null.
            if (!isInsideDir(dir, new File(dir.getPath() + "/" + fileName))) {
                throw new IOException("Invalid file name: " + fileName);
            }
            file = createSDFile(path + "/" + fileName);
            output = new FileOutputStream(file);

            byte[] buffer = new byte[1024 * 4];
            int temp;
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            if (file != null) {
                file.delete();
                file = null;
            }
            e.printStackTrace();
        } finally {
            try {
                // If the failure came before the stream was opened, output is null, and the
                // resulting exception is caught here.
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/a/gifx" from matching base "/a/gif".
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

}
