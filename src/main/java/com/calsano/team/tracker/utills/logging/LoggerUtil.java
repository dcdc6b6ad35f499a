/*
 * Hands out java.util.logging loggers named after the class that logs.
 */
package com.calsano.team.tracker.utills.logging;

import java.util.logging.Logger;

public class LoggerUtil {

    private LoggerUtil() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return Logger.getLogger(clazz.getName());
    }
}
