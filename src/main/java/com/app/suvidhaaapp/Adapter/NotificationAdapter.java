/*
 * Shows follow-up prospects as RecyclerView rows, each with call, message and details actions.
 * setCampaignDetailAdapter fills the backing list, which onBindViewHolder reads by position both
 * to fill a row and, later, inside each click listener. The call action dials directly when
 * CALL_PHONE is granted and records the prospect in shared preferences; otherwise it asks for
 * permissions. The details action opens a dialog whose nested history list is filled
 * asynchronously by getHistoryList over Retrofit. The hosting MainActivity supplies the Context,
 * the date patterns, the stored campaign and user ids, and the progress dialog.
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
import android.view.Window;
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
import com.app.suvidhaaapp.models.followuplist.DataItem;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every dialog, intent and Toast it creates uses drawerActivity as its Context.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ProspectListViewAdapter> {

    /**
     * Read for its outputDateTime and inputDateTime patterns, its preferenceHelper ids and its
     * openProgressDialog and cancelProgressDialog methods.
     */
    private MainActivity drawerActivity;
    /**
     * A list the adapter owns: the caller's list is copied in, so later changes to that list do
     * not appear until setCampaignDetailAdapter is called again.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    /**
     * Hold the most recently built details and message dialogs. Each tap builds a new dialog and
     * overwrites the field.
     */
    public Dialog dialog, dialogWtsup;
    /**
     * Adapter of the most recently opened details dialog; getHistoryList reads this field at the
     * moment it sends its request.
     */
    ProspectCallHistoryListAdapter historyListAdapter;

    public NotificationAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Replaces every row by clearing the list and then adding the new items, so an empty argument
     * empties the view. A null argument throws in addAll. notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        this.campaignDetailList.clear();
        this.campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    /**
     * Passing false keeps the view unattached, because RecyclerView attaches it to the parent
     * itself.
     */
    @Override
    public ProspectListViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_followuplist, parent, false);
        return new ProspectListViewAdapter(itemView);
    }

    /**
     * Fills the row and installs three click listeners. The listeners capture the position given
     * at bind time and look the item up in campaignDetailList only when clicked, so they act on
     * whatever item sits at that index at that moment.
     */
    @Override
    public void onBindViewHolder(ProspectListViewAdapter holder, int position) {
        holder.tvProspectName.setText(campaignDetailList.get(position).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(position).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(position).getCallStatusName());
        // Both dates go through Utils.parseDateAndTime, with the activity's output pattern passed
        // first and its input pattern second.
        holder.tvDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(),drawerActivity.outputDateTime,drawerActivity.inputDateTime));
        holder.tvRemark.setText(campaignDetailList.get(position).getRemark());
        holder.tvCallTime.setText(campaignDetailList.get(position).getCallTime());
        holder.tvRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(),drawerActivity.outputDateTime,drawerActivity.inputDateTime));


        holder.rvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked on every tap because the user can revoke it in system
                // settings. When it is missing, no call is placed, and the user must tap again
                // after granting it.
                if (ActivityCompat.checkSelfPermission(drawerActivity, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // If permission is granted, make a call
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // The stored number is used without cleaning. ACTION_CALL starts the call
                    // without showing the dialer, which is why it needs CALL_PHONE.
                    callIntent.setData(Uri.parse("tel:" + campaignDetailList.get(position).getPMobileNo()));
                    drawerActivity.startActivity(callIntent);
                    // Records the called prospect under fixed keys in "call_prefs", so each call
                    // overwrites the previous entry. apply updates the in-memory values at once
                    // and writes them to disk in the background.
                    SharedPreferences sharedPreferences = drawerActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putString("name",campaignDetailList.get(position).getProspectName());
                    editor.putString("contact_id",campaignDetailList.get(position).getCoid());
                    editor.putString("mobile",campaignDetailList.get(position).getPMobileNo());
                    // Calls placed from this adapter always store "other" under this key.
                    editor.putString("home","other");
                    editor.putBoolean("from_my_app", true); // Flag indicating call from app
                    editor.apply();


                } else {
                    // If permission is not granted, request the permission
                    requestCallPermission();
                }

            }
        });

        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh Dialog is built on each tap and replaces any earlier reference in the
                // dialog field.
                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_callhistory_info);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

                // Only the width and height of this LayoutParams object are used. Window.setLayout
                // makes the dialog span the screen width and be as tall as its content.
                Window window = dialog.getWindow();

                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setLayout(layoutParams.width, layoutParams.height);

                TextView tvMobileNo = (TextView) dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusI = (TextView) dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameI = (TextView) dialog.findViewById(R.id.tvProspectNameI);
                TextView tvMDateTime = (TextView) dialog.findViewById(R.id.tvMDateTime);
                TextView tvMRemark = (TextView) dialog.findViewById(R.id.tvMRemark);
                TextView tvMCallTime = (TextView) dialog.findViewById(R.id.tvMCallTime);
                TextView tvMRecDate = (TextView) dialog.findViewById(R.id.tvMRecDate);
                RecyclerView rvList = (RecyclerView) dialog.findViewById(R.id.rvList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(drawerActivity);
                // The RecyclerView cannot lay out history rows until it has a layout manager.
                rvList.setLayoutManager(layoutManager);
                TextView tvCarName = (TextView) dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = (TextView) dialog.findViewById(R.id.tvAddress);
                TextView tvCity = (TextView) dialog.findViewById(R.id.tvCity);
                TextView tvEmail = (TextView) dialog.findViewById(R.id.tvEmail);


                // Must be assigned before getHistoryList runs, because the response handler writes
                // into the adapter this field held when the request was sent, so the data goes to
                // this dialog's list even if another dialog opens first.
                historyListAdapter = new ProspectCallHistoryListAdapter(drawerActivity);
                rvList.setAdapter(historyListAdapter);

                // Shows the same fields as the row, plus the SMobileNo value in tvCarName and the
                // email, address and city.
                tvMobileNo.setText(campaignDetailList.get(position).getPMobileNo());
                tvProspectNameI.setText(campaignDetailList.get(position).getProspectName());
                tvStatusI.setText(campaignDetailList.get(position).getCallStatusName());
                tvMDateTime.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getProspectDate(),drawerActivity.outputDateTime,drawerActivity.inputDateTime));
                tvMRemark.setText(campaignDetailList.get(position).getRemark());
                tvMCallTime.setText(campaignDetailList.get(position).getCallTime());
                tvMRecDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getStartRecDate(),drawerActivity.outputDateTime,drawerActivity.inputDateTime));

                tvCarName.setText(campaignDetailList.get(position).getSMobileNo());
                tvEmail.setText(campaignDetailList.get(position).getEmail());
                tvAddress.setText(campaignDetailList.get(position).getAddress());
                tvCity.setText(campaignDetailList.get(position).getCity());

                // Called after the new adapter is attached. The response can arrive after
                // dialog.show() below, and the list then fills in place.
                getHistoryList(campaignDetailList.get(position).getCoid());

                // mutate gives this tap its own drawable state, so recolouring it does not change
                // other views that use back_status. Names are compared with equals: case and
                // spelling must match exactly, e.g. "interested" matches nothing. A status with no
                // match keeps the layout's background, and a null status throws
                // NullPointerException at the first comparison.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
                if (campaignDetailList.get(position).getCallStatusName().equals("Pending")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatusI.setBackground(drawable);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatusI.setBackground(drawable);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatusI.setBackground(drawable);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatusI.setBackground(drawable);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatusI.setBackground(drawable);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatusI.setBackground(drawable);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatusI.setBackground(drawable);
                }else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")){
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatusI.setBackground(drawable);
                }

                dialog.show();



            }
        });

        holder.rvWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sized the same way as the details dialog: full width, height wrapped to content.
                dialogWtsup = new Dialog(drawerActivity);
                dialogWtsup.setContentView(R.layout.view_send_message);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

                Window window = dialogWtsup.getWindow();

                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setLayout(layoutParams.width, layoutParams.height);

                TextView tvMobileNoM = (TextView) dialogWtsup.findViewById(R.id.tvMobileNoM);
                TextView tvStatusM = (TextView) dialogWtsup.findViewById(R.id.tvStatusM);
                TextView tvProspectNameM = (TextView) dialogWtsup.findViewById(R.id.tvProspectNameM);
                EditText edtMsg = (EditText) dialogWtsup.findViewById(R.id.edtMsg);
                LinearLayout rvTextMsg = (LinearLayout) dialogWtsup.findViewById(R.id.rvTextMsg);
                LinearLayout rvWhatsapp = (LinearLayout) dialogWtsup.findViewById(R.id.rvWhatsapp);



                // The number and name get label prefixes; the status text is shown bare.
                tvMobileNoM.setText("Mobile No : "+campaignDetailList.get(position).getPMobileNo());
                tvProspectNameM.setText("Prospect Name : "+campaignDetailList.get(position).getProspectName());
                tvStatusM.setText(campaignDetailList.get(position).getCallStatusName());


                rvTextMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed check rejects blank text: "   " gets the error. Text that
                        // passes is sent exactly as typed, spaces included.
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())){
                            edtMsg.setError("Enter Message");
                        }else {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The sms: URI carries the number, and the sms_body extra pre-fills
                            // the text. The system picks the messaging app, and the user still
                            // sends from there.
                            intent.setData(Uri.parse("sms:" + campaignDetailList.get(position).getPMobileNo())); // Set the phone number as data
                            intent.putExtra("sms_body", edtMsg.getText().toString()); // Pre-filled message

                            try {
                                // startActivity throws ActivityNotFoundException when no installed
                                // app handles the intent. Catching it shows a Toast instead of
                                // crashing.
                                drawerActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Handle exception, such as when there is no messaging app installed
                                Toast.makeText(drawerActivity, "No messaging app found.", Toast.LENGTH_SHORT).show();
                            }
                        }


                    }
                });

                rvWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())){
                            edtMsg.setError("Enter Message");
                        }else {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Only the text is percent-encoded, e.g. "hi there" becomes
                            // "?text=hi%20there". The number is inserted as stored, without
                            // encoding.
                            intent.setData(Uri.parse("https://wa.me/" + campaignDetailList.get(position).getPMobileNo() + "?text=" + Uri.encode(edtMsg.getText().toString())));
                            try {
                                // Start the intent
                                drawerActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Handle exception, such as when WhatsApp is not installed
                                Toast.makeText(drawerActivity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });

                // Both button listeners read edtMsg from this dialog, so each dialog sends only
                // its own text.
                dialogWtsup.show();



            }
        });




        // Same mapping as in the detail dialog, applied to the row label. A status that matches
        // none of these gets the drawable's own colour, as in the layout.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        if (campaignDetailList.get(position).getCallStatusName().equals("Pending")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
            holder.tvStatus.setBackground(drawable);
        }else if (campaignDetailList.get(position).getCallStatusName().equals("Busy")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
            holder.tvStatus.setBackground(drawable);
        }else if (campaignDetailList.get(position).getCallStatusName().equals("S/off")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
            holder.tvStatus.setBackground(drawable);
        }else if (campaignDetailList.get(position).getCallStatusName().equals("Intrested")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
            holder.tvStatus.setBackground(drawable);
        }else if (campaignDetailList.get(position).getCallStatusName().equals("Not Intrested")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
            holder.tvStatus.setBackground(drawable);
        }else if (campaignDetailList.get(position).getCallStatusName().equals("Ringing")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
            holder.tvStatus.setBackground(drawable);
        }else if (campaignDetailList.get(position).getCallStatusName().equals("Confirm Lead")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
            holder.tvStatus.setBackground(drawable);
        }else if (campaignDetailList.get(position).getCallStatusName().equals("Followup")){
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
            holder.tvStatus.setBackground(drawable);
        } else {
            // Rows are recycled, so this reset is needed. Without it, a row last bound to "Busy"
            // would keep that colour when rebound to a status outside the list.
            holder.tvStatus.setBackgroundResource(R.drawable.back_status);
        }

    }

    /**
     * Request code handed to the activity's permission-result callback so the activity can tell
     * this request apart. The adapter does not handle the result itself.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;
    private void requestCallPermission() {

        // Asks for CALL_PHONE, READ_CALL_LOG and WRITE_CALL_LOG in one system prompt. Only
        // CALL_PHONE is checked before a call.
        ActivityCompat.requestPermissions(drawerActivity,
                new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG},
                CALL_PHONE_PERMISSION_CODE);
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows and no listeners exist.
        return campaignDetailList.size();
    }

    /**
     * Looks up the row's views once per inflated view, so binding only sets values and listeners
     * on them.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {

        LinearLayout rvWhatsapp,rvCall;
        private TextView tvStatus, tvMobile, tvProspectName, tvDateTime, tvRemark, tvCallTime, tvRecDate;
        private ImageView mivMoreInfo;
        public ProspectListViewAdapter(View itemView) {
            super(itemView);

            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
            tvProspectName = (TextView) itemView.findViewById(R.id.tvName);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            tvCallTime = (TextView) itemView.findViewById(R.id.tvCallTime);
            tvRecDate = (TextView) itemView.findViewById(R.id.tvRecDate);
            mivMoreInfo =  (ImageView) itemView.findViewById(R.id.ivMoreInfo);
            rvWhatsapp = (LinearLayout) itemView.findViewById(R.id.rvWhatsapp);
            rvCall = (LinearLayout) itemView.findViewById(R.id.rvCall);


          // A view keeps only one click listener. The one set for this view in onBindViewHolder
          // replaces this one whenever the row is bound.
          mivMoreInfo.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  dialog.show();

              }
          });

        }
    }


    /**
     * Loads the call history for one contact into historyListAdapter. The progress dialog
     * opened here is cancelled on every HTTP response and on failure.
     */
    private void getHistoryList(String coid) {
        // This final local is what makes the rule noted where historyListAdapter is assigned hold.
        // Reading the field inside onResponse would instead target whichever dialog opened last.
        final ProspectCallHistoryListAdapter historyAdapter = historyListAdapter;

        drawerActivity.openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the call_history_more string resource, the contact id, and the campaign and user
        // ids read from preferenceHelper at the time of the request.
        Call<GetCallHistoryResponse> callHistoryCall = apiInterface.callHistoryViewMore(drawerActivity.getString(R.string.call_history_more), coid,drawerActivity.preferenceHelper.getCampaignId(),drawerActivity.preferenceHelper.getUserId());
        // enqueue returns at once and runs the request in the background. Retrofit on Android
        // delivers the callbacks on the main thread, so the adapter updates and Toasts below run
        // on the UI thread.
        callHistoryCall.enqueue(new Callback<GetCallHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCallHistoryResponse> call, Response<GetCallHistoryResponse> response) {
                if (response.isSuccessful()) {
                    drawerActivity.cancelProgressDialog();

                    GetCallHistoryResponse callHistoryResponse = response.body();
                    // Only a success value of 1 loads data; any other value shows the server's
                    // msg. Appending "" turns a null msg into the text "null".
                    if (callHistoryResponse.getSuccess() == 1) {

                        // Reads response.body() again; this is the same object as
                        // callHistoryResponse.
                        historyAdapter.setCampaignMasterAdapter(response.body().getData());

                    } else {
                        Toast.makeText(drawerActivity, callHistoryResponse.getMsg()+"", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    drawerActivity.cancelProgressDialog();
                    // Every non-2xx status shows the same wrong_credentials message, whatever the
                    // code.
                    Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<GetCallHistoryResponse> call, Throwable t) {

                // Logged under the tag "login". Retrofit routes both network errors and
                // response-conversion errors here.
                Log.e("login", "onFailure" + t.getMessage());
                drawerActivity.cancelProgressDialog();
                Toast.makeText(drawerActivity, drawerActivity.getResources().getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();

            }
        });
    }
}
