/*
 * Lists call history for the stored campaign and user, lets the user narrow it with a date and
 * call-status filter dialog, and searches the loaded list locally. onCreateView fetches the
 * unfiltered list. The filter dialog first loads status names and their parallel server values
 * into a spinner, and Apply sends the chosen date and the value at the selected spinner position.
 * Both the full load and the filter replace the adapter contents and originalList, so search
 * always runs over the latest server result. The dialog's views live in fields that are reassigned
 * each time the dialog opens.
 */
package com.app.suvidhaaapp.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.CallHistoryAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callHistory.DataItem;
import com.app.suvidhaaapp.models.callHistory.GetCallHistoryResponse;
import com.app.suvidhaaapp.models.statusList.GetStatusResponse;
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

public class CallHistoryFragment extends Fragment implements MainActivity.SearchableFragment {

    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    MainActivity mainActivity;
    CallHistoryAdapter callHistoryAdapter;
    TextView tvCDate, tvCampaign;
    /**
     * Opened from both the menu icon and the campaign label.
     */
    CampaignList campaignList;
    ImageView ivMenu, ivFilter;
    Spinner spCallStatus;
    /**
     * Holds the most recently opened filter dialog; applyFilter dismisses this one.
     */
    public Dialog dialog;
    /**
     * Status names shown in the spinner; statusPositionList holds, at the same index, the value
     * sent to the server for that name, so the two lists must stay in the same order.
     */
    private ArrayList<String> statusList = new ArrayList<>();
    private ArrayList<String> statusPositionList = new ArrayList<>();
    private com.app.suvidhaaapp.models.statusList.DataItem statusData;
    private boolean isStatus;
    /**
     * Same day-month-year shape as the default date written in showFilterDialog.
     */
    public String inputDate = "dd-MM-yyyy";
    private int selectedYear, selectedMonth, selectedDay;

    /**
     * Holds the last list from the server. Search filters this list rather than the adapter
     * contents, so a shorter query can match items again. It stays empty until a load succeeds.
     */
    private List<DataItem> originalList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_callhistory, container, false);
        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();
        campaignList = new CampaignList(getContext(), new CallHistoryFragment());
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        mainActivity.toolbar.setTitle("Call History");
        callHistoryAdapter = new CallHistoryAdapter(mainActivity);
        recyclerView.setAdapter(callHistoryAdapter);
        // The label reads name, then count in brackets: a campaign named Alpha with count 12 shows
        // "Alpha (12)". With no stored campaign id the layout's own text stays.
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");
        }
        // Loads the unfiltered list once the adapter is attached, so the reply has a list to fill.
        getHistoryList();
        return view;
    }

    /**
     * Binds only the fragment's own views; the date field and status spinner belong to the filter
     * dialog and are bound in showFilterDialog.
     */
    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvCampaign = view.findViewById(R.id.tvCampaign);
        ivMenu = view.findViewById(R.id.ivmenu);
        ivFilter = view.findViewById(R.id.ivFilter);
    }


    private void clickListener() {
        ivMenu.setOnClickListener(v -> {
            campaignList.showDialog();
        });

        tvCampaign.setOnClickListener(v -> {
            campaignList.showDialog();
        });

        ivFilter.setOnClickListener(v -> {
            showFilterDialog();
        });
    }

    //......Get CallStatusList......//
    private void getStatusList() {
        // Called each time the filter dialog opens, so the spinner is rebuilt from a fresh server
        // list for that dialog.
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetStatusResponse> statusListCall = apiInterface.statusList("status_list");
        statusListCall.enqueue(new Callback<GetStatusResponse>() {
            @Override
            public void onResponse(Call<GetStatusResponse> call, Response<GetStatusResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetStatusResponse statusResponse = response.body();
                    if (statusResponse.getSuccess() == 1) {
                        // The spinner and both lists come from the same response, which keeps
                        // spinner positions aligned with statusPositionList for applyFilter.
                        spCallStatus.setAdapter(mainActivity.getSpinnerAdapter(response.body().getStatusList()));
                        statusList = response.body().getStatusList();
                        statusPositionList = response.body().getStatusPositionList();
                    } else {
                        Toast.makeText(mainActivity, "" + statusResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(mainActivity, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetStatusResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    private void showFilterDialog() {
        // A new dialog is built on every tap, and tvCDate and spCallStatus are pointed at its
        // views, so applyFilter and the date picker always act on the latest dialog.
        dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.view_filter_callhistory);
        //noinspection ConstantConditions
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        RelativeLayout rvApply = dialog.findViewById(R.id.rvApply);
        tvCDate = dialog.findViewById(R.id.tvCDateTime);
        spCallStatus = dialog.findViewById(R.id.spCallStatus);
        // The request is asynchronous: until it returns the spinner is empty and Apply does
        // nothing.
        getStatusList();
        Calendar calendarFrom = Calendar.getInstance();
        int year = calendarFrom.get(Calendar.YEAR);
        int month = calendarFrom.get(Calendar.MONTH) + 1;
        int day = calendarFrom.get(Calendar.DAY_OF_MONTH);
        // Same default as in the duration screen: today's date with the zero-based month raised by
        // one, and day and month padded to two digits.
        String dateTime = String.format("%02d-%02d-%04d", day, month, year);
        tvCDate.setText(dateTime);
        tvCDate.setOnClickListener(v -> {
            showDatePicker();
        });
        spCallStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (statusData != null) {
                    if (!spCallStatus.getSelectedItem().toString().equals(statusData.getName())) {
                        if (!isStatus) {
                            for (int i = 0; i < statusList.size(); i++) {
                                String status = statusList.get(i);
                                if (status.equals(statusData.getName())) {
                                    spCallStatus.setSelection(i);
                                    isStatus = true;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rvApply.setOnClickListener(v -> {
            // Until the status list arrives the spinner has no position to send.
            if (spCallStatus.getSelectedItemPosition() >= 0) {
                applyFilter();
            }
        });

        dialog.show();
    }

    //......Get CallFilter......//
    private void applyFilter() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The status argument is the server value at the spinner's position, so position 2 sends
        // statusPositionList.get(2). The date is sent as shown in the dialog, along with the
        // stored user and campaign ids.
        Call<GetCallHistoryResponse> callHistoryFilterCall = apiInterface.callHistoryFilter(getString(R.string.call_history_filter),
                tvCDate.getText().toString(), preferenceHelper.getUserId(), preferenceHelper.getCampaignId(), statusPositionList.get(spCallStatus.getSelectedItemPosition()));
        callHistoryFilterCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                // The filter dialog is dismissed both on success and when the server reports
                // failure or an HTTP error. A network failure leaves it open.
                mainActivity.cancelProgressDialog();
                GetCallHistoryResponse callHistoryResponse = response.body();
                // This call checks the body for null instead of testing the HTTP status; Retrofit
                // gives a null body for an error reply, so that case shows the wrong_credentials
                // text.
                if (callHistoryResponse != null && callHistoryResponse.getSuccess() == 1) {
                    callHistoryAdapter.setCampaignDetailAdapter(response.body().getData());
                    // Search after filtering works over the filtered result, not the full history.
                    originalList = response.body().getData();
                    dialog.dismiss();
                } else {
                    Toast.makeText(mainActivity, callHistoryResponse != null ? callHistoryResponse.getMsg() : mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    //......Get CallHistory......//
    private void getHistoryList() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Scoped to the stored campaign id and user id from preferences.
        Call<GetCallHistoryResponse> callHistoryCall = apiInterface.callHistory(getString(R.string.call_history),
                preferenceHelper.getCampaignId(), preferenceHelper.getUserId());
        callHistoryCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    if (callHistoryResponse.getSuccess() == 1) {
                        callHistoryAdapter.setCampaignDetailAdapter(response.body().getData());
                        // Kept for search; only a successful load replaces it, so after an error
                        // the previous list stays searchable.
                        originalList = response.body().getData();
                    } else {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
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
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });

    }

    @Override
    public void onSearchQueryChanged(String s) {
        List<DataItem> temp = new ArrayList<>();
        for(DataItem d : originalList){
            if(d.getP_mobile_no().toLowerCase().contains(s)){
                temp.add(d);
            }else if(d.getProspectName().toLowerCase().contains(s) || d.getProspectName().toUpperCase().contains(s) || d.getProspectName().contains(s)){
                temp.add(d);
            }else if(d.getCallStatusName().toLowerCase().contains(s) || d.getCallStatusName().toUpperCase().contains(s) || d.getCallStatusName().contains(s)){
                temp.add(d);
            }
        }
        // Only the adapter changes, and originalList keeps the full list.
        callHistoryAdapter.setCampaignDetailAdapter(temp);
    }

    //DatePicker
    private void showDatePicker() {
        // The picker opens on today, not on the date in the field. The choice is written to the
        // dialog's date field with inputDate, and no request is made until Apply.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = inputDate;
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                tvCDate.setText(sdf.format(myCalendar.getTime()));
            }

        };
        new DatePickerDialog(mainActivity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

}
