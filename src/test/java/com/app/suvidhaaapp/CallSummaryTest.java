/*
 * Drives the call-summary screen end to end. A list row or the Home dial dialog places a call,
 * phoneCall fakes the phone-state broadcasts while CallLogProvider serves the last call as the
 * system call log would, and endCall opens the summary from the intent the app started. Each test
 * then acts on the summary and checks what the screen, the saved-call queue in PreferenceHelper
 * and later list screens show. The static lastCall row is shared between phoneCall and the
 * provider, so @Before clears it. The field main is set only by openMain, which every helper that
 * opens a list needs to have run first.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Activity.CallDisconnectedActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.models.CallData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** The call summary and its rules, the WhatsApp pitch, the sales pitch sheet, and remarks read aloud or typed by voice. */
public class CallSummaryTest extends AppTest {

    /** The device's call log: one row, the last call, as the system keeps it. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Held statically because Robolectric builds the provider itself; phoneCall writes it and
         * query reads it. The element order must match the four columns in query: number, duration
         * in seconds, start in milliseconds, call type.
         */
        static Object[] lastCall;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and sort order. Every query gets the same four
         * columns, with one row when a call is set and none otherwise, so the app sees an empty
         * log before any call.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE});
            if (lastCall != null) cursor.addRow(lastCall);
            return cursor;
        }
        /**
         * Nothing writes to this log; the remaining operations are no-ops that report nothing
         * changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Off-hook then idle, as the system broadcasts PHONE_STATE, after a call of the given length that started at callStart. */
    public static void phoneCall(Context context, String number, int seconds, long callStart) {
        // Outgoing type, as the calls here are dialled from the app. The row is written before any
        // broadcast, so the log already holds the call when the idle state arrives.
        CallLogProvider.lastCall = new Object[]{number, seconds, callStart, CallLog.Calls.OUTGOING_TYPE};
        // Idle comes after off-hook, as when a real call ends.
        phoneState(context, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(context, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
    }

    private static void phoneState(Context context, int state, String extra) {
        // The shadow's call state is set before the broadcast, so code that asks TelephonyManager
        // for the state gets the same answer as the broadcast extra.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
        // Runs the receiver and anything it posted before the caller sends the next state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Start of the faked call, shared by endCall and by the expected date text.
     */
    private long callStart;
    private MainActivity main;

    @Before
    public void phone() {
        // Registers the fake under the real call-log authority, so the app's content-resolver
        // queries on CallLog reach it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // A row left by an earlier test would otherwise be read as this test's last call.
        CallLogProvider.lastCall = null;
        // Granted up front so that dialling, the phone-state receiver and the call-log read are
        // not stopped by permission checks.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        // Kept to whole seconds: integer division then multiplication drops the milliseconds, e.g.
        // 1700000000123 becomes 1700000000000.
        callStart = System.currentTimeMillis() / 1000 * 1000;
    }

    private void openMain() {
        // startMain comes from the base class; the activity it returns backs openList and the
        // list-call helpers, so this must run before either.
        main = startMain();
    }

    /** Opens a list screen from the menu and returns its laid-out RecyclerView. */
    private RecyclerView openList(int navId) {
        // Needs main from openMain.
        shadowOf(main).clickMenuItem(navId);
        settle();
        // The lists share the one recyclerView id across screens, so the view is looked up afresh
        // after each switch.
        return laidOut(main.findViewById(R.id.recyclerView));
    }

    private static String text(Activity activity, int id) {
        // Searches from the window's decor view, so the lookup covers the whole screen and not one
        // fragment.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the call icon of the first Fresh Prospects row (Rahul Sharma, 101). */
    private void dialFirstFreshProspect() {
        RecyclerView rv = openList(R.id.nav_fresh);
        // The first child is the top row of the laid-out list.
        rv.getChildAt(0).findViewById(R.id.ivCall).performClick();
        // getNextStartedActivity pops the intent from the shadow's queue, so later checks see only
        // intents started after this one.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543101", call.getDataString());
    }

    /** The call ends on the phone; CallEndReceiver reads the call log and opens the summary. */
    private CallDisconnectedActivity endCall(int seconds) {
        // The seconds become the DURATION column; 125 shows as 02:05 on the summary.
        phoneCall(context, "9876543101", seconds, callStart);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)); // a zero duration is read again twice, 1 s apart
        // The summary intent is taken from the application's shadow, where starts made outside an
        // activity are recorded.
        Intent summary = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(CallDisconnectedActivity.class.getName(), summary.getComponent().getClassName());
        // Robolectric records started intents but does not launch them, so the activity is built
        // by hand from that intent.
        CallDisconnectedActivity activity = Robolectric.buildActivity(CallDisconnectedActivity.class, summary).setup().get();
        settle();
        return activity;
    }

    private CallDisconnectedActivity summaryAfterListCall() {
        openMain();
        dialFirstFreshProspect();
        // 125 seconds is 2 × 60 + 5, the 02:05 the first test expects.
        return endCall(125);
    }

    /** Picks a spinner entry the way a tap does: the selection is reported on the next layout. */
    private static void select(Activity activity, int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Every matching entry is selected in turn, so with duplicate labels the last one wins. An
        // absent label leaves the selection unchanged and the assert below fails.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(label)) spinner.setSelection(i);
        }
        assertEquals(label, spinner.getSelectedItem());
        // Advancing the clock lets that report run, so views changed by the listener are up to
        // date when the caller checks them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void remarks(Activity activity, String remarks) {
        ((EditText) activity.findViewById(R.id.edtRemarks)).setText(remarks);
    }

    // ---- call summary ----

    @Test
    public void callFromListRowEndsInSummaryAndSaveUpdatesProspect() {
        CallDisconnectedActivity summary = summaryAfterListCall();
        assertEquals("Rahul Sharma", text(summary, R.id.tvName));
        assertEquals("9876543101", text(summary, R.id.tvMobileNo));
        // 125 s is shown as minutes and seconds: 2 min 5 s.
        assertEquals("Duration - 02:05", text(summary, R.id.tvCallDuaration));
        // Uses the same pattern the screen shows, with the test's default locale, so the expected
        // text follows the device setting.
        assertEquals("Date - Time : " + new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date(callStart)),
                text(summary, R.id.tvDateTime));
        // Both spinners hold the server's lists.
        assertEquals(9, ((Spinner) summary.findViewById(R.id.spCallStatus)).getCount());
        // The 9 status entries counted above are the eight server statuses plus the Select Status
        // prompt. The follow-up list has Custom Date Time at index 7.
        assertEquals("Custom Date Time", ((Spinner) summary.findViewById(R.id.spFollowup)).getItemAtPosition(7));

        select(summary, R.id.spCallStatus, "Intrested");
        remarks(summary, "Wants the 20 year plan");
        // Save needs a status and non-empty remarks; both are set here, so the call is posted and
        // the screen closes.
        summary.findViewById(R.id.rvSave).performClick();
        settle();
        assertEquals("Call saved", ShadowToast.getTextOfLatestToast());
        assertTrue(summary.isFinishing());

        // The server took the call: the prospect's status and its history show it.
        RecyclerView fresh = openList(R.id.nav_fresh);
        // main is still open under the finished summary, so its menu can switch lists.
        assertEquals("Rahul Sharma", text(fresh.getChildAt(0), R.id.tvProspectName));
        assertEquals("Intrested", text(fresh.getChildAt(0), R.id.tvStatus));
        openList(R.id.nav_call_history);
        ((EditText) main.findViewById(R.id.edtSearch)).setText("9876543101");
        // The search text narrows call history to this number, which leaves one row.
        RecyclerView history = laidOut(main.findViewById(R.id.recyclerView));
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("Wants the 20 year plan", text(history.getChildAt(0), R.id.tvRemark));
        assertEquals("Intrested", text(history.getChildAt(0), R.id.tvStatus));
    }

    @Test
    public void saveNeedsRemarksAndStatus() {
        CallDisconnectedActivity summary = summaryAfterListCall();
        EditText edtRemarks = summary.findViewById(R.id.edtRemarks);
        select(summary, R.id.spCallStatus, "Intrested");
        // Remarks are checked first: a status is chosen, but the remarks are still empty.
        summary.findViewById(R.id.rvSave).performClick();
        assertEquals("Enter Remarks", edtRemarks.getError().toString());

        // Back to the prompt entry, which counts as no status.
        select(summary, R.id.spCallStatus, "Select Status");
        remarks(summary, "No status chosen");
        summary.findViewById(R.id.rvSave).performClick();
        // The status error is also set on the remarks field, not on the spinner.
        assertEquals("please select status", edtRemarks.getError().toString());
        settle();
        // No save reached the server, so the screen stays open.
        assertFalse(summary.isFinishing());
    }

    @Test
    public void followUpStatusEnablesFollowUpAndCustomTimeOpensPickers() {
        CallDisconnectedActivity summary = summaryAfterListCall();
        Spinner spFollowup = summary.findViewById(R.id.spFollowup);
        TextView tvCDateTime = summary.findViewById(R.id.tvCDateTime);
        // The follow-up spinner starts disabled. Intrested keeps it off, while the Followup status
        // turns it on.
        assertFalse(spFollowup.isEnabled());
        select(summary, R.id.spCallStatus, "Intrested");
        assertFalse(spFollowup.isEnabled());
        select(summary, R.id.spCallStatus, "Followup");
        assertTrue(spFollowup.isEnabled());
        // The custom time field stays hidden until Custom Date Time is picked.
        assertEquals(View.GONE, tvCDateTime.getVisibility());

        select(summary, R.id.spFollowup, "Custom Date Time");
        assertEquals(View.VISIBLE, tvCDateTime.getVisibility());
        // A tap opens a date picker, and confirming it opens a time picker; each is fetched as the
        // latest dialog.
        tvCDateTime.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so index 2 is the third month and the text shows 03.
        datePicker.updateDate(2031, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener run and show the time picker before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 15 in 24-hour form is written as 03 with PM in the field's 12-hour pattern.
        timePicker.updateTime(15, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-03-2031 03:30 PM", tvCDateTime.getText().toString());

        // Saved from the list row: the follow-up comes back at that time in Follow ups.
        remarks(summary, "Call after the budget");
        summary.findViewById(R.id.rvSave).performClick();
        settle();
        assertTrue(summary.isFinishing());
        RecyclerView followups = openList(R.id.nav_followups);
        // Follow ups may list other prospects. The loop checks each laid-out row, and found proves
        // the saved one is among them.
        boolean found = false;
        for (int i = 0; i < followups.getChildCount(); i++) {
            View row = followups.getChildAt(i);
            if (text(row, R.id.tvName).equals("Rahul Sharma")) {
                found = true;
                assertEquals("05-03-2031 03:30 PM", text(row, R.id.tvRecDate));
                assertEquals("Call after the budget", text(row, R.id.tvRemark));
            }
        }
        assertTrue(found);
    }

    @Test
    public void saveInHomeModeQueuesSyncsAndOpensNextProspect() {
        openMain();
        // Start opens the auto-dial dialog for the first prospect; its call button dials at once.
        main.findViewById(R.id.liStart).performClick();
        settle();
        Dialog autoDial = ShadowDialog.getLatestDialog();
        assertEquals("Rahul Sharma", text(autoDial.getWindow().getDecorView(), R.id.tvName));
        autoDial.findViewById(R.id.liCall).performClick();
        assertEquals("tel:9876543101", shadowOf(main).getNextStartedActivity().getDataString());
        // A call that the server refused before is still queued.
        PreferenceHelper.saveCallDataList(context, Arrays.asList(refusedCall()));

        // Zero seconds takes the re-read path noted in endCall and shows 00:00.
        CallDisconnectedActivity summary = endCall(0);
        assertEquals("Duration - 00:00", text(summary, R.id.tvCallDuaration));
        select(summary, R.id.spCallStatus, "Busy");
        remarks(summary, "Line engaged");
        summary.findViewById(R.id.rvSave).performClick();
        // Checked before settle: Save has already put the new call in the queue behind the refused
        // one, before the sync's reply is handled.
        assertEquals(2, PreferenceHelper.getCallDataList(context).size());
        settle();
        // The sync sent both: the refused call stays queued, the new one is stored.
        assertEquals("999", PreferenceHelper.getCallDataList(context).get(0).getContactId());
        assertEquals(1, PreferenceHelper.getCallDataList(context).size());
        assertTrue(summary.isFinishing());

        // In home mode, Save returns to MainActivity with showDialog set, which asks for the next
        // prospect's dial dialog.
        Intent next = shadowOf(summary).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showDialog", false));
        // Building the activity from that intent shows the dial dialog for the next prospect.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        assertEquals("Priya Patel", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvName));

        // The synced call is on the server: Rahul Sharma is now Busy.
        RecyclerView fresh = openList(R.id.nav_fresh);
        assertEquals("Busy", text(fresh.getChildAt(0), R.id.tvStatus));
    }

    @Test
    public void offlineSummaryIsNotBlockedAndSaveWithoutFollowUpListDoesNotCrash() {
        openMain();
        dialFirstFreshProspect();
        // Cut off after dialling but before the call ends, so only the summary's own requests
        // fail.
        serverUnreachable();
        CallDisconnectedActivity summary = endCall(125);
        // The follow-up list could not be had: its progress dialog is closed all the same.
        assertFalse(progressShowing());

        select(summary, R.id.spCallStatus, "Intrested");
        remarks(summary, "Call back later");
        summary.findViewById(R.id.rvSave).performClick();
        settle();
        // The post fails: the screen stays open and is not left blocked.
        assertFalse(progressShowing());
        // The screen not finishing means the failed post did not count as a save.
        assertFalse(summary.isFinishing());
    }

    @Test
    public void saveInHomeModeWithNoContactsLeftUploadsQueueWithoutBlocking() {
        openMain();
        main.findViewById(R.id.liStart).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.liCall).performClick();
        // No contact is left in the dial queue.
        ArrayList<String> none = new ArrayList<>();
        // Ten empty lists replace the saved dial queue, so no prospect follows this call.
        PreferenceHelper.getInstance(context).savePhoneList(context, none, none, none, none, none, none, none, none, none, none);
        PreferenceHelper.saveCallDataList(context, Arrays.asList(refusedCall()));

        CallDisconnectedActivity summary = endCall(0);
        select(summary, R.id.spCallStatus, "Busy");
        remarks(summary, "Line engaged");
        // The server goes away only now, after the summary has loaded its lists.
        serverUnreachable();
        summary.findViewById(R.id.rvSave).performClick();
        settle();
        // The upload fails: the calls stay queued and the screen is not left blocked.
        assertEquals(2, PreferenceHelper.getCallDataList(context).size());
        assertFalse(progressShowing());

        // Saved again with the server back: only the refused call stays queued.
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/");
        summary.findViewById(R.id.rvSave).performClick();
        settle();
        // The new call is uploaded and leaves the queue; the repeated Save does not queue it a
        // second time.
        assertEquals(1, PreferenceHelper.getCallDataList(context).size());
        assertEquals("999", PreferenceHelper.getCallDataList(context).get(0).getContactId());
        assertFalse(progressShowing());
    }

    /** A call that the server refuses: its contact is unknown. */
    private static CallData refusedCall() {
        // Contact 999 is the id that later asserts look for at the head of the queue.
        return new CallData("999", "1", "", "", "", "", "", "00:10", "");
    }

    @Test
    public void summaryKeepsCampaignWhenServerListsNone() {
        openMain();
        dialFirstFreshProspect();
        // The server now answers with an empty success list.
        serverAnswers(200, "{\"success\":1,\"data\":[]}");
        CallDisconnectedActivity summary = endCall(125);
        // An empty list neither closes the summary nor clears the saved campaign id and name.
        assertFalse(summary.isFinishing());
        assertEquals("1", PreferenceHelper.getInstance(context).getCampaignId());
        assertEquals("Home Loans", PreferenceHelper.getInstance(context).getCampaignName());
    }

    // ---- WhatsApp pitch ----

    @Test
    public void whatsAppPitchFillsCampaignTemplate() throws Exception {
        CallDisconnectedActivity summary = summaryAfterListCall();
        summary.findViewById(R.id.btnSendWhatsApp).performClick();
        Intent wa = shadowOf(summary).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        String message = "Hello Rahul Sharma, thank you for your time today. Our home loan brochure: "
                + "https://example.com/brochures/home-loans.pdf. Regards, demo - FineX Calling";
        // Here the number gains a 91 prefix, and URLEncoder form-encodes the text with spaces as
        // plus signs. The Home dialog's link instead keeps the bare number and percent-encodes
        // spaces.
        assertEquals("https://wa.me/919876543101?text=" + URLEncoder.encode(message, "UTF-8"), wa.getDataString());
    }

    // ---- sales pitch sheet ----

    @Test
    public void salesPitchSheetListsSearchesExpandsAndCopiesFaqs() {
        CallDisconnectedActivity summary = summaryAfterListCall();
        summary.findViewById(R.id.btnSalesPitch).performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's list is laid out before its rows are read.
        RecyclerView rvFaqs = laidOut(sheet.findViewById(R.id.rvFaqs));
        assertEquals(3, rvFaqs.getAdapter().getItemCount());
        assertEquals("The interest rate is too high", text(rvFaqs.getChildAt(0), R.id.tvObjectionQuestion));

        ((EditText) sheet.findViewById(R.id.edtSearchFaq)).setText("emi");
        laidOut(rvFaqs);
        assertEquals(1, rvFaqs.getAdapter().getItemCount());
        View row = rvFaqs.getChildAt(0);
        // The kept row's question does not contain 'emi'; its answer holds it only in capitals.
        assertEquals("I already have a loan elsewhere", text(row, R.id.tvObjectionQuestion));
        // Answers start collapsed.
        assertEquals(View.GONE, row.findViewById(R.id.llAnswerContainer).getVisibility());
        row.findViewById(R.id.cvPitchItem).performClick();
        // The child is fetched again after layout, as rebinding may replace the row view.
        laidOut(rvFaqs);
        assertEquals(View.VISIBLE, rvFaqs.getChildAt(0).findViewById(R.id.llAnswerContainer).getVisibility());
        // Copy puts the answer text, not the question, on the clipboard.
        rvFaqs.getChildAt(0).findViewById(R.id.btnCopyPitch).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("We can take it over with a balance transfer and lower your EMI.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Pitch copied to clipboard!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void salesPitchSheetWithoutFaqsShowsEmptyNotice() {
        openMain();
        dialFirstFreshProspect();
        // The telecaller is offline after the call: no FAQs can be had.
        server.stop();
        CallDisconnectedActivity summary = endCall(125);
        summary.findViewById(R.id.btnSalesPitch).performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With no FAQs, the empty notice takes the list's place.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llEmptyFaqs).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.rvFaqs).getVisibility());
    }

    // ---- remarks aloud and voice typing ----

    @Test
    public void remarksAloudAndVoiceTyping() {
        CallDisconnectedActivity summary = summaryAfterListCall();
        // With empty remarks, nothing is spoken and a prompt is shown.
        summary.findViewById(R.id.btnSpeakerRemarks).performClick();
        assertEquals("Please enter or speak remarks first", ShadowToast.getTextOfLatestToast());

        remarks(summary, "Wants a callback");
        summary.findViewById(R.id.btnMicRemarks).performClick();
        // The mic starts speech recognition for a result; receiveResult then hands back one
        // recognised phrase.
        Intent recognizer = shadowOf(summary).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        shadowOf(summary).receiveResult(recognizer, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("on Monday morning"))));
        // The phrase is appended after the typed remarks, with a full stop and a space between
        // them.
        assertEquals("Wants a callback. on Monday morning", ((EditText) summary.findViewById(R.id.edtRemarks)).getText().toString());

        summary.findViewById(R.id.btnSpeakerRemarks).performClick();
        assertEquals("Reading remarks aloud...", ShadowToast.getTextOfLatestToast());
        // The shadow of the last TextToSpeech instance created records what was spoken.
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Wants a callback. on Monday morning", tts.getLastSpokenText());
        // QUEUE_FLUSH drops anything still queued for speech before this text.
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
    }
}
