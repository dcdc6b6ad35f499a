/*
 * RSA encryption of the sign-in password with the identity service's public key.
 */
package com.calsano.team.tracker.utills;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSAEncryptionDecryptionUtil {

    private RSAEncryptionDecryptionUtil() {
    }

    /**
     * Reads a base64 X.509 (SubjectPublicKeyInfo) encoded key.
     */
    public static RSAPublicKey base64StringToPublicKey(String publicKey) throws GeneralSecurityException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey));
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
    }

    /**
     * Returns the base64 of the RSA/ECB/PKCS1Padding ciphertext of the UTF-8 text.
     */
    public static String encryptDataRsa(String data, RSAPublicKey publicKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
