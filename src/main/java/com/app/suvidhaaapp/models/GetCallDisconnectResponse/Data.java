/*
 * Payload of the call-disconnect reply: the calls the server did not store.
 */
package com.app.suvidhaaapp.models.GetCallDisconnectResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    /**
     * Null when the reply has no failed_inserts key.
     */
    @SerializedName("failed_inserts")
    private List<FailedInsertsItem> failedInserts;

    public List<FailedInsertsItem> getFailedInserts() {
        return failedInserts;
    }
}
