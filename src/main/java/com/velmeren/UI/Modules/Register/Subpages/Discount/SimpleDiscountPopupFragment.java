/*
 * A fixed-size popup that hosts SimpleDiscountFragment inside a NavigationFragment, with Cancel
 * and Apply buttons in the navigation bar. show() creates the popup, hands the discounts to the
 * inner fragment before display, and registers both listeners. Apply enforces the reason rule when
 * the REQUIRE_SIMPLE_DISCOUNT_REASON setting is on, then passes the change flag and the discount
 * list to the listener and dismisses. Cancel only dismisses.
 */
package com.velmeren.UI.Modules.Register.Subpages.Discount;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.Helpers.Settings;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class SimpleDiscountPopupFragment extends PopupFragment {
    private static final int MIN_REASON_LENGTH = 10;

    private SimpleDiscountFragment mSimpleDiscountFragment;
    private DiscountPopupFragment.EventListener mListener;
    private NavigationFragment mNavigationFragment;

    /**
     * The inner fragments are created right away so setDiscounts can forward the list before any
     * view exists.
     */
    public SimpleDiscountPopupFragment() {
        mSimpleDiscountFragment = new SimpleDiscountFragment();
        mNavigationFragment = new NavigationFragment();
    }

    public static void show(FragmentManager fragmentManager,
                                  List<DBDiscount> discounts,
                                  DiscountPopupFragment.EventListener listener,
                                  DialogInterface.OnDismissListener dismissListener) {
        SimpleDiscountPopupFragment popupFragment = new SimpleDiscountPopupFragment();
        popupFragment.setDiscounts(discounts);
        popupFragment.setListener(listener);
        popupFragment.setDismissListener(dismissListener);
        popupFragment.show(fragmentManager, SimpleDiscountPopupFragment.class.getName());
    }


    public void setListener(DiscountPopupFragment.EventListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        // Sets the window to 415 by 560 dp, converted to pixels with the current display's
        // density.
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        window.setLayout(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 415, displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 560, displayMetrics)
        );
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Both buttons are built in code, each styled by a theme attribute.
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setText(com.velmeren.R.string.app_general_apply);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is read separately for validation. getDiscounts reads it again to
                // attach it to the simple discount.
                String discountReason = mSimpleDiscountFragment.getDiscountReason();
                List<DBDiscount> discounts = mSimpleDiscountFragment.getDiscounts();

                // should not allow user to apply discount without specify reason
                if (Settings.getBool("REQUIRE_SIMPLE_DISCOUNT_REASON")
                        && !DBDiscount.hasSingleSavedDiscount(discounts)
                        && (discountReason == null || discountReason.trim().length() < MIN_REASON_LENGTH)) {
                    // Example: with the setting on, a list that is not a single saved discount,
                    // and the reason "too short" (9 characters after trimming), the error is shown
                    // and the popup stays open. A null reason is rejected in the same way.
                    mSimpleDiscountFragment.showReasonError(true);
                    return;
                }

                if (mListener != null) {
                    // The change flag is sent before the selected list.
                    mListener.onDiscountsChanged(mSimpleDiscountFragment.isDiscountsChanged());
                    mListener.onDiscountsSelected(discounts, null);
                }
                // The dismiss listener given to show is cleared before dismissing when Apply
                // succeeds, while Cancel keeps it.
                setDismissListener(null);
                dismiss();
            }
        });

        // The navigation item is set up before the push, so the title reflects the discounts
        // already passed in by show.
        mSimpleDiscountFragment.getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);
        mSimpleDiscountFragment.getNavigationItem().setTitle(mSimpleDiscountFragment.getTitle());
        mSimpleDiscountFragment.getNavigationItem().setLeftButton(cancelButton);
        mSimpleDiscountFragment.getNavigationItem().setRightButton(doneButton);
        // The fragment is pushed without animation, so the popup opens straight onto it.
        mNavigationFragment.pushFragmentAnimated(mSimpleDiscountFragment, false);

        getChildFragmentManager().beginTransaction()
                .replace(com.velmeren.R.id.container, mNavigationFragment)
                .commit();

        return view;
    }

    public void setDiscounts(List<DBDiscount> discounts) {
        // The list is forwarded as is, and the inner fragment refreshes its view if it already has
        // one.
        mSimpleDiscountFragment.setDiscounts(discounts);
    }
}
