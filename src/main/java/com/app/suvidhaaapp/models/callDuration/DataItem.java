/*
 * Holds one date's calling summary: dialed, answered, confirmed and interested counts and total
 * minutes. Every value is kept as the string the server sent, so nothing is parsed or
 * range-checked here.
 */
package com.app.suvidhaaapp.models.callDuration;

import com.google.gson.annotations.SerializedName;

public class DataItem {

    @SerializedName("call_date")
    private String callDate;

    @SerializedName("dialed_calls")
    private String dialedCalls;

    @SerializedName("answered_calls")
    private String answeredCalls;

    @SerializedName("confirmed_calls")
    private String confirmedCalls;

    @SerializedName("interested")
    private String interested;

    /**
     * Minutes as text. Summing several days requires parsing each value first.
     */
    @SerializedName("total_duration_min")
    private String totalDurationMin;

    public String getCallDate() {
        return callDate;
    }

    public String getDialedCalls() {
        return dialedCalls;
    }

    public String getAnsweredCalls() {
        return answeredCalls;
    }

    public String getConfirmedCalls() {
        return confirmedCalls;
    }

    public String getInterested() {
        return interested;
    }

    public String getTotalDurationMin() {
        return totalDurationMin;
    }
}
