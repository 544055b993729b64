/*
 * Binds the pickup_settings_dialog layout, a LinearLayout root with one required FrameLayout
 * child, setting_navigation_container. Both inflate overloads end in bind, which either returns
 * the binding or throws with the name of that id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class PickupSettingsDialogBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Found by id below the root; bind throws if it is absent.
     */
    public final FrameLayout settingNavigationContainer;

    private PickupSettingsDialogBinding(LinearLayout rootView,
            FrameLayout settingNavigationContainer) {
        this.rootView = rootView;
        this.settingNavigationContainer = settingNavigationContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PickupSettingsDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PickupSettingsDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false; parent is used only for layout params unless attachToParent
        // asks for attaching.
        View root = inflater.inflate(R.layout.pickup_settings_dialog, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static PickupSettingsDialogBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.setting_navigation_container;
            FrameLayout settingNavigationContainer = ViewBindings.findChildViewById(rootView, id);
            if (settingNavigationContainer == null) {
                break missingId;
            }

            // Reached only after the one child is found. A root that is not a LinearLayout fails
            // the cast.
            return new PickupSettingsDialogBinding((LinearLayout) rootView,
                    settingNavigationContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
