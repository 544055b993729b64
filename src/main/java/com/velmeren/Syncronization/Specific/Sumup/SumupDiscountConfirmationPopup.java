/*
 * Shows the discount confirmation fragment as a popup that cannot be cancelled, inside a
 * navigation stack. Both child fragments are created once, in the constructor. The selection and
 * listener setters forward straight to the inner fragment, so they can be called before the popup
 * is shown. The discount list, by contrast, is held here and passed to the inner fragment only
 * when onCreateView runs. The popup takes 45% of the display width and 70% of its height.
 */
package com.velmeren.Syncronization.Specific.Sumup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class SumupDiscountConfirmationPopup extends PopupFragment {
    private final SumupDiscountConfirmationFragment mSumupDiscountConfirmationFragment;
    private final NavigationFragment mNavigationFragment;

    public SumupDiscountConfirmationPopup() {
        mSumupDiscountConfirmationFragment = new SumupDiscountConfirmationFragment();
        mNavigationFragment = new NavigationFragment();
    }

    public String getSelectedDiscountId() { return mSumupDiscountConfirmationFragment.getSelectedDiscountId(); }
    public void setSelectedDiscountId(String discountId) {
        mSumupDiscountConfirmationFragment.setSelectedDiscountId(discountId);
    }

    public void setSelectedDiscountName(String discountName) {
        mSumupDiscountConfirmationFragment.setSelectedDiscountName(discountName);
    }

    public SumupDiscountConfirmationFragment.EventListener getEventListener() {
        return mSumupDiscountConfirmationFragment.getEventListener();
    }
    public void setEventListener(SumupDiscountConfirmationFragment.EventListener listener) {
        mSumupDiscountConfirmationFragment.setEventListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Disables cancellation, so the popup is closed only by the host, for example after a Skip
        // or Accept callback.
        setCancelable(false);

        mSumupDiscountConfirmationFragment.getNavigationItem().setTitle(R.string.discount_chosen);
        // The list is handed over only here, so setAvailableDiscounts must be called before the
        // view is created. A null list throws inside the fragment's addAll.
        mSumupDiscountConfirmationFragment.setAvailableDiscounts(mAvailableDiscounts);
        // Pushes the inner fragment, without animation, as the root of the navigation stack before
        // the navigation fragment is placed into R.id.container.
        mNavigationFragment.pushFragmentAnimated(mSumupDiscountConfirmationFragment, false);
        // replace swaps any fragment already in the container, so recreating the view inserts the
        // same navigation fragment instance again.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mNavigationFragment).commit();

        return rootView;
    }

    /**
     * Holds the caller's list by reference until onCreateView copies its contents into the inner
     * fragment.
     */
    private List<SumupDiscountConfirmationFragment.DiscountInfo> mAvailableDiscounts;
    public void setAvailableDiscounts(List<SumupDiscountConfirmationFragment.DiscountInfo> discountInfos) {
        mAvailableDiscounts = discountInfos;
    }

    public List<SumupDiscountConfirmationFragment.DiscountInfo> getAvailableDiscounts() {
        return mAvailableDiscounts;
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Fractions of the display size, so 0.45f means 45% of the width.
        return 0.45f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.7f;
    }
}
