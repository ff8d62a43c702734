/*
 * Response holding a list of prospects, with an extra total count read from the key total.
 */
package com.app.suvidhaaapp.models.followuplist;

import com.app.suvidhaaapp.models.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFollouplistResponse extends ApiResponse<List<DataItem>> {

    /**
     * Stays 0 when the reply has no total key.
     */
    @SerializedName("total")
    private int total;

    public int getTotal() {
        return total;
    }
}
