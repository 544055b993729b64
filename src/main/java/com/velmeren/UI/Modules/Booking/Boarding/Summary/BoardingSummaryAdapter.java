/*
 * Builds the rows of a daily bookings summary table. Each Model holds the counts for one service
 * type, and the adapter binds them into a row with check-in, checked-out, overnight and total
 * columns. Rows arrive through ListAdapter.submitList and are compared by the diff callback, which
 * depends on Model.equals covering every field. The Type enum decides, per row, whether the status
 * columns show numbers or a dash, which icon appears, and the title text. The Total type also
 * switches the row to bold text, no icon and a different background.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Summary;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Arrays;
import java.util.Objects;

public class BoardingSummaryAdapter extends ListAdapter<BoardingSummaryAdapter.Model, BoardingSummaryAdapter.ViewHolder> {

    /**
     * Counts for one table row. The add methods only accumulate onto fields that start at zero, so
     * a model is filled by repeated calls before it is handed to the adapter.
     */
    public static class Model {
        public Type type;
        public int checkInCount = 0;
        public int checkedOutCount = 0;
        public int overnightCount = 0;
        public int total = 0;

        public Model(@NonNull Type type) {
            this.type = type;
        }

        /**
         * Compares the type and all four counters, so two models are equal only when every value
         * the row would display is the same.
         */
        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Model model = (Model) o;
            if (type != model.type) return false;
            if (checkInCount != model.checkInCount) return false;
            if (checkedOutCount != model.checkedOutCount) return false;
            if (overnightCount != model.overnightCount) return false;
            return total == model.total;
        }

        /**
         * Hashes the same five fields that equals compares, which keeps the two methods
         * consistent.
         */
        @Override
        public int hashCode() {
            return Objects.hash(type, checkInCount, checkedOutCount, overnightCount, total);
        }

        public void addCheckIn(int count) {
            checkInCount += count;
        }

        public void addCheckedOut(int count) {
            checkedOutCount += count;
        }

        public void addOvernight(int count) {
            overnightCount += count;
        }

        public void addTotal(int count) {
            total += count;
        }

        /**
         * Types without status support get the dash instead of their count. For example, a
         * Grooming model with checkInCount 0 shows "-" rather than "0".
         */
        @NonNull
        public String getCheckIn() {
            return type.isStatusSupported() ? String.valueOf(checkInCount) : DEFAULT_EMPTY_VALUE;
        }

        @NonNull
        public String getCheckedOutString() {
            return type.isStatusSupported() ? String.valueOf(checkedOutCount) : DEFAULT_EMPTY_VALUE;
        }

        @NonNull
        public String getOvernightString() {
            return type.isStatusSupported() ? String.valueOf(overnightCount) : DEFAULT_EMPTY_VALUE;
        }

        /**
         * Unlike the three status columns, the total is shown as a number for every type.
         */
        @NonNull
        public String getTotalString() {
            return String.valueOf(total);
        }

        /**
         * Each constant pairs a title string resource with an optional icon string resource. The
         * icon is rendered as glyph text, and Total has no icon.
         */
        public enum Type {
            Boarding(R.string.booking_boarding, com.velmeren.isskit.R.string.icon_moon_o),
            Daycare(R.string.booking_daycare, com.velmeren.isskit.R.string.icon_sun_o),
            Grooming(R.string.booking_grooming, com.velmeren.isskit.R.string.icon_scissors),
            Total(R.string.order_total, null);

            @StringRes
            private final int titleResId;
            /**
             * Kept as a boxed Integer so that null can mean the type has no icon.
             */
            @Nullable
            @StringRes
            private final Integer iconResId;

            Type(@StringRes int titleResId, @Nullable Integer iconResId) {
                this.titleResId = titleResId;
                this.iconResId = iconResId;
            }

            /**
             * Only Boarding and Total fill the check-in, checked-out and overnight columns.
             * Daycare and Grooming show dashes there.
             */
            public boolean isStatusSupported() {
                return Arrays.asList(Boarding, Total).contains(this);
            }

            @Nullable
            public Integer getIcon() {
                return iconResId;
            }

            /**
             * Returns the localized title, which onBindViewHolder uses as the row label.
             */
            @NonNull
            @Override
            public String toString() {
                return LocalizationManager.getString(titleResId);
            }
        }
    }

    /**
     * Looks up the row's cells once per inflated row, so binding a recycled row does no further
     * view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View mRow;
        FA6GlyphView mIconView;
        TextView mServiceTypeTextView;
        TextView mCheckInTextView;
        TextView mCheckedOutTextView;
        TextView mOvernightTextView;
        TextView mTotalTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mRow = itemView.findViewById(R.id.row);
            mIconView = itemView.findViewById(R.id.icon_view);
            mServiceTypeTextView = itemView.findViewById(R.id.service_type_text_view);
            mCheckInTextView = itemView.findViewById(R.id.check_in_text_view);
            mCheckedOutTextView = itemView.findViewById(R.id.checked_out_text_view);
            mOvernightTextView = itemView.findViewById(R.id.overnight_text_view);
            mTotalTextView = itemView.findViewById(R.id.total_text_view);
        }
    }

    //region Diff callback

    private static final DiffUtil.ItemCallback<Model> sDiffCallback = new DiffUtil.ItemCallback<Model>() {
        // Identity here uses full value equality. A row whose counts changed is therefore treated
        // as a different item, and areContentsTheSame is only reached for pairs that are already
        // equal.
        @Override
        public boolean areItemsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            return Objects.equals(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            return oldItem.equals(newItem);
        }
    };

    //endregion

    private static final String DEFAULT_EMPTY_VALUE = "-";

    public BoardingSummaryAdapter() {
        super(sDiffCallback);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_boarding_summary, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Model model = getItem(position);
        if (model == null) {
            return;
        }

        final Model.Type modelType = model.type;

        // This flag marks the Total row. It drives the bold typeface, hides the icon and picks the
        // darker row background.
        final boolean bold = modelType == Model.Type.Total;
        holder.mServiceTypeTextView.setText(modelType.toString());
        holder.mCheckInTextView.setText(model.getCheckIn());
        holder.mCheckedOutTextView.setText(model.getCheckedOutString());
        holder.mOvernightTextView.setText(model.getOvernightString());
        holder.mTotalTextView.setText(model.getTotalString());

        final Integer iconId = modelType.getIcon();
        // The icon shows only on non-total rows that have an icon id. Visibility is set on every
        // bind because holders are reused, so a holder recycled from an icon row would otherwise
        // keep its icon.
        final boolean showImage = !bold && iconId != null;
        if (showImage) {
            holder.mIconView.setText(iconId.intValue());
        }
        holder.mIconView.setVisibility(showImage ? View.VISIBLE : View.GONE);

        // The style is derived from the label's current typeface and applied to all five cells.
        // Both branches run on every bind, so a recycled Total row goes back to normal weight.
        final Typeface textViewTypeface = Typeface.create(holder.mServiceTypeTextView.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
        holder.mServiceTypeTextView.setTypeface(textViewTypeface);
        holder.mCheckInTextView.setTypeface(textViewTypeface);
        holder.mCheckedOutTextView.setTypeface(textViewTypeface);
        holder.mOvernightTextView.setTypeface(textViewTypeface);
        holder.mTotalTextView.setTypeface(textViewTypeface);

        // The background is also chosen on every bind, for the same reuse reason.
        final int rowColorResId = bold ? R.color.table_view_floor_color : com.velmeren.isskit.R.color.ic_theme_background_color;
        holder.mRow.setBackgroundColor(ICAppearanceManager.getColor(rowColorResId));
    }
}
