/*
 * Shows a segmented control for filtering memberships by status and reports the chosen status to
 * the host listener. The view starts on Active and reports it once during view creation. Later
 * changes from the control pass through setSectionType, which ignores null and unchanged values,
 * so the listener hears each real change once. Paused is removed from the options, so it cannot be
 * picked here.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerMembershipsHeaderFragment extends FormFragment {
    public interface EventListener extends ICFragment.EventListener {
        void onMembershipStatusSelected(DBMembershipInfo.Status status);
    }

    @Override
    public CustomerMembershipsHeaderFragment.EventListener getListener() {
        return (CustomerMembershipsHeaderFragment.EventListener)super.getListener();
    }

    /**
     * The last status reported to the listener, used to suppress repeated notifications.
     */
    private DBMembershipInfo.Status mSelectedStatus;

    /**
     * Only value changes matter here; the other form events are ignored.
     */
    private final FormItem.EventListener membershipStatusListener = new FormItem.EventListener() {
        @Override
        public void onFormItemValueChanged(FormItem formItem, Object newValue) {
            setSectionType((DBMembershipInfo.Status) newValue);
        }

        @Override
        public void onFormItemStartEditing(FormItem formItem) {

        }

        @Override
        public void onFormItemEndEditing(FormItem formItem) {

        }

        @Override
        public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_memberships_header, container, false);
        // Reset to Active on every view creation, so a recreated view starts from Active again.
        mSelectedStatus = DBMembershipInfo.Status.Active;

        SegmentedControlFormItem statusItem = view.findViewById(R.id.memberships_status_item);

        // A mutable copy is needed because the list from Arrays.asList cannot have elements
        // removed; the remaining statuses keep their enum order.
        List<DBMembershipInfo.Status> statusList = new ArrayList<>(Arrays.asList(DBMembershipInfo.Status.values()));
        statusList.remove(DBMembershipInfo.Status.Paused);

        statusItem.setListener(membershipStatusListener);
        statusItem.setOptionsModels(statusList);
        // The listener is attached before the value is set; if the control reports this as a
        // change, setSectionType drops it because the status is unchanged.
        statusItem.setValue(mSelectedStatus);

        // The initial status is reported directly, since setSectionType would ignore it as
        // unchanged.
        if (getListener() != null) {
            getListener().onMembershipStatusSelected(mSelectedStatus);
        }

        return view;
    }

    /**
     * Choosing the status that is already selected, or null, does nothing; any other status is
     * stored and reported once.
     */
    public void setSectionType(DBMembershipInfo.Status status) {
        if (mSelectedStatus == status || status == null) {
            return;
        }

        mSelectedStatus = status;
        if (getListener() != null) {
            getListener().onMembershipStatusSelected(mSelectedStatus);
        }
    }
}
