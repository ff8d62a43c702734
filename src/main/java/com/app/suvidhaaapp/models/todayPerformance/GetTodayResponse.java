package com.app.suvidhaaapp.models.todayPerformance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTodayResponse {

    @SerializedName("success")
    private int success;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private List<DataItem> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataItem> getData() {
        return data;
    }
}
