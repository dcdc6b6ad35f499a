/*
 * Turns error payloads into UI actions. Both checkErrorResponse overloads read serverErrorMessage
 * and errorCode from an error map, default missing values to empty strings and pass them to
 * processError. processError either sends the user back to login or shows an alert through
 * MainController.
 */
package com.calsano.team.tracker.services;

import com.calsano.team.tracker.controller.MainController;
import com.calsano.team.tracker.response.identity.IdentityResponse;
import com.calsano.team.tracker.response.team.TeamResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class CommonService {

    private static CommonService commonService = null;
    /**
     * An incoming code must equal one of these after trimming; any match takes the login path
     * instead of a plain alert.
     */
    List<String> errorCodeRelatedToken = new ArrayList<>(Arrays.asList("ER-TEAM-4087",
            "ER-TEAM-5008", "ER-TEAM-5009", "ER-TEAM-5014", "ER-TEAM-5015", "ER-TEAM-5016", "ER-TEAM-5017", "ER-TEAM-5018",
            "ER-TOKEN-4000", "ER-TOKEN-4001", "ER-TOKEN-4002", "ER-TOKEN-4003", "ER-TOKEN-4004", "ER-TOKEN-4005"));

    /**
     * Returns the stored instance, creating it whenever the field is still null.
     */
    public static CommonService getInstance() {
        if (commonService == null) {
            synchronized (CommonService.class) {
                commonService = new CommonService();
            }
        }
        return commonService;
    }

    /**
     * Does nothing when the response or its error is null, or when the error is not a
     * LinkedHashMap, so no alert appears in those cases. For example, an error of {"errorCode":"
     * ER-TOKEN-4001 ","serverErrorMessage":"x"} leads to processError("x", " ER-TOKEN-4001 "),
     * which trims the code, matches it and moves to login.
     */
    public <T, E> void checkErrorResponse(TeamResponse<T, E> teamResponse) {
        if (teamResponse != null && teamResponse.getError() != null && (teamResponse.getError() instanceof LinkedHashMap)) {
            LinkedHashMap errorMap = (LinkedHashMap) teamResponse.getError();
            Object errorMessageObj = errorMap.get("serverErrorMessage");
            Object errorCodeObj = errorMap.get("errorCode");
            // toString lets non-string values such as numbers pass through; an absent key becomes
            // an empty string.
            String errorMessage = errorMessageObj != null ? errorMessageObj.toString() : "";
            String errorCode = errorCodeObj != null ? errorCodeObj.toString() : "";

            processError(errorMessage, errorCode);
        }
    }

    /**
     * Same extraction as the TeamResponse overload, applied to an IdentityResponse.
     */
    public void checkErrorResponse(IdentityResponse identityResponse) {
        if (identityResponse != null && identityResponse.getError() != null && (identityResponse.getError() instanceof LinkedHashMap)) {
            LinkedHashMap errorMap = (LinkedHashMap) identityResponse.getError();
            Object errorMessageObj = errorMap.get("serverErrorMessage");
            Object errorCodeObj = errorMap.get("errorCode");
            String errorMessage = errorMessageObj != null ? errorMessageObj.toString() : "";
            String errorCode = errorCodeObj != null ? errorCodeObj.toString() : "";

            processError(errorMessage, errorCode);
        }
    }

    /**
     * A null, empty or unlisted code falls through to a plain alert. The message is passed
     * unchanged, so an empty message produces an empty alert or login notice.
     */
    public void processError(String errorMessage, String errorCode) {
        // token-related error codes send the user back to the login screen
        if (errorCode != null && errorCodeRelatedToken.contains(errorCode.trim())) {
            MainController.getInstance().stopStageAndMoveToLogin(errorMessage);
        } else {
            MainController.getInstance().alertMessage(errorMessage);
        }
    }
}
