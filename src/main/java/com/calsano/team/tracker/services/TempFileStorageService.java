/*
 * Keeps the login-token and remember-me records in files of the application's folder under the
 * user's home, written with Java serialization. An empty or unreadable file reads as null.
 */
package com.calsano.team.tracker.services;

import com.calsano.team.tracker.constants.CommonConstant;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reached through getInstance and holds no state, so every method works only from the Path it is
 * given.
 */
public class TempFileStorageService {

    static final Logger logger = LoggerUtil.getLogger(TempFileStorageService.class);

    private static TempFileStorageService tempFileStorageService = null;

    /**
     * Synchronized so that threads asking at the same time share one instance.
     */
    public static synchronized TempFileStorageService getInstance() {
        if (tempFileStorageService == null) {
            tempFileStorageService = new TempFileStorageService();
        }
        return tempFileStorageService;
    }

    /**
     * Each call makes sure the folder and the file exist, so the returned path can be read at
     * once; a newly made file is empty and reads as null.
     */
    public Path createLoginTokenTempFile() {
        return createTempFile("login-token.tmp");
    }

    public Path createRememberMeIdentificationTempFile() {
        return createTempFile("remember-me.tmp");
    }

    /**
     * Returns the file, creating it and the folder when missing, or null when that fails.
     */
    private Path createTempFile(String fileName) {
        // The folder sits directly under the directory named by the system property that USER_HOME
        // names.
        Path directory = Paths.get(System.getProperty(CommonConstant.USER_HOME), ".team-tracker");
        try {
            // Both branches leave the folder in place; createDirectories also makes any missing
            // parent folders.
            if (Files.isDirectory(directory)) {
                logger.log(Level.FINE, CommonConstant.TEMP_DIR_EXIST, directory);
            } else {
                Files.createDirectories(directory);
                logger.log(Level.INFO, CommonConstant.TEMP_DIR_CREATED, directory);
            }
            Path file = directory.resolve(fileName);
            // An existing file is kept as it is, so a saved record survives later calls.
            if (Files.notExists(file)) {
                Files.createFile(file);
            }
            return file;
        } catch (IOException e) {
            logger.log(Level.SEVERE, CommonConstant.ERROR_CREATE_TEMP_FILE, e.getMessage());
            return null;
        }
    }

    public Object readTempFile(Path path) {
        try {
            // A new file, or one emptied by truncateTempFile, has size 0 and returns null here
            // without opening a stream, since ObjectInputStream fails on a stream with no header.
            if (path == null || Files.notExists(path) || Files.size(path) == 0) {
                return null;
            }
            try (ObjectInputStream inputStream = new ObjectInputStream(Files.newInputStream(path))) {
                // A stream that cannot be read back, such as one whose class no longer matches,
                // ends in the catch below and gives null.
                return inputStream.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            logger.log(Level.SEVERE, CommonConstant.ERROR_OCCURRED, e.getMessage());
            return null;
        }
    }

    public void writeToFile(Path path, Object data) {
        // newOutputStream empties an existing file before writing, so each call replaces the
        // previous record instead of adding to it.
        try (ObjectOutputStream outputStream = new ObjectOutputStream(Files.newOutputStream(path))) {
            outputStream.writeObject(data);
        } catch (IOException e) {
            logger.log(Level.SEVERE, CommonConstant.ERROR_OCCURRED, e.getMessage());
        }
    }

    public void truncateTempFile(Path path) {
        try {
            // Writing no bytes keeps the file but sets its length to 0, which readTempFile then
            // reports as null.
            Files.write(path, new byte[0]);
        } catch (IOException e) {
            logger.log(Level.SEVERE, CommonConstant.ERROR_OCCURRED, e.getMessage());
        }
    }
}
