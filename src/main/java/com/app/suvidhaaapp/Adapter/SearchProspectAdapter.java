/*
 * Shows a list of campaign prospects as rows with name, numbers, status, remark and formatted
 * dates, each status drawn on a colour-coded badge. Each row offers three actions. One places a
 * phone call and then saves the prospect's details to shared preferences, or asks for permissions
 * if calling is not allowed. One opens a details dialog, and one opens a message dialog that hands
 * typed text to an SMS app or to WhatsApp. The details dialog creates a new call-history adapter,
 * stores it in historyListAdapter and then calls getHistoryList, whose network callback later
 * fills that adapter. The host MainActivity supplies the date formats, the progress dialog and the
 * preference helper whose campaign and user ids go into the history request.
 */
package com.app.suvidhaaapp.Adapter;

import static android.content.Context.MODE_PRIVATE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import com.app.suvidhaaapp.models.campaigndetail.DataItem;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps its own copy of the prospect list, which callers replace as a whole through
 * setCampaignDetailAdapter; positions handed to onBindViewHolder index into that copy.
 */
public class SearchProspectAdapter extends RecyclerView.Adapter<SearchProspectAdapter.ProspectListViewAdapter> {

    /**
     * Owned by the adapter: setCampaignDetailAdapter copies the caller's elements into it, so
     * later changes to the caller's list appear only when the list is passed in again.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    /**
     * Used as the Context for dialogs, intents and resources, and as the source of outputDateTime,
     * inputDateTime, preferenceHelper and the progress dialog methods.
     */
    private MainActivity drawerActivity;
    /**
     * Each hold the most recent dialog built by a row's details or message action; every tap
     * replaces the old one, and both are null until the first such tap.
     */
    public Dialog dialog,dialogWtsup;
    /**
     * Holds the history adapter of the most recently opened details dialog; getHistoryList's
     * callback fills the adapter that was here when the request was sent.
     */
    ProspectCallHistoryListAdapter historyListAdapter;
    /**
     * Request code sent with the permission request, so the activity's permission-result callback
     * can tell which request the result belongs to.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;

    public SearchProspectAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;

    }

    /**
     * Clears the list and then copies the new items, so an empty argument empties the list;
     * notifyDataSetChanged rebinds every row because no finer change set is computed.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per holder, so binding only sets text, colours and
     * listeners.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvStatus;
        private TextView tvMobile;
        private TextView tvProspectName;
        private TextView tvDateTime;
        private TextView tvRemark;
        private TextView tvCallTime;
        private TextView tvRecDate;
        private ImageView mivMoreInfo;
        LinearLayout rvWhatsapp, rvCall;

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
            rvWhatsapp = itemView.findViewById(R.id.rvWhatsapp);
            rvCall = itemView.findViewById(R.id.rvCall);

            // onBindViewHolder replaces this listener with one that builds a fresh dialog before
            // showing it, so this one only applies until the holder's first bind.
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });
        }

    }

    @NonNull
    @Override
    public ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's parameters are resolved.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searchprospect, parent, false);
        return new ProspectListViewAdapter(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProspectListViewAdapter holder, int position) {
        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        // Both date fields go through Utils.parseDateAndTime with the activity's output and input
        // patterns, so all rows and the details dialog format dates the same way.
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        // The dialler runs only when CALL_PHONE is already granted; otherwise permissions are
        // requested, nothing is dialled, and the user must tap again after granting.
        holder.rvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(drawerActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + campaignDetailList.get(position).getPMobileNo()));
                    drawerActivity.startActivity(intent);

                    // After the call starts, the row's name, contact id and number are saved to
                    // call_prefs together with a from_my_app flag; apply() writes them in the
                    // background without blocking the click.
                    SharedPreferences prefs = drawerActivity.getSharedPreferences("call_prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("name", campaignDetailList.get(position).getProspectName());
                    editor.putString("contact_id", campaignDetailList.get(position).getContactId());
                    editor.putString("mobile", campaignDetailList.get(position).getPMobileNo());
                    editor.putString("home", "other");
                    editor.putBoolean("from_my_app", true);
                    editor.apply();
                } else {
                    requestCallPermission();
                }

            }
        });

        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Dialog is built on every tap and stored in the shared dialog field,
                // replacing any earlier one.
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                // setLayout runs after setContentView so the window is full width and only as tall
                // as its content.
                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);

                TextView tvMobileNo = (TextView) dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusI = (TextView) dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameI = (TextView) dialog.findViewById(R.id.tvProspectNameI);
                TextView tvMDateTime = (TextView) dialog.findViewById(R.id.tvMDateTime);
                TextView tvMRemark = (TextView) dialog.findViewById(R.id.tvMRemark);
                TextView tvMCallTime = (TextView) dialog.findViewById(R.id.tvMCallTime);
                TextView tvMRecDate = (TextView) dialog.findViewById(R.id.tvMRecDate);
                RecyclerView rvList = dialog.findViewById(R.id.rvList);
                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));
                TextView tvCarName = (TextView) dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = (TextView) dialog.findViewById(R.id.tvAddress);
                TextView tvCity = (TextView) dialog.findViewById(R.id.tvCity);
                TextView tvEmail = (TextView) dialog.findViewById(R.id.tvEmail);

                // This must be assigned before getHistoryList is called below, because that
                // request's callback writes into the adapter historyListAdapter holds then.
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
                // The dialog opens at once with an empty history list; the request shows the
                // progress dialog, and the list fills in when the response arrives.
                getHistoryList(campaignDetailList.get(position).getContactId());


                // mutate() gives this badge its own drawable state, so setColor does not recolour
                // other views using the back_status resource. The match is exact and
                // case-sensitive: "pending" or "Interested" match no branch, and the badge keeps
                // the layout's own background.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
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
                dialog.show();
            }
        });

        holder.rvWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the details dialog, a new message dialog is built on every tap and stored
                // in dialogWtsup.
                dialogWtsup = new Dialog(drawerActivity);
                dialogWtsup.setContentView(R.layout.view_send_message);
                dialogWtsup.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);

                TextView tvMobileNoM = (TextView) dialogWtsup.findViewById(R.id.tvMobileNoM);
                TextView tvStatusM = (TextView) dialogWtsup.findViewById(R.id.tvStatusM);
                TextView tvProspectNameM = (TextView) dialogWtsup.findViewById(R.id.tvProspectNameM);

                final EditText edtMsg = dialogWtsup.findViewById(R.id.edtMsg);
                final LinearLayout rvTextMsg = dialogWtsup.findViewById(R.id.rvTextMsg);
                LinearLayout rvWhatsapp = dialogWtsup.findViewById(R.id.rvWhatsapp);

                tvMobileNoM.setText("Mobile No : " + campaignDetailList.get(position).getPMobileNo());
                tvProspectNameM.setText("Prospect Name : " + campaignDetailList.get(position).getProspectName());
                tvStatusM.setText(campaignDetailList.get(position).getCallStatusName());

                rvTextMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The trimmed text is checked, so "   " counts as empty and shows the
                        // error; the text sent is the untrimmed original.
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                            // An sms: URI with an sms_body extra opens a messaging app with the
                            // number and text filled in; if no app handles it, the
                            // ActivityNotFoundException is caught and a toast is shown instead.
                            smsIntent.setData(Uri.parse("sms:" + campaignDetailList.get(position).getPMobileNo()));
                            smsIntent.putExtra("sms_body", edtMsg.getText().toString());

                            try {
                                drawerActivity.startActivity(smsIntent);
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(drawerActivity, "No messaging app found.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                rvWhatsapp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            String mobile = campaignDetailList.get(position).getPMobileNo();
                            String message = edtMsg.getText().toString();

                            // Uri.encode percent-encodes the message so spaces and symbols cannot
                            // break the query; for example "Hi & bye" becomes "Hi%20%26%20bye".
                            // The mobile number is inserted exactly as stored.
                            String uri = "https://wa.me/" + mobile + "?text=" + Uri.encode(message);

                            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                            whatsappIntent.setData(Uri.parse(uri));

                            try {
                                // If no app can open the link, startActivity throws
                                // ActivityNotFoundException, which is caught here and reported
                                // with a toast.
                                drawerActivity.startActivity(whatsappIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(drawerActivity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });


                dialogWtsup.show();
            }
        });

        // Same colour mapping as the details dialog. Rows whose status matches none of these get
        // the drawable's own colour, as in the layout.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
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
            // The else branch resets the background as well, so a recycled holder that last showed
            // a coloured status does not carry that colour over to this row.
            holder.tvStatus.setBackgroundResource(R.drawable.back_status);
        }
    }

    /**
     * All three call-related permissions are asked for together under one request code; the tap
     * that triggered the request is not repeated when permission is granted.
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
        // The row count comes from the adapter's own copy, so it changes only through
        // setCampaignDetailAdapter.
        return campaignDetailList.size();
    }

    /**
     * Loads the call history for one contact and hands it to the adapter that was current when the
     * request was sent.
     */
    private void getHistoryList(String ContactId) {
        // Captured before the request goes out because a later details tap replaces
        // historyListAdapter. If row A is opened and then row B before A's reply arrives, A's
        // history still goes to A's adapter.
        final ProspectCallHistoryListAdapter historyAdapter = historyListAdapter;
        // Every callback branch below closes this progress dialog, so it stays open only while the
        // request is pending.
        drawerActivity.openProgressDialog();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The request carries the call_history_more string resource, the contact id, and the
        // campaign and user ids read from the activity's preference helper.
        Call<GetCallHistoryResponse> callHistoryCall = apiInterface.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more),
                ContactId,
                drawerActivity.preferenceHelper.getCampaignId(),
                drawerActivity.preferenceHelper.getUserId());
        callHistoryCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                // An HTTP success is still checked for success == 1 in the body. On 1 the data
                // list goes to the captured adapter; on any other value the server's msg is
                // toasted, and the "" + prefix makes a null msg show as "null".
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    if (callHistoryResponse.getSuccess() == 1) {
                        historyAdapter.setCampaignMasterAdapter(response.body().getData());
                    } else {
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx status closes the progress dialog and shows the generic
                    // wrong_credentials message.
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // Network or conversion failures close the progress dialog and show the same
                // message as an error status.
                Log.e("login", "onFailure" + t.getMessage());
                // The progress dialog is closed in this branch as well, so a failed request does
                // not leave it on screen.
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
