/*
 * The saved session record: encrypted email, token and name, and whether the token is an access
 * token; saved with Java serialization.
 */
package com.calsano.team.tracker.models.tempfile;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class LoginTokenData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String email;
    private String token;
    private String name;
    private boolean accessTokenLogin;
}
