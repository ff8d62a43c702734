/*
 * Shows a form for adding a prospect under a campaign chosen from a spinner. On creation it loads
 * campaign names and a matching list of campaign values from the API, fills the spinner, and keeps
 * both lists so a spinner index maps to the value that is sent. Submitting runs isValidate first
 * and only then addProspect, which posts the form fields with the value at the selected index. A
 * successful add swaps the screen for HomeFragment; failures keep the form and show a toast.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.models.campaignList.CampaignListResponse;
import com.app.suvidhaaapp.models.campaignList.DataItem;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddProspectsFragment extends Fragment {

    /**
     * Host activity that supplies the toolbar, progress dialog, notification badge and spinner
     * adapter used here.
     */
    MainActivity mainActivity;
    private Spinner spCampaign;
    private EditText edtPname, edtPmono, edtSmono, edtEmail, edtAddress, edtCity, edtDetail, edtEx1, edtEx2, edtEx3;
    private RelativeLayout rvAdd;
    /**
     * Campaign names shown in the spinner; the same index in campaignPositionList holds the value
     * that is submitted.
     */
    private ArrayList<String> campaignList = new ArrayList<>();
    private ArrayList<String> campaignPositionList = new ArrayList<>();

    PreferenceHelper preferenceHelper;
    /**
     * Set once the listener has moved the spinner to campaignData's name, so later selections are
     * not moved back.
     */
    private boolean isCampaign;
    /**
     * When set, the spinner is pulled once to the campaign with this name after items load.
     */
    private DataItem campaignData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_add_new_prospect, container, false);
        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Add Prospects");
        getCampaignList();
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge(); // Update badge
        }

        return view;
    }

    /**
     * Fetches the shared PreferenceHelper instance and looks up every form view; later methods
     * assume these fields are set.
     */
    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        spCampaign = view.findViewById(R.id.spCampaign);
        edtPname = view.findViewById(R.id.edtPname);
        edtPmono = view.findViewById(R.id.edtPmono);
        edtSmono = view.findViewById(R.id.edtSmono);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtAddress = view.findViewById(R.id.edtAddress);
        edtCity = view.findViewById(R.id.edtCity);
        edtDetail = view.findViewById(R.id.edtDetail);
        edtEx1 = view.findViewById(R.id.edtEx1);
        edtEx2 = view.findViewById(R.id.edtEx2);
        edtEx3 = view.findViewById(R.id.edtEx3);
        rvAdd = view.findViewById(R.id.rvAdd);

    }

    private void clickListener() {
        rvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when every check in isValidate passes.
                if (isValidate()) {
                    addProspect();
                }
            }
        });
        spCampaign.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Acts only when a preset campaign exists and the current item differs; it finds
                // the index with the matching name and selects it, which fires this listener again
                // with matching names.
                if (campaignData != null && !spCampaign.getSelectedItem().toString().equals(campaignData.getCampaignName())) {
                    if (!isCampaign) {
                        for (int i = 0; i < campaignList.size(); i++) {
                            if (campaignList.get(i).equals(campaignData.getCampaignName())) {
                                spCampaign.setSelection(i);
                                isCampaign = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns true only for a non-blank name, a spinner index above 0 and a primary number of
     * exactly ten digits after trimming; for example " 9876543210 " passes, "98765 43210" fails.
     */
    protected boolean isValidate() {
        boolean valid = true;
        // Checks run in order, and only the first failing check shows its error.
        if (TextUtils.isEmpty(edtPname.getText().toString().trim())) {
            valid = false;
            edtPname.setError(getResources().getString(R.string.prospect_name));
        } else if (spCampaign.getSelectedItemPosition() <= 0) {
            valid = false;
            Toast.makeText(mainActivity, getResources().getString(R.string.campaignlist), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(edtPmono.getText().toString().trim())) {
            valid = false;
            edtPmono.setError(getResources().getString(R.string.pmono));
        } else if (!edtPmono.getText().toString().trim().matches("^[0-9]{10}$")) {
            valid = false;
            edtPmono.setError(getResources().getString(R.string.pmono));
        }
        return valid;
    }

    /**
     * Opens the progress dialog; each callback branch closes it again.
     */
    private void getCampaignList() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<CampaignListResponse> campaignListCall = apiInterface.campaignList("campaign_list",
                preferenceHelper.getUserId());
        campaignListCall.enqueue(new Callback<CampaignListResponse>() {
            @Override
            public void onResponse(Call<CampaignListResponse> call, Response<CampaignListResponse> response) {
                if (response.isSuccessful()) {
                    mainActivity.cancelProgressDialog();
                    CampaignListResponse campaignListResponse = response.body();
                    if (campaignListResponse.getSuccess() == 1) {
                        // The adapter and both lists come from the same response body, which keeps
                        // spinner indices aligned with campaignPositionList.
                        spCampaign.setAdapter(mainActivity.getSpinnerAdapter(response.body().getCampaignList()));
                        campaignList = response.body().getCampaignList();
                        campaignPositionList = response.body().getCampaignPositionList();
                    } else {
                        Toast.makeText(mainActivity, "" + campaignListResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.cancelProgressDialog();
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CampaignListResponse> call, Throwable t) {
                mainActivity.cancelProgressDialog();
                // A network failure here only closes the dialog and logs; the spinner stays empty
                // and no toast is shown.
                Log.e("login", "onFailure" + t.getMessage());
            }
        });
    }

    private void addProspect() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The first argument is the action name from a string resource; the campaign value is read
        // at the spinner's selected index from the parallel list.
        Call<GetCallDisconnectResponse> addProspectCall = apiInterface.AddProspect(
                mainActivity.getString(R.string.add_prospect),
                preferenceHelper.getUserId(),
                campaignPositionList.get(spCampaign.getSelectedItemPosition()),
                edtPname.getText().toString(),
                edtPmono.getText().toString(),
                edtSmono.getText().toString(),
                edtEmail.getText().toString(),
                edtAddress.getText().toString(),
                edtCity.getText().toString(),
                edtDetail.getText().toString(),
                edtEx1.getText().toString(),
                edtEx2.getText().toString(),
                edtEx3.getText().toString()
        );
        addProspectCall.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                // The dialog is closed first so it is dismissed in every response outcome.
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    // Only success 1 means the prospect was stored; otherwise the form stays to be corrected.
                    if (response.body().getSuccess() == 1) {
                        // Replaces the content of frame_layout with a new HomeFragment, discarding
                        // the form.
                        mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new HomeFragment()).commit();
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                // Closes the dialog, logs the error and tells the user, leaving the form filled
                // for another try.
                mainActivity.cancelProgressDialog();
                Log.e("login", "onFailure" + t.getMessage());
                Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
