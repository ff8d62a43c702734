package com.app.suvidhaaapp.models.callHistory;

import com.google.gson.annotations.SerializedName;

public class DataItem {

    @SerializedName("contact_id")
    private String contactId;

    @SerializedName("prospect_name")
    private String prospectName;

    @SerializedName("p_mobile_no")
    private String pMobileNo;

    @SerializedName("s_mobile_no")
    private String sMobileNo;

    @SerializedName("call_status_name")
    private String callStatusName;

    @SerializedName("remark")
    private String remark;

    @SerializedName("call_time")
    private String callTime;

    @SerializedName("prospect_date")
    private String prospectDate;

    @SerializedName("start_rec_date")
    private String startRecDate;

    @SerializedName("email")
    private String email;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    public String getContactId() {
        return contactId;
    }

    public String getProspectName() {
        return prospectName;
    }

    public String getP_mobile_no() {
        return pMobileNo;
    }

    public String getSMobileNo() {
        return sMobileNo;
    }

    public String getCallStatusName() {
        return callStatusName;
    }

    public String getRemark() {
        return remark;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getProspectDate() {
        return prospectDate;
    }

    public String getStartRecDate() {
        return startRecDate;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
