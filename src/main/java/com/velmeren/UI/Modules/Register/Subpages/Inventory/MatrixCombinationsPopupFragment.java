/*
 * Hosts MatrixCombinationsFragment in a popup inside a navigation stack, with Cancel and Done
 * buttons in its navigation bar. On Done it hands the fragment's live selected list to the
 * listener, together with the employee and customer stored earlier, and then closes. Cancel closes
 * without telling the listener. setProductService must be called before the view is created,
 * because the product's name becomes the title and the product is passed to the child fragment
 * then.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class MatrixCombinationsPopupFragment extends PopupFragment {

    /**
     * Created once with the popup, so the same child fragment and its selection last as long as
     * this popup.
     */
    private final MatrixCombinationsFragment mMatrixCombinationsFragment = new MatrixCombinationsFragment();
    private DBProductService mProductService;
    private EventListener mListener;
    private DBEmployee mEmployee;
    private DBCustomer mCustomer;

    public void setProductService(DBProductService productService) {
        this.mProductService = productService;
    }

    public void setEmployee(DBEmployee employee) {
        mEmployee = employee;
    }

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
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
    protected float getDisplayHeightPercent() {
        // Sizes the popup to 80% of the display height and 60% of its width.
        return 0.8f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        FontRobotoMediumGlyphButton btnCancel = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        FontRobotoMediumGlyphButton btnDone = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyButtonPressed();
            }
        });

        // Reads mProductService.name without a null check, so setProductService has to come first.
        mMatrixCombinationsFragment.getNavigationItem().setTitle(mProductService.name);
        mMatrixCombinationsFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mMatrixCombinationsFragment.getNavigationItem().setLeftButton(btnCancel);
        mMatrixCombinationsFragment.getNavigationItem().setRightButton(btnDone);
        navigationFragment.pushFragmentAnimated(mMatrixCombinationsFragment, false);
        // Loads the combinations into the child when the popup's view is built, after the child
        // has been pushed onto the navigation stack.
        mMatrixCombinationsFragment.setProductService(mProductService);

        // Replaces anything already in the container, so a rebuilt view shows only the new
        // navigation stack.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return view;
    }

    private void applyButtonPressed() {
        List<DBProductService.SearchItem> selectedItems = mMatrixCombinationsFragment.getSelectedCombinations();
        // The listener gets the same list object the child fragment keeps editing, not a snapshot.
        if (mListener != null && selectedItems != null) {
            mListener.onMatrixCombinationsSelected(selectedItems, mEmployee, mCustomer);
        }
        // Closes whether or not a listener was set.
        dismiss();
    }

    public void setListener(EventListener listener) {
        try {
            mListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement EventListener");
        }
    }

    /**
     * Receives the employee and customer as they were stored; they are null if their setters were
     * never called.
     */
    public interface EventListener {
        void onMatrixCombinationsSelected(List<DBProductService.SearchItem> items, DBEmployee employee, DBCustomer customer);
    }
}
