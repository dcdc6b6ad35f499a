/*
 * Drives the attendance clock against a remote service. Each method first checks connectivity,
 * then sends a token-authenticated request to a URL built by UserSessionContext and maps a 200
 * body into a TeamResponse. When the body's status is TRUE, the method writes the clocked-in flag
 * on UserSessionContext; all three methods share that flag. When the body carries an error, it
 * goes to CommonService.checkErrorResponse, which either shows an alert or returns the user to
 * login. Every exception is logged and swallowed, so callers see only the returned value.
 */
package com.calsano.team.tracker.services;

import com.calsano.team.tracker.controller.MainController;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.response.team.TeamResponse;
import com.calsano.team.tracker.utills.CheckInternetConnectivity;
import com.calsano.team.tracker.utills.CloseableHttpClientUtil;
import com.calsano.team.tracker.utills.MapperUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class ClockService {

    /**
     * Shared by all three methods: exceptions are logged here and never propagated to callers.
     */
    static final Logger logger = LoggerUtil.getLogger(ClockService.class);


    /**
     * Single lazily created instance handed out by getInstance.
     */
    private static ClockService clockService = null;

    /**
     * Returns the stored instance, creating it whenever the field is still null.
     */
    public static ClockService getInstance() {
        if (clockService == null) {
            synchronized (ClockService.class) {
                clockService = new ClockService();
            }
        }
        return clockService;
    }


    /**
     * Sends the punch-in request and returns true only when the server answers 200 with a body
     * whose status is TRUE. In that case the session is also marked as clocked in. Being offline,
     * a non-200 reply, an error body or any exception all leave the result false. T and E only
     * parameterise the mapped TeamResponse.
     */
    public <T, E> Boolean startClock() {

        // Starts false so that every path not reaching the success branch returns false.
        boolean status = Boolean.FALSE;
        try {
            // Checked before any request is built, so nothing is sent while offline; the user gets
            // an alert and false is returned.
            if (!CheckInternetConnectivity.check()) {

                MainController.getInstance().alertMessage("Unable to punch in.No internet connection detected. Please verify your network settings.");

            } else {

                String url = UserSessionContext.getInstance().buildUrl("/attendance/clock/start");

                //generate post request
                HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(url, "", UserSessionContext.getInstance().getToken().getTokenValue());

                //execute the request to get the response
                try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {

                    //check response code
                    // Check the status code of the response
                    if (response.getStatusLine().getStatusCode()==200) {

                        //map the response to teamResponse
                        TeamResponse<T, E> teamResponse = MapperUtil.map(EntityUtils.toString(response.getEntity()), TeamResponse.class);
                        // Boolean.TRUE.equals treats a missing (null) status as failure instead of
                        // throwing on unboxing.
                        if (Boolean.TRUE.equals(teamResponse.getStatus())) {
                            // The local flag changes only after the server confirms, so session
                            // state follows the server's answer.
                            UserSessionContext.getInstance().setUserClockedIn(Boolean.TRUE);
                            status = Boolean.TRUE;

                        } else {
                            //check error response
                            CommonService.getInstance().checkErrorResponse(teamResponse);
                        }
                    }else {

                        // For any non-200 status, the raw response body becomes the alert text
                        // shown to the user.
                        MainController.getInstance().alertMessage(EntityUtils.toString(response.getEntity()));

                    }
                }
            }
        } catch (Exception e) {
            // Logged with the stack trace; status remains false.
            logger.log(Level.SEVERE, "Error occurred while punch in.", e);
        }
        return status;
    }

    /**
     * Punch-out counterpart of startClock with the same flow; on confirmed success it marks the
     * session as not clocked in and returns true. Unlike startClock, a non-200 reply shows no
     * alert and simply yields false.
     */
    public <T, E> Boolean stopClock() {
        boolean status = Boolean.FALSE;

        try {

            if (!CheckInternetConnectivity.check()) {

                MainController.getInstance().alertMessage("Unable to punch out.No internet connection detected. Please verify your network settings.");

            } else {
                String url = UserSessionContext.getInstance().buildUrl("/attendance/clock/stop");

                //generate post request
                HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(url, "", UserSessionContext.getInstance().getToken().getTokenValue());

                //execute the request to get the response
                try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {

                    //check response code
                    // Check the status code of the response
                    if (response.getStatusLine().getStatusCode()==200) {

                        //map the response to teamResponse
                        TeamResponse<T, E> teamResponse = MapperUtil.map(EntityUtils.toString(response.getEntity()), TeamResponse.class);
                        if (Boolean.TRUE.equals(teamResponse.getStatus())) {
                            UserSessionContext.getInstance().setUserClockedIn(Boolean.FALSE);
                            status = Boolean.TRUE;

                        } else {
                            //check error response
                            CommonService.getInstance().checkErrorResponse(teamResponse);
                        }
                    }

                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred while punch out.", e);
        }
        return status;
    }
    /**
     * Returns TRUE when the response data holds a non-empty attendanceClockList and FALSE when
     * that list is empty. It returns null when offline, on a non-200 reply, on an error body or on
     * any exception, so callers must handle three outcomes. The session flag is synced only in the
     * first two cases.
     */
    public <T, E> Boolean isClockRunning() {

        // Boxed so that null can signal that the clock state could not be determined.
        Boolean status=null;

        try {

            if (!CheckInternetConnectivity.check()) {

                MainController.getInstance().alertMessage("No internet connection detected. Please verify your network settings.");

            } else {

                String url = UserSessionContext.getInstance().buildUrl("/attendance/clock/current");

                HttpGet httpGet=CloseableHttpClientUtil.generateGetRequest(url, UserSessionContext.getInstance().getToken().getTokenValue());

                try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpGet)) {
                    //check response code
                    // Check the status code of the response
                    if (response.getStatusLine().getStatusCode() == 200) {

                        //map the response to teamResponse
                        TeamResponse<T, E> teamResponse = MapperUtil.map(EntityUtils.toString(response.getEntity()), TeamResponse.class);
                        // The data is cast to a LinkedHashMap and its attendanceClockList entry
                        // read directly. If that key is absent, isEmpty throws, and the catch
                        // below leaves the result null.
                        if (Boolean.TRUE.equals(teamResponse.getStatus())) {
                            //fetching attendanceClockList from the response data
                            List<LinkedHashMap> attendanceClockList = (List<LinkedHashMap>) ((LinkedHashMap) teamResponse.getData()).get("attendanceClockList");
                            //updating userClockedIn status
                            if (!attendanceClockList.isEmpty()) {
                                // For example, a list holding one entry sets the flag and the
                                // result to TRUE, while an empty list takes the FALSE branch
                                // below.
                                UserSessionContext.getInstance().setUserClockedIn(Boolean.TRUE);
                                status = Boolean.TRUE;
                            } else {

                                UserSessionContext.getInstance().setUserClockedIn(Boolean.FALSE);
                                status = Boolean.FALSE;

                            }
                        } else {
                            //check error response
                            CommonService.getInstance().checkErrorResponse(teamResponse);
                        }
                    }

                }
            }
        } catch (Exception e) {

            // Only the exception message is logged here, not the stack trace; status stays null.
            logger.log(Level.SEVERE, "Error occurred while checking the clock status. Reason : {0}", e.getMessage());
        }
        return status;
    }

}
