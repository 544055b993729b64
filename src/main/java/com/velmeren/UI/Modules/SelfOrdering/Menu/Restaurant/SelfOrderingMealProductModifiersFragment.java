/*
 * Turns a meal order item into an editable form with two parts: the modifier sets of the meal
 * product itself, and cards for its side groups, whose picks are kept in a
 * MealMenuSelectionManager. modelToForm loads the item's modifiers, restores earlier side picks
 * from the order and builds the cards. Modifier and side changes reported to this fragment end in
 * invalidateTotal, which writes the form's modifiers back onto the order item and adds the side
 * totals to the shown price. formToModel returns the item carrying both the modifiers and the side
 * selections cache, while the map kept by saveItemState lets resetItemState put the modifiers
 * back.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu.Restaurant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMealMenu;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.SelfOrdering.Menu.BaseProductDetailsFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.Specific.Meal.MealMenuSelectionManager;
import com.velmeren.UI.Shared.Forms.Specific.Meal.MealSideItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ISelfOrderingModifiersItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.SelfOrderingModifiersSectionsFormItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.TabSectionsFormItem;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Self-ordering product modifiers screen for meal items. Same layout as
 * SelfOrderingProductModifiersFragment plus a panel of meal side groups where
 * the customer picks the options for each meal menu of the product. Every group
 * must be satisfied for validateItemValues to pass; options with their own
 * modifier sets open a SelfOrderingProductModifiersFragment sub-screen and
 * return to the meal screen afterwards.
 */
public class SelfOrderingMealProductModifiersFragment extends BaseProductDetailsFragment
        implements TabSectionsFormItem.ItemsAdapter.ItemSelectionChangeListener,
                   MealSideItem.Listener {

    /**
     * Holds the side picked for each meal menu; its selections cache is read by invalidateTotal
     * for the price and handed to the model by formToModel. The field is final and outlives each
     * opened item, which is why setOrderItem clears it.
     */
    private final MealMenuSelectionManager mMealSelectionManager = new MealMenuSelectionManager();
    /**
     * Cards of the current side groups, handed to populateGroupCards by rebuildMealSides;
     * validateItemValues checks them in this order.
     */
    private final List<MealSideItem> mMealSideItems = new ArrayList<>();
    /**
     * Null until onCreateView runs, so rebuildMealSides does nothing before then.
     */
    private ViewGroup mMealSidesContainer;
    private ISelfOrderingModifiersItem mModifiersItem;
    /**
     * Modifiers the order item had when saveItemState ran; resetItemState puts this map back.
     */
    private Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> mOriginalModifiersValue;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_so_meal_product_modifiers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        mMealSidesContainer = result.findViewById(R.id.meal_sides_container);

        FrameLayout modifiersContainer = result.findViewById(R.id.modifiers_container);

        // The same setting picks the stub layout and decides below whether the item is embedded or
        // given a fixed height.
        boolean showAsAccordion = Settings.isSelfOrderingModifierSectionsModeEnabled();
        int stubLayout = showAsAccordion ? R.layout.modifiers_stub_sections : R.layout.modifiers_stub_tabs;
        inflater.inflate(stubLayout, modifiersContainer, true);

        mModifiersItem = modifiersContainer.findViewById(R.id.product_modifiers_item);

        // Sections are embedded in the scroll container; otherwise the tabs get a fixed height.
        if (showAsAccordion && mModifiersItem instanceof SelfOrderingModifiersSectionsFormItem) {
            ((SelfOrderingModifiersSectionsFormItem) mModifiersItem).setEmbeddedInScrollContainer(true);
        } else {
            // Reached for tabs, and also when sections mode is on but the inflated item is not a
            // SelfOrderingModifiersSectionsFormItem.
            View itemView = (View) mModifiersItem;
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.self_ordering_meal_tabs_h);
            itemView.setLayoutParams(lp);
        }

        // Filled here from the order item as it is at view creation; modelToForm sets these values
        // again together with the order.
        mModifiersItem.setFragmentManager(getChildFragmentManager());
        mModifiersItem.setItemSelectionChangeListener(this);
        mModifiersItem.setProductService(mProductService);
        mModifiersItem.setModifiersValue(mOrderItem.getMenuModifiersItems());

        return result;
    }

    @Override
    public void setOrderItem(DBOrderItem item) {
        // Drop side selections left from the previously opened meal.
        mMealSelectionManager.reset();
        // The reset runs before super.setOrderItem, so nothing the base class does with the new
        // item sees the earlier meal's picks; picks stored on the order come back in modelToForm.
        super.setOrderItem(item);
    }

    private void rebuildMealSides() {
        // Returns early before the view exists, without a product service, or when the fragment
        // has no context.
        if (mMealSidesContainer == null || mProductService == null || getContext() == null) return;
        List<DBMealMenu> mealMenues = DBMealMenu.getMealMenuesForProduct(mProductService);
        // Cards are built from the meal menus of the product; this fragment receives picks and
        // edits, and the selection manager supplies the current picks.
        MealSideItem.populateGroupCards(getContext(), mMealSidesContainer, mealMenues,
                mMealSelectionManager, this, mMealSideItems);
    }

    @Override
    protected boolean modelToForm() {
        // When the base mapping fails, the form is left as it is and false is passed on.
        if (!super.modelToForm()) {
            return false;
        }

        mModifiersItem.setOrder(mOrder);
        mModifiersItem.setProductService(mProductService);
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> selectedModifiersItems = mOrderItem.getMenuModifiersItems();
        mModifiersItem.setModifiersValue(selectedModifiersItems);

        bindProductInfo(mProductService);

        // With no modifier sections the modifiers part is hidden, leaving only the side cards.
        boolean hide = mModifiersItem.getSections().isEmpty();
        mModifiersItem.setHidden(hide);
        // Quantity is never shown on this meal screen.
        mProductQuantityItem.setVisibility(View.GONE);

        // Restore side selections from the order when re-editing this meal.
        mMealSelectionManager.restoreFromOrder(mOrder, mOrderItem);
        // The restore must come before the rebuild so the cards show the restored picks, and the
        // total is recalculated last so it includes them.
        rebuildMealSides();
        invalidateTotal();

        return true;
    }

    @Override
    public void invalidateTotal() {
        // Nothing is priced before an order item is set.
        if (mOrderItem == null) return;
        // Writes the form's current modifiers onto the order item first, so recalculateTotal
        // prices what is on screen.
        invalidateItemState();
        mOrderItem.recalculateTotal(true);
        // The displayed total includes the selected meal sides.
        double sidesTotal = 0;
        // Adds each selected side's total, recalculating a side first when its total is still 0.
        // For example, a meal with a visible total of 10.00 and sides at 2.50 and 1.00 shows
        // 13.50.
        for (ArrayList<DBOrderItem> items : mMealSelectionManager.getSelectionsCache().values()) {
            if (items == null) continue;
            for (DBOrderItem side : items) {
                if (side.total == 0) side.recalculateTotal(true);
                sidesTotal += side.total;
            }
        }
        // The sides sum is added only to the displayed text, not written onto mOrderItem.
        mTotalTextView.setText(Money.formatCurrency(mOrderItem.getVisibleTotal() + sidesTotal));
    }

    @Override
    protected void saveItemState() {
        // Taken before editing; resetItemState later hands this same map back to the order item.
        mOriginalModifiersValue = mOrderItem.getMenuModifiersItems();
    }

    @Override
    protected void invalidateItemState() {
        super.invalidateItemState();
        // Replaces the item's modifiers with the form's current value, converted to ModifierItem
        // lists.
        mOrderItem.setMenuModifiersItems(getSelectedModifiersValue());
    }

    @Override
    protected void resetItemState() {
        super.resetItemState();
        // Puts back the map saved by saveItemState, discarding modifier edits made in the form.
        mOrderItem.setMenuModifiersItems(mOriginalModifiersValue);
    }

    /**
     * Converts the form value, keyed by modifier set, into ModifierItem lists. The LinkedHashMap
     * keeps the form's set order, and a set the form returns with no modifiers maps to an empty
     * list.
     */
    private Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> getSelectedModifiersValue() {
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> formValue = mModifiersItem.getValue();
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> value = new LinkedHashMap<>();
        for (Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> entry : formValue.entrySet()) {
            List<DBMenuModifier.ModifierItem> modifiers = new ArrayList<>();
            for (DBMenuModifier modifier : entry.getValue()) {
                modifiers.add(modifier.toModifierItem());
            }
            value.put(entry.getKey(), modifiers);
        }
        return value;
    }

    @Override
    public DBOrderItem formToModel() {
        DBOrderItem model = super.formToModel();
        if (model != null) {
            // Modifiers are read from the form again rather than from mOrderItem, so the model
            // matches the screen even if invalidateTotal has not run since the last change.
            model.setMenuModifiersItems(getSelectedModifiersValue());
            // Keep the chosen side items on the meal order item.
            model.setSelectedMealItemsCache(mMealSelectionManager.getSelectionsCache());
        }
        return model;
    }

    @Override
    public boolean validateItemValues(boolean showValidationState) {
        // Checks run in order: modifier sections, then side groups in card order, then the base
        // rules. The first failure returns false and, when asked, shows only that failure.
        DBMenuModifierSet.ModifierSetItem invalidSection = mModifiersItem.getFirstInvalidSection();
        if (invalidSection != null) {
            if (showValidationState) {
                // Brings the failing section into view before marking it.
                mModifiersItem.showSection(invalidSection);
                mModifiersItem.showFailedValidationState();
            }

            return false;
        }

        // Every meal side group must be satisfied.
        for (MealSideItem sideItem : mMealSideItems) {
            if (!sideItem.isSatisfied()) {
                if (showValidationState) {
                    sideItem.showFailedValidationState();
                }
                return false;
            }
        }

        return super.validateItemValues(showValidationState);
    }

    private Button createBackButton() {
        // Back button for the side sub-screens; it pops one screen without animation and does
        // nothing when there is no navigation fragment.
        MaterialGlyphButton backButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_backbutton_style);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getNavigationFragment() != null) {
                    getNavigationFragment().popFragmentAnimated(false);
                }
            }
        });

        return backButton;
    }

    @Override
    public void onItemSelectionChange() {
        invalidateTotal();
    }

    // Meal Sides Interaction

    @Override
    public void onOptionPicked(final MealSideItem sideItem, DBMenuProduct.MenuProductItem opt) {
        try {
            // Builds a new order item for the picked option; null leaves the group unchanged.
            final DBOrderItem sideItemInstance = MealMenuSelectionManager.createSideItem(mOrder, opt);
            if (sideItemInstance == null) return;

            if (DBMenuModifierSet.getModifierSetItems(sideItemInstance.getProductService()).isEmpty()) {
                // Side without modifier sets is accepted immediately.
                selectSide(sideItem, sideItemInstance);
                return;
            }

            final NavigationFragment navigationFragment = getNavigationFragment();
            // Without a navigation fragment the sub-screen cannot be shown, so the pick is
            // dropped.
            if (navigationFragment == null) {
                return;
            }

            // Option with modifier sets: pick them on a full-screen modifiers sub-screen.
            SelfOrderingProductModifiersFragment subScreen = new SelfOrderingProductModifiersFragment();
            // The sub-screen edits sideItemInstance directly and is flagged as a meal side
            // selection; it gets the back button because its close callback does nothing here.
            subScreen.setOrder(mOrder);
            subScreen.setOrderItem(sideItemInstance);
            subScreen.setIsMealSideSelection(true);
            subScreen.getNavigationItem().setLeftButton(createBackButton());
            subScreen.setListener(new BaseProductDetailsFragment.EventListener() {
                @Override
                public void onAddToCart(BaseProductDetailsFragment fragment) {
                    // An invalid sub-form stays open; on success the side is selected with the
                    // form's model and the stack pops to its root.
                    if (!fragment.validateItemValues()) return;
                    DBOrderItem updatedItem = fragment.formToModel();
                    selectSide(sideItem, updatedItem);
                    navigationFragment.popToRootFragmentAnimated(false);
                }

                @Override
                public void onCloseButtonClick() {
                    // The back button handles navigation.
                }
            });
            navigationFragment.pushFragmentAnimated(subScreen, false);
        } catch (Exception e) {
            // Any failure while building the side or its sub-screen is printed and shown as a
            // failed state on the group's card.
            e.printStackTrace();
            sideItem.showFailedValidationState();
        }
    }

    @Override
    public void onEditPicked(final MealSideItem sideItem, final DBOrderItem existingItem) {
        // A side with no product service counts as having no modifier sets.
        DBProductService service = existingItem.getProductService();
        boolean hasModifierSets = service != null && !DBMenuModifierSet.getModifierSetItems(service).isEmpty();

        // Editing a side that has no modifier sets removes it from the group instead.
        if (!hasModifierSets) {
            // Nothing to edit, so the side is deselected instead.
            sideItem.deselect(existingItem);
            return;
        }

        final NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment == null) {
            return;
        }

        SelfOrderingProductModifiersFragment subScreen = new SelfOrderingProductModifiersFragment();
        subScreen.setOrder(mOrder);
        subScreen.setOrderItem(existingItem);
        subScreen.setIsMealSideSelection(true);
        // Same sub-screen as for a new pick, but with the editing flag set and working on the item
        // that is already selected.
        subScreen.setIsMealSideEditing(true);
        subScreen.getNavigationItem().setLeftButton(createBackButton());
        subScreen.setListener(new BaseProductDetailsFragment.EventListener() {
            @Override
            public void onAddToCart(BaseProductDetailsFragment fragment) {
                if (!fragment.validateItemValues()) return;
                fragment.formToModel(); // writes the changes onto existingItem
                // The side is already in the selections cache, so it is only repriced, and then
                // the card and the meal total are refreshed.
                existingItem.recalculateTotal(true);
                sideItem.invalidateView();
                invalidateTotal();
                navigationFragment.popToRootFragmentAnimated(false);
            }

            @Override
            public void onCloseButtonClick() {
                // The back button handles navigation.
            }
        });
        navigationFragment.pushFragmentAnimated(subScreen, false);
    }

    /** Selects the side for the group's meal menu and refreshes the card and the total. */
    private void selectSide(MealSideItem sideItem, DBOrderItem orderItem) {
        // The pick is keyed by the card's meal menu, which is how invalidateTotal and formToModel
        // find it in the selections cache.
        mMealSelectionManager.select(sideItem.mealMenu, orderItem);
        sideItem.invalidateView();
        invalidateTotal();
    }

    @Override
    public void onSelectionChanged(MealSideItem sideItem) {
        // Any other change a card reports only reprices the meal.
        invalidateTotal();
    }
}
