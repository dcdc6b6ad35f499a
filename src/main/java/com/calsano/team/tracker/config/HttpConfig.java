/*
 * Hosts of the remote services, taken from the settings that AppConfig reads.
 */
package com.calsano.team.tracker.config;

public class HttpConfig {

    private HttpConfig() {
    }

    public static String identityEndpoint() {
        return AppConfig.get("identity.endpoint");
    }

    public static String teamEndpoint() {
        return AppConfig.get("team.endpoint");
    }
}
