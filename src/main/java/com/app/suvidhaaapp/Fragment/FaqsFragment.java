/*
 * Fetches the FAQ list for the stored campaign and shows it in a list that can be narrowed with a
 * search box. onCreateView finds the views, attaches the search watcher and then starts one
 * asynchronous request; while that request runs, only the progress bar is shown. A successful
 * reply with data fills faqList, builds a new adapter over it and sets the count badge. Every
 * other outcome, including a network failure, shows the empty notice instead. Typing before the
 * first successful reply has no effect, because no adapter exists yet to filter.
 */
package com.app.suvidhaaapp.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Adapter.SalesPitchAdapter;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse;
import com.app.suvidhaaapp.models.faqs.FaqItem;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaqsFragment extends Fragment {

    private RecyclerView rvFaqs;
    private EditText edtSearchFaqs;
    private ProgressBar pbFaqs;
    private View layoutEmptyFaqs;
    private TextView tvFaqCountBadge;

    /**
     * The same list instance is passed to each new adapter; it is cleared and refilled in place on
     * every successful load.
     */
    private final List<FaqItem> faqList = new ArrayList<>();
    private SalesPitchAdapter adapter;
    private PreferenceHelper preferenceHelper;
    private MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only when it is a MainActivity; otherwise mainActivity stays null.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_faqs, container, false);

        // loadFaqs reads the user id and campaign id from this helper, so it must be created
        // before loadFaqs is called below.
        preferenceHelper = new PreferenceHelper(requireContext());

        // Find views
        rvFaqs = view.findViewById(R.id.rvFaqs);
        edtSearchFaqs = view.findViewById(R.id.edtSearchFaqs);
        pbFaqs = view.findViewById(R.id.pbFaqs);
        layoutEmptyFaqs = view.findViewById(R.id.layoutEmptyFaqs);
        tvFaqCountBadge = view.findViewById(R.id.tvFaqCountBadge);

        rvFaqs.setLayoutManager(new LinearLayoutManager(getContext()));

        // Setup Search functionality
        setupSearchFilter();

        // Call API to load FAQs
        loadFaqs();

        return view;
    }

    private void setupSearchFilter() {
        if (edtSearchFaqs != null) {
            edtSearchFaqs.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The full current text is handed to the adapter's own filter, and a null
                    // sequence becomes an empty query; while adapter is null, keystrokes are
                    // dropped.
                    if (adapter != null) {
                        adapter.filter(s != null ? s.toString() : "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
    }

    private void loadFaqs() {
        // This sets up the loading state: the spinner is shown and both the list and the empty
        // notice are hidden until a callback decides which one to reveal.
        if (pbFaqs != null) pbFaqs.setVisibility(View.VISIBLE);
        if (layoutEmptyFaqs != null) layoutEmptyFaqs.setVisibility(View.GONE);
        if (rvFaqs != null) rvFaqs.setVisibility(View.GONE);

        String tid = preferenceHelper.getUserId();
        String campaignId = preferenceHelper.getCampaignId();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Call getCampaignFaqs with cmd = get_campaign_faqs
        Call<CampaignFaqsResponse> call = apiInterface.getCampaignFaqs("get_campaign_faqs", tid, campaignId);
        call.enqueue(new Callback<CampaignFaqsResponse>() {
            @Override
            public void onResponse(Call<CampaignFaqsResponse> call, Response<CampaignFaqsResponse> response) {
                // The spinner is hidden on every response, whatever its outcome.
                if (pbFaqs != null) pbFaqs.setVisibility(View.GONE);

                // All three conditions must hold (HTTP success, a non-null body and a success flag
                // of 1); anything else falls through to the empty notice.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                        faqList.clear();
                        faqList.addAll(response.body().getData());

                        // If the fragment was detached while the request ran, no adapter is set,
                        // but the visibility and badge updates below still run.
                        if (getContext() != null) {
                            adapter = new SalesPitchAdapter(requireContext(), faqList);
                            rvFaqs.setAdapter(adapter);
                        }

                        rvFaqs.setVisibility(View.VISIBLE);
                        layoutEmptyFaqs.setVisibility(View.GONE);

                        // Update dynamic counter badge
                        if (tvFaqCountBadge != null) {
                            // One item gives "1 FAQ" and three give "3 FAQs"; zero cannot reach
                            // this point because empty data takes the else branch.
                            tvFaqCountBadge.setText(faqList.size() + " FAQ" + (faqList.size() != 1 ? "s" : ""));
                        }
                    } else {
                        showEmptyFaqsNotice();
                    }
                } else {
                    showEmptyFaqsNotice();
                }
            }

            @Override
            public void onFailure(Call<CampaignFaqsResponse> call, Throwable t) {
                if (pbFaqs != null) pbFaqs.setVisibility(View.GONE);
                showEmptyFaqsNotice();
            }
        });
    }

    /**
     * This is the shared end state for empty data, a non-success reply and a network failure. It
     * sets fixed badge text and leaves faqList as it was.
     */
    private void showEmptyFaqsNotice() {
        if (rvFaqs != null) rvFaqs.setVisibility(View.GONE);
        if (layoutEmptyFaqs != null) layoutEmptyFaqs.setVisibility(View.VISIBLE);
        if (tvFaqCountBadge != null) tvFaqCountBadge.setText("0 FAQs (Not Added)");
    }
}
