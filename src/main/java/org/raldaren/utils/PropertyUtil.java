/*
 * Reads and writes Java properties files on disk. loadConfig returns whatever could be loaded, and
 * saveConfig merges the given entries into an existing file's entries and rewrites the file. Both
 * methods print exceptions and swallow them.
 */
package org.raldaren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * desc :  Properties文件工具类实现读取和写入功能。
 */

public class PropertyUtil {
    /**
     * @param filePath properties文件路径 classpath/java/resource下资源需要指定路径访问
     * @desc properties 配置文件读取
     */
    public static Properties loadConfig(String filePath) {
        // If the file is missing or unreadable, the result is empty or only partly filled instead
        // of an exception.
        Properties properties = new Properties();
        // filePath is opened as a plain file path, not looked up on the classpath.
        try (InputStream inputStream = new FileInputStream(filePath)) {
            properties.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }


    /**
     * @param fileName   properties文件路径
     * @param properties 存放属性的类
     * @desc properties 配置文件修改
     */
    public static void saveConfig(String fileName, Properties properties) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                try (FileOutputStream outputStream = new FileOutputStream(fileName, false)) {
                    properties.store(outputStream, "");
                }
            } else {
                Properties pps = new Properties();
                try (FileInputStream inputStream = new FileInputStream(fileName)) {
                    pps.load(inputStream);
                }
                if (properties != null && properties.size() > 0) {
                    // Given keys overwrite file keys of the same name, and keys found only in the
                    // file stay: a file with {a=1, b=2} and a given {b=3} becomes {a=1, b=3}.
                    pps.putAll(properties);
                }
                // append=false replaces the whole file with the merged set.
                try (FileOutputStream outputStream = new FileOutputStream(fileName, false)) {
                    pps.store(outputStream, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
