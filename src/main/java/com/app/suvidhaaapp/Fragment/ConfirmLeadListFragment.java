/*
 * Lists confirmed leads for the stored user and campaign, and searches that list locally as the
 * query changes. onCreateView binds the views, sets up the adapter and requests the list. A
 * successful reply fills both the adapter and originalList, and each query then rebuilds the
 * adapter contents from originalList. Both the campaign row and the label open the campaign
 * chooser.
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

import com.app.suvidhaaapp.Adapter.ConfirmLeadListAdapter;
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

public class ConfirmLeadListFragment extends Fragment implements MainActivity.SearchableFragment {

    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    MainActivity mainActivity;
    ConfirmLeadListAdapter confirmLeadListAdapter;
    CampaignList campaignList;
    TextView tvCampaign;
    RelativeLayout rvCampaign;
    ImageView ivMenu;

    /**
     * Holds the last list from the server and is the base for search. It stays empty until a load
     * succeeds.
     */
    private List<DataItem> originalList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_confirm_lead, container, false);
        intView(view);
        clickListener();
        // The host must be MainActivity, because its toolbar, progress dialog and badge are used
        // here.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Confirm Lead");
        campaignList = new CampaignList(getContext(), new ConfirmLeadListFragment());
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        confirmLeadListAdapter = new ConfirmLeadListAdapter(mainActivity);
        recyclerView.setAdapter(confirmLeadListAdapter);
        // Shows the stored campaign as its name followed by its count in brackets, for example
        // "Alpha (12)". Without a stored campaign id the layout text stays.
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");
        }
        // Called after the adapter is attached, so the reply has a list to fill.
        getConfirmLeadList();
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        tvCampaign = view.findViewById(R.id.tvCampaign);
        ivMenu = view.findViewById(R.id.ivmenu);
        rvCampaign = view.findViewById(R.id.rvCampaign);
    }


    private void clickListener() {
        rvCampaign.setOnClickListener(v -> {
            campaignList.showDialog();
        });

        tvCampaign.setOnClickListener(v -> {
            campaignList.showDialog();
        });

    }


    //......Confirm LeadList ......//
    private void getConfirmLeadList() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the action name from resources, then the stored user id and campaign id; the reply
        // uses the follow-up list model types.
        Call<GetFollouplistResponse> confirmLeadListCall = apiInterface.ConfirmLeadList(getString(R.string.confirm_lead_list),
                preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        confirmLeadListCall.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                // The progress dialog is closed on every path, including a network failure in
                // onFailure.
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetFollouplistResponse followupListResponse = response.body();
                    if (followupListResponse.getSuccess() == 1) {
                        confirmLeadListAdapter.setCampaignDetailAdapter(response.body().getData());
                        // Only a successful load replaces the search base, so after an error the
                        // earlier list stays searchable.
                        originalList = response.body().getData();
                    } else {
                        // The context check skips the toast if the fragment has been detached
                        // before the reply arrives.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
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
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });

    }

    @Override
    public void onSearchQueryChanged(String s) {
        List<DataItem> temp = new ArrayList<>();
        for(DataItem d : originalList){
            if(d.getPMobileNo().toLowerCase().contains(s)){
                temp.add(d);
            }else if(d.getProspectName().toLowerCase().contains(s) || d.getProspectName().toUpperCase().contains(s) || d.getProspectName().contains(s)){
                temp.add(d);
            }else if(d.getCallStatusName().toLowerCase().contains(s) || d.getCallStatusName().toUpperCase().contains(s) || d.getCallStatusName().contains(s)){
                temp.add(d);
            }
        }
        // Only the adapter shows the subset. originalList is kept whole for the next query.
        confirmLeadListAdapter.setCampaignDetailAdapter(temp);
    }
}
