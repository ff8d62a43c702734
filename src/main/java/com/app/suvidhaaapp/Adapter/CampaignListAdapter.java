/*
 * Shows campaigns in a RecyclerView as "name (count)" rows. Tapping a row stores that campaign's
 * id, name and contact count in the activity's preference helper, swaps the given fragment into
 * frame_layout with a back-stack entry, and dismisses the picker's dialog.
 * setCampaignMasterAdapter replaces the whole list, and each view holder's click handler reads the
 * tapped row from that same list. The activity, the picker and the target fragment come in through
 * the constructor, and the picker's dialog must be set before any row is tapped.
 */
package com.app.suvidhaaapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.CampaignList;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.campaignList.DataItem;

import java.util.ArrayList;
import java.util.List;

public class CampaignListAdapter extends RecyclerView.Adapter<CampaignListAdapter.CampaignListViewAdapter> {

    /**
     * The adapter's own list: setCampaignMasterAdapter copies the caller's elements into it, so
     * later changes to the caller's list show only after another call.
     */
    private List<DataItem> campaignMasterList = new ArrayList<>();
    private MainActivity drawerActivity;
    /**
     * The one fragment instance that every row tap puts into frame_layout.
     */
    Fragment frag;
    CampaignList mCampaignList;
    HomeFragment homeFragment;

    public interface OnItemClick {
        void getPosition(String id);
    }

    OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public CampaignListAdapter(MainActivity activity, CampaignList campaignList, Fragment frag) {
        this.drawerActivity = activity;
        mCampaignList = campaignList;
        this.frag = frag;
    }

    /**
     * Clearing before addAll keeps rows from piling up across calls, and notifyDataSetChanged
     * redraws every row. A null argument makes addAll throw.
     */
    public void setCampaignMasterAdapter(List<DataItem> campaignMasterList) {
        this.campaignMasterList.clear();
        this.campaignMasterList.addAll(campaignMasterList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CampaignListAdapter.CampaignListViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_campaign_master, parent, false);
        return new CampaignListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CampaignListAdapter.CampaignListViewAdapter holder, int position) {
        // Builds each row's text from the campaign name and contact count; a campaign named Diwali
        // with 12 contacts shows as "Diwali (12)".
        holder.tvCampaign.setText(campaignMasterList.get(position).getCampaignName()
                + " (" + campaignMasterList.get(position).getContactCount() + ")");
    }

    @Override
    public int getItemCount() {
        return campaignMasterList.size();
    }

    public class CampaignListViewAdapter extends RecyclerView.ViewHolder {
        private TextView tvCampaign;
        private LinearLayout liMainItem;

        /**
         * The click listener is attached once per holder, not on each bind. It looks up the row by
         * getAdapterPosition when tapped, so a recycled holder acts on whatever row it currently
         * shows.
         */
        public CampaignListViewAdapter(@NonNull View itemView) {
            super(itemView);
            tvCampaign = itemView.findViewById(R.id.tvCampaign);
            liMainItem = itemView.findViewById(R.id.liMainItem);
            liMainItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped while the list is being replaced has no position yet.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Remember the chosen campaign, open the target fragment and close the picker dialog
                    drawerActivity.preferenceHelper.putCampaignId(campaignMasterList.get(getAdapterPosition()).getCampaignId());
                    drawerActivity.preferenceHelper.putCampaignName(campaignMasterList.get(getAdapterPosition()).getCampaignName());
                    drawerActivity.preferenceHelper.putCampaignCount(campaignMasterList.get(getAdapterPosition()).getContactCount());
                    FragmentManager manager = drawerActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // replace removes the fragment now in frame_layout. addToBackStack lets Back
                    // bring that fragment back, and commit only schedules the change.
                    transaction.replace(R.id.frame_layout, frag, "Test Fragment")
                            .addToBackStack("tag");
                    transaction.commit();
                    mCampaignList.dialog.dismiss();
                }
            });
        }
    }
}
