/*
 * Shows the details of a call that just ended and collects its outcome: a status, an optional
 * follow-up with its date and time, and remarks, which the user can also dictate or hear read
 * aloud. onCreate reads the call's duration and start time from the Intent and the contact from
 * the "call_prefs" preferences. It then starts requests for follow-up options, campaigns, campaign
 * settings and FAQs, whose callbacks later fill the spinners and cached fields. The status names
 * and their codes come as two index-aligned lists; status code "7" enables the follow-up spinner,
 * and follow-up code "7" shows the custom date row. On save, a call from the home flow is appended
 * to a stored CallData queue and synced, while any other call is posted alone.
 */
package com.app.suvidhaaapp.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.SalesPitchAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.MyApp;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.CallData;
import com.app.suvidhaaapp.models.CallViewModel;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.models.campaignList.CampaignListResponse;
import com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsData;
import com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsResponse;
import com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse;
import com.app.suvidhaaapp.models.faqs.FaqItem;
import com.app.suvidhaaapp.models.followup.DataItem;
import com.app.suvidhaaapp.models.followup.GetfollowupResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so the save button and the follow-up date row share onClick,
 * which switches on the view id; the other buttons use lambdas set in setListeners.
 */
public class CallDisconnectedActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvName, tvMobileNo, tvCallDuration, tvDateTime, tvCDateTime;
    private Spinner spFollowup, spCallStatus;
    private EditText edtRemarks;
    private RelativeLayout rvSave;
    /**
     * Queue of CallData rows loaded from PreferenceHelper in onCreate; the home-flow save appends
     * to it and writes the whole list back before syncing.
     */
    List<CallData> callDataList;
    /**
     * Hold the values picked in showDatePicker and showTimePicker; selectedMonth stays 0-based as
     * the DatePickerDialog gives it, and selectedHour is rewritten to a 12-hour value.
     */
    private int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
    private DataItem followupData;
    MyApp app;
    String phone,name,carName,email,address,city,home;
    private TextView tvCarName,tvEmail,tvAddress,tvCity;
    private com.app.suvidhaaapp.models.statusList.DataItem statusData;
    /**
     * Each flag stops its spinner listener from restoring the preselected item more than once, so
     * after the first restore the user's own choice stands.
     */
    private boolean isfollowup,isStatus;
    /**
     * Index-aligned lists read from PreferenceHelper in onCreate; entry 0 of each describes the
     * same queued contact, so the save path removes index 0 from all ten together to keep them
     * aligned.
     */
    ArrayList<String> savedNumbers;
    ArrayList<String> nameList;
    ArrayList<String>idList;
    ArrayList<String>statuslist;
    ArrayList<String>emailList;
    ArrayList<String>addresslist;
    ArrayList<String>citylist;
    ArrayList<String>datelist;
    ArrayList<String>carlist;
    ArrayList<String>repeatlist;
    /**
     * Set once in onCreate from the Intent extras and sent unchanged with every save, queued or
     * direct.
     */
    String durationFormatted,startTimeStr,endTimeStr;
    private TextView tvtitledate;
    /**
     * Either "Busy" or "Talk Over", chosen in onCreate from the formatted duration.
     */
    String calltype;
    private CallViewModel callViewModel;
    String formattedDate;
    String contact_id;
    private RelativeLayout btnSendWhatsApp;
    private RelativeLayout btnSalesPitch;
    private View btnSpeakerRemarks;
    private View btnMicRemarks;
    /**
     * Request code that onActivityResult matches to pick out the speech recognizer's result.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 2002;
    /**
     * Created in findViewById and released in onDestroy; its language is set only once the engine
     * reports that it started without error.
     */
    private TextToSpeech textToSpeech;
    /**
     * Filled by the FAQ prefetch in fetchCampaignSettingsAndFaqs or by the sheet's own request;
     * the sales-pitch sheet uses it directly whenever it is not empty.
     */
    private List<FaqItem> cachedFaqList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_call_disconnected);
        // Pads the root view by the system bar insets so that, with edge-to-edge drawing on, no
        // content sits under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Views must be bound before setListeners and before the network calls, whose callbacks
        // write to the spinners; the four requests below run asynchronously and their callbacks
        // arrive in no fixed order, after onCreate returns.
        findViewById();
        setListeners();
        getFollowupList();
        getCampaignList();
        fetchCampaignSettingsAndFaqs();
        callDataList = PreferenceHelper.getCallDataList(getApplicationContext());
        callViewModel = new ViewModelProvider(this).get(CallViewModel.class);

        app = (MyApp) getApplicationContext();

        // duration is read as seconds and date as the start time in epoch milliseconds; both
        // default to 0 when the extra is absent.
        int callDuration = getIntent().getIntExtra("duration", 0);
        long startTimeMillis = getIntent().getLongExtra("date", 0);
        formattedDate = DateFormat.format("dd-MM-yyyy, hh:mm a", new Date(startTimeMillis)).toString();
        // For example a duration of 125 gives minutes 2 and seconds 5, so durationFormatted
        // becomes "02:05".
        int minutes = callDuration / 60;
        int seconds = callDuration % 60;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());
        // The end time is the start plus the duration in milliseconds, so a 125 second call
        // starting at 10:00:00 AM gets the end text 10:02:05 AM.
        long endTimeMillis = startTimeMillis + (callDuration * 1000);

         startTimeStr = sdf.format(new Date(startTimeMillis));
         endTimeStr = sdf.format(new Date(endTimeMillis));
         durationFormatted = String.format("%02d:%02d", minutes, seconds);
        tvCallDuration.setText("Duration - " +durationFormatted);
        tvDateTime.setText("Date - Time : " + startTimeStr);
        // For a non-negative duration only a value of 0 seconds formats as "00:00", so only a
        // zero-length call is marked Busy.
        if (durationFormatted.equals("00:00")) {
             calltype = "Busy";
        } else {
            calltype = "Talk Over";
        }
        // The contact details come from "call_prefs" rather than from the Intent; name and the
        // address fields default to null, which the string concatenations below show as the text
        // "null", while mobile and contact_id fall back to "N/A".
        SharedPreferences prefs = getSharedPreferences("call_prefs", MODE_PRIVATE);
          name = prefs.getString("name", null);
          contact_id = prefs.getString("contact_id", "N/A");
          phone = prefs.getString("mobile", "N/A");
          carName = prefs.getString("carname", null);
          email = prefs.getString("email", null);
          address = prefs.getString("address", null);
          city = prefs.getString("city", null);
          // home decides the save path in onClick: only the exact value "home" sends the call
          // through the stored queue.
          home =prefs.getString("home",null);
        tvName.setText( ""+name);
        tvMobileNo.setText( ""+phone);
        tvCarName.setText( ""+carName);
        tvEmail.setText(""+email);
        tvAddress.setText(""+address);
        tvCity.setText(""+city);

         savedNumbers = PreferenceHelper.getPhoneList(this);
         nameList = PreferenceHelper.getNameList(this);
         statuslist = PreferenceHelper.getStatusList(this);
         idList = PreferenceHelper.getIDList(this);
         emailList = PreferenceHelper.getEmailList(this);
         addresslist = PreferenceHelper.getAddressList(this);
         citylist = PreferenceHelper.getCityList(this);
         datelist = PreferenceHelper.getDateList(this);
         carlist = PreferenceHelper.getCarList(this);
         repeatlist = PreferenceHelper.getRepeatList(this);

        // Retrieve the list from SharedPreferences
        List<CallData> storedList = PreferenceHelper.getCallDataList(getApplicationContext());
        Log.e("l","StoredList : "+storedList.toString());
        // Status names and their codes are stored as two JSON arrays in "MySavedList"; Gson turns
        // each back into a list of strings, and a missing key gives null, in which case the status
        // spinner gets no adapter.
        SharedPreferences prefs1 = getSharedPreferences("MySavedList", MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonStatus = prefs1.getString("status_list", null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        // statusList and statusPositionList stay index-aligned: the spinner position picks both
        // the name shown and the code sent.
        statusList = gson.fromJson(jsonStatus, type);
        String jsonIds = prefs1.getString("status_position_list", null);
        statusPositionList = gson.fromJson(jsonIds, type);
        if (statusList != null) {
            spCallStatus.setAdapter(getSpinnerAdapter(statusList));
        }

    }

    /**
     * Parallel pairs: position i of a spinner shows the name at i in the first list and sends the
     * code at i in its Position list. These empty lists are replaced in onCreate for status and in
     * getFollowupList's callback for follow-up.
     */
    private ArrayList<String> statusList = new ArrayList<>();
    private ArrayList<String> statusPositionList = new ArrayList<>();
    private ArrayList<String> followupList = new ArrayList<>();
    private ArrayList<String> followupPositionList = new ArrayList<>();
    /**
     * Besides binding views, starts the text-to-speech engine, disables the follow-up spinner
     * until a status with code "7" is chosen, and stores the current time through
     * preferenceHelper.putEndDay.
     */
    @Override
    public void findViewById() {
        tvName = findViewById(R.id.tvName);
        tvMobileNo = findViewById(R.id.tvMobileNo);
        tvCallDuration = findViewById(R.id.tvCallDuaration);
        tvDateTime = findViewById(R.id.tvDateTime);
        tvCDateTime = findViewById(R.id.tvCDateTime);
        tvtitledate = findViewById(R.id.tvtitledate);
        edtRemarks = findViewById(R.id.edtRemarks);
        btnSpeakerRemarks = findViewById(R.id.btnSpeakerRemarks);
        btnMicRemarks = findViewById(R.id.btnMicRemarks);
        
        try {
            // The listener reads the textToSpeech field, which is assigned only once the
            // constructor returns, hence the null check; an exception while creating the engine
            // leaves the field null, and the speak button then does nothing after its empty-text
            // check.
            textToSpeech = new TextToSpeech(this, status -> {
                if (status != TextToSpeech.ERROR && textToSpeech != null) {
                    textToSpeech.setLanguage(Locale.getDefault());
                }
            });
        } catch (Exception ignored) {
        }
        
        spFollowup = findViewById(R.id.spFollowup);
        spCallStatus = findViewById(R.id.spCallStatus);
        rvSave = findViewById(R.id.rvSave);
        btnSendWhatsApp = findViewById(R.id.btnSendWhatsApp);
        btnSalesPitch = findViewById(R.id.btnSalesPitch);
        tvCarName = findViewById(R.id.tvCarName);
        tvEmail = findViewById(R.id.tvEmail);
        tvAddress = findViewById(R.id.tvAddress);
        tvCity = findViewById(R.id.tvCity);
        // Starts disabled; the status listener enables it at full opacity only for status code
        // "7".
        spFollowup.setEnabled(false);
        // Get the current date and time
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String amPm;
        // Calendar.HOUR runs 0 to 11, so 0 is printed as 12; for example 00:30 formats as "12:30
        // AM" and 13:05 as "01:05 PM", with the date first as day-month-year.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int ampm = calendar.get(Calendar.AM_PM);

        // Convert 0 (AM) and 1 (PM) to "AM" and "PM"
        amPm = (ampm == Calendar.AM) ? "AM" : "PM";
        String endDayTime = String.format("%02d-%02d-%04d %02d:%02d %s",
                day, month, year, (hour == 0 ? 12 : hour), minute, amPm);

        // putEndDay receives a string in the form DD-MM-YYYY HH:MM AM/PM, taken when the views are
        // bound during onCreate.
        preferenceHelper.putEndDay(endDayTime);
    }

    @Override
    public void setListeners() {
        rvSave.setOnClickListener(this);
        tvCDateTime.setOnClickListener(this);
        // Each optional button is wired only when its view exists in the layout, since
        // findViewById returns null otherwise.
        if (btnSpeakerRemarks != null) btnSpeakerRemarks.setOnClickListener(v -> speakRemarksText());
        if (btnMicRemarks != null) btnMicRemarks.setOnClickListener(v -> startVoiceTyping());
        if (btnSendWhatsApp != null) btnSendWhatsApp.setOnClickListener(v -> sendWhatsAppPitch());
        if (btnSalesPitch != null) btnSalesPitch.setOnClickListener(v -> showSalesPitchSheet());
        // Runs on every selection, including the one the spinner reports after it gets its
        // adapter, and each time enables or dims the follow-up spinner from the code of the
        // selected status.
        spCallStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When a preselected status is set and the current choice differs, the first pass
                // moves the spinner to the item with the matching name and sets isStatus, so later
                // selections are left as the user makes them.
                if (statusData != null) {
                    String selectedName = spCallStatus.getSelectedItem().toString();
                    if (!selectedName.equals(statusData.getName())) {
                        if (!isStatus) {
                            for (int i = 0; i < statusList.size(); i++) {
                                if (statusList.get(i).equals(statusData.getName())) {
                                    spCallStatus.setSelection(i);
                                    isStatus = true;
                                }
                            }
                        }
                    }
                }
                // The status code, not the position, decides: code "7" enables the follow-up
                // spinner at full opacity, any other code disables it at half opacity.
                String posStr = statusPositionList.get(spCallStatus.getSelectedItemPosition());
                if (posStr.equals("7")) {
                    spFollowup.setEnabled(true);
                    spFollowup.setAlpha(1.0f);
                } else {
                    spFollowup.setEnabled(false);
                    spFollowup.setAlpha(0.5f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Mirrors the status listener: it restores the preselected follow-up once, then shows the
        // custom date-and-time row only for follow-up code "7" and hides it for every other code.
        spFollowup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (followupData != null) {
                    String selectedName = spFollowup.getSelectedItem().toString();
                    if (!selectedName.equals(followupData.getName())) {
                        if (!isfollowup) {
                            for (int i = 0; i < followupList.size(); i++) {
                                if (followupList.get(i).equals(followupData.getName())) {
                                    spFollowup.setSelection(i);
                                    isfollowup = true;
                                }
                            }
                        }
                    }
                }
                // followupPositionList is indexed by the selected position, so it has to be filled
                // in step with followupList, as getFollowupList does.
                String followupCode = followupPositionList.get(spFollowup.getSelectedItemPosition());
                if (followupCode.equals("7")) {
                    // The row is only shown here; the value it holds comes from tapping
                    // tvCDateTime, which opens showDatePicker through onClick.
                    tvtitledate.setVisibility(View.VISIBLE);
                    tvCDateTime.setVisibility(View.VISIBLE);
                    Toast.makeText(CallDisconnectedActivity.this, "custom", Toast.LENGTH_SHORT).show();
                } else {
                    tvtitledate.setVisibility(View.GONE);
                    tvCDateTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Remarks are checked first, so an empty remark reports only that error; position 0 of the
     * status spinner counts as no status chosen. Both errors are shown on the remarks field.
     */
    @Override
    protected boolean isValidate() {
        boolean flag = true;
        if (TextUtils.isEmpty(edtRemarks.getText().toString().trim())) {
            flag = false;
            edtRemarks.setError("Enter Remarks");
        } else if (spCallStatus.getSelectedItemPosition() == 0) {
            flag = false;
            edtRemarks.setError("please select status");
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rvSave:
                String followupposition;

                // getSelectedItemPosition returns -1 when nothing is selected, and the follow-up
                // list stays empty until its request answers, so both cases send an empty
                // follow-up code instead of indexing out of range.
                int pos = spFollowup.getSelectedItemPosition();
                if (pos == -1 || pos >= followupPositionList.size()) {
                    followupposition = "";
                    Log.e("Followup", "Invalid spinner position: " + pos);
                } else {
                    followupposition = followupPositionList.get(pos);
                }
                if (isValidate()) {
                    // Only a call started from the home flow goes through the stored queue; any
                    // other call is sent on its own by addCallDisconnected.
                    if ("home".equals(home)){
                        // The CallData fields follow the same order as the direct request's
                        // parameters: contact, status code, follow-up code, follow-up date text,
                        // start, end, remarks, duration and call type.
                        CallData callData = new CallData(
                                contact_id,
                                statusPositionList.get(spCallStatus.getSelectedItemPosition()),
                                followupposition,
                                tvCDateTime.getText().toString(),
                                startTimeStr, endTimeStr,
                                edtRemarks.getText().toString(),
                                durationFormatted,
                                calltype
                        );
                        // The row is appended and saved before any request, so it stays stored if
                        // the app closes before a sync answers.
                        callDataList.add(callData);
                        PreferenceHelper.saveCallDataList(getApplicationContext(), callDataList);
                        
                        // Sync the stored calls immediately in the background
                        addCallDisconnectedListSilent(callDataList);

                        rvSave.setEnabled(true);
                        rvSave.setAlpha(0.8f);

                        // An empty list of saved numbers means no queued contacts are left, so the
                        // stored queue is sent with a progress dialog; otherwise the head contact
                        // is dropped and the user goes back to MainActivity with showDialog true.
                        if (savedNumbers.isEmpty()) {
                            List<CallData> callDataitem = PreferenceHelper.getCallDataList(getApplicationContext());
                            addCallDisconnectedList(callDataitem);
                        } else {
                            if (savedNumbers!=null&& !savedNumbers.isEmpty()){
                                // The ten lists are trimmed together at index 0 so they stay
                                // aligned, then written back through savePhoneList.
                                savedNumbers.remove(0);
                                nameList.remove(0);
                                statuslist.remove(0);
                                idList.remove(0);
                                emailList.remove(0);
                                addresslist.remove(0);
                                citylist.remove(0);
                                datelist.remove(0);
                                carlist.remove(0);
                                repeatlist.remove(0);
                                // Save the updated lists back to SharedPreferences
                                preferenceHelper.savePhoneList(this, savedNumbers, nameList, statuslist, idList, emailList, addresslist, citylist, datelist, carlist, repeatlist);
                            }
                            // Posting to the main looper runs the navigation after this click
                            // handler returns; finish closes this screen so that back does not
                            // return to it.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                Intent intent = new Intent(CallDisconnectedActivity.this, MainActivity.class);
                                intent.putExtra("showDialog", true);
                                startActivity(intent);
                                finish();
                            });

                        }

                    }else {
                        addCallDisconnected(followupposition);
                    }

                }
                break;
            case R.id.tvCDateTime:
                showDatePicker();
                break;
        }
    }

    /**
     * Sends the whole queue as one JSON array. On success the sent rows leave the stored queue,
     * except those the server sends back in failed_inserts, and the user returns to MainActivity
     * with showDialog false. On failure the queue stays stored.
     */
    private void addCallDisconnectedList(List<CallData> callDataList) {
        // Two progress indicators are shown, one through openProgressDialog and a local
        // non-cancelable "Syncing data..." dialog; both callbacks close both of them.
        openProgressDialog();
        Gson gson = new Gson();
        // Gson serialises the whole list into one JSON array string, which goes out as a single
        // parameter alongside the action name taken from the string resource.
        String callDataJson = gson.toJson(callDataList);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Syncing data...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCallDisconnectResponse> callDisconnectListCall = service.CallDisconnectList(getString(R.string.disconnected_call_detail_hundred), callDataJson);
        callDisconnectListCall.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                progressDialog.dismiss();
                cancelProgressDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(CallDisconnectedActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    PreferenceHelper.saveUnsentCalls(getApplicationContext(), callDataList, response.body().getData());
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Intent intent = new Intent(CallDisconnectedActivity.this, MainActivity.class);
                        // showDialog is false here, after a completed sync, while the
                        // queued-contact path in onClick passes true.
                        intent.putExtra("showDialog", false);
                        startActivity(intent);
                        finish();
                    });
                } else {
                    Toast.makeText(CallDisconnectedActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                progressDialog.dismiss();
                cancelProgressDialog();
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }
    /**
     * This sync runs in the background and shows no UI. A null or empty list returns without a
     * request. Success takes the sent rows out of the stored queue, except those the server sends
     * back in failed_inserts, and failure leaves it stored so a later sync can send it.
     */
    private void addCallDisconnectedListSilent(List<CallData> dataList) {
        if (dataList == null || dataList.isEmpty()) return;
        Gson gson = new Gson();
        String jsonData = gson.toJson(dataList);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Uses a different endpoint and response class from addCallDisconnectedList, but the same
        // Gson-encoded list and the same saveUnsentCalls step on success.
        Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call = apiInterface.CallDisconnectListCopy(
                getString(R.string.disconnected_call_detail_hundred_copy),
                jsonData
        );
        call.enqueue(new Callback<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Response<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> response) {
                // A null body is skipped here, leaving the stored queue as it was.
                if (response.isSuccessful() && response.body() != null) {
                    PreferenceHelper.saveUnsentCalls(getApplicationContext(), dataList, response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Throwable t) {
                Log.e("CallDisconnected", "Background sync will retry on home screen: " + t.getMessage());
            }
        });
    }

    /**
     * Sends this one call's fields as separate parameters; nothing is written to the stored queue
     * on this path, so after a failed request the entry exists only in the form on screen.
     */
    private void addCallDisconnected(String followupposition) {
        openProgressDialog();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCallDisconnectResponse> callDisconnectCall = service.CallDisconnect(getString(R.string.disconnected_call_detail),
                contact_id,
                statusPositionList.get(spCallStatus.getSelectedItemPosition()),
                followupposition,
                tvCDateTime.getText().toString(),
                startTimeStr, endTimeStr,edtRemarks.getText().toString(),
                durationFormatted,
                calltype);
        callDisconnectCall.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                cancelProgressDialog();
                if (response.isSuccessful()) {
                    // finish closes the screen without starting MainActivity, so the user returns
                    // to whatever screen lies beneath it in the back stack.
                    Toast.makeText(CallDisconnectedActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CallDisconnectedActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                cancelProgressDialog();
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Fills the follow-up spinner and its two parallel lists from the "followup_list" request;
     * until it answers, followupPositionList is empty and the save path sends an empty follow-up
     * code.
     */
    private void getFollowupList() {
        openProgressDialog();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<GetfollowupResponse> followupListCall = service.followupList("followup_list");
        followupListCall.enqueue(new Callback<GetfollowupResponse>() {
            @Override
            public void onResponse(Call<GetfollowupResponse> call, Response<GetfollowupResponse> response) {
                if (response.isSuccessful()) {
                    cancelProgressDialog();
                    GetfollowupResponse followupResponse = response.body();
                    // A success value of 1 marks success; any other value shows the server's
                    // message and leaves the follow-up lists as they were.
                    if (followupResponse.getSuccess() == 1) {
                        spFollowup.setAdapter(getSpinnerAdapter(response.body().getfollowupList()));
                        followupList = response.body().getfollowupList();
                        followupPositionList = response.body().getFollowupPositionList();

                    } else {
                        try {
                            Toast.makeText(CallDisconnectedActivity.this, ""+followupResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    cancelProgressDialog();
                    Toast.makeText(CallDisconnectedActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetfollowupResponse> call, Throwable t) {
                cancelProgressDialog();
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Opens on today's date; the chosen values go to the selected fields and the time picker opens
     * next, so the follow-up text is written only after both dialogs are confirmed.
     */
    private void showDatePicker() {
        // Get the current date
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create the DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year1, monthOfYear, dayOfMonth) -> {
                    // Store selected date values
                    selectedYear = year1;
                    // monthOfYear is 0-based, which is why showTimePicker adds 1 when formatting.
                    selectedMonth = monthOfYear;
                    selectedDay = dayOfMonth;
                    showTimePicker();
                }, year, month, day);

        // Show DatePicker
        datePickerDialog.show();
    }

    private void showTimePicker() {
        // Create the TimePickerDialog
        int hour = 12;
        int minute = 0;
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                (view, hourOfDay, minute1) -> {
                    // Store selected time values
                    selectedHour = hourOfDay;
                    selectedMinute = minute1;

                    // Convert selected time into the 12-hour format with AM/PM
                    String amPm;
                    // Turns the 24-hour value into 12-hour form: 12 stays 12 PM, 13 to 23 lose 12,
                    // 0 becomes 12 AM and 1 to 11 stay AM; for example 0:15 becomes 12:15 AM and
                    // 18:40 becomes 06:40 PM.
                    if (selectedHour >= 12) {
                        amPm = "PM";
                        if (selectedHour != 12) {
                            selectedHour -= 12;
                        }
                    } else {
                        amPm = "AM";
                        if (selectedHour == 0) {
                            selectedHour = 12;
                        }
                    }

                    // Format the date and time as "DD-MM-YYYY HH:MM AM/PM"
                    String followupDateTime = String.format("%02d-%02d-%04d %02d:%02d %s",
                            selectedDay, selectedMonth + 1, selectedYear, selectedHour, selectedMinute, amPm);

                    // Display the selected date and time
                    tvCDateTime.setText(followupDateTime);
                }, hour, minute, false);

        // Show TimePicker
        timePickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Stores the id, name and contact count of the first campaign in the response; later requests,
     * such as the FAQ fetch, read the campaign id back from preferenceHelper.
     */
    private void getCampaignList() {
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<CampaignListResponse> campaignListCall = service.campaignList(
                "campaign_list",
                preferenceHelper.getUserId());

        campaignListCall.enqueue(new Callback<CampaignListResponse>() {
            @Override
            public void onResponse(Call<CampaignListResponse> call, Response<CampaignListResponse> response) {

                if (response.isSuccessful()) {
                    CampaignListResponse campaignListResponse = response.body();
                    // An empty data list takes the else branch and shows the server's message, so
                    // no campaign is stored.
                    if (campaignListResponse.getSuccess() == 1 && !response.body().getData().isEmpty()) {
                        preferenceHelper.putCampaignId(response.body().getData().get(0).getCampaignId());
                        preferenceHelper.putCampaignName(response.body().getData().get(0).getCampaignName());
                        preferenceHelper.putCampaignCount(response.body().getData().get(0).getContactCount());

                    } else {
                        try {
                            Toast.makeText(CallDisconnectedActivity.this, "" + campaignListResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<CampaignListResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }
    /**
     * Builds a message from a template and opens a wa.me link carrying it, which the system hands
     * to whichever app handles that URL.
     */
    private void sendWhatsAppPitch() {
        // The "N/A" check matches the default used when "call_prefs" has no mobile number.
        if (TextUtils.isEmpty(phone) || phone.equals("N/A")) {
            Toast.makeText(this, "No valid mobile number for WhatsApp", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // A stored template from the campaign settings wins and the built-in text is used when
        // none is stored. Placeholders in braces are swapped by plain string replacement, so every
        // occurrence is replaced and unknown placeholders stay as written.
        String template = preferenceHelper != null ? preferenceHelper.getWhatsAppTemplate() : "";
        if (TextUtils.isEmpty(template)) {
            template = "Hello {client_name}, thank you for speaking with us. Here are our product details: {brochure_link}. Best regards, {telecaller_name} - {company_name}";
        }
        
        String brochureUrl = preferenceHelper != null ? preferenceHelper.getBrochureUrl() : "";
        // Each value falls back to a fixed text when it is empty, and the client name also falls
        // back when it is "N/A".
        String clientName = (!TextUtils.isEmpty(name) && !name.equals("N/A")) ? name : "Sir/Madam";
        String callerName = (preferenceHelper != null && !TextUtils.isEmpty(preferenceHelper.getUsername())) ? preferenceHelper.getUsername() : "Sales Team";
        String companyName = (preferenceHelper != null && !TextUtils.isEmpty(preferenceHelper.getCompanyName())) ? preferenceHelper.getCompanyName() : "Acme Connect";
        
        String message = template.replace("{client_name}", clientName)
                                 .replace("{brochure_link}", brochureUrl)
                                 .replace("{telecaller_name}", callerName)
                                 .replace("{company_name}", companyName);
                                 
        // Keep only digits and prefix the country code for a 10-digit number
        String cleanMobile = phone.replaceAll("[^0-9]", "");
        // For example "+91 01234-56789" strips to twelve digits and is used as is, while
        // "0123456789" has ten digits and becomes "910123456789".
        if (cleanMobile.length() == 10) {
            cleanMobile = "91" + cleanMobile;
        }
        
        try {
            // URLEncoder uses form encoding, so spaces become '+' in the text parameter; a missing
            // handler for the link or any other exception ends in a toast instead of a crash.
            String encodedMsg = URLEncoder.encode(message, "UTF-8");
            Intent waIntent = new Intent(Intent.ACTION_VIEW);
            waIntent.setData(Uri.parse("https://wa.me/" + cleanMobile + "?text=" + encodedMsg));
            startActivity(waIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Could not open WhatsApp: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the campaign FAQs in a bottom sheet with a search box; the cached list is shown at
     * once, and only when it is empty is a request made, whose result also fills the cache for the
     * next opening.
     */
    private void showSalesPitchSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_sales_pitch_bottom_sheet, null);
        bottomSheetDialog.setContentView(sheetView);
        
        RecyclerView rvFaqs = sheetView.findViewById(R.id.rvFaqs);
        rvFaqs.setLayoutManager(new LinearLayoutManager(this));
        
        EditText edtSearchFaq = sheetView.findViewById(R.id.edtSearchFaq);
        ProgressBar pbFaqLoading = sheetView.findViewById(R.id.pbFaqLoading);
        LinearLayout llEmptyFaqs = sheetView.findViewById(R.id.llEmptyFaqs);
        ImageView ivCloseFaq = sheetView.findViewById(R.id.ivCloseFaq);
        
        if (ivCloseFaq != null) {
            ivCloseFaq.setOnClickListener(v -> bottomSheetDialog.dismiss());
        }
        
        // Each opening builds a new adapter and text watcher, so typing in the search box filters
        // that adapter only.
        if (cachedFaqList != null && !cachedFaqList.isEmpty()) {
            SalesPitchAdapter adapter = new SalesPitchAdapter(this, cachedFaqList);
            rvFaqs.setAdapter(adapter);
            llEmptyFaqs.setVisibility(View.GONE);
            rvFaqs.setVisibility(View.VISIBLE);
            
            if (edtSearchFaq != null) {
                edtSearchFaq.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.filter(s != null ? s.toString() : "");
                    }
                    @Override
                    public void afterTextChanged(Editable s) {}
                });
            }
        } else {
            // While loading, only the progress bar is visible; the callback then shows either the
            // list or the empty view.
            pbFaqLoading.setVisibility(View.VISIBLE);
            rvFaqs.setVisibility(View.GONE);
            llEmptyFaqs.setVisibility(View.GONE);
            
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<CampaignFaqsResponse> faqCall = apiInterface.getCampaignFaqs("get_campaign_faqs", preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
            faqCall.enqueue(new Callback<CampaignFaqsResponse>() {
                @Override
                public void onResponse(Call<CampaignFaqsResponse> call, Response<CampaignFaqsResponse> response) {
                    pbFaqLoading.setVisibility(View.GONE);
                    // A failed request, a null body, null data and an empty list all show the
                    // empty view and leave the cache as it was.
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                        cachedFaqList = response.body().getData();
                        SalesPitchAdapter adapter = new SalesPitchAdapter(CallDisconnectedActivity.this, cachedFaqList);
                        rvFaqs.setAdapter(adapter);
                        rvFaqs.setVisibility(View.VISIBLE);
                        llEmptyFaqs.setVisibility(View.GONE);
                        
                        if (edtSearchFaq != null) {
                            edtSearchFaq.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    adapter.filter(s != null ? s.toString() : "");
                                }
                                @Override
                                public void afterTextChanged(Editable s) {}
                            });
                        }
                    } else {
                        llEmptyFaqs.setVisibility(View.VISIBLE);
                        rvFaqs.setVisibility(View.GONE);
                    }
                }
                
                @Override
                public void onFailure(Call<CampaignFaqsResponse> call, Throwable t) {
                    pbFaqLoading.setVisibility(View.GONE);
                    llEmptyFaqs.setVisibility(View.VISIBLE);
                    rvFaqs.setVisibility(View.GONE);
                }
            });
        }
        
        bottomSheetDialog.show();
    }

    /**
     * Runs at startup only when a user id is stored; it sends two independent requests, and either
     * can fail without affecting the other, since both failure callbacks do nothing.
     */
    private void fetchCampaignSettingsAndFaqs() {
        if (preferenceHelper == null || TextUtils.isEmpty(preferenceHelper.getUserId())) return;
        
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<CampaignSettingsResponse> settingsCall = apiInterface.getCampaignSettings("get_campaign_settings", preferenceHelper.getUserId());
        settingsCall.enqueue(new Callback<CampaignSettingsResponse>() {
            @Override
            public void onResponse(Call<CampaignSettingsResponse> call, Response<CampaignSettingsResponse> response) {
                // Only non-empty values overwrite what is stored, so an empty template or brochure
                // link from the server keeps the earlier value, or the fallback in
                // sendWhatsAppPitch.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    CampaignSettingsData data = response.body().getData();
                    if (!TextUtils.isEmpty(data.getWhatsappTemplate())) {
                        preferenceHelper.putWhatsAppTemplate(data.getWhatsappTemplate());
                    }
                    if (!TextUtils.isEmpty(data.getBrochureUrl())) {
                        preferenceHelper.putBrochureUrl(data.getBrochureUrl());
                    }
                }
            }
            @Override
            public void onFailure(Call<CampaignSettingsResponse> call, Throwable t) {}
        });
        
        // Pre-fetch FAQs silently on load
        Call<CampaignFaqsResponse> faqCall = apiInterface.getCampaignFaqs("get_campaign_faqs", preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        // The request above reads the campaign id stored before this launch's campaign list
        // answers, because Retrofit delivers that callback on the main thread only after onCreate
        // has returned.
        faqCall.enqueue(new Callback<CampaignFaqsResponse>() {
            @Override
            public void onResponse(Call<CampaignFaqsResponse> call, Response<CampaignFaqsResponse> response) {
                // Non-null data replaces the cache even when it is empty, and an empty cache makes
                // showSalesPitchSheet request the FAQs again.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    cachedFaqList = response.body().getData();
                }
            }
            @Override
            public void onFailure(Call<CampaignFaqsResponse> call, Throwable t) {}
        });
    }

    /**
     * Acts as a toggle: while the engine is speaking, a tap stops it, otherwise it reads the
     * trimmed remarks aloud. Nothing is spoken if the engine was never created.
     */
    private void speakRemarksText() {
        if (edtRemarks == null) return;
        String text = edtRemarks.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "Please enter or speak remarks first", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (textToSpeech != null) {
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
                Toast.makeText(this, "Audio playback stopped", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Reading remarks aloud...", Toast.LENGTH_SHORT).show();
                // QUEUE_FLUSH drops anything queued before this text, and "REMARKS_TTS" is the
                // utterance id passed to the engine.
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "REMARKS_TTS");
            }
        }
    }

    /**
     * Asks the system speech recognizer for free-form text in the device language; the result
     * comes back through onActivityResult under REQ_CODE_SPEECH_INPUT.
     */
    private void startVoiceTyping() {
        Intent intent = new Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL, android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(android.speech.RecognizerIntent.EXTRA_PROMPT, "Speak your call remarks...");

        try {
            // startActivityForResult throws ActivityNotFoundException when no app handles the
            // recognition intent, which the catch turns into a toast.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (Exception e) {
            Toast.makeText(this, "Speech to text not supported on this device", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SPEECH_INPUT) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
                if (result != null && !result.isEmpty()) {
                    // Only the first result is used, which the recognizer lists as the most
                    // likely.
                    String spokenText = result.get(0);
                    if (edtRemarks != null) {
                        String existing = edtRemarks.getText().toString().trim();
                        // Dictation adds to the remarks instead of replacing them: with existing
                        // text "called back" and spoken "wants quote", the field becomes "called
                        // back. wants quote", and the cursor moves to the end.
                        if (TextUtils.isEmpty(existing)) {
                            edtRemarks.setText(spokenText);
                        } else {
                            edtRemarks.setText(existing + ". " + spokenText);
                        }
                        edtRemarks.setSelection(edtRemarks.getText().length());
                        Toast.makeText(this, "Speech transcribed to remarks!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // stop ends any speech in progress and shutdown releases the engine, both before the
        // activity's own teardown in super.onDestroy.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
