/*
 * The session token and the email it was issued for.
 */
package com.calsano.team.tracker.models;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class Token {
    private String email;
    private String tokenValue;
}
