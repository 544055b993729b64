/*
 * Edits the modifiers of one order item in self-ordering; the meal screen also opens it as a
 * sub-screen for a side with modifier sets. onCreateView inflates a sections or tabs modifiers
 * item into the container and fills it from the order item. modelToForm refreshes that item with
 * the order and product, each selection change reprices through invalidateTotal, and formToModel
 * writes the picked modifiers onto the model. saveItemState and resetItemState keep, and later
 * restore, the modifiers the item had before editing.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu.Restaurant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.SelfOrdering.Menu.BaseProductDetailsFragment;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ISelfOrderingModifiersItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.TabSectionsFormItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelfOrderingProductModifiersFragment extends BaseProductDetailsFragment
        implements TabSectionsFormItem.ItemsAdapter.ItemSelectionChangeListener {

    /**
     * Sections or tabs view, chosen from the settings in onCreateView; it is null before then.
     */
    private ISelfOrderingModifiersItem mModifiersItem;
    private Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> mOriginalModifiersValue;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_so_product_modifiers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout modifiersContainer = result.findViewById(R.id.modifiers_container);

        // The setting is read on each view creation, so a change applies the next time the view is
        // built.
        int stubLayout = Settings.isSelfOrderingModifierSectionsModeEnabled()
                ? R.layout.modifiers_stub_sections
                : R.layout.modifiers_stub_tabs;
        inflater.inflate(stubLayout, modifiersContainer, true);

        // Looked up by id inside the inflated stub, so both stub layouts must use the same id.
        mModifiersItem = modifiersContainer.findViewById(R.id.product_modifiers_item);
        mModifiersItem.setFragmentManager(getChildFragmentManager());
        mModifiersItem.setItemSelectionChangeListener(this);

        // Give all modifier cards the same height.
        mModifiersItem.setUniformCardHeight(true);

        mModifiersItem.setProductService(mProductService);
        // Filled from the item at view creation; modelToForm sets it again together with the
        // order.
        mModifiersItem.setModifiersValue(mOrderItem.getMenuModifiersItems());

        return result;
    }

    @Override
    protected boolean modelToForm() {
        if (!super.modelToForm()) {
            return false;
        }

        mModifiersItem.setOrder(mOrder);
        mModifiersItem.setProductService(mProductService);
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> selectedModifiersItems = mOrderItem.getMenuModifiersItems();
        mModifiersItem.setModifiersValue(selectedModifiersItems);

        bindProductInfo(mProductService);

        // A product with no modifier sections hides the modifiers item.
        boolean hide = mModifiersItem.getSections().isEmpty();
        mModifiersItem.setHidden(hide);

        return true;
    }

    @Override
    protected void saveItemState() {
        // Snapshot of the item's modifiers before editing; resetItemState puts this map back.
        mOriginalModifiersValue = mOrderItem.getMenuModifiersItems();
    }

    @Override
    protected void invalidateItemState() {
        super.invalidateItemState();
        // After the base state update, the form's current picks are written onto the order item.
        mOrderItem.setMenuModifiersItems(getSelectedModifiersValue());
    }

    @Override
    protected void resetItemState() {
        super.resetItemState();
        mOrderItem.setMenuModifiersItems(mOriginalModifiersValue);
    }

    /**
     * Maps each modifier set from the form to its picked modifiers as ModifierItems, in the form's
     * set order; a set with no picks stays as an empty list.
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
            // Read from the form rather than from mOrderItem, so the model matches the screen at
            // the moment of saving.
            model.setMenuModifiersItems(getSelectedModifiersValue());
        }
        return model;
    }

    @Override
    public boolean validateItemValues(boolean showValidationState) {
        // The first invalid modifier section fails validation before the base checks run; with
        // showValidationState it is brought into view and marked.
        DBMenuModifierSet.ModifierSetItem invalidSection = mModifiersItem.getFirstInvalidSection();
        if (invalidSection != null) {
            if (showValidationState) {
                mModifiersItem.showSection(invalidSection);
                mModifiersItem.showFailedValidationState();
            }
            return false;
        }

        return super.validateItemValues(showValidationState);
    }

    @Override
    public void onItemSelectionChange() {
        // Each selection change reprices the item.
        invalidateTotal();
    }
}
