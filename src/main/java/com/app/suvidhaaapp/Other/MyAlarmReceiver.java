/*
 * Handles the alarms set by DailyAlarmHelper. At every alarm it uploads the call records stored
 * through PreferenceHelper to "disconnected_call_detail_hundred_copy". At the 18:00 alarm it also
 * posts the day's login times. It then calls DailyAlarmHelper again, which moves the alarm that
 * just fired to the next day. After a 2xx upload response, the stored list is rebuilt from the
 * rows the server reports as failed plus the rows saved while the request was in flight. On any
 * other outcome the stored list is left as it was.
 */
package com.app.suvidhaaapp.Other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.app.suvidhaaapp.models.CallData;
import com.app.suvidhaaapp.models.GetCallDisconnectResponse.FailedInsertsItem;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAlarmReceiver extends BroadcastReceiver {

    /**
     * Set at the start of every onReceive, before SendLoginData and the upload read it.
     */
    PreferenceHelper preferenceHelper;
    @Override
    public void onReceive(Context context, Intent intent) {

        preferenceHelper = PreferenceHelper.getInstance(context);
        // -1 when the extra is missing, which takes the else branch.
        int hour = intent.getIntExtra("alarm_hour", -1);

        // Both branches upload the stored calls. Only the 18:00 alarm also sends login data.
        if (hour == 18) {
            SendLoginData();
            List<CallData> dataToSync = PreferenceHelper.getCallDataList(context);
            addCallDisconnectedListCopy(dataToSync, context);
        } else {
            List<CallData> dataToSync = PreferenceHelper.getCallDataList(context);
            addCallDisconnectedListCopy(dataToSync, context);
        }

        // The alarm that just fired now has a time at or before now, so its next run is tomorrow
        // at the same hour. The other three keep their times.
        DailyAlarmHelper.scheduleNextAlarm(context);
    }

    private void SendLoginData() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Same request as DailyApiWorker: the day and break times from preferences are posted, and
        // the callbacks only log.
        Call<GetCallDisconnectResponse> loginDataCall = apiInterface.LoginData(
                "telecaller_login_data",
                preferenceHelper.getUserId(),
                preferenceHelper.getStartDayTime(),
                preferenceHelper.getEndDay(),
                preferenceHelper.getBREAKIN(),
                preferenceHelper.getBREAKOUT()
        );
        loginDataCall.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetCallDisconnectResponse> call, @NonNull Response<GetCallDisconnectResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("y", "It's 6 PM");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetCallDisconnectResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }
    private void addCallDisconnectedList(List<CallData> callDataList , Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(callDataList);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCallDisconnectResponse> callDisconnectListCall = apiInterface.CallDisconnectList("disconnected_call_detail_hundred",json);
        callDisconnectListCall.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetCallDisconnectResponse> call, @NonNull Response<GetCallDisconnectResponse> response) {
                if (response.isSuccessful()) {
                    PreferenceHelper.clearCallDataList(context);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetCallDisconnectResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }
    /**
     * The stored list is read again here, and that snapshot is both the JSON sent and the base the
     * callback compares against.
     */
    private void addCallDisconnectedListCopy(List<CallData> callDataList, Context context) {
        List<CallData> savedList = PreferenceHelper.getCallDataList(context);
        Gson gson = new Gson();
        String json = gson.toJson(savedList);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", preferenceHelper.getUserId());
        bundle.putString("call_data_list", json);
        // With a null or empty list no request is made. A toast is shown instead.
        if (savedList != null && !savedList.isEmpty()) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> callDisconnectListCall = apiInterface.CallDisconnectListCopy(
                    "disconnected_call_detail_hundred_copy",
                    json
            );

            callDisconnectListCall.enqueue(new Callback<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse>() {
                @Override
                public void onResponse(@NonNull Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call,
                        @NonNull Response<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> response) {
                    if (response.isSuccessful()) {
                        // Successfully posted data.

                        com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse serverResponse = response.body();
                        // On a 2xx response the rows saved since the request was sent are kept
                        // aside and the saved list is cleared. Only rows the server reports as
                        // failed are saved back, followed by the rows kept aside, so both are sent
                        // at the next alarm.
                        List<CallData> queued = PreferenceHelper.unsentCalls(context, savedList);
                        // Must come after queued is taken, because the rows kept aside are drawn
                        // from the stored list this call empties.
                        PreferenceHelper.clearCallDataList(context);
                        // Get failed inserts from response
                        if (serverResponse.getData() != null && serverResponse.getData().getFailedInserts() != null && !serverResponse.getData().getFailedInserts().isEmpty()) {

                            // Each failed item is rebuilt as a CallData, so the retry sends the
                            // same fields as the original row.
                            List<CallData> failedList = new ArrayList<>();
                            for (FailedInsertsItem item : serverResponse.getData().getFailedInserts()) {
                                CallData data = new CallData(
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
                                data.setCallDateTime(item.getCallDateTime());
                                data.setCallStatus(item.getCallStatus());
                                data.setCallType(item.getCallType());
                                data.setContactId(item.getContactId());
                                data.setDuration(item.getDuration());
                                data.setEndTime(item.getEndTime());
                                data.setFollowupStatus(item.getFollowupStatus());
                                data.setRemarks(item.getRemarks());
                                data.setStartTime(item.getStartTime());
                                failedList.add(data);
                            }
                            // Store failed inserts in SharedPreference
                            PreferenceHelper.saveCallDataList(context, failedList);
                        }
                        // The store now holds either the failed rows or nothing, and they go in
                        // front of queued. For example, if A, B and C were sent, D was saved
                        // during the request and B failed, the store ends as [B, D].
                        queued.addAll(0, PreferenceHelper.getCallDataList(context));
                        PreferenceHelper.saveCallDataList(context, queued);
                    } else {
                        // A non-2xx response clears nothing, so the whole list is sent again at
                        // the next alarm.
                        try {
                            // Handle failure
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A network failure only logs. The stored list is untouched and is sent again at
                // the next alarm.
                @Override
                public void onFailure(@NonNull Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> call, Throwable t) {
                    // Handle failure
                    Log.e("login", "onFailure" + t.getMessage());
                }
            });
        } else {
            // Shown from the receiver's context whenever an alarm finds nothing stored.
            Toast.makeText(context, "No data to sync", Toast.LENGTH_SHORT).show();
        }
    }
}
