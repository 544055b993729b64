/*
 * Tabbed picker of menu modifiers for one product: each tab is a modifier set and its items are
 * that set's modifiers. Items are loaded from the database once a product service is set, then
 * given quantity one and resolved option data. The value maps each modifier set to its chosen
 * modifiers. It is validated against each set's minimum and maximum, counting quantities rather
 * than entries, and sets that are optional for the order's type are skipped. Edit mode, entered
 * only after a pincode permission check, also shows disabled items and saves changes. Leaving it
 * with no changes, or cancelling it, broadcasts MODIFIERS_DID_UPDATE.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierOption;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Adapters.MenuProductModifiersAdapter;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuProductModifiersTabSectionsFormItem extends TabSectionsFormItem<DBMenuModifierSet.ModifierSetItem, DBMenuModifier> implements ISelfOrderingModifiersItem {
    /**
     * Broadcast action sent when edit mode is left with no pending changes, or is cancelled.
     */
    public static final String MODIFIERS_DID_UPDATE = "MODIFIERS_DID_UPDATE";
    /**
     * Extra set to true on that broadcast, asking receivers to select the default modifiers.
     */
    public static final String SHOULD_SELECT_DEFAULT_MODIFIERS_KEY = "SHOULD_SELECT_DEFAULT_MODIFIERS_KEY";

    private DBProductService mProductService;
    private DBOrder mOrder;
    /**
     * Used for the pincode dialog and passed to the items adapter; without it, edit mode cannot be
     * entered.
     */
    private FragmentManager mFragmentManager;
    /**
     * When true, columns use the fixed self-ordering width and the adapter keeps card heights
     * uniform.
     */
    private boolean mUniformCardHeight;

    public MenuProductModifiersTabSectionsFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works as an enter/save toggle. Leaving edit mode with no changed items only broadcasts; with
     * changes, it saves them through the adapter and refreshes the current tab's edit state.
     * Entering requires the current user to pass the product edit permission check through the
     * pincode dialog, and only the success callback switches the mode on.
     */
    @Override
    protected void toggleEditMode() {
        if (mIsEditMode) {
            mIsEditMode = false;
            if (mItemsAdapter.mChangedItems.isEmpty()) {
                Intent intent = new Intent(MODIFIERS_DID_UPDATE);
                intent.putExtra(SHOULD_SELECT_DEFAULT_MODIFIERS_KEY, true);
                BroadcastManager.sendBroadcast(intent);
            } else {
                mItemsAdapter.onSave();
                updateEditModeState(getSections().get(getSelectedSectionPosition()));
            }
        } else {
            // The pincode dialog cannot be shown without a fragment manager, so the tap is
            // ignored.
            if (mFragmentManager == null) {
                return;
            }
            PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                    DBAccessPermissionRules.EDIT_UPDATE_PRODUCTS_SERVICES,
                    R.string.enter_managers_pincode_to_update_modifier,
                    Integer.valueOf(R.string.user_has_no_permissions_to_update_modifier),
                    new Callback<DBEmployee>() {
                        @Override
                        public void onSuccess(DBEmployee value) {
                            mIsEditMode = true;
                            // Reloads before updating the tab state, because loadSections and
                            // loadItems include disabled entries only in edit mode or when the
                            // setting asks for it.
                            invalidateView();
                            updateEditModeState(getSections().get(getSelectedSectionPosition()));
                        }
                    },
                    mFragmentManager);
        }
    }

    /**
     * Leaves edit mode without calling onSave, so pending changes are not saved; does nothing when
     * not editing.
     */
    @Override
    protected void cancelEditMode() {
        if (!mIsEditMode) {
            return;
        }
        mIsEditMode = false;
        Intent intent = new Intent(MODIFIERS_DID_UPDATE);
        intent.putExtra(SHOULD_SELECT_DEFAULT_MODIFIERS_KEY, true);
        BroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public DBProductService getProductService() {
        return mProductService;
    }

    @Override
    public void setProductService(DBProductService productService) {
        mProductService = productService;
        invalidateView();
    }

    @Override
    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    /**
     * Only reveals the button; its label (Save or out of stock) is set in invalidateView.
     */
    public void enableModifiersEditMode() {
        mEditTextView.setVisibility(VISIBLE);
    }

    /**
     * Rebuilds full modifier records from stored ids. Sets not among the current sections and ids
     * not found in the database are dropped. Quantity and option value are copied, and the price
     * is replaced only when the stored one is non-null. A set whose items were all dropped still
     * gets an empty list, and null clears the value.
     */
    @Override
    public void setModifiersValue(Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> productModifiers) {
        if (productModifiers == null) {
            setValue(null);
            return;
        }
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> result = new LinkedHashMap<>();
        for(Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> entry : productModifiers.entrySet()) {
            if (mSectionsData.indexOf(entry.getKey()) == -1) {
                // this section is invalid
                continue;
            }
            List<DBMenuModifier.ModifierItem> items = entry.getValue();
            List<DBMenuModifier> modifiers = new ArrayList<>();
            for (DBMenuModifier.ModifierItem item: items) {
                DBMenuModifier modifier = DBMenuModifier.findById(DBMenuModifier.class, item.id);
                if (modifier == null) {
                    // this item is invalid
                    continue;
                }
                modifier.quantity = item.quantity;
                modifier.modifierOptionValue = item.modifierOptionValue;
                if (item.price != null) {
                    modifier.price = item.price;
                }

                modifiers.add(modifier);
            }
            result.put(entry.getKey(), modifiers);
        }

        // The listener is detached while the value is restored so that restoring does not notify
        // it, then reattached.
        TabSectionsFormItem.ItemsAdapter.ItemSelectionChangeListener currentListener = getItemSelectionChangeListener();
        setItemSelectionChangeListener(null);
        setValue(result);
        setItemSelectionChangeListener(currentListener);
    }

    @Override
    public void invalidateView() {
        if (mProductService == null) {
            return;
        }

        super.invalidateView();

        mEditTextView.setText(mIsEditMode ? LocalizationManager.getString(R.string.save) : LocalizationManager.getString(R.string.out_of_stock));
    }

    @Override
    protected List<DBMenuModifierSet.ModifierSetItem> loadSections() {
        // Disabled sets are included in edit mode or when the always-display-disabled setting is
        // on.
        return DBMenuModifierSet.getModifierSetItems(mProductService, mIsEditMode || Settings.isAlwaysDisplayDisabledItems());
    }

    /**
     * Each modifier is matched to its set by modifierSetId and reset to quantity 1, and it takes
     * the set's type. A modifier without its own option inherits the set's option; one whose own
     * option id resolves takes that option's name and values; one whose id does not resolve has
     * the id cleared. Modifiers with no matching set are left unchanged.
     */
    @Override
    protected List<DBMenuModifier> loadItems() {
        List<DBMenuModifier> result = DBMenuModifier.getMenuModifiers(mProductService, mSectionsData, mIsEditMode || Settings.isAlwaysDisplayDisabledItems());

        // All options are loaded once, outside the loop, and looked up in memory for each
        // modifier.
        final List<DBMenuModifierOption> modifierOptions = DBMenuModifierOption.getAll();

        for (final DBMenuModifier modifier : result) {
            DBMenuModifierSet.ModifierSetItem modifierSetItem = ListHelper.firstOrDefault(mSectionsData, new ListHelper.ItemDelegate<DBMenuModifierSet.ModifierSetItem, Boolean>() {
                @Override
                public Boolean getItem(DBMenuModifierSet.ModifierSetItem item) {
                    return item.id.equals(modifier.modifierSetId);
                }
            });
            if (modifierSetItem == null) {
                //the modifier has no matching section, leave it unchanged
                continue;
            }

            modifier.quantity = 1;
            modifier.modifierSetType = modifierSetItem.modifierSetType;
            if (modifier.modifierOptionId == null) {
                modifier.modifierOptionId = modifierSetItem.modifierOptionId;
                modifier.modifierOptionName = modifierSetItem.modifierOptionName;
                modifier.modifierOptionValues = modifierSetItem.modifierOptionValues;
            } else {
                DBMenuModifierOption modifierOption = ListHelper.firstOrDefault(modifierOptions, new ListHelper.ItemDelegate<DBMenuModifierOption, Boolean>() {
                    @Override
                    public Boolean getItem(DBMenuModifierOption item) {
                        return item.serverId.equals(modifier.modifierOptionId);
                    }
                });
                if (modifierOption != null) {
                    modifier.modifierOptionName = modifierOption.name;
                    modifier.modifierOptionValues = modifierOption.options;
                } else {
                    //The referred modifier option is invalid, it is treated as option-less
                    modifier.modifierOptionId = null;
                }
            }
            // Any previously chosen option value is cleared on load; setModifiersValue copies a
            // stored one back.
            modifier.modifierOptionValue = null;
        }

        return result;
    }

    @Override
    protected ItemsAdapter createItemsAdapter() {
        MenuProductModifiersAdapter adapter = new MenuProductModifiersAdapter(getContext(), mItems, mFragmentManager);
        adapter.setUniformCardHeight(mUniformCardHeight);
        return adapter;
    }

    @Override
    public void setUniformCardHeight(boolean uniformCardHeight) {
        mUniformCardHeight = uniformCardHeight;
        // Applied immediately; the width comes from getModifierColumnWidth below.
        applyModifierColumnWidth();
    }

    @Override
    protected int getModifierColumnWidth() {
        if (!mUniformCardHeight) {
            return super.getModifierColumnWidth();
        }
        return getContext().getResources().getDimensionPixelSize(R.dimen.self_ordering_modifier_column_w);
    }

    /**
     * The size is the sum of quantities, not the number of entries: modifiers with quantities 2
     * and 1 give 3. A null selection gives 0.
     */
    @Override
    protected int getSelectionSize(Set<DBMenuModifier> selection) {
        List<DBMenuModifier> selectedItems = new ArrayList<>();
        if (selection != null) {
            selectedItems.addAll(selection);
        }
        return ListHelper.sumInt(selectedItems, new ListHelper.ItemDelegate<DBMenuModifier, Integer>() {
            @Override
            public Integer getItem(DBMenuModifier item) {
                return item.quantity;
            }
        });
    }

    /**
     * Walks the sets in section order and returns the first non-optional set whose quantity total
     * is out of range, or null if every set passes.
     */
    @Override
    public DBMenuModifierSet.ModifierSetItem getFirstInvalidSection() {
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> selections = getValue();

        for (DBMenuModifierSet.ModifierSetItem section : mSectionsData) {

            List<DBMenuModifier> items = selections.get(section);

            int selectionSize = (items == null) ? 0 : ListHelper.sumInt(items, new ListHelper.ItemDelegate<DBMenuModifier, Integer>() {
                @Override
                public Integer getItem(DBMenuModifier item) {
                    return item.quantity;
                }
            });

            // Sets optional for the current order type are never reported; with no order, a null
            // order type is passed.
            if (section.isOptionalForOrderType(getOrderType())) {
                continue;
            }

            // The minimum is capped at the number of modifiers in the set, so a minimum of 3 with
            // only 2 modifiers requires 2. A missing count is treated as 0, which makes the
            // requirement 0.
            int requiredModifiers = Math.min(
                    section.getMinRequiredModifiers(),
                    (section.modifiersCount != null) ? section.modifiersCount : 0
            );

            boolean minSelected = selectionSize >= requiredModifiers;
            boolean maxSelected = true;
            // A maximum of 0 or less means no upper limit; with a maximum of 2, a quantity total
            // of 3 fails.
            if (section.geMaxAllowedModifiers() > 0) {
                maxSelected = selectionSize <= section.geMaxAllowedModifiers();
            }

            if (minSelected && maxSelected) {
                continue;
            }
            return section;
        }
        return null;
    }

    private DBOrderType getOrderType() {
        return (mOrder == null) ? null : mOrder.getOrderType();
    }

    /**
     * After the value is applied, the first required set's tab is selected, if there is one.
     */
    @Override
    public void setValue(Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> value) {
        super.setValue(value);

        for (DBMenuModifierSet.ModifierSetItem section : mSectionsData) {
            if (section.isRequired()) {
                selectSection(section);
                break;
            }
        }
    }

    /**
     * Selects the tab whose tagged section data equals the given set; null or no match leaves the
     * selected tab unchanged.
     */
    public void selectSection(DBMenuModifierSet.ModifierSetItem section) {
        if (section == null) {
            return;
        }
        for (int i = 0; i < mSectionsTabLayout.getTabCount(); i++) {
            TabLayout.Tab currentTab = mSectionsTabLayout.getTabAt(i);
            Section<DBMenuModifierSet.ModifierSetItem> tabSection = (Section<DBMenuModifierSet.ModifierSetItem>) currentTab.getTag();
            if (tabSection != null && tabSection.getSectionData().equals(section)) {
                currentTab.select();
                break;
            }
        }
    }

    @Override
    protected Section<DBMenuModifierSet.ModifierSetItem> sectionFromSectionsData(DBMenuModifierSet.ModifierSetItem sectionsDataElement) {
        if (sectionsDataElement == null) {
            return null;
        }

        String optionText = sectionsDataElement.getDisplayName(null);

        //noinspection unchecked
        return new Section<>(
                sectionsDataElement.id,
                sectionsDataElement.isRequired(),
                sectionsDataElement.isMultiSelectAllowed(),
                optionText,
                sectionsDataElement);
    }

    /**
     * Shows the set's details in the error text, passing whether the set is required for the
     * current order type. Skipped when the tab has no section tag or there is no error view.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);

        Section section = (Section) tab.getTag();
        if (section == null || mErrorTextView == null) {
            return ;
        }

        DBMenuModifierSet.ModifierSetItem modifierSet = (DBMenuModifierSet.ModifierSetItem) section.getSectionData();
        String details = modifierSet.getDetails(!modifierSet.isOptionalForOrderType(getOrderType()));
        mErrorTextView.setText(details);
    }
}
