/*
 * Full-width popup that embeds a WaitingCharityFragment and acts as its listener. It maps the
 * child's events onto a CharityPopupFragment.EventListener and dismisses itself after either a
 * selection or a back press. The static show method sets the listener before displaying the popup,
 * so the first event already has a listener to reach.
 */
package com.velmeren.UI.Shared.Charity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class WaitingCharityPopupFragment extends PopupFragment implements WaitingCharityFragment.EventListener {

    private final WaitingCharityFragment mWaitingCharityFragment = new WaitingCharityFragment();

    private CharityPopupFragment.EventListener mListener;

    public static WaitingCharityPopupFragment show(FragmentManager fm,
                                                   CharityPopupFragment.EventListener listener) {
        WaitingCharityPopupFragment fragment = new WaitingCharityPopupFragment();
        fragment.setListener(listener);
        // The localized waiting_for_charity string serves as the fragment tag.
        fragment.show(fm, LocalizationManager.getString(R.string.waiting_for_charity));
        return fragment;
    }

    public CharityPopupFragment.EventListener getListener() {
        return mListener;
    }

    public void setListener(CharityPopupFragment.EventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getChildFragmentManager().beginTransaction().replace(R.id.container, mWaitingCharityFragment).commit();
        // The commit is asynchronous, so this listener is in place before the child fragment's
        // view can deliver any click.
        mWaitingCharityFragment.setListener(this);
        return view;
    }

    @Override
    public void onCharityAmountSelected(double amount) {
        if (getListener() != null) {
            getListener().onCharityAmountSelected(amount);
        }
        // Dismisses even when no listener is set, so a selection always closes the popup.
        dismiss();
    }

    @Override
    public void onBackButtonClick() {
        if (getListener() != null) {
            // The child's back event is reported through the charity-specific
            // onCharityBackButtonClick.
            getListener().onCharityBackButtonClick();
        }
        dismiss();
    }

    public void close() {
        dismiss();
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 1.0f;
    }
}
