/*
 * Edits a single order item: modelToForm copies the item's quantity, price, modifiers, discounts,
 * salesperson, notes and meal sides into the form and decides which tabs and sections are visible,
 * and formToModel writes the edited values back onto the item and the order. If the item was
 * already sent to the kitchen, formToModel compares it with a snapshot taken before the edit and
 * hands changed items to the listener to be duplicated and voided. Meal-menu side picks are
 * tracked by MealMenuSelectionManager through MealSideItem cards, and a side that has modifiers is
 * edited in a nested instance of this fragment pushed on the navigation stack. setOrderItem
 * records the original modifiers and notes, which resetToInitialState and formToModel later
 * restore from. The mIsItemInitialized flag keeps value-change handling off while the form is
 * being filled or read back.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.Menu.DBMealMenu;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Listeners.SimpleTabSelectedListener;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.DiscountFormItem;
import com.velmeren.UI.Shared.Forms.Specific.Meal.MealMenuSelectionManager;
import com.velmeren.UI.Shared.Forms.Specific.Meal.MealSideItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.MenuProductModifiersTabSectionsFormItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.TabSectionsFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.Specific.RelatedProductsItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.UI.Shared.Forms.Validation.StringLengthValidator;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product attributes fragment with modifier editing and meal menu (side) group support.
 */
public class AttributesWithModifiersFragment extends RestaurantAttributesFragment implements TabSectionsFormItem.ItemsAdapter.ItemSelectionChangeListener, MealSideItem.Listener {

    /**
     * Side selections for meal-menu groups. It is cleared in setOrderItem, restored from the order
     * in modelToForm, and its cache is stored onto the meal item in formToModel before side
     * changes are computed.
     */
    private final MealMenuSelectionManager mMealSelectionManager = new MealMenuSelectionManager();
    /**
     * Cards filled by MealSideItem.populateGroupCards in modelToForm. validateMealGroups walks
     * them in list order and reports the first one that is not satisfied.
     */
    private final List<MealSideItem> mMealSideItems = new ArrayList<>();

    private TextView mModifiersTitle;
    private TextView mRelatedProductsDescriptionTextView;
    private MenuProductModifiersTabSectionsFormItem mModifiersItem;
    private Button mDeleteButton;
    private Button mVoidButton;
    private Button mDiscountButton;
    private Button mDuplicateButton;
    private Button mMoreOptionsButton;
    private TextInputFormItem mNotesItem;
    private TabLayout mModifiersTabLayout;
    private ViewGroup mRelatedProductsContainer;
    private RelatedProductsItem mRelatedProductsItem;
    private OptionFormItem mSalespersonItem;
    private View mMealMenusHolder;
    private ViewGroup mMealMenusContainer;
    /**
     * Taxable switch handed over by the options popup, kept so the latest switch value can be read
     * back after the popup reports a change.
     */
    SwitchFormItem mTaxableItem;
    private DiscountFormItem mDiscountFormItem;

    /**
     * Last tab the user selected (0 is modifiers, 1 is related products or meal menus). It is
     * reset to 0 when a new item is set and re-applied by modelToForm when tabs are shown.
     */
    private int mSelectedTabPosition;
    /**
     * True only when the product is a meal with at least one meal menu and the inflated layout has
     * a meal menus container. It decides whether tab 1 shows meal cards or related products, and
     * which save and validation path runs.
     */
    private boolean mHasMenuLevelMeal;
    /**
     * The next three flags mirror the options popup. They are seeded from the order item in
     * modelToForm, changed by popup callbacks and written back to the item in formToModel.
     */
    private boolean mSendToKitchen = false;
    private boolean mDisableAutoDiscounts = false;
    private boolean mDisableTaxes = false;
    /**
     * Stays false while modelToForm or formToModel runs, so value changes fired by form items
     * being filled or read are not passed to the superclass handler. An early return in
     * modelToForm leaves it false.
     */
    private boolean mIsItemInitialized = false;

    /**
     * Modifiers as they were when the item was set or last saved. resetToInitialState puts them
     * back, and formToModel restores them before cloning an item already sent to the kitchen.
     */
    private Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> mOriginalModifiersValue;
    private String mOriginalNotes;

    @Override
    protected DiscountFormItem getDiscountItem() {
        return mDiscountFormItem;
    }

    @Override
    protected OptionFormItem getSalespersonItem() {
        return mSalespersonItem;
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        // Registers or unregisters the modifiers-update receiver together with the superclass
        // broadcasts, so both are always paired.
        BroadcastManager.observeBroadcast(observe, "MODIFIERS_DID_UPDATE", mModifiersDidUpdateReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout depends on the item's suitable modifier layout mode. The meal-menu holder is
        // null-checked throughout, so the code works with a layout that lacks it.
        int layoutId = DBMenuModifier.getSuitableLayoutMode(getOrderItem()) == DBMenuModifier.LayoutMode.Embedded
                ? R.layout.fragment_attributes_embedded : R.layout.fragment_attributes_popup;

        View view = inflater.inflate(layoutId, container, false);

        mQuantityFormItem = (QuantityFormItem) view.findViewById(R.id.product_quantity);
        mPriceFormItem = (PriceFormItem) view.findViewById(R.id.product_price);
        mCashPriceFormItem = (PriceFormItem) view.findViewById(R.id.product_price_cash);
        mDiscountFormItem = (DiscountFormItem) view.findViewById(R.id.discount_item);
        mDiscountButton = (Button) view.findViewById(R.id.discount_button);
        mDuplicateButton = (Button) view.findViewById(R.id.duplicate_button);
        mSalespersonItem = (OptionFormItem) view.findViewById(R.id.salesperson_item);
        mNotesItem = (TextInputFormItem) view.findViewById(R.id.notes_form_item);
        mModifiersItem = (MenuProductModifiersTabSectionsFormItem) view.findViewById(R.id.product_modifiers_item);
        mModifiersTitle = (TextView) view.findViewById(R.id.modifiers_title_text_view);

        mModifiersTabLayout = (TabLayout) view.findViewById(R.id.modifiers_tab_layout);
        mRelatedProductsContainer = (ViewGroup) view.findViewById(R.id.related_products_container);
        mRelatedProductsDescriptionTextView = (TextView) view.findViewById(R.id.related_products_description_text_view);
        mRelatedProductsItem = (RelatedProductsItem) view.findViewById(R.id.related_products_item);
        mMealMenusHolder = view.findViewById(R.id.meal_menus_holder);
        mMealMenusContainer = (ViewGroup) view.findViewById(R.id.meal_menus_container);

        mDeleteButton = (Button) view.findViewById(R.id.delete_button);
        mVoidButton = (Button) view.findViewById(R.id.void_button);
        mMoreOptionsButton = (Button) view.findViewById(R.id.options_button);

        // Form items get the child fragment manager to show their own popups inside this fragment.
        mDiscountFormItem.setFragmentManager(getChildFragmentManager());

        mDiscountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDiscountFormItem.showDiscountPopup(getOrder(), getOrderItem());
            }
        });

        mDuplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onDuplicateButtonClicked(null);
                }
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListener() != null) {
                    getListener().onDeleteButtonClicked(null);
                }
            }
        });

        mVoidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListener() != null) {
                    getListener().onVoidButtonClicked(null);
                }
            }
        });

        mPriceFormItem.setFragmentManager(getChildFragmentManager());
        mCashPriceFormItem.setFragmentManager(getChildFragmentManager());
        mQuantityFormItem.setFragmentManager(getChildFragmentManager());
        setupCashPriceItemVisibility();

        // A zero quantity fails validation, and notes are bounded to at most 200 characters.
        mQuantityFormItem.addValidator(new NonZeroValidator());
        mNotesItem.addValidator(new StringLengthValidator(false, 0, 200));

        mModifiersItem.setFragmentManager(getChildFragmentManager());
        mModifiersItem.enableModifiersEditMode();

        // Stores the chosen position so modelToForm can restore it after a reload. Tab 1 shows
        // either related products or meal menus, depending on mHasMenuLevelMeal, never both.
        mModifiersTabLayout.addOnTabSelectedListener(new SimpleTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mSelectedTabPosition = tab.getPosition();

                switch (tab.getPosition()) {
                    case 0: // modifiers tab
                        mRelatedProductsContainer.setVisibility(View.GONE);
                        mRelatedProductsItem.setVisibility(View.GONE);
                        if (mMealMenusHolder != null) {
                            mMealMenusHolder.setVisibility(View.GONE);
                        }

                        mModifiersItem.setVisibility(View.VISIBLE);
                        break;
                    case 1: // related products or meal menus tab
                        mRelatedProductsContainer.setVisibility(mHasMenuLevelMeal ? View.GONE : View.VISIBLE);
                        mRelatedProductsItem.setVisibility(mHasMenuLevelMeal ? View.GONE : View.VISIBLE);
                        if (mMealMenusHolder != null) {
                            mMealMenusHolder.setVisibility(mHasMenuLevelMeal ? View.VISIBLE : View.GONE);
                        }

                        mModifiersItem.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // On phones the modifiers area gets a minimum height of 80% of the screen, for example
        // 1536 px on a 1920 px tall display.
        if (!ICDevice.isTablet()) {
            View modifiersLayout = view.findViewById(R.id.modifiers_layout);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            modifiersLayout.setMinimumHeight((int) (metrics.heightPixels * 0.8));
        }

        return view;
    }

    /**
     * Shows the product's short description in a dialog with a single close button. It does
     * nothing when there is no item or product. It is reached from the options popup's description
     * action.
     */
    public void showDescription() {
        DBOrderItem orderItem = getOrderItem();
        if (orderItem == null) {
            return;
        }

        DBProductService productService = orderItem.getProductService();
        if (productService == null) {
            return;
        }

        new CustomDialogBuilder(getActivity())
                .setTitle(R.string.description)
                .setMessage(productService.productShortDescription)
                .setNeutralButton(R.string.app_general_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // modelToForm runs after the superclass sets up the view, because it returns early while
        // getView() is null.
        super.onViewCreated(view, savedInstanceState);

        modelToForm();
        // The quantity listener is attached only after the form has been filled from the item.
        mQuantityFormItem.setListener(getForm());
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        // Drops changes that arrive while the form is being filled or read back.
        if (!mIsItemInitialized) {
            return;
        }

        super.onFormItemValueChanged(formItem, value);
    }

    @Override
    public void setOrderItem(DBOrderItem orderItem) {
        // Snapshots the incoming item's modifiers and notes, and clears meal picks and the
        // remembered tab before the superclass stores the item, so a new item starts on the
        // modifiers tab.
        mOriginalModifiersValue = (orderItem != null) ? orderItem.getMenuModifiersItems() : null;
        mOriginalNotes = (orderItem != null) ? orderItem.getNotes() : null;

        mMealSelectionManager.reset();
        mSelectedTabPosition = 0;

        super.setOrderItem(orderItem);
    }

    @Override
    public void resetToInitialState() {
        // Modifiers and notes are written directly onto the item (for example before a side editor
        // is pushed), so they are put back from the snapshot here in addition to the superclass
        // reset.
        super.resetToInitialState();

        DBOrderItem orderItem = getOrderItem();
        if (orderItem != null) {
            orderItem.setMenuModifiersItems(mOriginalModifiersValue);
            orderItem.setNotes(mOriginalNotes);
        }
    }

    @Override
    protected void modelToForm() {
        // Flags are cleared first so that any early return leaves the form treated as
        // uninitialized and without menu-level meals.
        mIsItemInitialized = false;
        mHasMenuLevelMeal = false;

        DBCompany company = DBCompany.currentCompany();
        DBOrder order = getOrder();
        DBOrderItem orderItem = getOrderItem();
        DBProductService productService = orderItem != null ? orderItem.getProductService() : null;

        if (getView() == null || company == null || order == null || orderItem == null || productService == null) {
            return;
        }

        // Only products flagged as meals are queried for meal menus. Any other product gets an
        // empty list, which keeps mHasMenuLevelMeal false.
        List<DBMealMenu> mealMenus = productService.isMeal
                ? DBMealMenu.getMealMenuesForProduct(productService)
                : new ArrayList<>();
        mHasMenuLevelMeal = !mealMenus.isEmpty() && mMealMenusContainer != null;

        mItemsToAdd.clear();
        mQuantityFormItem.invalidateSettings();
        mPriceFormItem.invalidateSettings();
        mPriceFormItem.setValue(orderItem.getPrice());
        mCashPriceFormItem.setValue(orderItem.getPriceExcludingServiceFee());
        mPriceFormItem.setShouldValidateAccessPermissions(!productService.priceCanBeFree);
        mQuantityFormItem.setValue(orderItem.quantity, orderItem.getTareWeight(), orderItem.getUnits());

        // With a predefined subtotal, the quantity and price items are linked to each other
        // through weak references, based on that subtotal.
        if (orderItem.predefinedSubtotal != null) {
            mQuantityFormItem.setPriceFormItem(new WeakReference<>(mPriceFormItem), orderItem.predefinedSubtotal);
            mPriceFormItem.setQuantityFormItem(new WeakReference<>(mQuantityFormItem), orderItem.predefinedSubtotal);
        }

        mModifiersItem.setOrder(order);
        mModifiersItem.setProductService(productService);
        mModifiersItem.setModifiersValue(orderItem.getMenuModifiersItems());
        mDiscountFormItem.setValue(orderItem.getAppliedDiscounts());

        getNavigationItem().setTitle(orderItem.name);

        // An item already sent to the kitchen disables the form. A side is an item in a meal group
        // that is not itself the meal.
        boolean disableForm = orderItem.isSentToKitchen();
        boolean isSide = !orderItem.isMeal && orderItem.mealGroupNumber != null;

        // Quantity is hidden for sides and menu-level meals. Price is hidden for sides. Duplicate
        // is hidden for sides and for measurement units.
        mQuantityFormItem.setVisibility((isSide || mHasMenuLevelMeal) ? View.GONE : View.VISIBLE);
        setupQuantityItemSplitModeIfAvailable();

        mPriceFormItem.setVisibility(isSide ? View.GONE : View.VISIBLE);
        mDuplicateButton.setVisibility((isSide || orderItem.getUnits().isMeasurement()) ? View.GONE : View.VISIBLE);

        // A new popup is built on every click from the current flag fields, so it always shows the
        // latest unsaved choices.
        final DBTaxCategory taxCategory = orderItem.getOriginalTaxCategory(order.orderTypeId);
        final DBProductService finalProductService = productService;
        mMoreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AttributesOptionsPopup attributesOptionsPopup = new AttributesOptionsPopup(getActivity(), finalProductService, mQuantityFormItem.getValue(),
                        taxCategory, mSendToKitchen, mDisableAutoDiscounts, mDisableTaxes);
                attributesOptionsPopup.setEventListener(new AttributesOptionsPopup.EventListener() {
                    @Override
                    public void onSendToKitchenChange(boolean sendToKitchen) {
                        mSendToKitchen = sendToKitchen;
                    }

                    @Override
                    public void onDisableAutoDiscountsChange(boolean disableAutoDiscounts) {
                        mDisableAutoDiscounts = disableAutoDiscounts;
                    }

                    // Passes the new taxable value through the form change handler, then derives
                    // mDisableTaxes from the switch itself (switch on means taxes enabled).
                    @Override
                    public void onTaxableStateChange(boolean disableTaxes, SwitchFormItem taxableItem) {
                        mTaxableItem = taxableItem;
                        onFormItemValueChanged(taxableItem, !disableTaxes);
                        mDisableTaxes = !taxableItem.getValue();
                    }

                    @Override
                    public void onShowDescriptions() {
                        showDescription();
                        attributesOptionsPopup.dismiss();
                    }
                });
                attributesOptionsPopup.showAsDropDown(mMoreOptionsButton);
            }
        });

        // Sides never show delete. Items already sent to the kitchen show void instead of delete.
        mDeleteButton.setVisibility((isSide || disableForm) ? View.GONE : View.VISIBLE);
        mVoidButton.setVisibility(disableForm ? View.VISIBLE : View.GONE);

        int titleResId = productService.isService ? R.string.service_provider : R.string.salesperson;

        reloadEmployeeRelatedData();

        // A default salesperson takes precedence over the stored one. When a default is present,
        // the salesperson field is hidden, so it cannot be changed here.
        DBEmployee salesPerson = orderItem.getDefaultSalesPerson() != null
                ? orderItem.getDefaultSalesPerson()
                : orderItem.getSalesPerson();

        mSalespersonItem.setValue(salesPerson);
        setOriginalSalesPerson(salesPerson);
        mSalespersonItem.setTitle(LocalizationManager.getString(titleResId));
        mSalespersonItem.setHidden(orderItem.getDefaultSalesPerson() != null);

        mNotesItem.setValue(orderItem.getNotes());

        // Menu-level meals get group cards built from the restored selections. Other meal products
        // use the related-products form instead.
        if (mHasMenuLevelMeal) {
            mMealSelectionManager.restoreFromOrder(order, orderItem);
            MealSideItem.populateGroupCards(getActivity(), mMealMenusContainer, mealMenus,
                    mMealSelectionManager, this, mMealSideItems);
        } else if (productService.isMeal) {
            mealProductsToForm(mRelatedProductsDescriptionTextView, mRelatedProductsItem);
        }

        // Visibility rules: modifiers and related products or meals together show tabs; modifiers
        // alone show the title; related products or meals alone show the related container, or the
        // meal holder for menu-level meals; with neither, all of these stay hidden.
        boolean hasRelatedProductsOrMeals = mHasMenuLevelMeal || (productService.isMeal &&
                DBMenuProduct.getRelatedProducts(productService.serverId).size() > 0);

        boolean hasModifiers = DBMenuModifierSet.getModifierSetItems(productService).size() > 0;
        boolean showTabs = hasRelatedProductsOrMeals && hasModifiers;
        boolean showModifiersTitle = hasModifiers && !hasRelatedProductsOrMeals;
        boolean showRelatedProducts = !hasModifiers && hasRelatedProductsOrMeals;

        mModifiersTabLayout.setVisibility(showTabs ? View.VISIBLE : View.GONE);
        mModifiersTitle.setVisibility(showModifiersTitle ? View.VISIBLE : View.GONE);
        mModifiersItem.setVisibility(hasModifiers ? View.VISIBLE : View.GONE);
        mRelatedProductsContainer.setVisibility((showRelatedProducts && !mHasMenuLevelMeal) ? View.VISIBLE : View.GONE);
        mRelatedProductsItem.setVisibility((showRelatedProducts && !mHasMenuLevelMeal) ? View.VISIBLE : View.GONE);

        if (mMealMenusHolder != null) {
            mMealMenusHolder.setVisibility((showRelatedProducts && mHasMenuLevelMeal) ? View.VISIBLE : View.GONE);
        }

        // Re-selects the remembered tab only when the layout shows a different one. The tab
        // listener then reapplies that tab's visibility.
        if (showTabs && mModifiersTabLayout.getSelectedTabPosition() != mSelectedTabPosition) {
            selectTab(mSelectedTabPosition);
        }

        // The options flags are reloaded from the item, so popup choices that were never saved are
        // discarded on reload.
        mSendToKitchen = orderItem.shouldBeSentToKitchen();
        mDisableAutoDiscounts = orderItem.isDisableAutomatedDiscounts();
        mDisableTaxes = orderItem.isDisableTaxes();

        mDiscountFormItem.setDiscountPopupTitle(LocalizationManager.getString(R.string.apply_discount_to, productService.name));

        mModifiersItem.setItemSelectionChangeListener(this);
        // Set last, so change events during loading are ignored and only later user edits are
        // handled.
        mIsItemInitialized = true;
    }

    @Override
    public void onItemSelectionChange() {
        if (getListener() == null) {
            return;
        }

        DBMenuModifierSet.ModifierSetItem currentSection = mModifiersItem.getSections().get(mModifiersItem.getSelectedSectionPosition());
        List<DBMenuModifier> modifiers = mModifiersItem.getValue().get(currentSection);

        int maxAllowedModifiers = Math.min(currentSection.geMaxAllowedModifiers(), currentSection.modifiersCount.intValue());

        boolean autoSaveItem = Settings.getBool("AUTO_SAVE_ITEM_CHANGES") && getOrder() != null && !getOrder().isRefund();
        boolean allModifiersPicked = modifiers != null && modifiers.size() == maxAllowedModifiers;

        if (autoSaveItem || (currentSection.isRequired() && allModifiersPicked)) {
            DBMenuModifierSet.ModifierSetItem nextSection = mModifiersItem.getFirstInvalidSection();

            if (nextSection == null) {
                boolean closeAttributes = Settings.getBool("AUTO_CLOSE_MODIFIERS");

                if ((autoSaveItem || closeAttributes) && getListener() != null && validateItemValues(false)) {
                    getListener().onSaveButtonClicked(null, closeAttributes);
                }
            } else {
                mModifiersItem.selectSection(nextSection);
            }
        }
    }

    /**
     * Converts each section's picked DBMenuModifier list into ModifierItem entries and stores them
     * on the item. The LinkedHashMap keeps the section order returned by the modifiers item.
     */
    private void persistModifierSelections(DBOrderItem orderItem) {
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> value = mModifiersItem.getValue();
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> menuModifierItems = new LinkedHashMap<>();

        for (Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> entry : value.entrySet()) {
            List<DBMenuModifier.ModifierItem> modifierItems = new ArrayList<>();

            for (DBMenuModifier modifier : entry.getValue()) {
                modifierItems.add(modifier.toModifierItem());
            }

            menuModifierItems.put(entry.getKey(), modifierItems);
        }

        orderItem.setMenuModifiersItems(menuModifierItems);
    }

    @Override
    public DBOrderItem formToModel() throws Exception {
        // Handling of value changes stays off while the form is read back into the model.
        mIsItemInitialized = false;

        DBCompany company = DBCompany.currentCompany();
        DBOrder order = getOrder();
        DBOrderItem orderItem = getOrderItem();
        DBProductService productService = orderItem != null ? orderItem.getProductService() : null;

        // Throws instead of returning, so callers such as the side editor's done button can report
        // the failure.
        if (company == null || order == null || orderItem == null || productService == null) {
            throw new Exception("Invalid order item state.");
        }

        DBOrderItem savedOrderItem = null;
        // For an item already in the kitchen, the snapshot modifiers and notes are put back before
        // cloning. The clone therefore reflects what the kitchen received, even if edits were
        // already written onto the item.
        if (orderItem.isSentToKitchen()) {
            orderItem.setMenuModifiersItems(mOriginalModifiersValue);
            orderItem.setNotes(mOriginalNotes);

            savedOrderItem = orderItem.clone(false);
        }

        orderItem.setTareWeight(mQuantityFormItem.getTareWeight());

        // Manual weight entry adds the manual-weight receipt text, but only when no receipt text
        // is set yet.
        if (orderItem.getCustomAttributes().receiptText == null && mQuantityFormItem.isManualEntry()) {
            orderItem.getCustomAttributes().receiptText = LocalizationManager.getString(R.string.receipt_manual_weight);
        }

        // Tare weight is set before quantity because the quantity value is computed from it.
        orderItem.setPrice(mPriceFormItem.getValue(), true);
        orderItem.quantity = mQuantityFormItem.getValue(orderItem.getTareWeight());

        persistModifierSelections(orderItem);

        // Item-level discounts are replaced only when they were changed in the form, leaving
        // existing discounts untouched otherwise.
        if (mDiscountFormItem.isDiscountsChanged()) {
            orderItem.setItemLevelDiscountsToApply(mDiscountFormItem.getValue());
        }

        orderItem.setNotes(mNotesItem.getValue());
        orderItem.setShouldBeSentToKitchen(mSendToKitchen);
        // The snapshot moves to the just-saved values, so a later reset restores to this save
        // rather than to the original item.
        mOriginalModifiersValue = orderItem.getMenuModifiersItems();
        mOriginalNotes = orderItem.getNotes();
        orderItem.setDisableAutomatedDiscounts(mDisableAutoDiscounts);
        orderItem.setDisableTaxes(mDisableTaxes);
        orderItem.actionsRequired = false;
        orderItem.onItemChanged();

        // Related products chosen for a plain meal product are queued in mItemsToAdd rather than
        // added to the order here.
        if (!mHasMenuLevelMeal && productService.isMeal) {
            mItemsToAdd.addAll(formToMealProducts(mRelatedProductsItem));
        }

        // Kitchen descriptions are compared. If modifiers or quantity differ from what was sent
        // and a listener exists, the listener duplicates the item and voids the original, and null
        // is returned instead of the item. Without a listener, the save continues normally.
        if (savedOrderItem != null) {
            String savedModifiers = savedOrderItem.getMenuModifiersDescription(ReceiptSettings.kitchenPrintSettings());
            String currentModifiers = orderItem.getMenuModifiersDescription(ReceiptSettings.kitchenPrintSettings());
            if ((!savedModifiers.equals(currentModifiers) || savedOrderItem.quantity != orderItem.quantity) && getListener() != null) {
                getListener().onDuplicateAndVoidOriginal(null, orderItem, savedOrderItem);
                LogManager.log("Item auto-voided and replaced: %s", orderItem);
                return null;
            }
        }

        // For menu-level meals the selection cache is stored on the item, then the computed
        // changes are applied. Removed sides leave the order directly, while new sides inherit the
        // meal's group and customer fields and are queued in mItemsToAdd.
        if (mHasMenuLevelMeal) {
            orderItem.setSelectedMealItemsCache(mMealSelectionManager.getSelectionsCache());

            MealMenuSelectionManager.SideChanges changes = MealMenuSelectionManager.computeChanges(order, orderItem);

            for (DBOrderItem child : changes.toRemove) {
                order.removeItem(child, false);
            }

            for (DBOrderItem child : changes.toAdd) {
                child.mealGroupNumber = orderItem.mealGroupNumber;
                child.customerGroupNumber = orderItem.customerGroupNumber;
                child.customerId = orderItem.customerId;
                child.customerMobileId = orderItem.customerMobileId;
                child.onItemChanged();
                mItemsToAdd.add(child);
            }
        }

        mIsItemInitialized = true;

        // The order is told it changed only after every item and side update above.
        order.onOrderChanged();

        return orderItem;
    }

    @Override
    public boolean validateItemValues(boolean highlightErrors) {
        // The modifiers item counts as visible when tabs are shown, even if it is currently hidden
        // behind the other tab.
        boolean showTabs = mModifiersTabLayout.getVisibility() != View.GONE;
        boolean isModifiersItemVisible = (showTabs || !mModifiersItem.isHidden());

        if (isModifiersItemVisible) {
            DBMenuModifierSet.ModifierSetItem firstNotPickedItemSet = mModifiersItem.getFirstInvalidSection();

            if (firstNotPickedItemSet != null && !DBCompany.allowSaveItemsWithoutModifiers()) {
                if (highlightErrors) {
                    mModifiersItem.showSection(firstNotPickedItemSet);

                    if (showTabs) {
                        selectTab(0);
                    }

                    mModifiersItem.showFailedValidationState();
                }

                return false;
            }
        }

        if (showTabs && !mHasMenuLevelMeal && !mRelatedProductsItem.validateValue()) {
            if (highlightErrors) {
                selectTab(1);
            }

            return false;
        }

        if (mHasMenuLevelMeal && !validateMealGroups(highlightErrors, showTabs)) {
            return false;
        }

        return super.validateItemValues(highlightErrors);
    }

    /**
     * Returns false at the first unsatisfied meal card. When highlighting, it switches to tab 1 if
     * tabs exist and marks that card.
     */
    private boolean validateMealGroups(boolean highlightErrors, boolean showTabs) {
        for (MealSideItem item : mMealSideItems) {
            if (!item.isSatisfied()) {
                if (highlightErrors) {
                    if (showTabs) {
                        selectTab(1);
                    }

                    item.showFailedValidationState();
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Positions with no tab are ignored.
     */
    private void selectTab(int position) {
        TabLayout.Tab tab = mModifiersTabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void onOptionPicked(MealSideItem mealItem, DBMenuProduct.MenuProductItem option) {
        try {
            DBOrderItem sideItem = MealMenuSelectionManager.createSideItem(getOrder(), option);
            if (sideItem == null) {
                return;
            }

            List<DBMenuModifierSet.ModifierSetItem> modifierSets =
                    DBMenuModifierSet.getModifierSetItems(sideItem.getProductService());

            if (modifierSets.isEmpty()) {
                selectSide(mealItem, sideItem);
            } else {
                pushSideModifiersFragment(mealItem, sideItem, false);
            }
        } catch (Exception e) {
            ICAlertDialog.reportException(e);
        }
    }

    @Override
    public void onEditPicked(MealSideItem mealItem, DBOrderItem sideItem) {
        DBProductService sideProductService = sideItem.getProductService();
        boolean hasModifiers = sideProductService != null &&
                !DBMenuModifierSet.getModifierSetItems(sideProductService).isEmpty();

        if (!hasModifiers) {
            mealItem.deselect(sideItem);
            return;
        }

        pushSideModifiersFragment(mealItem, sideItem, true);
    }

    /**
     * Records the side in the selection manager and redraws its card.
     */
    private void selectSide(MealSideItem mealItem, DBOrderItem sideItem) {
        mMealSelectionManager.select(mealItem.mealMenu, sideItem);
        mealItem.invalidateView();
    }

    /**
     * Pushes a nested editor for a side. The side temporarily takes the parent's meal group
     * number, so the nested modelToForm treats it as a side and hides quantity, price, duplicate
     * and delete.
     */
    private void pushSideModifiersFragment(final MealSideItem mealItem,
                                          final DBOrderItem sideItem,
                                          final boolean editingExistingSide) {
        final NavigationFragment navFragment = getNavigationFragment();
        if (navFragment == null) {
            return;
        }

        // Kept so that cancelling on a new side can undo the temporary group number. An edited
        // existing side keeps the parent's number.
        final Integer originalMealGroupNumber = sideItem.mealGroupNumber;
        sideItem.mealGroupNumber = getOrderItem().mealGroupNumber;

        final AttributesWithModifiersFragment sideFragment = new AttributesWithModifiersFragment();
        // Setting the item before pushing captures the side's own snapshot for reset and save.
        sideFragment.setOrderItem(sideItem);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!editingExistingSide) {
                    sideItem.mealGroupNumber = originalMealGroupNumber;
                }
                navFragment.popFragmentAnimated(false);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done only proceeds when the side validates with highlighted errors and
                // formToModel succeeds. An existing side then recalculates its total, and a new
                // side is selected.
                if (!sideFragment.validateItemValues(true)) {
                    return;
                }

                try {
                    sideFragment.formToModel();
                } catch (Exception e) {
                    ICAlertDialog.reportException(e);
                    return;
                }

                if (editingExistingSide) {
                    sideItem.recalculateTotal(true);
                    mealItem.invalidateView();
                } else {
                    selectSide(mealItem, sideItem);
                }

                navFragment.popFragmentAnimated(false);
            }
        });

        sideFragment.getNavigationItem().setLeftButton(cancelButton);
        sideFragment.getNavigationItem().setRightButton(doneButton);

        // The parent's current modifiers and notes are written onto its item before leaving,
        // because modelToForm reloads the form from the item. resetToInitialState can still revert
        // them from the snapshot.
        persistModifierSelections(getOrderItem());
        mNotesItem.endEditing();
        getOrderItem().setNotes(mNotesItem.getValue());

        navFragment.pushFragmentAnimated(sideFragment, false);
    }

    @Override
    public void onSelectionChanged(MealSideItem mealItem) {
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    /**
     * Remembers the selected section object, redraws the modifiers, optionally reloads them from
     * the item when the broadcast asks for default modifiers, and then shows the same section
     * again.
     */
    private final BroadcastReceiver mModifiersDidUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean shouldSelectDefaultModifiers = intent.getBooleanExtra("SHOULD_SELECT_DEFAULT_MODIFIERS_KEY", false);

            int currentItemPosition = mModifiersItem.getSelectedSectionPosition();
            DBMenuModifierSet.ModifierSetItem currentModifierSet = mModifiersItem.getSections().get(currentItemPosition);

            mModifiersItem.invalidateView();

            if (shouldSelectDefaultModifiers) {
                mModifiersItem.setModifiersValue(getOrderItem().getMenuModifiersItems());
            }

            mModifiersItem.showSection(currentModifierSet);
        }
    };
}
