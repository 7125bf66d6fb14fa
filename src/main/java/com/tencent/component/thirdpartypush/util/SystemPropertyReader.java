package com.tencent.component.thirdpartypush.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the system build properties (/system/build.prop) once. A device without a readable file
 * makes getInstance throw IOException.
 */
public class SystemPropertyReader {
    private static final File BUILD_PROP = new File("/system/build.prop");
    private static SystemPropertyReader instance;

    private final Properties properties = new Properties();

    private SystemPropertyReader() throws IOException {
        try (InputStream in = new FileInputStream(BUILD_PROP)) {
            properties.load(in);
        }
    }

    public static synchronized SystemPropertyReader getInstance() throws IOException {
        if (instance == null) {
            instance = new SystemPropertyReader();
        }
        return instance;
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
