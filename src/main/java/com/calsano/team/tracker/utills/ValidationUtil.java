/*
 * Checks of the text the user typed.
 */
package com.calsano.team.tracker.utills;

import javafx.scene.control.TextInputControl;

import org.apache.commons.lang3.StringUtils;

public class ValidationUtil {

    private ValidationUtil() {
    }

    /**
     * False for null, empty or whitespace-only text, so a field holding only spaces counts as not
     * filled in.
     */
    public static boolean isValid(TextInputControl textInputControl) {
        return StringUtils.isNotBlank(textInputControl.getText());
    }
}
