/*
 * Hosts the notification list inside a navigation stack, in a popup that wraps its content. The
 * list fragment gets a title and a close button on the left of its navigation bar. It is pushed
 * without animation as the stack's first page, and the stack is then placed into
 * fragment_container through the child fragment manager.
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

public class FranposNotificationPopup extends PopupFragment {

    @Override
    protected boolean setSpecificSize(Window window) {
        // Both dimensions wrap the content, and the true result marks that the size was set here.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.franpos_notofication_popup, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        FranposNotificationFragment displayedFragment = new FranposNotificationFragment();

        // The close button only dismisses this popup.
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        displayedFragment.getNavigationItem().setLeftButton(closeButton);
        displayedFragment.getNavigationItem().setTitle(R.string.franpos_notifications);
        navigationFragment.pushFragmentAnimated(displayedFragment, false);

        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, navigationFragment).commit();

        return fragmentView;
    }
}
