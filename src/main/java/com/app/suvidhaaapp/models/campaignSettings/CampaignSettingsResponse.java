package com.app.suvidhaaapp.models.campaignSettings;

import com.google.gson.annotations.SerializedName;

public class CampaignSettingsResponse {

    @SerializedName("data")
    private CampaignSettingsData data;

    public CampaignSettingsData getData() {
        return data;
    }
}
