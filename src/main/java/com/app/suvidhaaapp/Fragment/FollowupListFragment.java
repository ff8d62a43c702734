/*
 * Shows the user's follow-ups and lets them narrow the list by a date and a time, with the host
 * activity's search applied to whatever was last loaded. On creation it sets the date and time
 * labels to the current moment and loads the full list. Picking a date or a time rewrites that
 * label and at once calls the filter endpoint with the text of both labels. The labels are
 * therefore the shared state between the pickers and the request. A successful result from either
 * request replaces the adapter data and originalList, and searches filter originalList into a new
 * list.
 */
package com.app.suvidhaaapp.Fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.FollowupListAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.followuplist.DataItem;
import com.app.suvidhaaapp.models.followuplist.GetFollouplistResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowupListFragment extends Fragment implements MainActivity.SearchableFragment {

    /**
     * This is the pattern the date picker writes into tvCDate; the initial date built in
     * onCreateView follows the same day-month-year layout.
     */
    public String inputDate = "dd-MM-yyyy";

    PreferenceHelper preferenceHelper;
    MainActivity mainActivity;
    FollowupListAdapter followupListAdapter;
    RecyclerView recyclerView;
    TextView tvCDate, tvCTime;
    /**
     * This holds the last successful result from either the full-list request or the filter
     * request, and searches read only from it.
     */
    private List<DataItem> originalList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_followuplist, container, false);
        intView(view);
        clickListener();

        // The host is cast to MainActivity and used for the toolbar, the badge, the adapter, both
        // pickers and the progress dialog.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Follow ups");
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        followupListAdapter = new FollowupListAdapter(mainActivity);
        recyclerView.setAdapter(followupListAdapter);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added for display; March is 2 in Calendar and
        // is shown as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.HOUR is the 12-hour field (0 to 11) and is read together with AM_PM below.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int amPm = calendar.get(Calendar.AM_PM); // 0 = AM, 1 = PM

        // Format the Date string (DD-MM-YYYY)
        String date = String.format("%02d-%02d-%04d", day, month, year);
        tvCDate.setText(date);

        // Format the Time string (HH:MM AM/PM)
        String amPmText = (amPm == Calendar.AM) ? "AM" : "PM";

        // Calendar.HOUR is 0 at twelve o'clock; display it as 12.
        int displayHour = (hour == 0) ? 12 : hour;

        // For example, hour 0 with minute 7 in the afternoon is shown as "12:07 PM", the same
        // format that showTimePicker writes.
        String time = String.format("%02d:%02d %s", displayHour, minute, amPmText);
        tvCTime.setText(time);

        // Only the unfiltered list is fetched at start; the filter endpoint runs only after a
        // picker choice.
        getFollowupList();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvCDate = view.findViewById(R.id.tvCDate);
        tvCTime = view.findViewById(R.id.tvCTime);
    }

    private void clickListener() {
        tvCDate.setOnClickListener(view -> {
            showDatePicker();
        });
        tvCTime.setOnClickListener(view -> {
            showTimePicker();
        });


    }

    /**
     * The labels are sent exactly as shown (date as dd-MM-yyyy, time as hh:mm AM/PM) together with
     * the user id; no campaign id is sent with this request.
     */
    private void getFollowupFilter() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetFollouplistResponse> followupFilterCall = apiInterface.followupFilter(getString(R.string.followup_filter), tvCDate.getText().toString(), tvCTime.getText().toString(), preferenceHelper.getUserId());

        followupFilterCall.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetFollouplistResponse followupListResponse = response.body();
                    // On success the list is shown and also kept as originalList for searching. A
                    // non-success reply leaves the previous list in place.
                    if (followupListResponse.getSuccess() == 1) {
                        followupListAdapter.setCampaignDetailAdapter(response.body().getData());
                        originalList = response.body().getData();
                    } else {
                        // The context check skips the toast when the fragment is no longer
                        // attached.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });

    }

    private void showDatePicker() {
        // The picker opens on the current date, not on the date shown in the label.
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYaer, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged,
                // and the formatter turns it back into a one-based month. Locale.US keeps the
                // digits ASCII.
                myCalendar.set(Calendar.MONTH, monthOfYaer);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = inputDate;
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                tvCDate.setText(sdf.format(myCalendar.getTime()));
                // Every date choice sends a filter request at once, using the time label as it
                // currently stands.
                getFollowupFilter();
            }
        };
        new DatePickerDialog(mainActivity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimePicker() {

        // The dialog opens at 12:00 in 12-hour mode, but the callback still receives the hour as 0
        // to 23.
        TimePickerDialog timePickerDialog = new TimePickerDialog(mainActivity, (view, hour, minute) -> {
            String amPm;
            int formattedHour;
            // Hour 0 becomes 12 AM, 9 stays 9 AM, 12 stays 12 PM and 15 becomes 3 PM, which
            // matches the label format set in onCreateView.
            if (hour >= 12) {
                amPm = "PM";
                formattedHour = (hour == 12) ? 12 : hour - 12;
            } else {
                amPm = "AM";
                formattedHour = (hour == 0) ? 12 : hour;
            }
            String time = String.format("%02d:%02d %s", formattedHour, minute, amPm);
            tvCTime.setText(time);
            getFollowupFilter();
        }, 12, 0, false);
        timePickerDialog.show();
    }

    /**
     * The full follow-up list is requested by user id only, with no date, time or campaign.
     */
    private void getFollowupList() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetFollouplistResponse> followupListCall = apiInterface.followupList(getString(R.string.take_followup_list), preferenceHelper.getUserId());

        followupListCall.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetFollouplistResponse followupListResponse = response.body();
                    if (followupListResponse.getSuccess() == 1) {
                        followupListAdapter.setCampaignDetailAdapter(response.body().getData());
                        originalList = response.body().getData();
                    } else {
                        if (getContext() != null) {
                            // Appending "" means a null message appears as the text "null" rather
                            // than being passed on as null.
                            Toast.makeText(getContext(), followupListResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                // A network failure logs, closes the dialog and leaves the current list and
                // originalList as they were.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();

            }
        });
    }

    /**
     * The matching rules are the mobile number in lower case, then the prospect name, then the
     * call status, with the name and status tried in lower, upper and stored case. The query is
     * used as given, so "ra" matches "Ravi" and an empty query returns every item.
     */
    @Override
    public void onSearchQueryChanged(String text) {
        // Nothing loaded yet to search in
        if (originalList == null) {
            return;
        }
        // The filter builds a new list, so originalList stays intact between queries.
        List<DataItem> temp = new ArrayList<>();
        for (DataItem d : originalList) {
            if (d.getPMobileNo().toLowerCase().contains(text)) {
                temp.add(d);
            } else if (d.getProspectName().toLowerCase().contains(text) || d.getProspectName().toUpperCase().contains(text) || d.getProspectName().contains(text)) {
                temp.add(d);

            } else if (d.getCallStatusName().toLowerCase().contains(text) || d.getCallStatusName().toUpperCase().contains(text) || d.getCallStatusName().contains(text)) {
                temp.add(d);

            }
        }
        //update recyclerview
        followupListAdapter.setCampaignDetailAdapter(temp);
    }

}
