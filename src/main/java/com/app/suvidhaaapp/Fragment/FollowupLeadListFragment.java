/*
 * Lists follow-up leads for the signed-in user's current campaign and lets the host activity's
 * search box filter them. onCreateView finds the views, attaches click handlers, sets the toolbar
 * title, builds the campaign chooser and the adapter, and labels the current campaign with its
 * count. It then fetches the list asynchronously under the activity's progress dialog. A
 * successful result is both shown and kept in originalList, and each search builds a filtered copy
 * of that list for the adapter.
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

import com.app.suvidhaaapp.Adapter.FollowupLeadListAdapter;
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

public class FollowupLeadListFragment extends Fragment implements MainActivity.SearchableFragment {

    PreferenceHelper preferenceHelper;
    MainActivity mainActivity;
    FollowupLeadListAdapter followupLeadListAdapter;
    RecyclerView recyclerView;
    TextView tvCampaign;
    ImageView ivMenu;
    CampaignList campaignList;
    RelativeLayout rvCampaign;
    /**
     * This holds the last list from a successful fetch. It is null until then, and it is the only
     * source that searches read.
     */
    private List<DataItem> originalList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_confirm_lead, container, false);

        // intView must run first: it finds the views that clickListener attaches handlers to, and
        // it sets preferenceHelper, which is read further down.
        intView(view);
        clickListener();

        // The host is cast to MainActivity and then used for the toolbar, the badge, the adapter
        // and the progress dialog.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("FollowUp Calls");
        campaignList = new CampaignList(getContext(), new FollowupLeadListFragment());
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        followupLeadListAdapter = new FollowupLeadListAdapter(mainActivity);
        recyclerView.setAdapter(followupLeadListAdapter);
        // The label is set only when a campaign id is stored; for example, a campaign named Sales
        // with a count of 12 shows "Sales (12)".
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName()+" ("+preferenceHelper.getCampaignCount()+")");
        }
        getFollowupLeadList();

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
        // The campaign row and its label both open the same campaign chooser dialog.
        rvCampaign.setOnClickListener(v -> {
            campaignList.showDialog();
        });
        tvCampaign.setOnClickListener(v -> {
            campaignList.showDialog();
        });
    }

    private void getFollowupLeadList() {
        // Each branch of the callback below closes this progress dialog.
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The command name comes from a string resource and is sent with the user id and the
        // stored campaign id.
        Call<GetFollouplistResponse> followUpLeadListCall = apiInterface.FollowUpLeadList(getString(R.string.followup_lead_list),preferenceHelper.getUserId(),
                preferenceHelper.getCampaignId());

        followUpLeadListCall.enqueue(new Callback<GetFollouplistResponse>() {
            @Override
            public void onResponse(Call<GetFollouplistResponse> call, Response<GetFollouplistResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetFollouplistResponse followupListResponse = response.body();
                    // On success the list is shown and also kept as originalList, the base for
                    // all searches. A non-success reply leaves the previous list in place.
                    if (followupListResponse.getSuccess() == 1) {
                        followupLeadListAdapter.setCampaignDetailAdapter(response.body().getData());
                        // On success the list is shown and also kept as originalList, the base for
                        // every later search.
                        originalList = response.body().getData();
                    } else {
                        Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When the HTTP call itself is not successful, the message shown is the
                    // wrong_credentials resource string.
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<GetFollouplistResponse> call, Throwable t) {
                // A network failure only logs and closes the dialog, so any list already shown
                // stays.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    /**
     * Each item is checked against the mobile number in lower case, then the prospect name, then
     * the call status name; the name and status are tried in lower case, upper case and as stored.
     * The else-if chain adds an item at most once. The query is not case-folded, so "ra" matches
     * "Ravi" through the lower-cased form, and an empty query matches every item, which restores
     * the full list.
     */
    @Override
    public void onSearchQueryChanged(String text) {
        // Nothing loaded yet to search in
        if (originalList == null) {
            return;
        }
        // The filtered items go into a new list, so originalList is left unchanged for the next
        // query.
        List<DataItem> temp = new ArrayList<>();
        for (DataItem d : originalList) {
            if (d.getPMobileNo().toLowerCase().contains(text)) {
                temp.add(d);
            }else if (d.getProspectName().toLowerCase().contains(text) || d.getProspectName().toUpperCase().contains(text)|| d.getProspectName().contains(text)) {
                temp.add(d);

            }else if (d.getCallStatusName().toLowerCase().contains(text) || d.getCallStatusName().toUpperCase().contains(text)|| d.getCallStatusName().contains(text)) {
                temp.add(d);

            }
        }
        //update recyclerview
        followupLeadListAdapter.setCampaignDetailAdapter(temp);
    }

}
