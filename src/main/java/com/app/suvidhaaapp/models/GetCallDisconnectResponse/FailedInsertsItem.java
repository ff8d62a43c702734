package com.app.suvidhaaapp.models.GetCallDisconnectResponse;

import com.google.gson.annotations.SerializedName;

public class FailedInsertsItem {

    @SerializedName("contact_id")
    private String contactId;

    @SerializedName("call_status")
    private String callStatus;

    @SerializedName("followup_status")
    private String followupStatus;

    @SerializedName("call_date_time")
    private String callDateTime;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("remarks")
    private String remarks;

    @SerializedName("duration")
    private String duration;

    @SerializedName("call_type")
    private String callType;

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
