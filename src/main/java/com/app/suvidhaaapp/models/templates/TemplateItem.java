/*
 * One message template as Gson reads it: title, text, owning campaign id and a default flag.
 */
package com.app.suvidhaaapp.models.templates;

import com.google.gson.annotations.SerializedName;

public class TemplateItem {

    @SerializedName("title")
    private String title;

    @SerializedName("template_text")
    private String templateText;

    @SerializedName("campaign_id")
    private String campaignId;

    /**
     * Read from is_default, and false when that key is missing. The getter is named
     * isDefaultTemplate rather than after the field.
     */
    @SerializedName("is_default")
    private boolean isDefault;

    public String getTitle() {
        return title;
    }

    public String getTemplateText() {
        return templateText;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public boolean isDefaultTemplate() {
        return isDefault;
    }
}
