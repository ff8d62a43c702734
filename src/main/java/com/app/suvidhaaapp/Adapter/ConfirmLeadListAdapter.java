/*
 * Lists confirmed-lead follow-up records in a RecyclerView; tapping a row's info icon opens a
 * dialog with that prospect's full details and call history. setCampaignDetailAdapter replaces the
 * rows, and onBindViewHolder fills each row and attaches the listener that builds the dialog,
 * colors its status badge and calls getHistoryList. getHistoryList sends a Retrofit request with
 * the contact id and the campaign and user ids from the activity's preference helper. It shows the
 * activity's progress dialog while the request runs, then fills the history list of the dialog
 * that asked. Row badges always use the confirm-lead color, while the dialog badge follows the
 * status name.
 */
package com.app.suvidhaaapp.Adapter;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callHistory.GetCallHistoryResponse;
import com.app.suvidhaaapp.models.followuplist.DataItem;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmLeadListAdapter extends RecyclerView.Adapter<ConfirmLeadListAdapter.ProspectListViewAdapter> {

    private List<DataItem> campaignDetailList = new ArrayList<>();
    private MainActivity drawerActivity;
    /**
     * dialog holds the detail dialog built by the most recent info-icon tap; each tap builds a new
     * one.
     */
    public Dialog dialog, dialogWtsup;
    /**
     * Points at the history adapter of the newest dialog; each info-icon tap replaces it.
     */
    ProspectCallHistoryListAdapter historyListAdapter;
    /**
     * Request code passed with the permission request, so the activity's permission-result
     * callback can tell which request answered.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;

    /**
     * The activity supplies the preference helper, the two date-format fields, the progress dialog
     * methods and the context for dialogs and toasts.
     */
    public ConfirmLeadListAdapter(MainActivity activity) {
        this.drawerActivity = activity;
    }

    /**
     * Copies the given elements into the adapter's own list after clearing it, then redraws all
     * rows; a null list makes addAll throw.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ConfirmLeadListAdapter.ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_confirmleadlist, parent, false);
        return new ConfirmLeadListAdapter.ProspectListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ConfirmLeadListAdapter.ProspectListViewAdapter holder, final int position) {
        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate()
                , drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate()
                , drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Dialog is built on every tap; the previous one is left as it was, and the
                // field now refers to this one.
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                TextView tvMobileNo = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusI = dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameI = dialog.findViewById(R.id.tvProspectNameI);
                TextView tvMDateTime = dialog.findViewById(R.id.tvMDateTime);
                TextView tvMRemark = dialog.findViewById(R.id.tvMRemark);
                TextView tvMCallTime = dialog.findViewById(R.id.tvMCallTime);
                TextView tvMRecDate = dialog.findViewById(R.id.tvMRecDate);
                RecyclerView rvList = dialog.findViewById(R.id.rvList);
                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));
                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);

                // Each dialog gets a new history adapter. The field now points at it, and
                // getHistoryList fills the adapter the field holds when it runs, so results go
                // to the dialog that asked for them.
                historyListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(historyListAdapter);

                // The listener reads the row through the position captured when the row was bound.
                tvMobileNo.setText(campaignDetailList.get(position).getPMobileNo());
                tvProspectNameI.setText(campaignDetailList.get(position).getProspectName());
                tvStatusI.setText(campaignDetailList.get(position).getCallStatusName());
                tvMDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate()
                        , drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvMRemark.setText(campaignDetailList.get(position).getRemark());
                tvMCallTime.setText(campaignDetailList.get(position).getCallTime());
                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());
                tvMRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(),
                        drawerActivity.outputDateTime, drawerActivity.inputDateTime));

                // The request starts before the dialog is shown, so the history list fills in
                // after the answer arrives.
                getHistoryList(campaignDetailList.get(position).getContact_id());

                // mutate gives this drawable its own state, so setting its color does not recolor
                // other views that use back_status.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
                // Status names must match exactly, case included; "Busy" gives color_busy. A name
                // matching no branch leaves the badge's background as the layout sets it, and a
                // null name throws at equals.
                if (campaignDetailList.get(position).getCallStatusName().equals("Pending")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatusI.setBackground(drawable);
                }

                dialog.show();
            }
        });

        // Every bound row gets a new mutated drawable in the confirm-lead color, whatever its
        // status name.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
        holder.tvStatus.setBackground(drawable);

    }
    /**
     * Asks at once for CALL_PHONE, READ_CALL_LOG and WRITE_CALL_LOG under request code 100; the
     * activity receives the answer.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(
                drawerActivity,
                new String[]{
                        android.Manifest.permission.CALL_PHONE,
                        android.Manifest.permission.READ_CALL_LOG,
                        android.Manifest.permission.WRITE_CALL_LOG},
                CALL_PHONE_PERMISSION_CODE);
    }

    @Override
    public int getItemCount() {
        return campaignDetailList.size();
    }

    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvStatus, tvMobile, tvProspectName, tvDateTime, tvRemark, tvCallTime, tvRecDate;
        private ImageView mivMoreInfo;

        /**
         * The listener set here shows the field dialog, but onBindViewHolder replaces it before
         * the row is shown.
         */
        public ProspectListViewAdapter(@NonNull View itemView) {
            super(itemView);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvProspectName = itemView.findViewById(R.id.tvName);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvCallTime = itemView.findViewById(R.id.tvCallTime);
            tvRecDate = itemView.findViewById(R.id.tvRecDate);
            mivMoreInfo = itemView.findViewById(R.id.ivMoreInfo);
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });
        }
    }
    private void getHistoryList(String contact_id) {
        // Copying the field into a final local fixes the target adapter when the request starts. A
        // later tap that reassigns historyListAdapter therefore cannot redirect this response.
        final ProspectCallHistoryListAdapter historyAdapter = historyListAdapter;
        drawerActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCallHistoryResponse> callHistoryCall = apiInterface.callHistoryViewMore(
                drawerActivity.getString(R.string.call_history_more),
                contact_id,
                drawerActivity.preferenceHelper.getCampaignId(),
                drawerActivity.preferenceHelper.getUserId());
        callHistoryCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                // The progress dialog is cancelled on every path, so it never stays open after an
                // answer.
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    // Only a success flag of 1 loads the history; other values show the server
                    // message. The "" + makes a null message display as the text "null" instead of
                    // throwing.
                    if (callHistoryResponse.getSuccess() == 1) {
                        // Fills the history adapter of the dialog that sent the request.
                        historyAdapter.setCampaignMasterAdapter(response.body().getData());
                    } else {
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error status shows the wrong_credentials string, not a server
                    // message.
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            // On a network failure the error is logged, the progress dialog closed and the same
            // message as for an error status shown.
            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                //Call failed
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
