/*
 * Shows a popup that wraps the discounts list in a navigation stack, lets the user pick discounts
 * for the whole order or for one order item, and checks the choice before reporting it to an
 * EventListener. Saving takes the list and per-item map from the inner fragment and sets aside one
 * loyalty discount when the Thanx program applies. It then runs a static chain of checks: extra
 * order settings, item applicability and schedule, employee permission with a possible manager
 * pincode, and use limits, which may end in a server task. Each failure stops the chain and shows
 * an alert; success passes the result on and closes the popup. One static validation task is
 * shared by all callers and is stopped on detach.
 */
package com.velmeren.UI.Modules.Register.Subpages.Discount;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.google.common.collect.Lists;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ValidateDiscountsTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Listens to both the inner discounts fragment and the touch-intercepting container, and passes
 * their events on to its own EventListener.
 */
public class DiscountPopupFragment extends PopupFragment implements DiscountsFragment.EventListener, UserInterceptFrameLayout.UserActionListener {
    /**
     * Both child fragments are created with the popup, so the setters can forward data to the
     * discounts fragment before any view exists.
     */
    private final NavigationFragment mDiscountNavigation = new NavigationFragment();
    private final DiscountsFragment mDiscountsFragment = new DiscountsFragment();
    /**
     * Item whose discounts are being edited; null when editing order-level discounts or when
     * setOrder has just reset it.
     */
    private DBOrderItem mOrderItem;
    /**
     * Read in onCreateView, so setTitle only has an effect if called before the view is built.
     */
    private String mTitle = LocalizationManager.getString(R.string.select_discount);
    private EventListener mListener;

    /**
     * Setter order matters: setOrder resets the item to null, so setOrderItem must follow it.
     * setSelectedDiscounts fires onDiscountsChanged(false) before setListener runs, so that first
     * change is never reported. The localized title string doubles as the fragment tag.
     */
    public static void show(FragmentManager fm, List<DBDiscount> selDiscounts, DBOrder order, DBOrderItem orderItem, String title, DBOrderDiscount.AssignmentType discountLevel, String initialFilter, EventListener listener) {
        DiscountPopupFragment np = new DiscountPopupFragment();
        np.setOrder(order);
        np.setOrderItem(orderItem);
        np.setSelectedDiscounts(selDiscounts);
        np.setListener(listener);
        np.setDiscountLevel(discountLevel);
        np.setInitialDiscountsFilter(initialFilter);
        if (title != null) {
            np.setTitle(title);
        }
        np.show(fm, LocalizationManager.getString(R.string.select_discount));
    }

    /**
     * Besides locking the list, this switches setSpecificSize to the wrap-content height layout.
     */
    public void disableDiscountSelection() {
        mDiscountsFragment.setDisableDiscountSelection(true);
    }

    @Override
    protected float getDisplayWidthPercent() {
        // The popup takes 60% of the screen width in self-ordering mode and 95% otherwise.
        if (Settings.getBool("SELF_ORDERING_ACTIVE")) {
            return 0.6F;
        } else {
            return 0.95F;
        }
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        // With selection disabled, the width is the screen width times the percentage (1920 px *
        // 0.95 = 1824 px) and the height wraps the content. It returns true after setting the
        // layout itself; in every other case the superclass decides the size.
        if (mDiscountsFragment.isDiscountSelectionDisabled()) {
            // Width is a percentage of the screen width, height wraps the content
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            window.setLayout((int) (size.x * getDisplayWidthPercent()), ViewGroup.LayoutParams.WRAP_CONTENT);
            return true;
        }
        return super.setSpecificSize(window);
    }

    private void setDiscountLevel(DBOrderDiscount.AssignmentType level) {
        mDiscountsFragment.setDiscountLevel(level);
    }

    public void setInitialDiscountsFilter(String filter) {
        mDiscountsFragment.setInitialDiscountsFilter(filter);
    }

    /**
     * Reports an unchanged state (false) to the listener, if one is set, after the new selection
     * is forwarded.
     */
    public void setSelectedDiscounts(List<DBDiscount> selDiscounts) {
        mDiscountsFragment.setSelectedDiscounts(selDiscounts);
        onDiscountsChanged(false);
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    /**
     * Any earlier order item is cleared, so an item for the new order must be set after this call.
     */
    public void setOrder(DBOrder order) {
        mDiscountsFragment.setOrder(order);
        setOrderItem(null);
    }

    /**
     * Keeps the inner fragment and this popup pointing at the same item, because onDone and
     * finalizeSelection read it from here.
     */
    public void setOrderItem(DBOrderItem item) {
        mDiscountsFragment.setOrderItem(item);
        this.mOrderItem = item;
    }

    @Override
    public void onUserAction() {
        if (this.getListener() != null) {
            this.getListener().onUserAction();
        }
    }

    public DBOrderItem getOrderItem() {
        return this.mOrderItem;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root holds the intercepting layout, and the navigation fragment is later
        // placed into that same container id.
        View view = inflater.inflate(R.layout.user_action_popup_container, container, false);
        ((UserInterceptFrameLayout) view.findViewById(R.id.container)).setUserActionListener(this);

        // Both buttons are built in code and styled only through theme attributes, since the
        // layout does not declare them.
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setText(R.string.save);

        // Cancel closes the popup without calling the listener.
        cancelButton.setOnClickListener(v -> dismiss());

        doneButton.setOnClickListener(v -> onDone());

        // The navigation item is set up before the push, so the title and buttons appear on the
        // first frame.
        mDiscountsFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mDiscountsFragment.getNavigationItem().setTitle(mTitle);
        mDiscountsFragment.getNavigationItem().setLeftButton(cancelButton);
        mDiscountsFragment.getNavigationItem().setRightButton(doneButton);
        mDiscountsFragment.setListener(this);
        // Pushed without animation so the list is already in place when the popup appears.
        mDiscountNavigation.pushFragmentAnimated(mDiscountsFragment, false);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mDiscountNavigation)
                .commit();

        return view;
    }

    @Override
    public void onDetach() {
        // The task field is static, so a task left running would call back into a popup that is
        // gone; stopping it also dismisses the progress dialog.
        stopDiscountsValidationTask();
        super.onDetach();
    }

    @Override
    public void onDiscountsChanged(boolean enabled) {
        if (getListener() != null) {
            getListener().onDiscountsChanged(enabled);
        }
    }

    @Override
    public void applyDiscount(DBDiscount discount) {
        if (getListener() != null) {
            getListener().onDiscountsSelected(Collections.singletonList(discount), null);
        }
        dismiss();
    }

    @Override
    public void onSaveDiscounts() {
        onDone();
    }

    @SuppressWarnings("ConstantConditions")
    private void onDone() {
        // Each early return leaves the popup open with nothing reported.
        if (this.mDiscountsFragment == null) {
            return;
        }

        DBOrder order = this.mDiscountsFragment.getOrder();
        if (order == null) {
            return;
        }

        DBOrderItem curOrderItem = getOrderItem();
        // Item-level editing needs a current item; without one there is nothing to attach the
        // selection to.
        boolean isOrderLevel = this.mDiscountsFragment.getDiscountLevel() == DBOrderDiscount.AssignmentType.AssignedToOrder;
        if (!isOrderLevel && curOrderItem == null) {
            return;
        }

        // finalizeSelection later changes this same list object by removing the loyalty discount
        // from it.
        List<DBDiscount> selectedDiscounts = this.mDiscountsFragment.getDiscounts();
        DBDiscount loyaltyDiscount = validateAndApplyLoyaltyDiscount(order, selectedDiscounts);

        finalizeSelection(order, selectedDiscounts, loyaltyDiscount);
    }

    /**
     * Validates the specified discounts for correct loyalty discount use, if applicable
     */
    private DBDiscount validateAndApplyLoyaltyDiscount(final DBOrder order, final List<DBDiscount> discounts) {
        // Outside the Thanx loyalty program no discount is treated as loyalty, and the list stays
        // as selected.
        if (!DBLoyaltyProgram.isThanx()) {
            return null;
        }

        // Without valid Thanx user data the stored reward id is left unchanged.
        DBOrder.OrderCustomerInfo customerInfo = mDiscountsFragment.getOrderCustomerInfo();
        if (customerInfo == null || !customerInfo.isThanxUserValid()) {
            return null;
        }

        // Take the first selected loyalty discount (one with a negative server id)
        DBDiscount loyaltyDiscount = ListHelper.firstOrDefault(discounts,
                item -> item.serverId != null && item.serverId < 0);

        // The coupon code serves as the reward id, so selecting no loyalty discount writes null
        // and clears any reward stored before.
        String thanxRewardId = loyaltyDiscount != null ? loyaltyDiscount.couponCode : null;
        String currentRewardId = customerInfo.thanxRewardId;
        customerInfo.thanxRewardId = thanxRewardId;

        // The customer display is told only when the reward id really changes, for example null to
        // a code or a code to null; the same value twice sends nothing.
        if (!Objects.equals(currentRewardId, customerInfo.thanxRewardId)) {
            CustomerDisplayServer.getInstance().notifyClientsAboutUpdate(order, true);
        }

        return loyaltyDiscount;

    }

    private void finalizeSelection(final DBOrder order, final List<DBDiscount> selectedDiscounts, final DBDiscount loyaltyDiscount) {
        // This map comes from the inner fragment and is changed in place below when editing a
        // single item.
        final Map<DBOrderItem, List<DBDiscount>> discountsMap = this.mDiscountsFragment.getOrderItemsDiscounts();
        final boolean isOrderLevel = this.mDiscountsFragment.getDiscountLevel() == DBOrderDiscount.AssignmentType.AssignedToOrder;

        // The loyalty discount is not passed on with the other selected discounts
        if (loyaltyDiscount != null) {
            // Removes the first equal element, so the loyalty discount is neither validated nor
            // reported with the rest.
            selectedDiscounts.remove(loyaltyDiscount);
        }

        // At item level the fragment's map is replaced by one entry, current item to selected
        // list, so only that item's discounts are checked and reported.
        if (!isOrderLevel) {
            final DBOrderItem curOrderItem = getOrderItem();
            if (curOrderItem != null) {
                discountsMap.clear();
                discountsMap.put(curOrderItem, selectedDiscounts);
            }
        }

        // At item level the order's own applied discounts are checked again next to the new item
        // discounts, so the order as a whole still passes every rule.
        List<DBDiscount> checkedDiscounts = isOrderLevel ? selectedDiscounts : order.getAppliedDiscounts();

        validateDiscounts(order, order.getCustomer(), DBEmployee.getCurrentUser(), checkedDiscounts, discountsMap, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Reports the selection without the loyalty discount, plus the per-item map, then
                // closes the popup.
                if (DiscountPopupFragment.this.getListener() != null) {
                    DiscountPopupFragment.this.getListener().onDiscountsSelected(selectedDiscounts, discountsMap);
                }
                DiscountPopupFragment.this.dismiss();
            }

            @Override
            public void onError(Exception error) {
                // A null error becomes a generic localized message; the popup stays open after any
                // error so the user can change the selection.
                if (error == null) {
                    error = new Exception(LocalizationManager.getString(R.string.discount_validation_error));
                }
                ICAlertDialog.error(error.getMessage());
            }
        });
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, which is reported once
     * through onError. onSuccess comes only from the limit check, either directly or after the
     * server task, and the permission step may wait on a pincode dialog first.
     */
    public static void validateDiscounts(final DBOrder order,
                                         final DBCustomer customer,
                                         final DBEmployee employee,
                                         List<DBDiscount> selectedDiscounts,
                                         Map<DBOrderItem, List<DBDiscount>> discountsMap,
                                         final Callback<Void> discountValidationCompletionListener) {

        // A non-empty string from the order's extra-settings check is itself the error message.
        String checkExtraSettingsError = validateExtraSettings(order, customer, selectedDiscounts, discountsMap);
        if (!TextUtils.isEmpty(checkExtraSettingsError)) {
            discountValidationCompletionListener.onError(new Exception(checkExtraSettingsError));
            return;
        }

        // Final references, not copies, so the permission callback below can pass the same list
        // and map on.
        final List<DBDiscount> selectedDiscountsCheck = selectedDiscounts;
        final Map<DBOrderItem, List<DBDiscount>> discountsMapCheck = discountsMap;

        // Both lists collect from item and order discounts alike; a discount present in both
        // places is added twice.
        final List<DBDiscount> discountsOutOfSchedule = new ArrayList<>();
        final List<DBDiscount> discountsWithPermissionRequired = new ArrayList<>();

        // Check the order items for valid line item discounts
        if (discountsMap != null) {
            Set<DBDiscount> invalidItemDiscounts = new HashSet<>();
            for (Map.Entry<DBOrderItem, List<DBDiscount>> entry : discountsMap.entrySet()) {
                DBOrderItem orderItem = entry.getKey();
                List<DBDiscount> itemDiscounts = entry.getValue();
                for (DBDiscount discount : itemDiscounts) {
                    if (discount.requireSpecialPermission) {
                        discountsWithPermissionRequired.add(discount);
                    }

                    // Applicability is checked at item level against the exact item that discount
                    // is mapped to.
                    boolean isApplicable = orderItem.isDiscountApplicable(discount, DBOrderDiscount.AssignmentType.AssignedToItem);
                    // A non-null result from the schedule filter counts as within schedule.
                    boolean isApplicableBySchedule = DBDiscount.filterBySchedule(discount) != null;

                    // Only applicability marks a discount invalid here; schedule failures are
                    // reported later, after the order discounts have been added to that list.
                    boolean validated = isApplicable;
                    if (!validated) {
                        invalidItemDiscounts.add(discount);
                    }

                    if (!isApplicableBySchedule) {
                        discountsOutOfSchedule.add(discount);
                    }
                }
            }

            // The set keeps one entry for a discount that fails on several items, and its names
            // are shown one per line.
            if (!invalidItemDiscounts.isEmpty()) {
                String discountsNames = getDiscountsNames(Lists.newArrayList(invalidItemDiscounts), true);
                String errorMessage = LocalizationManager.getString(R.string.discount_not_applicable, discountsNames);
                discountValidationCompletionListener.onError(new Exception(errorMessage));
                return;
            }
        }

        // Check the order discounts
        if (selectedDiscounts != null) {
            // Order discounts get no applicability check here, only the permission flag and the
            // schedule.
            for (DBDiscount discount : selectedDiscounts) {
                if (discount.requireSpecialPermission) {
                    discountsWithPermissionRequired.add(discount);
                }

                boolean isApplicableBySchedule = DBDiscount.filterBySchedule(discount) != null;
                if (!isApplicableBySchedule) {
                    discountsOutOfSchedule.add(discount);
                }
            }
        }

        if (!discountsOutOfSchedule.isEmpty()) {
            // Called with namesOnly false, so each entry is shown by toString rather than by name.
            String discountsNames = getDiscountsNames(discountsOutOfSchedule, false);
            String errorMessage = LocalizationManager.getString(R.string.discount_out_of_schedule, discountsNames);
            discountValidationCompletionListener.onError(new Exception(errorMessage));
            return;
        }

        // The stricter special-discount permission is needed only if at least one discount asks
        // for it.
        checkEmployeePermissionsForDiscount(employee, !discountsWithPermissionRequired.isEmpty(), new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee employee) {
                // Each discount needing permission records who approved it: the current user or
                // the manager who entered a pincode.
                for (DBDiscount discount : discountsWithPermissionRequired) {
                    discount.setManagerEmployeeId(employee);
                }
                checkLimitationsForDiscount(order, customer, selectedDiscountsCheck, discountsMapCheck, discountValidationCompletionListener);
            }

            @Override
            public void onError(Exception error) {
                discountValidationCompletionListener.onError(error);
            }
        });
    }

    /**
     * Merges order and item discounts into one list, skipping null inputs, so the order checks its
     * extra settings against every discount at once; the returned string is the error, if any.
     */
    public static String validateExtraSettings(DBOrder order, DBCustomer customer, List<DBDiscount> selectedDiscounts, Map<DBOrderItem, List<DBDiscount>> discountsMap) {
        List<DBDiscount> allDiscounts = new ArrayList<>();
        if (selectedDiscounts != null) {
            allDiscounts.addAll(selectedDiscounts);
        }

        if(discountsMap != null) {
            for (List<DBDiscount> itemDiscounts : discountsMap.values()) {
                allDiscounts.addAll(itemDiscounts);
            }
        }

        return order.validateDiscountsExtraSettings(customer, allDiscounts);
    }

    private static String getDiscountsNames(List<DBDiscount> discounts, final boolean namesOnly) {
        // Entries are joined with a comma and line break; with namesOnly a non-empty name is used,
        // otherwise toString.
        return ListHelper.join(discounts, ",\n", new ListHelper.ItemDelegate<DBDiscount, Object>() {
            @Override
            public Object getItem(DBDiscount item) {
                String name = item.getName();
                return (namesOnly && !TextUtils.isEmpty(name)) ? name : item.toString();
            }
        });
    }

    private static void checkEmployeePermissionsForDiscount(DBEmployee currentEmployee, final boolean permissionRequired, final Callback<DBEmployee> permissionVerificationListener) {
        // Without a current employee the check fails at once, before any pincode prompt.
        if (currentEmployee == null) {
            permissionVerificationListener.onError(new Exception(LocalizationManager.getString(R.string.pincode_verification_failed_invalid_employee)));
            return;
        }

        // The register discount permission is always needed; the special permission is added to it
        // only when required, and the non-short-circuit & checks both.
        boolean hasPermission = currentEmployee.hasPermission(DBAccessPermissionRules.ACCESS_DISCOUNT_AT_REGISTER);
        if (permissionRequired) {
            hasPermission = hasPermission & currentEmployee.hasPermission(DBAccessPermissionRules.APPLY_SPECIAL_DISCOUNT);
        }

        if (hasPermission) {
            permissionVerificationListener.onSuccess(currentEmployee);
            return;
        }

        // Only a company that exists and has pincodes disabled ends in a hard denial; a missing
        // company still leads to the pincode prompt.
        DBCompany company = DBCompany.currentCompany();
        if (company != null && !company.enablePinCode) {
            permissionVerificationListener.onError(new Exception(LocalizationManager.getString(R.string.user_has_no_permissions_for_discount_change)));
            return;
        }

        final PincodeDialog pinCodeDialog = new PincodeDialog();

        pinCodeDialog.show(LocalizationManager.getString(R.string.enter_managers_pincode_to_change_discount), null, new PincodeDialog.PincodeDialogResponseCallback() {
            @Override
            public void onPincodeEntered(String pincode, DBEmployee selectedEmployee) {
                // The entry is cleared after each try, and a null employee leaves the dialog open
                // for another attempt.
                pinCodeDialog.resetPincode();

                if (selectedEmployee == null) {
                    return;
                }

                // The employee picked by pincode must pass the same permission test as the current
                // user.
                boolean hasPermission = selectedEmployee.hasPermission(DBAccessPermissionRules.ACCESS_DISCOUNT_AT_REGISTER);
                if (permissionRequired) {
                    hasPermission = hasPermission & selectedEmployee.hasPermission(DBAccessPermissionRules.APPLY_SPECIAL_DISCOUNT);
                }

                if (hasPermission) {
                    // The callback is detached before dismissing, then success is reported with
                    // the approving employee; an employee without the permission leaves the dialog
                    // open.
                    pinCodeDialog.setPincodeDialogResponseCallback(null);
                    pinCodeDialog.dismiss();

                    permissionVerificationListener.onSuccess(selectedEmployee);
                }
            }

            @Override
            public void onDialogClosed() {
                // Closing the dialog without approval reports a fixed English denial message.
                permissionVerificationListener.onError(new Exception("Unable to apply discount(s), permission denied."));
            }
        });
    }

    /**
     * Only discounts with a use limit are checked here; unlimited ones from both lists are
     * filtered out first.
     */
    private static void checkLimitationsForDiscount(final DBOrder order, final DBCustomer customer, List<DBDiscount> selectedDiscounts, Map<DBOrderItem, List<DBDiscount>> discountsMap, final Callback<Void> discountValidationCompletionListener) {
        List<DBDiscount> limitedDiscounts = new ArrayList<>();
        if (selectedDiscounts != null) {
            for (DBDiscount discount : selectedDiscounts) {
                if (discount.getLimitationType() != DBDiscount.LimitationType.Unlimited) {
                    limitedDiscounts.add(discount);
                }
            }
        }

        if (discountsMap != null) {
            for (Map.Entry<DBOrderItem, List<DBDiscount>> entry : discountsMap.entrySet()) {
                List<DBDiscount> discounts = entry.getValue();
                List<DBDiscount> itemLimitedDiscounts = ListHelper.filter(discounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                    @Override
                    public Boolean getItem(DBDiscount item) {
                        return item.getLimitationType() != DBDiscount.LimitationType.Unlimited;
                    }
                });

                limitedDiscounts.addAll(itemLimitedDiscounts);
            }
        }

        // no limited discounts were selected, validation is not required
        if (limitedDiscounts.isEmpty()) {
            discountValidationCompletionListener.onSuccess(null);
            return;
        }

        // Use limits are tied to a customer, so any limited discount needs one.
        if (customer == null) {
            discountValidationCompletionListener.onError(new Exception(LocalizationManager.getString(R.string.discount_validation_no_customer_error)));
            return;
        }

        List<DBDiscount> discountsByCustomer = new ArrayList<>();
        List<DBDiscount> discountsByOrder = new ArrayList<>();
        List<DBDiscount> discountsByNewCustomer = new ArrayList<>();

        // Sorts limited discounts into three buckets; the Unlimited case cannot occur here after
        // the filtering above.
        for (DBDiscount discount : limitedDiscounts) {
            switch (discount.getLimitationType()) {
                case Unlimited:
                    break;
                case NTimesPerOrder:
                    discountsByOrder.add(discount);
                    break;
                case NTimesPerCustomer:
                    discountsByCustomer.add(discount);
                    break;
                case OneTimeForNewCustomer:
                    discountsByNewCustomer.add(discount);
                    break;
            }
        }

        // discounts limited per customer or one time for new customer are not allowed for a guest customer
        if (discountsByCustomer.isEmpty() && discountsByNewCustomer.isEmpty() || !customer.isGuest) {
            List<DBOrderDiscount> orderDiscounts = order.getActiveOrderDiscounts();
            final SparseIntArray discountsUseCountMap = new SparseIntArray();

            // group limited discounts by serverId
            Map<Integer, List<DBDiscount>> groupedDiscounts = ListHelper.groupBy(limitedDiscounts, new ListHelper.ItemDelegate<DBDiscount, Integer>() {
                @Override
                public Integer getItem(DBDiscount item) {
                    return item.serverId;
                }
            });

            // fill discountsUseCountMap with counters of each discount
            for (Map.Entry<Integer, List<DBDiscount>> entry : groupedDiscounts.entrySet()) {
                // The first entry stands for its group, since all entries share one server id.
                DBDiscount discount = entry.getValue().get(0);
                List<DBOrderDiscount> affectedOrderDiscounts = new ArrayList<>();

                // Uses already on the order are counted only when no order-level list was passed
                // in.
                if (selectedDiscounts == null) {
                    // if no order discounts were selected, count the uses of this discount already present in the order
                    for (DBOrderDiscount od : orderDiscounts) {
                        // Existing order discounts are matched to the selected one by mobile id.
                        if (Objects.equals(od.discountMobileId, discount.mobileId)) {
                            // skip item discounts whose items are already in the discountsMap param
                            if (od.getAssignmentType() == DBOrderDiscount.AssignmentType.AssignedToItem && discountsMap != null) {
                                final DBOrderDiscount currentOD = od;
                                if (ListHelper.contains(discountsMap.keySet(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                                    @Override
                                    public Boolean getItem(DBOrderItem item) {
                                        return Objects.equals(currentOD.orderItemMobileId, item.mobileId);
                                    }
                                })) {
                                    continue;
                                }
                            }

                            // skip order discounts when another order-level discount is already counted
                            if (od.getAssignmentType() == DBOrderDiscount.AssignmentType.AssignedToOrder) {
                                final DBOrderDiscount currentOD = od;
                                // Skips this entry when an order-level entry with a different
                                // orderItemMobileId is already among the counted ones.
                                if (ListHelper.contains(affectedOrderDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
                                    @Override
                                    public Boolean getItem(DBOrderDiscount item) {
                                        return item.getAssignmentType() == DBOrderDiscount.AssignmentType.AssignedToOrder
                                                && !Objects.equals(item.orderItemMobileId, currentOD.orderItemMobileId);
                                    }
                                })) {
                                    continue;
                                }
                            }

                            affectedOrderDiscounts.add(od);
                        }
                    }
                }

                // value of discountsUseCountMap is a sum of previously added discounts to the order
                // and selected discounts
                List<DBDiscount> discountGroup = groupedDiscounts.get(discount.serverId);
                // Example: a discount picked twice with one earlier use on the order gives 2 + 1 =
                // 3, which fails a limit of 2.
                int discountUsesCount = (discountGroup != null ? discountGroup.size() : 0) + affectedOrderDiscounts.size();
                discountsUseCountMap.put(discount.serverId, discountUsesCount);

                // fail validation if any discount is used more times than its limitation allows
                if (discountUsesCount > discount.getDiscountLimitation()) {
                    // Validation stops at the first group over its limit, and no server check is
                    // started.
                    discountValidationCompletionListener.onError(new Exception(String.format(LocalizationManager.getString(R.string.discount_validation_limitation_error_details), discount.getName())));
                    return;
                }
            }

            // all discounts are limited per customer and the customer has no server id
            if (discountsByCustomer.size() == limitedDiscounts.size() && customer.serverId == null) {
                discountValidationCompletionListener.onSuccess(null);
                return;
            }

            // all discounts are limited only by order
            if (discountsByOrder.size() == limitedDiscounts.size()) {
                discountValidationCompletionListener.onSuccess(null);
                return;
            }

            // check the remaining discount limitations via server
            HashMap<DBDiscount, Integer> discountUsesCounters = new HashMap<>();

            // Only limits that cannot be settled locally go to the server: per-order limits are
            // skipped, and so are per-customer limits when the customer has no server id.
            for (Map.Entry<Integer, List<DBDiscount>> entry : groupedDiscounts.entrySet()) {
                DBDiscount discount = entry.getValue().get(0);
                if (discount.getLimitationType() == DBDiscount.LimitationType.NTimesPerOrder
                        || discount.getLimitationType() == DBDiscount.LimitationType.NTimesPerCustomer && customer.serverId == null) {
                    continue;
                }
                discountUsesCounters.put(discount, discountsUseCountMap.get(discount.serverId));
            }

            // Only one task can exist at a time, so any earlier one is stopped before this one
            // starts; this also hides the progress dialog, which is shown again below.
            stopDiscountsValidationTask();

            sValidateDiscountsTask = new ValidateDiscountsTask(
                discountUsesCounters,
                customer,
                new ValidateDiscountsTask.ValidateDiscountsCompletionListener() {
                    @Override
                    public void onValidateDiscountCompleted(boolean success, String errorMessage) {
                        // The task slot is cleared and the progress dialog hidden before the
                        // result is passed on.
                        stopDiscountsValidationTask();
                        if (success) {
                            discountValidationCompletionListener.onSuccess(null);
                        } else {
                            discountValidationCompletionListener.onError(new Exception(errorMessage));
                        }
                    }
                }
            );

            ICProgressDialog.loading(R.string.discount_validation_loading);

            sValidateDiscountsTask.execute();

            // The result arrives later through the task's callback, not from this method.
            return;
        }

        // the customer is guest and is not linked with an existing customer => fail validation for the limited discounts in the list
        List<DBDiscount> guestLimitedDiscounts = new ArrayList<>(discountsByCustomer);
        guestLimitedDiscounts.addAll(discountsByNewCustomer);
        // A discount in both the per-customer and the new-customer list is named only once.
        String discountsNames = getDiscountsNames(ListHelper.distinct(guestLimitedDiscounts), true);
        String errorMessage = LocalizationManager.getString(R.string.discount_validation_guest_error, discountsNames);
        discountValidationCompletionListener.onError(new Exception(errorMessage));
    }

    public static void stopDiscountsValidationTask() {
        // The progress dialog is hidden even when no task is running.
        ICProgressDialog.dismiss();
        if (sValidateDiscountsTask != null) {
            sValidateDiscountsTask.stop();
            sValidateDiscountsTask = null;
        }
    }
    /**
     * Static and shared by every popup and every static caller of validateDiscounts.
     */
    private static ValidateDiscountsTask sValidateDiscountsTask;

    /**
     * onDiscountsSelected gets a null map when a single discount is applied directly through
     * applyDiscount.
     */
    public interface EventListener {
        void onDiscountsSelected(List<DBDiscount> selectedDiscounts, Map<DBOrderItem, List<DBDiscount>> discountsMap);
        void onDiscountsChanged(boolean enabled);
        void onUserAction();
    }
}
