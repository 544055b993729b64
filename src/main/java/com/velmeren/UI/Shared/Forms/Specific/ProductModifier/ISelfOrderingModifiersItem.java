/*
 * Contract for a self-ordering modifier picker. Callers supply the product, order and fragment
 * manager, read or restore the chosen modifiers per modifier set, and ask for the first set whose
 * selection fails validation so it can be shown.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;

import java.util.List;
import java.util.Map;

public interface ISelfOrderingModifiersItem {
    void setProductService(DBProductService productService);
    void setOrder(DBOrder order);
    void setHidden(boolean hidden);
    void setUniformCardHeight(boolean uniformCardHeight);
    void showSection(DBMenuModifierSet.ModifierSetItem section);
    Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> getValue();
    List<DBMenuModifierSet.ModifierSetItem> getSections();
    DBMenuModifierSet.ModifierSetItem getFirstInvalidSection();
    void showFailedValidationState();
    void setItemSelectionChangeListener(TabSectionsFormItem.ItemsAdapter.ItemSelectionChangeListener itemSelectionChangeListener);
    void setFragmentManager(FragmentManager fragmentManager);

    /**
     * Restores a selection from lightweight modifier items keyed by modifier set, not from full
     * modifier records.
     */
    void setModifiersValue(Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> productModifiers);
}
