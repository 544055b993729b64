/*
 * Shows a searchable grid of discounts for the cashier to pick for an order, or to assign to
 * single order items. The data comes from the local database or, on the Thanx loyalty tab, from
 * reward discounts held in memory. Order-level picks live in mSelectedDiscounts and per-item picks
 * in mDiscountsForOrderItems; click handlers, popups and the plus/minus buttons change these
 * collections and then call invalidateView to redraw. A tab layout switches between plain
 * discounts and loyalty offers, which changes the query built by getCursorRequest and the
 * point-balance check in isDiscountAvailable. Callers set the order and discount level before the
 * view is created, and results go out through EventListener.
 */
package com.velmeren.UI.Modules.Register.Subpages.Discount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.SearchableCursorFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * When simple discounts are enabled and the Discounts tab is shown, the grid's last cell is an
 * extra "simple discount" entry added by DiscountsCursorAdapter, so tap and long-press handlers
 * test isLastItemPosition before they read the cursor.
 */
public class DiscountsFragment extends SearchableCursorFragment implements SearchLayout.SearchListener {
    /**
     * Holds the child views of one discount cell, looked up once; bindView stores it as the view's
     * tag so a recycled cell reuses the lookups.
     */
    private class DiscountVH {
        final View discountContaiverView;
        final TextView nameTextView;
        final TextView expDateTextView;
        final TextView pointCostTextView;
        final TextView amountTextView;
        final MaterialGlyphView itemLevelIconView;
        final TextView quantityTextView;
        final ViewGroup buttonsContainer;
        final MaterialGlyphView plusButton;
        final View minusButton;
        final View discountColorView;


        public DiscountVH(View container){
            this.discountContaiverView = container.findViewById(R.id.discount_container_view);
            this.nameTextView = container.findViewById(R.id.discountNameTextView);
            this.expDateTextView = container.findViewById(R.id.discountExpDateTextView);
            this.pointCostTextView = container.findViewById(R.id.discountCostTextView);
            this.amountTextView = container.findViewById(R.id.discountAmountTextView);
            this.itemLevelIconView = container.findViewById(R.id.itemLevelDiscountIcon);
            this.quantityTextView = container.findViewById(R.id.quantityTextView);
            this.buttonsContainer = container.findViewById(R.id.buttons_container);
            this.plusButton = container.findViewById(R.id.plusButton);
            this.minusButton = container.findViewById(R.id.minusButton);
            this.discountColorView = container.findViewById(R.id.discount_color_view);
        }
    }

    /**
     * Order-level selection, which may hold the same discount several times; each copy counts as
     * one unit, shown by the quantity label and changed by the plus and minus buttons.
     */
    private List<DBDiscount> mSelectedDiscounts = new ArrayList<>();
    /**
     * Discounts applied to each order item, filled by setOrder only for items that allow
     * discounts; the order item popup edits these lists in place or swaps in filtered ones.
     */
    private Map<DBOrderItem, List<DBDiscount>> mDiscountsForOrderItems = new HashMap<>();
    /**
     * Sum of the point costs of the selected discounts, refreshed at the start of invalidateView;
     * isDiscountAvailable subtracts it from the customer's balance, so it must be set before cells
     * are bound.
     */
    private Integer mTotalSelectedRewards;
    /**
     * Caches the parsed strip color for each discount; the data-change receiver replaces the whole
     * map so changed colors are parsed again.
     */
    private Map<DBDiscount, Integer> mDiscountColors = new HashMap<>();

    /**
     * AssignedToOrder turns on the tabs, long-press item assignment, item-level icons and the
     * marketing discount rules; any other level hides those and leaves marketing-only discounts
     * out of the query.
     */
    private DBOrderDiscount.AssignmentType mDiscountLevel;
    private boolean mDisableDiscountSelection;
    private String mDiscountsFilter;

    private boolean mAllowDiscountStacking;
    /**
     * Both flags start from the company setting when the fragment is built; onCreateView reads
     * stacking again, and invalidateView recomputes multi-select, which it turns off on the Thanx
     * loyalty tab.
     */
    private boolean mAllowGridMultiSelect = mAllowDiscountStacking = DBCompany.isDiscountStackingAllowed();
    private boolean mShowSimpleDiscount;
    /**
     * Taken from the order in onCreateView and null when there is no order; the Thanx checks, the
     * tab title and the point balance all read it.
     */
    private DBOrder.OrderCustomerInfo mOrderCustomerInfo;
    private String mNotificationText;

    private TabLayout mDiscountsTabLayout;
    private GridView mDiscountsGridView;
    private EditText mSearchEditText;
    private TextView mTopHintTextView;
    private TextView mNotificationTextView;
    private View mTabDivider;

    /**
     * Active tab; it starts as Discounts, so the point-based branches stay off until the loyalty
     * tab is picked.
     */
    private OffersType mOffersType = OffersType.Discounts;

    private DBOrder mOrder;
    private DBOrderItem mOrderItem;
    /**
     * Customer rewards turned into discounts; on the Thanx loyalty tab they are the grid's rows,
     * matched back by coupon code.
     */
    private List<DBDiscount> mRewardDiscounts = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so callers such as showSimpleDiscount can append to it
     * directly.
     */
    public List<DBDiscount> getDiscounts() {
        return mSelectedDiscounts;
    }

    public DBOrder.OrderCustomerInfo getOrderCustomerInfo() {
        return mOrderCustomerInfo;
    }

    public boolean isThanxUserValid() {
        return mOrderCustomerInfo != null && mOrderCustomerInfo.isThanxUserValid();
    }

    public boolean isThanxRewardSelected() {
        return mOrderCustomerInfo != null && mOrderCustomerInfo.isThanxRewardSelected();
    }

    public Map<DBOrderItem, List<DBDiscount>> getOrderItemsDiscounts() {
        return mDiscountsForOrderItems;
    }


    /**
     * Registered in observeBroadcasts for changes to the discount table; it only drops the color
     * cache so the next bind parses colors again.
     */
    private BroadcastReceiver mDiscountDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mDiscountColors = new HashMap<>();
        }
    };

    /**
     * Forwards to the listener only when one is attached; otherwise the change is kept locally and
     * not reported.
     */
    private void onDiscountsChanged(boolean anyChanges) {
        if (getListener() != null) {
            getListener().onDiscountsChanged(anyChanges);
        }
    }

    private void onSaveDiscounts() {
        if (getListener() != null) {
            getListener().onSaveDiscounts();
        }
    }

    /**
     * Replaces the selection with a copy of the given list, then redraws so the grid's check marks
     * match.
     */
    public void setSelectedDiscounts(List<DBDiscount> selectedDiscounts) {
        selectDiscounts(selectedDiscounts);

        invalidateView();
    }

    public DBOrder getOrder() {
        return mOrder;
    }
    /**
     * With a non-null order, entries are only added or replaced, so the map keeps items already in
     * it; only a null order clears the map. Items that do not allow discounts get no entry and so
     * never show as assigned.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;

        if (order == null) {
            mDiscountsForOrderItems.clear();
        } else {
            for (DBOrderItem orderItem : order.getItems()) {
                if (!orderItem.isDiscountAllowed()) {
                    continue;
                }
                mDiscountsForOrderItems.put(orderItem, orderItem.getAppliedDiscounts());
            }
        }

        invalidateView();
    }

    public void setOrderItem(DBOrderItem orderItem) {
        mOrderItem = orderItem;
    }

    /**
     * Turning selection off also clears mShowSimpleDiscount; turning it back on does not restore
     * that flag, which only onCreateView sets from the company.
     */
    public void setDisableDiscountSelection(boolean disableDiscountSelection) {
        mDisableDiscountSelection = disableDiscountSelection;
        mShowSimpleDiscount = mShowSimpleDiscount && !mDisableDiscountSelection;

        invalidateView();
    }

    public boolean isDiscountSelectionDisabled() {
        return mDisableDiscountSelection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DBCompany company = DBCompany.currentCompany();
        mShowSimpleDiscount = company != null && company.enableSimpleDiscount;
        mAllowDiscountStacking = DBCompany.isDiscountStackingAllowed();

        View rootView = inflater.inflate(R.layout.fragment_discount, container, false);
        mDiscountsTabLayout = rootView.findViewById(R.id.discountsTabLayout);
        mDiscountsGridView = rootView.findViewById(R.id.discountsGridView);
        mTabDivider = rootView.findViewById(R.id.divider);

        SearchLayout searchLayout = rootView.findViewById(R.id.searchLayout);
        mSearchEditText = rootView.findViewById(R.id.searchEditText);

        mTopHintTextView = rootView.findViewById(R.id.topHintTextView);
        mNotificationTextView = rootView.findViewById(R.id.notificationTextView);
        // Tap handler: in the Discounts tab the simple discount cell toggles; any other cell
        // toggles a real discount under the stacking and point-balance rules.
        mDiscountsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean isPointBasedDiscountState = isPointBasedDiscountState();

                if(!isPointBasedDiscountState && mShowSimpleDiscount && isLastItemPosition(i)) {
                    // If a system (simple) discount is already selected, the tap removes it; the
                    // handler returns right after the removal, so the loop never moves on over the
                    // changed list.
                    for (DBDiscount discount : mSelectedDiscounts) {
                        if (discount.isSystemDiscount()) {
                            mSelectedDiscounts.remove(discount);
                            onDiscountsChanged(true);
                            invalidateView();
                            return;
                        }
                    }
                    // With no simple discount selected yet, a manager permission check runs before
                    // the simple discount popup opens.
                    showSimpleDiscountIfPermissible(false);
                } else {
                    DBDiscount discount = getDiscountFromCursor(i);
                    boolean isAlreadySelected = mSelectedDiscounts.contains(discount);

                    // On the loyalty tab a discount the customer cannot afford is unchecked and
                    // ignored, unless it is already selected, so deselecting still works.
                    if (!isDiscountAvailable(discount) && !isAlreadySelected) {
                        mDiscountsGridView.setItemChecked(i, false);
                        return;
                    }

                    // Custom-amount subtotal discounts need an amount first; the popup's callback
                    // does the selection, so nothing is changed here.
                    if (!isPointBasedDiscountState && discount != null && discount.getAmountType() == DBDiscount.AmountType.Custom
                            && discount.getType() == DBDiscount.Type.Subtotal && !isAlreadySelected) {
                        showCustomAmountTypeDiscountPopup(discount);
                        return;
                    }

                    // Deselecting removes every copy from the end backwards, so a quantity raised
                    // with the plus button drops to zero in one tap.
                    if (isAlreadySelected) {
                        int position;
                        while ((position = mSelectedDiscounts.lastIndexOf(discount)) >= 0) {
                            mSelectedDiscounts.remove(position);
                        }
                    } else {
                        selectDiscount(discount);
                    }

                    onDiscountsChanged(true);
                    invalidateView();
                }
            }
        });

        // Long press works only at order level on the Discounts tab and opens the item assignment
        // popup. For the simple discount cell it reuses a system discount already assigned to an
        // item, or else creates one after a permission check with applyToOrderItems set.
        // Marketing-only and Astro discounts return false, so the press is not consumed.
        mDiscountsGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mDiscountLevel == DBOrderDiscount.AssignmentType.AssignedToOrder && !isPointBasedDiscountState()) {
                    if(mShowSimpleDiscount && isLastItemPosition(i)) {
                        DBDiscount discount = null;

                        for (List<DBDiscount> discounts : mDiscountsForOrderItems.values()) {
                            discount = ListHelper.firstOrDefault(discounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                                @Override
                                public Boolean getItem(DBDiscount discount) {
                                    return discount.isSystemDiscount();
                                }
                            });

                            if (discount != null) {
                                break;
                            }
                        }

                        if (discount != null) {
                            selectOrderItemsForDiscount(discount);
                        } else {
                            showSimpleDiscountIfPermissible(true);
                        }
                    } else {
                        DBDiscount discount = getDiscountFromCursor(i);
                        if (discount != null && !discount.onlyForMarketing && discount.getDiscountSource() != DBDiscount.DiscountSource.Astro) {
                            selectOrderItemsForDiscount(discount);
                        } else {
                            return false;
                        }
                    }

                    return true;
                }

                return false;
            }
        });

        mDiscountsGridView.setLongClickable(true);
        searchLayout.setSearchListener(this);

        DBOrder order = getOrder();

        // Must run before initTabLayout, which reads the customer's name and balances from this
        // object.
        mOrderCustomerInfo = order != null ? order.getCustomerInfo() : null;
        // For a valid Thanx user the rewards become discounts; if the order already has a chosen
        // reward, the one with the matching coupon code is preselected so it appears checked.
        if (isThanxUserValid()) {
            mRewardDiscounts = CustomerInfo.getRewardDiscounts((Double) null, mOrderCustomerInfo.getRewards());
            if (isThanxRewardSelected()) {
                DBDiscount preSelectedDiscount = ListHelper.firstOrDefault(mRewardDiscounts, item -> Objects.equals(item.couponCode, mOrderCustomerInfo.thanxRewardId));
                if (preSelectedDiscount != null) {
                    mSelectedDiscounts.add(preSelectedDiscount);
                }
            }
        }

        initTabLayout();

        return rootView;
    }

    /**
     * Tabs are built only at order level with loyalty discounts enabled; otherwise the tab layout
     * stays empty and invalidateView hides it.
     */
    private void initTabLayout() {
        if (isLoyaltyDiscountsEnabled() && getDiscountLevel() == DBOrderDiscount.AssignmentType.AssignedToOrder) {
            mDiscountsTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getTag() == null && !(tab.getTag() instanceof OffersType)) {
                        return;
                    }

                    // Switching tabs drops the current cursor, reloads under the new mOffersType,
                    // clears the search text and redraws, because the query, the row source and
                    // the availability rules all change with the tab.
                    mOffersType = (OffersType) tab.getTag();
                    CursorAdapter adapter = getCursorAdapter();

                    if (adapter != null) {
                        adapter.changeCursor(null);
                    }

                    reloadData();
                    getSearchTextView().setText("");
                    invalidateView();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            TabLayout.Tab tab = mDiscountsTabLayout.newTab();
            tab.setTag(OffersType.Discounts);
            tab.setText(OffersType.Discounts.getTitleId());
            mDiscountsTabLayout.addTab(tab);

            // The loyalty tab is added only when the order has a customer or a valid Thanx user;
            // otherwise only the Discounts tab exists.
            DBOrder order = getOrder();
            DBCustomer customer = order != null ? order.getCustomer() : null;

            if (customer == null && !isThanxUserValid()) {
                return;
            }

            String customerName = "";

            // A Thanx user is named by first and last name; a local customer by full name, or by
            // cell phone when there is no full name, masked when the current employee lacks the
            // VIEW_CUSTOMER permission.
            if (isThanxUserValid()) {
                customerName = String.format("%s %s", mOrderCustomerInfo.firstName, mOrderCustomerInfo.lastName);
            } else {
                boolean hidePhoneNumbers = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
                customerName = customer.getFullName() != null ? customer.getFullName() : customer.getCellPhone(hidePhoneNumbers);
            }

            TabLayout.Tab loyaltyTab = mDiscountsTabLayout.newTab();

            // Example: rewardAmount null and pointsBalance 120 give the reward formatted as 0,
            // followed by ", <points label>: 120", all wrapped in "(<reward label>: ...)" and
            // passed into the tab's title string with the customer name.
            Double reward = mOrderCustomerInfo != null ? mOrderCustomerInfo.rewardAmount : null;
            Double pointsBalance = mOrderCustomerInfo != null ? mOrderCustomerInfo.pointsBalance : null;
            String rewardAmountString = DBLoyaltyProgram.formatReward(reward != null ? reward : 0, true);

            if (pointsBalance != null) {
                rewardAmountString += String.format(", %s: %s", LocalizationManager.getString(R.string.customer_reward_points), Money.formatDecimal(pointsBalance));
            }

            String loyaltyAmountString = String.format("(%s: %s)", LocalizationManager.getString(R.string.customer_reward),
                    rewardAmountString);

            loyaltyTab.setTag(OffersType.LoyaltyPoints);
            loyaltyTab.setText(LocalizationManager.getString(OffersType.LoyaltyPoints.getTitleId(),
                    customerName, loyaltyAmountString));

            mDiscountsTabLayout.addTab(loyaltyTab);
        }
    }

    private boolean isPointBasedDiscountState() {
        return mOffersType == OffersType.LoyaltyPoints;
    }

    /**
     * Needs an order with a total above zero, then any one of: a SumUp program, Thanx with a valid
     * user, or the built-in point-based program with a synced customer selected.
     */
    private boolean isLoyaltyDiscountsEnabled() {
        DBOrder order = getOrder();
        if (order == null || order.total <= 0) {
            return false;
        }

        boolean isCustomerSelected = DBCustomer.isValidSyncedCustomer(order.getCustomer());

        return DBLoyaltyProgram.isSumup() ||
                (DBLoyaltyProgram.isThanx() && isThanxUserValid()) ||
                (isCustomerSelected && DBLoyaltyProgram.isBuiltIn() && DBLoyaltyProgram.isPointBasedDiscount());
    }

    /**
     * Three modes. A multi-select grid appends, so copies are allowed. Without stacking the
     * selection becomes just this discount, unless discounts already exist at the other level,
     * which shows an error and changes nothing. With stacking but a single-select grid (the Thanx
     * loyalty tab), the discounts of the current tab's kind are dropped and this one is appended,
     * keeping those chosen on the other tab.
     */
    private void selectDiscount(DBDiscount discount) {
        if (mAllowGridMultiSelect) {
            mSelectedDiscounts.add(discount);
        } else if (!mAllowDiscountStacking) {
            boolean hasAppliedDiscounts = hasAppliedDiscounts();
            if (hasAppliedDiscounts) {
                ICAlertDialog.error(R.string.discount_stacking_disabled_error_message);
            } else {
                mSelectedDiscounts = new ArrayList<>(Arrays.asList(discount));
            }
        } else {
            boolean isPointBasedDiscountState = isPointBasedDiscountState();
            mSelectedDiscounts = ListHelper.filter(mSelectedDiscounts,
                    item -> isPointBasedDiscountState != item.isLoyaltyDiscount());
            mSelectedDiscounts.add(discount);
        }
    }

    /**
     * Shows the popup with order items where the selected discount can be applied
     *
     * @param selectedDiscount the discount for assignment
     */
    private void selectOrderItemsForDiscount(final DBDiscount selectedDiscount) {
        // Nothing happens when no order item can take this discount, so the popup never opens
        // empty.
        List<DBOrderItem> orderItems = getOrderItemsForDiscount(selectedDiscount);
        if (orderItems.isEmpty()) {
            return;
        }

        // LinkedHashMap keeps the order items in order for the popup; each value counts the copies
        // of this discount (matched by serverId) already on that item. Example: an item holding
        // the discount twice maps to 2.
        final Map<DBOrderItem, Integer> numbersOfAppliedDiscounts = new LinkedHashMap<>();
        for (DBOrderItem orderItem : orderItems) {
            numbersOfAppliedDiscounts.put(orderItem,
                    ListHelper.filter(mDiscountsForOrderItems.get(orderItem), new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                        @Override
                        public Boolean getItem(DBDiscount appliedDiscount) {
                            return Objects.equals(appliedDiscount.serverId, selectedDiscount.serverId);
                        }
                    }).size());
        }

        OrderItemsPopup popup = new OrderItemsPopup();
        popup.setOrderItems(numbersOfAppliedDiscounts);
        popup.setEventListener(new OrderItemsPopup.EventListener() {
            @Override
            public void onItemsSelected(Map<DBOrderItem, Integer> newNumbersOfAppliedDiscounts) {
                // Once a discount is assigned per item it leaves the order-level selection, so it
                // is not applied at both levels.
                if (mSelectedDiscounts.removeAll(Collections.singleton(selectedDiscount))) {
                    invalidateView();
                }

                for (DBOrderItem orderItem : mDiscountsForOrderItems.keySet()) {
                    List<DBDiscount> discounts = mDiscountsForOrderItems.get(orderItem);

                    // Items in the popup result are adjusted copy by copy until the count matches.
                    // Example: old 1, new 3 adds two copies, each inserted before the last
                    // existing one so the copies stay together.
                    if (newNumbersOfAppliedDiscounts != null && newNumbersOfAppliedDiscounts.containsKey(orderItem)) {
                        int newValue = newNumbersOfAppliedDiscounts.get(orderItem);
                        int oldValue = numbersOfAppliedDiscounts.get(orderItem);
                        while (newValue != oldValue) {
                            if (newValue > oldValue) {
                                int position = discounts.lastIndexOf(selectedDiscount);
                                if (position >= 0) {
                                    discounts.add(position, selectedDiscount);
                                } else {
                                    discounts.add(selectedDiscount);
                                }

                                ++oldValue;
                            } else {
                                int position = discounts.lastIndexOf(selectedDiscount);
                                discounts.remove(position);
                                --oldValue;
                            }
                        }
                    } else {
                        discounts = ListHelper.filter(discounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                            @Override
                            public Boolean getItem(DBDiscount item) {
                                return !Objects.equals(item.serverId, selectedDiscount.serverId);
                            }
                        });
                        mDiscountsForOrderItems.put(orderItem, discounts);
                    }
                }

                invalidateView();
            }
        });

        // maxQuantity is -1 only when stacking is allowed and the discount is neither a system
        // discount nor a price-override type, otherwise 1; without stacking, 0 is passed instead
        // whenever any order-level discount is selected or any item already has one.
        int maxQuantity = mAllowDiscountStacking && !selectedDiscount.isSystemDiscount()
                && !DBDiscount.AmountType.isPriceOverrideType(selectedDiscount.amountType) ? -1 : 1;
        popup.setMaxQuantity(!mAllowDiscountStacking && (mSelectedDiscounts.size() > 0 || isItemLevelDiscountApplied())
                ? 0
                : maxQuantity);
        popup.show(getChildFragmentManager(), "Select order items for discount");
    }

    /**
     * Checks the opposite level: from the item level it asks whether the order has discounts, from
     * the order level whether any item has one; the stacking rules use it to stop mixing the
     * levels.
     */
    private boolean hasAppliedDiscounts() {
        return mDiscountLevel == DBOrderDiscount.AssignmentType.AssignedToItem ? isOrderLevelDiscountApplied() : isItemLevelDiscountApplied();
    }

    private boolean isOrderLevelDiscountApplied() {
        DBOrder order = getOrder();
        return order != null && !order.getAppliedDiscounts().isEmpty();
    }

    /**
     * True as soon as any order item's list of applied discounts is not empty.
     */
    public boolean isItemLevelDiscountApplied(){
        return ListHelper.firstOrDefault(getOrderItemsDiscounts().values(), new ListHelper.ItemDelegate<List<DBDiscount>, Boolean>() {
            @Override
            public Boolean getItem(List<DBDiscount> item) {
                return item.size() > 0;
            }
        }) != null;
    }

    /**
     * Runs the simple discount flow only after the current user or a manager's PIN grants
     * APPLY_MANUAL_DISCOUNT_AT_REGISTER; on failure it redraws so the simple cell's check mark
     * matches the selection again.
     */
    private void showSimpleDiscountIfPermissible(final boolean applyToOrderItems) {
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.APPLY_MANUAL_DISCOUNT_AT_REGISTER,
                R.string.enter_managers_pincode_to_apply_manual_discount,
                R.string.user_has_no_permissions_to_apply_manual_discount,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        showSimpleDiscount(applyToOrderItems);
                    }

                    @Override
                    public void onError(Exception e) {
                        invalidateView();
                    }
                },
                getChildFragmentManager());
    }

    private void showSimpleDiscount(boolean applyToOrderItems) {
        // Without stacking, a simple discount is refused while discounts exist at the other level,
        // the same rule selectDiscount applies.
        if (!mAllowDiscountStacking && hasAppliedDiscounts()) {
            ICAlertDialog.error(R.string.discount_stacking_disabled_error_message);
            return;
        }

        DiscountPopupFragment.EventListener listener = new DiscountPopupFragment.EventListener() {
            @Override
            public void onDiscountsSelected(List<DBDiscount> discounts, Map<DBOrderItem, List<DBDiscount>> orderItemsDiscounts) {
                // For items, only the first returned discount goes to the item popup; with
                // stacking the results are appended to the live selection, which selectDiscounts
                // then copies; otherwise they replace it.
                if (applyToOrderItems) {
                    selectOrderItemsForDiscount(discounts.get(0));
                } else if (mAllowDiscountStacking) {
                    List<DBDiscount> selectedDiscounts = getDiscounts();
                    selectedDiscounts.addAll(discounts);
                    selectDiscounts(selectedDiscounts);
                } else {
                    selectDiscounts(discounts);
                }
            }

            @Override
            public void onDiscountsChanged(boolean selectionDidChange) {
                if (getListener() != null) {
                    getListener().onDiscountsChanged(selectionDidChange);
                }
            }

            @Override
            public void onUserAction() {}
        };

        // On dismiss the current selection is set again, which clears the grid's choices if the
        // popup left it empty.
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectDiscounts(getDiscounts());
            }
        };

        // The popup is seeded only with selected discounts whose serverId is not a valid entity
        // id, meaning discounts made here rather than synced.
        List<DBDiscount> simpleDiscounts = ListHelper.filter(getDiscounts(), discount -> !SyncableEntity.isValidEntityId(discount.serverId));
        SimpleDiscountPopupFragment.show(getChildFragmentManager(), simpleDiscounts, listener, dismissListener);
    }

    /**
     * Opens the amount popup preloaded with this one discount; the first discount it returns goes
     * through selectDiscount, so the stacking rules still apply, and an empty result is ignored.
     */
    private void showCustomAmountTypeDiscountPopup(DBDiscount discount) {

        DiscountPopupFragment.EventListener listener = new DiscountPopupFragment.EventListener() {
            @Override
            public void onDiscountsSelected(List<DBDiscount> discounts, Map<DBOrderItem, List<DBDiscount>> orderItemsDiscounts) {
                if (discounts == null || discounts.isEmpty()) {
                    return;
                }

                selectDiscount(discounts.get(0));

                onDiscountsChanged(true);
                invalidateView();
            }

            @Override
            public void onDiscountsChanged(boolean selectionDidChange) {
                if (getListener() != null) {
                    getListener().onDiscountsChanged(selectionDidChange);
                }
            }

            @Override
            public void onUserAction() {}
        };

        SimpleDiscountPopupFragment.show(getChildFragmentManager(), Collections.singletonList(discount), listener, null);
    }

    /**
     * Returns the list of order items where the selected discount can be applied
     *
     * @param selectedDiscount The selected discount
     * @return order items
     */
    private List<DBOrderItem> getOrderItemsForDiscount(final DBDiscount selectedDiscount) {
        // Needs a non-null order. An item qualifies when it has a product id, accepts the discount
        // at item level, allows discounts and is not an Astro free item.
        DBOrder order = getOrder();

        return ListHelper.filter(order.getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return item.productId != null &&
                        item.isDiscountApplicable(selectedDiscount, DBOrderDiscount.AssignmentType.AssignedToItem) &&
                        item.isDiscountAllowed() &&
                        !item.isAstroFreeItem();
            }
        });
    }

    /**
     * Moves the shared cursor to the position before reading it; returns null only when there is
     * no cursor yet.
     */
    private DBDiscount getDiscountFromCursor(int position) {
        Cursor cursor = getCursor();
        if (cursor == null) {
            return null;
        }

        cursor.moveToPosition(position);

        return getDiscountFromCursor(cursor);
    }

    /**
     * On the Thanx loyalty tab the _id column holds a coupon code string (see getDataCursor),
     * which is matched back to a reward discount; rewards with an empty code never match.
     */
    private DBDiscount getDiscountFromCursor(Cursor cursor){
        if(isPointBasedDiscountState() && isThanxUserValid()) {
            final String discountCouponCode = cursor.getString(cursor.getColumnIndex("_id"));

            return ListHelper.firstOrDefault(mRewardDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBDiscount item) {
                    return !TextUtils.isEmpty(item.couponCode) && discountCouponCode.equals(item.couponCode);
                }
            });
        }

        // Otherwise _id is the numeric row id; an instance already in the selection or the item
        // lists is preferred over a fresh database load, so the grid binds and toggles the same
        // object the selection holds.
        int discountId = cursor.getInt(cursor.getColumnIndex("_id"));
        DBDiscount alreadySelectedDiscount = getAlreadySelectedDiscount(discountId);
        return alreadySelectedDiscount != null ? alreadySelectedDiscount : SyncableEntity.findByField(DBDiscount.class, "_id", discountId);
    }

    /**
     * Looks in the order-level selection first, then in each order item's list, skipping null
     * lists; returns null when neither holds a discount with this id.
     */
    private DBDiscount getAlreadySelectedDiscount(int discountId) {
        ListHelper.ItemDelegate<DBDiscount, Boolean> delegate = discount -> {
            Long id = discount != null ? discount.getId() : null;
            return id != null && id == discountId;
        };
        DBDiscount selectedDiscount = ListHelper.firstOrDefault(mSelectedDiscounts, delegate);
        if (selectedDiscount != null) {
            return selectedDiscount;
        }

        for (List<DBDiscount> list : mDiscountsForOrderItems.values()) {
            if (list == null) {
                continue;
            }

            selectedDiscount = ListHelper.firstOrDefault(list, delegate);
            if (selectedDiscount != null) {
                return selectedDiscount;
            }
        }

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // May do nothing here, since invalidateView needs the fragment resumed; onResume then
        // calls setNotificationText, which calls invalidateView again.
        invalidateView();
    }

    public void invalidateView() {
        // Without a view or before resume the widgets are missing or not yet shown, so the call is
        // skipped.
        if (getView() == null || !this.isResumed()) {
            return;
        }

        // Computed first because notifyDataSetChanged below rebinds cells, and their availability
        // check reads this total.
        mTotalSelectedRewards = getTotalSelectedRewards();

        DBOrder order = getOrder();
        boolean isRewardProviderThanx = DBLoyaltyProgram.isThanx();

        mTopHintTextView.setVisibility((order == null || order.getItems().isEmpty()) ? View.INVISIBLE : View.VISIBLE);

        boolean loyaltyDiscountsEnabled = isLoyaltyDiscountsEnabled();

        boolean assignedToOrder = getDiscountLevel() == DBOrderDiscount.AssignmentType.AssignedToOrder;

        // The tab bar and its divider show only when selection is on, loyalty is enabled and the
        // level is AssignedToOrder; the grid itself hides only when selection is off.
        boolean isSectionVisible = !mDisableDiscountSelection && loyaltyDiscountsEnabled && assignedToOrder;
        mDiscountsTabLayout.setVisibility(isSectionVisible ? View.VISIBLE : View.GONE);
        mTabDivider.setVisibility(isSectionVisible ? View.VISIBLE : View.GONE);
        mDiscountsGridView.setVisibility(mDisableDiscountSelection ? View.GONE : View.VISIBLE);

        // Order of precedence for the hint: the default text, then the code-entry hint when
        // selection is off, then on the loyalty tab either nothing (Thanx) or the total of points
        // selected.
        mTopHintTextView.setText(R.string.hint_discount_apply_to_items_list);
        if (mDisableDiscountSelection) {
            mTopHintTextView.setText(R.string.discount_code_enter_hint);
        }

        if (isPointBasedDiscountState()) {

            if(isRewardProviderThanx){
                mTopHintTextView.setText("");
            } else {
                mTopHintTextView.setText(LocalizationManager.getString(R.string.discount_total_selected_rewards,
                        Money.formatDecimal(getTotalSelectedRewards())));
            }
        }

        // Multi-choice needs stacking and is off on the Thanx loyalty tab, where single choice
        // keeps one reward at a time.
        mAllowGridMultiSelect = mAllowDiscountStacking && !(isPointBasedDiscountState() && isRewardProviderThanx);

        mDiscountsGridView.setChoiceMode(mAllowGridMultiSelect ? GridView.CHOICE_MODE_MULTIPLE : GridView.CHOICE_MODE_SINGLE);

        CursorAdapter cursorAdapter = getCursorAdapter();
        if (cursorAdapter != null) {
            // Choices are cleared before the rebind because bindView checks each selected row
            // again, so the check marks follow mSelectedDiscounts and not earlier taps.
            mDiscountsGridView.clearChoices();
            cursorAdapter.notifyDataSetChanged();
        }

        String notificationText = getNotificationText();
        mNotificationTextView.setText(notificationText);
        mNotificationTextView.setVisibility(TextUtils.isEmpty(notificationText) ? View.GONE : View.VISIBLE);
    }

    /**
     * Example: on the loyalty tab, selected point costs 50, null and 25 give 75; on the Discounts
     * tab it is always 0.
     */
    private int getTotalSelectedRewards(){
        return isPointBasedDiscountState() ? ListHelper.sumInt(mSelectedDiscounts, (discount) -> discount.pointCost != null ? discount.pointCost : 0) : 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An initial filter from setInitialDiscountsFilter is put into the search box once, with
        // the caret at its end, then cleared so a later resume does not apply it again.
        if (!TextUtils.isEmpty(mDiscountsFilter)) {
            mSearchEditText.setText(mDiscountsFilter);
            mSearchEditText.setSelection(mDiscountsFilter.length());
            mDiscountsFilter = null;
        }

        // Shows which discount was last accepted by SumUp, or clears the notice when there is
        // none.
        String lastSelectedDiscountName = SumUpManager.getLastSelectedDiscountName();

        if (TextUtils.isEmpty(lastSelectedDiscountName)) {
            setNotificationText(null);
        } else {
            setNotificationText(LocalizationManager.getString(R.string.last_accepted_discount, lastSelectedDiscountName));
        }

        mSearchEditText.requestFocus();
    }

    @Override
    public TextView getSearchTextView() {
        return mSearchEditText;
    }

    @Override
    protected String searchSelectionFromSearchString(String searchText) {
        // An empty search returns null, which adds no search clause.
        if (TextUtils.isEmpty(searchText)) {
            return null;
        }

        // sqlEscapeString quotes and escapes the whole pattern. Example: "abc" becomes
        // discountName LIKE '%abc%' OR couponCode LIKE '%abc%'.
        String pattern = DatabaseUtils.sqlEscapeString("%" + searchText + "%");
        return String.format("discountName LIKE %s OR couponCode LIKE %s", pattern, pattern);
    }

    @Override
    protected Cursor getDataCursor(String searchText) {
        String[] columns;
        MatrixCursor cursor;

        // On the Thanx loyalty tab the rows are built in memory, one coupon code per reward in a
        // single _id column, and the search text is ignored.
        if(DBLoyaltyProgram.isThanx() && isPointBasedDiscountState() && isThanxUserValid()) {
            columns = new String[]{"_id"};
            cursor = new MatrixCursor(columns);
            if (mRewardDiscounts != null) {
                for (DBDiscount discount : mRewardDiscounts) {
                    cursor.addRow(new Object[] {discount.couponCode});
                }
            }
            return cursor;
        }

        return super.getDataCursor(searchText);
    }

    @Override
    protected CursorRequest getCursorRequest() {
        // Returns null in the Thanx loyalty state because getDataCursor does not use the database
        // there.
        if(DBLoyaltyProgram.isThanx() && isPointBasedDiscountState() && isThanxUserValid()) return null;

        long timestamp = DateUtil.timeInMillis();
        // Keeps discounts that are not deleted, not automated and offered on the register, and
        // whose start and end dates, when set, surround the current time; a null or 0 date counts
        // as open. Locale.US keeps the timestamps in ASCII digits.
        String selection = String.format(Locale.US,
                "isDeleted == 0 AND isAutomationEnabled == 0 AND availableOnRegister == 1 AND (ifnull(expStartDate, 0) == 0 OR expStartDate <= %d) AND (ifnull(expEndDate, 0) == 0 OR expEndDate >= %d)",
                timestamp,
                timestamp);

        Pair<String, String[]> marketingPair = getMarketingDiscountSelection();
        if (marketingPair.first != null) {
            selection = String.format("%s %s", selection, marketingPair.first);
        }

        // The only selection args come from the marketing clause, which uses one ? per applied
        // marketing discount.
        String[] selectionArgs = marketingPair.second;

        DBCompany company = DBCompany.currentCompany();

        // Astro discounts are left out unless the company has Astro enabled in offline mode and
        // the fragment is not editing a single order item.
        if (company == null || !company.enableAstroIntegration || DBCompany.AstroConfiguration.isOnlineMode() || mOrderItem != null) {
            selection += String.format(Locale.US, " AND discountSourceId <> %d", DBDiscount.DiscountSource.Astro.getId());
        }

        // With a point-based program the tabs split the rows: the loyalty tab lists only discounts
        // with a point cost, the Discounts tab only those without one.
        if (DBLoyaltyProgram.isPointBasedDiscount()) {
            if (isPointBasedDiscountState()) {
                selection += " AND pointCost is not null";
            } else {
                selection += " AND ifnull(pointCost, -1) == -1";
            }
        }

        String[] columns = {"_id"};
        return new CursorRequest(DBDiscount.class, columns, selection, selectionArgs, "discountName COLLATE NOCASE");
    }

    private Pair<String, String[]> getMarketingDiscountSelection() {
        if (mDiscountLevel != DBOrderDiscount.AssignmentType.AssignedToOrder) {
            // Do not include marketing discounts if assigned to order items
            return new Pair<>("AND onlyForMarketing = 0", null);
        }

        if (!TextUtils.isEmpty(getSearchText())) {
            // While searching, marketing discounts are not filtered out
            return new Pair<>(null, null);
        }

        // Marketing discounts already applied stay in the list so they can still be seen and
        // deselected.
        List<DBDiscount> appliedMarketingDiscounts = ListHelper.filter(getDiscounts(), discount -> discount.onlyForMarketing);

        if (appliedMarketingDiscounts.isEmpty()) {
            // Do not include marketing discounts if no one is currently applied
            return new Pair<>("AND onlyForMarketing = 0", null);
        }

        // Example: two applied marketing discounts with mobileIds 7 and null give "AND
        // (onlyForMarketing = 0 OR mobileId IN (?, ?))" with args "7" and "-1".
        String placeholders = TextUtils.join(", ", Collections.nCopies(appliedMarketingDiscounts.size(), "?"));
        List<String> mobileIds = ListHelper.map(appliedMarketingDiscounts, discount -> discount.mobileId != null ? String.valueOf(discount.mobileId) : "-1");

        String selection = String.format("AND (onlyForMarketing = 0 OR mobileId IN (%s))", placeholders);
        return new Pair<>(selection, mobileIds.toArray(new String[0]));
    }

    @Override
    protected CursorAdapter createCursorAdapter() {
        return new DiscountsCursorAdapter(this, getActivity(), null);
    }

    @Override
    protected AdapterView getAdapterView() {
        return mDiscountsGridView;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_discount, parent, false);
    }

    /**
     * Stores a copy so later changes to the caller's list do not change the selection; it does not
     * redraw, and it clears the grid's choices only when the selection is empty.
     */
    private void selectDiscounts(List<DBDiscount> discounts) {
        mSelectedDiscounts = new ArrayList<>(discounts);

        if(mDiscountsGridView == null) return;

        if (mSelectedDiscounts.isEmpty()) {
            mDiscountsGridView.clearChoices();
        }
    }

    @Override
    protected void onDataDidChange() {
        super.onDataDidChange();

        if(!Settings.getBool("SELF_ORDERING_ACTIVE")) {
            return;
        }

        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed() || cursor.getCount() != 1) {
            return;
        }

        cursor.moveToFirst();
        String searchText = getSearchText();
        searchText = searchText == null ? "" : searchText;

        DBDiscount discount = getDiscountFromCursor(cursor);
        if (discount != null && discount.couponCode != null && Objects.equals(discount.couponCode.toLowerCase(), searchText.toLowerCase()) && getListener() != null) {
            getListener().applyDiscount(discount);
        }
    }

    /**
     * Rows whose discount cannot be found are left as they are; for all others the check state is
     * set from the selection on each bind.
     */
    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        DiscountVH vh = (DiscountVH) view.getTag();
        if (vh == null) {
            vh = new DiscountVH(view);
            view.setTag(vh);
        }

        DBDiscount discount = getDiscountFromCursor(cursor);
        if (discount == null) {
            return;
        }

        bindDiscount(discount, vh);

        boolean isSelected = mSelectedDiscounts.contains(discount);
        mDiscountsGridView.setItemChecked(cursor.getPosition(), isSelected);
    }

    /**
     * Shows the point cost line, except on the Thanx loyalty tab, where the reward's externalId is
     * shown instead.
     */
    private String getDescription(DBDiscount discount) {
        final String description = discount.pointCost != null ? LocalizationManager.getString(R.string.discount_point_cost, Money.formatDecimal(discount.pointCost)) : "";

        return isPointBasedDiscountState() && isThanxUserValid() ? discount.externalId : description;
    }

    private void bindDiscount(final DBDiscount discount, DiscountVH vh) {
        // The expiry label uses the first three characters of the localized "expires" string
        // followed by the numeric end date.
        String expDateString = String.format("%s %s",
                LocalizationManager.getString(R.string.discount_expires).substring(0, 3),
                LocalizationManager.formatDate(discount.expEndDate, DateUtils.FORMAT_NUMERIC_DATE));
        String amountString = discount.getFormattedAmount();

        vh.nameTextView.setText(discount.getFormattedName());
        vh.amountTextView.setText(amountString);
        vh.expDateTextView.setText(expDateString);
        vh.pointCostTextView.setText(getDescription(discount));

        vh.amountTextView.setVisibility(TextUtils.isEmpty(amountString) ? View.GONE : View.VISIBLE);
        vh.expDateTextView.setVisibility(isPointBasedDiscountState() && isThanxUserValid() ? View.GONE : View.VISIBLE);
        vh.pointCostTextView.setVisibility(isPointBasedDiscountState() ? View.VISIBLE : View.GONE);

        boolean isAvailable = isDiscountAvailable(discount);
        vh.plusButton.setEnabled(isAvailable);
        vh.plusButton.setText(isAvailable ? LocalizationManager.getString(com.velmeren.isskit.R.string.ic_add) : "");
        // Plus adds another copy right before the last existing one, or selects the discount
        // through the stacking rules if it has no copy yet; it redraws but does not notify the
        // listener.
        vh.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = mSelectedDiscounts.lastIndexOf(discount);
                if (position >= 0) {
                    mSelectedDiscounts.add(position, discount);
                } else {
                    selectDiscount(discount);
                }
                invalidateView();
            }
        });

        vh.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus removes the last copy; the button is shown only while the discount is
                // selected, so a copy is normally there.
                int position = mSelectedDiscounts.lastIndexOf(discount);
                mSelectedDiscounts.remove(position);
                invalidateView();
            }
        });

        // Quantity buttons show only with stacking, for a selected discount that is not a
        // price-override type, and for Astro discounts only when their limitation is not
        // Unlimited.
        boolean showButtons = mAllowDiscountStacking && mSelectedDiscounts.contains(discount) &&
                !DBDiscount.AmountType.isPriceOverrideType(discount.amountType) &&
                (discount.getDiscountSource() != DBDiscount.DiscountSource.Astro || discount.getLimitationType() != DBDiscount.LimitationType.Unlimited);
        vh.buttonsContainer.setVisibility(showButtons ? View.VISIBLE : View.GONE);

        // Copies are counted by a matching non-null serverId, so a selected discount without a
        // serverId shows 0.
        List<DBDiscount> list = ListHelper.filter(mSelectedDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBDiscount element) {
                return element.serverId != null && element.serverId.equals(discount.serverId);
            }
        });

        vh.quantityTextView.setText(String.format(Locale.getDefault(), "%d", list.size()));

        boolean appliedForOrderItems = false;
        // The assigned-to-items marker is checked only at order level, where long press assigns
        // discounts to items.
        if (mDiscountLevel == DBOrderDiscount.AssignmentType.AssignedToOrder) {
            for (List<DBDiscount> discounts : mDiscountsForOrderItems.values()) {
                if (discounts.contains(discount)) {
                    appliedForOrderItems = true;
                    break;
                }
            }
        }

        vh.itemLevelIconView.setText(appliedForOrderItems ? com.velmeren.isskit.R.string.ic_playlist_add_check : com.velmeren.isskit.R.string.ic_touch_app);

        // A cell looks enabled when its discount is selected or affordable; otherwise the disabled
        // background replaces the normal one.
        boolean enableDiscountButtons = mSelectedDiscounts.contains(discount) || isDiscountAvailable(discount);
        int textColor = enableDiscountButtons ? R.color.selected_text_color : com.velmeren.isskit.R.color.ic_theme_default_text_color;
        ColorStateList color = ContextCompat.getColorStateList(vh.discountContaiverView.getContext(), textColor);

        vh.amountTextView.setTextColor(color);
        vh.nameTextView.setTextColor(color);
        vh.pointCostTextView.setTextColor(color);
        vh.expDateTextView.setTextColor(color);
        vh.itemLevelIconView.setTextColor(color);
        vh.quantityTextView.setTextColor(color);

        int background = appliedForOrderItems ? com.velmeren.isskit.R.drawable.drawable_selector_colored_background_blue_item : com.velmeren.isskit.R.drawable.drawable_selector_colored_background_light_item;
        vh.discountContaiverView.setBackgroundResource(!enableDiscountButtons ? R.drawable.shape_disabled_rounded_item : background);

        vh.itemLevelIconView.setVisibility(mDiscountLevel == DBOrderDiscount.AssignmentType.AssignedToItem ||
                discount.getDiscountSource() == DBDiscount.DiscountSource.Astro
                    ? View.INVISIBLE : View.VISIBLE);

        Integer discountColor = getButtonColor(discount);
        // Color.WHITE is -1 as an int, so a missing or white button color hides the color strip.
        vh.discountColorView.setVisibility(discountColor != -1 ? View.VISIBLE : View.INVISIBLE);
        vh.discountColorView.setBackgroundColor(discountColor);

        applyLoyaltyProviderData(discount, vh);
    }

    private void applyLoyaltyProviderData(DBDiscount discount, DiscountVH vh){
        // On the Thanx loyalty tab the quantity buttons and item icon are hidden; a reward with a
        // point cost shows that cost in the amount field with an exchange icon.
        if (isPointBasedDiscountState() && DBLoyaltyProgram.isThanx()) {
            vh.buttonsContainer.setVisibility(View.GONE);
            vh.itemLevelIconView.setVisibility(View.GONE);

            // Shows the reward's point cost in the amount field with an exchange icon
            if(discount.pointCost != null) {
                vh.amountTextView.setText(LocalizationManager.getString(R.string.customer_reward_points_format, discount.pointCost));
                vh.itemLevelIconView.setText(com.velmeren.isskit.R.string.ic_currency_exchange);
                vh.itemLevelIconView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Off the loyalty tab every discount is available; on it a discount without a point cost is
     * available only under Thanx.
     */
    private boolean isDiscountAvailable(DBDiscount discount){
        if(!isPointBasedDiscountState()) return true;
        if(discount.pointCost == null) return DBLoyaltyProgram.isThanx();

        DBOrder order = getOrder();
        // The balance is the largest of the order's pointsBalance and rewardAmount and the
        // customer's points and rewardPoints, minus the points already selected. Example: balances
        // 200, 50, 150 and 0 with 120 selected leave 80, so a cost of 100 is refused and a cost of
        // 80 is allowed.
        double orderRewardPoints = mOrderCustomerInfo != null
                ? Math.max(mOrderCustomerInfo.pointsBalance != null ? mOrderCustomerInfo.pointsBalance : 0,
                mOrderCustomerInfo.rewardAmount != null ? mOrderCustomerInfo.rewardAmount : 0)
                : 0;

        DBCustomer customer = order != null ? order.getCustomer() : null;

        if (customer != null) {
            orderRewardPoints = Math.max(customer.points, orderRewardPoints);
            orderRewardPoints = Math.max(customer.rewardPoints, orderRewardPoints);
        }

        return !(orderRewardPoints - mTotalSelectedRewards < discount.pointCost);
    }

    private Integer getButtonColor(DBDiscount discount) {
        // Only discounts with a buttonColor are cached, so discounts without one get WHITE each
        // time without a cache entry.
        if (mDiscountColors.containsKey(discount)) {
            return mDiscountColors.get(discount);
        }

        int discountColor = Color.WHITE;

        if (discount != null && discount.buttonColor != null) {
            try {
                // The alpha byte is masked off and six hex digits are formatted, so the parsed
                // color is always opaque. Example: 0x12FF8800 becomes "#FF8800".
                discountColor = Color.parseColor(String.format("#%06X", (discount.buttonColor & 0x00FFFFFF)));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mDiscountColors.put(discount, discountColor);
        }

        return discountColor;
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        // Registers or removes the receiver together with the base class's broadcasts.
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBDiscount.class), mDiscountDataDidChangeReceiver);
    }

    @Override
    public void onSearch() {
        if (getAdapterView() == null) {
            return;
        }

        CursorRequest cursorRequest = getCursorRequest();

        String coupanCodeWhereClause = "";
        String couponCode = mSearchEditText.getText().toString();
        if (!TextUtils.isEmpty(couponCode)) {
            // sqlEscapeString adds the quotes, so the same escaped value can be used on both sides
            // of the OR.
            couponCode = DatabaseUtils.sqlEscapeString(couponCode);
            coupanCodeWhereClause = String.format("couponCode = %s OR discountName = %s", couponCode, couponCode);
        }

        Cursor cursor = loadDataWithSelection(cursorRequest, coupanCodeWhereClause);
        onSearchResultsLoaded(cursor);
        getSearchTextView().setText("");

        getCursorAdapter().changeCursor(cursor);
    }

    private void onSearchResultsLoaded(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }

        // A single result that is not yet selected is selected and reported; if it is
        // marketing-only and now the only selection, the listener is also asked to save.
        if (cursor.getCount() == 1 && cursor.moveToFirst()) {
            DBDiscount discount = getDiscountFromCursor(cursor);
            if (discount != null && !mSelectedDiscounts.contains(discount)) {
                selectDiscount(discount);
                onDiscountsChanged(true);

                if (discount.onlyForMarketing && mSelectedDiscounts.size() == 1) {
                    onSaveDiscounts();
                }
            }
        }
    }

    /**
     * Compares with the adapter's count, which includes the extra simple discount cell, so on the
     * Discounts tab with simple discounts on the last position is that cell.
     */
    private boolean isLastItemPosition(int position) {
        return position == getCursorAdapter().getCount() - 1;
    }

    /**
     * Set before the view is created; tab building, marketing filtering and the long-press and
     * icon rules all read it.
     */
    public void setDiscountLevel(DBOrderDiscount.AssignmentType discountLevel) {
        mDiscountLevel = discountLevel;
    }

    public DBOrderDiscount.AssignmentType getDiscountLevel() {
        return mDiscountLevel;
    }

    public void setInitialDiscountsFilter(String discountsFilter) {
        mDiscountsFilter = discountsFilter;
    }

    public String getNotificationText() {
        return mNotificationText;
    }

    /**
     * Each change redraws at once so the notification text and its visibility stay in step.
     */
    public void setNotificationText(String notificationText) {
        mNotificationText = notificationText;
        invalidateView();
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    public interface EventListener extends ICFragment.EventListener {
        void onDiscountsChanged(boolean selectionDidChange);

        void onSaveDiscounts();

        /**
         * Applies the discount found by an exact coupon code match.
         */
        void applyDiscount(DBDiscount discount);
    }

    /**
     * Adapter that adds the simple discount cell and uses positions as item ids.
     */
    public class DiscountsCursorAdapter extends CursorFragment.CustomCursorAdapter {
        public DiscountsCursorAdapter(CursorFragment fragment, Context context, Cursor cursor) {
            super(fragment, context, cursor);
        }

        @Override
        public long getItemId(int position) {
            // Rows the cursor cannot reach, such as the extra simple discount cell, get id 0.
            if (getCursor() == null || getCursor().isClosed() || !getCursor().moveToPosition(position)) {
                return 0;
            }
            return position;
        }

        @Override
        public int getCount() {
            int count = super.getCount();

            // The extra cell exists only on the Discounts tab with simple discounts on; the tap
            // handlers and getView use the same test.
            if (mShowSimpleDiscount && !isPointBasedDiscountState()) {
                count++;
            }

            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The simple cell is inflated again on every call instead of reusing convertView; it
            // is checked when any selected discount is a system discount, and marked as assigned
            // when any order item has one.
            if (!isPointBasedDiscountState() && mShowSimpleDiscount && isLastItemPosition(position)) {
                View view = createItemView(parent.getContext(), null, parent);
                DiscountVH vh = new DiscountVH(view);
                view.setTag(vh);

                ColorStateList color = ContextCompat.getColorStateList(vh.discountContaiverView.getContext(),
                        R.color.selected_text_color);
                vh.amountTextView.setTextColor(color);
                vh.nameTextView.setTextColor(color);
                vh.expDateTextView.setTextColor(color);
                vh.pointCostTextView.setTextColor(color);
                vh.itemLevelIconView.setTextColor(color);
                vh.quantityTextView.setTextColor(color);
                vh.discountContaiverView.setBackgroundResource(com.velmeren.isskit.R.drawable.drawable_selector_colored_background_light_item);

                vh.nameTextView.setText(R.string.simple_discount);
                vh.expDateTextView.setVisibility(View.GONE);
                vh.amountTextView.setVisibility(View.INVISIBLE);
                vh.buttonsContainer.setVisibility(View.GONE);
                vh.discountColorView.setVisibility(View.INVISIBLE);

                boolean isChecked = false;
                for (DBDiscount discount : mSelectedDiscounts) {
                    if (discount.isSystemDiscount()) {
                        isChecked = true;
                        break;
                    }
                }

                mDiscountsGridView.setItemChecked(position, isChecked);

                boolean appliedForOrderItems = false;
                for (List<DBDiscount> list : mDiscountsForOrderItems.values()) {
                    DBDiscount discount = ListHelper.firstOrDefault(list, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                        @Override
                        public Boolean getItem(DBDiscount discount) {
                            return discount.isSystemDiscount();
                        }
                    });

                    appliedForOrderItems = discount != null;
                    if (appliedForOrderItems) {
                        break;
                    }
                }

                vh.itemLevelIconView.setText(appliedForOrderItems ? com.velmeren.isskit.R.string.ic_playlist_add_check : com.velmeren.isskit.R.string.ic_touch_app);
                vh.itemLevelIconView.setVisibility(mDiscountLevel == DBOrderDiscount.AssignmentType.AssignedToItem ? View.INVISIBLE : View.VISIBLE);

                return view;
            }
            return super.getView(position, convertView, parent);
        }
    }

    /**
     * Tab kinds and their title strings; the loyalty title takes the customer name and balance as
     * format arguments.
     */
    enum OffersType {
        Discounts(R.string.discounts),
        LoyaltyPoints(R.string.discount_offers_for);

        private final int titleId;

        OffersType(int titleId) {
            this.titleId = titleId;
        }

        public int getTitleId() {
            return titleId;
        }
    }
}
