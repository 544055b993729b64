/*
 * Shows the menu modifiers of one modifier-set section as cards and works in two modes over the
 * same rows. In normal mode a tap selects or unselects a modifier and reveals quantity, pizza-side
 * or option controls; in edit mode a tap flips the modifier's sale availability and queues it in
 * mChangedItems. onSave sends the queued modifiers with ModifiersUpdateTask, and on success
 * handleUpdateResult saves them locally, clears the queue and broadcasts the change. Card layout
 * depends on whether any modifier in the current section has an image and on the uniform-height
 * flag, which is read again on every bind.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierOption;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ModifiersUpdateTask;
import com.velmeren.UI.Modules.Restaurant.Subpages.Attributes.ModifierOptionsPopupFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Attributes.ModifierUpdatePopupFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.TabSectionsFormItem;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Sections are DBMenuModifierSet tabs and rows are DBMenuModifier items; mItems, mSectionItems,
 * mChangedItems, mIsEditMode and mIsEnabled come from the base adapter.
 */
public class MenuProductModifiersAdapter extends TabSectionsFormItem.ItemsAdapter<DBMenuModifierSet, DBMenuModifier, MenuProductModifiersAdapter.ViewHolder> {

    /**
     * Used to show the option and update popups; showModifierOptions does nothing when it is null.
     */
    private FragmentManager mFragmentManager;
    /**
     * When true, details keep their space when empty, titles use one line, and images use the
     * self-ordering height, so all cards line up.
     */
    private boolean mUniformCardHeight;

    public MenuProductModifiersAdapter(Context context, List<DBMenuModifier> items, FragmentManager fragmentManager) {
        super(context, items);
        mFragmentManager = fragmentManager;
    }

    /**
     * Only the next bind uses the new value; nothing is refreshed here.
     */
    public void setUniformCardHeight(boolean uniform) {
        mUniformCardHeight = uniform;
    }

    /**
     * Holders are recycled, so each branch removes the other branch's rule before adding its own;
     * otherwise BELOW and CENTER_VERTICAL could both be set on one text container.
     */
    private void applyUniformCardHeight(ViewHolder holder) {
        if (!mUniformCardHeight) return;

        boolean hasImages = sectionHasImage();
        ViewGroup.LayoutParams contentParams = holder.contentContainer.getLayoutParams();
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) holder.textContainer.getLayoutParams();

        if (hasImages) {
            // Card with image: fixed height, text vertically centered
            contentParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.self_ordering_modifier_card_h);
            textParams.removeRule(RelativeLayout.BELOW);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            // Card without image: wrap content height, text below color bar
            contentParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            textParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            textParams.addRule(RelativeLayout.BELOW, R.id.button_color);
        }

        holder.contentContainer.setLayoutParams(contentParams);
        holder.textContainer.setLayoutParams(textParams);
    }

    /**
     * Scans the whole current section on every bind; for example, if one of three modifiers has an
     * image URL, the result is true and all three cards show the image area.
     */
    private boolean sectionHasImage() {
        if (mSectionItems == null || !Settings.isModifierImagesEnabled()) return false;
        for (DBMenuModifier item : mSectionItems) {
            if (!TextUtils.isEmpty(item.imageUrl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected List<DBMenuModifier> getSectionItems(final TabSectionsFormItem.Section section) {
        // With no section selected the section list is null, not empty.
        if (section == null) return null;

        return ListHelper.filter(mItems, new ListHelper.ItemDelegate<DBMenuModifier, Boolean>() {
            @Override
            public Boolean getItem(DBMenuModifier modifier) {
                // modifierSetId is unboxed here, so every modifier must have a non-null set id.
                return modifier.modifierSetId.intValue() == section.getId();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_menu_modifier, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onSave() {
        // With nothing queued, neither the base save nor a network call happens.
        if (mChangedItems.isEmpty()) {
            return;
        }

        super.onSave();

        // The snapshot fixes what was sent, so taps that queue more items during the request are
        // not counted as sent.
        final ArrayList<DBMenuModifier> sentItems = new ArrayList<>(mChangedItems);

        Callback<Unit> callback = new Callback<Unit>() {
            @Override
            public void onSuccess(Unit result) {
                // No task object exists here, so null is passed. Errors go only to the dialog and
                // never reach handleUpdateResult, so the queued items stay in mChangedItems.
                // Only the items that were sent are saved and cleared; items queued meanwhile stay.
                List<DBMenuModifier> pending = new ArrayList<>(mChangedItems);
                pending.removeAll(sentItems);
                mChangedItems.retainAll(sentItems);
                MenuProductModifiersAdapter.this.handleUpdateResult(null, true, null);
                mChangedItems.addAll(pending);
            }

            @Override
            public void onError(Exception e) {
                ICAlertDialog.reportException(e);
            }
        };

        // The task gets the snapshot, not the live queue.
        new ModifiersUpdateTask(sentItems, callback).execute();
    }

    @Override
    protected void handleUpdateResult(ICJsonTask task, boolean success, String errorMessage) {
        // If the hosting activity is finishing or destroyed, the method returns before saving,
        // clearing the queue or broadcasting.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if(activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        super.handleUpdateResult(task, success, errorMessage);

        if (success) {
            if (!mChangedItems.isEmpty()) {
                // Each queued modifier is saved with its relations, then one data-change broadcast
                // covers them all.
                for (DBMenuModifier modifier : mChangedItems) {
                    modifier.saveWithRelations();
                }
                IntentBuilder.dataDidChange(DBMenuModifierSet.class).broadcast();
            }
        } else {
            ICAlertDialog.error(errorMessage);
        }

        // The queue is cleared after success and after failure alike, so failed edits are not
        // retried.
        mChangedItems.clear();

        // Sent on every result that gets past the activity check, asking listeners to select
        // default modifiers again.
        BroadcastManager.sendBroadcast(new Intent("MODIFIERS_DID_UPDATE")
                .putExtra("SHOULD_SELECT_DEFAULT_MODIFIERS_KEY", true));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Position indexes the current section's list, not mItems.
        final DBMenuModifier modifier = mSectionItems.get(position);

        String modifierTitle = modifier.getDisplayName();
        String modifierDetail = getPriceDetail(modifier);

        Integer buttonColor = modifier.buttonColor;
        // A color of -1 is treated the same as no color.
        if (buttonColor != null && buttonColor != -1) {
            holder.buttonColorView.setBackgroundColor(buttonColor);
        } else {
            holder.buttonColorView.setBackground(null);
        }

        holder.quantityTextView.setText(Integer.toString(modifier.quantity));
        holder.title.setText(modifierTitle);
        holder.detail.setText(modifierDetail);

        // Not-for-sale rows are drawn at half opacity with a cross-line foreground; the background
        // is reset because views are recycled.
        holder.textContainer.setAlpha(modifier.isNotForSale ? 0.5f : 1f);
        holder.textContainer.setBackground(null);

        holder.itemView.setForeground(modifier.isNotForSale ? ICAppearanceManager.getCrossLineDrawable(holder.itemView) : null);

        boolean hasImages = sectionHasImage();
        // INVISIBLE keeps the detail's space so aligned cards stay level; otherwise the detail
        // collapses, and the title gets three lines without a detail and two lines with one.
        if (mUniformCardHeight || hasImages) {
            holder.detail.setVisibility(modifierDetail == null ? View.INVISIBLE : View.VISIBLE);
            holder.title.setMaxLines(1);
        } else {
            holder.detail.setVisibility(modifierDetail == null ? View.GONE : View.VISIBLE);
            holder.title.setMaxLines(modifierDetail == null ? 3 : 2);
        }

        boolean hasImageUrl = !TextUtils.isEmpty(modifier.imageUrl);
        // A modifier without a URL gets a null URL, so NetworkImageView shows the placeholder
        // while the section still shows images.
        holder.modifierImage.setDefaultImageResId(R.drawable.so_no_image_placeholder);
        holder.modifierImage.setImageUrl(hasImageUrl ? modifier.imageUrl : null, ImageLoadingManager.getImageLoader());
        // Visibility follows the section, not this modifier, so image and no-image cards in one
        // section keep the same shape.
        holder.modifierImage.setVisibility(hasImages ? View.VISIBLE : View.GONE);

        int imageHeight = mContext.getResources().getDimensionPixelSize(
                mUniformCardHeight ? R.dimen.self_ordering_modifier_image_h : R.dimen.pos_modifier_image_h);
        ViewGroup.LayoutParams imgParams = holder.modifierImage.getLayoutParams();
        // Layout params are set only when the height differs, which avoids an extra layout request
        // on every bind.
        if (imgParams.height != imageHeight) {
            imgParams.height = imageHeight;
            holder.modifierImage.setLayoutParams(imgParams);
        }

        // Runs after the image height is set; it may override the content height and text
        // position.
        applyUniformCardHeight(holder);

        boolean hasDescription = !TextUtils.isEmpty(modifier.description);
        holder.infoButton.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        // The listener is cleared when there is no description, because a recycled holder could
        // still have the previous row's listener.
        holder.infoButton.setOnClickListener(hasDescription ? v -> showDescriptionPopup(v, modifier.description) : null);

        holder.itemView.setEnabled(mIsEnabled);

        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity has no upper bound; notifyDataSetChanged rebinds every row and
                // refreshes the quantity text.
                modifier.quantity++;
                MenuProductModifiersAdapter.this.notifyDataSetChanged();
                MenuProductModifiersAdapter.this.notifyItemSelectionChange();
            }
        });

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never drops below 1: from 1, a minus tap gives 0, which is reset to 1.
                modifier.quantity--;
                if (modifier.quantity <= 0) {
                    modifier.quantity = 1;
                }

                MenuProductModifiersAdapter.this.notifyDataSetChanged();
                MenuProductModifiersAdapter.this.notifyItemSelectionChange();
            }
        });

        holder.itemView.setOnClickListener(v -> {
            // In normal mode a not-for-sale modifier cannot be selected; in edit mode it can still
            // be toggled back.
            if (modifier.isNotForSale && !mIsEditMode) {
                return;
            }

            if (mIsEditMode) {
                changeModifierAvailability(holder, modifier);
                // The modifier stays queued even if a second tap restores its original
                // availability.
                mChangedItems.add(modifier);
            } else {
                updateHolderViewNormalMode(holder, modifier);
            }
        });

        holder.itemView.setOnLongClickListener(v -> {
            // In edit mode the popup returns the modifier; it is removed from the queue and the
            // row is restyled from its availability.
            if (mIsEditMode) {
                Callback<DBMenuModifier> callback = new Callback<DBMenuModifier>() {
                    @Override
                    public void onSuccess(DBMenuModifier result) {
                        if (result == null) {
                            return;
                        }

                        mChangedItems.remove(result);

                        holder.textContainer.setAlpha(result.isNotForSale ? 0.5f : 1f);
                        holder.textContainer.setBackground(null);
                        holder.itemView.setForeground(result.isNotForSale ? ICAppearanceManager.getCrossLineDrawable(holder.itemView) : null);
                    }
                };
                ModifierUpdatePopupFragment.show(mFragmentManager, modifier, callback);
            } else if (v.isSelected()) {
                showModifierOptions(modifier);
            }

            // Returning true consumes the long press, so the tap handler does not also run.
            return true;
        });

        // The side is written straight to the modifier without a rebind; the radio button shows
        // the choice.
        holder.pizzaSideLeft.setOnClickListener(v -> modifier.pizzaSide = DBOrderItemMenuModifier.PizzaSide.Left.getId());
        holder.pizzaSideWhole.setOnClickListener(v -> modifier.pizzaSide = DBOrderItemMenuModifier.PizzaSide.Whole.getId());
        holder.pizzaSideRight.setOnClickListener(v -> modifier.pizzaSide = DBOrderItemMenuModifier.PizzaSide.Right.getId());

        boolean hasOption = modifier.modifierOptionId != null && !TextUtils.isEmpty(modifier.modifierOptionValues);
        holder.optionTextView.setVisibility(hasOption ? View.VISIBLE : View.GONE);

        // bindPizzaSide runs before updateItemSelection, so the side is set before the pizza
        // controls become visible.
        bindPizzaSide(holder, modifier);
        updateItemSelection(holder, modifier);
        updateAvailabilityIconsVisibility(holder, modifier);
    }

    /**
     * Returns null for a missing or zero price. Otherwise it gives a sign and the absolute value,
     * for example -1.5 with price type 2 becomes "-", then formatDecimal(1.5), then "%". priceType
     * must be non-null whenever the price is non-zero.
     */
    public static String getPriceDetail(DBMenuModifier modifier) {
        if (modifier.price == null || modifier.price == 0) {
            return null;
        }
        String priceValue = modifier.price > 0 ? "+" : "-";
        // Price type 2 is a percentage
        if (modifier.priceType.intValue() == 2) {
            priceValue += Money.formatDecimal(Math.abs(modifier.price)) + "%";
        } else {
            priceValue += Money.formatCurrency(Math.abs(modifier.price));
        }
        return priceValue;
    }

    /**
     * Sizes are in dp scaled by screen density: 12 dp padding, 240 dp maximum width, and placed 4
     * dp below the anchor.
     */
    private void showDescriptionPopup(View anchor, String description) {
        Context ctx = anchor.getContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        TextView tooltip = new TextView(ctx);
        tooltip.setText(description);
        tooltip.setTextColor(Color.WHITE);
        tooltip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        int pad = (int) (12 * density);
        tooltip.setPadding(pad, pad, pad, pad);
        tooltip.setBackgroundResource(R.drawable.so_tooltip_bg);
        tooltip.setMaxWidth((int) (240 * density));

        // The popup is focusable, touchable outside and given a transparent background, so a tap
        // outside dismisses it.
        PopupWindow popupWindow = new PopupWindow(tooltip,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(anchor, 0, (int) (4 * density));
    }

    /**
     * Non-pizza modifiers are left unchanged. An unselected pizza modifier has its side cleared. A
     * selected one with no side or an unknown side id defaults to Whole, and the resolved id is
     * written back.
     */
    private void bindPizzaSide(ViewHolder holder, DBMenuModifier modifier) {
        boolean isPizzaModifier = DBMenuModifierSet.Type.PizzaItem == modifier.modifierSetType;
        if (!isPizzaModifier) {
            return;
        }
        if (!isItemSelected(modifier)) {
            modifier.pizzaSide = null;
            return;
        }

        DBOrderItemMenuModifier.PizzaSide pizzaSide = modifier.pizzaSide == null
                ? DBOrderItemMenuModifier.PizzaSide.Whole
                : DBOrderItemMenuModifier.PizzaSide.fromId(modifier.pizzaSide);
        if (pizzaSide == null) {
            pizzaSide = DBOrderItemMenuModifier.PizzaSide.Whole;
        }

        modifier.pizzaSide = pizzaSide.getId();

        switch (pizzaSide) {
            case Left:
                holder.pizzaSideLeft.setChecked(true);
                break;
            case Right:
                holder.pizzaSideRight.setChecked(true);
                break;
            case Whole:
                holder.pizzaSideWhole.setChecked(true);
        }
    }

    private void showModifierOptions(final DBMenuModifier modifier) {
        // Returns without a popup if there is no fragment manager or the option id, values or name
        // are missing.
        if (mFragmentManager == null || modifier.modifierOptionId == null ||
                TextUtils.isEmpty(modifier.modifierOptionValues) ||
                TextUtils.isEmpty(modifier.modifierOptionName)) return;

        DBMenuModifierOption option = DBMenuModifier.findById(DBMenuModifierOption.class, modifier.modifierOptionId);
        ModifierOptionsPopupFragment popupFragment = new ModifierOptionsPopupFragment();
        popupFragment.setModifierOption(option);
        popupFragment.setSelectedOption(modifier.modifierOptionValue);
        popupFragment.setEventListener(new ModifierOptionsPopupFragment.EventListener() {
            @Override
            public void onOptionSelected(String value) {
                // The chosen value is stored on the modifier only; the row is not rebound.
                modifier.modifierOptionValue = value;
            }
        });
        popupFragment.show(mFragmentManager, ModifierOptionsPopupFragment.class.getName());
    }

    /**
     * Quantity controls appear only for selected non-pizza modifiers with quantity selection
     * enabled; pizza sides appear only for selected pizza modifiers.
     */
    private void updateItemSelection(ViewHolder holder, DBMenuModifier modifier) {
        boolean isSelected = isItemSelected(modifier);

        boolean isPizzaModifier = DBMenuModifierSet.Type.PizzaItem == modifier.modifierSetType;

        boolean showQuantity = modifier.enableQuantitySelection && !isPizzaModifier && isSelected;

        boolean showPizzaSides = isPizzaModifier && isSelected;

        holder.itemView.setSelected(isSelected);
        holder.quantityTextView.setVisibility(showQuantity ? View.VISIBLE : View.GONE);
        holder.buttonsContainer.setVisibility(showQuantity ? View.VISIBLE : View.GONE);
        holder.pizzaSidesContainer.setVisibility(showPizzaSides ? View.VISIBLE : View.GONE);
    }

    private void updateAvailabilityIconsVisibility(ViewHolder holder, DBMenuModifier modifier) {
        // The online icon shows when the modifier is not available online; the in-store icon shows
        // when it is not for sale.
        holder.unavailableOnlineIcon.setVisibility(modifier.availableOnline ? View.GONE : View.VISIBLE);
        holder.unavailableInStoreIcon.setVisibility(modifier.isNotForSale ? View.VISIBLE : View.GONE);
    }

    private void changeModifierAvailability(ViewHolder holder, DBMenuModifier modifier) {
        // The two flags always move together: marking a modifier not for sale also makes it
        // unavailable online, and marking it for sale makes it available online again.
        boolean newState = !modifier.isNotForSale;
        modifier.isNotForSale = newState;
        modifier.availableOnline = !newState;

        holder.textContainer.setAlpha(modifier.isNotForSale ? 0.5f : 1f);
        holder.textContainer.setBackground(null);
        holder.itemView.setForeground(modifier.isNotForSale ? ICAppearanceManager.getCrossLineDrawable(holder.itemView) : null);

        updateAvailabilityIconsVisibility(holder, modifier);
    }

    /**
     * A tap on a selected modifier unselects it; a tap on an unselected one selects it and opens
     * the option popup if the modifier requires an option.
     */
    private void updateHolderViewNormalMode(ViewHolder holder, DBMenuModifier modifier) {
        if (isItemSelected(modifier)) {
            unselectItem(modifier);
        } else {
            selectItem(modifier);

            if (modifier.requireModifierOption) {
                showModifierOptions(modifier);
            }
        }

        bindPizzaSide(holder, modifier);

        updateItemSelection(holder, modifier);
        updateAvailabilityIconsVisibility(holder, modifier);
    }

    /**
     * Looks up every child view once per inflated card so binds do not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView detail;
        public final View buttonColorView;
        public final NetworkImageView modifierImage;
        public final TextView quantityTextView;
        public final TextView optionTextView;
        public final ViewGroup contentContainer;
        public final ViewGroup textContainer;
        public final ViewGroup buttonsContainer;
        public final View infoButton;
        public final View minusButton;
        public final View plusButton;
        public final TextView unavailableInStoreIcon;
        public final TextView unavailableOnlineIcon;

        public final ViewGroup pizzaSidesContainer;
        public final RadioButton pizzaSideLeft;
        public final RadioButton pizzaSideWhole;
        public final RadioButton pizzaSideRight;

        public ViewHolder(View itemView) {
            super(itemView);

            buttonColorView = itemView.findViewById(R.id.button_color);
            title = (TextView) itemView.findViewById(R.id.title_text_view);
            detail = (TextView) itemView.findViewById(R.id.detail_text_view);
            modifierImage = (NetworkImageView) itemView.findViewById(R.id.modifier_image);
            infoButton = itemView.findViewById(R.id.info_button);
            quantityTextView = (TextView) itemView.findViewById(R.id.quantityTextView);
            optionTextView = (TextView) itemView.findViewById(R.id.optionTextView);
            contentContainer = (ViewGroup) itemView.findViewById(R.id.content_container);
            textContainer = (ViewGroup) itemView.findViewById(R.id.text_container);
            buttonsContainer = (ViewGroup) itemView.findViewById(R.id.buttons_container);
            plusButton = itemView.findViewById(R.id.plusButton);
            minusButton = itemView.findViewById(R.id.minusButton);
            unavailableInStoreIcon = (TextView) itemView.findViewById(R.id.unavailableInStoreIcon);
            unavailableOnlineIcon = (TextView) itemView.findViewById(R.id.unavailableOnlineIcon);
            
            pizzaSidesContainer = (ViewGroup) itemView.findViewById(R.id.pizza_sides_container);
            pizzaSideLeft = (RadioButton) itemView.findViewById(R.id.pizza_side_left);
            pizzaSideWhole = (RadioButton) itemView.findViewById(R.id.pizza_side_whole);
            pizzaSideRight = (RadioButton) itemView.findViewById(R.id.pizza_side_right);
        }
    }
}
