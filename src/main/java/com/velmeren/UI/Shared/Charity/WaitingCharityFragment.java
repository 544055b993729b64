/*
 * Fragment that inflates the waiting charity layout and forwards its view's amount-selected and
 * back events to this fragment's listener. Events are dropped when no listener is set.
 */
package com.velmeren.UI.Shared.Charity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class WaitingCharityFragment extends ICFragment implements WaitingCharityView.EventListener {

    public interface EventListener extends ICFragment.EventListener {
        void onCharityAmountSelected(double amount);
        void onBackButtonClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waiting_display_charity, container, false);
        // The layout must contain a WaitingCharityView with this id, or the next line fails on
        // null.
        WaitingCharityView waitingCharityView = (WaitingCharityView) view.findViewById(R.id.waitingCharityView);
        waitingCharityView.setEventListener(this);
        return view;
    }

    @Override
    public void onCharityAmountSelected(double amount) {
        if (getListener() != null)
            getListener().onCharityAmountSelected(amount);
    }

    @Override
    public void onBackButtonClick() {
        if (getListener() != null)
            getListener().onBackButtonClick();
    }

    @Override
    public EventListener getListener() {
        // Assumes the listener assigned to this fragment implements this EventListener; any other
        // type throws ClassCastException here.
        return (EventListener) super.getListener();
    }
}
