package com.app.suvidhaaapp.models.campaignList;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CampaignListResponse {

    @SerializedName("success")
    private int success;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private List<DataItem> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataItem> getData() {
        return data;
    }

    public ArrayList<String> getCampaignList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Select Campaign");
        if (data != null) {
            for (DataItem item : data) {
                list.add(item.getCampaignName() + " (" + item.getContactCount() + ")");
            }
        }
        return list;
    }

    public ArrayList<String> getCampaignPositionList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("0");
        if (data != null) {
            for (DataItem item : data) {
                list.add(item.getCampaignId());
            }
        }
        return list;
    }
}
