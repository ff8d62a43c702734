/*
 * Shows a prospect's call history as a RecyclerView list, one row per DataItem with its remark,
 * call time, formatted recording date and a colored status badge. The caller passes a list to
 * setCampaignMasterAdapter, which copies it into the adapter's own list and redraws every row.
 * onBindViewHolder then reads that list by position. The MainActivity given to the constructor
 * supplies both the Context for drawables and colors and the input and output date patterns used
 * for formatting.
 */
package com.app.suvidhaaapp.Adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callHistory.DataItem;

import java.util.ArrayList;
import java.util.List;

public class ProspectCallHistoryListAdapter extends RecyclerView.Adapter<ProspectCallHistoryListAdapter.CampaignListViewAdapter> {

    private List<DataItem> campaignMasterList = new ArrayList<>();
    /**
     * Serves as the Context for resource lookups and as the holder of the inputDateTime and
     * outputDateTime patterns read on every bind.
     */
    private MainActivity drawerActivity;
    Fragment frag;

    public ProspectCallHistoryListAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Clears and refills the adapter-owned list instead of keeping the caller's reference, so
     * later edits to the caller's list only show after another call; notifyDataSetChanged then
     * rebinds every visible row.
     */
    public void setCampaignMasterAdapter(List<DataItem> campaignMasterList) {
        this.campaignMasterList.clear();
        this.campaignMasterList.addAll(campaignMasterList);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public CampaignListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the layout's XML params apply, with attachToRoot false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prospectcallhistory_master, parent, false);
        return new CampaignListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CampaignListViewAdapter holder, int position) {
        holder.tvRemark.setText(campaignMasterList.get(position).getRemark());
        holder.tvMCallTime.setText(campaignMasterList.get(position).getCallTime());
        // The output pattern is passed before the input pattern; both come from the activity.
        holder.tvMRecDate.setText(Utils.parseDateAndTime(campaignMasterList.get(position).getStartRecDate(), drawerActivity.outputDateTime, drawerActivity.inputDateTime));
        holder.tvStatusI.setText(campaignMasterList.get(position).getCallStatusName());

        // mutate() so each row's badge color does not change the shared drawable state
        final GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(drawerActivity, R.drawable.back_status).mutate();
        // Status names are matched exactly and case-sensitively, and the name must be non-null
        // because equals is called on it; a recognized name such as "Busy" paints color_busy onto
        // the mutated copy.
        if (campaignMasterList.get(position).getCallStatusName().equals("Pending")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_pending));
            holder.tvStatusI.setBackground(drawable);
        } else if (campaignMasterList.get(position).getCallStatusName().equals("Busy")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_busy));
            holder.tvStatusI.setBackground(drawable);
        } else if (campaignMasterList.get(position).getCallStatusName().equals("S/off")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_soff));
            holder.tvStatusI.setBackground(drawable);
        } else if (campaignMasterList.get(position).getCallStatusName().equals("Intrested")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_interested));
            holder.tvStatusI.setBackground(drawable);
        } else if (campaignMasterList.get(position).getCallStatusName().equals("Not Intrested")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_notinterested));
            holder.tvStatusI.setBackground(drawable);
        } else if (campaignMasterList.get(position).getCallStatusName().equals("Ringing")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_ringing));
            holder.tvStatusI.setBackground(drawable);
        } else if (campaignMasterList.get(position).getCallStatusName().equals("Confirm Lead")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_confirm_lead));
            holder.tvStatusI.setBackground(drawable);
        } else if (campaignMasterList.get(position).getCallStatusName().equals("Followup")) {
            drawable.setColor(ContextCompat.getColor(drawerActivity, R.color.color_followup));
            holder.tvStatusI.setBackground(drawable);
        } else {
            // Unrecognized statuses get the plain back_status background; this reset matters
            // because a recycled row would otherwise keep the previous item's badge color.
            holder.tvStatusI.setBackgroundResource(R.drawable.back_status);
        }


    }

    @Override
    public int getItemCount() {
        return campaignMasterList.size();
    }

    /**
     * Holds the row's four TextViews, found once when the row is inflated so each rebind reuses
     * them.
     */
    public class CampaignListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvRemark, tvMCallTime, tvMRecDate, tvStatusI;

        public CampaignListViewAdapter(@NonNull View itemView) {
            super(itemView);

            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvMCallTime = itemView.findViewById(R.id.tvMCallTime);
            tvMRecDate = itemView.findViewById(R.id.tvMRecDate);
            tvStatusI = itemView.findViewById(R.id.tvStatusI);

        }
    }
}
