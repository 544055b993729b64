/*
 * Renders a RecyclerView list in which each row shows one booking resource followed by seven
 * status cells, with every cell view built in code at bind time. onBindViewHolder clears the
 * inflated container, then appends a lead cell and seven divider-and-cell pairs, taking each
 * cell's data from Model.getInfo by column index. Taps on the lead cell or on a status cell pass
 * through onKennelSelected or onCellSelected to the optional EventListener. DiffUtil treats two
 * rows as the same item when their resources share a serverId, and redraws a row when Model.equals
 * reports a change.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.Table;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BaseBoardingMasterViewFragment.ViewStyle;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.List;
import java.util.Objects;

public class BoardingTableAdapter extends ListAdapter<BoardingTableAdapter.Model, BoardingTableAdapter.ViewHolder> {

    /**
     * May stay null, in which case taps on cells and lead cells are silently dropped.
     */
    private EventListener mListener;

    public BoardingTableAdapter() {
        super(sDiffCallback);
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener mListener) {
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_boarding_table_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BoardingTableAdapter.Model data = getItem(position);
        if (data == null) return;

        // Holders are recycled, so the children from the previous bind must go first; without
        // this, each rebind would append another full set of cells to the row.
        holder.mContainerLayout.removeAllViews();
        Context context = holder.mContainerLayout.getContext();
        if (context == null) return;

        holder.mContainerLayout.addView(createLeadCell(context, data.resource));
        // The column count is fixed at seven whatever the size of infos. Indices past the end get
        // null from getInfo, so with five infos, cells 5 and 6 show "0/0" on the theme background
        // and have no reservations line.
        for (int cellIndex = 0; cellIndex < 7; cellIndex++) {
            holder.mContainerLayout.addView(createVerticalDivider(context));
            holder.mContainerLayout.addView(createCell(context, data.getInfo(cellIndex)));
        }
    }

    /**
     * Horizontal row with a weight of 2 against 1 for each status cell, so it gets twice a status
     * cell's share of the weighted width. A tap anywhere in it reports the resource to the
     * listener.
     */
    private View createLeadCell(Context context, DBBookingResources resource) {
        LinearLayout leadLayout = createContainer(context, 2f, false);
        leadLayout.setGravity(Gravity.CENTER_VERTICAL);
        leadLayout.setOnClickListener(v -> onKennelSelected(resource));

        // House glyph in a 40dp square box, sized 24sp, with 6dp on each side.
        View iconView = createIconView(context, com.velmeren.isskit.R.string.fa_house, 40, 24, 6);
        leadLayout.addView(iconView);

        // Weight 1 inside the lead row, so the text column fills the width left between the house
        // icon and the pet column.
        LinearLayout textLayout = createContainer(context, 1f, true);

        View nameView = createTextView(context, resource.name, ViewStyle.OCCUPANCY, null);
        nameView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        textLayout.addView(nameView);

        View capacityView = createTextView(context, String.format("%s: %s", LocalizationManager.getString(R.string.capacity), resource.capacity), ViewStyle.INFO, null);
        capacityView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        textLayout.addView(capacityView);

        View sizeView = createTextView(context, String.format("%s: %s", LocalizationManager.getString(R.string.size), resource.getShortPetSizesDescription()), ViewStyle.INFO, null);
        sizeView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        textLayout.addView(sizeView);

        View serviceView = createTextView(context, String.format("%s: %s", LocalizationManager.getString(R.string.services), resource.getShortEligibleServicesDescription()), ViewStyle.INFO, null);
        serviceView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        textLayout.addView(serviceView);
        leadLayout.addView(textLayout);

        // No weight, so the pet column's width wraps to its icons. It is pinned to the top of the
        // lead row.
        LinearLayout petLayout = createContainer(context, null, true, Gravity.TOP, ViewGroup.LayoutParams.WRAP_CONTENT);
        petLayout.setGravity(Gravity.TOP);
        List<DBCustomer.PetType> petTypes = resource.getPetTypes();

        // With no pet types, a blank 24dp icon is still added, so the pet column keeps some width
        // and rows without pets still reserve it.
        if (petTypes.isEmpty()) {
            iconView = createIconView(context, null, 24, 16,null);
            petLayout.addView(iconView);
        } else {
            for(DBCustomer.PetType petType : petTypes) {
                iconView = createIconView(context, petType.getIconId(), 24, 16, null);
                petLayout.addView(iconView);
            }
        }
        leadLayout.addView(petLayout);

        return leadLayout;
    }

    /**
     * A null info, meaning no data for this column, gives the theme background, the text "0/0" in
     * the style's own color, and no reservations line. A non-null info with a null status also
     * falls back to the theme background.
     */
    private View createCell(Context context, BoardingMasterTableFragment.ResourcesInfo info) {
        BoardingMasterTableFragment.ResourcesInfo.Status status = info != null ? info.getStatus() : null;
        @ColorRes int backGroundColorId = status != null ? status.getBackgroundColor() : com.velmeren.isskit.R.color.ic_theme_background_color;

        int backgroundColor = ContextCompat.getColor(context, backGroundColorId);
        String descriptionText = info != null ? info.getOccupationDescription() : "0/0";

        View occupationView = createTextView(context, descriptionText, ViewStyle.OCCUPANCY, status);

        LinearLayout cellLayout = createContainer(context, 1f, true, null, ViewGroup.LayoutParams.MATCH_PARENT);
        cellLayout.setBackgroundColor(backgroundColor);
        cellLayout.setGravity(Gravity.CENTER);
        // The click fires even for an empty cell, so onSelectCell can receive null.
        cellLayout.setOnClickListener(v -> onCellSelected(info));

        cellLayout.addView(occupationView);
        if (info != null) {
            View reservationsView = createTextView(context, String.format("%s: %s", LocalizationManager.getString(R.string.reservations), info.getReservationCount()), ViewStyle.INFO, null);
            cellLayout.addView(reservationsView);
        }

        return cellLayout;
    }

    /**
     * A non-null status overrides the style's text color with the status color resource. Margins,
     * type style and text size always come from the ViewStyle.
     */
    private TextView createTextView(Context context, String text, ViewStyle style, BoardingMasterTableFragment.ResourcesInfo.Status status) {
        TextView textView = new TextView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = style.getTopMargin();
        layoutParams.bottomMargin = style.getBottomMargin();

        @ColorInt int textColor = status != null ? ContextCompat.getColor(context, status.getTextColor()) : style.getTextColor(context);

        textView.setLayoutParams(layoutParams);
        textView.setAllCaps(false);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor(textColor);

        // Keeps the view's current typeface family and applies only the style flag from the
        // ViewStyle.
        Typeface typeface = textView.getTypeface();
        textView.setTypeface(typeface, style.getTypeFace());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
        textView.setText(text);
        return textView;
    }

    /**
     * Builds a square glyph box of sizeDp converted to pixels, with the glyph sized in sp. A null
     * glyph id gives an empty placeholder of the same size, and a null margin leaves the side
     * margins at zero.
     */
    private View createIconView(Context context, @StringRes Integer glyphResId, int sizeDp, int iconSizeSp, Integer marginHorizontal) {
        int sizePx = ViewHelper.dpToPx(sizeDp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizePx, sizePx);
        if (marginHorizontal != null) {
            int horizontalPx = ViewHelper.dpToPx(marginHorizontal);
            layoutParams.leftMargin = layoutParams.rightMargin = horizontalPx;
        }

        FA6GlyphView iconView = new FA6GlyphView(context);
        iconView.setLayoutParams(layoutParams);
        iconView.setGravity(Gravity.CENTER);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, iconSizeSp);
        if (glyphResId != null) {
            iconView.setText(glyphResId);
        } else {
            iconView.setText("");
        }

        return iconView;
    }

    /**
     * Shortcut for a container with no layout gravity and wrap-content height.
     */
    private LinearLayout createContainer(Context context, Float weight, boolean isVertical) {
        return createContainer(context, weight, isVertical, null, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * With a weight, the width is set to 0 so the parent LinearLayout hands out space by weight;
     * without one, the container wraps its content. Every container gets 6dp side padding, and
     * only vertical ones add 10dp top and 12dp bottom.
     */
    private LinearLayout createContainer(Context context, Float weight, boolean isVertical, Integer gravity, int height) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams;
        if (weight != null) {
            layoutParams = new LinearLayout.LayoutParams(0, height, weight);
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }
        if (gravity != null) {
            layoutParams.gravity = gravity;
        }
        layout.setLayoutParams(layoutParams);

        int horizontalPx = ViewHelper.dpToPx(6);
        layout.setPadding(
                horizontalPx,
                isVertical ? ViewHelper.dpToPx(10) : 0,
                horizontalPx,
                isVertical ? ViewHelper.dpToPx(12) : 0
        );

        return layout;
    }

    /**
     * A 1dp-wide strip that matches the row height, placed before each of the seven status cells.
     */
    private View createVerticalDivider(Context context) {
        View divider = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewHelper.dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_divider_color));
        return divider;
    }

    private void onCellSelected(BoardingMasterTableFragment.ResourcesInfo info) {
        EventListener tableListener = getListener();
        if (tableListener != null) {
            tableListener.onSelectCell(info);
        }
    }

    private void onKennelSelected(DBBookingResources kennel) {
        EventListener tableListener = getListener();
        if (tableListener != null) {
            tableListener.onSelectKennel(kennel);
        }
    }

    /**
     * Holds only the container; all of its children are rebuilt on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mContainerLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mContainerLayout = itemView.findViewById(R.id.container_layout);
        }
    }

    /**
     * One row of the table: a resource plus its per-column data, where infos index i feeds status
     * cell i.
     */
    public static class Model {
        final DBBookingResources resource;
        final List<BoardingMasterTableFragment.ResourcesInfo> infos;

        final String kennelDetails;

        public Model(DBBookingResources resource, List<BoardingMasterTableFragment.ResourcesInfo> infos) {
            this.resource = resource;
            this.infos = infos;
            // Joins name, service availability, capacity and eligible services into one string
            // when the model is built. equals therefore compares those values as they were at
            // construction, even if the same resource object is changed later. A null resource
            // throws here.
            kennelDetails = String.format("%s|%s|%s|%s", resource.name, resource.serviceAvailability, resource.capacity, resource.eligibleServices);
        }

        public BoardingMasterTableFragment.ResourcesInfo getInfo(int cellIndex) {
            // Returns null for any index at or past the list size. Negative indices are not
            // guarded.
            return cellIndex >= infos.size() ? null : infos.get(cellIndex);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Model model = (Model) o;
            // Two rows are equal only when the resource, the captured details string and the infos
            // list all match. A difference in any of them makes DiffUtil redraw the row.
            return Objects.equals(resource, model.resource)
                    && Objects.equals(kennelDetails, model.kennelDetails)
                    && Objects.equals(infos, model.infos);
        }

        @Override
        public int hashCode() {
            return Objects.hash(resource, infos, kennelDetails);
        }
    }

    private static final DiffUtil.ItemCallback<Model> sDiffCallback = new DiffUtil.ItemCallback<BoardingTableAdapter.Model>() {
        @Override
        public boolean areItemsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            // Row identity rests only on serverId. Two resources that both have a null serverId
            // count as the same item, because Objects.equals(null, null) is true.
            return Objects.equals(oldItem.resource.serverId, newItem.resource.serverId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * Callbacks for taps. onSelectCell may be given null for columns that have no data.
     */
    public interface EventListener {
        void onSelectCell(BoardingMasterTableFragment.ResourcesInfo info);
        void onSelectKennel(DBBookingResources resource);
    }
}
