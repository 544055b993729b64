/*
 * Hosts one drawer operation screen inside a navigation container in a popup. The screen is chosen
 * from the type given with setType, which is Open by default, and it reports back through
 * onDrawerOperationFragmentDidFinish. The dialog then closes and, on success, runs the action
 * given with setSuccessAction.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.Close.DrawerCloseFragment;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.Close.OfflineDrawerCloseFragment;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.Open.DrawerOpenFragment;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.databinding.FragmentDrawerDialogBinding;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

/**
 * Popup for opening or closing the cash drawer. It shows the operation screen of its type (the
 * offline close when the back office cannot be reached), closes when that screen finishes, and
 * runs the success action after a completed operation.
 */
public class DrawerDialog extends PopupFragment implements DrawerOperationFragment.EventListener {
    public enum DrawerType {
        Open,
        Close
    }

    /**
     * Call setType before the dialog is shown, because the type is only read when the view is
     * created.
     */
    private DrawerType mType = DrawerType.Open;
    private Runnable mSuccessAction;

    public void setType(DrawerType type) {
        mType = type;
    }

    public void setSuccessAction(Runnable successAction) {
        mSuccessAction = successAction;
    }

    private DrawerOperationFragment createOperationFragment() {
        if (mType == DrawerType.Open) {
            return new DrawerOpenFragment();
        }
        // Only closing has an offline variant; opening uses the same screen online and offline.
        return NetworkCommunicationSetup.isInOfflineMode() ? new OfflineDrawerCloseFragment() : new DrawerCloseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentDrawerDialogBinding binding = FragmentDrawerDialogBinding.inflate(inflater, container, false);

        // A new operation screen is made each time the view is created, so this dialog registers
        // as its listener each time.
        DrawerOperationFragment operationFragment = createOperationFragment();
        operationFragment.setListener(this);

        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.pushFragmentAnimated(operationFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.main_container, navigationFragment).commit();

        return binding.getRoot();
    }

    @Override
    public void onDrawerOperationFragmentDidFinish(boolean result) {
        // Dismissing with state loss allowed lets the dialog close even if the screen finishes
        // after the state was saved. The popup closes before the success action runs, and a failed
        // or cancelled operation closes it without running the action.
        dismissAllowingStateLoss();
        if (result && mSuccessAction != null) {
            mSuccessAction.run();
        }
    }
}
