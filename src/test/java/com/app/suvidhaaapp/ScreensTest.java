/*
 * Drives the signed-in main screen through its navigation menu and checks each report screen and
 * form against the data the test server returns. Each test calls start() first, which sets the
 * activity and prefs fields the other helpers read. open() clicks a menu item and settles, and
 * view(), text() and rows() then read the shown fragment's views. rows() binds every adapter item
 * into a fresh holder, so list checks cover all items, not only those laid out. The last groups
 * check the forms' input rules and how screens behave when the server fails, is unreachable or
 * answers late.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Fragment.AddProspectsFragment;
import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.Fragment.StatuswiseProspectsFragment;
import com.app.suvidhaaapp.Fragment.SupportFragment;
import com.app.suvidhaaapp.Other.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

/** The report screens (call duration, statistics, search, status wise, FAQs) and the forms (add prospect, support, break). */
public class ScreensTest extends AppTest {
    /**
     * Set by start(). Every helper that reads views goes through it, so each test must call
     * start() before anything else.
     */
    private MainActivity activity;
    /**
     * The preference singleton for the test context. It is read to check what the forms stored,
     * and written to switch campaign.
     */
    private PreferenceHelper prefs;

    // ---- screens ----

    @Test
    public void callDurationShowsEachDayOfThePickedRange() {
        start();
        open(R.id.nav_call_duration);
        TextView from = view(R.id.tvFDate);
        LocalDate today = LocalDate.now();
        // Both date fields start on today in dd-MM-yyyy form, so the default range is a single
        // day.
        assertEquals(today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), from.getText().toString());
        assertEquals(text(R.id.tvFDate), text(R.id.tvTDate));
        // Column order of each joined row: date, dialed, answered, confirmed, interested,
        // duration. The expected strings below follow this order.
        int[] ids = {R.id.tvDate, R.id.tvDailed, R.id.tvAns, R.id.tvConfirmed, R.id.tvInt, R.id.tvDuration};
        // One row for today: 5 dialed, 3 answered, 1 confirmed, 1 interested, 11.58 minutes.
        assertEquals(List.of(day(today) + "|5|3|1|1|11.58 Min"), rows(view(R.id.recyclerView), ids));

        from.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate twoDaysAgo = today.minusDays(2);
        // DatePickerDialog months are zero-based, hence getMonthValue() - 1. Picking two days ago
        // moves only the From date.
        picker.updateDate(twoDaysAgo.getYear(), twoDaysAgo.getMonthValue() - 1, twoDaysAgo.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(twoDaysAgo.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(R.id.tvFDate));
        // The wider range yields one row per day, oldest first: two days ago, yesterday, today.
        // Today's row is unchanged.
        assertEquals(List.of(day(twoDaysAgo) + "|3|3|0|2|7.92 Min", day(today.minusDays(1)) + "|3|2|0|0|1.92 Min",
                day(today) + "|5|3|1|1|11.58 Min"), rows(view(R.id.recyclerView), ids));
    }

    @Test
    public void prospectStatisticsShowsTodayYesterdayAndMonth() {
        start();
        open(R.id.nav_statistics);
        assertEquals("Home Loans (10)", text(R.id.tvCampaign));
        assertEquals("5|3|1|1", texts(R.id.tvTodayDialed, R.id.tvTodayAns, R.id.tvTodayInt, R.id.tvTodayCon));
        assertEquals("3|2|0|0", texts(R.id.tvYesDialed, R.id.tvYesAns, R.id.tvYesInt, R.id.tvYesCon));
        // Campaign 1's calls: 5 today, 3 yesterday (2 answered), 1 two days ago (answered, interested).
        LocalDate today = LocalDate.now();
        // Yesterday counts toward this month only if it falls in the same calendar month. On the
        // first of a month, y is 0.
        int y = today.minusDays(1).getMonth() == today.getMonth() ? 1 : 0;
        int d2 = today.minusDays(2).getMonth() == today.getMonth() ? 1 : 0;
        // Example: on the 15th, y = d2 = 1 gives 9|6|2|1. On the 2nd, y = 1 and d2 = 0 give
        // 8|5|1|1. On the 1st both are 0, so the month equals today, 5|3|1|1. Confirmed stays 1
        // because only today's calls have one.
        assertEquals((5 + 3 * y + d2) + "|" + (3 + 2 * y + d2) + "|" + (1 + d2) + "|1",
                texts(R.id.tvThisDialed, R.id.tvThisAns, R.id.tvThisInt, R.id.tvThisCon));
    }

    @Test
    public void searchCallListsAllProspectsAndTheSearchBoxFiltersThem() {
        start();
        open(R.id.nav_search);
        assertEquals("Search Call", activity.toolbar.getTitle().toString());
        // The search screen lists all 13 prospects before anything is typed.
        assertEquals(13, rows(view(R.id.recyclerView), R.id.tvName).size());
        search("Meera");
        assertEquals(List.of("Meera Joshi|9876543110|Pending"), rows(view(R.id.recyclerView), R.id.tvName, R.id.tvMobile, R.id.tvStatus));
        // A mobile number matches too, not only a name.
        search("9876543201");
        assertEquals(List.of("Suresh Iyer"), rows(view(R.id.recyclerView), R.id.tvName));
        // Clearing the box restores the full list.
        search("");
        assertEquals(13, rows(view(R.id.recyclerView), R.id.tvName).size());
    }

    @Test
    public void statusWiseFromHomeTileFilterDialogAndSearch() {
        start();
        // The home screen's Pending tile opens the status wise screen filtered to pending
        // prospects only.
        view(R.id.liPending).performClick();
        settle();
        assertTrue(fragment() instanceof StatuswiseProspectsFragment);
        assertEquals("Pending Prospects", activity.toolbar.getTitle().toString());
        assertEquals(List.of("Rahul Sharma", "Meera Joshi"), rows(view(R.id.recyclerView), R.id.tvName));
        search("Meera");
        assertEquals(List.of("Meera Joshi"), rows(view(R.id.recyclerView), R.id.tvName));
        search("");

        view(R.id.ivFilter).performClick();
        settle();
        Dialog filter = ShadowDialog.getLatestDialog();
        Spinner status = filter.findViewById(R.id.spCallStatus);
        // Position 2 is checked to be Busy before it is selected, so the apply below filters by
        // that status.
        assertEquals("Busy", status.getItemAtPosition(2));
        status.setSelection(2);
        filter.findViewById(R.id.rvApply).performClick();
        settle();
        // Apply closes the filter dialog, and the list then shows the one Busy prospect.
        assertFalse(filter.isShowing());
        assertEquals(List.of("Priya Patel|Busy"), rows(view(R.id.recyclerView), R.id.tvName, R.id.tvStatus));

        // Opening from the menu instead of the tile drops the status filter: the title is generic
        // and all 13 prospects are back.
        open(R.id.nav_statuswise);
        assertEquals("Status Wise Prospects", activity.toolbar.getTitle().toString());
        assertEquals(13, rows(view(R.id.recyclerView), R.id.tvName).size());
    }

    @Test
    public void statusWiseCampaignPickerReopensStatusWise() {
        start();
        open(R.id.nav_statuswise);
        view(R.id.tvCampaign).performClick();
        settle();
        RecyclerView campaigns = ShadowDialog.getLatestDialog().findViewById(R.id.rvCampaignlist);
        // The dialog's list is laid out first, since getChildAt only returns row views that exist
        // after layout.
        laidOut(campaigns);
        // Row 1 is the second campaign. Picking it stores its name in the preferences and shows
        // the status wise screen again.
        campaigns.getChildAt(1).findViewById(R.id.liMainItem).performClick();
        settle();
        assertTrue(fragment() instanceof StatuswiseProspectsFragment);
        assertEquals("Car Insurance", prefs.getCampaignName());
    }

    @Test
    public void addProspectIsStoredAndCountedInItsCampaign() {
        start();
        open(R.id.nav_add_prospect);
        Spinner campaign = view(R.id.spCampaign);
        // Position 0 is a prompt, and each campaign is listed with its prospect count in
        // parentheses.
        assertEquals(Arrays.asList("Select Campaign", "Home Loans (10)", "Car Insurance (3)"), items(campaign));
        this.<EditText>view(R.id.edtPname).setText("Ravi Kumar");
        // Position 1 picks the first campaign, which the toast names without its count.
        campaign.setSelection(1);
        this.<EditText>view(R.id.edtPmono).setText("9812345678");
        this.<EditText>view(R.id.edtCity).setText("Nagpur");
        view(R.id.rvAdd).performClick();
        settle();
        assertEquals("Prospect added to Home Loans", ShadowToast.getTextOfLatestToast());
        // After a successful add, the form is replaced by the home screen.
        assertTrue(fragment() instanceof HomeFragment);

        open(R.id.nav_add_prospect);
        // The campaign's count rose from 10 to 11, and the new prospect can be found by search
        // with status Pending.
        assertEquals("Home Loans (11)", items(view(R.id.spCampaign)).get(1));
        open(R.id.nav_search);
        search("Ravi");
        assertEquals(List.of("Ravi Kumar|9812345678|Pending"), rows(view(R.id.recyclerView), R.id.tvName, R.id.tvMobile, R.id.tvStatus));
    }

    @Test
    public void supportSendsASuggestion() {
        start();
        open(R.id.nav_support);
        Spinner type = view(R.id.spHelpSuggestion);
        // The spinner offers two request types, and the label above the box follows the selection.
        assertEquals(Arrays.asList("Help Desk", "Suggestions"), items(type));
        assertEquals("Post Your Query", text(R.id.tvQuery));
        type.setSelection(1);
        settle();
        // Switching to the second type relabels the box. settle() runs before this check.
        assertEquals("Suggestion", text(R.id.tvQuery));
        this.<EditText>view(R.id.edtQuery).setText("Please add a dark theme");
        view(R.id.rvSubmit).performClick();
        settle();
        assertEquals("Thank you, your query has been submitted", ShadowToast.getTextOfLatestToast());
        // On submit, a thank-you toast is shown and the screen returns home.
        assertTrue(fragment() instanceof HomeFragment);
    }

    @Test
    public void breakInAndOutAreKeptForTheDayAndForTheUpload() {
        start();
        open(R.id.nav_break);
        // Break In is clicked without settle(), and the time text is checked right away.
        view(R.id.rvBreakIn).performClick();
        String in = text(R.id.tcBreakIn);
        // Expected shape: a two-digit hour and minute, a space, then am or pm in any case, e.g.
        // 01:05 PM.
        assertTrue(in, in.matches("(?i)\\d\\d:\\d\\d [ap]m"));
        // Once in, Break In is disabled and only Break Out can be pressed.
        assertFalse(view(R.id.rvBreakIn).isEnabled());
        assertTrue(view(R.id.rvBreakOut).isEnabled());
        view(R.id.rvBreakOut).performClick();
        String out = text(R.id.tvBreakOut);
        assertTrue(out, out.matches("(?i)\\d\\d:\\d\\d [ap]m"));
        // Both times are stored in the preferences exactly as shown on screen.
        assertEquals(in, prefs.getBREAKIN());
        assertEquals(out, prefs.getBREAKOUT());

        // Leaving and reopening the screen restores both times from storage and keeps both buttons
        // disabled for the rest of the day.
        open(R.id.nav_home);
        open(R.id.nav_break);
        assertEquals(in, text(R.id.tcBreakIn));
        assertEquals(out, text(R.id.tvBreakOut));
        assertFalse(view(R.id.rvBreakIn).isEnabled());
        assertFalse(view(R.id.rvBreakOut).isEnabled());
    }

    @Test
    public void faqsListTheCampaignsFaqsAndSayWhenThereAreNone() {
        start();
        open(R.id.nav_faqs);
        // The badge counts the current campaign's FAQs.
        assertEquals("3 FAQs", text(R.id.tvFaqCountBadge));
        assertEquals(3, rows(view(R.id.rvFaqs), R.id.tvObjectionQuestion).size());
        // Typing in the FAQ search narrows the list to questions containing the word.
        this.<EditText>view(R.id.edtSearchFaqs).setText("approval");
        assertEquals(List.of("How long does approval take?"), rows(view(R.id.rvFaqs), R.id.tvObjectionQuestion));

        prefs.putCampaignId("3"); // no FAQs: not a campaign of this user
        open(R.id.nav_faqs);
        // With no FAQs, the badge reads zero with a note, the empty layout shows and the list is
        // hidden.
        assertEquals("0 FAQs (Not Added)", text(R.id.tvFaqCountBadge));
        assertEquals(View.VISIBLE, view(R.id.layoutEmptyFaqs).getVisibility());
        assertEquals(View.GONE, view(R.id.rvFaqs).getVisibility());
    }

    // ---- rules ----

    @Test
    public void addProspectRefusesMissingNameCampaignAndBadMobile() {
        start();
        open(R.id.nav_add_prospect);
        // Toasts from opening the screen are cleared, so the null check near the end sees only
        // toasts from these clicks.
        ShadowToast.reset();
        EditText name = view(R.id.edtPname), mobile = view(R.id.edtPmono);
        Spinner campaign = view(R.id.spCampaign);
        View add = view(R.id.rvAdd);
        // Rules are checked in order: name first, then campaign, then mobile. Each click stops at
        // the first rule broken.
        add.performClick();
        assertEquals(context.getString(R.string.prospect_name), String.valueOf(name.getError()));

        name.setText("Ravi Kumar");
        add.performClick();
        // With a name but position 0 still selected, the campaign rule fails by toast, not by a
        // field error.
        assertEquals(context.getString(R.string.campaignlist), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // Position 2 picks the second campaign, leaving only the empty mobile to fail.
        campaign.setSelection(2);
        add.performClick();
        assertEquals(context.getString(R.string.pmono), String.valueOf(mobile.getError()));
        // Rejected examples: only five digits, ten characters with a dash, and digits mixed with
        // letters.
        for (String bad : new String[]{"98123", "98123-4567", "98123abcde"}) {
            // The error is cleared before each try, so the assertion sees the error set by this
            // click and not the one before.
            mobile.setError(null);
            mobile.setText(bad);
            add.performClick();
            assertEquals(bad, context.getString(R.string.pmono), String.valueOf(mobile.getError()));
        }
        settle();
        // No toast means no add went through, which the unchanged count of 3 also shows.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(fragment() instanceof AddProspectsFragment);
        assertEquals("Car Insurance (3)", items(campaign).get(2));
    }

    @Test
    public void addProspectWithAMobileAlreadyInTheCampaignStaysOnTheForm() {
        start();
        open(R.id.nav_add_prospect);
        this.<EditText>view(R.id.edtPname).setText("Meera J");
        this.<Spinner>view(R.id.spCampaign).setSelection(1);
        // This mobile already belongs to a prospect of the first campaign, the same one the search
        // test finds.
        this.<EditText>view(R.id.edtPmono).setText("9876543110");
        view(R.id.rvAdd).performClick();
        settle();
        // The toast names the mobile and the campaign. The form keeps the typed name.
        assertEquals("Mobile number 9876543110 is already in Home Loans", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment() instanceof AddProspectsFragment);
        assertEquals("Meera J", text(R.id.edtPname));
    }

    @Test
    public void supportRefusesAnEmptyQuery() {
        start();
        open(R.id.nav_support);
        ShadowToast.reset();
        EditText query = view(R.id.edtQuery);
        // An empty query and a spaces-only query both count as empty.
        for (String empty : new String[]{"", "   "}) {
            query.setError(null);
            query.setText(empty);
            view(R.id.rvSubmit).performClick();
            settle();
            assertEquals(context.getString(R.string.check_field), String.valueOf(query.getError()));
        }
        // No toast, and the form stays open: nothing was submitted.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(fragment() instanceof SupportFragment);
    }

    @Test
    public void breakButtonsComeBackOnANewDay() {
        // The stored break times carry a day long past, so opening the screen ignores them: labels
        // reset and both buttons are enabled.
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("date", "2000-01-01")
                .putString("breakin", "01:00 PM").putString("breakout", "01:30 PM").commit();
        start();
        open(R.id.nav_break);
        assertEquals("Break In", text(R.id.tcBreakIn));
        assertEquals("Break Out", text(R.id.tvBreakOut));
        assertTrue(view(R.id.rvBreakIn).isEnabled());
        assertTrue(view(R.id.rvBreakOut).isEnabled());
        // A new Break In is taken and stored for today.
        view(R.id.rvBreakIn).performClick();
        assertFalse(view(R.id.rvBreakIn).isEnabled());
        assertEquals(text(R.id.tcBreakIn), prefs.getBREAKIN());
    }

    // ---- failures ----

    @Test
    public void screensCloseTheirProgressDialogOnAnHttpError() {
        start();
        open(R.id.nav_statuswise);
        view(R.id.ivFilter).performClick();
        settle();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.spCallStatus)).setSelection(2);
        // The 500 status is set up after the filter opens and before Apply is pressed.
        serverAnswers(500, "{}");
        filter.findViewById(R.id.rvApply).performClick();
        settle();
        // The check is only that no progress dialog stays open, both after the failed apply and on
        // each screen opened next.
        assertFalse(progressShowing());
        for (int screen : new int[]{R.id.nav_statuswise, R.id.nav_search, R.id.nav_call_duration, R.id.nav_statistics}) {
            open(screen);
            // The toolbar title is the assertion message, naming the screen that failed.
            assertFalse(activity.toolbar.getTitle().toString(), progressShowing());
        }
    }

    @Test
    public void screensStayUsableWhenTheServerIsUnreachable() {
        start();
        serverUnreachable();
        open(R.id.nav_search);
        search("Meera");
        // With the server unreachable the lists are empty, and the search box still works on them.
        assertEquals(0, rows(view(R.id.recyclerView), R.id.tvName).size());
        open(R.id.nav_statuswise);
        search("Rahul");
        assertEquals(0, rows(view(R.id.recyclerView), R.id.tvName).size());
        view(R.id.ivFilter).performClick();
        settle();
        // The filter dialog opens with no progress dialog left showing, and Apply is then pressed
        // on it.
        assertFalse(progressShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rvApply).performClick();
        settle();

        open(R.id.nav_add_prospect);
        this.<EditText>view(R.id.edtPname).setText("Ravi Kumar");
        this.<EditText>view(R.id.edtPmono).setText("9812345678");
        view(R.id.rvAdd).performClick();
        // No campaign is picked here, so the add stops at the campaign rule with its toast.
        assertEquals(context.getString(R.string.campaignlist), ShadowToast.getTextOfLatestToast());

        open(R.id.nav_support);
        this.<EditText>view(R.id.edtQuery).setText("Please add a dark theme");
        view(R.id.rvSubmit).performClick();
        settle();
        assertFalse(progressShowing());
        // The failed submit ends with the wrong_credentials toast, and the support form stays
        // open.
        assertEquals(context.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment() instanceof SupportFragment);
    }

    @Test
    public void repliesReachingAScreenAlreadyLeftAreSkipped() {
        start();
        // The FAQ screen is the first one opened and left before its reply.
        leaveBeforeReply(() -> shadowOf(activity).clickMenuItem(R.id.nav_faqs));
        open(R.id.nav_home);
        serverAnswers(200, "{}"); // "{}": success 0
        // The home tile and each menu screen are opened and left for Break the same way. At the
        // end, no progress dialog may remain.
        leaveBeforeReply(() -> view(R.id.liPending).performClick());
        for (int screen : new int[]{R.id.nav_call_duration, R.id.nav_search, R.id.nav_statistics, R.id.nav_statuswise}) {
            leaveBeforeReply(() -> shadowOf(activity).clickMenuItem(screen));
        }
        assertFalse(progressShowing());
    }

    // ---- helpers ----

    /** Opens a screen and leaves it for Break before its replies are handled. */
    private void leaveBeforeReply(Runnable openScreen) {
        openScreen.run();
        // Committing the transaction now makes the opened screen exist before it is left.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Break replaces it, and the second commit finishes that switch before settle() runs.
        shadowOf(activity).clickMenuItem(R.id.nav_break);
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    private void start() {
        activity = startMain();
        // The preference helper is fetched after the activity starts, from the same context.
        prefs = PreferenceHelper.getInstance(context);
    }

    private void open(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        settle();
    }

    private Fragment fragment() {
        // The fragment currently in the main frame, used to see which screen a click led to.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Unchecked: the caller's target type decides the cast, so a wrong type fails at the call
        // site. An id not in the layout gives null.
        return (T) activity.findViewById(id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /**
     * Joins the texts of several views with | in the order of the ids, e.g.
     * dialed|answered|interested|confirmed.
     */
    private String texts(int... ids) {
        StringJoiner s = new StringJoiner("|");
        for (int id : ids) s.add(text(id));
        return s.toString();
    }

    private void search(String query) {
        // Setting the text is all a search does. The tests assert right after it, with no submit
        // or settle().
        this.<EditText>view(R.id.edtSearch).setText(query);
    }

    /** The call-duration row's date: the server's dd-MM-yyyy shown as yyyy-MM-dd. */
    private static String day(LocalDate date) {
        // LocalDate.toString() gives ISO yyyy-MM-dd.
        return date.toString();
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        // String.valueOf turns each item into text, including the prompt at position 0.
        for (int i = 0; i < spinner.getCount(); i++) out.add(String.valueOf(spinner.getItemAtPosition(i)));
        return out;
    }

    /** Binds each item of the list through its adapter and joins the given texts of each row with "|". */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list, int... ids) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each item gets its own new holder instead of reading laid-out children, so all items
            // are covered even without layout.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringJoiner row = new StringJoiner("|");
            // Every id must name a TextView in the row. getText is added as a CharSequence.
            for (int id : ids) row.add(((TextView) holder.itemView.findViewById(id)).getText());
            out.add(row.toString());
        }
        return out;
    }
}
