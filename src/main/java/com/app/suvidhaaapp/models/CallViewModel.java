/*
 * ViewModel holding a list of phone numbers and a call duration set by its callers.
 */
package com.app.suvidhaaapp.models;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class CallViewModel extends ViewModel {
    private ArrayList<String> phoneNumbers;
    /**
     * Stays 0 until setCallDuration is called.
     */
    private long callDuration;

    public void setPhoneNumbers(ArrayList<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }

    public long getCallDuration() {
        return callDuration;
    }
}
