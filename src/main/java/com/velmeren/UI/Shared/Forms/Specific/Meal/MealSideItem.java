/*
 * Renders one meal-choice group as a form card with the group title, a summary of the picks, and
 * one tappable row per product option. setMealMenu loads the options and builds the rows. A row
 * tap goes through onRowClicked, which uses findSelected and canSelectMore to decide whether to
 * report an edit, a new pick, or nothing. selectedMealItems is the live list handed out by
 * MealMenuSelectionManager.getSelections in populateGroupCards, so deselect changes the manager's
 * state directly. invalidateView redraws the summary text and then the per-row selection state,
 * and it runs after every rebuild or removal.
 */
package com.velmeren.UI.Shared.Forms.Specific.Meal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.Menu.DBMealMenu;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Card summarizing one meal-choice group: the group title and selection summary on top and one
 * row per selectable product option below. Row taps and removals are reported through a
 * {@link Listener}.
 */
public class MealSideItem extends TextViewFormItem {

    /** Receives option picks, edits of picked items and selection changes. */
    public interface Listener {
        /**
         * Sent only for an option with no matching pick, and only when canSelectMore allows
         * another one; source tells the host which group card was tapped.
         */
        void onOptionPicked(MealSideItem source, DBMenuProduct.MenuProductItem option);
        /**
         * Sent instead of a new pick when the tapped option's productId already matches a picked
         * item.
         */
        void onEditPicked(MealSideItem source, DBOrderItem item);
        /**
         * Sent by deselect after the item has left the shared list and before the card redraws.
         */
        void onSelectionChanged(MealSideItem source);
    }

    /** Picked side child items for this menu group (mapped to the host manager's list). */
    private List<DBOrderItem> selectedMealItems = new ArrayList<>();

    /**
     * Filled by setMealMenu; its size also serves as the option count that caps the minimum in
     * isSatisfied.
     */
    private List<DBMenuProduct.MenuProductItem> mOptions = new ArrayList<>();
    private Listener mMealListener;
    /**
     * Stays null if the layout has no optionsContainer view, and then both row building and row
     * refresh return early.
     */
    private LinearLayout mOptionsContainer;

    /**
     * Null until setMealMenu runs; onRowClicked only reads maxItems after canSelectMore returns
     * false, which needs a non-null menu.
     */
    public DBMealMenu mealMenu;

    /**
     * populateGroupCards passes null attrs when it creates cards in code.
     */
    public MealSideItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);
        // Looked up once here, so later row rebuilds reuse the same container.
        mOptionsContainer = (LinearLayout) findViewById(R.id.optionsContainer);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_so_meal_side_item;
    }

    public void setMealListener(Listener listener) {
        mMealListener = listener;
    }

    /**
     * menu must be non-null because its menuId is read at once; if no parent menu is found, the
     * previous title is kept. The rows are rebuilt before invalidateView so the pick state is
     * applied to the new rows.
     */
    public void setMealMenu(DBMealMenu menu) {
        mealMenu = menu;
        DBMenu parentMenu = SyncableEntity.findById(DBMenu.class, menu.menuId);
        if (parentMenu != null) {
            setTitle(parentMenu.menuName);
        }
        mOptions = DBMenuProduct.getMenuProductItems(menu.menuId, null);
        buildOptionRows();
        invalidateView();
    }

    /** Inflates one row per product option inside the options container. */
    private void buildOptionRows() {
        if (mOptionsContainer == null) {
            return;
        }
        // Clearing first keeps repeated setMealMenu calls from stacking duplicate rows.
        mOptionsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (final DBMenuProduct.MenuProductItem option : mOptions) {
            // Inflated without attaching so the row can be configured fully before addView at the
            // end of the loop.
            View row = inflater.inflate(R.layout.item_so_meal_side_option, mOptionsContainer, false);

            TextView name = (TextView) row.findViewById(R.id.optionName);
            TextView price = (TextView) row.findViewById(R.id.optionPrice);
            NetworkImageView image = (NetworkImageView) row.findViewById(R.id.optionImage);
            TextView imageOverlay = (TextView) row.findViewById(R.id.optionImageOverlay);

            // Prefers a non-empty onlineOrderName and otherwise falls back to name; the same text
            // fills the image overlay below.
            String displayName = !TextUtils.isEmpty(option.onlineOrderName) ? option.onlineOrderName : option.name;
            name.setText(displayName);

            // Only a non-null, non-zero price is shown, as a surcharge with a leading plus sign; a
            // zero or missing price hides the label.
            if (option.price != null && option.price.doubleValue() != 0) {
                price.setText(String.format("+%s", Money.formatCurrency(option.price)));
                price.setVisibility(View.VISIBLE);
            } else {
                price.setVisibility(View.GONE);
            }

            // ecommerceImageUrl wins whenever it is non-null, and imageUrl is used only when it is
            // null.
            String imageUrl = option.ecommerceImageUrl != null ? option.ecommerceImageUrl : option.imageUrl;
            image.setImageUrl(null, null); // clear any previous image
            if (!TextUtils.isEmpty(imageUrl)) {
                image.setImageUrl(imageUrl, ImageLoadingManager.getImageLoader());
                image.setVisibility(View.VISIBLE);
                imageOverlay.setText(null);
            } else {
                image.setVisibility(View.GONE);
                // Without an image, the option's name is shown in the overlay in its place.
                imageOverlay.setText(displayName);
            }

            // The tag lets refreshRowSelectionStates map each row back to its option without a
            // separate index.
            row.setTag(option);
            row.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) { onRowClicked(option); }
            });

            mOptionsContainer.addView(row);
        }
    }

    /** The already-picked child item for {@code option}, or {@code null} if not yet selected. */
    private DBOrderItem findSelected(DBMenuProduct.MenuProductItem option) {
        // Matching is by productId only, so an option without a productId never counts as picked,
        // and with duplicate picks of one product the first is returned.
        for (DBOrderItem selectedItem : selectedMealItems) {
            if (option.productId != null && option.productId.equals(selectedItem.productId)) {
                return selectedItem;
            }
        }
        return null;
    }

    /** Reports an edit for an already picked option, otherwise a new pick if the group allows more. */
    private void onRowClicked(DBMenuProduct.MenuProductItem option) {
        DBOrderItem existing = findSelected(option);
        if (existing != null) {
            if (mMealListener != null) {
                mMealListener.onEditPicked(this, existing);
            }
            return;
        }
        // For example, with maxItems 3 and three picks already made, the toast reads the "please
        // choose" text followed by 3, and nothing is reported.
        if (!MealMenuSelectionManager.canSelectMore(mealMenu, selectedMealItems)) {
            ICAlertDialog.toastMessage(String.format("%s %s",
                    LocalizationManager.getString(R.string.self_ordering_please_choose), mealMenu.maxItems));
            return;
        }
        if (mMealListener != null) {
            mMealListener.onOptionPicked(this, option);
        }
    }

    /** Whether enough picks are made (minimum clamped to the group's option count). */
    public boolean isSatisfied() {
        // For example, with minItems 2 but only one option, a single pick satisfies the group.
        return MealMenuSelectionManager.isGroupSatisfied(mealMenu, selectedMealItems.size(), mOptions.size());
    }

    /** Renders one card per group, two cards per horizontal row. */
    public static void populateGroupCards(Context context, ViewGroup anchorView,
            List<DBMealMenu> mealMenus, MealMenuSelectionManager manager, Listener listener,
            List<MealSideItem> outCards) {
        // Clearing both first lets callers repopulate the same anchor and card list without
        // leftovers.
        anchorView.removeAllViews();
        outCards.clear();
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.small_content_padding);

        LinearLayout row = null;
        for (int i = 0; i < mealMenus.size(); i++) {
            DBMealMenu group = mealMenus.get(i);
            // Each even index starts a new horizontal row, so groups 0 and 1 share the first row,
            // 2 and 3 the second, and group 4 sits alone in a third.
            if (i % 2 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = spacing;
                anchorView.addView(row, rowParams);
            }

            MealSideItem card = new MealSideItem(context, null);
            // Assigned before setMealMenu so the first invalidateView already shows the restored
            // picks, and later removals act on the manager's own list.
            card.selectedMealItems = manager.getSelections(group.menuId);
            card.setMealListener(listener);
            card.setMealMenu(group);

            LinearLayout.LayoutParams cardParams =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            cardParams.setMargins(spacing, 0, spacing, 0);
            row.addView(card, cardParams);
            outCards.add(card);
        }

        // Pad an odd last row so the single card keeps its width instead of stretching full.
        if (row != null && mealMenus.size() % 2 == 1) {
            // With five groups, for example, the last row gets this weighted spacer beside its
            // single card, which keeps that card at half width.
            View spacer = new View(context);
            row.addView(spacer, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** Removes a single pick (used by a row's delete affordance). */
    public void deselect(DBOrderItem item) {
        // The item leaves the manager's shared list too, because the two lists are the same
        // object.
        selectedMealItems.remove(item);
        if (mMealListener != null) {
            mMealListener.onSelectionChanged(this);
        }
        invalidateView();
    }

    @Override
    public void invalidateView() {
        super.invalidateView();

        // Guard for a null list, since the field is reassigned from outside in populateGroupCards.
        if (selectedMealItems == null) {
            return;
        }

        if (getValueTextView() != null) {
            if (selectedMealItems.isEmpty()) {
                // Use number of items to choose
                Integer count = null;
                // maxItems wins when positive, otherwise minItems is used; for example, max null
                // and min 2 gives "please choose 2", and both null or zero gives the optional
                // text.
                if (mealMenu != null) {
                    if (mealMenu.maxItems != null && mealMenu.maxItems > 0) {
                        count = mealMenu.maxItems;
                    } else {
                        count = mealMenu.minItems;
                    }
                }
                if (count != null && count > 0) {
                    setValue(String.format("%s %s", LocalizationManager.getString(R.string.self_ordering_please_choose), count));
                } else {
                    setValue(LocalizationManager.getString(R.string.self_ordering_optional));
                }
            } else {
                // Display selection summary
                setValue(ListHelper.join(selectedMealItems, "\n", new ListHelper.ItemDelegate<DBOrderItem, Object>() {
                    @Override
                    public Object getItem(DBOrderItem item) {
                        // Each pick becomes "name (modifiers) @ total", and the lines are joined
                        // with newlines.
                        String name = item.getDisplayName();
                        String modifiers = item.getMenuModifiersDescription(new ReceiptSettings(ReceiptSettings.RenderMode.DISPLAY));
                        if (!TextUtils.isEmpty(modifiers)) {
                            name += String.format(" (%s)", modifiers);
                        }
                        // An item still at zero after recalculation gets no price suffix.
                        if (item.total == 0) {   // recalculate items without a computed total
                            item.recalculateTotal(true);
                        }
                        if (item.total > 0) {
                            name += String.format(" @ %s", Money.formatCurrency(item.getVisibleTotal()));
                        }
                        return name;
                    }
                }));
            }
        }

        // Row states are refreshed even when there is no value text view, so the row highlighting
        // never depends on the summary.
        refreshRowSelectionStates();
    }

    /** Reflects current picks onto the rows: activates each picked row and toggles the trailing icon. */
    private void refreshRowSelectionStates() {
        if (mOptionsContainer == null) {
            return;
        }
        for (int i = 0; i < mOptionsContainer.getChildCount(); i++) {
            View row = mOptionsContainer.getChildAt(i);
            Object tag = row.getTag();
            // Rows without an option tag are skipped rather than treated as unpicked.
            if (!(tag instanceof DBMenuProduct.MenuProductItem)) {
                continue;
            }
            final DBOrderItem picked = findSelected((DBMenuProduct.MenuProductItem) tag);
            boolean selected = picked != null;
            // The activated state lets the row's background or drawable show which options are
            // picked.
            row.setActivated(selected);

            // Picked rows get a delete icon tinted with the theme accent; unpicked rows a plain icon.
            MaterialGlyphView deleteIcon = (MaterialGlyphView) row.findViewById(R.id.optionCheck);
            if (deleteIcon != null) {
                deleteIcon.setText(LocalizationManager.getString(
                        selected ? com.velmeren.isskit.R.string.ic_delete
                                 : com.velmeren.isskit.R.string.ic_radio_button_unchecked));
                deleteIcon.setTextColor(ContextCompat.getColor(getContext(),
                        selected ? com.velmeren.isskit.R.color.ic_theme_accent_color
                                 : com.velmeren.isskit.R.color.ic_theme_form_item_title_color));
                // Only a picked row is deletable (un-pick). The row's own onClick adds when unpicked.
                if (selected) {
                    // The listener is rebound on every refresh, so it always captures the
                    // currently matched pick.
                    deleteIcon.setOnClickListener(v -> deselect(picked));
                } else {
                    deleteIcon.setOnClickListener(null);
                }
                // A null click listener leaves an Android view clickable, so this is what makes an
                // unpicked icon pass its taps through to the row.
                deleteIcon.setClickable(selected);
            }
        }
    }
}
