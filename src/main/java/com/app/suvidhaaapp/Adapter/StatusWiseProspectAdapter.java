/*
 * Shows a list of campaign prospects, one row each, with name, mobile, status, dates, remark and
 * call time, and colours each status label by its status name. Each row has three actions. A call
 * button dials directly when CALL_PHONE is granted and records the prospect in the call_prefs
 * preferences, or else asks for the phone and call-log permissions. An info button opens a dialog
 * with the prospect's details and loads its call history from the server into a new
 * ProspectCallHistoryListAdapter. A message button opens a dialog that sends typed text by SMS or
 * as a WhatsApp link. The hosting MainActivity supplies the progress dialog, the date formats and
 * the campaign and user ids.
 */
package com.app.suvidhaaapp.Adapter;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.app.suvidhaaapp.models.campaigndetail.DataItem;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusWiseProspectAdapter extends RecyclerView.Adapter<StatusWiseProspectAdapter.ProspectListViewAdapter> {

    /**
     * Owned by the adapter and starts empty, so getItemCount returns 0 until
     * setCampaignDetailAdapter is called.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    private MainActivity drawerActivity;
    /**
     * A new Dialog is built on every tap and stored here, replacing the previous one.
     */
    public Dialog dialog, dialogWtsup;
    /**
     * Holds the history adapter of the most recently opened info dialog.
     */
    ProspectCallHistoryListAdapter historyListAdapter;
    /**
     * Passed with the permission request so the activity's permission result callback can tell
     * this request apart.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;

    public StatusWiseProspectAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen. An empty list leaves zero rows, and notifyDataSetChanged redraws every row.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @Override
    public ProspectListViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row correct layout params while
        // leaving RecyclerView to attach the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statuswise, parent, false);
        return new ProspectListViewAdapter(itemView);
    }

    @Override
    public void onBindViewHolder(ProspectListViewAdapter holder, int position) {
        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        // Formats are passed output first, then input, and both come from the activity.
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

        holder.rvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_CALL places the call without user confirmation and needs CALL_PHONE at
                // run time, so it is only started after this check.
                if (ActivityCompat.checkSelfPermission(drawerActivity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                    phoneIntent.setData(Uri.parse("tel:" + campaignDetailList.get(position).getPMobileNo()));
                    drawerActivity.startActivity(phoneIntent);
                    // Records the dialled prospect under call_prefs: name, contact id and mobile,
                    // with home set to "other" and from_my_app set to true. apply writes the
                    // values in the background.
                    SharedPreferences prefs = drawerActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("name", campaignDetailList.get(position).getProspectName());
                    editor.putString("contact_id", campaignDetailList.get(position).getContactId());
                    editor.putString("mobile", campaignDetailList.get(position).getPMobileNo());
                    editor.putString("home", "other");
                    editor.putBoolean("from_my_app", true);
                    editor.apply();
                } else requestCallPermission();
            }
        });
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog bound to the row at this position.
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNo = dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusI = dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameI = dialog.findViewById(R.id.tvProspectNameI);
                TextView tvMDateTime = dialog.findViewById(R.id.tvMDateTime);
                TextView tvMRemark = dialog.findViewById(R.id.tvMRemark);
                TextView tvMCallTime = dialog.findViewById(R.id.tvMCallTime);
                TextView tvMRecDate = dialog.findViewById(R.id.tvMRecDate);
                TextView tvCarName = dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = dialog.findViewById(R.id.tvAddress);
                TextView tvCity = dialog.findViewById(R.id.tvCity);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);
                RecyclerView rvList = dialog.findViewById(R.id.rvList);

                // Without a layout manager the RecyclerView lays out no history rows.
                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));
                // The field must be set to the new adapter before getHistoryList runs, because the
                // network callback fills the adapter the field held when the request was sent.
                historyListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(historyListAdapter);

                tvMobileNo.setText(campaignDetailList.get(position).getPMobileNo());
                tvProspectNameI.setText(campaignDetailList.get(position).getProspectName());
                tvStatusI.setText(campaignDetailList.get(position).getCallStatus());
                tvMDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());
                tvMRemark.setText(campaignDetailList.get(position).getRemark());
                tvMCallTime.setText(campaignDetailList.get(position).getCallTime());
                tvMRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                // The request runs in the background, so the dialog opens straight away and the
                // history rows appear when the response arrives.
                getHistoryList(campaignDetailList.get(position).getContactId());
                // mutate gives this dialog its own copy of the shape, so setting its colour does
                // not recolour the list rows that share back_status.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
                // The colour is chosen by getCallStatusName, while the text shown comes from
                // getCallStatus. This chain has no else, so an unlisted status keeps the
                // background from the dialog layout.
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
                // The message dialog is rebuilt per tap. Its two buttons read the same EditText
                // and the same prospect number.
                dialogWtsup = new Dialog(drawerActivity);
                dialogWtsup.setContentView(R.layout.view_send_message);
                dialogWtsup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNoM = dialogWtsup.findViewById(R.id.tvMobileNoM);
                TextView tvStatusM = dialogWtsup.findViewById(R.id.tvStatusM);
                TextView tvProspectNameM = dialogWtsup.findViewById(R.id.tvProspectNameM);
                EditText edtMsg = dialogWtsup.findViewById(R.id.edtMsg);
                LinearLayout rvTextMsg = dialogWtsup.findViewById(R.id.rvTextMsg);
                LinearLayout rvWhatsapp = dialogWtsup.findViewById(R.id.rvWhatsapp);

                tvMobileNoM.setText("Mobile No : " + campaignDetailList.get(position).getPMobileNo());
                tvProspectNameM.setText("Prospect Name : " + campaignDetailList.get(position).getProspectName());
                tvStatusM.setText(campaignDetailList.get(position).getCallStatus());

                rvTextMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Whitespace-only input such as "   " counts as empty and shows the error.
                        // Otherwise the untrimmed text is sent.
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("sms:" + campaignDetailList.get(position).getPMobileNo()));
                            // sms_body pre-fills the text, and the user still sends it from the
                            // messaging app.
                            intent.putExtra("sms_body", edtMsg.getText().toString());
                            try {
                                drawerActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // startActivity throws ActivityNotFoundException when no app
                                // handles the intent, so the toast replaces a crash.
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
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Uri.encode percent-encodes the message, so "Hi there" becomes
                            // text=Hi%20there. The number is appended as stored, with no
                            // formatting.
                            intent.setData(Uri.parse("https://wa.me/" + campaignDetailList.get(position).getPMobileNo() + "?text=" + Uri.encode(edtMsg.getText().toString())));
                            try {
                                drawerActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(drawerActivity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                dialogWtsup.show();
            }
        });

        // Status names are matched exactly and are case-sensitive, so they must keep the spelling
        // used here, such as "Intrested". A name not in this list gets the drawable's own colour,
        // as in the layout.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        // Each bind builds a fresh mutated drawable, so this row's colour never leaks to other
        // rows.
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
            // Recycled holders may still carry a coloured drawable from an earlier row, so
            // unlisted statuses are reset to the plain shape here.
            holder.tvStatus.setBackgroundResource(R.drawable.back_status);
        }
    }

    /**
     * Asks for CALL_PHONE together with both call-log permissions in one prompt. The pending call
     * is not retried, so the user taps call again once the permissions are granted.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(
                drawerActivity,
                new String[]{
                        android.Manifest.permission.CALL_PHONE,
                        android.Manifest.permission.READ_CALL_LOG,
                        android.Manifest.permission.WRITE_CALL_LOG,
                },
                CALL_PHONE_PERMISSION_CODE
        );
    }


    @Override
    public int getItemCount() {
        // The row count always equals the size of the adapter's own copy of the list.
        return campaignDetailList.size();
    }

    /**
     * A view holder despite its name: each inflated row looks up its views once here and reuses
     * them for every later bind.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvStatus, tvMobile, tvProspectName, tvDateTime, tvRemark, tvCallTime, tvRecDate;
        LinearLayout rvWhatsapp, rvCall;
        private ImageView mivMoreInfo;

        public ProspectListViewAdapter(View itemView) {
            super(itemView);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
            // The prospect name is read from the view with id tvName.
            tvProspectName = (TextView) itemView.findViewById(R.id.tvName);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvCallTime = itemView.findViewById(R.id.tvCallTime);
            tvRecDate = itemView.findViewById(R.id.tvRecDate);
            mivMoreInfo = itemView.findViewById(R.id.ivMoreInfo);
            rvWhatsapp = itemView.findViewById(R.id.rvWhatsapp);
            rvCall = itemView.findViewById(R.id.rvCall);

            // replaced by the listener set in onBindViewHolder
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });
        }

    }

    /**
     * Fetches the call history for one contact in the current campaign as the current user, and
     * passes it to historyListAdapter.
     */
    private void getHistoryList(String contactId) {
        // Two info dialogs opened quickly each keep their own adapter here, so each response fills
        // the adapter of the dialog that requested it.
        final ProspectCallHistoryListAdapter historyAdapter = historyListAdapter;

        // Opened before the request, and every callback branch below closes it. Any new branch
        // must close it too, or the dialog stays on screen.
        drawerActivity.openProgressDialog();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends a request name taken from a string resource, then the contact id, then the
        // campaign and user ids from the activity's preference helper.
        Call<GetCallHistoryResponse> callHistoryCall = apiInterface.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more), contactId, drawerActivity.preferenceHelper.getCampaignId(), drawerActivity.preferenceHelper.getUserId());
        // enqueue returns at once, and Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views and toasts directly.
        callHistoryCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                // isSuccessful only means an HTTP 2xx status. The server's own result flag is
                // checked separately below.
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    // A success value of 1 replaces the history rows. Any other value shows the
                    // server's message instead.
                    if (callHistoryResponse.getSuccess() == 1) {
                        historyAdapter.setCampaignMasterAdapter(response.body().getData());
                    } else
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    drawerActivity.cancelProgressDialog();
                    // A non-2xx status shows the wrong_credentials string, whatever the actual
                    // status code.
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // A network or parsing failure closes the progress dialog and shows the same
                // message as an error status.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
