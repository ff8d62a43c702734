/*
 * One campaign from the list reply: id, name and contact count, each as a string.
 */
package com.app.suvidhaaapp.models.campaignList;

import com.google.gson.annotations.SerializedName;

public class DataItem {

    @SerializedName("campaign_id")
    private String campaignId;

    @SerializedName("campaign_name")
    private String campaignName;

    /**
     * Shown in parentheses after the name in the campaign spinner.
     */
    @SerializedName("contact_count")
    private String contactCount;

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getContactCount() {
        return contactCount;
    }
}
