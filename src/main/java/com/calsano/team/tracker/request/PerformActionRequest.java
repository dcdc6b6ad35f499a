/*
 * The one-time password a user types in the OTP step.
 */
package com.calsano.team.tracker.request;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class PerformActionRequest {
    private String otp;
}
