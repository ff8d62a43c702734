package com.app.suvidhaaapp.models.callDisconnect;

import com.google.gson.annotations.SerializedName;

public class GetCallDisconnectResponse {

    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
