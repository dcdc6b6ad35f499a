/*
 * Password-based string encryption with Jasypt's standard encryptor; the text it gives is base64.
 * The no-argument form uses the key of the saved files.
 */
package com.calsano.team.tracker.utills;

import com.calsano.team.tracker.config.AppConfig;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

public class JasyptUtil {

    private final StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();

    public JasyptUtil() {
        this(AppConfig.FILE_ENCRYPTION_KEY);
    }

    public JasyptUtil(String key) {
        encryptor.setPassword(key);
    }

    public String encrypt(String text) {
        return encryptor.encrypt(text);
    }

    public String decrypt(String encryptedText) {
        return encryptor.decrypt(encryptedText);
    }
}
