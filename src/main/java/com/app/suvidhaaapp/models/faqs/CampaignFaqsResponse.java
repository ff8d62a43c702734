package com.app.suvidhaaapp.models.faqs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampaignFaqsResponse {

    @SerializedName("success")
    private int success;

    @SerializedName("data")
    private List<FaqItem> data;

    public int getSuccess() {
        return success;
    }

    public List<FaqItem> getData() {
        return data;
    }
}
