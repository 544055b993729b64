/*
 * Hosts a TipsView inflated from fragment_display_tips and relays its two events, a chosen tip
 * amount and a back press, to the fragment's listener. Tips info may be set before or after the
 * view exists: it is kept in a field and pushed to the view whenever both are present.
 */
package com.velmeren.UI.Shared.Tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.TipsInfo;
import com.velmeren.UI.Shared.Components.Tips.TipsView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class TipsFragment extends ICFragment implements TipsView.EventListener {
    private TipsView mTipsView;
    private TipsInfo mTipsInfo;

    public interface EventListener extends ICFragment.EventListener {
        void onTipAmountSelected(double tipAmount);
        void onBackButtonClick();
    }

    public TipsFragment() {

    }

    /**
     * Stores the info and refreshes the view at once if it exists; otherwise onCreateView applies
     * it later.
     */
    public void setTipsInfo(TipsInfo tipsInfo) {
        mTipsInfo = tipsInfo;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_display_tips, container, false);

        mTipsView = rootLayout.findViewById(R.id.tipsView);
        mTipsView.setListener(this);
        mTipsView.setFragmentManager(getChildFragmentManager());

        invalidateView();

        return rootLayout;
    }

    /**
     * Does nothing until onCreateView binds mTipsView, which is what lets setTipsInfo be called
     * early.
     */
    private void invalidateView() {
        if(mTipsView == null) {
            return;
        }

        mTipsView.setTipsInfo(mTipsInfo);
    }

    @Override
    public void onTipAmountSelected(double tipAmount) {
        if(getListener() != null) {
            getListener().onTipAmountSelected(tipAmount);
        }
    }

    @Override
    public void onBackButtonClick() {
        if(getListener() != null) {
            getListener().onBackButtonClick();
        }
    }

    /**
     * Narrows the stored listener; a listener that does not implement this EventListener throws
     * ClassCastException here.
     */
    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }
}
