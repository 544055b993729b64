/*
 * Shows the reason list in a navigation container with Cancel and Done buttons. On Done it voids
 * either the order or the single item set with setOrderItem, passing the chosen reason and the
 * approving employee. The void call returns the items that need a kitchen ticket, and those are
 * printed through OrderDetailsDialog when sending voids is on. The dialog then closes and tells
 * the listener. The setters must be called before the view is created, since the title and the
 * target of the void are read from them.
 */
package com.velmeren.UI.Modules.Restaurant.ReasonPicker.Base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.Restaurant.DBVoidReason;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.databinding.FragmentVoidReasonDialogBinding;
import com.velmeren.databinding.ViewVoidReasonButtonBinding;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

/**
 * Asks why an order, or one item of it, is voided. The void reasons of the location
 * (common/voidReasons) are offered one per row; Done voids with the chosen reason, approved by the
 * employee who entered the PIN, and a void report is written. Items already sent to the kitchen
 * get a void ticket there when the "sendVoid" setting is on (by default for restaurants).
 */
public class VoidReasonDialog extends PopupFragment {

    public interface EventListener {
        void onVoided();
    }

    private DBOrder mOrder;
    private DBOrderItem mOrderItem;
    private DBEmployee mApprovedBy;
    private EventListener mEventListener;

    /**
     * Made once with the dialog, so its cached reasons survive when the view is rebuilt.
     */
    private final ReasonListFragment mReasonListFragment = new ReasonListFragment();

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    /** With an item only that item (and its meal sides) is voided; without one, the whole order. */
    public void setOrderItem(DBOrderItem orderItem) {
        mOrderItem = orderItem;
    }

    public void setApprovedBy(DBEmployee approvedBy) {
        mApprovedBy = approvedBy;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.4f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentVoidReasonDialogBinding binding = FragmentVoidReasonDialogBinding.inflate(inflater, container, false);

        Button cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(v -> dismiss());
        Button doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setOnClickListener(v -> onDonePressed());

        // The title is chosen when the view is built, so setOrderItem has to be called before
        // that.
        mReasonListFragment.getNavigationItem().setTitle(mOrderItem != null ? R.string.void_item : R.string.void_order);
        mReasonListFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mReasonListFragment.getNavigationItem().setLeftButton(cancelButton);
        mReasonListFragment.getNavigationItem().setRightButton(doneButton);

        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.pushFragmentAnimated(mReasonListFragment, false);
        getChildFragmentManager().beginTransaction()
                .replace(binding.containerView.getId(), navigationFragment)
                .commit();

        return binding.getRoot();
    }

    private void onDonePressed() {
        // Without an order there is nothing to void, so the dialog just closes and the listener is
        // not told.
        if (mOrder == null) {
            dismiss();
            return;
        }

        DBVoidReason reason = mReasonListFragment.getSelectedReason();
        // Null here means no button is checked, which the list only allows when there are no
        // reasons.
        if (reason == null) {
            // A location without void reasons voids with an empty one, as the modifier-change
            // void does.
            reason = new DBVoidReason();
        }

        List<DBOrderItem> kitchenItems;
        try {
            if (mOrderItem != null) {
                kitchenItems = mOrder.voidItem(mOrderItem, reason, mApprovedBy);
            } else {
                kitchenItems = mOrder.voidOrder(reason, mApprovedBy);
            }
        } catch (Exception e) {
            ICAlertDialog.reportException(e);
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        // A stored "sendVoid" setting decides. When it is unset, voids are sent only when there is
        // a current company whose business type is a restaurant.
        boolean shouldSendVoid = Settings.getBool("sendVoid", company != null && company.getBusinessType().isRestaurant());
        // A null or empty list means no voided item needs a kitchen ticket, so nothing prints.
        if (shouldSendVoid && kitchenItems != null && !kitchenItems.isEmpty()) {
            // The ticket lists only the returned items, rendered in kitchen print mode.
            ReceiptSettings settings = new ReceiptSettings(ReceiptSettings.RenderMode.KITCHEN_PRINT, kitchenItems);
            OrderDetailsDialog.printReceiptForOrder(mOrder, settings, getParentFragmentManager());
        }

        // The listener is told only after the dialog is dismissed, and only on the success path.
        dismiss();

        if (mEventListener != null) {
            mEventListener.onVoided();
        }
    }

    /**
     * The void reasons as one radio button each.
     */
    public static class ReasonListFragment extends ICFragment {
        /**
         * Loaded on first use and then kept, so the query runs once per fragment instance.
         */
        private List<DBVoidReason> mReasons;
        private RadioGroup mRadioGroup;

        List<DBVoidReason> getReasons() {
            if (mReasons == null) {
                // Deleted reasons are left out and the rest are sorted by name, which sets the
                // order of the buttons.
                mReasons = new Select().from(DBVoidReason.class)
                        .where("isDeleted = 0")
                        .orderBy("name")
                        .execute();
            }
            return mReasons;
        }

        DBVoidReason getSelectedReason() {
            if (mRadioGroup == null) {
                return null;
            }
            // With nothing checked the group reports -1, no view has that id, and the method
            // returns null.
            View checked = mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
            return checked != null ? (DBVoidReason) checked.getTag() : null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ScrollView scrollView = new ScrollView(inflater.getContext());
            mRadioGroup = new RadioGroup(inflater.getContext());
            mRadioGroup.setOrientation(RadioGroup.VERTICAL);
            scrollView.addView(mRadioGroup);

            for (DBVoidReason reason : getReasons()) {
                RadioButton button = ViewVoidReasonButtonBinding.inflate(inflater, mRadioGroup, false).getRoot();
                // Each button gets its own generated id, which the group needs to track and check
                // it. The reason itself is kept on the tag and read back by getSelectedReason.
                button.setId(View.generateViewId());
                button.setText(reason.name);
                button.setTag(reason);
                mRadioGroup.addView(button);
            }
            // The first reason is chosen up front, so Done always has one when any exist.
            if (mRadioGroup.getChildCount() > 0) {
                mRadioGroup.check(mRadioGroup.getChildAt(0).getId());
            }
            return scrollView;
        }
    }
}
