/*
 * Hosts a CharityView and passes its events up to this fragment's listener, adding the order that
 * was given through setOrder. Settings can arrive before or after the view is inflated.
 * setCharitySettings stores them and pushes them to the view only when it exists, and onCreateView
 * pushes them again once it does. The back-button flag must be set before onCreateView, because
 * that is the only place it is read.
 */
package com.velmeren.UI.Shared.Charity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class CharityFragment extends ICFragment implements CharityView.EventListener {
    private CharityView mCharityView;
    private DBCompany.CharitySettings mCharitySettings;
    private DBOrder mOrder;

    protected boolean mShowBackButton;

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    public boolean isShowBackButton() {
        return mShowBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        mShowBackButton = showBackButton;
    }

    /**
     * Can be called before onCreateView; the settings are kept and applied when the view is
     * created.
     */
    public void setCharitySettings(DBCompany.CharitySettings charitySettings) {
        mCharitySettings = charitySettings;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_display_charity, container, false);

        mCharityView = (CharityView) view.findViewById(R.id.charityView);

        // The flag is copied into the view only here, so a later setShowBackButton does not change
        // an existing view.
        mCharityView.setShowBackButton(isShowBackButton());
        mCharityView.setListener(this);
        mCharityView.setFragmentManager(getChildFragmentManager());

        invalidateView();

        return view;
    }

    /**
     * Returns early until onCreateView has assigned mCharityView, so settings given earlier wait
     * for the call in onCreateView.
     */
    private void invalidateView() {
        if (mCharityView == null) {
            return;
        }

        mCharityView.setCharitySettings(mCharitySettings);
    }

    @Override
    public void onCharityAmountSelected(double amount) {
        if (getListener() != null) {
            // The order is whatever setOrder stored, and stays null if it was never called.
            getListener().onCharityAmountSelected(amount, mOrder);
        }
    }

    @Override
    public void onBackButtonClick() {
        if (getListener() != null) {
            getListener().onBackButtonClick();
        }
    }

    @Override
    public EventListener getListener() {
        // Casts whatever listener was registered on ICFragment, so that listener must implement
        // this EventListener or the cast throws.
        return (EventListener)super.getListener();
    }

    //region Listener interface

    public interface EventListener extends ICFragment.EventListener {
        void onCharityAmountSelected(double amount, DBOrder order);
        void onBackButtonClick();
    }

    //endregion
}
