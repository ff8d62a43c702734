/*
 * Shows call statistics in a RecyclerView, one row per DataItem. The owner passes a list to
 * setCampaignDetailAdapter, which copies it into the adapter's own list and redraws.
 * onBindViewHolder then fills each inflated item_callduration row from the item at its position: a
 * reformatted call date, the dialed, answered, confirmed and interested figures, and the total
 * duration.
 */
package com.app.suvidhaaapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.Utils;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.callDuration.DataItem;

import java.util.ArrayList;
import java.util.List;

public class CallDurationAdapter extends RecyclerView.Adapter<CallDurationAdapter.ProspectListViewAdapter> {

    private MainActivity drawerActivity;
    /**
     * Owned by the adapter and replaced wholesale by setCampaignDetailAdapter, so getItemCount is
     * 0 until the first list arrives.
     */
    private List<DataItem> campaignDetailList = new ArrayList<>();
    /**
     * Date patterns handed to Utils.parseDateAndTime in onBindViewHolder; being public, a caller
     * can change them, and later binds use the new patterns.
     */
    public String inputDate = "dd-MM-yyyy";
    public String outputDate = "yyyy-MM-dd";

    public CallDurationAdapter(MainActivity drawerActivity) {
        this.drawerActivity = drawerActivity;
    }

    /**
     * Copies the caller's items instead of keeping the caller's list, so changes the caller makes
     * to that list later do not alter what is shown until this is called again. An empty list
     * clears every row.
     */
    public void setCampaignDetailAdapter(List<DataItem> campaignMasterList) {
        this.campaignDetailList.clear();
        this.campaignDetailList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CallDurationAdapter.ProspectListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_callduration, parent, false);
        CallDurationAdapter.ProspectListViewAdapter viewHolder = new CallDurationAdapter.ProspectListViewAdapter(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CallDurationAdapter.ProspectListViewAdapter holder, int position) {
        // Passes the yyyy-MM-dd pattern second and the dd-MM-yyyy pattern third, in the order
        // parseDateAndTime takes them.
        holder.tvDate.setText(Utils.parseDateAndTime(campaignDetailList.get(position).getCallDate(), outputDate, inputDate));
        holder.tvDailed.setText(campaignDetailList.get(position).getDialedCalls());
        holder.tvAns.setText(campaignDetailList.get(position).getAnsweredCalls());
        holder.tvCon.setText(campaignDetailList.get(position).getConfirmedCalls());
        holder.tvInt.setText(campaignDetailList.get(position).getInterested());
        // The unit label is added here, so a value of 12 shows as "12 Min".
        holder.tvDuration.setText(campaignDetailList.get(position).getTotalDurationMin()+" Min");
    }

    @Override
    public int getItemCount() {
        return campaignDetailList.size();
    }

    /**
     * Looks up each row's six text views once, when the row is created, so binding only sets text.
     */
    public class ProspectListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvDate;
        private TextView tvDailed;
        private TextView tvAns;
        private TextView tvCon;
        private TextView tvInt;
        private TextView tvDuration;

        public ProspectListViewAdapter(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvDailed = (TextView) itemView.findViewById(R.id.tvDailed);
            tvAns = (TextView) itemView.findViewById(R.id.tvAns);
            tvCon = (TextView) itemView.findViewById(R.id.tvConfirmed);
            tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
            tvInt = (TextView) itemView.findViewById(R.id.tvInt);
        }
    }
}
