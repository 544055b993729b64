/*
 * Wraps a MemorableMomentFragment in a NavigationFragment with its bar hidden and shows it as a
 * popup. The popup is the listener for both the moment run and a drawer operation, and each of
 * those callbacks just dismisses it.
 */
package com.velmeren.UI.Shared.MemorableMoments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.R;
import com.velmeren.Syncronization.Specific.MemorableMomentsGetTask;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.DrawerOperationFragment;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class MemorableMomentPopup extends PopupFragment implements DrawerOperationFragment.EventListener,
        MemorableMomentFragment.EventListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.memorable_moment_popup, container, false);

        // The navigation bar is hidden without animation, so only the moment content is visible.
        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setNavigationBarHiddenAnimated(true, false);

        MemorableMomentFragment memorableMomentFragment = new MemorableMomentFragment();
        // Registering the popup as listener is what lets the end of the run reach
        // memorableMomentsShowed and close it.
        memorableMomentFragment.setListener(this);
        navigationFragment.pushFragmentAnimated(memorableMomentFragment, false);

        // The child fragment manager places the navigation stack inside this popup's
        // main_container.
        getChildFragmentManager().beginTransaction().replace(R.id.main_container, navigationFragment).commit();
        return view;
    }

    @Override
    public void onDrawerOperationFragmentDidFinish(boolean success) {
        dismiss();
    }

    @Override
    public void memorableMomentsShowed(@NonNull List<MemorableMomentsGetTask.Moment> moments) {
        // The end of the moment run closes the popup.
        dismiss();
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 1.f;
    }

    /**
     * Only passes the call on to PopupFragment; no extra cleanup runs on dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
