/*
 * Binds the navbar_left_title layout's views to typed public fields so callers do not have to look
 * them up by id. There are two ways in: call one of the two inflate overloads, which build the
 * view tree and end in bind, or hand an already-inflated root straight to bind. bind looks up six
 * children by id in a fixed order. It builds the binding only when all six are present, and
 * otherwise throws with the name of the first id it could not find. getRoot returns the
 * LinearLayout that the layout was inflated into.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.CustomRelativeLayout;

public final class NavbarLeftTitleBinding implements ViewBinding {
    /**
     * This is the same object that was passed to bind, cast to LinearLayout. It is private, so
     * callers reach it only through getRoot.
     */
    private final LinearLayout rootView;

    public final FrameLayout containerView;

    public final LinearLayout leftButtonContainer;

    public final TextView navBarTitle;

    public final CustomRelativeLayout navigationBar;

    public final LinearLayout rightButtonContainer;

    public final View titleDivider;

    private NavbarLeftTitleBinding(LinearLayout rootView, FrameLayout containerView,
            LinearLayout leftButtonContainer, TextView navBarTitle, CustomRelativeLayout navigationBar,
            LinearLayout rightButtonContainer, View titleDivider) {
        this.rootView = rootView;
        this.containerView = containerView;
        this.leftButtonContainer = leftButtonContainer;
        this.navBarTitle = navBarTitle;
        this.navigationBar = navigationBar;
        this.rightButtonContainer = rightButtonContainer;
        this.titleDivider = titleDivider;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NavbarLeftTitleBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    public static NavbarLeftTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed with attachToRoot false so the inflater can build layout params
        // from it without adding the view. Attaching is done by hand below, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.navbar_left_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NavbarLeftTitleBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Example: if navBarTitle is absent, id still holds R.id.navBarTitle when the break jumps
        // out, so the message names that id. The containerView and leftButtonContainer found
        // earlier are simply dropped.
        missingId: {
            id = R.id.containerView;
            FrameLayout containerView = ViewBindings.findChildViewById(rootView, id);
            if (containerView == null) {
                break missingId;
            }

            id = R.id.leftButtonContainer;
            LinearLayout leftButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftButtonContainer == null) {
                break missingId;
            }

            id = R.id.navBarTitle;
            TextView navBarTitle = ViewBindings.findChildViewById(rootView, id);
            if (navBarTitle == null) {
                break missingId;
            }

            id = R.id.navigationBar;
            CustomRelativeLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
            if (navigationBar == null) {
                break missingId;
            }

            id = R.id.rightButtonContainer;
            LinearLayout rightButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (rightButtonContainer == null) {
                break missingId;
            }

            id = R.id.titleDivider;
            View titleDivider = ViewBindings.findChildViewById(rootView, id);
            if (titleDivider == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root given to bind is not a LinearLayout.
            return new NavbarLeftTitleBinding((LinearLayout) rootView, containerView,
                    leftButtonContainer, navBarTitle, navigationBar, rightButtonContainer,
                    titleDivider);
        }
        // getResourceName returns the full package:type/entry name of the id, so the message
        // points at the exact layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
