/*
 * Tests the app's background paths against the local API server that AppTest starts. They cover
 * the timed alarms that sync the saved call queue and, at 18, upload the day; the daily worker;
 * the broadcast sent after a call ends; and the call length measured from phone state changes.
 * Results are read through shared preferences, Robolectric's shadows and the log tag y. The tests
 * call settle first, so each HTTP request and its callbacks finish before the asserts run.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import com.app.suvidhaaapp.Other.DailyApiWorker;
import com.app.suvidhaaapp.Other.MyAlarmReceiver;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.models.CallData;
import com.app.suvidhaaapp.models.CallViewModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/** Background work: scheduled sync and day upload, the call-ended broadcast and call length tracking. */
public class BackgroundTest extends AppTest {

    /** The scheduled MyAlarmReceiver alarms by hour; each must be the next such hour, within a day. */
    private TreeMap<Integer, ScheduledAlarm> alarms() {
        // Keyed by hour, so the key set comes out sorted and can be compared with the expected
        // list directly.
        TreeMap<Integer, ScheduledAlarm> byHour = new TreeMap<>();
        long now = System.currentTimeMillis();
        for (ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals("com.app.suvidhaaapp.Other.MyAlarmReceiver", intent.getComponent().getClassName());
            // -1 stands for an alarm with no alarm_hour extra, which then fails the hour check
            // below.
            int hour = intent.getIntExtra("alarm_hour", -1);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            // Each alarm must be the next occurrence of its hour: at 17:30 the 16 alarm has to be
            // tomorrow's, 22.5 h ahead and within the 24 h bound.
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 24 * 3600 * 1000L);
            byHour.put(hour, alarm);
        }
        // These four hours and no other hour.
        assertEquals(Arrays.asList(11, 13, 16, 18), new ArrayList<>(byHour.keySet()));
        return byHour;
    }

    private void fire(int hour) {
        // Looks the alarm up through alarms(), so each fire also checks that the schedule is
        // intact, then settles the requests the alarm started.
        shadowOf(context.getSystemService(AlarmManager.class)).fireAlarm(alarms().get(hour));
        settle();
    }

    private static CallData queuedCall(String contactId, String remarks) {
        // The English locale keeps the AM/PM marker in English whatever the default locale is;
        // start and end times are both now.
        String now = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date());
        return new CallData(contactId, "3", "", "", now, now, remarks, "00:00", "Busy");
    }

    @Test
    public void alarmsSyncTheQueueAndSendTheDayAt18Only() {
        MainActivity main = startMain();
        alarms();
        // Two calls wait in the queue the call summary keeps; the server knows no contact 999.
        PreferenceHelper.saveCallDataList(context, Arrays.asList(queuedCall("103", "Still switched off"), queuedCall("999", "Unknown")));

        // At 11 only the queue sync runs: the call to contact 103 is accepted and removed, the one
        // to 999 stays, and nothing is logged under y.
        fire(11);
        assertEquals(1, PreferenceHelper.getCallDataList(context).size());
        assertTrue(ShadowLog.getLogsForTag("y").isEmpty());
        // Firing must leave all four alarms scheduled again, each at its next occurrence.
        alarms();

        fire(18);
        // The day upload was answered (the app logs it), and the rejected call is still queued.
        assertEquals("It's 6 PM", ShadowLog.getLogsForTag("y").get(0).msg);
        // Still one: the 999 call is rejected again and kept.
        assertEquals(1, PreferenceHelper.getCallDataList(context).size());
        alarms();

        // The synced call reached the server: Amit Kumar's history shows it first.
        shadowOf(main).clickMenuItem(R.id.nav_call_history);
        // Lets the history request finish before the search text filters the list.
        settle();
        ((EditText) main.findViewById(R.id.edtSearch)).setText("9876543103");
        RecyclerView history = main.findViewById(R.id.recyclerView);
        // Lays out the list so its rows exist as children and getChildAt(0) is the first entry.
        laidOut(history);
        // Two entries for that number, with the synced call first.
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("Still switched off", ((TextView) history.getChildAt(0).findViewById(R.id.tvRemark)).getText().toString());
    }

    @Test
    public void alarmKeepsCallsSavedWhileItsSyncRunsAndTheDailyWorkerSendsTheDay() {
        // Calls the receiver directly, bypassing the alarm schedule, so the test controls when the
        // queue changes.
        signIn();
        List<CallData> queue = new ArrayList<>(Arrays.asList(queuedCall("103", "Still switched off"), queuedCall("999", "Unknown")));
        PreferenceHelper.saveCallDataList(context, queue);
        // Starts the sync; its request is still unanswered when the queue is saved again below.
        new MyAlarmReceiver().onReceive(context, new Intent().putExtra("alarm_hour", 11));
        // A call saved while the sync runs must survive, so the receiver may remove only the calls
        // it sent and must not write back the list it read.
        queue.add(queuedCall("104", "Saved meanwhile"));
        PreferenceHelper.saveCallDataList(context, queue);
        settle();
        // What is left: the rejected 999 call and the new 104 call, in that order.
        List<CallData> left = PreferenceHelper.getCallDataList(context);
        assertEquals(2, left.size());
        // Compared as Gson JSON, field by field.
        assertEquals(new Gson().toJson(queue.get(1)), new Gson().toJson(left.get(0)));
        assertEquals(new Gson().toJson(queue.get(2)), new Gson().toJson(left.get(1)));

        // WorkManager builds the worker with the application context.
        DailyApiWorker worker = TestWorkerBuilder.from(context, DailyApiWorker.class, Runnable::run).build();
        // Runs on the calling thread through the Runnable::run executor; settle then lets its
        // request be answered before the log is read.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        settle();
        assertEquals("It's 6 PM", ShadowLog.getLogsForTag("y").get(0).msg);
    }

    @Test
    public void callEndSendsCallEndedActionWithLastCallDurationAndTime() {
        // Serves CallLog queries from CallSummaryTest's provider at the real CallLog authority.
        Robolectric.setupContentProvider(CallSummaryTest.CallLogProvider.class, CallLog.AUTHORITY);
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("CALL_ENDED_ACTION"));
        // The start lies 200 s in the past; the broadcast must carry the 95 passed below and this
        // start time.
        long start = System.currentTimeMillis() - 200_000;
        CallSummaryTest.phoneCall(context, "9876543102", 95, start);
        // Nothing arrives at once; the broadcast only comes after the main looper runs on.
        assertTrue(received.isEmpty());
        // One second of looper time is enough for the delayed broadcast to be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, received.size());
        assertEquals("95", received.get(0).getStringExtra("callDuration"));
        // callTime is the start time in the default locale's date-time format.
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(start)), received.get(0).getStringExtra("callTime"));
    }

    /** The listener reads the wall clock; instrumented, it reads Robolectric's clock, which the looper advances. */
    @Test
    @Config(instrumentedPackages = "com.app.suvidhaaapp.Other.CallStateListener")
    public void offHookThenIdleSetsCallDurationInSeconds() {
        // Phone state permission is granted before MainActivity starts.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = startMain();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Keeps the phone off hook for 65.4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65_400));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Whole seconds: 65 400 ms gives 65.
        assertEquals(65, new ViewModelProvider(main).get(CallViewModel.class).getCallDuration());
    }
}
