package com.app.suvidhaaapp.models.callHistory;

/**
 * A call in a prospect's history, with the prospect's details.
 */
public class DataItem extends com.app.suvidhaaapp.models.campaigndetail.DataItem {

    public String getP_mobile_no() {
        return getPMobileNo();
    }
}
