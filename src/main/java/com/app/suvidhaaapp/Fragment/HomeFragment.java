/*
 * Drives a telecalling home screen. When its view is created it loads the stored campaign, or the
 * first one the server offers, then the campaign's per-status counts, today's call totals, the
 * notification count and the status list, each through its own asynchronous Retrofit call. The
 * counts appear as labels and an eight-slice pie chart, and today's totals include a daily-target
 * bar. Pressing Start first sends any locally queued call records without UI, then fetches the
 * campaign's prospects, removes duplicates and stores them as ten index-aligned lists through
 * PreferenceHelper; once phone permissions are held it opens a dialog that dials the first
 * prospect after a ten-second countdown. The Sync button and onResume upload the same queue,
 * writing back the records the server rejects. The countdown shares one Handler and a one-element
 * Runnable array with its pause, back-key and teardown code, and isDialogShowing keeps a second
 * dialog from opening.
 */
package com.app.suvidhaaapp.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.MyApp;
import com.app.suvidhaaapp.Other.PrefHandler;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.CallData;
import com.app.suvidhaaapp.models.CallViewModel;
import com.app.suvidhaaapp.models.CallViewModelHolder;
import com.app.suvidhaaapp.models.GetCallDisconnectResponse.FailedInsertsItem;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.models.campaignList.CampaignListResponse;
import com.app.suvidhaaapp.models.campaigndetail.DataItem;
import com.app.suvidhaaapp.models.campaigndetail.GetCampaignDetailsResponse;
import com.app.suvidhaaapp.models.dashboard.GetDashboardResponse;
import com.app.suvidhaaapp.models.followuplist.GetFollouplistResponse;
import com.app.suvidhaaapp.models.statusList.GetStatusResponse;
import com.app.suvidhaaapp.models.todayPerformance.GetTodayResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All views are found once in intView and kept as fields. Prospect data lives in two sets of ten
 * lists matched by index. The capitalised set is built from the campaign-detail reply and saved.
 * The lower-case set is read back from PreferenceHelper each time the dialog opens, and only index
 * 0 of it is used.
 */
public class HomeFragment extends Fragment {
    RelativeLayout rvCampaign;
    TextView tvCampaign;
    CampaignList campaignList;
    /**
     * Parsed from the dashboard reply's percentage strings, so "30" becomes 30.0f, and then handed
     * to setData. They stay null until a reply carries percentage1.
     */
    Float percent1, percent2, percent3, percent4, percent5, percent6, percent7, percent8;
    LinearLayout liStart, liFollowUps, liInterested, liConfirmLead, liPending, liBusy, liSoff, liRinging, liSync;
    PieChart pieChart;
    /**
     * tvStatusN and tvTotalN show the raw name and count of status N from the dashboard reply.
     * tvPending through tvConfirmLead show the same eight statuses together with their percentage.
     * The Today labels show the first row of the today-performance reply.
     */
    TextView tvStatus1, tvStatus2, tvStatus3, tvStatus4, tvStatus5, tvStatus6, tvStatus7, tvStatus8, tvTotal1, tvTotal2, tvTotal3, tvTotal4, tvTotal5,
            tvTotal6, tvTotal7, tvTotal8, tvPending, tvBusy, tvSoff, tvInterested, tvNotInt, tvRinging, tvFollowup, tvConfirmLead, tvDailedToday, tvAnsToday,
            tvInterestedToday,
    tvConfirmLeadToday,tvCallDuration;
    /**
     * Both helpers are created in intView, so anything that reads preferenceHelper must run after
     * it: the campaign check in onCreateView and every API call that sends the user or campaign
     * id.
     */
    PreferenceHelper preferenceHelper;
    PrefHandler prefHandler;
    /**
     * Rebuilt by every setData call in the same status order as the summary labels, each with its
     * status colour and an empty label.
     */
    PieModel p1;
    PieModel p2;
    PieModel p3;
    PieModel p4;
    PieModel p5;
    PieModel p6;
    PieModel p7;
    PieModel p8;
    /**
     * Created anew by each showdialog call. onDestroyView dismisses it if it is still showing.
     */
    public Dialog dialog;
    TextView tvSync;
    /**
     * Set at the start of showdialog and cleared by the dialog's dismiss listener or when no
     * prospects are stored. Repeated triggers, from Start or from the showDialog intent extra in
     * onResume, therefore open at most one countdown dialog at a time.
     */
    private boolean isDialogShowing = false;
    MyApp app;
    /**
     * Number of call records waiting in the local queue. It is refreshed when the view is created
     * and after a manual sync, and it picks between "Sync Call" and "Sync Calls (n)".
     */
    int size;
    private CallViewModel callViewModel;
    MainActivity mainActivity;
    TextView tvDailyTargetProgress;
    ProgressBar pbDailyTarget;

    /**
     * Runs the countdown ticks. Every stop path removes runnable[0] from this same Handler, so the
     * countdown must be posted only here. Built without an explicit Looper, it posts to the thread
     * that constructs the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Set to true after makePhoneCall starts a dial and back to false when Start is pressed.
     */
    private boolean shouldShowDialogOnResume = false;

    /**
     * Replaced by getStatusList with the server's lists and persisted as JSON strings under
     * "status_list" and "status_position_list".
     */
    private ArrayList<String> statusList = new ArrayList<>();
    private ArrayList<String> statusPositionList = new ArrayList<>();

    /**
     * A one-element array lets the anonymous countdown Runnable repost itself. It also lets the
     * pause button, back key, call button and onDestroyView remove that same instance. runnable[0]
     * stays null until showdialog finds a prospect.
     */
    Runnable[] runnable = new Runnable[1];
    /**
     * Filled by showdialog from PreferenceHelper. The dialog, the call button and makePhoneCall
     * all read index 0, so every list must hold the same prospect at that index.
     */
    ArrayList<String> savedNumbers, statuslist, datelist, carlist, emailList, addresslist, citylist, nameList, idList, repeatlist;

    /**
     * Built by getCampaignDetailsList in the order of the de-duplicated prospects, so entry i of
     * every list describes the same prospect. Created empty in onCreateView and cleared before
     * each refill.
     */
    ArrayList<String> phoneList;
    ArrayList<String> DateList;
    ArrayList<String> NameList;
    ArrayList<String> StatusList;
    ArrayList<String> IdList;
    ArrayList<String> EmailList;
    ArrayList<String> AddressList;
    ArrayList<String> CityList;
    ArrayList<String> CarList;
    ArrayList<String> RepeatList;

    /**
     * Order matters here. intView runs first because it creates preferenceHelper and finds the
     * views, and clickListener attaches to those views. mainActivity comes from getContext, so the
     * fragment must be hosted by MainActivity or the cast throws. The network requests started
     * below fill these views when their replies arrive.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();
        // Scoped to the activity, so every fragment that asks the same activity's provider gets
        // this instance. It is also registered with the CallViewModelHolder singleton.
        callViewModel = new ViewModelProvider(requireActivity()).get(CallViewModel.class);
        CallViewModelHolder.getInstance().setCallViewModel(callViewModel);
        phoneList = new ArrayList<>();
        DateList = new ArrayList<>();
        NameList = new ArrayList<>();
        StatusList = new ArrayList<>();
        IdList = new ArrayList<>();
        EmailList = new ArrayList<>();
        AddressList = new ArrayList<>();
        CityList = new ArrayList<>();
        CarList = new ArrayList<>();
        RepeatList = new ArrayList<>();

        if (mainActivity != null) {
            // Draws the badge from whatever count is already stored, before getNotificationList
            // brings a newer one.
            mainActivity.updateNotificationBadge();
        }
        // clickListener has already set the rvCampaign listener. That lambda reads this field only
        // when clicked, so creating the picker here is early enough.
        campaignList = new CampaignList(getContext(), new HomeFragment());

        // A stored campaign id shows its name and contact count, e.g. "X (250)", and loads its
        // dashboard at once. With none stored, getCampaignList picks the server's first campaign
        // and then loads the dashboard itself.
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " " + "(" + preferenceHelper.getCampaignCount() + ")");
            getDashboardList();
        } else {
            getCampaignList();
        }
        // Today's performance is requested with the user id only, so it runs whatever the campaign
        // state.
        getTodayPerformance();

        getNotificationList();
        getStatusList();

        mainActivity.toolbar.setTitle("Home");
        app = (MyApp) requireActivity().getApplication();

        // The label counts the queued call records: three queued rows give "Sync Calls (3)" and
        // none gives "Sync Call".
        size = PreferenceHelper.getCallDataList(mainActivity).size();
        if (size == 0) {
            tvSync.setText("Sync Call");
        } else {
            tvSync.setText("Sync Calls (" + PreferenceHelper.getCallDataList(mainActivity).size() + ")");
        }
        return view;
    }
 
    /**
     * Reached from the campaign-detail reply, which can arrive after the fragment has left its
     * activity; that is why attachment is checked before requireContext. When any of the three
     * permissions is missing, all three are requested with code 101 and no dialog opens from this
     * path.
     */
    private void checkPermissionsAndStart() {
        // Ensure fragment is attached and context is available
        if (!isAdded()) {
            return;
        }

        // Check if all required permissions are granted
        boolean allPermissionsGranted = ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        requireContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        requireContext(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;

        if (allPermissionsGranted) {
            // Permissions are already granted, start your logic here
            showdialog();
        } else {
            // Permissions are not granted, request them
            requestPermissions(new String[]{
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG
            }, 101);
        }
    }

    /**
     * Creates the two preference helpers before looking up views, because updateDailyTargetDisplay
     * below reads the daily target from preferenceHelper.
     */
    private void intView(View view) {
        prefHandler = new PrefHandler(getContext());
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        tvCampaign = view.findViewById(R.id.tvCampaign);
        rvCampaign = view.findViewById(R.id.rvCampaign);
        liStart = view.findViewById(R.id.liStart);
        liInterested = view.findViewById(R.id.liInterested);
        liConfirmLead = view.findViewById(R.id.liConfirmLead);
        liFollowUps = view.findViewById(R.id.liFollowUps);
        liPending = view.findViewById(R.id.liPending);
        liBusy = view.findViewById(R.id.liBusy);
        liSoff = view.findViewById(R.id.liSoff);
        liRinging = view.findViewById(R.id.liRinging);
        pieChart = view.findViewById(R.id.piechart);
        liSync = view.findViewById(R.id.liSync);
        tvSync = view.findViewById(R.id.tvSync);
        tvStatus1 = view.findViewById(R.id.tvStatus1);
        tvStatus2 = view.findViewById(R.id.tvStatus2);
        tvStatus3 = view.findViewById(R.id.tvStatus3);
        tvStatus4 = view.findViewById(R.id.tvStatus4);
        tvStatus5 = view.findViewById(R.id.tvStatus5);
        tvStatus6 = view.findViewById(R.id.tvStatus6);
        tvStatus7 = view.findViewById(R.id.tvStatus7);
        tvStatus8 = view.findViewById(R.id.tvStatus8);
        tvTotal1 = view.findViewById(R.id.tvTotal1);
        tvTotal2 = view.findViewById(R.id.tvTotal2);
        tvTotal3 = view.findViewById(R.id.tvTotal3);
        tvTotal4 = view.findViewById(R.id.tvTotal4);
        tvTotal5 = view.findViewById(R.id.tvTotal5);
        tvTotal6 = view.findViewById(R.id.tvTotal6);
        tvTotal7 = view.findViewById(R.id.tvTotal7);
        tvTotal8 = view.findViewById(R.id.tvTotal8);

        tvPending = view.findViewById(R.id.tvPending);
        tvBusy = view.findViewById(R.id.tvBusy);
        tvSoff = view.findViewById(R.id.tvSoff);
        tvInterested = view.findViewById(R.id.tvInterested);
        tvNotInt = view.findViewById(R.id.tvNotInt);
        tvRinging = view.findViewById(R.id.tvRinging);
        tvFollowup = view.findViewById(R.id.tvFollowup);
        tvConfirmLead = view.findViewById(R.id.tvConfirmLead);
        tvDailedToday = view.findViewById(R.id.tvDialedToday);
        tvAnsToday = view.findViewById(R.id.tvAnsToday);
        tvInterestedToday = view.findViewById(R.id.tvInterestedToday);
        tvConfirmLeadToday = view.findViewById(R.id.tvConfirmLeadToday);
        tvCallDuration = view.findViewById(R.id.tvCallDuration);

        tvDailyTargetProgress = view.findViewById(R.id.tvDailyTargetProgress);
        pbDailyTarget = view.findViewById(R.id.pbDailyTarget);
        // Shows a zero count until today's performance reply supplies the real dialed number. With
        // a stored target of 80 it reads "0 / 80 Calls (0%)".
        updateDailyTargetDisplay(0);

        // Tooltips explaining each dashboard action
        if (liStart != null) {
            // Each tooltip is guarded because findViewById returns null when the layout has no
            // view with that id.
            TooltipCompat.setTooltipText(liStart, "Start Calling - Begin today's call workflow");
        }
        if (liSync != null) {
            TooltipCompat.setTooltipText(liSync, "Sync Calls - Upload offline call logs to server");
        }
        if (liPending != null) {
            TooltipCompat.setTooltipText(liPending, "Pending Calls - View and dial pending prospects");
        }
        if (liBusy != null) {
            TooltipCompat.setTooltipText(liBusy, "Busy - View busy prospect list");
        }
        if (liSoff != null) {
            TooltipCompat.setTooltipText(liSoff, "Switched Off - View switched off prospect numbers");
        }
        if (liRinging != null) {
            TooltipCompat.setTooltipText(liRinging, "Ringing - View ringing / unanswered calls");
        }
        if (liInterested != null) {
            TooltipCompat.setTooltipText(liInterested, "Interested - View positive interested leads");
        }
        if (liConfirmLead != null) {
            TooltipCompat.setTooltipText(liConfirmLead, "Confirmed Deals - View confirmed customer deals");
        }
        if (liFollowUps != null) {
            TooltipCompat.setTooltipText(liFollowUps, "Follow Ups - View today's scheduled follow-ups");
        }
        if (tvCampaign != null) {
            TooltipCompat.setTooltipText(tvCampaign, "Campaign - Select or change active campaign");
        }
        if (pieChart != null) {
            TooltipCompat.setTooltipText(pieChart, "Today's Performance - View calling distribution chart");
        }
    }

    /**
     * Fetches the status names and their positions and caches both as Gson JSON arrays in
     * preferences; apply() writes them in the background. A reply with success other than 1 toasts
     * the server message, and a non-2xx reply toasts an empty string. A network failure is only
     * logged, leaving any earlier cached lists in place.
     */
    private void getStatusList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetStatusResponse> statusListCall = apiInterface.AllstatusList("all_status_list");
        statusListCall.enqueue(new Callback<GetStatusResponse>() {
            @Override
            public void onResponse(Call<GetStatusResponse> call, Response<GetStatusResponse> response) {
                if (response.isSuccessful()) {
                    GetStatusResponse statusResponse = response.body();
                    if (statusResponse.getSuccess() == 1) {
                        statusList = response.body().getStatusList();
                        statusPositionList = response.body().getStatusPositionList();

                        // The cache goes to the "MySavedList" preference file, separate from the
                        // "call_prefs" file that the dial code writes.
                        SharedPreferences sp = mainActivity.getSharedPreferences("MySavedList", MainActivity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        Gson gson = new Gson();

                        String statusListJson = gson.toJson(statusList);
                        String statusPositionListJson = gson.toJson(statusPositionList);

                        editor.putString("status_list", statusListJson);
                        editor.putString("status_position_list", statusPositionListJson);
                        editor.apply();
                    } else {
                        try {
                            Toast.makeText(mainActivity, "" + statusResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(mainActivity, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetStatusResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Wires every dashboard tile. Most tiles open another screen in frame_layout; Start fetches
     * prospects and dials, and Sync uploads the queue.
     */
    private void clickListener() {
        rvCampaign.setOnClickListener(v -> {
            campaignList.showDialog();
        });

        // Start clears the resume flag, sends any queued call records in the background and
        // fetches the prospects. The two requests run in parallel with no ordering between their
        // replies, so the dialog can open before the upload has finished.
        liStart.setOnClickListener(view -> {
            shouldShowDialogOnResume = false;

            if (PreferenceHelper.getCallDataList(mainActivity).size() != 0) {
                addCallDisconnectedListCopySilent();
            }

            getCampaignDetailsList();
        });
        liFollowUps.setOnClickListener(view -> {
            replaceFragment(new FollowupLeadListFragment());
        });
        liInterested.setOnClickListener(view -> {
            replaceFragment(new InterestedListFragment());
        });
        liConfirmLead.setOnClickListener(view -> {
            replaceFragment(new ConfirmLeadListFragment());
        });
        // Each status tile passes its display name and a server status code to
        // StatuswiseProspectsFragment.
        liPending.setOnClickListener(view -> {
            openStatusWiseList("Pending", "1");
        });
        liBusy.setOnClickListener(view -> {
            openStatusWiseList("Busy", "2");
        });
        liSoff.setOnClickListener(view -> {
            openStatusWiseList("Switched Off", "3");
        });
        liRinging.setOnClickListener(view -> {
            openStatusWiseList("Ringing", "6");
        });
        // Sync uses the visible upload, with a blocking progress dialog and toasts, unlike the
        // silent variant run from Start and onResume.
        liSync.setOnClickListener(view -> {
            addCallDisconnectedListCopy();
        });
    }

    /**
     * Sends the whole queue as one JSON array to the endpoint named by
     * disconnected_call_detail_hundred. On any 2xx reply the stored queue is cleared as a whole
     * and the label reset. A non-2xx reply or a failure leaves the queue stored. The progress
     * dialog is dismissed on each outcome, and a null or empty queue only toasts "No data to
     * sync".
     */
    private void addCallDisconnectedList() {
        List<CallData> callDataList = PreferenceHelper.getCallDataList(mainActivity);
        Gson gson = new Gson();
        String jsonString = gson.toJson(callDataList);


        if (callDataList != null && !callDataList.isEmpty()) {
            ProgressDialog progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage("Syncing data...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The queue travels as a single JSON string parameter, so every queued row goes out in
            // one request.
            Call<GetCallDisconnectResponse> callDisconnectListCall = apiInterface.CallDisconnectList(getString(R.string.disconnected_call_detail_hundred), jsonString);
            callDisconnectListCall.enqueue(new Callback<GetCallDisconnectResponse>() {
                @Override
                public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                    progressDialog.dismiss(); // Dismiss loading
                    if (response.isSuccessful()) {
                        Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        PreferenceHelper.clearCallDataList(mainActivity);

                        tvSync.setText("Sync Call");
                    } else {
                        try {
                            Toast.makeText(mainActivity, "", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                    progressDialog.dismiss(); // Always dismiss on failure
                    Log.e("login", "onFailure" + t.getMessage());
                }
            });
        } else {
            Toast.makeText(mainActivity, "No data to sync", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Manual sync through the copy endpoint. The progress dialog cannot be cancelled, so the user
     * waits for a reply or a failure, and each of those dismisses it. callDataList is the snapshot
     * that was sent, and the reply handler passes it to unsentCalls.
     */
    private void addCallDisconnectedListCopy() {
        List<CallData> callDataList = PreferenceHelper.getCallDataList(mainActivity);
        Gson gson = new Gson();
        String jsonString = gson.toJson(callDataList);


        // A null or empty queue sends nothing and only shows a toast.
        if (callDataList != null && !callDataList.isEmpty()) {
            ProgressDialog progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage("Syncing data...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> callDisconnectListCall = apiInterface.CallDisconnectListCopy(getString(R.string.disconnected_call_detail_hundred_copy), jsonString);
            callDisconnectListCall.enqueue(new Callback<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse>() {
                @Override
                public void onResponse(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call,
                                       Response<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse serverResponse = response.body();

                        // Rows queued since the request was sent are kept aside. The local queue is
                        // then cleared, and only the records the server reports in failedInserts
                        // are written back, followed by the rows kept aside. On a non-2xx reply or
                        // a network failure these lines are not reached and the whole queue stays
                        // stored.
                        List<CallData> queued = PreferenceHelper.unsentCalls(mainActivity, callDataList);
                        PreferenceHelper.clearCallDataList(mainActivity);

                        // A null data, a null failedInserts or an empty failedInserts write no
                        // rejected record back.
                        if (serverResponse.getData() != null && serverResponse.getData().getFailedInserts() != null && !serverResponse.getData().getFailedInserts().isEmpty()) {
                            // Each rejected record is rebuilt as a CallData from the same nine
                            // fields, so the next sync sends it again in the form the server
                            // returned.
                            List<CallData> failedList = new ArrayList<>();
                            for (FailedInsertsItem item : serverResponse.getData().getFailedInserts()) {
                                CallData callData = new CallData(
                                        item.getContactId(),
                                        item.getCallStatus(),
                                        item.getFollowupStatus(),
                                        item.getCallDateTime(),
                                        item.getStartTime(),
                                        item.getEndTime(),
                                        item.getRemarks(),
                                        item.getDuration(),
                                        item.getCallType()
                                );
                                // Map fields from API response to CallData
                                callData.setCallDateTime(item.getCallDateTime());
                                callData.setCallStatus(item.getCallStatus());
                                callData.setCallType(item.getCallType());
                                callData.setContactId(item.getContactId());
                                callData.setDuration(item.getDuration());
                                callData.setEndTime(item.getEndTime());
                                callData.setFollowupStatus(item.getFollowupStatus());
                                callData.setRemarks(item.getRemarks());
                                callData.setStartTime(item.getStartTime());
                                failedList.add(callData);
                            }
                            // Saved on its own first, so the getCallDataList read below returns
                            // just the rejected records.
                            PreferenceHelper.saveCallDataList(mainActivity, failedList);
                        }
                        // Rejected records go ahead of those queued since. With A and B rejected
                        // and C queued during the request, storage ends as A, B, C. When nothing
                        // was rejected, the read returns the queue cleared above, so only the rows
                        // kept aside remain.
                        queued.addAll(0, PreferenceHelper.getCallDataList(mainActivity));
                        PreferenceHelper.saveCallDataList(mainActivity, queued);

                        // Update sync UI
                        size = PreferenceHelper.getCallDataList(mainActivity).size();
                        // The label is rebuilt from storage, so it shows the number of re-queued
                        // failures and of rows queued since. For example, 7 records sent with 2
                        // rejected and none queued since gives "Sync Calls (2)".
                        if (size == 0)
                            tvSync.setText("Sync Call");
                        else
                            tvSync.setText("Sync Calls (" + PreferenceHelper.getCallDataList(mainActivity).size() + ")");
                    } else {
                        try {
                            Toast.makeText(mainActivity, "", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("login", "onFailure" + t.getMessage());
                }
            });
        } else {
            Toast.makeText(mainActivity, "No data to sync", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs from Start and onResume. It performs the same upload as the manual sync but shows no
     * dialog or toast, and it returns at once without an activity or with an empty queue.
     */
    public void addCallDisconnectedListCopySilent() {
        if (mainActivity == null) return;
        List<CallData> callDataList = PreferenceHelper.getCallDataList(mainActivity);
        if (callDataList == null || callDataList.isEmpty()) return;

        Gson gson = new Gson();
        String jsonString = gson.toJson(callDataList);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> callDisconnectListCall =
                apiInterface.CallDisconnectListCopy(
                        getString(R.string.disconnected_call_detail_hundred_copy),
                        jsonString
                );

        callDisconnectListCall.enqueue(new Callback<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call,
                                   Response<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> response) {
                // The queue changes only on a 2xx reply with a body while the fragment is still
                // attached. Only the rows this request sent leave it: those the server sends back
                // in failedInserts are queued again at its head, and rows queued since stay.
                if (response.isSuccessful() && response.body() != null && isAdded()) {
                    // saveUnsentCalls does the requeue in one step and returns the list whose size
                    // drives the label. Two rejected rows plus one queued since give "Sync Calls
                    // (3)".
                    List<CallData> queued = PreferenceHelper.saveUnsentCalls(mainActivity, callDataList, response.body().getData());
                    if (tvSync != null) {
                        tvSync.setText(queued.isEmpty() ? "Sync Call" : "Sync Calls (" + queued.size() + ")");
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Throwable t) {
                // A failure leaves storage untouched, so the same rows go out again on the next
                // resume, or on Start, while the queue is non-empty.
                Log.e("HomeFragment", "Silent sync will retry later: " + t.getMessage());
            }
        });
    }

    /**
     * Swaps the fragment inside frame_layout. The transaction is not added to the back stack.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The display name and server status code travel under "status_name" and "status_code".
     */
    private void openStatusWiseList(String statusName, String statusCode) {
        StatuswiseProspectsFragment fragment = new StatuswiseProspectsFragment();
        Bundle args = new Bundle();
        args.putString("status_name", statusName);
        args.putString("status_code", statusCode);
        fragment.setArguments(args);
        replaceFragment(fragment);
    }

    /**
     * Builds the countdown dialog for the first stored prospect. The dialog cannot be cancelled by
     * touch. It closes on the back key, at zero, or with the view, and any dismissal runs the
     * listener that clears isDialogShowing. With no stored prospects it only toasts and resets the
     * flag.
     */
    public void showdialog() {
        if (isDialogShowing) return;
        isDialogShowing = true;

        dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.view_pause);
        // The window is widened to full width after the content is set. requireNonNull fails at
        // once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> isDialogShowing = false);

        // Single-element arrays let the lambdas and the anonymous Runnable change these values,
        // since captured locals must be effectively final.
        final int[] secondsRemaining = {10};
        final boolean[] isPaused = {false}; // Initial state for pause/resume

        RelativeLayout rvPause = dialog.findViewById(R.id.rvPause);
        TextView tvStatus = dialog.findViewById(R.id.tvStatus);
        TextView tvMobile = dialog.findViewById(R.id.tvMobile);
        TextView tvName = dialog.findViewById(R.id.tvName);
        TextView tvCarName = dialog.findViewById(R.id.tvCarName);
        TextView tvtime = dialog.findViewById(R.id.tvtime);
        TextView tvPause = dialog.findViewById(R.id.tvPause);
        TextView tvEmail = dialog.findViewById(R.id.tvEmail);
        TextView tvAddress = dialog.findViewById(R.id.tvAddress);
        TextView tvCity = dialog.findViewById(R.id.tvCity);
        TextView tvDate = dialog.findViewById(R.id.tvDate);
        TextView tvRepeat = dialog.findViewById(R.id.tvRepeat);
        ImageView ivMoreInfo = dialog.findViewById(R.id.ivMoreInfo);
        LinearLayout liWhatsApp = dialog.findViewById(R.id.liWhatsapp);
        LinearLayout liCall = dialog.findViewById(R.id.liCall);

        secondsRemaining[0] = 10;
        isPaused[0] = false;
        // The status badge always gets the pending colour, whatever status text the prospect has.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(mainActivity, R.drawable.back_status);
        drawable.setColor(ContextCompat.getColor(mainActivity, R.color.color_pending));
        tvStatus.setBackground(drawable);
        // All ten lists are read fresh on each open, so the dialog shows index 0 of the set saved
        // by the latest getCampaignDetailsList.
        savedNumbers = PreferenceHelper.getPhoneList(getContext());
        nameList = PreferenceHelper.getNameList(getContext());
        statuslist = PreferenceHelper.getStatusList(getContext());
        idList = PreferenceHelper.getIDList(getContext());
        emailList = PreferenceHelper.getEmailList(getContext());
        addresslist = PreferenceHelper.getAddressList(getContext());
        citylist = PreferenceHelper.getCityList(getContext());
        datelist = PreferenceHelper.getDateList(getContext());
        carlist = PreferenceHelper.getCarList(getContext());
        repeatlist = PreferenceHelper.getRepeatList(getContext());
        Log.e("n", "savedNumbers : " + savedNumbers);
        // An empty list skips all dialog setup and goes to the "finished" branch at the end.
        if (savedNumbers.size() > 0) {
            if (savedNumbers != null && !savedNumbers.isEmpty()) {
                tvName.setText(nameList.get(0));
                tvStatus.setText(statuslist.get(0));
                String number1 = savedNumbers.get(0);
                tvMobile.setText(number1);
                // The stored date is reformatted from MainActivity's input pattern to its output
                // pattern.
                tvDate.setText(Utils.parseDateAndTime(datelist.get(0), mainActivity.outputDateTime, mainActivity.inputDateTime));
                tvEmail.setText(emailList.get(0));
                tvAddress.setText(addresslist.get(0));
                tvCity.setText(citylist.get(0));
                tvCarName.setText(carlist.get(0));

                // The repeat flag is compared as the exact string "true"; any other value, such as
                // "false" or "1", hides the notice.
                if (repeatlist.get(0).equals("true")) {
                    tvRepeat.setText("Your Call Has Been Repeated!");
                    tvRepeat.setVisibility(View.VISIBLE);
                } else {
                    tvRepeat.setVisibility(View.GONE);
                }

                // Counts down once per second, then dials the first prospect
                runnable[0] = new Runnable() {
                    @Override
                    public void run() {
                        if (!isPaused[0]) {
                            tvtime.setText("Call auto dial in " + String.valueOf(secondsRemaining[0]) + " seconds");
                            dialog.show(); // Show the dialog

                            if (secondsRemaining[0] == 0) {
                                dialog.dismiss(); // Dismiss the dialog
                                handler.removeCallbacks(runnable[0]);
                                makePhoneCall(number1);
                            } else {
                                secondsRemaining[0]--;
                                handler.postDelayed(runnable[0], 1000);
                            }
                        }
                    }
                };
                // Pause removes the pending tick, and resume posts one at once rather than after a
                // second. Each tick decrements after showing its number, so pausing while "7" is
                // shown leaves 6 stored, and resuming shows "6" immediately.
                rvPause.setOnClickListener(v -> {
                    if (isPaused[0]) {
                        // Resume
                        isPaused[0] = false;
                        tvPause.setText("Pause");
                        handler.post(runnable[0]);
                    } else {
                        // Pause
                        isPaused[0] = true;
                        tvPause.setText("Resume");
                        handler.removeCallbacks(runnable[0]);
                    }
                });
            }

            // Acts on the key release only. The countdown is removed before the dismiss so that no
            // queued tick can show the dialog again or dial afterwards.
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Stop the runnable when back button is pressed
                    handler.removeCallbacks(runnable[0]); // Stop the call
                    dialog.dismiss(); // Dismiss the dialog
                    return true; // Consume the event
                }
                return false;
            });

            // Calling by hand pauses the countdown and leaves the dialog open with "Resume"
            // showing. The number dialled is the one displayed, and the prospect's details go to
            // "call_prefs" under the same keys that makePhoneCall writes. Without CALL_PHONE
            // nothing is dialled and the countdown simply stays paused.
            liCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stop the runnable before making the call
                    isPaused[0] = true;
                    tvPause.setText("Resume");
                    handler.removeCallbacks(runnable[0]);
                    if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + tvMobile.getText().toString()));
                        mainActivity.startActivity(intent);
                        SharedPreferences sharedPreferences1 = mainActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                        editor1.putString("name", nameList.get(0));
                        editor1.putString("contact_id", idList.get(0));
                        editor1.putString("mobile", savedNumbers.get(0));
                        editor1.putString("carname", carlist.get(0));
                        editor1.putString("email", emailList.get(0));
                        editor1.putString("address", addresslist.get(0));
                        editor1.putString("city", citylist.get(0));
                        editor1.putString("home", "home");
                        editor1.putBoolean("from_my_app", true);
                        editor1.apply();
                    }
                }
            });

            // Opens a second dialog for messaging the same prospect. It takes the number, name and
            // status from the countdown dialog's labels, not from the lists.
            liWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialog dialogWtsup = new Dialog(mainActivity);
                    dialogWtsup.setContentView(R.layout.view_send_message);
                    Objects.requireNonNull(dialogWtsup.getWindow()).setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    TextView tvMobileNoM = dialogWtsup.findViewById(R.id.tvMobileNoM);
                    TextView tvStatusM = dialogWtsup.findViewById(R.id.tvStatusM);
                    TextView tvProspectNameM = dialogWtsup.findViewById(R.id.tvProspectNameM);
                    EditText edtMsg = dialogWtsup.findViewById(R.id.edtMsg);
                    LinearLayout rvTextMsg = dialogWtsup.findViewById(R.id.rvTextMsg);
                    LinearLayout rvWhatsapp = dialogWtsup.findViewById(R.id.rvWhatsapp);

                    tvMobileNoM.setText("Mobile No : " + tvMobile.getText().toString());
                    tvProspectNameM.setText("Prospect Name : " + tvName.getText().toString());
                    tvStatusM.setText(tvStatus.getText().toString());

                    rvTextMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A blank or whitespace-only message only sets an error on the field.
                            if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                                edtMsg.setError("Enter Message");
                            } else {
                                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                                // The number goes into the sms: URI as displayed and the text
                                // travels in the sms_body extra. ActivityNotFoundException covers
                                // devices with no app for that intent.
                                smsIntent.setData(Uri.parse("sms:" + tvMobile.getText().toString()));
                                smsIntent.putExtra("sms_body", edtMsg.getText().toString());
                                try {
                                    mainActivity.startActivity(smsIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(mainActivity, "No messaging app found.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    rvWhatsapp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                                edtMsg.setError("Enter Message");
                            } else {
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                // Only the message text is URL-encoded; the number is appended to
                                // the click-to-chat path as displayed.
                                String url = "https://wa.me/" + tvMobile.getText().toString() + "?text=" + Uri.encode(edtMsg.getText().toString());

                                sendIntent.setData(Uri.parse(url));
                                try {
                                    mainActivity.startActivity(sendIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(mainActivity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    // The message dialog can be cancelled and is not tracked by isDialogShowing,
                    // so it can be opened more than once from one countdown dialog.
                    dialogWtsup.show();
                }
            });

            // show() is followed by an immediate post, so "10 seconds" appears at once and that
            // first tick performs the first decrement.
            dialog.show();
            handler.post(runnable[0]);
        } else {
            // The flag is reset here as well as by the dismiss listener, so the next Start can try
            // again.
            Toast.makeText(mainActivity, "Your prospect list has been finished!", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            isDialogShowing = false;
        }
    }

    /**
     * Runs on every return to this screen, such as coming back from the dialler. It refreshes the
     * sync label from storage and starts a silent upload whenever anything is queued.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mainActivity != null && tvSync != null) {
            int pending = PreferenceHelper.getCallDataList(mainActivity).size();
            if (pending > 0) {
                tvSync.setText("Sync Calls (" + pending + ")");
                addCallDisconnectedListCopySilent();  // silent sync using copy endpoint
            } else {
                tvSync.setText("Sync Call");
            }
        }

        // The showDialog extra on the activity's intent opens the countdown once, because it is
        // removed before showdialog runs and later resumes no longer see it. While a dialog is
        // already showing, the extra stays in place and is acted on at a later resume.
        if (!isDialogShowing && getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().hasExtra("showDialog")) {
            boolean shouldShow = getActivity().getIntent().getBooleanExtra("showDialog", false);
            if (shouldShow) {
                getActivity().getIntent().removeExtra("showDialog");
                showdialog();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is attached to the activity window, so it is closed together with this view
        // to avoid showing over a view that no longer exists. The countdown stops with it, so no
        // tick shows the dialog again or dials after the screen is gone.
        handler.removeCallbacks(runnable[0]);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A null number only shows a toast. Otherwise index 0 of the stored lists is written to
     * "call_prefs" before the dial starts. Without CALL_PHONE the activity requests it with code 1
     * and the dial is not retried here. The resume flag is set in both cases.
     */
    private void makePhoneCall(String number) {
        if (number == null) {
            Toast.makeText(requireContext(), "All numbers dialed.", Toast.LENGTH_SHORT).show();
            return;
        }


        SharedPreferences sharedPreferences1 = mainActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences1.edit();
        editor1.putString("home", "home");
        editor1.putString("name", nameList.get(0));
        editor1.putString("contact_id", idList.get(0));
        editor1.putString("mobile", savedNumbers.get(0));
        editor1.putString("carname", carlist.get(0));
        editor1.putString("email", emailList.get(0));
        editor1.putString("address", addresslist.get(0));
        editor1.putString("city", citylist.get(0));
        editor1.putBoolean("from_my_app", true);
        editor1.apply();

        Intent dial = new Intent(Intent.ACTION_CALL);
        dial.setData(Uri.parse("tel:" + number));

        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            mainActivity.startActivity(dial);
        } else {
            ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }

        shouldShowDialogOnResume = true;
    }

    /**
     * Replaces the chart contents with eight slices in the same order as percentage1 to
     * percentage8, coloured from resources. The values are the server's percentages as given.
     * clearChart runs first so that a reload replaces the slices instead of adding eight more.
     */
    private void setData(float percent1, float percent2, float percent3, float percent4, float percent5, float percent6, float percent7, float percent8) {
        this.p1 = new PieModel("", percent1, mainActivity.getResources().getColor(R.color.color_pending));
        this.p2 = new PieModel("", percent2, mainActivity.getResources().getColor(R.color.color_busy));
        this.p3 = new PieModel("", percent3, mainActivity.getResources().getColor(R.color.color_soff));
        this.p4 = new PieModel("", percent4, mainActivity.getResources().getColor(R.color.color_interested));
        this.p5 = new PieModel("", percent5, mainActivity.getResources().getColor(R.color.color_notinterested));
        this.p6 = new PieModel("", percent6, mainActivity.getResources().getColor(R.color.color_ringing));
        this.p7 = new PieModel("", percent7, mainActivity.getResources().getColor(R.color.color_followup));
        this.p8 = new PieModel("", percent8, mainActivity.getResources().getColor(R.color.color_confirm_lead));

        pieChart.clearChart();
        pieChart.addPieSlice(this.p1);
        pieChart.addPieSlice(this.p2);
        pieChart.addPieSlice(this.p3);
        pieChart.addPieSlice(this.p4);
        pieChart.addPieSlice(this.p5);
        pieChart.addPieSlice(this.p6);
        pieChart.addPieSlice(this.p7);
        pieChart.addPieSlice(this.p8);
        pieChart.startAnimation();
        pieChart.setInnerPadding(50);
    }

    /**
     * Runs when no campaign is stored. The first campaign in the reply becomes the selection, and
     * its id, name and contact count are saved before the dashboard is requested, because
     * getDashboardList reads the campaign id from preferenceHelper.
     */
    private void getCampaignList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<CampaignListResponse> campaignListCall = apiInterface.campaignList("campaign_list", preferenceHelper.getUserId());
        campaignListCall.enqueue(new Callback<CampaignListResponse>() {
            @Override
            public void onResponse(Call<CampaignListResponse> call, Response<CampaignListResponse> response) {
                if (response.isSuccessful()) {
                    CampaignListResponse campaignListResponse = response.body();
                    // An empty list or a success value other than 1 toasts the server message. A
                    // non-2xx reply shows nothing, and a failure is only logged.
                    if (campaignListResponse.getSuccess() == 1 && !response.body().getData().isEmpty()) {
                        preferenceHelper.putCampaignId(response.body().getData().get(0).getCampaignId());
                        preferenceHelper.putCampaignName(response.body().getData().get(0).getCampaignName());
                        preferenceHelper.putCampaignCount(response.body().getData().get(0).getContactCount());
                        tvCampaign.setText(preferenceHelper.getCampaignName() + " " + "(" + preferenceHelper.getCampaignCount() + ")");
                        getDashboardList();
                    } else {
                        try {
                            Toast.makeText(mainActivity, "" + campaignListResponse.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Shows the progress dialog and requests counts for the stored user and campaign. The dialog
     * is closed on every outcome: on a 2xx reply before the success check, on a non-2xx reply, and
     * on a network failure.
     */
    private void getDashboardList() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetDashboardResponse> dashboardCall = apiInterface.getDashboardDetail(mainActivity.getString(R.string.dashboard_data), preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        dashboardCall.enqueue(new Callback<GetDashboardResponse>() {
            @Override
            public void onResponse(Call<GetDashboardResponse> call, Response<GetDashboardResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetDashboardResponse dashboardResponse = response.body();
                    if (dashboardResponse.getSuccess() == 1) {
                        tvStatus1.setText(response.body().getStatus1());
                        tvStatus2.setText(response.body().getStatus2());
                        tvStatus3.setText(response.body().getStatus3());
                        tvStatus4.setText(response.body().getStatus4());
                        tvStatus5.setText(response.body().getStatus5());
                        tvStatus6.setText(response.body().getStatus6());
                        tvStatus7.setText(response.body().getStatus7());
                        tvStatus8.setText(response.body().getStatus8());
                        tvTotal1.setText(response.body().getTotal1());
                        tvTotal2.setText(response.body().getTotal2());
                        tvTotal3.setText(response.body().getTotal3());
                        tvTotal4.setText(response.body().getTotal4());
                        tvTotal5.setText(response.body().getTotal5());
                        tvTotal6.setText(response.body().getTotal6());
                        tvTotal7.setText(response.body().getTotal7());
                        tvTotal8.setText(response.body().getTotal8());

                        // Each summary label reads "name: total (percent%)". With status1 "A",
                        // total1 "12" and percentage1 "30", tvPending reads "A: 12 (30%)".
                        String pendingStatus = response.body().getStatus1();
                        String pendingTotal = response.body().getTotal1();
                        String pendingPercent = response.body().getPercentage1();
                        tvPending.setText(pendingStatus + ": " + pendingTotal + " (" + pendingPercent + "%)");

                        String busyStatus = response.body().getStatus2();
                        String busyTotal = response.body().getTotal2();
                        String busyPercent = response.body().getPercentage2();
                        tvBusy.setText(busyStatus + ": " + busyTotal + " (" + busyPercent + "%)");

                        String sOffStatus = response.body().getStatus3();
                        String sOffTotal = response.body().getTotal3();
                        String sOffPercent = response.body().getPercentage3();
                        tvSoff.setText(sOffStatus + ": " + sOffTotal + " (" + sOffPercent + "%)");

                        String interestedStatus = response.body().getStatus4();
                        String interestedTotal = response.body().getTotal4();
                        String interestedPercent = response.body().getPercentage4();
                        tvInterested.setText(interestedStatus + ": " + interestedTotal + " (" + interestedPercent + "%)");

                        String notInterestedStatus = response.body().getStatus5();
                        String notInterestedTotal = response.body().getTotal5();
                        String notInterestedPercent = response.body().getPercentage5();
                        tvNotInt.setText(notInterestedStatus + ": " + notInterestedTotal + " (" + notInterestedPercent + "%)");

                        String ringingStatus = response.body().getStatus6();
                        String ringingTotal = response.body().getTotal6();
                        String ringingPercent = response.body().getPercentage6();
                        tvRinging.setText(ringingStatus + ": " + ringingTotal + " (" + ringingPercent + "%)");

                        String followupStatus = response.body().getStatus7();
                        String followupTotal = response.body().getTotal7();
                        String followupPercent = response.body().getPercentage7();
                        tvFollowup.setText(followupStatus + ": " + followupTotal + " (" + followupPercent + "%)");

                        String confirmLeadStatus = response.body().getStatus8();
                        String confirmLeadTotal = response.body().getTotal8();
                        String confirmLeadPercent = response.body().getPercentage8();
                        tvConfirmLead.setText(confirmLeadStatus + ": " + confirmLeadTotal + " (" + confirmLeadPercent + "%)");

                        // One listener serves all eight labels and picks its toast by view
                        // identity. It captures this reply's strings, so each dashboard load
                        // installs listeners holding the newer values.
                        View.OnClickListener listener = v -> {
                            if (v == tvPending) {
                                Toast.makeText(getContext(), pendingStatus + ": " + pendingTotal + " leads (" + pendingPercent + "%)", Toast.LENGTH_SHORT).show();
                            } else if (v == tvBusy) {
                                Toast.makeText(getContext(), busyStatus + ": " + busyTotal + " leads (" + busyPercent + "%)", Toast.LENGTH_SHORT).show();
                            } else if (v == tvSoff) {
                                Toast.makeText(getContext(), sOffStatus + ": " + sOffTotal + " leads (" + sOffPercent + "%)", Toast.LENGTH_SHORT).show();
                            } else if (v == tvInterested) {
                                Toast.makeText(getContext(), interestedStatus + ": " + interestedTotal + " leads (" + interestedPercent + "%)", Toast.LENGTH_SHORT).show();
                            } else if (v == tvNotInt) {
                                Toast.makeText(getContext(), notInterestedStatus + ": " + notInterestedTotal + " leads (" + notInterestedPercent + "%)", Toast.LENGTH_SHORT).show();
                            } else if (v == tvRinging) {
                                Toast.makeText(getContext(), ringingStatus + ": " + ringingTotal + " leads (" + ringingPercent + "%)", Toast.LENGTH_SHORT).show();
                            } else if (v == tvFollowup) {
                                Toast.makeText(getContext(), followupStatus + ": " + followupTotal + " leads (" + followupPercent + "%)", Toast.LENGTH_SHORT).show();
                            } else if (v == tvConfirmLead) {
                                Toast.makeText(getContext(), confirmLeadStatus + ": " + confirmLeadTotal + " leads (" + confirmLeadPercent + "%)", Toast.LENGTH_SHORT).show();
                            }
                        };

                        tvPending.setOnClickListener(listener);
                        tvBusy.setOnClickListener(listener);
                        tvSoff.setOnClickListener(listener);
                        tvInterested.setOnClickListener(listener);
                        tvNotInt.setOnClickListener(listener);
                        tvRinging.setOnClickListener(listener);
                        tvFollowup.setOnClickListener(listener);
                        tvConfirmLead.setOnClickListener(listener);

                        // Only percentage1 is checked for null before all eight strings are
                        // parsed, and the chart is drawn from the parsed values.
                        if (response.body().getPercentage1() != null) {
                            percent1 = Float.parseFloat(response.body().getPercentage1());
                            percent2 = Float.parseFloat(response.body().getPercentage2());
                            percent3 = Float.parseFloat(response.body().getPercentage3());
                            percent4 = Float.parseFloat(response.body().getPercentage4());
                            percent5 = Float.parseFloat(response.body().getPercentage5());
                            percent6 = Float.parseFloat(response.body().getPercentage6());
                            percent7 = Float.parseFloat(response.body().getPercentage7());
                            percent8 = Float.parseFloat(response.body().getPercentage8());
                            setData(percent1, percent2, percent3, percent4, percent5, percent6, percent7, percent8);
                        }
                    } else {
                        try {
                            Toast.makeText(mainActivity, "" + dashboardResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The wrong_credentials toast is skipped once the fragment is detached, since
                    // getResources needs an attached fragment.
                    mainActivity.cancelProgressDialog();
                    if (isAdded()) {
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetDashboardResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    /**
     * Uses the same progress-dialog handling as the dashboard. The first data row of the reply
     * fills the five labels.
     */
    private void getTodayPerformance() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetTodayResponse> todayPerformanceCall = apiInterface.getTodayPerformance(mainActivity.getString(R.string.today_performance), preferenceHelper.getUserId());
        todayPerformanceCall.enqueue(new Callback<GetTodayResponse>() {
            @Override
            public void onResponse(Call<GetTodayResponse> call, Response<GetTodayResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetTodayResponse todayResponse = response.body();
                    if (todayResponse.getSuccess() == 1) {
                        tvDailedToday.setText("Dial Call : " + response.body().getData().get(0).getTodayDialed());
                        tvAnsToday.setText("Ans Call : " + response.body().getData().get(0).getTodayAnswered());
                        tvInterestedToday.setText("Interested : " + response.body().getData().get(0).getTodayInterested());
                        tvConfirmLeadToday.setText("Confirm Lead : " + response.body().getData().get(0).getTodayConfirmed());
                        tvCallDuration.setText("Call Duration : " + response.body().getData().get(0).getTotalCallDuration());

                        // Any parse problem, such as a null, empty or non-integer dialed count,
                        // leaves 0, so the target display falls back to a zero count. The trim
                        // lets " 25 " parse as 25.
                        int dialedCount = 0;
                        try {
                            dialedCount = Integer.parseInt(response.body().getData().get(0).getTodayDialed().trim());
                        } catch (Exception ignored) {}
                        updateDailyTargetDisplay(dialedCount);
                    } else {
                        try {
                            Toast.makeText(mainActivity, "" + todayResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    // getResources throws once the fragment is detached, so the toast is wrapped
                    // here.
                    try {
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTodayResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    /**
     * Fetches the prospects of the stored campaign, rebuilds the ten lists and saves them, then
     * starts the permission check that opens the dialog. The progress dialog is closed on every
     * outcome, as in the dashboard request.
     */
    private void getCampaignDetailsList() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCampaignDetailsResponse> campaignDetailCall = apiInterface.campaignDetailHund(getString(R.string.campaign_detail_hundred), preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        campaignDetailCall.enqueue(new Callback<GetCampaignDetailsResponse>() {
            @Override
            public void onResponse(Call<GetCampaignDetailsResponse> call, Response<GetCampaignDetailsResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetCampaignDetailsResponse campaignDetailsResponse = response.body();
                    if (campaignDetailsResponse.getSuccess() == 1) {

                        // Drop status "5" entries and keep the first item per mobile number and status
                        List<DataItem> data = new ArrayList<>(response.body().getData().stream()
                                .filter(dataItem -> dataItem.getPMobileNo() != null && dataItem.getCallStatus() != null && !dataItem.getCallStatus().equals("5"))
                                .collect(Collectors.toMap(
                                        dataItem -> dataItem.getPMobileNo() + "|" + dataItem.getCallStatus(),
                                        Function.identity(),
                                        (existingItem, replacement) -> existingItem,
                                        LinkedHashMap::new
                                ))
                                .values());

                        // Take items (m1,"1"), (m1,"1"), (m1,"2"), (m2,"5"). The filter drops the
                        // "5" row, and the map keeps the first (m1,"1") and then (m1,"2"), so one
                        // number can remain twice under different statuses, in first-seen order.
                        // The lists are fields, so they are cleared first; without that, a second
                        // Start would append to the previous load.
                        for (List<String> list : Arrays.asList(phoneList, NameList, StatusList, IdList, EmailList, AddressList, CityList, DateList, CarList, RepeatList)) list.clear();
                        for (DataItem dataItemNo : data) {
                            phoneList.add(dataItemNo.getPMobileNo());
                        }
                        // The phone numbers reach the view model before the other nine lists are
                        // filled.
                        callViewModel.setPhoneNumbers(phoneList);
                        for (DataItem dataItemName : data) {
                            NameList.add(dataItemName.getProspectName());
                            StatusList.add(dataItemName.getCallStatusName());
                            IdList.add(dataItemName.getContactId());
                            EmailList.add(dataItemName.getEmail());
                            AddressList.add(dataItemName.getAddress());
                            CityList.add(dataItemName.getCity());
                            DateList.add(dataItemName.getProspectDate());
                            // CarList is filled from getSMobileNo, and showdialog shows that value
                            // in tvCarName.
                            CarList.add(dataItemName.getSMobileNo());
                            RepeatList.add(dataItemName.getShowAlert());
                        }
                        // All ten lists are saved in one call so they are stored as a matching
                        // set. showdialog reads them back through the PreferenceHelper getters.
                        preferenceHelper.savePhoneList(mainActivity, phoneList, NameList, StatusList, IdList, EmailList, AddressList, CityList, DateList, CarList, RepeatList);

                        // Only the first kept prospect's flag is checked, compared as the string
                        // "true". It is the same prospect whose flag showdialog shows in tvRepeat.
                        if (!data.isEmpty() && "true".equals(data.get(0).getShowAlert())) {
                            Toast.makeText(mainActivity, "Your Call Has Been Repeated!", Toast.LENGTH_SHORT).show();
                        }

                        // Runs even when nothing was kept; showdialog then only toasts that the
                        // list is finished.
                        checkPermissionsAndStart();
                    } else {
                        try {
                            Toast.makeText(mainActivity, "" + campaignDetailsResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    if (isAdded()) {
                        Toast.makeText(mainActivity, getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCampaignDetailsResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    /**
     * Stores the reply's total as the badge text, so a total of 4 becomes "4", then redraws the
     * activity's badge. A network failure is only logged and leaves the old count.
     */
    private void getNotificationList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetFollouplistResponse> notificationCall = apiInterface.getNotification(getString(R.string.notification),preferenceHelper.getUserId());
        notificationCall.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                if (response.isSuccessful()) {
                    preferenceHelper.putNotificationBadge(String.valueOf(response.body().getTotal()));
                    mainActivity.updateNotificationBadge();
                } else if (isAdded()) {
                    Toast.makeText(mainActivity, getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Draws the daily target as text and as a bar, taking the target from preferences with 100 as
     * the default.
     */
    private void updateDailyTargetDisplay(int dialedCount) {
        int target = 100;
        if (preferenceHelper != null) {
            target = preferenceHelper.getDailyCallTarget();
        }
        // A stored target of zero or below is treated as 100, which also keeps the division below
        // from using zero.
        if (target <= 0) target = 100;
        // Target 80 with 30 dialed gives 3000 / 80 = 37 after integer division, so the label reads
        // "30 / 80 Calls (37%)". With 120 dialed the ratio is 150, capped to 100%, and the bar
        // stops at its maximum of 80.
        int percent = target > 0 ? Math.min(100, (dialedCount * 100) / target) : 0;
        if (tvDailyTargetProgress != null) {
            tvDailyTargetProgress.setText(dialedCount + " / " + target + " Calls (" + percent + "%)");
        }
        if (pbDailyTarget != null) {
            pbDailyTarget.setMax(target);
            pbDailyTarget.setProgress(Math.min(dialedCount, target));
        }
    }
}
