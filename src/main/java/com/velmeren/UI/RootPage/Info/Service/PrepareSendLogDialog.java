/*
 * Wraps the log-sending day picker in a navigation stack, inside a popup sized to its content, and
 * relays its result. onCreateView copies the day count from setDaysQuantity into the inner
 * fragment, so it must be set before the view is created; later calls do not reach the picker
 * already shown. A chosen count goes on to this dialog's own listener without closing the dialog,
 * while cancel closes it.
 */
package com.velmeren.UI.RootPage.Info.Service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class PrepareSendLogDialog extends PopupFragment implements PrepareSendLogFragment.EventListener {
    private EventListener mListener;

    private int mDaysQuantity;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setDaysQuantity(int daysQuantity) {
        mDaysQuantity = daysQuantity;
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_prepare_send_log_dialog, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        final PrepareSendLogFragment displayedFragment = new PrepareSendLogFragment();
        displayedFragment.setListener(this);
        displayedFragment.setDaysQuantity(mDaysQuantity);

        displayedFragment.getNavigationItem().setTitle(R.string.sending_logs);
        navigationFragment.pushFragmentAnimated(displayedFragment, false);

        getChildFragmentManager().beginTransaction().replace(R.id.support_container, navigationFragment).commit();

        return fragmentView;
    }

    @Override
    public void onDaysQuantitySelected(int quantity) {
        // Only forwards the count and leaves the dialog open; with no listener set, the choice is
        // dropped.
        if (mListener != null) {
            mListener.onDaysQuantitySelected(quantity);
        }
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }

    public interface EventListener {
        void onDaysQuantitySelected(int quantity);
    }
}
