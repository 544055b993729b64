/*
 * Lists waiver terms, each with the names of the items or customers the waiver applies to. Each
 * row's Model is built from a DBWaiverTerms record and its target entities: targets are named,
 * empty names are dropped, repeated names are kept once in first-seen order, and the result is
 * joined with commas. The terms text is rendered as HTML on bind. Rows are identified by the terms
 * id, and both text views are sized once per holder with the printer's multiplier.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Invoice;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBWaiverTerms;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public class InvoiceWaiverAdapter extends ListAdapter<InvoiceWaiverAdapter.Model, InvoiceWaiverAdapter.ViewHolder> {
    private static final DiffUtil.ItemCallback<Model> sDiffCallback = new DiffUtil.ItemCallback<Model>() {
        @Override
        public boolean areItemsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            // Rows are the same item when their waiver terms ids match; name or terms changes then
            // count as content changes.
            return Objects.equals(oldItem.id, newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            return oldItem.equals(newItem);
        }
    };

    public InvoiceWaiverAdapter() {
        super(sDiffCallback);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_waiver_info, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.invalidateViews();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Model item = getItem(position);
        if (item == null) return;

        holder.mTargetTextView.setText(item.name);
        // The terms are stored as HTML and rendered with legacy flags (0), so markup such as line
        // breaks and bold text appears formatted.
        holder.mTermsTextView.setText(Html.fromHtml(item.terms, 0));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTargetTextView;
        TextView mTermsTextView;

        public ViewHolder(@NonNull View view) {
            super(view);

            mTargetTextView = view.findViewById(R.id.waiver_target_text_view);
            mTermsTextView = view.findViewById(R.id.waiver_terms_text_view);
        }

        /**
         * Both the target line and the terms use the title text size, converted from pixels to sp
         * and then scaled by the printer multiplier.
         */
        private void invalidateViews() {
            final Printer printer = DeviceManager.getSystemPrinter();
            final Resources res = mTargetTextView.getResources();
            final float scaleFactor = res.getDisplayMetrics().scaledDensity;
            final float defaultTitleTextSize = res.getDimension(R.dimen.invoice_default_title_text_size) / scaleFactor;
            final float printerSizeMultiplier = (float) printer.getTextSizeMultiplier();

            adjustTextViewStyle(mTargetTextView, defaultTitleTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mTermsTextView, defaultTitleTextSize, printerSizeMultiplier);
        }

        private void adjustTextViewStyle(TextView textView, float defaultTextSize, float printerSizeMultiplier) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize);
            ViewHelper.adjustTextViewStyle(textView, printerSizeMultiplier, textView.getTypeface().getStyle());
        }
    }

    public static class Model {
        public String terms;
        public String name;
        public Long id;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Model model = (Model) o;
            return Objects.equals(id, model.id) && Objects.equals(name, model.name) && Objects.equals(terms, model.terms);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, terms, name);
        }

        /**
         * Returns null for null input or when no target yields a name, so callers must skip null
         * models. For example, item targets named "Kayak", "Paddle" and "Kayak" give the name
         * "Kayak, Paddle". The terms are trimmed of surrounding whitespace.
         */
        public static Model toModel(DBWaiverTerms waiverTerms, List<SyncableEntity> targets) {
            if (waiverTerms == null || targets == null) return null;

            // A LinkedHashSet drops repeated names and keeps the order in which they first appear.
            final LinkedHashSet<String> nameSet = new LinkedHashSet<>();
            for (SyncableEntity target : targets) {
                final String targetName = getTargetName(target);
                if (!TextUtils.isEmpty(targetName)) {
                    nameSet.add(targetName);
                }
            }
            if (nameSet.isEmpty()) {
                return null;
            }

            final Model model = new Model();
            model.id = waiverTerms.getId();
            model.name = TextUtils.join(", ", nameSet);
            model.terms = waiverTerms.terms.trim();
            return model;
        }

        /**
         * Order items give their name and customers their full name; any other entity type gives
         * null and is skipped.
         */
        private static String getTargetName(SyncableEntity target) {
            if (target instanceof DBOrderItem) {
                return ((DBOrderItem) target).name;
            }

            if (target instanceof DBCustomer) {
                // The customer's restricted fields are hidden from the name unless the current
                // employee may view customers.
                final boolean hideRestrictedCustomerFields = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
                return ((DBCustomer) target).getFullName(hideRestrictedCustomerFields);
            }

            return null;
        }
    }
}
