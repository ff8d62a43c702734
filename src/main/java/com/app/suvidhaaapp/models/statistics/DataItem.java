/*
 * One row of prospect statistics: dialed, answered, interested and confirmed values for today,
 * yesterday and the month, twelve fields in all. Each is kept as the String the JSON carries, so
 * callers must parse it themselves and must allow for null when the reply leaves a key out. The
 * getters return the fields unchanged, with no conversion and no defaults.
 */
package com.app.suvidhaaapp.models.statistics;

import com.google.gson.annotations.SerializedName;

public class DataItem {

    /**
     * The JSON keys are built as period_metric, and the same four metrics repeat for each of the
     * three periods.
     */
    @SerializedName("today_dialed")
    private String todayDialed;

    @SerializedName("today_answered")
    private String todayAnswered;

    @SerializedName("today_interested")
    private String todayInterested;

    @SerializedName("today_confirmed")
    private String todayConfirmed;

    @SerializedName("yesterday_dialed")
    private String yesterdayDialed;

    @SerializedName("yesterday_answered")
    private String yesterdayAnswered;

    @SerializedName("yesterday_interested")
    private String yesterdayInterested;

    @SerializedName("yesterday_confirmed")
    private String yesterdayConfirmed;

    /**
     * Nothing here relates the month values to the daily ones; each is read on its own.
     */
    @SerializedName("month_dialed")
    private String monthDialed;

    @SerializedName("month_answered")
    private String monthAnswered;

    @SerializedName("month_interested")
    private String monthInterested;

    @SerializedName("month_confirmed")
    private String monthConfirmed;

    /**
     * Returned exactly as sent, for example "12" rather than an int.
     */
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

    public String getYesterdayDialed() {
        return yesterdayDialed;
    }

    public String getYesterdayAnswered() {
        return yesterdayAnswered;
    }

    public String getYesterdayInterested() {
        return yesterdayInterested;
    }

    public String getYesterdayConfirmed() {
        return yesterdayConfirmed;
    }

    public String getMonthDialed() {
        return monthDialed;
    }

    public String getMonthAnswered() {
        return monthAnswered;
    }

    public String getMonthInterested() {
        return monthInterested;
    }

    public String getMonthConfirmed() {
        return monthConfirmed;
    }
}
