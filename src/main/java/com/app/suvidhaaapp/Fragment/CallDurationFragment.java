/*
 * Shows call-duration records for the stored user between a from date and a to date, both of which
 * start as today. onCreateView binds the views, attaches the date listeners, sets up the adapter
 * and writes today into both date fields before it requests data, because the request reads its
 * range from those fields. Picking either date rewrites that field and repeats the request with
 * both current values. Each successful response replaces the adapter contents.
 */
package com.app.suvidhaaapp.Fragment;

import android.app.DatePickerDialog;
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

import com.app.suvidhaaapp.Adapter.CallDurationAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callDuration.GetCallDurationResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallDurationFragment extends Fragment {

    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    MainActivity mainActivity;
    TextView tvFDate, tvTDate;
    CallDurationAdapter callDurationAdapter;
    /**
     * Pattern for dates chosen in the picker; it gives the same day-month-year shape as the
     * default written in onCreateView, so the server receives one format either way.
     */
    public String inputDate = "dd-MM-yyyy";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_call_duration, container, false);
        intView(view);
        clickListener();
        // The host must be MainActivity, because its toolbar, progress dialog and badge are used
        // throughout this fragment.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Call Duration");
        callDurationAdapter = new CallDurationAdapter(mainActivity);
        recyclerView.setAdapter(callDurationAdapter);
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }

        // Calendar.MONTH is zero-based, hence the +1 below; day 5 of month index 2 formats as
        // 05-03 followed by the four-digit year.
        Calendar calendarFrom = Calendar.getInstance();
        int year = calendarFrom.get(Calendar.YEAR);
        int month = calendarFrom.get(Calendar.MONTH) + 1;
        int day = calendarFrom.get(Calendar.DAY_OF_MONTH);
        String date = String.format("%02d-%02d-%04d", day, month, year);
        tvFDate.setText(date);
        tvTDate.setText(date);
        // Runs only after both fields hold today's date, because the request takes its range from
        // the text views.
        getCallDuration();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        tvFDate = view.findViewById(R.id.tvFDate);
        tvTDate = view.findViewById(R.id.tvTDate);
        recyclerView = view.findViewById(R.id.recyclerView);
    }


    private void clickListener() {
        tvFDate.setOnClickListener(v -> {
            showDatePicker(tvFDate);
        });

        tvTDate.setOnClickListener(v -> {
            showDatePicker(tvTDate);
        });

    }


    //......Get CallDuration......//
    private void getCallDuration() {
        // Each response path below closes this dialog again, including a network failure in
        // onFailure.
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the action name from resources, the stored user id, and the from and to dates
        // exactly as they appear in the two fields.
        Call<GetCallDurationResponse> callDurationCall = apiInterface.callDuration(getString(R.string.call_duration),
                preferenceHelper.getUserId(), tvFDate.getText().toString(), tvTDate.getText().toString());
        callDurationCall.enqueue(new Callback<GetCallDurationResponse>() {
            @Override
            public void onResponse(Call<GetCallDurationResponse> call, Response<GetCallDurationResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetCallDurationResponse callDurationResponse = response.body();
                    if (callDurationResponse.getSuccess() == 1) {
                        callDurationAdapter.setCampaignDetailAdapter(response.body().getData());
                    } else if (getContext() != null) {
                        Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCallDurationResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });

    }


    /**
     * The picker opens on today's date rather than on the date already in the field; the chosen
     * date is formatted with inputDate into the given field, and a new request is made with both
     * fields.
     */
    private void showDatePicker(TextView tvDate) {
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
                tvDate.setText(sdf.format(myCalendar.getTime()));
                getCallDuration();
            }

        };
        new DatePickerDialog(mainActivity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

}
