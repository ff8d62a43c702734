/*
 * Lists the interested leads of the stored campaign. onCreateView binds the views and listeners,
 * sets the toolbar and notification badge, attaches an InterestedListAdapter and then requests the
 * lead list, whose callback fills the adapter and keeps a copy in originalList. Search text from
 * MainActivity is matched against that kept list, and only the matches are shown. Both the
 * campaign header layout and its text open the CampaignList dialog for choosing another campaign.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.InterestedListAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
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

public class InterestedListFragment extends Fragment implements MainActivity.SearchableFragment {

    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    MainActivity mainActivity;
    InterestedListAdapter interestedListAdapter;
    TextView tvCampaign;
    CampaignList campaignList;
    ImageView ivMenu;
    RelativeLayout rvCampaign;
    /**
     * Stays null until a response with success 1 arrives; onSearchQueryChanged returns early while
     * it is null.
     */
    private List<DataItem> originalList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_confirm_lead, container, false);
        intView(v);
        // Requires intView to have run, since it sets listeners on rvCampaign and tvCampaign.
        clickListener();
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Interested Calls");
        campaignList = new CampaignList(getContext(), new InterestedListFragment());
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }

        interestedListAdapter = new InterestedListAdapter(mainActivity);
        recyclerView.setAdapter(interestedListAdapter);
        // With no stored campaign id, the header keeps its layout text; otherwise it shows the
        // name and the count in parentheses, for example "A (5)".
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");
        }
        // Needs mainActivity and interestedListAdapter set above; the callback writes into the
        // adapter.
        getInterestedLeadList();
        return v;
    }


    private void intView(View v) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        tvCampaign = (TextView) v.findViewById(R.id.tvCampaign);
        ivMenu = (ImageView) v.findViewById(R.id.ivmenu);
        rvCampaign = (RelativeLayout) v.findViewById(R.id.rvCampaign);
    }


    private void clickListener() {
        rvCampaign.setOnClickListener(view -> {
            campaignList.showDialog();
        });
        // The text view gets the same handler, so tapping either the row or the text opens the
        // campaign dialog.
        tvCampaign.setOnClickListener(view -> {
            campaignList.showDialog();
        });

    }

    /**
     * Requests interested leads for the stored user and campaign id. The progress dialog is closed
     * on every HTTP reply and in onFailure.
     */
    private void getInterestedLeadList() {
        mainActivity.openProgressDialog();
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the endpoint name from resources together with the stored user id and campaign id.
        Call<GetFollouplistResponse> interestedLeadListCall = apiInterface.InterestedLeadList(getString(R.string.interested_lead_list)
                , preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        interestedLeadListCall.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetFollouplistResponse followupListResponse = response.body();
                    // Only a success value of 1 loads data. Any other value shows the server
                    // message and leaves the list unchanged.
                    if (followupListResponse.getSuccess() == 1) {
                        interestedListAdapter.setCampaignDetailAdapter(response.body().getData());
                        // Kept so that search can return to the full set; filtered results never
                        // overwrite it.
                        originalList = response.body().getData();
                    } else {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    // The toast is skipped when the fragment has been detached by the time the
                    // reply arrives.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                // A network or conversion failure is only logged; the user sees the dialog close
                // with no message.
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
        // Filters into a fresh list. An empty query matches every item, because contains("") is
        // true.
        List<DataItem> filterdList = new ArrayList<>();
        for (DataItem d : originalList) {
            // At most one branch adds an item. The mobile number is matched lower-cased only,
            // while name and call status are tried lower-cased, upper-cased and unchanged. For
            // example, "NEW" matches a status of "new" through the upper-case branch.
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
        // Replaces the adapter contents with the matches only; originalList keeps the full set for
        // the next query.
        this.interestedListAdapter.setCampaignDetailAdapter(filterdList);
    }
}
