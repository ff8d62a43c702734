/*
 * Builds the templates screen inside MainActivity. It titles the shared toolbar, starts the
 * adapter with no data and sends every edit of the search box to the adapter's filter. It then
 * requests the "template_list" for the stored user id behind the host's progress dialog. A
 * successful reply replaces the adapter's data through updateData. An unsuccessful reply shows a
 * toast, while a network failure is only logged.
 */
package com.app.suvidhaaapp.Fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.TemplatesAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.templates.TemplatesResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's message templates; the search box filters them through the adapter's filter.
 */
public class TemplatesFragment extends Fragment {

    PreferenceHelper preferenceHelper;
    MainActivity mainActivity;
    TemplatesAdapter templatesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_templates, container, false);
        preferenceHelper = PreferenceHelper.getInstance(getContext());
        // The cast requires the host to be MainActivity, because the toolbar and progress dialog
        // are reached through it. Any other host throws ClassCastException here.
        mainActivity = (MainActivity) getContext();
        mainActivity.toolbar.setTitle("Templates");
        // The list is null until the request answers, so the adapter and its filter must cope with
        // having no data yet.
        templatesAdapter = new TemplatesAdapter(mainActivity, null);
        ((RecyclerView) v.findViewById(R.id.recyclerView)).setAdapter(templatesAdapter);
        ((EditText) v.findViewById(R.id.edtSearchTemplate)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change to the box, so each keystroke filters again with the
                // whole current text.
                templatesAdapter.getFilter().filter(s);
            }
        });
        getTemplateList();
        return v;
    }

    private void getTemplateList() {
        mainActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The user id comes from preferences, so it is whatever LoginActivity stored at sign-in.
        apiInterface.templateList("template_list", preferenceHelper.getUserId()).enqueue(new Callback<TemplatesResponse>() {
            @Override
            public void onResponse(Call<TemplatesResponse> call, Response<TemplatesResponse> response) {
                mainActivity.cancelProgressDialog();
                // HTTP success, a parsed body and success 1 must all hold. If any of them fails,
                // the same wrong-credentials message is shown.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    templatesAdapter.updateData(response.body().getData());
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TemplatesResponse> call, Throwable t) {
                Log.e("templates", "onFailure" + t.getMessage());
                // Unlike a bad reply, a failure shows no message. The list simply stays as it was.
                mainActivity.cancelProgressDialog();
            }
        });
    }
}
