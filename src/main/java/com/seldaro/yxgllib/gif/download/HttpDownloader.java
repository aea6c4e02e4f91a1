package com.seldaro.yxgllib.gif.download;

import com.seldaro.yxgllib.tools.MD5Utils;
import com.seldaro.yxgllib.tools.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 礼物动画文件下载：从网络地址读取文件，写到 SD 卡（FileUtil 的目录下）。
 */
public class HttpDownloader {

    public static final int RESULT_FAILED = -1;
    public static final int RESULT_DOWNLOADED = 0;
    public static final int RESULT_EXISTS = 1;

    /**
     * Used for both the connect timeout and each read: 15 seconds.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    /**
     * True when the gift animation for this URL is already in the unzip folder that the player
     * reads, i.e. a file named by the lower-case MD5 of the URL (see LiveEffectsView).
     */
    public static boolean checkGifIsExzst(String url) {
        // An empty URL counts as absent and is never hashed.
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return FileUtil.isFileExist(MD5Utils.getMD5String(url).toLowerCase());
    }

    /**
     * Downloads url into path/fileName under the SD folder of FileUtil. Blocking; call it off the
     * UI thread.
     *
     * @return RESULT_DOWNLOADED, RESULT_EXISTS when the file is already there, or RESULT_FAILED
     */
    public int downFile(String url, String path, String fileName) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(fileName)) {
            return RESULT_FAILED;
        }
        FileUtil fileUtil = new FileUtil();
        // A null path puts the file directly under the SD folder.
        String dir = path == null ? "" : path;
        File target = new File(fileUtil.getSDPATH() + dir + File.separator + fileName);
        // Any existing file counts as done; its content is not checked.
        if (target.exists()) {
            return RESULT_EXISTS;
        }
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any code other than 200 is a failure, and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return RESULT_FAILED;
            }
            input = connection.getInputStream();
            File file = fileUtil.write2SDFromInput(dir, fileName, input);
            // write2SDFromInput returns null when the write failed.
            return file == null ? RESULT_FAILED : RESULT_DOWNLOADED;
        } catch (IOException e) {
            e.printStackTrace();
            return RESULT_FAILED;
        } finally {
            // Stream first, then connection, on every exit path.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
