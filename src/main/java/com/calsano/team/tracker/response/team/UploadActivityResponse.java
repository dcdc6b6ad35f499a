/*
 * Holds the outcome of an activity upload: status code, message, activity id and tracking flags.
 * Its builder extends the parent Response builder, so inherited fields can be set in the same
 * chain.
 */
package com.calsano.team.tracker.response.team;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
public class UploadActivityResponse extends Response {
    private Integer statusCode;
    private String message;
    private Long activityId;
    private Integer inActiveMinutes;
    private String totalIntervalDuration;
    private Boolean isClockedIn;
    private Boolean isAttendanceRestrictedTracking;

}
