/*
 * Lists call-history entries for prospects in a RecyclerView and gives each row three actions.
 * setCampaignDetailAdapter copies the rows in. onBindViewHolder fills each row, colours its status
 * badge and sets listeners that capture that row's position: call dials at once when CALL_PHONE is
 * granted and records the prospect in the "call_prefs" SharedPreferences, the info icon opens a
 * details dialog, and message opens a dialog that sends text by SMS or a wa.me link. The details
 * dialog stores a new inner list adapter in historyListAdapter before getHistoryList fetches the
 * contact's past calls over Retrofit and loads them into that adapter.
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
import android.view.WindowManager;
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
import com.app.suvidhaaapp.models.callHistory.DataItem;
import com.app.suvidhaaapp.models.callHistory.GetCallHistoryResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.ProspectListViewAdapter> {

    /**
     * Used as the Context for inflating dialogs, starting intents, requesting permissions and
     * showing toasts; it also supplies the date patterns, the progress dialog and the
     * preferenceHelper ids used by getHistoryList.
     */
    private MainActivity drawerActivity;
    private List<DataItem> campaignDetailList = new ArrayList<>();
    /**
     * Replaced each time a details dialog opens; getHistoryList reads it, so it must be set before
     * that call.
     */
    ProspectCallHistoryListAdapter historyListAdapter;
    public String inputDate = "dd-MM-yyyy";
    public String outputDateTime_AmPm = "yyyy-MM-dd hh:mm aa";
    public String inputDateTime_AmPm = "dd-MM-yyyy hh:mm aa";
    /**
     * Each is replaced by a new Dialog on every tap of its button, so these fields always point at
     * the most recently opened dialog of each kind.
     */
    public Dialog dialog, dialogWtsup;
    TextView tvStatusI;


    public CallHistoryAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row, so the row
     * listeners capture positions in the new list.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        this.campaignDetailList.clear();
        this.campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params from the row's XML apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_callhistory, parent, false);
        ProspectListViewAdapter viewHolder = new ProspectListViewAdapter(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProspectListViewAdapter holder, int position) {

        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getP_mobile_no());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        // Both date fields use the activity's outputDateTime and inputDateTime patterns in the
        // same argument order, so changing those activity fields changes both.
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));


        // The listeners below capture position as it was at bind time; a rebind after
        // setCampaignDetailAdapter installs new ones.
        holder.rvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call is placed only when CALL_PHONE is already granted; otherwise no call
                // starts on this tap.
                if (ActivityCompat.checkSelfPermission(drawerActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // ACTION_CALL places the call at once, with no dialer confirmation,
                    // so it needs CALL_PHONE.
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                    // Builds a tel: URI from the stored number as it stands, e.g. 9876543210 gives
                    // tel:9876543210.
                    phoneIntent.setData(Uri.parse("tel:" + campaignDetailList.get(position).getP_mobile_no()));
                    drawerActivity.startActivity(phoneIntent);

                    // Remember the dialed prospect
                    SharedPreferences prefs = drawerActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("name", campaignDetailList.get(position).getProspectName());
                    editor.putString("contact_id", campaignDetailList.get(position).getContactId());
                    editor.putString("mobile", campaignDetailList.get(position).getP_mobile_no());
                    editor.putString("home", "other");
                    editor.putBoolean("from_my_app", true);
                    // apply commits the values to memory at once and writes them to disk in the
                    // background, so the click handler does not wait on storage.
                    editor.apply();

                } else {
                    // The grant result goes back to drawerActivity under
                    // CALL_PHONE_PERMISSION_CODE, not to this adapter.
                    requestCallPermission();
                }
            }
        });
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Built fresh on each tap, so each opening shows the values of the row that was
                // tapped.
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);
                // Runs after setContentView so the window can span the screen width while its
                // height follows the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNo = (TextView) dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusI = (TextView) dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameI = (TextView) dialog.findViewById(R.id.tvProspectNameI);
                TextView tvMDateTime = (TextView) dialog.findViewById(R.id.tvMDateTime);
                TextView tvMRemark = (TextView) dialog.findViewById(R.id.tvMRemark);
                TextView tvMCallTime = (TextView) dialog.findViewById(R.id.tvMCallTime);
                TextView tvMRecDate = (TextView) dialog.findViewById(R.id.tvMRecDate);
                TextView tvCarName = (TextView) dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = (TextView) dialog.findViewById(R.id.tvAddress);
                TextView tvCity = (TextView) dialog.findViewById(R.id.tvCity);
                TextView tvEmail = (TextView) dialog.findViewById(R.id.tvEmail);

                // The inner list is set up before any data arrives; getHistoryList fills it later,
                // when the request completes.
                RecyclerView rvList = (RecyclerView) dialog.findViewById(R.id.rvList);
                rvList.setLayoutManager(new LinearLayoutManager(drawerActivity));
                historyListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(historyListAdapter);

                tvMobileNo.setText(campaignDetailList.get(position).getP_mobile_no());
                tvProspectNameI.setText(campaignDetailList.get(position).getProspectName());
                tvStatusI.setText(campaignDetailList.get(position).getCallStatusName());
                tvMDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());
                tvMRemark.setText(campaignDetailList.get(position).getRemark());
                tvMCallTime.setText(campaignDetailList.get(position).getCallTime());
                tvMRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));

                // Must run after historyListAdapter is set for this dialog, because getHistoryList
                // takes its target adapter from that field when called.
                getHistoryList(campaignDetailList.get(position).getContactId());
                // mutate gives this badge its own copy of the back_status drawable, so setting its
                // colour does not recolour other views that use the same resource.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();

                // Matches exact, case-sensitive strings, including the "Intrested" spelling; any
                // other status keeps the layout's own background on tvStatusI.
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
                // Shown only after the views are filled; the history list may still be loading and
                // fills in when the response arrives.
                dialog.show();
            }
        });
        // Opens a message dialog for this row; its two buttons share the EditText and differ only
        // in how the text is sent.
        holder.rvWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogWtsup = new Dialog(drawerActivity);
                dialogWtsup.setContentView(R.layout.view_send_message);
                dialogWtsup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                TextView tvMobileNoM = (TextView) dialogWtsup.findViewById(R.id.tvMobileNoM);
                TextView tvStatusM = (TextView) dialogWtsup.findViewById(R.id.tvStatusM);
                TextView tvProspectNameM = (TextView) dialogWtsup.findViewById(R.id.tvProspectNameM);
                EditText edtMsg = (EditText) dialogWtsup.findViewById(R.id.edtMsg);
                LinearLayout rvTextMsg = (LinearLayout) dialogWtsup.findViewById(R.id.rvTextMsg);
                LinearLayout rvWhatsapp = (LinearLayout) dialogWtsup.findViewById(R.id.rvWhatsapp);

                tvMobileNoM.setText("Mobile No : " + campaignDetailList.get(position).getP_mobile_no());
                tvProspectNameM.setText("Prospect Name : " + campaignDetailList.get(position).getProspectName());
                tvStatusM.setText(campaignDetailList.get(position).getCallStatusName());

                rvTextMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimming only for this check means a message of only spaces is refused,
                        // while accepted text is sent exactly as typed.
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // An sms: URI with the number, plus the body in the "sms_body" extra,
                            // opens a messaging app with the text filled in.
                            intent.setData(Uri.parse("sms:" + campaignDetailList.get(position).getP_mobile_no()));
                            intent.putExtra("sms_body", edtMsg.getText().toString());
                            // startActivity throws ActivityNotFoundException when no app handles
                            // the intent; catching it shows a toast instead of crashing.
                            try {
                                drawerActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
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
                            // Uri.encode escapes the message for the query string, so "Hi & bye"
                            // becomes "Hi%20%26%20bye" and the & is not read as a parameter
                            // separator; the number is inserted as stored.
                            intent.setData(Uri.parse("https://wa.me/" + campaignDetailList.get(position).getP_mobile_no() + "?text=" + Uri.encode(edtMsg.getText().toString())));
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

        // Same status-to-colour mapping as the details dialog. A status with no branch gets the
        // drawable's own colour, as in the layout.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        // Holders are recycled, so every status gets an explicit background here: the else branch
        // resets a row that earlier showed, say, a "Busy" colour.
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
            // Reapplies the plain resource, removing any colour set on an earlier bind of this
            // holder.
            holder.tvStatus.setBackgroundResource(R.drawable.back_status);
        }
    }

    /**
     * Identifies this request when drawerActivity receives the permission result.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;

    /**
     * Asks for CALL_PHONE together with both call-log permissions in one system prompt.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(drawerActivity,
                new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG},
                CALL_PHONE_PERMISSION_CODE);
    }

    @Override
    public int getItemCount() {
        return campaignDetailList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is created so each bind only sets values
     * and listeners.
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
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
            tvProspectName = (TextView) itemView.findViewById(R.id.tvName);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            tvCallTime = (TextView) itemView.findViewById(R.id.tvCallTime);
            tvRecDate = (TextView) itemView.findViewById(R.id.tvRecDate);
            mivMoreInfo = (ImageView) itemView.findViewById(R.id.ivMoreInfo);
            rvWhatsapp = (LinearLayout) itemView.findViewById(R.id.liWhatsapp);
            rvCall = (LinearLayout) itemView.findViewById(R.id.liCall);

            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();

                }
            });

        }
    }

    /**
     * Opens the activity's progress dialog, then sends the request asynchronously; each response
     * path and the failure path closes it again.
     */
    private void getHistoryList(String contactId) {
        // Takes the adapter that is current now, so a later dialog opening that replaces
        // historyListAdapter does not redirect this response.
        final ProspectCallHistoryListAdapter historyAdapter = historyListAdapter;
        drawerActivity.openProgressDialog();
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the action name from the call_history_more string resource, the contact id, and
        // the campaign and user ids held by the activity's preferenceHelper.
        Call<GetCallHistoryResponse> callHistoryCall = apiInterface.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more), contactId, drawerActivity.preferenceHelper.getCampaignId(), drawerActivity.preferenceHelper.getUserId());
        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread, so they can touch views and show toasts.
        callHistoryCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();
                    GetCallHistoryResponse callHistoryResponse = response.body();
                    // Only a success value of 1 loads rows; any other value leaves the inner list
                    // empty and shows the message from the response.
                    if (callHistoryResponse.getSuccess() == 1) {
                        // Fills the inner adapter that was current when the request was sent, the
                        // one from the details dialog that asked for it.
                        historyAdapter.setCampaignMasterAdapter(response.body().getData());
                    } else {
                        // Prefixing "" turns the message into a String even when it is null, so a
                        // null message shows as "null".
                        Toast.makeText(drawerActivity, "" + callHistoryResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx HTTP response also closes the progress dialog and shows the
                    // wrong_credentials message.
                    drawerActivity.cancelProgressDialog();
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {
                // A network failure leaves the list empty and shows the same message as an error
                // status.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
