/*
 * Collects a help-desk query or a suggestion from the user and sends it with the AddSupport
 * request. onCreateView binds the views, fills the spinner from items and sets a listener that
 * changes the label, the hint and selectedItem to match the chosen kind. Tapping submit first runs
 * isValidate, and only a non-blank query reaches AddSupport. AddSupport sends the stored user id,
 * selectedItem and the query text, and on an HTTP success it shows the server's message and
 * replaces this screen with HomeFragment.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportFragment extends Fragment {
    MainActivity mainActivity;
    PreferenceHelper preferenceHelper;
    Spinner spHelpSuggestion;
    EditText edtQuery;
    RelativeLayout rvSubmit;
    TextView tvQuery;
    /**
     * Holds the value sent to the server, either "help" or "suggestion", and stays null until the
     * spinner listener first runs.
     */
    String selectedItem;
    /**
     * The listener depends on this order: position 0 is treated as help, and every other position
     * as a suggestion.
     */
    String[] items = {"Help Desk", "Suggestions"};

    public SupportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        intView(view);
        clickListener();
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Support");
        if (mainActivity != null) {
            mainActivity.updateNotificationBadge();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spHelpSuggestion.setAdapter(adapter);

        spHelpSuggestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The display text stored here is overwritten at once in both branches, so only
                // "help" or "suggestion" ever reaches AddSupport.
                selectedItem = items[position];
                if (position == 0) {
                    tvQuery.setText("Post Your Query");
                    edtQuery.setHint("Enter Your Query");
                    selectedItem = "help";
                } else {
                    tvQuery.setText("Suggestion");
                    edtQuery.setHint("Enter Your Suggestion");
                    selectedItem = "suggestion";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        return view;
    }

    private void intView(View view) {
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        spHelpSuggestion = view.findViewById(R.id.spHelpSuggestion);
        tvQuery = view.findViewById(R.id.tvQuery);
        edtQuery = view.findViewById(R.id.edtQuery);
        rvSubmit = view.findViewById(R.id.rvSubmit);
    }

    private void clickListener() {
        rvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when validation passes; otherwise the field shows its
                // error and nothing is sent.
                if (isValidate()) {
                    AddSupport();
                }
            }
        });
    }

    protected boolean isValidate() {
        boolean valid = true;

        // Trimming makes a query of only spaces count as empty, although AddSupport sends the
        // untrimmed text.
        if (TextUtils.isEmpty(edtQuery.getText().toString().trim())) {
            valid = false;
            edtQuery.setError(getResources().getString(R.string.check_field));
        }
        return valid;
    }


    private void AddSupport() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The request carries the support string resource, the stored user id, the kind in
        // selectedItem and the query exactly as typed.
        Call<GetCallDisconnectResponse> addSupportCall = apiInterface.AddSupport(mainActivity.getString(R.string.support),
                preferenceHelper.getUserId(), selectedItem, edtQuery.getText().toString());
        addSupportCall.enqueue(new Callback<GetCallDisconnectResponse>() {
            @Override
            public void onResponse(Call<GetCallDisconnectResponse> call, Response<GetCallDisconnectResponse> response) {
                // The progress dialog is closed before the response is checked, so it closes on
                // both branches.
                mainActivity.cancelProgressDialog();
                if (response.isSuccessful()) {
                    // Shows the message from the response body.
                    Toast.makeText(mainActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    // Replacing the content of frame_layout with HomeFragment discards this form
                    // once the submission has been accepted.
                    mainActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_layout, new HomeFragment()).commit();
                } else {
                    // On an HTTP error the form stays on screen with its text, so the user can
                    // submit again.
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallDisconnectResponse> call, Throwable t) {
                Log.e("login", "onFailure" + t.getMessage());
                mainActivity.cancelProgressDialog();
                // A network failure also leaves the form in place and shows the same generic
                // message as an HTTP error.
                Toast.makeText(mainActivity, mainActivity.getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
