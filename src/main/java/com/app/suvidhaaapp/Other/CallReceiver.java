/*
 * Detects the end of a phone call from the state extra of phone-state broadcasts. When an off-hook
 * state is followed by an idle state, it waits one second and reads the newest call-log row. It
 * then sends a local broadcast "CALL_ENDED_ACTION" carrying that row's duration and its formatted
 * time, both as strings. The previous state is kept in a static field, so transitions are detected
 * across broadcasts.
 */
package com.app.suvidhaaapp.Other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DateFormat;
import java.util.Date;

public class CallReceiver extends BroadcastReceiver {

    /**
     * Static, so the state from the previous broadcast is still known when the receiver object for
     * the next broadcast is created.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static long callStartTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // A missing extra, or any value other than off-hook or ringing, counts as idle.
        int state = TelephonyManager.CALL_STATE_IDLE;

        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        }

        // Only an off-hook to idle change counts as a call end. Ringing to idle, an unanswered
        // incoming call, sends nothing.
        if (lastState == TelephonyManager.CALL_STATE_OFFHOOK && state == TelephonyManager.CALL_STATE_IDLE) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Duration and time come from two separate queries, so each one reads whatever row
                // is newest at the moment it runs.
                String duration = getLastCallDuration(context); // Fetch duration after delay
                String callTime = getLastCallTime(context); // Fetch call time after delay

                // Broadcast the call duration and call time
                Intent callIntent = new Intent("CALL_ENDED_ACTION");
                callIntent.putExtra("callDuration", duration);
                callIntent.putExtra("callTime", callTime);
                LocalBroadcastManager.getInstance(context).sendBroadcast(callIntent);
            }, 1000); // 1-second delay
        }
        // Updated on every broadcast, so the next broadcast is compared with this one.
        lastState = state;
    }

    private String getLastCallDuration(Context context) {
        // "LIMIT 1" is appended to the sort order, so only the newest row of any call type,
        // incoming or outgoing, is returned.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC LIMIT 1");
        if (cursor != null && cursor.moveToFirst()) {
            int durationIndex = cursor.getColumnIndex(CallLog.Calls.DURATION);
            int duration = cursor.getInt(durationIndex);
            cursor.close();
            Log.d("CallReceiver", "Sending broadcast with duration: " + duration);
            // The call log stores duration in whole seconds. "0" is returned when there is no row.
            return String.valueOf(duration); // Convert duration to String
        }
        if (cursor != null) cursor.close();
        return "0"; // Return 0 if no call duration is available
    }

    private String getLastCallTime(Context context) {
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC LIMIT 1");
        if (cursor != null && cursor.moveToFirst()) {
            int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
            long callDate = cursor.getLong(dateIndex);
            cursor.close();

            // Formatted with the device's default locale. An empty string is returned when there
            // is no row.
            DateFormat dateFormat = DateFormat.getDateTimeInstance(); // Format as date and time
            return dateFormat.format(new Date(callDate));
        }
        if (cursor != null) cursor.close();
        return ""; // Return empty string if no call time is available
    }
}
