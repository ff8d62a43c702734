/*
 * Shows a list of prospect records as rows with name, mobile, status, formatted dates, remark and
 * call time, and opens a details dialog when a row's info icon is tapped. The owning activity
 * supplies the date patterns, the progress dialog, the stored campaign and user ids, and the
 * context for dialogs and toasts. setCampaignDetailAdapter replaces the rows and binding draws
 * them. A tap on the info icon builds a fresh dialog, attaches a new call history adapter and asks
 * the server for that contact's history, filling that adapter when the reply arrives. Row status
 * badges always use one colour, while the dialog's badge colour follows the status text.
 */
package com.app.suvidhaaapp.Adapter;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class InterestedListAdapter extends RecyclerView.Adapter<InterestedListAdapter.ProspectListViewAdapter> {
    /**
     * The adapter owns this list; callers' items are added into it, so later changes to the
     * caller's list do not reach the rows until setCampaignDetailAdapter runs again.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    private MainActivity drawerActivity;

    /**
     * Request code sent with the permission request; the activity's permission result callback
     * gets it back and can tell this request apart from others.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;
    /**
     * Refers to the history adapter of the most recently opened dialog and is replaced on every
     * info tap.
     */
    ProspectCallHistoryListAdapter historyListAdapter;
    /**
     * dialog is reassigned on every info tap and holds only the latest details dialog; dialogWtsup
     * is never assigned in this class.
     */
    public Dialog dialog, dialogWtsup;

    public InterestedListAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Clearing before adding makes the rows match the argument exactly with no leftovers, and an
     * empty argument empties the list; notifyDataSetChanged redraws every visible row because no
     * item-level change is known.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @Override
    public ProspectListViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirmleadlist, parent, false);
        return new ProspectListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(ProspectListViewAdapter holder, final int position) {
        // Each text comes from the item at this position, and the two date fields go through
        // Utils.parseDateAndTime with the activity's outputDateTime and inputDateTime patterns.
        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(),
                drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(),
                drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        // Set on every bind, this listener replaces the one the view holder's constructor
        // attached, and it reads the item at the position captured when the row was bound.
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on each tap instead of being reused, so its views always
                // show the item that was tapped.
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                // Stretches the dialog to the full screen width while its height follows its
                // content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNo = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusI = dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameI = dialog.findViewById(R.id.tvProspectNameI);
                TextView tvMDateTime = dialog.findViewById(R.id.tvMDateTime);
                TextView tvMRemark = dialog.findViewById(R.id.tvMRemark);
                TextView tvMCallTime = dialog.findViewById(R.id.tvMCallTime);
                TextView tvMRecDate = dialog.findViewById(R.id.tvMRecDate);

                RecyclerView rvList = dialog.findViewById(R.id.rvList);
                // The history list needs a layout manager before it can lay out rows from the
                // adapter set below.
                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));

                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);

                // A new history adapter is made each time the dialog opens and stored in the
                // field. It must be assigned before getHistoryList runs, because the response
                // callback fills the adapter the field held when the request was sent.
                historyListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(historyListAdapter);

                tvMobileNo.setText(campaignDetailList.get(position).getPMobileNo());
                tvProspectNameI.setText(campaignDetailList.get(position).getProspectName());
                tvStatusI.setText(campaignDetailList.get(position).getCallStatusName());
                tvMDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(),
                        drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvMRemark.setText(campaignDetailList.get(position).getRemark());
                tvMCallTime.setText(campaignDetailList.get(position).getCallTime());
                tvMRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(),
                        drawerActivity.outputDateTime, drawerActivity.inputDateTime));

                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());

                // The history request goes out before the dialog is shown, so its rows may appear
                // after the dialog is already on screen.
                getHistoryList(campaignDetailList.get(position).getContact_id());

                // mutate() gives this drawable its own state, so setting its colour does not
                // change other views that load back_status.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
                // Status text is matched exactly, including case and spelling; for example
                // "Confirm Lead" picks color_confirm_lead, and a status matching none of the eight
                // names leaves tvStatusI with its layout background.
                if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatusI.setBackground(drawable);
                }

                // Every view is filled before show(), so the dialog never opens half-populated;
                // only the history rows can arrive later.
                dialog.show();
            }
        });
        // Every row in this list is shown with the confirmed-lead colour
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
        holder.tvStatus.setBackground(drawable);
    }

    /**
     * Asks for the call and both call log permissions in one request; the user's answer goes to
     * the activity under CALL_PHONE_PERMISSION_CODE, not to this adapter.
     */
    private void requestCallPermission() {
        String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
        ActivityCompat.requestPermissions(drawerActivity, permissions, CALL_PHONE_PERMISSION_CODE);
    }

    @Override
    public int getItemCount() {
        // The count follows campaignDetailList, so it is zero until setCampaignDetailAdapter
        // supplies rows.
        return campaignDetailList.size();
    }

    private void getHistoryList(String contactId) {
        // If the user opens a second dialog before this reply comes back, the reply still fills
        // the first dialog's list, because this local keeps the adapter that was current when the
        // request was sent.
        final ProspectCallHistoryListAdapter historyAdapter = historyListAdapter;
        // The progress dialog is cancelled on every HTTP response and in onFailure.
        drawerActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the call_history_more action string with the contact id and the campaign and user
        // ids from the activity's preferences; Retrofit on Android runs the callbacks on the main
        // thread, which the toasts and adapter updates below rely on.
        Call<GetCallHistoryResponse> callHistoryCall = apiInterface.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more),
                contactId, drawerActivity.preferenceHelper.getCampaignId(), drawerActivity.preferenceHelper.getUserId());

        callHistoryCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {

                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    // A success value of 1 means the body carries history data; any other value
                    // shows the server's msg, and the "" + prefix turns a null msg into the text
                    // null.
                    if (callHistoryResponse.getSuccess() == 1) {
                        historyAdapter.setCampaignMasterAdapter(response.body().getData());
                    } else {
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-2xx replies show the same wrong_credentials message as network failures,
                    // so this toast does not tell the two apart.
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // onFailure runs when no usable response came back, such as a network error or a
                // body that could not be converted.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not have to search the
     * layout again.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {

        private TextView tvProspectName, tvMobile, tvStatus, tvDateTime, tvRemark, tvCallTime, tvRecDate;
        private ImageView mivMoreInfo;

        public ProspectListViewAdapter(View itemView) {
            super(itemView);

            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvProspectName = itemView.findViewById(R.id.tvName);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvCallTime = itemView.findViewById(R.id.tvCallTime);
            tvRecDate = itemView.findViewById(R.id.tvRecDate);
            mivMoreInfo = itemView.findViewById(R.id.ivMoreInfo);

            // onBindViewHolder sets its own listener on this icon at every bind, and that listener
            // replaces this one before the row can be tapped.
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });
        }
    }
}
