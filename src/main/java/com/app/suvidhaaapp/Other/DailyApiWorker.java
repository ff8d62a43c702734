/*
 * A WorkManager job that posts the user's day start, day end, break-in and break-out times, read
 * from PreferenceHelper, to the "telecaller_login_data" endpoint. doWork only enqueues the
 * asynchronous request and returns success at once, so the work result never depends on whether
 * the post succeeded.
 */
package com.app.suvidhaaapp.Other;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyApiWorker extends Worker {
    MainActivity mainActivity;
    PreferenceHelper preferenceHelper ;
    public DailyApiWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        // WorkManager passes the application context, which is no activity.
        this.mainActivity = context instanceof MainActivity ? (MainActivity) context : null;
        // Preferences come from the PreferenceHelper singleton built from the worker's context.
        this.preferenceHelper = PreferenceHelper.getInstance(context);
    }

    @NonNull
    @Override
    public Result doWork() {
        System.out.println("API called at 6 PM!");
        SendLoginData();
        // Success is returned before the callback runs, so WorkManager never retries a failed
        // post.
        return Result.success();
    }

    private void SendLoginData() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCallDisconnectResponse> loginDataCall = apiInterface.LoginData(
                "telecaller_login_data",
                preferenceHelper.getUserId(),
                preferenceHelper.getStartDayTime(),
                preferenceHelper.getEndDay(),
                preferenceHelper.getBREAKIN(),
                preferenceHelper.getBREAKOUT()
        );
        // The callback only logs. The response body is not read.
        loginDataCall.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetCallDisconnectResponse> call, @NonNull Response<GetCallDisconnectResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("y", "It's 6 PM");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetCallDisconnectResponse> call, Throwable t) {
                // A network failure is logged and not retried.
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }
}
