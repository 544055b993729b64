/*
 * Popup dialog for adding or editing one special-order line item, which returns the edited item to
 * a listener. show opens nothing if a fragment tagged TAG is already in the manager; otherwise it
 * stores the item and listener and shows the dialog at once. onCreateView puts the item-edit
 * fragment under a navigation fragment with close and done buttons. Done validates the form, runs
 * the fragment's SKU check, then hands the form's model to the listener and dismisses. A dialog
 * rebuilt from saved state without a listener closes itself in onCreate.
 */
package com.velmeren.UI.Modules.SpecialOrders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBSpecialOrderItem;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class SpecialOrderItemEditDialog extends ICDialogFragment {

    /**
     * The fully qualified class name is both the tag used by showNow and the key show checks to
     * avoid stacking a second copy.
     */
    public static final String TAG = SpecialOrderItemEditDialog.class.getName();

    public interface EventListener extends ICFragment.EventListener {
        void onEditItemDone(DBSpecialOrderItem item);
    }

    private DBSpecialOrderItem mItem;
    private EventListener mListener;

    private final SpecialOrderItemEditFragment mItemEditFragment;

    public SpecialOrderItemEditDialog() {
        super();
        mItemEditFragment = new SpecialOrderItemEditFragment();
    }

    public DBSpecialOrderItem getItem() {
        return mItem;
    }

    public void setItem(DBSpecialOrderItem item) {
        mItem = item;
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    /**
     * Repeated calls while the dialog is showing are ignored, so the item and listener from the
     * later call are dropped.
     */
    public static void show(FragmentManager fragmentManager, DBSpecialOrderItem item, EventListener eventListener) {
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            // The dialog is already created.
            return;
        }

        SpecialOrderItemEditDialog fragment = new SpecialOrderItemEditDialog();
        fragment.setItem(item);
        fragment.setListener(eventListener);
        fragment.showNow(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored without its listener: the edited item could not be delivered, so close.
        if (savedInstanceState != null && mListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        closeButton.setOnClickListener(v -> dismiss());
        doneButton.setOnClickListener(v -> onDoneButtonPressed());

        mItemEditFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mItemEditFragment.getNavigationItem().setTitle(R.string.app_general_special_order_item);
        mItemEditFragment.getNavigationItem().setLeftButton(closeButton);
        mItemEditFragment.getNavigationItem().setRightButton(doneButton);
        // The item may be null; the edit fragment's setup then creates a fresh DBSpecialOrderItem,
        // so a null item means adding a new line.
        mItemEditFragment.setItem(getItem());
        navigationFragment.pushFragmentAnimated(mItemEditFragment, false);

        getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();

        return view;
    }

    /**
     * Invalid values return early and keep the dialog open. The callback may run at once, or only
     * from the handler given to the SKU-conflict alert. Unlike the order dialog, the listener
     * receives the item before dismiss. formToModel writes the form values into the item object
     * held by the edit fragment and returns it.
     */
    private void onDoneButtonPressed() {
        if (!mItemEditFragment.validateItemValues()) {
            return;
        }

        mItemEditFragment.checkSkuAndProceed(() -> {
            if (mListener != null) {
                mListener.onEditItemDone(mItemEditFragment.formToModel());
            }

            dismiss();
        });
    }
}
