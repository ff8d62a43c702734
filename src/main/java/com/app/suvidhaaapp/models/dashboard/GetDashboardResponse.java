/*
 * Dashboard reply that does not extend ApiResponse. It carries its own success and msg beside flat
 * top-level fields rather than a data object. It holds eight numbered groups, status1 to status8,
 * total1 to total8 and percentage1 to percentage8. All are strings, and nothing here parses or
 * links them beyond their shared number. Callers read success from this class directly.
 */
package com.app.suvidhaaapp.models.dashboard;

import com.google.gson.annotations.SerializedName;

public class GetDashboardResponse {

    /**
     * Parsed as int. A missing key leaves 0.
     */
    @SerializedName("success")
    private int success;

    @SerializedName("msg")
    private String msg;

    /**
     * Text as sent. This class gives no meaning to the numbered statuses.
     */
    @SerializedName("status1")
    private String status1;

    @SerializedName("status2")
    private String status2;

    @SerializedName("status3")
    private String status3;

    @SerializedName("status4")
    private String status4;

    @SerializedName("status5")
    private String status5;

    @SerializedName("status6")
    private String status6;

    @SerializedName("status7")
    private String status7;

    @SerializedName("status8")
    private String status8;

    /**
     * Totals are strings and must be parsed before any arithmetic.
     */
    @SerializedName("total1")
    private String total1;

    @SerializedName("total2")
    private String total2;

    @SerializedName("total3")
    private String total3;

    @SerializedName("total4")
    private String total4;

    @SerializedName("total5")
    private String total5;

    @SerializedName("total6")
    private String total6;

    @SerializedName("total7")
    private String total7;

    @SerializedName("total8")
    private String total8;

    /**
     * Percentages stay as text, so any comparison or rounding must parse them first.
     */
    @SerializedName("percentage1")
    private String percentage1;

    @SerializedName("percentage2")
    private String percentage2;

    @SerializedName("percentage3")
    private String percentage3;

    @SerializedName("percentage4")
    private String percentage4;

    @SerializedName("percentage5")
    private String percentage5;

    @SerializedName("percentage6")
    private String percentage6;

    @SerializedName("percentage7")
    private String percentage7;

    @SerializedName("percentage8")
    private String percentage8;

    /**
     * Returns 0 when the JSON had no success key.
     */
    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus1() {
        return status1;
    }

    public String getStatus2() {
        return status2;
    }

    public String getStatus3() {
        return status3;
    }

    public String getStatus4() {
        return status4;
    }

    public String getStatus5() {
        return status5;
    }

    public String getStatus6() {
        return status6;
    }

    public String getStatus7() {
        return status7;
    }

    public String getStatus8() {
        return status8;
    }

    public String getTotal1() {
        return total1;
    }

    public String getTotal2() {
        return total2;
    }

    public String getTotal3() {
        return total3;
    }

    public String getTotal4() {
        return total4;
    }

    public String getTotal5() {
        return total5;
    }

    public String getTotal6() {
        return total6;
    }

    public String getTotal7() {
        return total7;
    }

    public String getTotal8() {
        return total8;
    }

    public String getPercentage1() {
        return percentage1;
    }

    public String getPercentage2() {
        return percentage2;
    }

    public String getPercentage3() {
        return percentage3;
    }

    public String getPercentage4() {
        return percentage4;
    }

    public String getPercentage5() {
        return percentage5;
    }

    public String getPercentage6() {
        return percentage6;
    }

    public String getPercentage7() {
        return percentage7;
    }

    public String getPercentage8() {
        return percentage8;
    }
}
