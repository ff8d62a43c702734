/*
 * Checks Home against the test API server: the dashboard counts and percentages, switching
 * campaign, the Sync tile and the silent sync on resume, the auto-dial dialog opened by Start, and
 * the text and chat message dialog. Each test signs in or sets preferences, and most open
 * MainActivity through open(). They then drive Home's views, found through home(), and compare
 * them with the server's seed data and with what PreferenceHelper stores. Calls are queued as
 * CallData rows built by call(), and queuedIds reads back, in order, which contact ids a sync left
 * in the queue. Tests that dial grant the phone permissions first, and idleFor advances the main
 * looper clock so countdowns can be stepped in seconds.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.models.CallData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import apiserver.ApiServer;
import com.sun.net.httpserver.HttpServer;

/** Home: dashboard, campaign picker, Start calling, messaging and call sync, and their rules. */
public class HomeTest extends AppTest {

    @Test
    public void dashboardShowsServerCountsTodayTargetAndBadge() {
        signIn();
        MainActivity activity = open();
        View home = home(activity);

        // 10 is the campaign's contact count, shown after its name.
        assertEquals("Home Loans (10)", text(home, R.id.tvCampaign));
        // Tiles are matched pairwise: names[i] and totals[i] are one status's label and count.
        int[] names = {R.id.tvStatus1, R.id.tvStatus2, R.id.tvStatus3, R.id.tvStatus4, R.id.tvStatus5, R.id.tvStatus6, R.id.tvStatus7, R.id.tvStatus8};
        int[] totals = {R.id.tvTotal1, R.id.tvTotal2, R.id.tvTotal3, R.id.tvTotal4, R.id.tvTotal5, R.id.tvTotal6, R.id.tvTotal7, R.id.tvTotal8};
        List<String> expectedNames = Arrays.asList("Pending", "Busy", "S/off", "Intrested", "Not Intrested", "Ringing", "Followup", "Confirm Lead");
        // After the seed's calls: 101,110 pending; 102 busy; 103 off; 104 interested; 105 not; 106 ringing; 107,108 follow up; 109 confirmed.
        List<String> expectedTotals = Arrays.asList("2", "1", "1", "1", "1", "1", "2", "1");
        // Eight tiles, in the server's status order.
        for (int i = 0; i < 8; i++) {
            assertEquals(expectedNames.get(i), text(home, names[i]));
            assertEquals(expectedTotals.get(i), text(home, totals[i]));
        }
        // Percentages are of the campaign's 10 contacts, to two places: 2 of 10 is 20.00%, 1 of 10
        // is 10.00%.
        assertEquals("Pending: 2 (20.00%)", text(home, R.id.tvPending));
        assertEquals("Followup: 2 (20.00%)", text(home, R.id.tvFollowup));
        assertEquals("Confirm Lead: 1 (10.00%)", text(home, R.id.tvConfirmLead));

        // One slice per status, in tile order; a slice's value is its percentage, not its count.
        List<PieModel> slices = ((PieChart) home.findViewById(R.id.piechart)).getData();
        assertEquals(8, slices.size());
        assertEquals(20f, slices.get(0).getValue(), 0.01);
        assertEquals(10f, slices.get(7).getValue(), 0.01);
        // The first slice, Pending, takes the pending colour resource.
        assertEquals(context.getColor(R.color.color_pending), slices.get(0).getColor());

        // Today: 102 (no answer), 104 interested 03:20, 106 (no answer), 108 02:30, 109 confirmed 05:45.
        assertEquals("Dial Call : 5", text(home, R.id.tvDialedToday));
        // Two of the five dialled calls had no answer, which leaves 3 answered.
        assertEquals("Ans Call : 3", text(home, R.id.tvAnsToday));
        assertEquals("Interested : 1", text(home, R.id.tvInterestedToday));
        assertEquals("Confirm Lead : 1", text(home, R.id.tvConfirmLeadToday));
        // The answered durations add up: 03:20 + 02:30 + 05:45 = 11:35, shown as hours, minutes
        // and seconds.
        assertEquals("Call Duration : 00:11:35", text(home, R.id.tvCallDuration));
        // 5 dialled against a target of 100 gives 5%, which is also the bar's progress.
        assertEquals("5 / 100 Calls (5%)", text(home, R.id.tvDailyTargetProgress));
        assertEquals(5, ((ProgressBar) home.findViewById(R.id.pbDailyTarget)).getProgress());

        // Due follow-ups: 107 (yesterday + 1 hour) and 202 (two days ago + 1 day).
        TextView badge = activity.findViewById(R.id.tvBadge);
        // 202 belongs to the other campaign, so the badge counts due follow-ups beyond the
        // campaign on screen.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // Home caches the status names as a JSON array in the MySavedList preferences, with the
        // Select Status prompt first.
        String cached = context.getSharedPreferences("MySavedList", 0).getString("status_list", null);
        List<String> statuses = new ArrayList<>(Arrays.asList("Select Status"));
        statuses.addAll(expectedNames);
        assertEquals(new Gson().toJson(statuses), cached);
    }

    @Test
    public void campaignPickerReopensHomeWithChosenCampaign() {
        signIn();
        MainActivity activity = open();
        // The campaign tile opens a picker dialog that lists each campaign with its contact count.
        click(home(activity), R.id.rvCampaign);

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvCampaignlist);
        laidOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Home Loans (10)", text(list.getChildAt(0), R.id.tvCampaign));
        assertEquals("Car Insurance (3)", text(list.getChildAt(1), R.id.tvCampaign));
        // Tapping a row closes the picker and reloads Home for that campaign.
        click(list.getChildAt(1), R.id.liMainItem);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View home = home(activity);
        assertEquals("Car Insurance (3)", text(home, R.id.tvCampaign));
        // Campaign 2: 201 pending, 202 follow up, 203 interested.
        assertEquals("Pending: 1 (33.33%)", text(home, R.id.tvPending));
        // With 3 contacts, each single status is 1 of 3, 33.33% to two places.
        assertEquals("Intrested: 1 (33.33%)", text(home, R.id.tvInterested));
        assertEquals("Followup: 1 (33.33%)", text(home, R.id.tvFollowup));
        // Busy has no contact in this campaign, so its tile reads 0.
        assertEquals("0", text(home, R.id.tvTotal2));
        // The choice is saved, so later screens use campaign 2.
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        assertEquals("2", prefs.getCampaignId());
        assertEquals("Car Insurance", prefs.getCampaignName());
        assertEquals("3", prefs.getCampaignCount());
    }

    @Test
    public void syncTileSendsQueuedCallsAndKeepsRejectedOnes() {
        signIn();
        MainActivity activity = open();
        // With an empty queue, the tile reads Sync Call and a tap only reports that there is
        // nothing to send.
        assertEquals("Sync Call", text(home(activity), R.id.tvSync));
        click(home(activity), R.id.liSync);
        assertEquals("No data to sync", ShadowToast.getTextOfLatestToast());

        // Contact 101 with status 4 and 110 with status 8 are known to the server; 999 is not.
        PreferenceHelper.saveCallDataList(context, Arrays.asList(call("101", "4"), call("110", "8"), call("999", "1")));
        click(home(activity), R.id.liSync);
        // The count in brackets is the number of calls still queued after the sync.
        assertEquals("Sync Calls (1)", text(home(activity), R.id.tvSync));
        assertEquals(Arrays.asList("999"), queuedIds());

        // Home again: the silent sync on resume sends the queue, the rejected call stays, and the accepted calls show.
        shadowOf(activity).clickMenuItem(R.id.nav_home);
        settle();
        View home = home(activity);
        assertEquals("Sync Calls (1)", text(home, R.id.tvSync));
        assertEquals(Arrays.asList("999"), queuedIds());
        // 101 and 110 were the two pending contacts. Status 4 moved 101 to Intrested and status 8
        // moved 110 to Confirm Lead, so each of those is now 2 of 10.
        assertEquals("Pending: 0 (0.00%)", text(home, R.id.tvPending));
        assertEquals("Intrested: 2 (20.00%)", text(home, R.id.tvInterested));
        assertEquals("Confirm Lead: 2 (20.00%)", text(home, R.id.tvConfirmLead));
        // The two accepted calls join today's five, making 7.
        assertEquals("Dial Call : 7", text(home, R.id.tvDialedToday));
    }

    @Test
    public void syncKeepsOnlyTheRowsInFailedInserts() {
        signIn();
        MainActivity activity = open();
        // Status 9 lies outside the eight the server lists, and it is kept back like the unknown
        // contact.
        CallData unknownStatus = call("102", "9");
        PreferenceHelper.saveCallDataList(context, Arrays.asList(call("101", "4"), call("999", "1"), unknownStatus));
        click(home(activity), R.id.liSync);
        // Tapped twice in a row; the second tap must not store 101 again.
        click(home(activity), R.id.liSync);

        assertEquals("Sync Calls (2)", text(home(activity), R.id.tvSync));
        // Refused rows keep their queue order.
        assertEquals(Arrays.asList("999", "102"), queuedIds());
        // The kept row is unchanged field for field, compared through its JSON form.
        assertEquals(new Gson().toJson(unknownStatus), new Gson().toJson(PreferenceHelper.getCallDataList(context).get(1)));

        // The accepted call was stored once, although Sync was tapped twice.
        shadowOf(activity).clickMenuItem(R.id.nav_home);
        settle();
        // 5 + 1: the accepted call is counted once.
        assertEquals("Dial Call : 6", text(home(activity), R.id.tvDialedToday));
    }

    @Test
    public void syncsKeepRejectedCallsAndThoseQueuedWhileTheyRun() {
        signIn();
        MainActivity activity = open();
        List<CallData> queue = new ArrayList<>(Arrays.asList(call("101", "4"), call("999", "1")));
        PreferenceHelper.saveCallDataList(context, queue);
        shadowOf(activity).clickMenuItem(R.id.nav_home);
        activity.getSupportFragmentManager().executePendingTransactions(); // the silent sync on resume is sent
        queue.add(call("102", "2")); // a call summary saved meanwhile
        // Saved while the sync is in flight; the sync's result must not overwrite this newer
        // queue.
        PreferenceHelper.saveCallDataList(context, queue);
        settle();
        // 101 was accepted and removed, 999 was refused and kept, and 102, added during the sync,
        // was also kept.
        assertEquals(Arrays.asList("999", "102"), queuedIds());
        assertEquals("Sync Calls (2)", text(home(activity), R.id.tvSync));

        // A tap starts a sync of 999 and 102, and 103 is queued before its reply is handled.
        assertTrue(home(activity).findViewById(R.id.liSync).performClick());
        queue = PreferenceHelper.getCallDataList(context);
        queue.add(call("103", "3"));
        PreferenceHelper.saveCallDataList(context, queue);
        settle();
        // This time 102 (status 2) was accepted and removed; 103, queued during the sync, stays
        // behind 999.
        assertEquals(Arrays.asList("999", "103"), queuedIds());
        assertEquals("Sync Calls (2)", text(home(activity), R.id.tvSync));
    }

    @Test
    public void homeOpensWhenTheServerListsNoCampaign() {
        PreferenceHelper.getInstance(context).putUserId("1"); // no campaign chosen yet
        serverAnswers("campaign_list", 200, "{\"success\":1,\"data\":[]}");
        open();
        // An empty campaign list leaves no campaign id stored, and Home still opens.
        assertNull(PreferenceHelper.getInstance(context).getCampaignId());
    }

    @Test
    public void errorRepliesCloseThePleaseWaitDialog() throws IOException {
        PreferenceHelper.getInstance(context).putUserId("1"); // no campaign chosen yet
        // Requests now get a 500 reply.
        serverAnswers(500, "{}");
        MainActivity activity = open(); // today's performance; the campaign list fails, so no dashboard
        // Each failed reply closes the please-wait dialog it had opened.
        assertFalse(progressShowing());
        click(home(activity), R.id.liStart);
        assertFalse(progressShowing());

        // The campaign list answers once the other replies have closed the dialog, so the dashboard
        // it asks for holds the dialog alone.
        CountDownLatch othersAnswered = new CountDownLatch(1);
        // Loopback address with port 0: the system picks a free port, which is read back through
        // getAddress.
        HttpServer late = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A thread pool lets the other replies go out while the campaign-list handler blocks on
        // the latch. The server's default executor would run handlers one at a time on its
        // dispatcher thread.
        late.setExecutor(Executors.newCachedThreadPool());
        late.createContext("/", ex -> {
            // The request body is form data, and a campaign_list call is recognised by its cmd
            // field.
            boolean list = new String(ex.getRequestBody().readAllBytes()).contains("cmd=campaign_list");
            byte[] body = (list ? "{\"success\":1,\"data\":[{\"campaign_id\":\"1\",\"campaign_name\":\"Home Loans\",\"contact_count\":\"10\"}]}" : "{}").getBytes();
            try {
                // Only the campaign list waits, until the test has seen the dialog close.
                if (list) othersAnswered.await();
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so an interrupt is wrapped in one.
                throw new IOException(e);
            }
            ex.sendResponseHeaders(list ? 200 : 500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        late.start();
        try {
            // The app is pointed at the local server through this system property.
            System.setProperty("api.base.url", "http://127.0.0.1:" + late.getAddress().getPort() + "/");
            shadowOf(activity).clickMenuItem(R.id.nav_home);
            activity.getSupportFragmentManager().executePendingTransactions();
            // The dialog closes once the other 500 replies are in, while the campaign list is
            // still held back.
            waitUntil(() -> !progressShowing());
            // Now the campaign list is answered; the checks below show its dashboard loaded and
            // the dialog closed again.
            othersAnswered.countDown();
            settle();
            assertEquals("Home Loans (10)", text(home(activity), R.id.tvCampaign));
            assertFalse(progressShowing());
        } finally {
            // Released again in case an assert failed first, so the waiting handler thread ends;
            // stop(0) then waits no time for open exchanges.
            othersAnswered.countDown();
            late.stop(0);
        }
    }

    @Test
    public void errorRepliesAfterLeavingHomeDoNotCrashIt() {
        signIn();
        MainActivity activity = open();
        serverAnswers(500, "{}");
        shadowOf(activity).clickMenuItem(R.id.nav_home);
        activity.getSupportFragmentManager().executePendingTransactions(); // dashboard, notifications...
        assertTrue(home(activity).findViewById(R.id.liStart).performClick()); // ...and the prospects
        shadowOf(activity).clickMenuItem(R.id.nav_break); // left before any reply
        activity.getSupportFragmentManager().executePendingTransactions();
        // The replies are handled only now, with Break on screen; reaching the asserts means none
        // of them crashed.
        settle();
        assertFalse(progressShowing());
    }

    @Test
    public void dailyTargetCapsAtHundredPercent() {
        signIn();
        MainActivity activity = open();
        List<CallData> calls = new ArrayList<>();
        // i % 10 cycles through the ten contacts 101 to 110, ten calls each, all with status 6.
        for (int i = 0; i < 100; i++) calls.add(call(String.valueOf(101 + i % 10), "6"));
        PreferenceHelper.saveCallDataList(context, calls);
        // All 100 are accepted, so today's count becomes 5 + 100.
        click(home(activity), R.id.liSync);

        shadowOf(activity).clickMenuItem(R.id.nav_home);
        settle();
        View home = home(activity);
        assertEquals("Dial Call : 105", text(home, R.id.tvDialedToday));
        // 105 of 100 would be 105%; both the text and the bar stop at 100.
        assertEquals("105 / 100 Calls (100%)", text(home, R.id.tvDailyTargetProgress));
        ProgressBar bar = home.findViewById(R.id.pbDailyTarget);
        assertEquals(100, bar.getMax());
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void startQueuesProspectsAndAutoDialsAfterCountdown() {
        grantCallPermissions();
        signIn();
        MainActivity activity = open();
        click(home(activity), R.id.liStart);

        // Nine numbers: 105, whose status is Not Intrested (5), is left out.
        assertEquals(Arrays.asList("9876543101", "9876543102", "9876543103", "9876543104", "9876543106",
                "9876543107", "9876543108", "9876543109", "9876543110"), PreferenceHelper.getPhoneList(context));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        assertEquals("Rahul Sharma", text(view, R.id.tvName));
        assertEquals("9876543101", text(view, R.id.tvMobile));
        assertEquals("Pending", text(view, R.id.tvStatus));
        assertEquals("Pune", text(view, R.id.tvCity));
        // The countdown starts at 10; after 5 s it reads 5.
        assertEquals("Call auto dial in 10 seconds", text(view, R.id.tvtime));

        idleFor(5);
        assertEquals("Call auto dial in 5 seconds", text(view, R.id.tvtime));
        // Pause freezes the countdown: 30 s later it still reads 5 and nothing has been dialled.
        click(view, R.id.rvPause);
        assertEquals("Resume", text(view, R.id.tvPause));
        idleFor(30);
        assertEquals("Call auto dial in 5 seconds", text(view, R.id.tvtime));
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(view, R.id.rvPause);
        assertEquals("Pause", text(view, R.id.tvPause));
        // After Resume, 4 s is enough for the dialog to close and the call to start.
        idleFor(4);
        assertFalse(dialog.isShowing());
        assertCall(activity, "9876543101");
        // The dialled prospect is written to call_prefs, together with a home marker and a
        // from_my_app flag.
        SharedPreferences callPrefs = context.getSharedPreferences("call_prefs", 0);
        assertEquals("Rahul Sharma", callPrefs.getString("name", null));
        assertEquals("101", callPrefs.getString("contact_id", null));
        assertEquals("9876543101", callPrefs.getString("mobile", null));
        assertEquals("home", callPrefs.getString("home", null));
        assertTrue(callPrefs.getBoolean("from_my_app", false));
    }

    @Test
    public void backCancelsTheCountdownAndCallNowDialsAtOnce() {
        grantCallPermissions();
        signIn();
        MainActivity activity = open();
        click(home(activity), R.id.liStart);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A full back press, down then up, dismisses the dialog and its countdown.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // 15 s is longer than the 10 s countdown, so a call started now would show that the
        // countdown was not cancelled.
        idleFor(15);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Home is opened again so that Start shows a fresh dialog.
        shadowOf(activity).clickMenuItem(R.id.nav_home);
        settle();
        click(home(activity), R.id.liStart);
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Call dials at once, without waiting for the countdown.
        click(view, R.id.liCall);
        assertCall(activity, "9876543101");
        assertEquals("101", context.getSharedPreferences("call_prefs", 0).getString("contact_id", null));
        // No second call follows: the countdown ended with the manual call.
        idleFor(15);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingHomeStopsTheCountdown() {
        grantCallPermissions();
        signIn();
        MainActivity activity = open();
        click(home(activity), R.id.liStart);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 3 s into the countdown, Break replaces Home.
        idleFor(3);
        shadowOf(activity).clickMenuItem(R.id.nav_break);
        settle();
        // Well past the remaining 7 s, no call has started and the dialog is gone.
        idleFor(15);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void everyStartOnTheSameHomeQueuesEachProspectOnceAndOpensTheDialog() {
        signIn();
        MainActivity activity = open();
        // Without CALL_PHONE, Start requests it, and the latest dialog has no countdown text, so
        // no dial dialog opened.
        click(home(activity), R.id.liStart);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvtime)); // no dial dialog

        grantCallPermissions();
        click(home(activity), R.id.liStart);
        // Each prospect id appears once, in queue order, with 105 left out.
        List<String> once = Arrays.asList("101", "102", "103", "104", "106", "107", "108", "109", "110");
        assertEquals(once, PreferenceHelper.getIDList(context));
        // The repeat list also holds nine entries.
        assertEquals(9, PreferenceHelper.getRepeatList(context).size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A lone key-up for back is enough to dismiss this dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        // A third Start, with the queue already filled, adds no ids again but builds and shows a
        // new dialog.
        click(home(activity), R.id.liStart);
        assertEquals(once, PreferenceHelper.getIDList(context));
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startAfterTheListHasFinishedOpensTheDialogOnTheSameHome() {
        grantCallPermissions();
        signIn();
        // Back from the last call summary's Save: the saved queue is empty.
        Intent back = new Intent(context, MainActivity.class).putExtra("showDialog", true);
        // showDialog asks Home for the next prospect's dialog; with nothing saved, it reports the
        // list as finished.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        settle();
        assertEquals("Your prospect list has been finished!", ShadowToast.getTextOfLatestToast());

        // Start reloads the nine prospects and opens the dialog on this same Home.
        click(home(activity), R.id.liStart);
        assertEquals(9, PreferenceHelper.getIDList(context).size());
        assertEquals("Rahul Sharma", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvName));
    }

    @Test
    public void whatsappIconSendsSmsOrWaMeLink() {
        grantCallPermissions();
        signIn();
        MainActivity activity = open();
        click(home(activity), R.id.liStart);
        // The message icon opens a dialog showing the prospect's number and name.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.liWhatsapp);

        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Mobile No : 9876543101", text(view, R.id.tvMobileNoM));
        assertEquals("Prospect Name : Rahul Sharma", text(view, R.id.tvProspectNameM));
        EditText message = view.findViewById(R.id.edtMsg);
        // An empty message sets an error and starts nothing.
        click(view, R.id.rvTextMsg);
        assertEquals("Enter Message", message.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The text holds a comma, a percent sign and an ampersand, so both links show how they are
        // encoded.
        message.setText("Hi Rahul, 8.4% & more");
        click(view, R.id.rvTextMsg);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:9876543101", sms.getDataString());
        // For SMS, the text goes unencoded in the sms_body extra, with the bare number in the sms:
        // URI.
        assertEquals("Hi Rahul, 8.4% & more", sms.getStringExtra("sms_body"));
        click(view, R.id.rvWhatsapp);
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // Percent-encoded: space as %20, comma as %2C, percent as %25, ampersand as %26; no prefix
        // is added to the number.
        assertEquals("https://wa.me/9876543101?text=Hi%20Rahul%2C%208.4%25%20%26%20more", whatsapp.getDataString());
    }

    @Test
    public void startDropsStatusFiveAndDuplicateNumberStatusPairs() throws IOException {
        // Read relative to the working directory. The copy gets two extra prospects before the
        // server is restarted on it.
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs", "seed.json"))).getAsJsonObject();
        JsonArray prospects = seed.getAsJsonArray("prospects");
        JsonObject samePending = prospects.get(0).getAsJsonObject().deepCopy(); // 101's number, also pending
        samePending.addProperty("contact_id", "111");
        JsonObject otherStatus = prospects.get(1).getAsJsonObject().deepCopy(); // 102's number, but pending where 102 is busy
        otherStatus.addProperty("contact_id", "112");
        prospects.add(samePending);
        prospects.add(otherStatus);
        // A temporary seed, deleted when the JVM exits.
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, seed.toString());
        // The running server is replaced by one on any free port that serves the changed seed, and
        // the app is pointed at it.
        server.stop();
        server = ApiServer.start(0, file);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/");

        grantCallPermissions();
        signIn();
        MainActivity activity = open();
        click(home(activity), R.id.liStart);
        // 105 is Not Interested (status 5); 111 repeats 101's number and status.
        assertEquals(Arrays.asList("101", "102", "103", "104", "106", "107", "108", "109", "110", "112"), PreferenceHelper.getIDList(context));
        // 112 is kept at the end: its number repeats 102's but with another status, so only a
        // matching number and status together count as a duplicate.
        assertEquals("9876543102", PreferenceHelper.getPhoneList(context).get(9));
    }

    @Test
    public void startWithOnlyNotInterestedProspectsSaysListFinished() {
        grantCallPermissions();
        PreferenceHelper prefs = signIn();
        // Campaign 2 is chosen directly in preferences, and each of its three contacts is then
        // queued with status 5.
        prefs.putCampaignId("2");
        prefs.putCampaignName("Car Insurance");
        prefs.putCampaignCount("3");
        PreferenceHelper.saveCallDataList(context, Arrays.asList(call("201", "5"), call("202", "5"), call("203", "5")));
        MainActivity activity = open(); // Home syncs the queue silently on resume
        click(home(activity), R.id.liStart);

        // After the sync, all three have status 5, so nothing is left to queue.
        assertEquals("Your prospect list has been finished!", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceHelper.getPhoneList(context).isEmpty());
        idleFor(15);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- helpers ----

    private MainActivity open() {
        // setup takes the activity through to resumed and visible, and settle is called before any
        // check reads it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    private void grantCallPermissions() {
        // The same three permissions CallSummaryTest grants; Start requests CALL_PHONE when it is
        // missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward and runs each task due in that span, which steps
        // countdown timers in whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void assertCall(MainActivity activity, String number) {
        // Pops the next started intent, so each call is asserted once.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    private static View home(MainActivity activity) {
        // Fails the test when Home is not the fragment in the frame, rather than reading another
        // screen's views.
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(fragment instanceof HomeFragment);
        return ((HomeFragment) fragment).getView();
    }

    private void click(View root, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the assert.
        assertTrue(root.findViewById(id).performClick());
        settle();
    }

    /** A call as the call summary queues it, started now. */
    private static CallData call(String contactId, String status) {
        // Timestamps use the same dd-MM-yyyy 12-hour pattern as the call summary, so queued rows
        // count as today's calls.
        String now = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());
        return new CallData(contactId, status, "", "", now, now, "Remark " + contactId, "01:00", "Talk Over");
    }

    private List<String> queuedIds() {
        List<String> ids = new ArrayList<>();
        // Each row is serialised by Gson and its contact_id key read, in queue order.
        for (JsonElement row : new Gson().toJsonTree(PreferenceHelper.getCallDataList(context)).getAsJsonArray()) {
            ids.add(row.getAsJsonObject().get("contact_id").getAsString());
        }
        return ids;
    }
}
