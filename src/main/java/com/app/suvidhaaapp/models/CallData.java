/*
 * Holds one call as text fields that Gson maps to snake_case JSON keys. The fields are contact id,
 * call and follow-up status, call date-time, start and end time, remarks, duration and call type.
 * Instances are built through the all-fields constructor and can be changed field by field through
 * the setters. FailedInsertsItem extends this class with every field null until Gson fills it from
 * a reply.
 */
package com.app.suvidhaaapp.models;

import com.google.gson.annotations.SerializedName;

public class CallData {

    @SerializedName("contact_id")
    private String contactId;

    @SerializedName("call_status")
    private String callStatus;

    @SerializedName("followup_status")
    private String followupStatus;

    /**
     * Kept as text in whatever format the caller supplies. Nothing here parses or checks it.
     */
    @SerializedName("call_date_time")
    private String callDateTime;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("remarks")
    private String remarks;

    /**
     * Duration is a string, so any arithmetic on it needs parsing first.
     */
    @SerializedName("duration")
    private String duration;

    @SerializedName("call_type")
    private String callType;

    /**
     * All nine parameters are Strings, so swapping two arguments still compiles. Keep this order:
     * contact id, call status, follow-up status, call date-time, start, end, remarks, duration,
     * call type.
     */
    public CallData(String contactId, String callStatus, String followupStatus, String callDateTime,
                    String startTime, String endTime, String remarks, String duration, String callType) {
        this.contactId = contactId;
        this.callStatus = callStatus;
        this.followupStatus = followupStatus;
        this.callDateTime = callDateTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.remarks = remarks;
        this.duration = duration;
        this.callType = callType;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public void setFollowupStatus(String followupStatus) {
        this.followupStatus = followupStatus;
    }

    public void setCallDateTime(String callDateTime) {
        this.callDateTime = callDateTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getContactId() {
        return contactId;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getFollowupStatus() {
        return followupStatus;
    }

    public String getCallDateTime() {
        return callDateTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDuration() {
        return duration;
    }

    public String getCallType() {
        return callType;
    }
}
