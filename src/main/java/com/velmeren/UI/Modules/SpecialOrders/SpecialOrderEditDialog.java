/*
 * Shows the special-order edit form in a popup dialog and passes its outcome to a listener set by
 * the caller. The static show stores the listener and the order on a new dialog and displays it at
 * once; a null order opens the form in "add new" mode. onCreateView places the edit fragment under
 * a navigation fragment with close and done buttons. Done validates, saves through the edit
 * fragment, then dismisses and forwards the saved order. Cancel, charge and notify events from the
 * edit fragment also dismiss first and then forward. onStart sizes the window to 80% of screen
 * height and 50% of its width.
 */
package com.velmeren.UI.Modules.SpecialOrders;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class SpecialOrderEditDialog extends ICDialogFragment implements SpecialOrderEditFragment.EventListener {

    public static final String TAG = SpecialOrderEditDialog.class.getSimpleName();

    /**
     * Each callback runs only after the dialog has dismissed itself, and is skipped when the
     * listener or the order handed back is null.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onEditSpecialOrderDone(DBSpecialOrder specialOrder);

        void onSpecialOrderCancel(DBSpecialOrder specialOrder);

        void onChargeCustomer(DBSpecialOrder specialOrder);

        void onNotifyCustomer(DBSpecialOrder specialOrder);
    }

    private DBSpecialOrder mSpecialOrder;
    private EventListener mListener;

    /**
     * Built once in the constructor, so the listener and order that onCreateView gives it are the
     * same ones the done button later reads.
     */
    private final SpecialOrderEditFragment mSpecialOrderEditFragment;

    public SpecialOrderEditDialog() {
        super();
        mSpecialOrderEditFragment = new SpecialOrderEditFragment();
    }

    public DBSpecialOrder getSpecialOrder() {
        return mSpecialOrder;
    }

    public void setSpecialOrder(DBSpecialOrder specialOrder) {
        mSpecialOrder = specialOrder;
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window exists only once super.onStart has run; on a 1080x1920 screen the cast
        // truncates to a 1536-pixel height and a 540-pixel width.
        if(dialog != null && dialog.getWindow() != null) {
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = (int) (height * 0.8);
            lp.width = (int) (width * 0.5);

            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Listener and order are set before showNow because showNow commits synchronously, so
     * onCreateView runs with both already in place.
     */
    public static void show(FragmentManager fragmentManager, EventListener listener, DBSpecialOrder specialOrder) {
        SpecialOrderEditDialog fragment = new SpecialOrderEditDialog();
        fragment.setListener(listener);
        fragment.setSpecialOrder(specialOrder);
        fragment.showNow(fragmentManager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        closeButton.setOnClickListener(v -> dismiss());
        doneButton.setOnClickListener(v -> onDoneButtonPressed());

        DBSpecialOrder specialOrder = getSpecialOrder();

        mSpecialOrderEditFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        // A null order means a new order is being created, which selects the "add" title instead
        // of the "edit" one.
        mSpecialOrderEditFragment.getNavigationItem().setTitle(specialOrder == null ? R.string.add_new_special_order : R.string.edit_special_order);
        mSpecialOrderEditFragment.getNavigationItem().setLeftButton(closeButton);
        mSpecialOrderEditFragment.getNavigationItem().setRightButton(doneButton);
        // Registers this dialog for the edit fragment's cancel, charge and notify events, which
        // the override methods below forward to mListener.
        mSpecialOrderEditFragment.setListener(this);
        mSpecialOrderEditFragment.setSpecialOrder(specialOrder);
        navigationFragment.pushFragmentAnimated(mSpecialOrderEditFragment, false);

        // The navigation fragment becomes a child of this dialog, placed in R.id.container of the
        // inflated popup_container layout.
        getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();

        return view;
    }

    /**
     * A failed validation returns early and the dialog stays open. processAndSaveOrder takes a
     * success callback and an error handler. On error ICAlertDialog.toastError reports the failure
     * and nothing is dismissed. On success the dialog dismisses before the listener hears about
     * the saved order.
     */
    private void onDoneButtonPressed() {
        if (!mSpecialOrderEditFragment.validateItemValues()) {
            return;
        }

        mSpecialOrderEditFragment.processAndSaveOrder(
                specialOrder -> {
                    dismiss();

                    if (mListener != null && specialOrder != null) {
                        mListener.onEditSpecialOrderDone(specialOrder);
                    }
                },
                ICAlertDialog::toastError
        );
    }

    @Override
    public void onSpecialOrderCancel(DBSpecialOrder specialOrder) {
        // Dismissing comes before forwarding, the same order as in onChargeCustomer and
        // onNotifyCustomer, so the caller's handler runs with this dialog already closing.
        dismiss();

        if (mListener != null && specialOrder != null) {
            mListener.onSpecialOrderCancel(specialOrder);
        }
    }

    @Override
    public void onChargeCustomer(DBSpecialOrder specialOrder) {
        dismiss();

        if (mListener != null && specialOrder != null) {
            mListener.onChargeCustomer(specialOrder);
        }
    }

    @Override
    public void onNotifyCustomer(DBSpecialOrder specialOrder) {
        dismiss();

        if (mListener != null && specialOrder != null) {
            mListener.onNotifyCustomer(specialOrder);
        }
    }
}
