package com.app.suvidhaaapp.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.faqs.FaqItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Searchable list of objection and pitch cards. Each card expands to show its answer and can copy
 * that answer to the clipboard.
 */
public class SalesPitchAdapter extends RecyclerView.Adapter<SalesPitchAdapter.ViewHolder> {

    private final Context context;
    private final List<FaqItem> originalList;
    private final List<FaqItem> filteredList;

    // Constructor to initialize lists
    public SalesPitchAdapter(Context context, List<FaqItem> faqList) {
        this.context = context;
        // Both lists are copies of the caller's list. filteredList is what is displayed, and
        // originalList is the source for every filter pass.
        this.originalList = new ArrayList<>(faqList);
        this.filteredList = new ArrayList<>(faqList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_sales_pitch, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Use the filteredList to get the correct item for display
        FaqItem item = filteredList.get(position);

        // Set the question and answer text
        holder.tvObjectionQuestion.setText(item.getQuestionObjection());
        holder.tvAnswerPitch.setText(item.getAnswerPitch());

        // Set expanded state based on the item's model state
        boolean isExpanded = item.isExpanded();
        holder.llAnswerContainer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.ivChevron.setRotation(isExpanded ? 180f : 0f);

        // Click listener for the card to handle expansion/contraction
        holder.cvPitchItem.setOnClickListener(v -> {
            // The state is read at click time rather than captured at bind, so repeated clicks
            // keep toggling.
            boolean newState = !item.isExpanded();
            item.setExpanded(newState);
            // Use notifyItemChanged to refresh only the single item
            notifyItemChanged(holder.getAdapterPosition());
        });

        // Click listener for the copy button
        holder.btnCopyPitch.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Sales Pitch", item.getAnswerPitch());
            // With no clipboard service, nothing is copied and no toast appears.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Pitch copied to clipboard!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /**
     * Filters the list based on a search query.
     * @param query The text to search for.
     */
    public void filter(String query) {
        filteredList.clear();

        // A null, empty or whitespace-only query restores the full list.
        if (query == null || query.trim().isEmpty()) {
            filteredList.addAll(originalList);
        } else {
            // Matching is a case-insensitive substring test on the question or the answer, and
            // null fields never match. For example, the query "  Price " becomes "price" and
            // matches an answer containing "PRICE".
            String lowerCaseQuery = query.toLowerCase().trim();
            for (FaqItem item : originalList) {
                boolean inQuestion = item.getQuestionObjection() != null && item.getQuestionObjection().toLowerCase().contains(lowerCaseQuery);
                boolean inAnswer = item.getAnswerPitch() != null && item.getAnswerPitch().toLowerCase().contains(lowerCaseQuery);

                if (inQuestion || inAnswer) {
                    filteredList.add(item);
                }
            }
        }

        // Notify the adapter that the data set has changed to update the RecyclerView
        notifyDataSetChanged();
    }

    /**
     * ViewHolder class to hold the views for each list item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cvPitchItem;
        TextView tvObjectionQuestion;
        ImageView ivChevron;
        LinearLayout llAnswerContainer;
        TextView tvAnswerPitch;
        TextView btnCopyPitch;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cvPitchItem = itemView.findViewById(R.id.cvPitchItem);
            tvObjectionQuestion = itemView.findViewById(R.id.tvObjectionQuestion);
            ivChevron = itemView.findViewById(R.id.ivChevron);
            llAnswerContainer = itemView.findViewById(R.id.llAnswerContainer);
            tvAnswerPitch = itemView.findViewById(R.id.tvAnswerPitch);
            btnCopyPitch = itemView.findViewById(R.id.btnCopyPitch);
        }
    }
}
