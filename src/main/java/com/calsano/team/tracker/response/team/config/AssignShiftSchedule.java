/*
 * Holds one shift-schedule assignment as a Jackson-mapped bean. Each named JSON key binds to a
 * field through its annotated getter and setter, and the nested shiftScheduleTypeWiseData value is
 * bound into its own type. Keys that are not listed go through setAdditionalProperty into an
 * ordered map and are written back out by getAdditionalProperties, so a read-then-write cycle
 * keeps them. Null fields are dropped from the output, and the listed keys always come out in the
 * fixed order given below.
 */
package com.calsano.team.tracker.response.team.config;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only non-null values are written, so an unset field or a Boolean left null disappears from the
 * JSON instead of appearing as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "assignDate",
        "shiftScheduleId",
        "scheduleName",
        "punchInterfaces",
        "breakIncludedInShift",
        "autoPunchIn",
        "gpsCapturedAt",
        "allowIps",
        "startDate",
        "endDate",
        "type",
        "shiftScheduleTypeWiseData"
})
public class AssignShiftSchedule {

    @JsonProperty("assignDate")
    private String assignDate;
    @JsonProperty("shiftScheduleId")
    private String shiftScheduleId;
    @JsonProperty("scheduleName")
    private String scheduleName;
    @JsonProperty("punchInterfaces")
    private List<String> punchInterfaces;
    @JsonProperty("breakIncludedInShift")
    private Boolean breakIncludedInShift;
    @JsonProperty("autoPunchIn")
    private Boolean autoPunchIn;
    // Boxed so that a missing key stays null and is omitted from the output, rather than
    // defaulting to 0.
    @JsonProperty("gpsCapturedAt")
    private Integer gpsCapturedAt;
    // The element type is left open, so Jackson fills the list with whatever JSON values arrive,
    // such as strings, numbers or maps, and callers must check each element's type.
    @JsonProperty("allowIps")
    private List<Object> allowIps;
    // The start and end dates are kept as raw text; nothing here parses them or checks their
    // order, so an end before the start is accepted.
    @JsonProperty("startDate")
    private String startDate;
    @JsonProperty("endDate")
    private String endDate;
    @JsonProperty("type")
    private String type;
    @JsonProperty("shiftScheduleTypeWiseData")
    private ShiftScheduleTypeWiseData shiftScheduleTypeWiseData;
    // @JsonIgnore stops the map itself from being written as a nested "additionalProperties" key,
    // so its entries reach the JSON only through the any-getter. LinkedHashMap keeps unknown keys
    // in the order they arrived.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("assignDate")
    public String getAssignDate() {
        return assignDate;
    }

    @JsonProperty("assignDate")
    public void setAssignDate(String assignDate) {
        this.assignDate = assignDate;
    }

    @JsonProperty("shiftScheduleId")
    public String getShiftScheduleId() {
        return shiftScheduleId;
    }

    @JsonProperty("shiftScheduleId")
    public void setShiftScheduleId(String shiftScheduleId) {
        this.shiftScheduleId = shiftScheduleId;
    }

    @JsonProperty("scheduleName")
    public String getScheduleName() {
        return scheduleName;
    }

    @JsonProperty("scheduleName")
    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    @JsonProperty("punchInterfaces")
    public List<String> getPunchInterfaces() {
        return punchInterfaces;
    }

    @JsonProperty("punchInterfaces")
    public void setPunchInterfaces(List<String> punchInterfaces) {
        this.punchInterfaces = punchInterfaces;
    }

    @JsonProperty("breakIncludedInShift")
    public Boolean getBreakIncludedInShift() {
        return breakIncludedInShift;
    }

    @JsonProperty("breakIncludedInShift")
    public void setBreakIncludedInShift(Boolean breakIncludedInShift) {
        this.breakIncludedInShift = breakIncludedInShift;
    }

    @JsonProperty("autoPunchIn")
    public Boolean getAutoPunchIn() {
        return autoPunchIn;
    }

    @JsonProperty("autoPunchIn")
    public void setAutoPunchIn(Boolean autoPunchIn) {
        this.autoPunchIn = autoPunchIn;
    }

    @JsonProperty("gpsCapturedAt")
    public Integer getGpsCapturedAt() {
        return gpsCapturedAt;
    }

    @JsonProperty("gpsCapturedAt")
    public void setGpsCapturedAt(Integer gpsCapturedAt) {
        this.gpsCapturedAt = gpsCapturedAt;
    }

    @JsonProperty("allowIps")
    public List<Object> getAllowIps() {
        return allowIps;
    }

    @JsonProperty("allowIps")
    public void setAllowIps(List<Object> allowIps) {
        this.allowIps = allowIps;
    }

    @JsonProperty("startDate")
    public String getStartDate() {
        return startDate;
    }

    @JsonProperty("startDate")
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @JsonProperty("endDate")
    public String getEndDate() {
        return endDate;
    }

    @JsonProperty("endDate")
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("shiftScheduleTypeWiseData")
    public ShiftScheduleTypeWiseData getShiftScheduleTypeWiseData() {
        return shiftScheduleTypeWiseData;
    }

    @JsonProperty("shiftScheduleTypeWiseData")
    public void setShiftScheduleTypeWiseData(ShiftScheduleTypeWiseData shiftScheduleTypeWiseData) {
        this.shiftScheduleTypeWiseData = shiftScheduleTypeWiseData;
    }

    // Returns the live map, not a copy, so entries a caller puts into it are serialized as extra
    // top-level keys after the named ones.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each incoming key that has no matching property. A repeated key
    // overwrites the earlier value: two "foo" keys leave only the last one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
