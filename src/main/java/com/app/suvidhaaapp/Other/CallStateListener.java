/*
 * Measures call length from wall-clock time between an off-hook state and the following idle
 * state, and passes the result in seconds to the shared call view model.
 */
package com.app.suvidhaaapp.Other;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.app.suvidhaaapp.models.CallViewModelHolder;

public class CallStateListener extends PhoneStateListener {
    private long callStartTime = 0;
    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // A start time of zero means no off-hook state was seen, so an idle state with no
                // prior off-hook is ignored. For example, off-hook at 10000 ms and idle at 75500
                // ms gives 65500 ms, which integer division turns into 65 s.
                if (callStartTime != 0) {
                    long duration = System.currentTimeMillis() - callStartTime;
                    CallViewModelHolder.getInstance().getCallViewModel().setCallDuration(duration / 1000); // Update ViewModel
                    callStartTime = 0;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // A second off-hook state before idle overwrites the start time. Ringing is not
                // handled.
                callStartTime = System.currentTimeMillis();
                break;
        }
    }
}
