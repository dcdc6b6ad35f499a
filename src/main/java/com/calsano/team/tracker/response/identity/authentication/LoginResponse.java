/*
 * Outcome of a sign-in step as the login window reads it.
 */
package com.calsano.team.tracker.response.identity.authentication;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class LoginResponse {
    private Boolean status;
    private String message;
    private String token;
    private String txnState;
}
