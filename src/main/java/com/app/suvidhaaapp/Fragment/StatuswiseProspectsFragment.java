/*
 * Shows prospects in a RecyclerView, either all of the user's prospects or only those with one
 * call status in the stored campaign, and filters the shown rows locally by search text.
 * onCreateView takes one of two routes: "status_name"/"status_code" arguments lead to
 * getStatusWiseListByCode, and no arguments lead to the full search list. The filter icon opens a
 * dialog whose spinner is filled by getStatusList. Apply maps the chosen spinner index to a status
 * code through statusPositionList and calls getStatusWiseList. Each of the three list requests, on
 * success, replaces both the adapter data and originalList, and onSearchQueryChanged filters
 * whichever list arrived last.
 */
package com.app.suvidhaaapp.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.StatusWiseProspectAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaigndetail.DataItem;
import com.app.suvidhaaapp.models.campaigndetail.GetCampaignDetailsResponse;
import com.app.suvidhaaapp.models.statusList.GetStatusResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatuswiseProspectsFragment extends Fragment implements MainActivity.SearchableFragment{
    MainActivity mainActivity;
    PreferenceHelper preferenceHelper;
    RecyclerView recyclerView;
    StatusWiseProspectAdapter statusWiseProspectAdapter;
    ImageView ivFilter, ivMenu;
    /**
     * Holds the filter dialog most recently opened; getStatusWiseList dismisses it after a
     * successful load.
     */
    public Dialog dialog;
    Spinner spCallStatus;
    private com.app.suvidhaaapp.models.statusList.DataItem statusData;
    private boolean isStatus;
    /**
     * statusList and statusPositionList run in parallel: spinner entry i is statusList.get(i), and
     * its code is statusPositionList.get(i). Both are replaced each time getStatusList succeeds.
     */
    private ArrayList<String> statusList = new ArrayList<>();
    private ArrayList<String> statusPositionList = new ArrayList<>();
    TextView tvCampaign;
    CampaignList campaignList;

    /**
     * Starts empty and is replaced by whichever list request succeeds last; the search filter
     * reads it.
     */
    private List<DataItem> originalList = new ArrayList<>(); // keep original data

    public StatuswiseProspectsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statuswise, container, false);
        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();

        mainActivity.toolbar.setTitle("Status Wise Prospects");
        campaignList=new CampaignList(getContext(), new StatuswiseProspectsFragment());
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        statusWiseProspectAdapter = new StatusWiseProspectAdapter(mainActivity);
        recyclerView.setAdapter(statusWiseProspectAdapter);
        // The campaign label is set only when a campaign id is stored; for example, name "Summer"
        // with count 12 shows "Summer (12)".
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName()+" ("+preferenceHelper.getCampaignCount()+")");
        }

        // Check if navigated with status parameters
        if (getArguments() != null && getArguments().containsKey("status_name")) {
            String statusName = getArguments().getString("status_name");
            String statusCode = getArguments().getString("status_code");
            mainActivity.toolbar.setTitle(statusName + " Prospects");
            // The argument route skips the full search list, so only prospects with that status
            // code in the stored campaign load.
            getStatusWiseListByCode(statusCode);
        } else {
            mainActivity.toolbar.setTitle("Status Wise Prospects");
            // With no arguments, the same search_prospect request as SearchProspectsFragment fills
            // the list.
            getSearchProspectList();
        }

        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        ivFilter = view.findViewById(R.id.ivFilter);
        tvCampaign = view.findViewById(R.id.tvCampaign);
        ivMenu = view.findViewById(R.id.ivmenu);
    }

    private void clickListener() {
        // campaignList is assigned in onCreateView after clickListener runs, but before any click
        // can occur, so these lambdas see it set.
        ivMenu.setOnClickListener(v -> {
            campaignList.showDialog();
        });

        tvCampaign.setOnClickListener(v -> {
            campaignList.showDialog();
        });
        ivFilter.setOnClickListener(view -> showFilterDialog());

    }

    private void showFilterDialog() {

        // A new dialog is built on every tap of the filter icon and replaces the dialog field, so
        // later dismissals act on the newest one.
        dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.view_search_status);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        RelativeLayout rvApply = dialog.findViewById(R.id.rvApply);
        spCallStatus = dialog.findViewById(R.id.spCallStatus);
        // getStatusList is asynchronous, so the spinner stays empty until its response arrives.
        getStatusList();
        spCallStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (statusData != null) {
                    if (!spCallStatus.getSelectedItem().toString().equals(statusData.getName())) {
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
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Apply depends on getStatusList having filled statusPositionList in the same order as the
        // spinner entries, and does nothing while the spinner has no entries.
        rvApply.setOnClickListener(view -> {
            // An empty spinner reports position -1, which this check rejects before the position
            // is used as an index into statusPositionList.
            if (spCallStatus.getSelectedItemPosition() >= 0) {
                getStatusWiseList();
            }
        });
        dialog.show();
    }

    private void getStatusList() {
        // This progress dialog appears on top of the filter dialog and is closed on every callback
        // path.
        mainActivity.openProgressDialog();
        Call<GetStatusResponse> statusListCall = ApiClient.getClient().create(ApiInterface.class).statusList(
                "status_list");
        statusListCall.enqueue(new Callback<GetStatusResponse>() {
            @Override
            public void onResponse(Call<GetStatusResponse> call, Response<GetStatusResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetStatusResponse statusResponse = response.body();
                    if (statusResponse.getSuccess() == 1) {
                        // The spinner entries and both lists come from the same response, which
                        // keeps spinner positions aligned with statusPositionList.
                        spCallStatus.setAdapter(mainActivity.getSpinnerAdapter(response.body().getStatusList()));
                        statusList = response.body().getStatusList();
                        statusPositionList = response.body().getStatusPositionList();
                    } else {
                        // This callback uses mainActivity for toasts instead of getContext(), so
                        // it does not check whether the fragment is still attached.
                        Toast.makeText(mainActivity, statusResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetStatusResponse> call, Throwable t) {
                // On failure the request is only logged, and the spinner stays empty, so Apply
                // does nothing.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    private void getSearchProspectList() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCampaignDetailsResponse> searchProspectsCall = apiInterface.searchProspects(getString(R.string.search_prospect),
                preferenceHelper.getUserId());
        searchProspectsCall.enqueue(new Callback<GetCampaignDetailsResponse>() {
            @Override
            public void onResponse(Call<GetCampaignDetailsResponse> call, Response<GetCampaignDetailsResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetCampaignDetailsResponse campaignDetailsResponse = response.body();
                    if (campaignDetailsResponse.getSuccess() == 1) {
                        statusWiseProspectAdapter.setCampaignDetailAdapter(response.body().getData());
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
                // A network failure shows no message here and leaves the current list and
                // originalList as they were.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

    private void getStatusWiseList() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The status code is looked up by spinner index; for example, selecting the third entry
        // sends statusPositionList.get(2), along with the stored user id and campaign id.
        Call<GetCampaignDetailsResponse> statuswiseCall = apiInterface.statuswise(getString(R.string.statuswise_prospect),
                preferenceHelper.getUserId(), preferenceHelper.getCampaignId(), statusPositionList.get(spCallStatus.getSelectedItemPosition()));
        statuswiseCall.enqueue(new Callback<GetCampaignDetailsResponse>() {
            @Override
            public void onResponse(Call<GetCampaignDetailsResponse> call, Response<GetCampaignDetailsResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetCampaignDetailsResponse campaignDetailsResponse = response.body();
                    if (campaignDetailsResponse.getSuccess() == 1) {
                        statusWiseProspectAdapter.setCampaignDetailAdapter(response.body().getData());
                        originalList = response.body().getData();
                        // The filter dialog closes only on success; after a server error the
                        // message is shown and the dialog stays open so another status can be
                        // chosen.
                        dialog.dismiss();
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
            }
        });
    }

    /**
     * Public, and unlike the other requests it checks mainActivity for null before opening and
     * closing the progress dialog.
     */
    public void getStatusWiseListByCode(String statusCode) {
        if (mainActivity != null) {
            mainActivity.openProgressDialog();
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCampaignDetailsResponse> statuswiseCall = apiInterface.statuswise(getString(R.string.statuswise_prospect),
                preferenceHelper.getUserId(), preferenceHelper.getCampaignId(), statusCode);
        statuswiseCall.enqueue(new Callback<GetCampaignDetailsResponse>() {
            @Override
            public void onResponse(Call<GetCampaignDetailsResponse> call, Response<GetCampaignDetailsResponse> response) {
                // The progress dialog is closed before any branch runs, so every response closes
                // it.
                if (mainActivity != null) {
                    mainActivity.cancelProgressDialog();
                }
                // An HTTP success with a null body goes to the else branch and shows the generic
                // message.
                if (response.isSuccessful() && response.body() != null) {
                    GetCampaignDetailsResponse campaignDetailsResponse = response.body();
                    if (campaignDetailsResponse.getSuccess() == 1) {
                        statusWiseProspectAdapter.setCampaignDetailAdapter(response.body().getData());
                        originalList = response.body().getData();
                    } else {
                        // Shows the server's message, or "No prospects found" when the response
                        // has no message.
                        String msg = campaignDetailsResponse.getMsg() != null ? campaignDetailsResponse.getMsg() : "No prospects found";
                        if (getContext() != null) {
                            Toast.makeText(getContext(), msg + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCampaignDetailsResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                if (mainActivity != null) {
                    mainActivity.cancelProgressDialog();
                }
            }
        });
    }

    /**
     * Matching works as in SearchProspectsFragment: the mobile number is lowercased, and the name
     * and status are each tried lowercased, uppercased and as stored. An empty query keeps every
     * row.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onSearchQueryChanged(String text) {
        List<DataItem> temp = new ArrayList<>();

        for (DataItem d : originalList) {
            if (d.getPMobileNo().toLowerCase().contains(text)) {
                temp.add(d);
                continue;
            }
            if (d.getProspectName().toLowerCase().contains(text) ||
                    d.getProspectName().toUpperCase().contains(text) ||
                    d.getProspectName().contains(text)) {
                temp.add(d);
                continue;
            }
            // Here the third field is getCallStatus instead of getCallStatusName, under the same
            // three-case rule.
            if (d.getCallStatus().toLowerCase().contains(text) ||
                    d.getCallStatus().toUpperCase().contains(text) ||
                    d.getCallStatus().contains(text)) {
                temp.add(d);
            }

        }
        // Each call passes a new list to the adapter, so originalList stays complete for the next
        // query.
        statusWiseProspectAdapter.setCampaignDetailAdapter(temp);
    }


}
