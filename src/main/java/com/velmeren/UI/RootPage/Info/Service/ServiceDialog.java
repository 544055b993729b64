/*
 * Shows the service tabs in a navigation stack, inside a popup that wraps its content and cannot
 * be cancelled with the back button or a tap outside. The dialog closes only through the close
 * button in the navigation bar, or when the service fragment calls onDismiss, which it does when
 * one of its sub-pages asks to close.
 */
package com.velmeren.UI.RootPage.Info.Service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class ServiceDialog extends PopupFragment implements ServiceFragment.EventListener {

    {
        // Runs in the instance initializer, so the non-cancelable setting is in place before the
        // dialog is ever shown.
        setCancelable(false);
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_support_dialog, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        final ServiceFragment displayedFragment = new ServiceFragment();
        // Registering this dialog lets ServiceFragment's listener cast succeed, so its onDismiss
        // closes this popup.
        displayedFragment.setListener(this);

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        displayedFragment.getNavigationItem().setTitle(R.string.info_service);
        displayedFragment.getNavigationItem().setLeftButton(closeButton);

        navigationFragment.pushFragmentAnimated(displayedFragment, false);

        getChildFragmentManager().beginTransaction().replace(R.id.support_container, navigationFragment).commit();

        return fragmentView;
    }

    @Override
    public void onDismiss() {
        dismiss();
    }
}
