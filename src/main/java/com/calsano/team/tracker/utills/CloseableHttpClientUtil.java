/*
 * Holds the one HTTP client of the application and builds its JSON requests; a non-null token is
 * sent as "Authorization: Bearer <token>".
 */
package com.calsano.team.tracker.utills;

import com.calsano.team.tracker.constants.CommonConstant;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class CloseableHttpClientUtil {

    /**
     * Made on first use and then shared by every request; nothing in this class closes it.
     */
    private static CloseableHttpClient closeableHttpClient = null;

    private CloseableHttpClientUtil() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create a client.
     */
    public static synchronized CloseableHttpClient getInstance() {
        if (closeableHttpClient == null) {
            closeableHttpClient = HttpClients.createDefault();
        }
        return closeableHttpClient;
    }

    public static HttpPost generatePostRequest(String url, String json, String token) {
        HttpPost httpPost = addHeaders(new HttpPost(url), token);
        // ContentType.APPLICATION_JSON carries the UTF-8 charset, so the body is sent as UTF-8
        // JSON.
        httpPost.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        return httpPost;
    }

    public static HttpGet generateGetRequest(String url, String token) {
        // A GET has no body but still gets the Content-Type header from addHeaders.
        return addHeaders(new HttpGet(url), token);
    }

    /**
     * Generic in the request type, so each caller gets back its HttpPost or HttpGet without a
     * cast.
     */
    private static <R extends HttpRequestBase> R addHeaders(R request, String token) {
        // setHeader replaces any header of the same name instead of adding a second one.
        request.setHeader(HttpHeaders.CONTENT_TYPE, CommonConstant.APPLICATION_JSON_CONTENT_TYPE);
        // With a null token the request is sent unauthenticated, as the version check does.
        if (token != null) {
            request.setHeader(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        }
        return request;
    }
}
