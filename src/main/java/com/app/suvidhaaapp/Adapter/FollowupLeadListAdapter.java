/*
 * Shows follow-up leads in a RecyclerView, one row per DataItem, and opens a detail dialog when a
 * row's info icon is tapped. setCampaignDetailAdapter fills the adapter's own list, and
 * onBindViewHolder reads that list by position for the row and again, at tap time, for the dialog.
 * The tap handler builds the dialog, fills it from the same item, puts a fresh call-history
 * adapter in the shared historyListAdapter field and then calls getHistoryList. getHistoryList
 * fetches that contact's history through Retrofit and pushes it into the adapter it captured. Date
 * fields go through Utils.parseDateAndTime using the activity's input and output formats.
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

public class FollowupLeadListAdapter extends RecyclerView.Adapter<FollowupLeadListAdapter.ProspectListViewAdapter> {

    /**
     * Filled only through setCampaignDetailAdapter; the positions passed to onBindViewHolder index
     * into it.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    /**
     * Serves as context for inflating views and building dialogs, and also supplies the date
     * formats, the preference helper and the progress dialog methods.
     */
    private MainActivity drawerActivity;
    ProspectCallHistoryListAdapter historyListAdapter;
    /**
     * dialog holds the most recently opened detail dialog; each tap replaces it.
     */
    public Dialog dialog,dialogWtsup;
    private static final int CALL_PHONE_PERMISSION_CODE = 100;


    public FollowupLeadListAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;

    }

    /**
     * Copies the given items into the internal list instead of keeping the caller's list, so later
     * changes to campaignMasterList do not reach the rows; an empty list leaves zero rows.
     * notifyDataSetChanged redraws every row because no finer change information is tracked. A
     * null argument makes addAll throw after the old items were already cleared.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }


    @Override
    public ProspectListViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirmleadlist, parent, false);
        return new ProspectListViewAdapter(itemView);
    }

    @Override
    public void onBindViewHolder(ProspectListViewAdapter holder, final int position) {
        // position is final so the click listener below can use it; the listener reads the list
        // again when tapped, so it shows whatever item is at that index at that moment.
        holder.tvProspectName.setText( campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        // A new listener is set on every bind, so a recycled holder opens the dialog for the item
        // it currently shows.
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on each tap and stored in the shared field, replacing the
                // reference to any earlier one.
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);

               // setLayout comes after setContentView; it makes the dialog as wide as the screen
               // and only as tall as its content.
               dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                TextView tvMobileNo = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusI = dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameI = dialog.findViewById(R.id.tvProspectNameI);
                TextView tvMDateTime = dialog.findViewById(R.id.tvMDateTime);
                TextView tvMRemark = dialog.findViewById(R.id.tvMRemark);
                TextView tvMCallTime = dialog.findViewById(R.id.tvMCallTime);
                TextView tvMRecDate = dialog.findViewById(R.id.tvMRecDate);
                RecyclerView rvList = dialog.findViewById(R.id.rvList);
                // Without a layout manager the history RecyclerView would lay out no items.
                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));
                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);


                // The adapter must be created and stored in the field before getHistoryList runs.
                // The callback fills the adapter historyListAdapter held when the request was
                // sent, so a reply reaches its own dialog's list even if another dialog opened.
                historyListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(historyListAdapter);


                tvMobileNo.setText(campaignDetailList.get(position).getPMobileNo());
                tvProspectNameI.setText(campaignDetailList.get(position).getProspectName());
                tvStatusI.setText(campaignDetailList.get(position).getCallStatusName());
                tvMDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvMRemark.setText(campaignDetailList.get(position).getRemark());
                tvMCallTime.setText(campaignDetailList.get(position).getCallTime());
                tvMRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());


                // The request is asynchronous: the dialog is shown further down right away, and
                // the history rows appear when the reply arrives.
                getHistoryList(campaignDetailList.get(position).getContact_id());


                // Tint the status badge according to the call status
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
                // mutate gives this drawable its own state, so setColor does not recolour other
                // views that use back_status. The comparison is exact and case-sensitive: "Busy"
                // gets color_busy, but "busy" matches nothing. A status that matches none of these
                // strings keeps the layout's default background.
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

                // Shown after every field is set and the history request is sent, so the list may
                // still be empty when the dialog appears.
                dialog.show();
            }
        });

        // Unlike the dialog badge, the row badge gets the confirm-lead colour for every item,
        // whatever its status; mutate again keeps the colour from spreading to other users of
        // back_status.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
        holder.tvStatus.setBackground(drawable);



    }

    /**
     * Asks for the call and call-log permissions together under request code 100; the result is
     * delivered to the activity's onRequestPermissionsResult, where it is matched by that code.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(drawerActivity,
                new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG},
                CALL_PHONE_PERMISSION_CODE);
    }

    @Override
    public int getItemCount() {
        // The count follows the internal list, so it is zero until setCampaignDetailAdapter
        // supplies items.
        return campaignDetailList.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so each bind only sets text and
     * listeners.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {

        private TextView tvStatus, tvMobile, tvProspectName,tvDateTime,tvRemark,tvCallTime,tvRecDate;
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

            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });


        }
    }




    /**
     * Shows the progress dialog, then requests the history for the given contact id. The action
     * string comes from resources, and the campaign and user ids come from the preference helper.
     * Retrofit runs the call off the main thread and delivers the callbacks on it, so the adapter
     * and toasts can be touched directly; every callback path cancels the progress dialog.
     */
    private void getHistoryList(String id) {
        final ProspectCallHistoryListAdapter historyAdapter = historyListAdapter;
        drawerActivity.openProgressDialog();
        // A new ApiInterface is created on each call from the client returned by
        // ApiClient.getClient.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetCallHistoryResponse> callHistoryCall = apiInterface.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more), id,
                drawerActivity.preferenceHelper.getCampaignId(),
                drawerActivity.preferenceHelper.getUserId());
        callHistoryCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                // isSuccessful covers only HTTP 2xx replies. The body then carries its own success
                // flag, and only the value 1 fills the list.
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    if (callHistoryResponse.getSuccess() == 1) {
                        historyAdapter.setCampaignMasterAdapter(response.body().getData());
                    } else {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of passing null to makeText.
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx reply shows the wrong_credentials string and leaves the history
                    // list empty.
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // On a network failure the history list stays empty, and the same message as for
                // an error status is shown.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
