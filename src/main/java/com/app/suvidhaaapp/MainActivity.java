/*
 * Builds the single screen that every menu choice draws into. onCreate wires the toolbar, the
 * notification icon and the shared search box, and shows the badge from preferences. It also
 * schedules the daily alarm and registers a call-state listener when READ_PHONE_STATE is already
 * granted. HomeFragment is shown only on a fresh start. Each menu item puts a new fragment into
 * frame_layout without a back-stack entry. Logout clears stored user data, opens LoginActivity and
 * finishes this activity. Search text reaches only the fragment in frame_layout at that moment,
 * and only if it implements SearchableFragment.
 */
package com.app.suvidhaaapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.Activity.BaseActivity;
import com.app.suvidhaaapp.Activity.LoginActivity;
import com.app.suvidhaaapp.Fragment.AddProspectsFragment;
import com.app.suvidhaaapp.Fragment.BreakFragment;
import com.app.suvidhaaapp.Fragment.CallDurationFragment;
import com.app.suvidhaaapp.Fragment.CallHistoryFragment;
import com.app.suvidhaaapp.Fragment.ConfirmLeadListFragment;
import com.app.suvidhaaapp.Fragment.FaqsFragment;
import com.app.suvidhaaapp.Fragment.FollowupLeadListFragment;
import com.app.suvidhaaapp.Fragment.FollowupListFragment;
import com.app.suvidhaaapp.Fragment.FreshProspectsFragment;
import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.Fragment.InterestedListFragment;
import com.app.suvidhaaapp.Fragment.NotificationFragment;
import com.app.suvidhaaapp.Fragment.ProspectStatisticsFragment;
import com.app.suvidhaaapp.Fragment.SearchProspectsFragment;
import com.app.suvidhaaapp.Fragment.StatuswiseProspectsFragment;
import com.app.suvidhaaapp.Fragment.SupportFragment;
import com.app.suvidhaaapp.Fragment.TemplatesFragment;
import com.app.suvidhaaapp.Other.CallStateListener;
import com.app.suvidhaaapp.Other.DailyAlarmHelper;

/**
 * Hosts every screen in frame_layout under one toolbar; its menu is the app's navigation and its
 * search box is passed on to the screen shown when that screen is a SearchableFragment.
 */
public class MainActivity extends BaseActivity {
    /**
     * Public so hosted fragments can set their own title, as TemplatesFragment does with
     * "Templates".
     */
    public Toolbar toolbar;
    // Utils.parseDateAndTime(value, outputDateTime, inputDateTime): server format in, display format out.
    public String inputDateTime = "yyyy-MM-dd HH:mm:ss";
    /**
     * Same pattern as the start-of-day time LoginActivity stores. For example, a server time part
     * of "14:05:00" is shown as "02:05 PM".
     */
    public String outputDateTime = "dd-MM-yyyy hh:mm aa";
    /**
     * Hidden when the stored badge is empty or "0", shown otherwise.
     */
    private TextView tvBadge;

    /**
     * Implemented by fragments that want the toolbar's search text. Fragments that don't implement
     * it simply receive nothing.
     */
    public interface SearchableFragment {
        void onSearchQueryChanged(String query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Marks the title as set, so the window title no longer overwrites the one each screen gives.
        getSupportActionBar().setTitle(R.string.app_name);
        tvBadge = findViewById(R.id.tvBadge);
        findViewById(R.id.ivNotification).setOnClickListener(v -> openFragment(new NotificationFragment()));
        ((EditText) findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The current fragment is looked up on every edit, so after a screen change the
                // text goes to the new screen without re-registering.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
                if (fragment instanceof SearchableFragment) {
                    ((SearchableFragment) fragment).onSearchQueryChanged(s.toString());
                }
            }
        });
        // Reads the badge once here. The method is public so it can be run again when the stored
        // count changes.
        updateNotificationBadge();
        // Runs on every onCreate, including recreation after a configuration change.
        DailyAlarmHelper.scheduleNextAlarm(this);
        // The permission is only checked, not requested. Without it no call-state listener is
        // registered, and a new listener is added on each onCreate.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        }
        // On recreation the fragment manager restores the shown fragment itself, so HomeFragment
        // is added only on the first creation.
        if (savedInstanceState == null) {
            openFragment(new HomeFragment());
        }
    }

    public void updateNotificationBadge() {
        String badge = preferenceHelper.getNotificationBadge();
        // Null, "" and "0" all hide the badge. The text is set in every case, so "3" is shown as
        // "3" whenever visible.
        boolean none = TextUtils.isEmpty(badge) || badge.equals("0");
        tvBadge.setVisibility(none ? View.GONE : View.VISIBLE);
        tvBadge.setText(badge);
    }

    private void openFragment(Fragment fragment) {
        // replace without addToBackStack: Back leaves the activity instead of returning to the
        // previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        // Each choice builds a fresh fragment, so state from an earlier visit to the same screen
        // is not kept.
        switch (item.getItemId()) {
            case R.id.nav_home: fragment = new HomeFragment(); break;
            case R.id.nav_fresh: fragment = new FreshProspectsFragment(); break;
            case R.id.nav_followups: fragment = new FollowupListFragment(); break;
            case R.id.nav_followup_calls: fragment = new FollowupLeadListFragment(); break;
            case R.id.nav_interested: fragment = new InterestedListFragment(); break;
            case R.id.nav_confirm: fragment = new ConfirmLeadListFragment(); break;
            case R.id.nav_call_history: fragment = new CallHistoryFragment(); break;
            case R.id.nav_call_duration: fragment = new CallDurationFragment(); break;
            case R.id.nav_statistics: fragment = new ProspectStatisticsFragment(); break;
            case R.id.nav_search: fragment = new SearchProspectsFragment(); break;
            case R.id.nav_statuswise: fragment = new StatuswiseProspectsFragment(); break;
            case R.id.nav_add_prospect: fragment = new AddProspectsFragment(); break;
            case R.id.nav_break: fragment = new BreakFragment(); break;
            case R.id.nav_support: fragment = new SupportFragment(); break;
            case R.id.nav_faqs: fragment = new FaqsFragment(); break;
            case R.id.nav_templates: fragment = new TemplatesFragment(); break;
            case R.id.nav_notification: fragment = new NotificationFragment(); break;
            // Returns before openFragment, since the activity is finishing and no screen should be
            // added.
            case R.id.nav_logout:
                preferenceHelper.clearUserData();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return true;
            // Ids not listed here, such as those added by the framework, are left to the
            // superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
        openFragment(fragment);
        return true;
    }
}
