/*
 * Unchecked exception carrying a server's error message.
 */
package com.calsano.team.tracker.exception;

public class CustomException extends RuntimeException {

    public CustomException(String message) {
        super(message);
    }
}
