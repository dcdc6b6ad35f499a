/*
 * The remember-me record: encrypted email, password and access token, saved with Java
 * serialization.
 */
package com.calsano.team.tracker.models;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class RememberMeIdentificationData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String email;
    private String password;
    private String accessToken;
}
