/*
 * Binds a JSON payload whose known keys cover interval and frequency text, a time zone, several
 * attendance and tracker flags, and a nested assignShiftSchedule object that Jackson binds into
 * AssignShiftSchedule. Each key maps through an annotated getter and setter pair. Any other key is
 * captured by setAdditionalProperty into an insertion-ordered map and emitted again by
 * getAdditionalProperties, so unrecognized data survives a round trip. The output skips null
 * fields and follows the declared key order.
 */
package com.calsano.team.tracker.response.team.config;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Boolean flags are boxed, so null means the key was absent; such flags are left out of the
 * output instead of being written as false or null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "intervalInMin",
        "frequency",
        "taskCreatedDate",
        "timeZone",
        "isAttendanceRestrictedTracking",
        "isClockedIn",
        "isManualAttendanceAllowed",
        "isTrackerAlwaysOn",
        "assignShiftSchedule",
        "isActivitySummaryDialogOpenInterval",
        "isIdleTimeoutInterval"
})
public class Data {

    // intervalInMin and frequency are Strings, not numbers; callers must parse them and handle
    // empty or non-numeric text themselves.
    @JsonProperty("intervalInMin")
    private String intervalInMin;
    @JsonProperty("frequency")
    private String frequency;
    // Typed as Object, so Jackson binds whatever shape the key carries: a JSON string becomes a
    // String, an integer becomes an Integer or Long, and an object becomes a Map. Callers must
    // check the runtime type before using it.
    @JsonProperty("taskCreatedDate")
    private Object taskCreatedDate;
    @JsonProperty("timeZone")
    private String timeZone;
    @JsonProperty("isAttendanceRestrictedTracking")
    private Boolean isAttendanceRestrictedTracking;
    @JsonProperty("isClockedIn")
    private Boolean isClockedIn;
    @JsonProperty("isManualAttendanceAllowed")
    private Boolean isManualAttendanceAllowed;
    @JsonProperty("isTrackerAlwaysOn")
    private Boolean isTrackerAlwaysOn;
    // Both of these hold String values, not Booleans, and nothing here converts them, so callers
    // get the raw text.
    @JsonProperty("isActivitySummaryDialogOpenInterval")
    private String isActivitySummaryDialogOpenInterval;
    @JsonProperty("isIdleTimeoutInterval")
    private String isIdleTimeoutInterval;
    // The setter stores the instance it is given and the getter returns that same instance, so
    // edits made through it appear when this object is serialized.
    @JsonProperty("assignShiftSchedule")
    private AssignShiftSchedule assignShiftSchedule;
    // @JsonIgnore keeps the map from being written as a nested "additionalProperties" object; its
    // entries are written only through the any-getter, in insertion order.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("intervalInMin")
    public String getIntervalInMin() {
        return intervalInMin;
    }

    @JsonProperty("intervalInMin")
    public void setIntervalInMin(String intervalInMin) {
        this.intervalInMin = intervalInMin;
    }

    @JsonProperty("frequency")
    public String getFrequency() {
        return frequency;
    }

    @JsonProperty("frequency")
    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    @JsonProperty("taskCreatedDate")
    public Object getTaskCreatedDate() {
        return taskCreatedDate;
    }

    @JsonProperty("taskCreatedDate")
    public void setTaskCreatedDate(Object taskCreatedDate) {
        this.taskCreatedDate = taskCreatedDate;
    }

    @JsonProperty("timeZone")
    public String getTimeZone() {
        return timeZone;
    }

    @JsonProperty("timeZone")
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @JsonProperty("isAttendanceRestrictedTracking")
    public Boolean getIsAttendanceRestrictedTracking() {
        return isAttendanceRestrictedTracking;
    }

    @JsonProperty("isAttendanceRestrictedTracking")
    public void setIsAttendanceRestrictedTracking(Boolean isAttendanceRestrictedTracking) {
        this.isAttendanceRestrictedTracking = isAttendanceRestrictedTracking;
    }

    @JsonProperty("isClockedIn")
    public Boolean getIsClockedIn() {
        return isClockedIn;
    }

    @JsonProperty("isClockedIn")
    public void setIsClockedIn(Boolean isClockedIn) {
        this.isClockedIn = isClockedIn;
    }

    @JsonProperty("isManualAttendanceAllowed")
    public Boolean getIsManualAttendanceAllowed() {
        return isManualAttendanceAllowed;
    }

    @JsonProperty("isManualAttendanceAllowed")
    public void setIsManualAttendanceAllowed(Boolean isManualAttendanceAllowed) {
        this.isManualAttendanceAllowed = isManualAttendanceAllowed;
    }

    @JsonProperty("isTrackerAlwaysOn")
    public Boolean getIsTrackerAlwaysOn() {
        return isTrackerAlwaysOn;
    }

    @JsonProperty("isTrackerAlwaysOn")
    public void setIsTrackerAlwaysOn(Boolean isTrackerAlwaysOn) {
        this.isTrackerAlwaysOn = isTrackerAlwaysOn;
    }

    @JsonProperty("assignShiftSchedule")
    public AssignShiftSchedule getAssignShiftSchedule() {
        return assignShiftSchedule;
    }

    @JsonProperty("assignShiftSchedule")
    public void setAssignShiftSchedule(AssignShiftSchedule assignShiftSchedule) {
        this.assignShiftSchedule = assignShiftSchedule;
    }

    @JsonProperty("isActivitySummaryDialogOpenInterval")
    public String getIsActivitySummaryDialogOpenInterval() {
        return isActivitySummaryDialogOpenInterval;
    }

    @JsonProperty("isActivitySummaryDialogOpenInterval")
    public void setIsActivitySummaryDialogOpenInterval(String isActivitySummaryDialogOpenInterval) {
        this.isActivitySummaryDialogOpenInterval = isActivitySummaryDialogOpenInterval;
    }

    @JsonProperty("isIdleTimeoutInterval")
    public String getIsIdleTimeoutInterval() {
        return isIdleTimeoutInterval;
    }

    @JsonProperty("isIdleTimeoutInterval")
    public void setIsIdleTimeoutInterval(String isIdleTimeoutInterval) {
        this.isIdleTimeoutInterval = isIdleTimeoutInterval;
    }

    // Returns the live map, not a copy. Entries added here are written as extra top-level keys
    // after the named properties, and entries removed here are lost on the next write.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Receives every incoming key that matches none of the properties above. Calling it twice with
    // the same name keeps only the second value, because LinkedHashMap.put replaces the entry
    // while keeping its original position.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
