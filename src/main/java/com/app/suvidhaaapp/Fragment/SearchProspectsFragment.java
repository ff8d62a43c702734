/*
 * Loads the signed-in user's prospects with the search_prospect request, shows them in a
 * RecyclerView and filters them locally as search text comes in. onCreateView binds the views,
 * takes the hosting MainActivity, attaches an empty SearchProspectAdapter and starts the request.
 * On success the callback gives the returned list both to the adapter and to originalList.
 * onSearchQueryChanged is reached through MainActivity.SearchableFragment and rebuilds a filtered
 * list from originalList on each call, so one query never narrows the next. Until the response
 * arrives originalList is empty, so any search shows no rows.
 */
package com.app.suvidhaaapp.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.SearchProspectAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaigndetail.DataItem;
import com.app.suvidhaaapp.models.campaigndetail.GetCampaignDetailsResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchProspectsFragment extends Fragment implements MainActivity.SearchableFragment {
    MainActivity mainActivity;
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    SearchProspectAdapter searchProspectAdapter;
    /**
     * It starts empty and only the network callback replaces it. Search results go to the adapter,
     * so an empty query still matches everything and shows the full list again.
     */
    private List<DataItem> originalList = new ArrayList<>(); // keep original data

    public SearchProspectsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_searchprospects, container, false);
        // intView has to run before the adapter is attached below, because it assigns recyclerView
        // and preferenceHelper.
        intView(view);
        clickListener();
        // The adapter and the progress dialogs in getSearchProspectList both use mainActivity, so it has
        // to be set before they are created.
        mainActivity = (MainActivity) getContext();

        mainActivity.toolbar.setTitle("Search Call");
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        // The adapter starts with no rows; rows appear only when getSearchProspectList's callback
        // passes it the data.
        searchProspectAdapter = new SearchProspectAdapter(mainActivity);
        recyclerView.setAdapter(searchProspectAdapter);
        getSearchProspectList();

        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void clickListener() {

    }

    private void getSearchProspectList() {
        // The progress dialog opened here is closed on every callback path: success, server-side
        // error and network failure.
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The request sends the search_prospect string resource together with the user id stored
        // in PreferenceHelper.
        Call<GetCampaignDetailsResponse> searchProspectsCall = apiInterface.searchProspects(getString(R.string.search_prospect),
                preferenceHelper.getUserId());
        searchProspectsCall.enqueue(new Callback<GetCampaignDetailsResponse>() {
            @Override
            public void onResponse(Call<GetCampaignDetailsResponse> call, Response<GetCampaignDetailsResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetCampaignDetailsResponse campaignDetailsResponse = response.body();
                    // Only a success value of 1 fills the list; any other value shows the server's
                    // message, and appending "" turns a null message into the text "null" instead
                    // of throwing.
                    if (campaignDetailsResponse.getSuccess() == 1) {
                        searchProspectAdapter.setCampaignDetailAdapter(response.body().getData());
                        originalList = response.body().getData();
                    } else if (getContext() != null) {
                        Toast.makeText(getContext(), campaignDetailsResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCampaignDetailsResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
                if (getContext() != null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSearchQueryChanged(String text) {
        List<DataItem> temp = new ArrayList<>();

        for (DataItem d : originalList) {
            // Lowercasing leaves digits unchanged, so a query such as "98" matches every number
            // containing "98".
            if (d.getPMobileNo().toLowerCase().contains(text)) {
                temp.add(d);
                // continue stops the later checks, so an item that matches in several fields is
                // added only once.
                continue;
            }
            // For a name "Ravi Kumar", "ravi" matches the lowercase form, "RAVI" the uppercase
            // form and "Ravi" the name as stored, while "rAvI" matches none of them.
            if (d.getProspectName().toLowerCase().contains(text) ||
                    d.getProspectName().toUpperCase().contains(text) ||
                    d.getProspectName().contains(text)) {
                temp.add(d);
                continue;
            }
            if (d.getCallStatusName().toLowerCase().contains(text) ||
                    d.getCallStatusName().toUpperCase().contains(text) ||
                    d.getCallStatusName().contains(text)) {
                temp.add(d);
            }

        }
        // Each call gives the adapter a new list and leaves originalList untouched.
        searchProspectAdapter.setCampaignDetailAdapter(temp);
    }
}
