/*
 * Email and password of a sign-in; the password is replaced by its RSA ciphertext before sending.
 */
package com.calsano.team.tracker.request;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class LoginRequest {
    private String email;
    private String password;
}
