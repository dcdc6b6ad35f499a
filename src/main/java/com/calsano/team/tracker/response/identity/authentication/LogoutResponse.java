/*
 * Outcome of a logout as the windows read it.
 */
package com.calsano.team.tracker.response.identity.authentication;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class LogoutResponse {
    private Boolean status;
    private String message;
}
