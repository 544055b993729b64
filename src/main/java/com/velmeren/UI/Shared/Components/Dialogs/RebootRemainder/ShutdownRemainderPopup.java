/*
 * Decides whether the shutdown reminder is needed and, if so, shows it as a cancelable dialog that
 * hosts ShutdownRemainderFragment inside a NavigationFragment. Callers go through showIfNeeded
 * with a Listener. onClose runs straight away when no popup is needed. Otherwise it runs from
 * onDismiss when the popup closes, whether through the fragment's button, which calls dismiss, or
 * through cancelling the dialog.
 */
package com.velmeren.UI.Shared.Components.Dialogs.RebootRemainder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Date;

public class ShutdownRemainderPopup extends PopupFragment {
    /**
     * One content fragment is created per popup instance and pushed into the new navigation child
     * each time onCreateView runs.
     */
    private final ShutdownRemainderFragment mContentFragment = new ShutdownRemainderFragment();
    private Listener mListener;

    public ShutdownRemainderPopup() {
        setCancelable(true);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        // Tablets get a fixed width of 600 dp, which is 1200 px at a density of 2.0. Other devices
        // fill the width, and the height always wraps the content.
        float density = getActivity().getResources().getDisplayMetrics().density;

        window.setLayout(ICDevice.isTablet() ? (int) (600.f * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_with_navigation_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();

        String fragmentTitle = LocalizationManager.getString(R.string.turn_off_remainder_title);
        mContentFragment.getNavigationItem().setTitle(fragmentTitle);
        // The done button dismisses the dialog, and dismissal in turn reaches onDismiss and the
        // caller's onClose.
        mContentFragment.setListener(this::dismiss);
        navigationFragment.pushFragmentAnimated(mContentFragment, false);

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This guard covers a popup that was shown without setListener being called.
        if (mListener != null) {
            mListener.onClose();
        }
    }

    public static void showIfNeeded(FragmentManager fragmentManager, Listener listener) {
        // The check uses the time 15 minutes ahead of now rather than the current time. For
        // example, a call at 21:50 passes 22:05 to isAfterClose.
        if (DBCompanyHour.isAfterClose(DateUtil.addMinutesToDate(new Date(), 15))) {
            LogManager.log("Show a popup reminding employee to reboot device");
            ShutdownRemainderPopup popup = new ShutdownRemainderPopup();
            popup.setListener(listener);
            popup.show(fragmentManager, "ShutdownRemainderPopup");
        } else {
            // When no popup is shown, onClose runs synchronously, so the caller gets the same
            // callback in both branches.
            listener.onClose();
        }
    }

    public interface Listener {
        void onClose();
    }
}
