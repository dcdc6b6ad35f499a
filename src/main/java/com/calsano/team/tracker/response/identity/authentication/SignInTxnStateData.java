/*
 * State data of a sign-in that waits for a one-time password.
 */
package com.calsano.team.tracker.response.identity.authentication;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class SignInTxnStateData {
    private String otpId;
}
