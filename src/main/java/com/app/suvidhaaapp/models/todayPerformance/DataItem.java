/*
 * Today's performance figures: dialed, answered, interested, confirmed and total call duration.
 * Each is kept as the String the JSON sends, so callers must parse the values and handle null for
 * a missing key.
 */
package com.app.suvidhaaapp.models.todayPerformance;

import com.google.gson.annotations.SerializedName;

public class DataItem {

    @SerializedName("today_dialed")
    private String todayDialed;

    @SerializedName("today_answered")
    private String todayAnswered;

    @SerializedName("today_interested")
    private String todayInterested;

    @SerializedName("today_confirmed")
    private String todayConfirmed;

    /**
     * The duration keeps whatever format the server sends; nothing here converts it.
     */
    @SerializedName("total_call_duration")
    private String totalCallDuration;

    public String getTodayDialed() {
        return todayDialed;
    }

    public String getTodayAnswered() {
        return todayAnswered;
    }

    public String getTodayInterested() {
        return todayInterested;
    }

    public String getTodayConfirmed() {
        return todayConfirmed;
    }

    public String getTotalCallDuration() {
        return totalCallDuration;
    }
}
