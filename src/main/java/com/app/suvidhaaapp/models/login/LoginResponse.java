package com.app.suvidhaaapp.models.login;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("success")
    private int success;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private LoginData data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public LoginData getData() {
        return data;
    }
}
