/*
 * Tells whether the identity host can be reached: a TCP connection to it has to open within a
 * short timeout.
 */
package com.calsano.team.tracker.utills;

import com.calsano.team.tracker.config.HttpConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class CheckInternetConnectivity {

    private static final int TIMEOUT_MILLIS = 3000;

    private CheckInternetConnectivity() {
    }

    public static boolean check() {
        URI uri = URI.create(HttpConfig.identityEndpoint());
        int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), TIMEOUT_MILLIS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
