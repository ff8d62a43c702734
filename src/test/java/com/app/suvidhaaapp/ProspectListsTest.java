/*
 * Robolectric tests that drive MainActivity's navigation menu, home tiles and notification bell
 * into each prospect or call list. They check each list's rows, search box, filters, details
 * dialogs and call and WhatsApp buttons against seeded data. Every test begins with startMain,
 * directly or through leaveEveryListBeforeItsReply, and moves between screens with open or tile,
 * which call settle after each click before the list is read. Rows are read from the child views
 * of the current fragment's RecyclerView, so names, search and row see only the rows laid out at
 * that moment. Failures are staged with serverAnswers or serverUnreachable before the action whose
 * request should fail, and the test then checks that the progress dialog has closed.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Fragment.ConfirmLeadListFragment;
import com.app.suvidhaaapp.Fragment.FollowupLeadListFragment;
import com.app.suvidhaaapp.Fragment.FreshProspectsFragment;
import com.app.suvidhaaapp.Fragment.InterestedListFragment;
import com.app.suvidhaaapp.Fragment.NotificationFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The prospect and call lists reached from MainActivity, with their row actions. */
public class ProspectListsTest extends AppTest {

    @Test
    public void freshProspectsListSearchInfoCallAndWhatsApp() {
        MainActivity a = startMain();
        open(a, R.id.nav_fresh);
        assertEquals("Fresh Prospects", a.toolbar.getTitle().toString());
        // The campaign label carries a row count of ten, and the next line compares that with the
        // number of listed names.
        assertEquals("Home Loans (10)", text(current(a).requireView(), R.id.tvCampaign));
        assertEquals(10, names(a).size());
        // Search matches the mobile number as well as the name. 9876543105 leaves only Vikram
        // Singh, "Pending" leaves the two rows with that status, and an empty query brings all ten
        // back.
        assertEquals(Arrays.asList("Vikram Singh"), search(a, "9876543105"));
        assertEquals(Arrays.asList("Rahul Sharma", "Meera Joshi"), search(a, "Pending"));
        assertEquals(10, search(a, "").size());

        // The row is looked up after the empty search has restored the full list, and it is then
        // used for the info, call and WhatsApp checks.
        View rahul = row(a, "Rahul Sharma");
        rahul.findViewById(R.id.ivMoreInfo).performClick();
        Dialog info = shownWith(R.id.tvRemark);
        assertEquals("Mobile No : 9876543101", text(info, R.id.tvMobileNo));
        assertEquals("Prospect Name : Rahul Sharma", text(info, R.id.tvProspectNameI));
        assertEquals("Pending", text(info, R.id.tvStatusI));
        assertEquals("Remarks : Looking for 30 lakh", text(info, R.id.tvRemark));
        info.dismiss();

        // Permission is granted first, so call() sees an ACTION_CALL intent rather than a
        // permission request, as callButtonWithoutPermissionRequestsIt shows.
        grantCall();
        call(a, rahul, R.id.ivCall, "9876543101", "101", "Rahul Sharma");
        whatsApp(a, rahul, R.id.ivWhatsapp, "9876543101");
    }

    /** Every status badge shows its own status's colour; a details dialog recolours only its own badge. */
    @Test
    public void statusBadgesKeepTheirOwnColourAfterTheDetailsDialog() {
        MainActivity a = startMain();
        open(a, R.id.nav_fresh);
        // Mismatches are collected rather than asserted one at a time, so one failure message
        // names every wrong row, the dialog and the drawable together.
        List<String> wrong = new ArrayList<>();
        Set<String> statuses = new HashSet<>();
        for (View r : rows(a)) {
            TextView badge = r.findViewById(R.id.tvStatus);
            statuses.add(badge.getText().toString());
            if (badgeColour(badge) != statusColour(a, badge.getText().toString())) wrong.add(name(r));
        }
        // More than two distinct statuses must appear; otherwise a colour leaking from one row to
        // the others could still pass.
        assertTrue(statuses.size() > 2);
        // Priya Patel's status is not Pending, the colour back_status starts with, so a dialog
        // that recolours its badge produces a visible change.
        row(a, "Priya Patel").findViewById(R.id.ivMoreInfo).performClick();
        Dialog info = shownWith(R.id.tvRemark);
        TextView status = info.findViewById(R.id.tvStatusI);
        assertNotEquals("Pending", status.getText().toString());
        if (badgeColour(status) != statusColour(a, status.getText().toString())) wrong.add("dialog");
        info.dismiss();
        // A badge loaded now, as each layout loads its own, still has the drawable's colour.
        if (badgeColour(ContextCompat.getDrawable(a, R.drawable.back_status)) != a.getColor(R.color.color_pending)) {
            wrong.add("back_status");
        }
        assertEquals(Collections.emptyList(), wrong);
    }

    private static int badgeColour(View badge) {
        return badgeColour(badge.getBackground());
    }

    /**
     * Reads the fill colour of a badge background; any background that is not a GradientDrawable
     * fails the cast with a ClassCastException.
     */
    private static int badgeColour(Drawable background) {
        return ((GradientDrawable) background).getColor().getDefaultColor();
    }

    /**
     * Maps a status text to its colour by position in two parallel lists, so names and colours
     * must stay in the same order. The spellings Intrested and Not Intrested must match the badge
     * text exactly, and an unknown status gives indexOf -1, so the array access throws and fails
     * the test.
     */
    private static int statusColour(Context c, String status) {
        List<String> names = Arrays.asList("Pending", "Busy", "S/off", "Intrested", "Not Intrested", "Ringing", "Confirm Lead", "Followup");
        int[] colours = {R.color.color_pending, R.color.color_busy, R.color.color_soff, R.color.color_interested,
                R.color.color_notinterested, R.color.color_ringing, R.color.color_confirm_lead, R.color.color_followup};
        return c.getColor(colours[names.indexOf(status)]);
    }

    @Test
    public void followUpsFilteredByPickedDateAndTimeWithRowActions() {
        MainActivity a = startMain();
        open(a, R.id.nav_followups);
        assertEquals("Follow ups", a.toolbar.getTitle().toString());
        // Soonest first: 202 was due yesterday 15:30, 107 yesterday 17:00, 108 tomorrow.
        assertEquals(Arrays.asList("Anjali Verma", "Arjun Mehta", "Kavya Nair"), names(a));

        View screen = current(a).requireView();
        // With only a time picked (12:00) and no date chosen yet, no follow-up qualifies and the
        // list empties.
        screen.findViewById(R.id.tvCTime).performClick();
        pickTime(12, 0);
        assertEquals("12:00 PM", text(screen, R.id.tvCTime));
        assertEquals(Collections.emptyList(), names(a));
        // Picking yesterday keeps the two follow-ups due yesterday and drops Kavya Nair, who is
        // due tomorrow.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        screen.findViewById(R.id.tvCDate).performClick();
        pickDate(yesterday);
        assertEquals(yesterday.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(screen, R.id.tvCDate));
        assertEquals(Arrays.asList("Anjali Verma", "Arjun Mehta"), names(a));
        // At 16:30 yesterday, Anjali Verma's 15:30 follow-up drops out and Arjun Mehta's 17:00 one
        // stays.
        screen.findViewById(R.id.tvCTime).performClick();
        pickTime(16, 30);
        assertEquals("04:30 PM", text(screen, R.id.tvCTime));
        assertEquals(Arrays.asList("Arjun Mehta"), names(a));

        View arjun = row(a, "Arjun Mehta");
        assertEquals(Arrays.asList("Busy in a meeting, call back"), history(arjun, "9876543107"));
        grantCall();
        // Follow-up rows use rvCall and rvWhatsapp, where fresh prospect rows use ivCall and
        // ivWhatsapp; the contact id expected here is 107.
        call(a, arjun, R.id.rvCall, "9876543107", "107", "Arjun Mehta");
        whatsApp(a, arjun, R.id.rvWhatsapp, "9876543107");
    }

    @Test
    public void homeTilesOpenFollowUpInterestedAndConfirmedLeadsWithTheirHistory() {
        MainActivity a = startMain();
        // The follow-ups tile lists only Arjun Mehta and Kavya Nair, unlike the menu's follow-ups
        // screen, which also shows Anjali Verma.
        tile(a, R.id.liFollowUps);
        assertTrue(current(a) instanceof FollowupLeadListFragment);
        assertEquals(Arrays.asList("Arjun Mehta", "Kavya Nair"), names(a));
        assertEquals(Arrays.asList("Call tomorrow after salary"), history(row(a, "Kavya Nair"), "9876543108"));

        // The tiles live on the home screen, so the test goes back home before tapping the next
        // one.
        open(a, R.id.nav_home);
        tile(a, R.id.liInterested);
        assertTrue(current(a) instanceof InterestedListFragment);
        assertEquals(Arrays.asList("Sneha Reddy"), names(a));
        assertEquals(Arrays.asList("Interested in 20 year tenure"), history(row(a, "Sneha Reddy"), "9876543104"));

        open(a, R.id.nav_home);
        tile(a, R.id.liConfirmLead);
        assertTrue(current(a) instanceof ConfirmLeadListFragment);
        assertEquals(Arrays.asList("Rohan Das"), names(a));
        // Both of 109's calls, newest first, and no other prospect's.
        assertEquals(Arrays.asList("Confirmed, documents collected", "Interested, sending papers"),
                history(row(a, "Rohan Das"), "9876543109"));
    }

    @Test
    public void bellShowsDueFollowUpsCountedByTheBadgeWithRowActions() {
        MainActivity a = startMain();
        // The bell badge must show 2, the same count as the due follow-ups that the notification
        // list then shows.
        TextView badge = a.findViewById(R.id.tvBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        a.findViewById(R.id.ivNotification).performClick();
        settle();
        assertTrue(current(a) instanceof NotificationFragment);
        assertEquals(Arrays.asList("Anjali Verma", "Arjun Mehta"), names(a));
        assertEquals(Arrays.asList("Anjali Verma"), search(a, "9876543203"));

        View anjali = row(a, "Anjali Verma");
        assertEquals(Arrays.asList("Asked to call tomorrow"), history(anjali, "9876543203"));
        grantCall();
        call(a, anjali, R.id.rvCall, "9876543203", "202", "Anjali Verma");
        whatsApp(a, anjali, R.id.rvWhatsapp, "9876543203");
    }

    /** An error status on a details dialog's history request closes the progress dialog. */
    @Test
    public void historyErrorStatusClosesTheProgressDialog() {
        MainActivity a = startMain();
        // The base URL is read before and after serverAnswers. The loop can then use the working
        // server to load each list and the failing answer only for the details dialog's history
        // request.
        String api = System.getProperty("api.base.url");
        serverAnswers(500, "{}");
        String failing = System.getProperty("api.base.url");
        Object[][] screens = {
                {R.id.nav_confirm, "Rohan Das"},
                {R.id.nav_interested, "Sneha Reddy"},
                {R.id.nav_notification, "Anjali Verma"},
        };
        List<String> stuck = new ArrayList<>();
        for (Object[] s : screens) {
            System.setProperty("api.base.url", api);
            open(a, (Integer) s[0]);
            System.setProperty("api.base.url", failing);
            row(a, (String) s[1]).findViewById(R.id.ivMoreInfo).performClick();
            settle();
            // A progress dialog still showing after the failed reply is recorded against that
            // prospect.
            if (progressShowing()) stuck.add((String) s[1]);
            // Both dialogs are closed by hand, so nothing left over from one screen affects the
            // next.
            a.cancelProgressDialog();
            shownWith(R.id.rvList).dismiss();
        }
        assertEquals(Collections.emptyList(), stuck);
    }

    @Test
    public void callHistoryFilteredByDateAndStatusWithRowActions() {
        MainActivity a = startMain();
        open(a, R.id.nav_call_history);
        assertEquals("Call History", a.toolbar.getTitle().toString());
        // Campaign 1's nine seeded calls; Rohan Das was called twice.
        assertEquals(9, names(a).size());
        // Searching Rohan Das's number returns both of his calls; the empty search after it
        // restores the full list before filtering.
        assertEquals(Arrays.asList("Rohan Das", "Rohan Das"), search(a, "9876543109"));
        search(a, "");

        View screen = current(a).requireView();
        screen.findViewById(R.id.ivFilter).performClick();
        settle();
        Dialog filter = shownWith(R.id.spCallStatus);
        // The filter's date starts at today, in dd-MM-yyyy form.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(filter, R.id.tvCDateTime));
        Spinner status = filter.findViewById(R.id.spCallStatus);
        // Item 2 of the status spinner is Busy; applying it with today's date narrows the list to
        // Priya Patel's call.
        assertEquals("Busy", status.getAdapter().getItem(2));
        status.setSelection(2);
        filter.findViewById(R.id.rvApply).performClick();
        settle();
        assertTrue(!filter.isShowing());
        assertEquals(Arrays.asList("Priya Patel"), names(a));

        screen.findViewById(R.id.ivFilter).performClick();
        settle();
        filter = shownWith(R.id.spCallStatus);
        // The second filter changes only the date, to yesterday, and gives three calls.
        filter.findViewById(R.id.tvCDateTime).performClick();
        pickDate(LocalDate.now().minusDays(1));
        filter.findViewById(R.id.rvApply).performClick();
        settle();
        assertEquals(Arrays.asList("Arjun Mehta", "Vikram Singh", "Amit Kumar"), names(a));

        View arjun = row(a, "Arjun Mehta");
        assertEquals(Arrays.asList("Busy in a meeting, call back"), history(arjun, "9876543107"));
        grantCall();
        // Call history rows use liCall and liWhatsapp for the same call and WhatsApp actions.
        call(a, arjun, R.id.liCall, "9876543107", "107", "Arjun Mehta");
        whatsApp(a, arjun, R.id.liWhatsapp, "9876543107");
    }

    /** A failed filter request closes the progress dialog; Apply before the statuses arrive sends nothing. */
    @Test
    public void callHistoryFilterRequestsThatFailCloseTheProgress() {
        MainActivity a = startMain();
        open(a, R.id.nav_call_history);
        View screen = current(a).requireView();
        screen.findViewById(R.id.ivFilter).performClick();
        settle();
        Dialog filter = shownWith(R.id.spCallStatus);
        // With the server unreachable, Apply's request fails; the progress dialog must close while
        // the filter dialog stays open.
        serverUnreachable();
        filter.findViewById(R.id.rvApply).performClick();
        settle();
        assertFalse(progressShowing());
        assertTrue(filter.isShowing());
        // With an HTTP 500 the progress dialog also closes, a "Something went wrong" toast appears
        // and the nine unfiltered calls remain.
        serverAnswers(500, "{}");
        filter.findViewById(R.id.rvApply).performClick();
        settle();
        assertFalse(progressShowing());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(9, names(a).size());

        // The status list itself cannot be fetched: Apply has no status to send.
        serverUnreachable();
        // Reopening the filter while unreachable means its status list never loads, so Apply must
        // neither show progress nor change the list.
        screen.findViewById(R.id.ivFilter).performClick();
        settle();
        assertFalse(progressShowing());
        shownWith(R.id.spCallStatus).findViewById(R.id.rvApply).performClick();
        settle();
        assertFalse(progressShowing());
        assertEquals(9, names(a).size());
    }

    /** A list whose request gets an HTTP error closes the progress dialog, and a search in it finds nothing. */
    @Test
    public void listsAnsweredWithAnHttpErrorCloseTheProgressAndSearchEmpty() {
        MainActivity a = startMain();
        serverAnswers(500, "{}");
        // Each screen is opened while every request gets a 500; the progress dialog must be gone
        // and a search on the resulting list must return nothing.
        for (int screen : new int[]{R.id.nav_fresh, R.id.nav_followups, R.id.nav_interested,
                R.id.nav_confirm, R.id.nav_notification, R.id.nav_call_history}) {
            open(a, screen);
            assertFalse(progressShowing());
            assertEquals(Collections.emptyList(), search(a, "ra"));
        }
    }

    /** An error reply that arrives after its list was left, even the follow-ups filter's, is dropped quietly. */
    @Test
    public void errorRepliesToListsAlreadyLeftAreDropped() {
        leaveEveryListBeforeItsReply(500);
    }

    /** So is a reply whose body reports no success. */
    @Test
    public void unsuccessfulRepliesToListsAlreadyLeftAreDropped() {
        leaveEveryListBeforeItsReply(200);
    }

    /** Every list's search matches names in lower case, upper case and as stored; a query matching nothing empties it. */
    @Test
    public void searchMatchesLowerUpperAndStoredCaseOnEveryList() {
        MainActivity a = startMain();
        Object[][] screens = {
                {R.id.nav_fresh, "Rahul Sharma"},
                {R.id.nav_followups, "Arjun Mehta"},
                {R.id.nav_followup_calls, "Kavya Nair"},
                {R.id.nav_interested, "Sneha Reddy"},
                {R.id.nav_confirm, "Rohan Das"},
                {R.id.nav_notification, "Anjali Verma"},
                {R.id.nav_call_history, "Rohan Das"},
        };
        for (Object[] s : screens) {
            open(a, (Integer) s[0]);
            String name = (String) s[1];
            int all = names(a).size();
            // Dropping the last two characters gives a prefix in stored case; for example, Rahul
            // Sharma becomes Rahul Shar.
            String partial = name.substring(0, name.length() - 2);
            for (String query : new String[]{name.toLowerCase(), name.toUpperCase(), partial}) {
                List<String> found = search(a, query);
                assertTrue(name + " by " + query, !found.isEmpty());
                // Every row found must be the expected prospect, so the two Rohan Das rows on call
                // history both pass.
                for (String f : found) assertEquals(query, name, f);
            }
            // Mixed case other than the stored one finds nothing: "aRJUN MEHTA".
            String swapped = name.substring(0, 1).toLowerCase() + name.substring(1).toUpperCase();
            assertEquals(Collections.emptyList(), search(a, swapped));
            assertEquals(Collections.emptyList(), search(a, "zzz"));
            // Clearing the query must restore the count taken before searching.
            assertEquals(all, search(a, "").size());
        }
        open(a, R.id.nav_fresh);
        // Statuses match in stored case, or in lower or upper case.
        for (String q : new String[]{"Pending", "pending", "PENDING"}) {
            assertEquals(Arrays.asList("Rahul Sharma", "Meera Joshi"), search(a, q));
        }
    }

    /** Without CALL_PHONE a row's call button only asks for the call permissions. */
    @Test
    public void callButtonWithoutPermissionRequestsIt() {
        MainActivity a = startMain();
        Object[][] screens = {
                {R.id.nav_fresh, "Rahul Sharma", R.id.ivCall},
                {R.id.nav_followups, "Arjun Mehta", R.id.rvCall},
                {R.id.nav_notification, "Arjun Mehta", R.id.rvCall},
                {R.id.nav_call_history, "Arjun Mehta", R.id.liCall},
        };
        // last holds the previous screen's request, so assertNotSame proves that each click made a
        // new request and the test is not reading a stale one.
        ShadowActivity.PermissionsRequest last = null;
        for (Object[] s : screens) {
            open(a, (Integer) s[0]);
            row(a, (String) s[1]).findViewById((Integer) s[2]).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            assertNotNull(request);
            assertNotSame(last, request);
            assertEquals(100, request.requestCode);
            assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CALL_PHONE));
            // The system's permission prompt opens (and is dismissed here); no call is placed.
            Intent prompt = shadowOf(a).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
            assertNull(shadowOf(a).getNextStartedActivity());
            // Cancelling the prompt closes it without granting CALL_PHONE, so the next screen's
            // click meets the same missing permission.
            shadowOf(a).receiveResult(prompt, Activity.RESULT_CANCELED, null);
            last = request;
        }
        // Nothing was stored under contact_id in call_prefs, whereas a permitted call in call()
        // leaves the contact id there.
        assertNull(a.getSharedPreferences("call_prefs", Context.MODE_PRIVATE).getString("contact_id", null));
    }

    // ---- helpers ----

    /** Opens each list screen and leaves it for the next before the server, answering with this status, replies. */
    private void leaveEveryListBeforeItsReply(int status) {
        MainActivity a = startMain();
        open(a, R.id.nav_followups);
        serverAnswers(status, "{}");
        // Confirming the picker through onClick, without settle, sends the follow-ups filter
        // request and leaves its reply pending.
        current(a).requireView().findViewById(R.id.tvCDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        // Screens switch with executePendingTransactions but no settle, so the only settle runs
        // after the loop. The sequence ends on fresh prospects, which the assertion then expects
        // to be current.
        for (int screen : new int[]{R.id.nav_fresh, R.id.nav_followups, R.id.nav_interested,
                R.id.nav_confirm, R.id.nav_notification, R.id.nav_call_history, R.id.nav_fresh}) {
            shadowOf(a).clickMenuItem(screen);
            a.getSupportFragmentManager().executePendingTransactions();
        }
        settle();
        assertTrue(current(a) instanceof FreshProspectsFragment);
        assertFalse(progressShowing());
    }

    /**
     * Selects a navigation menu item and calls settle before the screen is read.
     */
    private void open(MainActivity a, int menuId) {
        shadowOf(a).clickMenuItem(menuId);
        settle();
    }

    private void tile(MainActivity a, int tileId) {
        current(a).requireView().findViewById(tileId).performClick();
        settle();
    }

    /**
     * The fragment now in frame_layout; every list helper reads from it.
     */
    private static Fragment current(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static List<View> rows(MainActivity a) {
        // Collects the RecyclerView's child views in order after laidOut; only views held as
        // children are seen, not every adapter item.
        RecyclerView rv = laidOut(current(a).requireView().findViewById(R.id.recyclerView));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    /** The prospect names shown in the current screen's list, top to bottom. */
    private static List<String> names(MainActivity a) {
        List<String> names = new ArrayList<>();
        for (View r : rows(a)) names.add(name(r));
        return names;
    }

    /**
     * Row layouts show the name in tvName or, failing that, in tvProspectName; a row with neither
     * throws a NullPointerException.
     */
    private static String name(View row) {
        TextView t = row.findViewById(R.id.tvName);
        return (t != null ? t : (TextView) row.findViewById(R.id.tvProspectName)).getText().toString();
    }

    private static View row(MainActivity a, String name) {
        // Returns the first exact match from top to bottom, so a duplicate name such as Rohan
        // Das's two calls resolves to the upper row.
        for (View r : rows(a)) if (name(r).equals(name)) return r;
        throw new AssertionError("no row " + name);
    }

    private static List<String> search(MainActivity a, String query) {
        ((EditText) a.findViewById(R.id.edtSearch)).setText(query);
        return names(a);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The latest dialog on screen holding the given view. */
    private static Dialog shownWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scanning from the end picks the newest dialog, and dialogs no longer showing are
        // skipped, so an earlier dismissed dialog with the same layout is never returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog with that view");
    }

    /** Taps the row's info button; returns the remarks of the call history the dialog lists. */
    private List<String> history(View row, String mobile) {
        // Before reading remarks, the dialog is checked to belong to this row by its mobile number
        // and name. It is dismissed before returning, so later dialogs are not confused with it.
        row.findViewById(R.id.ivMoreInfo).performClick();
        settle();
        Dialog d = shownWith(R.id.rvList);
        assertEquals(mobile, text(d, R.id.tvMobileNo));
        assertEquals(name(row), text(d, R.id.tvProspectNameI));
        RecyclerView rv = laidOut(d.findViewById(R.id.rvList));
        List<String> remarks = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) remarks.add(text(rv.getChildAt(i), R.id.tvRemark));
        d.dismiss();
        return remarks;
    }

    private void grantCall() {
        // Grants CALL_PHONE on the application's shadow; tests that need the permission prompt
        // skip this step.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private static void call(MainActivity a, View row, int callId, String mobile, String contactId, String name) {
        // The click must start ACTION_CALL to tel:<mobile> at once and store name, contact id,
        // mobile, "other" under home and from_my_app true in call_prefs. If nothing was started,
        // getNextStartedActivity returns null and getAction throws.
        row.findViewById(callId).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + mobile, call.getDataString());
        SharedPreferences prefs = a.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
        assertEquals(name, prefs.getString("name", null));
        assertEquals(contactId, prefs.getString("contact_id", null));
        assertEquals(mobile, prefs.getString("mobile", null));
        assertEquals("other", prefs.getString("home", null));
        assertTrue(prefs.getBoolean("from_my_app", false));
    }

    private static void whatsApp(MainActivity a, View row, int whatsAppId, String mobile) {
        // Send is tapped first with an empty message, so the field must show "Enter Message" and
        // nothing is started. "Hi there" is then sent, and the wa.me link must carry it
        // URL-encoded, with the space as %20.
        row.findViewById(whatsAppId).performClick();
        Dialog d = shownWith(R.id.edtMsg);
        assertEquals("Mobile No : " + mobile, text(d, R.id.tvMobileNoM));
        EditText message = d.findViewById(R.id.edtMsg);
        d.findViewById(R.id.rvWhatsapp).performClick();
        assertEquals("Enter Message", String.valueOf(message.getError()));
        assertNull(shadowOf(a).getNextStartedActivity());
        message.setText("Hi there");
        d.findViewById(R.id.rvWhatsapp).performClick();
        assertEquals("https://wa.me/" + mobile + "?text=Hi%20there", shadowOf(a).getNextStartedActivity().getDataString());
        d.dismiss();
    }

    private void pickDate(LocalDate day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run 0 to 11, so LocalDate's month is lowered by one; for
        // example, March (3) is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours are 24-hour values; for example, 16 and 30 show as 04:30 PM on the screen.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
