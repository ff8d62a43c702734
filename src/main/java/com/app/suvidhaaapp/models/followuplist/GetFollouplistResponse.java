package com.app.suvidhaaapp.models.followuplist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFollouplistResponse {

    @SerializedName("success")
    private int success;

    @SerializedName("msg")
    private String msg;

    @SerializedName("total")
    private int total;

    @SerializedName("data")
    private List<DataItem> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    public List<DataItem> getData() {
        return data;
    }
}
