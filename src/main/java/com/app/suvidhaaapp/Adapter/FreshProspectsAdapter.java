/*
 * Shows a list of campaign prospects in a RecyclerView and gives each row three contact actions. A
 * row shows the prospect's name, mobile number and a call-status badge whose colour depends on the
 * status text. The caller supplies rows through setCampaignDetailAdapter, which replaces the
 * adapter's own list. onBindViewHolder then reads each item by its position. The call icon dials
 * directly when CALL_PHONE is granted and saves that prospect to the "call_prefs" preferences;
 * otherwise it asks for permissions. The info icon opens a details dialog, and the WhatsApp icon
 * opens a dialog that sends a typed message by SMS or WhatsApp. The host activity serves as
 * context, as the launcher for every intent and as the target of permission requests.
 */
package com.app.suvidhaaapp.Adapter;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaigndetail.DataItem;

import java.util.ArrayList;
import java.util.List;

public class FreshProspectsAdapter extends RecyclerView.Adapter<FreshProspectsAdapter.ProspectListViewAdapter> {

    /**
     * Request code passed with the permission request, so the activity's permission-result
     * callback can recognise this request by the value 100.
     */
    private static final int CALL_PHONE_PERMISSION_CODE = 100;

    /**
     * Adapter-owned list; it is refilled in place rather than replaced, so the reference stays the
     * same for the adapter's lifetime.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    private MainActivity drawerActivity;
    /**
     * Each field holds the most recently opened dialog of its kind; a new Dialog is created on
     * every tap, so these fields hold the latest one.
     */
    public Dialog dialog, dialogWtsup;


    public FreshProspectsAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show until this is called again; notifyDataSetChanged then rebinds every visible row.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        campaignDetailList.clear();
        campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View prospectListRowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_freshprospects, parent, false);
        return new ProspectListViewAdapter(prospectListRowView);

    }

    @Override
    public void onBindViewHolder(@NonNull ProspectListViewAdapter holder, int i) {
        // Every value and listener below reads the item at position i, which is captured by the
        // click listeners when the row is bound.
        holder.tvProspectName.setText(campaignDetailList.get(i).getProspectName());
        holder.tvMobile.setText(campaignDetailList.get(i).getPMobileNo());
        holder.tvStatus.setText(campaignDetailList.get(i).getCallStatusName());
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is placed only when CALL_PHONE is already granted; after a successful
                // permission request the user has to tap again, because nothing here retries the
                // call.
                if (ActivityCompat.checkSelfPermission(drawerActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL dials at once without showing the dialler, for example "tel:"
                    // plus "9000000000" gives "tel:9000000000".
                    callIntent.setData(Uri.parse("tel:" + campaignDetailList.get(i).getPMobileNo()));
                    drawerActivity.startActivity(callIntent);
                    // The prospect is saved after the call intent is started; startActivity does
                    // not block, so these values are written while the call is starting.
                    SharedPreferences prefs = drawerActivity.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("name", campaignDetailList.get(i).getProspectName());
                    editor.putString("contact_id", campaignDetailList.get(i).getContactId());
                    editor.putString("mobile", campaignDetailList.get(i).getPMobileNo());
                    editor.putString("home", "other");
                    editor.putBoolean("from_my_app", true);
                    // apply() saves the values in the background, so this listener does not wait
                    // for them to reach storage.
                    editor.apply();
                } else {
                    // Asks for call-log access together with CALL_PHONE in one system prompt; the
                    // outcome is delivered to drawerActivity with CALL_PHONE_PERMISSION_CODE.
                    requestCallPermission();
                }

            }
        });

        // This listener replaces the one set in the ViewHolder constructor, because a View keeps
        // only one click listener.
        holder.mivMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog = new Dialog(drawerActivity);
                dialog.setContentView(R.layout.view_prospects_info);
                // Widens the dialog window to the screen width while its height follows its
                // content.
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                TextView tvMobileNo = (TextView) dialog.findViewById(R.id.tvMobileNo);
                TextView tvStatusI = (TextView) dialog.findViewById(R.id.tvStatusI);
                TextView tvProspectNameI = (TextView) dialog.findViewById(R.id.tvProspectNameI);
                TextView tvCarName = (TextView) dialog.findViewById(R.id.tvCarName);
                TextView tvAddress = (TextView) dialog.findViewById(R.id.tvAddress);
                TextView tvCity = (TextView) dialog.findViewById(R.id.tvCity);
                TextView tvEmail = (TextView) dialog.findViewById(R.id.tvEmail);
                TextView tvRemark = (TextView) dialog.findViewById(R.id.tvRemark);

                // Each label is joined to the value from the getter on the same line, exactly as
                // paired here.
                tvMobileNo.setText("Mobile No : " + campaignDetailList.get(i).getPMobileNo());
                tvProspectNameI.setText("Prospect Name : " + campaignDetailList.get(i).getProspectName());
                tvCarName.setText("Car Name : " + campaignDetailList.get(i).getSMobileNo());
                tvEmail.setText("Registration No. : " + campaignDetailList.get(i).getEmail());
                tvAddress.setText("Year Manufacturing : " + campaignDetailList.get(i).getAddress());
                tvCity.setText("Bank Name : " + campaignDetailList.get(i).getCity());
                tvRemark.setText("Remarks : " + campaignDetailList.get(i).getDetail());
                tvStatusI.setText(campaignDetailList.get(i).getCallStatusName());

                // mutate() gives this badge its own drawable state, so setting its colour does not
                // recolour other views that use back_status.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();

                // Status matching is exact and case-sensitive; an unmatched status leaves the
                // badge with the layout's default background, since this dialog is newly built.
                if (campaignDetailList.get(i).getCallStatusName().equals("Pending")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Busy")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("S/off")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Intrested")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Not Intrested")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Ringing")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Confirm Lead")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
                    tvStatusI.setBackground(drawable);
                } else if (campaignDetailList.get(i).getCallStatusName().equals("Followup")) {
                    drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
                    tvStatusI.setBackground(drawable);
                }

                // A fresh dialog is created and shown on each tap; earlier dialogs are not reused.
                dialog.show();

            }
        });

        // Builds the message dialog; both send buttons read the same EditText and the same row
        // position.
        holder.ivWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogWtsup = new Dialog(drawerActivity);
                dialogWtsup.setContentView(R.layout.view_send_message);
                dialogWtsup.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                TextView tvMobileNoM = (TextView) dialogWtsup.findViewById(R.id.tvMobileNoM);
                TextView tvStatusM = (TextView) dialogWtsup.findViewById(R.id.tvStatusM);
                TextView tvProspectNameM = (TextView) dialogWtsup.findViewById(R.id.tvProspectNameM);
                EditText edtMsg = (EditText) dialogWtsup.findViewById(R.id.edtMsg);
                LinearLayout rvTextMsg = (LinearLayout) dialogWtsup.findViewById(R.id.rvTextMsg);
                LinearLayout rvWhatsapp = (LinearLayout) dialogWtsup.findViewById(R.id.rvWhatsapp);

                tvMobileNoM.setText("Mobile No : " + campaignDetailList.get(i).getPMobileNo());
                tvProspectNameM.setText("Prospect Name : " + campaignDetailList.get(i).getProspectName());
                tvStatusM.setText(campaignDetailList.get(i).getCallStatusName());

                rvTextMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A message that is empty or only spaces is rejected with an inline error
                        // and nothing is sent; the check trims but the text sent is untrimmed.
                        if (TextUtils.isEmpty(edtMsg.getText().toString().trim())) {
                            edtMsg.setError("Enter Message");

                        } else {
                            // ACTION_VIEW on an "sms:" URI opens a messaging app with the number
                            // filled in; "sms_body" pre-fills the text, and the user still sends
                            // it there.
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                            smsIntent.setData(Uri.parse("sms:" + campaignDetailList.get(i).getPMobileNo()));
                            smsIntent.putExtra("sms_body", edtMsg.getText().toString());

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
                            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                            // Uri.encode escapes the message for the query string, for example "Hi
                            // there" becomes "Hi%20there"; the number is appended exactly as
                            // stored.
                            whatsappIntent.setData(Uri.parse("https://wa.me/" + campaignDetailList.get(i).getPMobileNo() + "?text=" + Uri.encode(edtMsg.getText().toString())));
                            try {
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

        // Row badge colouring, done on every bind because RecyclerView reuses holders between
        // positions.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();

        // Example: status "Busy" skips the "Pending" test, matches the second branch and tints
        // this row's badge with color_busy.
        if (campaignDetailList.get(i).getCallStatusName().equals("Pending")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(i).getCallStatusName().equals("Busy")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(i).getCallStatusName().equals("S/off")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(i).getCallStatusName().equals("Intrested")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(i).getCallStatusName().equals("Not Intrested")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(i).getCallStatusName().equals("Ringing")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(i).getCallStatusName().equals("Confirm Lead")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
            holder.tvStatus.setBackground(drawable);
        } else if (campaignDetailList.get(i).getCallStatusName().equals("Followup")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
            holder.tvStatus.setBackground(drawable);
        } else {
            // Resets to the untinted resource so a reused holder does not keep the colour from the
            // row it showed before.
            holder.tvStatus.setBackgroundResource(R.drawable.back_status);
        }

    }

    /**
     * Requests three permissions in one prompt; the request is asynchronous, and this method
     * returns before the user answers.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(
                drawerActivity,
                new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG,
                },
                CALL_PHONE_PERMISSION_CODE
        );
    }


    @Override
    public int getItemCount() {
        // Row count comes straight from the copied list, so it is 0 until setCampaignDetailAdapter
        // is first called.
        return campaignDetailList.size();
    }

    /**
     * Holds the row views found once at creation, so binding does not repeat findViewById lookups.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {

        private TextView tvStatus, tvMobile, tvProspectName;
        private ImageView ivCall, mivMoreInfo, ivWhatsapp;
        LinearLayout liMain;


        public ProspectListViewAdapter(@NonNull View itemView) {
            super(itemView);

            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
            tvProspectName = (TextView) itemView.findViewById(R.id.tvProspectName);
            ivCall = (ImageView) itemView.findViewById(R.id.ivCall);
            mivMoreInfo = (ImageView) itemView.findViewById(R.id.ivMoreInfo);
            ivWhatsapp = (ImageView) itemView.findViewById(R.id.ivWhatsapp);
            liMain = (LinearLayout) itemView.findViewById(R.id.limain);

            // Shows whatever dialog the adapter last created; onBindViewHolder sets its own
            // listener on this view, which takes the place of this one.
            mivMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.show();
                }
            });
        }
    }
}
