/*
 * Shows a searchable list of message templates, keeping the full list as the source and a filtered
 * copy as what the list actually displays. Each row shows a title, a default tag, a scope tag and
 * a body in which {key} placeholders are drawn bold and colored. The copy button puts the
 * unexpanded body on the clipboard. The share button fills known placeholders from stored
 * preferences, URL-encodes the text and opens a wa.me link. The filter rebuilds the displayed copy
 * from the source list and refreshes the whole list.
 */
package com.app.suvidhaaapp.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.templates.TemplateItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Template list adapter.
 * Features filtering, SpannableString placeholder highlighting,
 * WhatsApp share intent and clipboard copy.
 */
public class TemplatesAdapter extends RecyclerView.Adapter<TemplatesAdapter.ViewHolder> implements Filterable {

    /**
     * Used for inflating rows, reaching the clipboard service, showing toasts and starting the
     * share activity.
     */
    private final Context context;
    private final PreferenceHelper preferenceHelper;
    /**
     * Source list that filtering searches; replaced wholesale by updateData.
     */
    private List<TemplateItem> templateList;
    /**
     * List that is displayed: every adapter position, including those in onBindViewHolder and
     * getItemCount, indexes this list, not templateList.
     */
    private List<TemplateItem> filteredList;

    /**
     * A null list becomes empty, so the adapter can always iterate and count it; the display
     * starts as a separate copy showing every item.
     */
    public TemplatesAdapter(Context context, List<TemplateItem> templateList) {
        this.context = context;
        this.preferenceHelper = new PreferenceHelper(context);
        this.templateList = templateList != null ? templateList : new ArrayList<>();
        this.filteredList = new ArrayList<>(this.templateList);
    }

    /**
     * Replaces the source and resets the display to all items, so any query filtered earlier is
     * dropped until the filter runs again; the whole list is then redrawn.
     */
    public void updateData(List<TemplateItem> newList) {
        this.templateList = newList != null ? newList : new ArrayList<>();
        this.filteredList = new ArrayList<>(this.templateList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_template, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Skips binding if the filtered list shrank before this position was rebound.
        if (position < 0 || position >= filteredList.size()) return;

        TemplateItem item = filteredList.get(position);

        // Binding Title
        holder.tvTemplateTitle.setText(!TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "Message Template");

        // Visibility is set in both branches because row views are recycled and may still carry
        // the previous item's state.
        if (item.isDefaultTemplate()) {
            holder.tvDefaultTag.setVisibility(View.VISIBLE);
        } else {
            holder.tvDefaultTag.setVisibility(View.GONE);
        }

        // Scope Tag (Global or Campaign ID)
        if (TextUtils.isEmpty(item.getCampaignId()) || "0".equals(item.getCampaignId())) {
            holder.tvScopeTag.setText("Global");
        } else {
            holder.tvScopeTag.setText("Campaign #" + item.getCampaignId());
        }

        // Binding Body with SpannableString placeholder highlighting
        String rawText = item.getTemplateText();
        // rawText is captured by both click handlers below, so they act on this row's item as
        // bound now.
        holder.tvTemplateBody.setText(formatPreviewPlaceholders(rawText));

        // Copy to Clipboard logic
        holder.btnCopyTemplate.setOnClickListener(v -> {
            // The clipboard gets the raw body, placeholders unexpanded; any exception is reported
            // with a toast instead of crashing.
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("WhatsApp Template", rawText);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    holder.tvCopyBtnLabel.setText("✓ Copied!");
                    Toast.makeText(context, "Template copied to clipboard!", Toast.LENGTH_SHORT).show();
                    
                    // Reset text label after 2 seconds natively using Handler
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (holder.tvCopyBtnLabel != null) {
                            holder.tvCopyBtnLabel.setText("Copy Text");
                        }
                    }, 2000);
                }
            } catch (Exception e) {
                Toast.makeText(context, "Failed to copy text", Toast.LENGTH_SHORT).show();
            }
        });

        // Share via WhatsApp link
        holder.btnShareWhatsApp.setOnClickListener(v -> {
            try {
                // Fill in template placeholders before sharing
                String companyName = preferenceHelper.getCompanyName();
                String telecallerName = preferenceHelper.getUsername();
                String brochureLink = preferenceHelper.getBrochureUrl();

                // Each replace swaps every occurrence; placeholders not listed stay literal. For
                // example "Hi {client_name}, {company_name}" with no stored company gives "Hi
                // Sir/Madam, ExampleCo". A null body throws here and ends in the catch's toast.
                String formattedShareText = rawText
                        .replace("{client_name}", "Sir/Madam")
                        .replace("{company_name}", !TextUtils.isEmpty(companyName) ? companyName : "ExampleCo")
                        .replace("{telecaller_name}", !TextUtils.isEmpty(telecallerName) ? telecallerName : "Support")
                        .replace("{brochure_link}", !TextUtils.isEmpty(brochureLink) ? brochureLink : "");

                // Form encoding turns spaces into "+" and escapes other reserved characters, so
                // "Hi there" becomes "Hi+there".
                String encodedMsg = URLEncoder.encode(formattedShareText, "UTF-8");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://wa.me/?text=" + encodedMsg));
                // If no app can handle the link, the thrown exception is caught and the failure
                // toast is shown.
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "Could not launch WhatsApp", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Highlights {key} placeholders in color and bold.
     */
    private CharSequence formatPreviewPlaceholders(String text) {
        // Null or empty text yields an empty preview instead of a span over nothing.
        if (TextUtils.isEmpty(text)) return "";
        SpannableString spannable = new SpannableString(text);
        // Matches a "{", one or more characters other than "}", then "}"; "{}" is not matched and
        // "{a{b}" matches as one placeholder.
        Pattern pattern = Pattern.compile("\\{[^}]+\\}");
        Matcher matcher = pattern.matcher(text);
        // Each match gets two spans over the same range, a color span and a bold span.
        while (matcher.find()) {
            // Apply custom color
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#2563EB")),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Apply bold style
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    public int getItemCount() {
        // Reports zero while no filtered list is set.
        return filteredList != null ? filteredList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; performFiltering runs on a background thread,
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on title or body, with surrounding
                // spaces in the query ignored. A missing title or body matches nothing.
                String charString = constraint != null ? constraint.toString().toLowerCase().trim() : "";
                List<TemplateItem> resultList = new ArrayList<>();
                // An empty or blank query keeps every template.
                if (charString.isEmpty()) {
                    resultList.addAll(templateList);
                } else {
                    for (TemplateItem item : templateList) {
                        boolean matchesTitle = item.getTitle() != null && item.getTitle().toLowerCase().contains(charString);
                        if (matchesTitle || (item.getTemplateText() != null && item.getTemplateText().toLowerCase().contains(charString))) {
                            resultList.add(item);
                        }
                    }
                }
                // The count mirrors the list size so results always agree.
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                filterResults.count = resultList.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The displayed list is swapped for the results and the whole list redrawn, since
                // item-level changes are not computed.
                filteredList = (List<TemplateItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the row views looked up once from layout_item_template, so binding avoids repeated
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTemplateTitle;
        TextView tvDefaultTag;
        TextView tvScopeTag;
        TextView tvTemplateBody;
        TextView tvCopyBtnLabel;
        View btnCopyTemplate;
        View btnShareWhatsApp;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTemplateTitle = itemView.findViewById(R.id.tvTemplateTitle);
            tvDefaultTag = itemView.findViewById(R.id.tvDefaultTag);
            tvScopeTag = itemView.findViewById(R.id.tvScopeTag);
            tvTemplateBody = itemView.findViewById(R.id.tvTemplateBody);
            tvCopyBtnLabel = itemView.findViewById(R.id.tvCopyBtnLabel);
            btnCopyTemplate = itemView.findViewById(R.id.btnCopyTemplate);
            btnShareWhatsApp = itemView.findViewById(R.id.btnShareWhatsApp);
        }
    }
}
