/*
 * Form shown when opening the drawer. It holds a drawer total input and a button that calls the
 * listener's onOpenDrawer. The input is editable only when the current employee has the manual
 * drawer input permission. The total is mirrored both ways with the base class: setTotalInDrawer
 * writes it into the input, and edits to the input write it back.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer.Open;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.DrawerFormFragment;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class DrawerOpenFormFragment extends DrawerFormFragment {
    /**
     * Implemented by the screen that performs the opening, which registers itself as this form's
     * listener.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onOpenDrawer();
    }

    private NumberInputFormItem mDrawerTotalItem;
    private Button mOpenDrawerButton;

    @Override
    public DrawerOpenFormFragment.EventListener getListener() {
        // The cast assumes the registered listener implements this interface.
        return (DrawerOpenFormFragment.EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_open_form, container, false);

        mDrawerTotalItem = view.findViewById(R.id.drawerTotal);
        mOpenDrawerButton = view.findViewById(R.id.openDrawerButton);
        mDrawerTotalItem.setFragmentManager(getChildFragmentManager());
        mOpenDrawerButton.setOnClickListener(onOpenDrawerButtonClickListener);
        // Without the permission, the total can only be changed through code, for example through
        // setTotalInDrawer.
        mDrawerTotalItem.setInEditableState(DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_MANUAL_DRAWER_INPUT));

        return view;
    }

    @Override
    public void setTotalInDrawer(Double value) {
        super.setTotalInDrawer(value);

        // Updates the base value first, then the visible input, so both hold the same number.
        mDrawerTotalItem.setValue(value);
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        if (formItem == mDrawerTotalItem) {
            Double newTotal = mDrawerTotalItem.getValue().doubleValue();
            // If setting the input's value raises this callback again, the equal values stop it
            // there instead of looping.
            if (Double.compare(newTotal, getTotalInDrawer()) != 0) {
                setTotalInDrawer(newTotal);
            }
        }
    }

    @Override
    public void reloadData() {
    }

    private View.OnClickListener onOpenDrawerButtonClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Without a listener the tap does nothing.
            if (getListener() != null) {
                getListener().onOpenDrawer();
            }
        }
    };
}
