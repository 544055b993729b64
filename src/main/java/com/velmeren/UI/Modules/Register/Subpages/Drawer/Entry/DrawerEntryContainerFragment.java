/*
 * Hosts the drawer-entry form in an embedded navigation stack, puts a done button in its
 * navigation bar, and turns the form's values into a saved drawer entry. Done validates the form
 * and then saves. No Sale fills in a no-sale reason with a zero amount, shows a toast and saves
 * 700 ms later. The mNoSalePending flag blocks both buttons during that delay. Each save resets
 * the form and then notifies the close listener.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer.Entry;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBDrawerEntry;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class DrawerEntryContainerFragment extends RegisterSubPageFragment {
    private final NavigationFragment mDrawerEntryNavigation = new NavigationFragment();
    private final DrawerEntryFragment mDrawerEntryFragment = new DrawerEntryFragment();
    /**
     * True from a No Sale click until its delayed save runs, so a second tap cannot queue another
     * save.
     */
    private boolean mNoSalePending = false;

    public DrawerEntryContainerFragment() {
        this.setTitleResId(R.string.ic_inbox);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_drawer_entry_container, container, false);

        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(
                getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);
        Button noSaleButton = view.findViewById(com.velmeren.R.id.noSaleButton);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A no-sale save is already pending, so Done is ignored to avoid saving a second
                // entry.
                if (mNoSalePending) return;
                if (!mDrawerEntryFragment.validateItemValues()) return;

                processDrawerEntryData();
            }
        });

        noSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNoSalePending) return;
                // Set before posting the delayed save so repeated taps within the 700 ms return at
                // the check above.
                mNoSalePending = true;
                mDrawerEntryFragment.setNoSale();
                ICAlertDialog.toastError(com.velmeren.R.string.no_sale_message);

                // Handler() binds to the looper of the click thread, so the delayed save runs on
                // the UI thread. This path skips validateItemValues, so the zero amount set by
                // setNoSale is saved despite the form's non-zero rule.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNoSalePending = false;
                        processDrawerEntryData();
                    }
                }, 700);
            }
        });

        // The form is the root of the embedded stack, so its navigation item carries the title and
        // the done button.
        mDrawerEntryFragment.getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);
        mDrawerEntryFragment.getNavigationItem().setTitle(com.velmeren.R.string.register_subpage_drawer_entry);
        mDrawerEntryFragment.getNavigationItem().setRightButton(doneButton);

        mDrawerEntryNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        // Pushed without animation because it is the first and only page when the container is
        // built.
        mDrawerEntryNavigation.pushFragmentAnimated(mDrawerEntryFragment, false);

        // The child fragment manager ties the embedded navigation to this fragment's lifecycle.
        getChildFragmentManager()
                .beginTransaction()
                .replace(com.velmeren.R.id.drawer_entry_container, mDrawerEntryNavigation)
                .commit();

        return view;
    }



    /**
     * Reads the form, stores one drawer entry, then resets the form and notifies the listener.
     * With no active register it shows an error and returns, so nothing is saved and the form
     * keeps its values.
     */
    private void processDrawerEntryData() {
        DBCashRegister cashRegister = DBCashRegister.getActiveCashRegister();
        DBDrawerEntry drawerEntry = new DBDrawerEntry();

        if (cashRegister == null) {
            ICAlertDialog.error("Cannot save drawer entry: no active cash register");
            return;
        }

        boolean isCashOut = mDrawerEntryFragment.getOption() == DBDrawerEntry.EntryOption.CashOut;
        // Cash-out amounts are stored negative. For example, 20 taken out becomes amount -20.0,
        // and 20 put in stays 20.0.
        Double multiplier = isCashOut ? -1d : 1d;

        drawerEntry.notes = mDrawerEntryFragment.getCloseReason();
        drawerEntry.amount = mDrawerEntryFragment.getAmount() * multiplier;
        drawerEntry.saveWithoutRelations();

        // Reset comes before the listener call so the form starts clean if this page is shown
        // again.
        mDrawerEntryFragment.resetForm();

        notifyListenerOnCloseEvent();
    }

    @Override
    public void setOrder(DBOrder order) {
        super.setOrder(order);

        // Forwarded so the form can build reason text from the order's customer.
        mDrawerEntryFragment.setOrder(order);
    }
}
