/*
 * Popup that lets the user edit one menu modifier through ModifiersUpdateFragment and hands the
 * result to a Callback. It is opened through the static show method, the only way to set the
 * modifier and callback, since their setters are private. Done dismisses and delivers the
 * modifier. Reset only dismisses and does not call the callback.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class ModifierUpdatePopupFragment extends PopupFragment {

    private final ModifiersUpdateFragment mContentFragment;
    private Callback<DBMenuModifier> mCallback;

    public ModifierUpdatePopupFragment() {
        mContentFragment = new ModifiersUpdateFragment();
        setCancelable(true);
    }

    private void setModifier(DBMenuModifier modifier) {
        mContentFragment.setModifier(modifier);
    }

    private void setCallback(Callback<DBMenuModifier> callback) {
        mCallback = callback;
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Takes 30 percent of the display width on tablets and 95 percent elsewhere; the height is
        // always half.
        if (ICDevice.isTablet()) {
            return 0.3f;
        } else {
            return 0.95f;
        }
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.5f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view comes from inflating popup_container directly rather than from
        // super.onCreateView.
        View rootView = inflater.inflate(R.layout.popup_container, container, false);
        NavigationFragment navigationFragment = new NavigationFragment();

        mContentFragment.setListener(new ModifiersUpdateFragment.EventListener() {
            @Override
            public void onDone(DBMenuModifier modifier) {
                // The popup is dismissed before the callback runs. mCallback must be non-null,
                // which show guarantees only when given a non-null callback.
                dismiss();
                mCallback.onSuccess(modifier);
            }

            @Override
            public void onReset() {
                dismiss();
            }
        });

        navigationFragment.pushFragmentAnimated(mContentFragment, false);
        // The title is set on the content fragment's own navigation item after it is pushed.
        mContentFragment.getNavigationItem().setTitle(R.string.update_this_modifier);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();
        return rootView;
    }

    public static void show(FragmentManager fragmentManager, DBMenuModifier modifier, Callback<DBMenuModifier> callback) {
        final ModifierUpdatePopupFragment popupFragment = new ModifierUpdatePopupFragment();
        popupFragment.setModifier(modifier);
        popupFragment.setCallback(callback);
        // The class's simple name is used as the fragment tag.
        popupFragment.show(fragmentManager, popupFragment.getClass().getSimpleName());
    }
}
