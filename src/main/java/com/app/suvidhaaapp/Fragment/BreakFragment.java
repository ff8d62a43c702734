/*
 * Records one break-in and one break-out time per day. Tapping a button stamps the current time on
 * its label, disables and dims it, and saves the time both in the "MyPrefs" store with today's
 * date and through PreferenceHelper. When the view is created, a stored date equal to today
 * restores the saved labels and disabled buttons; any other date resets both buttons and clears
 * the stored keys.
 */
package com.app.suvidhaaapp.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BreakFragment extends Fragment {

    MainActivity mainActivity;
    PreferenceHelper preferenceHelper;
    RelativeLayout rvBreakIn, rvBreakOut;
    TextView tvBreakIn, tvBreakOut;

    /**
     * "MyPrefs" store holding the "breakin" and "breakout" times and the "date" they were saved
     * on.
     */
    private SharedPreferences prefs;
    Calendar calendar;
    String amPmText, currentDate, dateTime, savedDate;
    int hour, minute, am_pm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_break, container, false);
        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Break Time");
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge(); // Update badge
        }
        // Runs after intView so prefs and the views exist before state is restored.
        checkAndRestoreButtonStates();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        rvBreakIn = view.findViewById(R.id.rvBreakIn);
        rvBreakOut = view.findViewById(R.id.rvBreakOut);
        tvBreakIn = view.findViewById(R.id.tcBreakIn);
        tvBreakOut = view.findViewById(R.id.tvBreakOut);
        prefs = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private void clickListener() {
        // Each button can be used once per day: it stays disabled until a new date causes the
        // reset branch.
        rvBreakIn.setOnClickListener(view -> {
            String currentTime = getCurrentTime();
            tvBreakIn.setText(currentTime);
            rvBreakIn.setEnabled(false);
            rvBreakIn.setAlpha(0.5f);
            saveButtonState("breakin", currentTime);
            preferenceHelper.putBreakIn(currentTime);
        });

        rvBreakOut.setOnClickListener(view -> {
            String currentTime = getCurrentTime();
            tvBreakOut.setText(currentTime);
            rvBreakOut.setEnabled(false);
            rvBreakOut.setAlpha(0.5f);
            saveButtonState("breakout", currentTime);
            preferenceHelper.putBreakOut(currentTime);
        });
    }

    /**
     * Twelve-hour time with an AM/PM marker, such as "02:05 PM"; the marker follows the device
     * locale.
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        return sdf.format(new Date());
    }

    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Writes the time under its key and overwrites "date" with today, so both times share one
     * stored date.
     */
    private void saveButtonState(String key, String time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, time);
        editor.putString("date", getCurrentDate());
        editor.apply();
    }

    private void checkAndRestoreButtonStates() {
        // A missing date reads as "", which never equals today, so a first run takes the reset
        // branch.
        String savedDate = prefs.getString("date", "");
        String today = getCurrentDate();

        // Dates compare as "yyyy-MM-dd" strings, so any other calendar day counts as a new day.
        if (savedDate.equals(today)) {
            String breakInTime = prefs.getString("breakin", null);
            if (breakInTime != null) {
                tvBreakIn.setText(breakInTime);
                rvBreakIn.setEnabled(false);
                rvBreakIn.setAlpha(0.5f);
            }

            String breakOutTime = prefs.getString("breakout", null);
            if (breakOutTime != null) {
                tvBreakOut.setText(breakOutTime);
                rvBreakOut.setEnabled(false);
                rvBreakOut.setAlpha(0.5f);
            }
        } else {
            // On a new day the labels return to their default text and both buttons are enabled
            // again.
            tvBreakIn.setText("Break In");
            rvBreakIn.setEnabled(true);

            tvBreakOut.setText("Break Out");
            rvBreakOut.setEnabled(true);

            // Removes the previous day's keys so a later restore on the same day starts from
            // nothing stored.
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("breakin");
            editor.remove("breakout");
            editor.remove("date");
            editor.apply();
        }
    }
}
