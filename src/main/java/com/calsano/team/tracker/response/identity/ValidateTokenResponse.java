/*
 * Answer of the identity service's token check.
 */
package com.calsano.team.tracker.response.identity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A primitive boolean, so status stays false unless the answer sets it to true.
 */
@Getter
@Setter
@NoArgsConstructor
public class ValidateTokenResponse {
    private boolean status;
    private TokenData data;

    @Getter
    @Setter
    @NoArgsConstructor
    public static class TokenData {
        /**
         * Stays false when the answer omits it, so a missing result reads as an invalid token.
         */
        private boolean tokenValid;
    }
}
