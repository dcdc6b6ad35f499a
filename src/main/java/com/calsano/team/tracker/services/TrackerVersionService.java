/*
 * Asks the tenant service for the latest tracker version; any failure gives null.
 */
package com.calsano.team.tracker.services;

import com.calsano.team.tracker.constants.UriConstants;
import com.calsano.team.tracker.response.team.ServiceChangelogResponse;
import com.calsano.team.tracker.response.team.TeamResponse;
import com.calsano.team.tracker.utills.CloseableHttpClientUtil;
import com.calsano.team.tracker.utills.MapperUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Reached through getInstance and holds no state.
 */
public class TrackerVersionService {

    static final Logger logger = LoggerUtil.getLogger(TrackerVersionService.class);

    private static TrackerVersionService trackerVersionService = null;

    public static synchronized TrackerVersionService getInstance() {
        if (trackerVersionService == null) {
            trackerVersionService = new TrackerVersionService();
        }
        return trackerVersionService;
    }

    public ServiceChangelogResponse getLatestVersionAndChangelog() {
        // No token is passed, so the request goes without an Authorization header; closing the
        // response frees its connection while the shared client stays open.
        try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance()
                .execute(CloseableHttpClientUtil.generateGetRequest(UriConstants.LATEST_VERSION, null))) {
            // Any status other than 200, including other 2xx codes, falls through to null.
            if (response.getStatusLine().getStatusCode() == 200) {
                // The answer is parsed in two steps: first the wrapper, with data untyped, then
                // data alone into ServiceChangelogResponse.
                TeamResponse<?, ?> teamResponse = MapperUtil.map(EntityUtils.toString(response.getEntity()), TeamResponse.class);
                // A false or null status, or missing data, also returns null, the same value a
                // network failure gives.
                if (Boolean.TRUE.equals(teamResponse.getStatus()) && teamResponse.getData() != null) {
                    return MapperUtil.map(teamResponse.getData(), ServiceChangelogResponse.class);
                }
            }
        } catch (Exception e) {
            // Every exception is caught, parse errors included, so this method never throws to its
            // caller.
            logger.log(Level.SEVERE, "Unable to get the latest version. Reason : {0}", e.getMessage());
        }
        return null;
    }
}
