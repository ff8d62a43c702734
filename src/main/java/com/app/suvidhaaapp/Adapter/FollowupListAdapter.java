/*
 * Shows follow-up prospects as rows in a RecyclerView and gives each row three actions: placing a
 * phone call, opening a details dialog and opening a message dialog. setCampaignDetailAdapter
 * copies the caller's list and redraws, and onBindViewHolder fills each row and attaches listeners
 * that read the list item at the bound position. The details dialog creates a fresh
 * ProspectCallHistoryListAdapter in a shared field and then calls getHistoryList, which fetches
 * call history over Retrofit and fills that adapter when the response arrives. Calls need the
 * CALL_PHONE permission; without it a tap only asks for permissions and places no call.
 */
package com.app.suvidhaaapp.Adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Binds DataItem rows into item_followuplist. MainActivity supplies the context, the date
 * patterns, the progress dialog and the preference helper used throughout.
 */
public class FollowupListAdapter extends RecyclerView.Adapter<FollowupListAdapter.ProspectListViewAdapter> {

    /**
     * The adapter's own copy of the rows. It starts empty, so getItemCount returns 0 before any
     * data is set, and only setCampaignDetailAdapter replaces its contents.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    private MainActivity drawerActivity;
    /**
     * Request code sent with the permission request; the grant result comes back to the activity's
     * permission callback tagged with this value.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;

    /**
     * Hold the most recently opened details and message dialogs. Each tap builds a new Dialog and
     * overwrites the field, so earlier dialogs are no longer referenced here.
     */
    public Dialog dialog, dialogWtsup;
    /**
     * Adapter of the details dialog's history list. It is replaced on every details tap and read
     * by getHistoryList when that method sends a request.
     */
    ProspectCallHistoryListAdapter historyListAdapter;

    public FollowupListAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Clears and refills the internal list rather than keeping the caller's reference, so later
     * changes to campaignMasterList do not reach the adapter until this is called again.
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_followuplist, parent, false);
        return new ProspectListViewAdapter(listItem);
    }

    /**
     * Fills the row and attaches three tap listeners. Each listener calls
     * campaignDetailList.get(position) when tapped, using the position captured at bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull ProspectListViewAdapter holder, int position) {

        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        // The stored date is reformatted with MainActivity's output and input patterns; both date
        // fields in the row use the same pair.
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        holder.rvCall.setOnClickListener(view -> {
            // ACTION_CALL dials at once and needs CALL_PHONE at run time, so the intent is started
            // only when that permission is already granted.
            if (ActivityCompat.checkSelfPermission(drawerActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // Start the phone call
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:" + campaignDetailList.get(position).getPMobileNo()));
                drawerActivity.startActivity(phoneIntent);

                // Store call details in SharedPreferences
                SharedPreferences prefs = drawerActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("name", campaignDetailList.get(position).getProspectName());
                editor.putString("contact_id", campaignDetailList.get(position).getCoid());
                editor.putString("mobile", campaignDetailList.get(position).getPMobileNo());
                editor.putString("home", "other");
                editor.putBoolean("from_my_app", true);
                editor.apply();
            } else {
                // A missing permission only triggers the request. The call is not retried, so the
                // user has to tap again after granting.
                requestCallPermission();
            }
        });


        // Builds a new details dialog on every tap. This listener replaces the one set in the view
        // holder's constructor, because a view keeps a single click listener.
        holder.mivMoreInfo.setOnClickListener(view -> {
            dialog = new Dialog(drawerActivity);
            dialog.setContentView(R.layout.view_callhistory_info);
            // setLayout after setContentView stretches the dialog to the screen width, while its
            // height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvMobileNo = dialog.findViewById(R.id.tvMobileNo);
            TextView tvStatus = dialog.findViewById(R.id.tvStatusI);
            TextView tvName = dialog.findViewById(R.id.tvProspectNameI);
            TextView tvDateTime = dialog.findViewById(R.id.tvMDateTime);
            TextView tvRemark = dialog.findViewById(R.id.tvMRemark);
            TextView tvCallTime = dialog.findViewById(R.id.tvMCallTime);
            TextView tvRecDate = dialog.findViewById(R.id.tvMRecDate);
            RecyclerView mrvList = dialog.findViewById(R.id.rvList);
            // The history list needs a layout manager to lay out rows; a vertical
            // LinearLayoutManager stacks the call records one per line.
            mrvList.setLayoutManager(new LinearLayoutManager(drawerActivity));
            TextView tvCarName = dialog.findViewById(R.id.tvCarName);
            TextView tvAddress = dialog.findViewById(R.id.tvAddress);
            TextView tvCity = dialog.findViewById(R.id.tvCity);
            TextView tvEmail = dialog.findViewById(R.id.tvEmail);
            // This adapter must be created and stored before getHistoryList runs below, because
            // the request takes the adapter from the field.
            historyListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
            mrvList.setAdapter(historyListAdapter);
            tvMobileNo.setText(campaignDetailList.get(position).getPMobileNo());
            tvName.setText(campaignDetailList.get(position).getProspectName());
            tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
            tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
            tvRemark.setText(campaignDetailList.get(position).getRemark());
            tvCallTime.setText(campaignDetailList.get(position).getCallTime());
            tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
            tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
            tvEmail.setText(campaignDetailList.get(position).getEmail());
            tvAddress.setText(campaignDetailList.get(position).getAddress());
            tvCity.setText(campaignDetailList.get(position).getCity());
            // Starts the network request with the row's contact id. The dialog is shown below
            // without waiting for the reply, and the history list fills in when the response
            // arrives.
            getHistoryList(campaignDetailList.get(position).getCoid());

            // mutate gives this drawable its own state, so setColor tints only this badge and not
            // other views that use back_status.
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();

            // Uses the same exact-match status colours as the row badge. An unlisted status leaves
            // whatever background the dialog layout gives the badge; the dialog view is new on
            // each tap, so nothing needs resetting.
            if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
                drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                tvStatus.setBackground(drawable);
            } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
                drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                tvStatus.setBackground(drawable);
            } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
                drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                tvStatus.setBackground(drawable);
            } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
                drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                tvStatus.setBackground(drawable);
            } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
                drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                tvStatus.setBackground(drawable);
            } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
                drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                tvStatus.setBackground(drawable);
            } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
                drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                tvStatus.setBackground(drawable);
            } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
                drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                tvStatus.setBackground(drawable);
            }

            dialog.show();
        });


        // Opens a message dialog whose two send options share one text field. Both refuse blank
        // input before they open another app.
        holder.rvWhatsapp.setOnClickListener(view -> {
            dialogWtsup = new Dialog(drawerActivity);
            dialogWtsup.setContentView(R.layout.view_send_message);
            dialogWtsup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvMobileNoM = dialogWtsup.findViewById(R.id.tvMobileNoM);
            TextView tvStatusM = dialogWtsup.findViewById(R.id.tvStatusM);
            TextView tvProspectName = dialogWtsup.findViewById(R.id.tvProspectNameM);
            EditText edtMsg = dialogWtsup.findViewById(R.id.edtMsg);
            LinearLayout rvTextMsg = dialogWtsup.findViewById(R.id.rvTextMsg);
            LinearLayout rvWhatsapp = dialogWtsup.findViewById(R.id.rvWhatsapp);

            tvMobileNoM.setText("Mobile No : " + campaignDetailList.get(position).getPMobileNo());
            tvProspectName.setText("Prospect Name : " + campaignDetailList.get(position).getProspectName());
            tvStatusM.setText(campaignDetailList.get(position).getCallStatusName());

            rvTextMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The blank check uses the trimmed text, so "   " is refused with a field
                    // error. A message that passes is sent untrimmed, spaces included.
                    if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                        edtMsg.setError("Enter Message");
                    } else {
                        // ACTION_VIEW on an sms: URI with the sms_body extra opens a messaging app
                        // with the number and text filled in; the user still sends the message
                        // from that app.
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                        smsIntent.setData(Uri.parse("sms:" + campaignDetailList.get(position).getPMobileNo()));
                        smsIntent.putExtra("sms_body", edtMsg.getText().toString());
                        // If no installed app handles the intent, startActivity throws
                        // ActivityNotFoundException, which is shown as a toast instead of
                        // crashing.
                        try {
                            drawerActivity.startActivity(smsIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(drawerActivity, "No messaging app found.", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });


            rvWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                        edtMsg.setError("Enter Message");
                    } else {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        // The message is percent-encoded for the query string, so "Hi & bye"
                        // becomes "Hi%20%26%20bye" and the & and spaces don't split the parameter.
                        // The mobile number is inserted as stored.
                        sendIntent.setData(Uri.parse("https://wa.me/"+campaignDetailList.get(position).getPMobileNo()+"?text=" + Uri.encode(edtMsg.getText().toString())));
                        try {
                            // A browser can also open an https link, so this catch runs only when
                            // no app at all can handle the link.
                            drawerActivity.startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(drawerActivity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            dialogWtsup.show();
        });

        // Row badge colour. mutate keeps setColor on this row's own copy, so recycled rows and
        // other views don't share the tint.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();

        // The match is exact and case-sensitive. Any status not listed here gets the drawable's own
        // colour, as in the layout.
        if (campaignDetailList.get(position).getCallStatusName().equals("Pending")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
            holder.tvStatus.setBackground(drawable);
        } else {
            // Holders are reused, so an unlisted status resets the background explicitly. Without
            // this, a row would keep the colour of the item it showed before, such as a Busy tint
            // on an unknown status.
            holder.tvStatus.setBackgroundResource(R.drawable.back_status);
        }
    }

    /**
     * Asks for calling plus call-log read and write in one prompt. The result is delivered to
     * drawerActivity with code 100, not to this adapter.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(
                drawerActivity,
                new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG
                },
                CALL_PHONE_PERMISSION_CODE
        );
    }

    @Override
    public int getItemCount() {
        // Counts the copied list, so the count matches the rows notified by
        // setCampaignDetailAdapter.
        return campaignDetailList.size();
    }

    /**
     * Fetches the call history for one contact within the current campaign and user, and loads it
     * into the history adapter on success. The progress dialog opens first and closes on every
     * reply or failure.
     */
    private void getHistoryList(String id) {
        // Read once before the asynchronous call, because a later details tap can replace the
        // field before this response arrives.
        final ProspectCallHistoryListAdapter historyAdapter = historyListAdapter;

        drawerActivity.openProgressDialog();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The arguments are the call_history_more string resource, the contact id, then the
        // campaign and user ids from MainActivity's preference helper.
        Call<GetCallHistoryResponse> callHistoryCall = apiInterface.callHistoryViewMore(
                drawerActivity.getString(R.string.call_history_more),
                id,
                drawerActivity.preferenceHelper.getCampaignId(),
                drawerActivity.preferenceHelper.getUserId()
        );

        // enqueue runs the request off the main thread and delivers onResponse or onFailure on the
        // main thread, so the callbacks can update views directly.
        callHistoryCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                // isSuccessful covers HTTP 2xx codes; any other code closes the dialog and shows
                // the wrong_credentials message.
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    // A 2xx reply can still report failure in its body. Only success == 1 loads
                    // the list; any other value shows the server's message.
                    if (callHistoryResponse.getSuccess() == 1) {

                        // Results go to the adapter the field held when the request was sent,
                        // which is the one made by the details tap that sent it.
                        historyAdapter.setCampaignMasterAdapter(response.body().getData());

                    } else {
                        // The empty-string prefix turns the message into text, so a null message
                        // shows as "null" instead of throwing.
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // Network or parsing failures close the progress dialog and show the same message
                // as an error status.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A view holder despite its name. It looks up each row view once when the row is inflated, and
     * onBindViewHolder reuses those references on every bind.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvMobile, tvStatus, tvProspectName, tvDateTime, tvRemark, tvCallTime, tvRecDate;
        private ImageView mivMoreInfo;
        LinearLayout rvWhatsapp,rvCall;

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
            rvWhatsapp = itemView.findViewById(R.id.rvWhatsapp);
            rvCall = itemView.findViewById(R.id.rvCall);

            // Would show the adapter's last details dialog, but onBindViewHolder replaces this
            // listener before the row is displayed, so a tap runs the bind-time listener instead.
            mivMoreInfo.setOnClickListener(view -> {
                dialog.show();
            });
        }
    }
}
