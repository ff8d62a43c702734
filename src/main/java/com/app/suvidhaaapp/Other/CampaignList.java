/*
 * Shows a dialog listing the current user's campaigns. showDialog builds the dialog and its
 * adapter, shows the host activity's progress dialog, and then requests "campaign_list" through
 * Retrofit. The callback fills the adapter and shows the dialog only when the response is 2xx and
 * success equals 1. Every other outcome hides the progress dialog, and non-2xx responses and
 * success values other than 1 also show a toast. getCampaignList depends on the fields that
 * showDialog sets, so it must run after them.
 */
package com.app.suvidhaaapp.Other;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.CampaignListAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaignList.CampaignListResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignList {


    Context context;
    MainActivity mainActivity;
    Fragment frag;
    public Dialog dialog;
    private CampaignListAdapter campaignListAdapter;


    /**
     * Only stores its arguments. The dialog, adapter and activity reference are created in
     * showDialog.
     */
    public CampaignList(Context mContext ,Fragment fragment){
        this.context = mContext;
        this.frag = fragment;
    }

    public void showDialog(){
        // The cast throws ClassCastException unless the context passed to the constructor is a
        // MainActivity.
        mainActivity = (MainActivity) context;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_show_campaign);

        // The window size is set after the content view, so the dialog fills the screen width and
        // wraps its height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView rvCampaignList = dialog.findViewById(R.id.rvCampaignlist);
        campaignListAdapter = new CampaignListAdapter(mainActivity,this,frag);
        rvCampaignList.setAdapter(campaignListAdapter);

        // The progress dialog is opened before the request. Each branch of both callbacks cancels
        // it.
        mainActivity.openProgressDialog();
        getCampaignList();

    }

    private void getCampaignList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<CampaignListResponse> campaignListCall = apiInterface.campaignList(
                "campaign_list",
                mainActivity.preferenceHelper.getUserId()
        );
        campaignListCall.enqueue(new Callback<CampaignListResponse>() {
            @Override
            public void onResponse(@NonNull Call<CampaignListResponse> call, @NonNull Response<CampaignListResponse> response) {
                // A non-2xx response shows a toast with empty text, and the dialog is never shown.
                if (response.isSuccessful()) {
                    CampaignListResponse campaignListResponse = response.body();
                    assert campaignListResponse != null;
                    if (campaignListResponse.getSuccess() == 1) {
                        campaignListAdapter.setCampaignMasterAdapter(response.body().getData());
                        mainActivity.cancelProgressDialog();
                        // The dialog appears only after the adapter holds the data, so a failed
                        // request never shows it.
                        dialog.show();
                    } else {
                        mainActivity.cancelProgressDialog();
                        Toast.makeText(context, "" + campaignListResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CampaignListResponse> call, Throwable t) {
                // A network failure is only logged and the progress dialog closed. The user sees
                // neither the dialog nor a toast.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });
    }

}
