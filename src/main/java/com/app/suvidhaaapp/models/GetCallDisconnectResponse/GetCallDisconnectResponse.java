package com.app.suvidhaaapp.models.GetCallDisconnectResponse;

import com.google.gson.annotations.SerializedName;

public class GetCallDisconnectResponse {

    @SerializedName("success")
    private int success;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Data data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }
}
