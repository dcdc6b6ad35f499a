/*
 * Wrapper of the identity service's sign-in, OTP and sign-out answers: a status, the data of the
 * step and, when the status is false, an error map carrying errorCode and serverErrorMessage.
 */
package com.calsano.team.tracker.response.identity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class IdentityResponse {
    private Boolean status;
    private IdentityData data;
    private Object error;

    @Getter
    @Setter
    @NoArgsConstructor
    public static class IdentityData {
        private String requestHash;
        private ProcessStageData processStageData;
        private boolean signedOut;
    }

    /**
     * txnStateData is left untyped: its shape depends on txnState.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    public static class ProcessStageData {
        private String txnState;
        private Object txnStateData;
    }
}
