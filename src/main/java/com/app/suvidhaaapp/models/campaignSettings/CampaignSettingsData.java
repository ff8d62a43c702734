/*
 * Holds a campaign's settings: the whatsapp_template text and the brochure_url. Each stays null
 * when its key is absent from the JSON.
 */
package com.app.suvidhaaapp.models.campaignSettings;

import com.google.gson.annotations.SerializedName;

public class CampaignSettingsData {

    @SerializedName("whatsapp_template")
    private String whatsappTemplate;

    @SerializedName("brochure_url")
    private String brochureUrl;

    public String getWhatsappTemplate() {
        return whatsappTemplate;
    }

    public String getBrochureUrl() {
        return brochureUrl;
    }
}
