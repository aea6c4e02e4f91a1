package com.seldaro.yxgllib.tools;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取测试/联调用的 properties 配置（如 Constants 使用的 ispalytv.properties）。
 */
public class PropertiesUtil {

    /**
     * Loads the properties file at the given path (UTF-8). When no such file exists, a classpath
     * resource with the same file name is read instead. Returns empty Properties when neither is
     * there or reading fails, never null.
     */
    public static Properties getPropertiesByTest(String path) {
        Properties properties = new Properties();
        if (TextUtils.isEmpty(path)) {
            return properties;
        }
        InputStream in = null;
        try {
            File file = new File(path);
            // A directory at the path also falls through to the classpath.
            if (file.isFile()) {
                in = new FileInputStream(file);
            } else {
                // Only the file name is looked up, at the classpath root, so
                // "config/app.properties" is read as "app.properties".
                ClassLoader loader = PropertiesUtil.class.getClassLoader();
                if (loader != null) {
                    in = loader.getResourceAsStream(file.getName());
                }
            }
            if (in != null) {
                // A UTF-8 reader is used because Properties.load(InputStream) reads ISO-8859-1.
                properties.load(new InputStreamReader(in, "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return properties;
    }

    /**
     * The trimmed value of key, or defaultValue when properties is null or the value is missing
     * or blank.
     */
    public static String get(Properties properties, String key, String defaultValue) {
        // Checked here because Properties throws on a null key.
        if (properties == null || key == null) {
            return defaultValue;
        }
        String value = properties.getProperty(key);
        // A whitespace-only value counts as missing.
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        return value.trim();
    }
}
