/*
 * Shows a call summary screen after an outgoing call placed from this app ends. Each phone-state
 * broadcast reads the current call state, and a static flag records that an off-hook state was
 * seen. On the next idle state the receiver schedules a delayed read of the newest outgoing
 * call-log row. If the row is missing or its duration is still zero, it tries again, for up to
 * three attempts in total. It opens CallDisconnectedActivity only while the "from_my_app" flag in
 * the "call_prefs" preferences is true, and it sets that flag back to false after the screen is
 * launched.
 */
package com.app.suvidhaaapp.Other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.app.suvidhaaapp.Activity.CallDisconnectedActivity;

public class CallEndReceiver extends BroadcastReceiver {

    /**
     * Static, so the value survives between broadcasts even though each broadcast is handled by a
     * new receiver object; it is set by an off-hook state and used up by the first idle state
     * after it.
     */
    private static boolean wasOffHook = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without a telephony service there is no call state to read, so the broadcast is ignored.
        if (tm == null) return;

        // The state comes from TelephonyManager at delivery time, not from the intent's extras.
        int state = tm.getCallState();

        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {

            wasOffHook = true;

        } else if (state == TelephonyManager.CALL_STATE_IDLE && wasOffHook) {

            // Reset before the fetch is scheduled, so a repeated idle broadcast without a new
            // off-hook state starts no second fetch.
            wasOffHook = false;

            fetchCallLogWithRetry(context, intent, 1);
        }
    }

    private void fetchCallLogWithRetry(Context context, Intent intent, int attempt) {

        // first attempt waits longer, later retries wait less
        int delay = (attempt == 1) ? 1500 : 1000;

        // Each attempt runs on the main thread after its delay: 1500 ms for attempt 1 and 1000 ms
        // for attempts 2 and 3, so the third query runs about 3500 ms after the call goes idle.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            try {

                SharedPreferences callPrefs =
                        context.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);

                boolean fromMyApp = callPrefs.getBoolean("from_my_app", false);

                // The flag is checked again in every attempt, so calls not started from the app
                // end here with no query and no screen.
                if (!fromMyApp) return;

                // Only outgoing rows are selected, newest first, so moveToFirst lands on the
                // latest outgoing call.
                Cursor cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        null,
                        CallLog.Calls.TYPE + " = ?",
                        new String[]{String.valueOf(CallLog.Calls.OUTGOING_TYPE)},
                        CallLog.Calls.DATE + " DESC"
                );

                if (cursor != null && cursor.moveToFirst()) {

                    String number = cursor.getString(
                            cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));

                    int duration = cursor.getInt(
                            cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));

                    long date = cursor.getLong(
                            cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));

                    // The cursor is closed before any retry, so no attempt leaves a cursor open
                    // while the next one is scheduled.
                    cursor.close();

                    // retry if duration not ready
                    if (duration == 0 && attempt < 3) {
                        // A zero duration on attempt 1 or 2 schedules another read. On attempt 3 a
                        // zero duration is passed on to the summary screen unchanged.
                        fetchCallLogWithRetry(context, intent, attempt + 1);
                        return;
                    }

                    String userId =
                            callPrefs.getString("user_id", null);

                    if (userId == null) {
                        PreferenceHelper pref =
                                PreferenceHelper.getInstance(context);
                        userId = pref.getUserId();
                    }

                    Intent summaryIntent =
                            new Intent(context, CallDisconnectedActivity.class);

                    summaryIntent.putExtra("number", number);
                    summaryIntent.putExtra("duration", duration);
                    summaryIntent.putExtra("date", date);

                    // The start comes from a receiver's context rather than an activity, so the
                    // activity is launched with FLAG_ACTIVITY_NEW_TASK.
                    summaryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(summaryIntent);

                    // The flag is cleared only on this path. If every attempt finds no row, or an
                    // exception is caught, the flag stays true for the next call that ends.
                    callPrefs.edit()
                            .putBoolean("from_my_app", false)
                            .apply();

                } else {

                    // With no row yet, attempts 1 and 2 schedule another read. After attempt 3 the
                    // receiver gives up without logging anything.
                    if (cursor != null) cursor.close();
                    // retry if call log not ready
                    if (attempt < 3) {
                        fetchCallLogWithRetry(context, intent, attempt + 1);
                    }
                }

            } catch (SecurityException se) {

                // Raised when the call-log permission is missing. It is logged and no retry
                // follows.
                Log.e("CallEndReceiver",
                        "Permission not granted: " + se.getMessage());

            } catch (Exception e) {

                Log.e("CallEndReceiver",
                        "Error querying call log: " + e.getMessage());

            }

        }, delay);
    }
}
