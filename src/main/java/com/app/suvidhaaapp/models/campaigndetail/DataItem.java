/*
 * Holds one prospect as Gson reads it. Its fields are contact id, name, primary and secondary
 * numbers, call status and status name, email, address, city, detail, prospect date, remark, call
 * time, record start date and an alert flag. The class has no setters or constructor, so values
 * come only from parsing. Keys missing from the JSON leave null. The call-history item extends
 * this class and adds getP_mobile_no as another name for getPMobileNo.
 */
package com.app.suvidhaaapp.models.campaigndetail;

import com.google.gson.annotations.SerializedName;

public class DataItem {

    @SerializedName("contact_id")
    private String contactId;

    @SerializedName("prospect_name")
    private String prospectName;

    /**
     * Gson matches the JSON key through SerializedName, so renaming the field does not change
     * parsing.
     */
    @SerializedName("p_mobile_no")
    private String pMobileNo;

    @SerializedName("s_mobile_no")
    private String sMobileNo;

    @SerializedName("call_status")
    private String callStatus;

    @SerializedName("call_status_name")
    private String callStatusName;

    @SerializedName("email")
    private String email;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("detail")
    private String detail;

    @SerializedName("prospect_date")
    private String prospectDate;

    @SerializedName("remark")
    private String remark;

    @SerializedName("call_time")
    private String callTime;

    @SerializedName("start_rec_date")
    private String startRecDate;

    /**
     * Kept as a string, and this class does not define which values mean show.
     */
    @SerializedName("show_alert")
    private String showAlert;

    public String getContactId() {
        return contactId;
    }

    public String getProspectName() {
        return prospectName;
    }

    public String getPMobileNo() {
        return pMobileNo;
    }

    public String getSMobileNo() {
        return sMobileNo;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getCallStatusName() {
        return callStatusName;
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

    public String getDetail() {
        return detail;
    }

    public String getProspectDate() {
        return prospectDate;
    }

    public String getRemark() {
        return remark;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getStartRecDate() {
        return startRecDate;
    }

    public String getShowAlert() {
        return showAlert;
    }
}
