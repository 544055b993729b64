/*
 * Base for the Astro popups: it fills the popup with a NavigationFragment holding one
 * subclass-supplied ICFragment under a navigation bar. The bar's left button dismisses the popup,
 * and its right button comes from getRightButton. Subclasses supply the title and content through
 * getTitleRes and getFragment, and may override getRightButton to change or hide that button. All
 * of these are read inside onCreateView, so any subclass state they depend on must be set before
 * that runs.
 */
package com.velmeren.UI.Modules.Register.Subpages.Astro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

abstract public class AstroPopupBase extends PopupFragment {

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must be built first because the child transaction below places the
        // navigation fragment into a container inside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        NavigationFragment navigationFragment = new NavigationFragment();

        Button leftButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button rightButton = getRightButton();

        // getFragment is called on every view creation; both subclasses return a single field
        // instance, so the same fragment is pushed again if the view is recreated.
        ICFragment fragment = getFragment();
        fragment.getNavigationItem().setTitle(getTitleRes());
        fragment.getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);
        fragment.getNavigationItem().setLeftButton(leftButton);
        fragment.getNavigationItem().setRightButton(rightButton);

        navigationFragment.pushFragmentAnimated(fragment, false);

        final FragmentManager childFragmentManager = getChildFragmentManager();
        childFragmentManager.beginTransaction()
                .replace(com.velmeren.R.id.container, navigationFragment)
                .commit();

        return view;
    }

    /**
     * Hook for subclasses: they call this to get the done-styled button, then either set its text
     * and listener or hide it.
     */
    protected Button getRightButton() {
        return new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);
    }

    @Override
    protected float getDisplayWidthPercent() {
        return .6f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.8f;
    }
    @StringRes
    abstract protected int getTitleRes();

    abstract protected ICFragment getFragment();
}
