/*
 * Reads the application settings once from /tracker.properties on the classpath; a system
 * property of the same name (-Dkey=value) takes the place of any value in the file.
 */
package com.calsano.team.tracker.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class AppConfig {

    private AppConfig() {
    }

    /**
     * Must stay above the constants below, which are read from it during class initialization.
     */
    private static final Properties SETTINGS = load();

    /**
     * Key of the access-token texts ("prefix_" + encrypted "token::domainContext").
     */
    public static final String TRACKER_ENCRYPTION_KEY = get("tracker.encryption.key");
    /**
     * Key of the values kept in the login-token and remember-me files.
     */
    public static final String FILE_ENCRYPTION_KEY = get("tracker.file.encryption.key");
    public static final String UPGRADE_DOWNLOAD_URL = get("upgrade.download.url");

    public static String get(String key) {
        return System.getProperty(key, SETTINGS.getProperty(key));
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream inputStream = AppConfig.class.getResourceAsStream("/tracker.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
