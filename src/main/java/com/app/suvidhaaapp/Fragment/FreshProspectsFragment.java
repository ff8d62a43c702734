/*
 * Shows the fresh prospects of the campaign stored in preferences. onCreateView binds the views,
 * sets the toolbar title and notification badge, attaches an empty adapter and then starts an
 * asynchronous campaign detail request whose callback fills that adapter. The same response list
 * is kept in originalList, so that search queries from MainActivity are filtered locally and the
 * matching subset is pushed into the same adapter. Tapping the campaign header opens the
 * CampaignList dialog.
 */
package com.app.suvidhaaapp.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.FreshProspectsAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CallComplete;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.PrefHandler;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaigndetail.DataItem;
import com.app.suvidhaaapp.models.campaigndetail.GetCampaignDetailsResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import org.eazegraph.lib.charts.PieChart;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreshProspectsFragment extends Fragment implements MainActivity.SearchableFragment {

    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    MainActivity mainActivity;
    PrefHandler prefHandler;
    CallComplete callComplete = new CallComplete();
    TextView tvCampaign;
    CampaignList campaignList;
    RelativeLayout rvCampaign;
    private FreshProspectsAdapter freshProspectsAdapter;
    public Dialog dialog;
    String campName;
    PieChart pieChart;
    public AlertDialog alertDialog;

    /**
     * Full list from the last successful response. It stays null until then, and filtering never
     * replaces it, so later searches always start from the complete server result.
     */
    private List<DataItem> originalList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_freshprospects, container, false);
        // The views must be bound first, because clickListener attaches a listener to rvCampaign.
        intView(v);
        clickListener();

        mainActivity = (MainActivity) getContext();
        campaignList = new CampaignList(getContext(), new FreshProspectsFragment());
        mainActivity.toolbar.setTitle("Fresh Prospects");

        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }

        freshProspectsAdapter = new FreshProspectsAdapter(mainActivity);
        recyclerView.setAdapter(freshProspectsAdapter);

        // The header is only filled when a campaign id is stored; for example, name "A" with count
        // 12 is shown as "A (12)".
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");

        }
        // Runs last, because the response callback writes into freshProspectsAdapter and calls
        // into mainActivity, and both are assigned above.
        getCampaignDetailsList();
        return v;
    }


    private void intView(View v) {
        prefHandler = new PrefHandler(getContext());
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        tvCampaign = (TextView) v.findViewById(R.id.tvCampaign);
        rvCampaign = (RelativeLayout) v.findViewById(R.id.rvCampaign);
    }


    private void clickListener() {
        rvCampaign.setOnClickListener(view -> {
            campaignList.showDialog();
        });
    }

    /**
     * Loads prospects for the stored user and campaign id. The progress dialog opened here is
     * closed on every HTTP reply and in onFailure.
     */
    private void getCampaignDetailsList() {
        mainActivity.openProgressDialog();
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The endpoint name comes from a string resource and is sent together with the stored user
        // id and campaign id.
        Call<GetCampaignDetailsResponse> campaignDetailCall = apiInterface.campaignDetail(getString(R.string.campaign_detail), preferenceHelper.getUserId(),
                preferenceHelper.getCampaignId());
        campaignDetailCall.enqueue(new Callback<GetCampaignDetailsResponse>() {
            @Override
            public void onResponse(Call<GetCampaignDetailsResponse> call, Response<GetCampaignDetailsResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetCampaignDetailsResponse campaignDetailsResponse = response.body();
                    // A success value of 1 means the data list is usable; any other value shows
                    // the server message instead. The "" + prefix turns a null message into the
                    // text "null".
                    if (campaignDetailsResponse.getSuccess() == 1) {
                        freshProspectsAdapter.setCampaignDetailAdapter(response.body().getData());
                        // The adapter and originalList get the same list object, and filtering
                        // only builds new lists, so this list keeps every row.
                        originalList = response.body().getData();
                    } else {
                        // getContext() is null once the fragment is detached before the reply
                        // arrives; in that case the toast is skipped.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "" + campaignDetailsResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    if (getContext() != null) {
                        // Any non-2xx HTTP status is reported with the wrong_credentials text,
                        // whatever the actual status was.
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void onFailure(Call<GetCampaignDetailsResponse> call, Throwable t) {
                // Network or parsing failures are only logged. No toast is shown and the list
                // keeps its current rows.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });

    }

    @Override
    public void onSearchQueryChanged(String query) {
        // A new list is built so that originalList is never changed. An empty query keeps every
        // row, since every string contains "", so clearing the search shows the full list again.
        List<DataItem> filterdList = new ArrayList<>();
        if (originalList != null ) {
            for (DataItem d : originalList) {
                // The else-if chain adds each item at most once. The mobile number is only
                // compared lower-cased. Name and call status are tried lower-cased, upper-cased
                // and as-is: for the name "Abc", the query "ab" matches the first branch, "AB" the
                // upper-case branch, and "Ab" only the raw branch.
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
            this.freshProspectsAdapter.setCampaignDetailAdapter(filterdList);
        } else {
            // Before the first successful load, a search only shows a toast and leaves the adapter
            // as it is.
            Toast.makeText(this.mainActivity, "No data found", Toast.LENGTH_SHORT).show();
        }
    }

}
