/*
 * Campaign list reply, also turned into two index-aligned spinner lists.
 */
package com.app.suvidhaaapp.models.campaignList;

import com.app.suvidhaaapp.models.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class CampaignListResponse extends ApiResponse<List<DataItem>> {

    public ArrayList<String> getCampaignList() {
        // Entries look like "name (count)". Index 0 is "Select Campaign", paired with "0" in the
        // id list, so spinner position i maps to the campaign id at i.
        return spinnerList("Select Campaign", getData(), item -> item.getCampaignName() + " (" + item.getContactCount() + ")");
    }

    public ArrayList<String> getCampaignPositionList() {
        return spinnerList("0", getData(), DataItem::getCampaignId);
    }
}
