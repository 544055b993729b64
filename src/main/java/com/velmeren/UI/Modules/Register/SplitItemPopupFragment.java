/*
 * Wraps SplitItemFragment in a popup with a navigation bar and a cancel button, and passes a
 * confirmed split on to the caller together with the order item. Callers go through the static
 * show method, which sets the item and the listener before the popup is shown, because
 * onViewCreated hands the item to the inner fragment. When the inner fragment confirms, this popup
 * forwards the two quantities to its SplitItemListener and then dismisses itself.
 */
package com.velmeren.UI.Modules.Register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class SplitItemPopupFragment extends PopupFragment implements SplitItemFragment.EventListener {
    private DBOrderItem orderItem;
    private SplitItemListener listener;

    @Override
    protected float getDisplayWidthPercent() {
        // The popup takes 60% of the display width on tablets and 90% elsewhere, while its height
        // is 60% on every device.
        return ICDevice.isTablet() ? 0.6f : 0.9f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FontRobotoMediumGlyphButton closeSplitItemBtn = new FontRobotoMediumGlyphButton(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        NavigationFragment navigationFragment = new NavigationFragment();
        SplitItemFragment splitItemFragment = new SplitItemFragment();
        // The item must already be set at this point, because SplitItemFragment reads it when its
        // view is created and leaves its views unfilled if it is null.
        splitItemFragment.setOrderItem(orderItem);
        splitItemFragment.setListener(this);

        closeSplitItemBtn.setOnClickListener(v -> dismiss());

        navigationFragment.pushFragmentAnimated(splitItemFragment, false);
        splitItemFragment.getNavigationItem().setTitle(LocalizationManager.getString(R.string.split_item_title));
        splitItemFragment.getNavigationItem().setLeftButton(closeSplitItemBtn);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();
    }

    private void setOrderItem(DBOrderItem orderItem) {
        this.orderItem = orderItem;
    }

    private void setListener(SplitItemListener listener) {
        this.listener = listener;
    }

    /**
     * The setters are private, so this is the only way to supply the item and the listener; the
     * class's simple name is used as the fragment tag.
     */
    public static void show(DBOrderItem orderItem, SplitItemListener listener, FragmentManager fm) {
        SplitItemPopupFragment dialog = new SplitItemPopupFragment();
        dialog.setOrderItem(orderItem);
        dialog.setListener(listener);
        dialog.setCancelable(true);
        dialog.show(fm, dialog.getClass().getSimpleName());
    }

    @Override
    public void onSplitConfirmed(double quantity1, double quantity2) {
        if (listener != null) {
            listener.onSplitConfirmed(orderItem, quantity1, quantity2);
        }
        // Dismisses even when no listener is set, so a confirmed split always closes the popup.
        dismiss();
    }

    public interface SplitItemListener {
        void onSplitConfirmed(DBOrderItem orderItem, double quantity1, double quantity2);
    }
}
