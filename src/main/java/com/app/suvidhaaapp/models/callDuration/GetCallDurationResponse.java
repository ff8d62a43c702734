package com.app.suvidhaaapp.models.callDuration;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCallDurationResponse {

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
