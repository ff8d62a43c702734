/*
 * An id and name pair from a status list; the follow-up option type extends it unchanged.
 */
package com.app.suvidhaaapp.models.statusList;

import com.google.gson.annotations.SerializedName;

public class DataItem {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
