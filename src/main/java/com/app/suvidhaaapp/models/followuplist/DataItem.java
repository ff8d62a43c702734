package com.app.suvidhaaapp.models.followuplist;

/**
 * A prospect in a follow-up, lead or notification list; the screens read its contact id under two
 * names.
 */
public class DataItem extends com.app.suvidhaaapp.models.campaigndetail.DataItem {

    public String getContact_id() {
        return getContactId();
    }

    public String getCoid() {
        return getContactId();
    }
}
