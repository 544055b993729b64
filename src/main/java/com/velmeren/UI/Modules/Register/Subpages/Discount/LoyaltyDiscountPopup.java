/*
 * Hosts LoyaltyDiscountFragment in a navigation stack inside a popup that is 40% of the display
 * wide and as tall as its content. Both child fragments are built in the constructor, so the order
 * can be handed over before the popup is shown. When the fragment finishes, whether rewards were
 * applied or skipped, it dismisses the popup, and dismiss then notifies the caller's listener.
 */
package com.velmeren.UI.Modules.Register.Subpages.Discount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class LoyaltyDiscountPopup extends PopupFragment {
    public interface EventListener {
        void onLoyaltyApplied();
    }

    private final LoyaltyDiscountFragment mLoyaltyDiscountFragment;
    private final NavigationFragment mNavigationFragment;

    public void setOrder(@Nullable DBOrder order) {
        mLoyaltyDiscountFragment.setOrder(order);
    }

    private EventListener mListener;

    /**
     * The listener is set before show, so the inner fragment is already wired to dismiss the popup
     * when the view is built.
     */
    public static void show(FragmentManager fragmentManager, DBOrder order, @Nullable EventListener listener) {
        LoyaltyDiscountPopup popup = new LoyaltyDiscountPopup() ;
        popup.setOrder(order);
        popup.setListener(listener);
        popup.show(fragmentManager, LoyaltyDiscountPopup.class.getName());
    }

    public LoyaltyDiscountPopup() {
        mLoyaltyDiscountFragment = new LoyaltyDiscountFragment();
        mNavigationFragment = new NavigationFragment();
    }

    /**
     * The fragment is always given this popup's dismiss, and the caller's listener is reached only
     * through that dismiss.
     */
    public void setListener(@Nullable EventListener listener) {
        mListener = listener;
        mLoyaltyDiscountFragment.setEventListener(this::dismiss);
    }

    public @Nullable EventListener getListener() {
        return mListener;
    }

    @Override
    protected Integer getDisplayHeightValue() {
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected float getDisplayWidthPercent() { return 0.4f; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The title and padding go on the fragment's navigation item before it is pushed, and the
        // navigation fragment is attached to the popup's container afterwards.
        mLoyaltyDiscountFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mLoyaltyDiscountFragment.getNavigationItem().setTitle(R.string.loyalty_title);
        mNavigationFragment.pushFragmentAnimated(mLoyaltyDiscountFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.container, mNavigationFragment).commit();
        return view;
    }

    /**
     * Notifies only after super.dismiss(), so the listener runs once the popup is closing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventListener listener = getListener();
        if (listener != null) {
            listener.onLoyaltyApplied();
        }
    }
}
