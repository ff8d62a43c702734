/*
 * Shows the notification list for the stored user. onCreateView binds the RecyclerView, sets the
 * toolbar title, attaches a NotificationAdapter, refreshes the badge and then requests the
 * notifications; the callback fills the adapter and keeps the list for searching. MainActivity
 * forwards search text to onSearchQueryChanged, which filters that kept list locally.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.NotificationAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.followuplist.DataItem;
import com.app.suvidhaaapp.models.followuplist.GetFollouplistResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment implements MainActivity.SearchableFragment {

    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    MainActivity mainActivity;
    NotificationAdapter notificationAdapter;

    /**
     * Null until a successful load; it holds the unfiltered list that every search starts from.
     */
    private List<DataItem> originalList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification, container, false);
        intView(v);
        clickListener();
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Notification");
        notificationAdapter = new NotificationAdapter(mainActivity);
        recyclerView.setAdapter(notificationAdapter);
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }

        // Must follow the adapter setup, because the callback fills notificationAdapter.
        getNotificationList();
        return v;
    }


    private void intView(View v) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        // Only the list view is looked up, because this layout is used without a campaign header.
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

    }


    /**
     * No listeners are attached on this screen, so this call does nothing.
     */
    private void clickListener() {
    }

    /**
     * Requests notifications using only the stored user id. The progress dialog is closed on every
     * HTTP reply and in onFailure.
     */
    private void getNotificationList() {
        mainActivity.openProgressDialog();
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetFollouplistResponse> notificationCall = apiInterface.getNotification(getString(R.string.notification)
                , preferenceHelper.getUserId());
        notificationCall.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetFollouplistResponse followupListResponse = response.body();
                    // A success value of 1 loads the rows. Any other value shows the message, and
                    // the "" + prefix turns a null message into "null".
                    if (followupListResponse.getSuccess() == 1) {
                        notificationAdapter.setCampaignDetailAdapter(response.body().getData());
                        // The adapter and originalList share this list, and filtering never
                        // modifies it.
                        originalList = response.body().getData();
                    } else {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "" + followupListResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    // Any non-2xx status shows the wrong_credentials text; the check on
                    // getContext() avoids a toast after the fragment has been detached.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                // On failure the dialog is closed and the error is only logged.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });

    }


    @Override
    public void onSearchQueryChanged(String query) {
        // Nothing to filter until the list has been loaded
        if (originalList == null) {
            return;
        }
        // Builds a separate result list. An empty query returns every item, since any string
        // contains "".
        List<DataItem> filterdList = new ArrayList<>();
        for (DataItem d : originalList) {
            // The else-if chain stops at the first match, so no item is added twice. The phone
            // number is compared lower-cased; name and call status are compared lower-cased,
            // upper-cased and as-is.
            if  (d.getPMobileNo().toLowerCase().contains(query)){
                filterdList.add(d);
            }
            else if (d.getProspectName().toLowerCase().contains(query)) {
                filterdList.add(d);
            } else if (d.getProspectName().toUpperCase().contains(query)) {
                filterdList.add(d);
            } else if (d.getProspectName().contains(query)) {
                filterdList.add(d);
            } else if (d.getCallStatusName().toLowerCase().contains(query)) {
                filterdList.add(d);
            } else if (d.getCallStatusName().toUpperCase().contains(query)) {
                filterdList.add(d);
            } else if (d.getCallStatusName().contains(query)) {
                filterdList.add(d);
            }
        }
        // The adapter now shows only the matches, and the full list stays in originalList.
        this.notificationAdapter.setCampaignDetailAdapter(filterdList);
    }
}
