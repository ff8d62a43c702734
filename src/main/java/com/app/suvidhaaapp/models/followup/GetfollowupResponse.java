package com.app.suvidhaaapp.models.followup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetfollowupResponse {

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

    public ArrayList<String> getfollowupList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Select Followup");
        if (data != null) {
            for (DataItem item : data) {
                list.add(item.getName());
            }
        }
        return list;
    }

    public ArrayList<String> getFollowupPositionList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("0");
        if (data != null) {
            for (DataItem item : data) {
                list.add(item.getId());
            }
        }
        return list;
    }
}
