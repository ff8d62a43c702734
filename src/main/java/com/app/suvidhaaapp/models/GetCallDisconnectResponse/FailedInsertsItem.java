package com.app.suvidhaaapp.models.GetCallDisconnectResponse;

import com.app.suvidhaaapp.models.CallData;

/**
 * A queued call that the server could not store, sent back as it was posted.
 */
public class FailedInsertsItem extends CallData {

    public FailedInsertsItem() {
        super(null, null, null, null, null, null, null, null, null);
    }
}
