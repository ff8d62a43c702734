package com.app.suvidhaaapp.models.templates;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplatesResponse {

    @SerializedName("success")
    private int success;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private List<TemplateItem> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<TemplateItem> getData() {
        return data;
    }
}
