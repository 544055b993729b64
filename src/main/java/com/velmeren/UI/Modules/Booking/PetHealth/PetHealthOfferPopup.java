/*
 * Shows the pet health offer screen in a popup and, when asked, undoes the Customer Display offer
 * state when it closes. show creates the popup, sets the offer info, read-only flag and
 * cdStatePushed, then shows it with the class's simple name as the tag. Only cdStatePushed is kept
 * in the saved state; the offer info is not, so a recreated popup has nothing to show and
 * dismisses itself. onCreateView puts a new offer fragment into the popup's container and links
 * its Close button to dismiss.
 */
package com.velmeren.UI.Modules.Booking.PetHealth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.ProductOfferInfo;
import com.velmeren.UI.Shared.Components.PopupFragment;

public class PetHealthOfferPopup extends PopupFragment {

    /**
     * Bundle key for mCdStatePushed, the only field that survives recreation.
     */
    private static final String CD_STATE_PUSHED_KEY = "CD_STATE_PUSHED_KEY";

    private ProductOfferInfo mOfferInfo;
    private boolean mReadOnly;
    private boolean mCdStatePushed;

    /**
     * Shortcut that passes false, so dismissing leaves the Customer Display state alone.
     */
    public static void show(FragmentManager fm, ProductOfferInfo offerInfo, boolean readOnly) {
        show(fm, offerInfo, readOnly, false);
    }

    /**
     * @param cdStatePushed true when the Customer Display offer state should be cleared
     *                      and popped when this popup is dismissed
     */
    public static void show(FragmentManager fm, ProductOfferInfo offerInfo, boolean readOnly, boolean cdStatePushed) {
        PetHealthOfferPopup popup = new PetHealthOfferPopup();

        popup.setOfferInfo(offerInfo);
        popup.setReadOnly(readOnly);
        popup.setCdStatePushed(cdStatePushed);
        popup.show(fm, popup.getClass().getSimpleName());
    }

    public void setOfferInfo(ProductOfferInfo offerInfo) {
        mOfferInfo = offerInfo;
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    public void setCdStatePushed(boolean cdStatePushed) {
        mCdStatePushed = cdStatePushed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored without offer info: nothing to show, close the popup.
        if (savedInstanceState != null && mOfferInfo == null) {
            // The saved flag is read back before dismissing, so the dismissal still sees the value
            // from before recreation.
            mCdStatePushed = savedInstanceState.getBoolean(CD_STATE_PUSHED_KEY, false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(CD_STATE_PUSHED_KEY, mCdStatePushed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View shimView = inflater.inflate(R.layout.popup_container, container, false);

        // A new child fragment is built each time the view is created; replace swaps out any
        // fragment already in the container.
        PetHealthOfferFragment fragment = new PetHealthOfferFragment();
        fragment.setOfferInfo(mOfferInfo);
        fragment.setReadOnly(mReadOnly);
        // Close in the fragment dismisses this popup, which then runs onDismiss.
        fragment.setListener(this::dismiss);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();

        return shimView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (!mCdStatePushed) {
            return;
        }

        CustomerDisplayServer server = CustomerDisplayServer.getInstance();

        // When the flag is set, the offer info is always cleared. The state is popped only if the
        // server is still in PRODUCT_OFFER, so a state pushed later is not removed.
        server.setProductOfferInfo(null);

        if (server.getState() == CustomerDisplayServer.State.PRODUCT_OFFER) {
            server.popState();
        }
    }

    @Override
    public float getDisplayHeightPercent() {
        // The popup takes 85% of the display height and 50% of its width.
        return 0.85f;
    }

    @Override
    public float getDisplayWidthPercent() {
        return 0.5f;
    }
}
