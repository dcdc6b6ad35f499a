/*
 * Computes and verifies SHA-256 checksums of JSON text. The text is parsed into a key-sorted map
 * and reserialised, so top-level key order does not change the hash. The digest is then rendered
 * as lowercase hex, and checkRequestHash chains these steps and compares the result with a
 * supplied value.
 */
package com.calsano.team.tracker.services;

import com.calsano.team.tracker.utills.MapperUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HashingService {

    static final Logger logger = LoggerUtil.getLogger(HashingService.class);
    private static HashingService hashingService = null;

    public static HashingService getInstance() {
        if (hashingService == null) {
            synchronized (HashingService.class) {
                hashingService = new HashingService();
            }
        }
        return hashingService;
    }

    public boolean checkRequestHash(String data, String checksumToVerify) throws NoSuchAlgorithmException {
        String generatedChecksum = generateChecksum(data);
        // The comparison is case-sensitive against lowercase hex; a null checksumToVerify yields
        // false.
        return generatedChecksum.equals(checksumToVerify);
    }

    public String generateChecksum(String jsonData) throws NoSuchAlgorithmException {
        String standardizedJson = standardizeJson(jsonData);
        // Passing a null charset makes the digest use the platform default encoding.
        return generateChecksumFromStandardizedJsonAndCharset(standardizedJson, null);
    }

    /**
     * Because TreeMap sorts top-level keys, {"b":1,"a":2} and {"a":2,"b":1} serialise to the same
     * string and so hash alike.
     */
    public String standardizeJson(String jsonData) {
        // Parse JSON string into a key-sorted Map
        Map<String, Object> mapData = MapperUtil.map(jsonData, TreeMap.class);
        // Convert Map back to JSON string
        return MapperUtil.map(mapData);
    }

    public String generateChecksumFromStandardizedJsonAndCharset(String data, Charset charset) throws NoSuchAlgorithmException {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes = messageDigest.digest(Objects.isNull(charset) ? data.getBytes() : data.getBytes(charset));

            StringBuilder checksum = new StringBuilder();
            for (byte b : hashBytes) {
                // Each byte becomes two zero-padded lowercase hex digits, e.g. -1 gives "ff" and
                // 10 gives "0a", so a 32-byte digest yields 64 characters.
                checksum.append(String.format("%02x", b));
            }
            return checksum.toString();
        } catch (NoSuchAlgorithmException e) {
            logger.log(Level.SEVERE, "SHA-256 algorithm not found.", e);
            // Rethrown with the original cause after logging, so callers still see the failure.
            throw new NoSuchAlgorithmException("SHA-256 algorithm not found.", e);
        }
    }
}
