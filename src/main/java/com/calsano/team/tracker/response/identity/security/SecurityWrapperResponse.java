/*
 * Answer of the identity service's public-key request: data.publicKey, a base64 X.509 RSA key.
 */
package com.calsano.team.tracker.response.identity.security;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class SecurityWrapperResponse {
    private Boolean status;
    private PublicKeyData data;

    @Getter
    @Setter
    @NoArgsConstructor
    public static class PublicKeyData {
        private String publicKey;
    }
}
