/*
 * Wraps one TipsFragment in a full-width popup and translates its events for an outside listener.
 * show builds the popup, passes the tips info straight to the child fragment and shows it. When
 * the popup view is created, the child is placed in the container and wired back to this popup. A
 * tip selection or a back press is forwarded and then dismisses the popup.
 */
package com.velmeren.UI.Shared.Tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.TipsInfo;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class TipsPopupFragment extends PopupFragment implements TipsFragment.EventListener {
    public interface EventListener {
        void onTipAmountSelected(double tipAmount);
        void onTipsBackButtonClick();
    }

    /**
     * Created with the popup, so tips info set before showing is held by this child until its view
     * exists.
     */
    private final TipsFragment mTipsFragment = new TipsFragment();

    private EventListener mListener;

    public static void show(FragmentManager fragmentManager, TipsInfo tipsInfo, EventListener listener) {
        TipsPopupFragment tipsPopupFragment = new TipsPopupFragment();
        tipsPopupFragment.setTipsInfo(tipsInfo);
        tipsPopupFragment.setListener(listener);
        // The localized title string doubles as the fragment tag, so a lookup by tag must use the
        // same localized text.
        tipsPopupFragment.show(fragmentManager, LocalizationManager.getString(R.string.tips));
    }

    public void setTipsInfo(TipsInfo tipsInfo) {
        mTipsFragment.setTipsInfo(tipsInfo);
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
        // Puts the child into the popup's container view; the listener link below routes the
        // child's events back to this popup.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mTipsFragment).commit();
        mTipsFragment.setListener(this);

        return rootView;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 1f;
    }

    @Override
    public void onTipAmountSelected(double tipAmount) {
        if(getListener() != null) {
            getListener().onTipAmountSelected(tipAmount);
        }
        dismiss();
    }

    /**
     * The child's back event reaches the outside listener as onTipsBackButtonClick.
     */
    @Override
    public void onBackButtonClick() {
        if(getListener() != null) {
            getListener().onTipsBackButtonClick();
        }
        dismiss();
    }
}
