/*
 * Shows dialing statistics for the stored campaign as twelve counters. onCreateView binds the
 * views and listeners, sets the toolbar and badge, fills the campaign header from preferences and
 * then requests the statistics. The response callback writes the first data element's values into
 * the counter text views. Tapping the menu icon or the campaign text opens the CampaignList
 * dialog.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.statistics.GetStisticsResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProspectStatisticsFragment extends Fragment {

    PreferenceHelper preferenceHelper;
    /**
     * Besides the campaign header, the twelve counters form a 3 × 4 grid: today, yesterday and
     * this month, each with dialed, answered, interested and confirmed.
     */
    TextView tvCampaign, tvTodayDailed, tvTodayAns, tvTodayInt, tvTodayCon, tvYesDailed, tvYesAns, tvYesInt, tvYesCon,
            tvThisDailed, tvThisAns, tvThisInt, tvThisCon;
    MainActivity mainActivity;
    CampaignList campaignList;
    ImageView ivMenu, ivFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_statictics, container, false);
        intView(v);
        clickListener();

        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Prospect Statistics");
        campaignList = new CampaignList(getContext(), new ProspectStatisticsFragment());

        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }


        // Fills the header only when a campaign id is stored, as the name followed by the count in
        // parentheses.
        if (preferenceHelper.getCampaignId() != null) {
            tvCampaign.setText(preferenceHelper.getCampaignName() + " (" + preferenceHelper.getCampaignCount() + ")");
        }
        // Runs after the views are bound and mainActivity is set, since the callback writes into
        // the counters and closes the dialog.
        getStatistics();
        return v;
    }

    private void intView(View v) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        tvCampaign = (TextView) v.findViewById(R.id.tvCampaign);
        ivMenu = (ImageView) v.findViewById(R.id.ivmenu);
        ivFilter = (ImageView) v.findViewById(R.id.ivFilter);

        // Each block of four lookups binds one row of the grid: today, then yesterday, then this
        // month.
        tvTodayDailed = (TextView) v.findViewById(R.id.tvTodayDialed);
        tvTodayAns = (TextView) v.findViewById(R.id.tvTodayAns);
        tvTodayInt = (TextView) v.findViewById(R.id.tvTodayInt);
        tvTodayCon = (TextView) v.findViewById(R.id.tvTodayCon);

        tvYesDailed = (TextView) v.findViewById(R.id.tvYesDialed);
        tvYesAns = (TextView) v.findViewById(R.id.tvYesAns);
        tvYesInt = (TextView) v.findViewById(R.id.tvYesInt);
        tvYesCon = (TextView) v.findViewById(R.id.tvYesCon);

        tvThisDailed = (TextView) v.findViewById(R.id.tvThisDialed);
        tvThisAns = (TextView) v.findViewById(R.id.tvThisAns);
        tvThisInt = (TextView) v.findViewById(R.id.tvThisInt);
        tvThisCon = (TextView) v.findViewById(R.id.tvThisCon);
    }


    private void clickListener() {
        // On this screen the menu icon and the campaign text open the dialog.
        ivMenu.setOnClickListener(view -> {
            campaignList.showDialog();
        });
        tvCampaign.setOnClickListener(view -> {
            campaignList.showDialog();
        });
    }


    /**
     * The progress dialog is closed on every HTTP reply and in onFailure.
     */
    private void getStatistics() {
        mainActivity.openProgressDialog();
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Requests statistics with the endpoint name from resources plus the stored user id and
        // campaign id.
        Call<GetStisticsResponse> statisticsCall = apiInterface.getProspectStatistics(getString(R.string.prospect_statistics),
                preferenceHelper.getUserId(), preferenceHelper.getCampaignId());
        statisticsCall.enqueue(new Callback<GetStisticsResponse>() {
            @Override
            public void onResponse(Call<GetStisticsResponse> call, Response<GetStisticsResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    GetStisticsResponse statisticsResponse = response.body();
                    // A success value of 1 fills the counters. Any other value shows the server
                    // message, and the counters keep their layout values.
                    if (statisticsResponse.getSuccess() == 1) {

                        // All twelve values come from the first element of data, so a successful
                        // response must contain at least one element; get(0) on an empty list
                        // throws IndexOutOfBoundsException. The getters' values are passed
                        // straight to setText.
                        tvTodayDailed.setText(statisticsResponse.getData().get(0).getTodayDialed());
                        tvTodayAns.setText(statisticsResponse.getData().get(0).getTodayAnswered());
                        tvTodayInt.setText(statisticsResponse.getData().get(0).getTodayInterested());
                        tvTodayCon.setText(statisticsResponse.getData().get(0).getTodayConfirmed());

                        tvYesDailed.setText(statisticsResponse.getData().get(0).getYesterdayDialed());
                        tvYesAns.setText(statisticsResponse.getData().get(0).getYesterdayAnswered());
                        tvYesInt.setText(statisticsResponse.getData().get(0).getYesterdayInterested());
                        tvYesCon.setText(statisticsResponse.getData().get(0).getYesterdayConfirmed());

                        tvThisDailed.setText(statisticsResponse.getData().get(0).getMonthDialed());
                        tvThisAns.setText(statisticsResponse.getData().get(0).getMonthAnswered());
                        tvThisInt.setText(statisticsResponse.getData().get(0).getMonthInterested());
                        tvThisCon.setText(statisticsResponse.getData().get(0).getMonthConfirmed());

                    } else if (getContext() != null) {
                        Toast.makeText(getContext(), "" + statisticsResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any non-2xx status closes the dialog and shows the wrong_credentials text.
                    mainActivity.cancelProgressDialog();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetStisticsResponse> call, Throwable t) {
                // Failures are only logged, so the counters keep whatever they showed before.
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
            }
        });

    }
}
