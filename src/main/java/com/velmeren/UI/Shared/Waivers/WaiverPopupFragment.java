/*
 * Shows a WaiverFragment in a full-width popup and turns its outcomes into listener calls and an
 * app broadcast. Agree and decline both broadcast the waiver info, then notify the listener, then
 * dismiss. Cancel only dismisses, so neither the broadcast nor the listener sees it.
 */
package com.velmeren.UI.Shared.Waivers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class WaiverPopupFragment extends PopupFragment implements WaiverFragment.EventListener {
    public interface EventListener {
        void onSignedWaiver(WaiverInfo waiverInfo);
        void onDeclineWaiver(WaiverInfo waiverInfo);
    }

    /**
     * The child receives the waiver info through setWaiverInfo before the popup is shown, which
     * WaiverFragment needs because it reads the info only when its view is created.
     */
    private final WaiverFragment mWaiverFragment = new WaiverFragment();

    private EventListener mListener;

    public static void show(FragmentManager fragmentManager, WaiverInfo waiverInfo, EventListener listener) {
        WaiverPopupFragment waiverPopupFragment = new WaiverPopupFragment();
        waiverPopupFragment.setWaiverInfo(waiverInfo);
        waiverPopupFragment.setListener(listener);
        // The localized waiver string is also the fragment tag, so a lookup by tag must use the
        // same localized text.
        waiverPopupFragment.show(fragmentManager, LocalizationManager.getString(R.string.booking_action_waiver));
    }

    public void setWaiverInfo(WaiverInfo waiverInfo) {
        mWaiverFragment.setWaiverInfo(waiverInfo);
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Puts the child into the popup's container view and makes this popup the receiver of its
        // agree, decline and cancel events.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mWaiverFragment).commit();
        mWaiverFragment.setListener(this);

        return rootView;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 1f;
    }

    /**
     * Agree and decline use this same action and extra key, so the intent carries no separate
     * outcome flag. putExtra accepts the WaiverInfo as a Serializable or Parcelable value.
     */
    private void sendBroadcast(WaiverInfo waiverInfo) {
        Intent broadcastIntent = new Intent("POPUP_WAIVER_INFO_DID_ARRIVE");
        broadcastIntent.putExtra("CUSTOMER_DISPLAY_WAIVER_INFO_KEY", waiverInfo);

        BroadcastManager.sendBroadcast(broadcastIntent);
    }

    @Override
    public void onAgreeButtonClick(WaiverInfo waiverInfo) {
        // The broadcast goes out before the listener call and the dismiss.
        sendBroadcast(waiverInfo);

        if(getListener() != null) {
            getListener().onSignedWaiver(waiverInfo);
        }

        dismiss();
    }

    @Override
    public void onCancelButtonClick() {
        dismiss();
    }

    @Override
    public void onDeclineButtonClick(WaiverInfo waiverInfo) {
        sendBroadcast(waiverInfo);

        if(getListener() != null) {
            getListener().onDeclineWaiver(waiverInfo);
        }

        dismiss();
    }
}
