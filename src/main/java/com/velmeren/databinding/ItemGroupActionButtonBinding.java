/*
 * Binds the item_group_action_button layout: a LinearLayout root whose descendants include a
 * RelativeLayout with id root_view, two FrameLayout containers with their inner views, and a
 * TextView action button. The root is stored as rootLayout and returned by getRoot, while the
 * public rootView field is the inner RelativeLayout found by id, so the two must not be confused.
 * bind resolves all six children in a fixed order and throws a NullPointerException naming the
 * first absent id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemGroupActionButtonBinding implements ViewBinding {
    /**
     * The inflated LinearLayout returned by getRoot; distinct from the public rootView field.
     */
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Typed as plain View, so any widget with id above_view satisfies the lookup.
     */
    @NonNull
    public final View aboveView;

    @NonNull
    public final FrameLayout aboveViewContainer;

    @NonNull
    public final View centerView;

    @NonNull
    public final FrameLayout centerViewContainer;

    @NonNull
    public final TextView groupActionButton;

    /**
     * Not the binding root: this is the descendant RelativeLayout with id root_view, found in bind
     * as rootView2.
     */
    @NonNull
    public final RelativeLayout rootView;

    private ItemGroupActionButtonBinding(@NonNull LinearLayout rootLayout,
                                         @NonNull View aboveView,
                                         @NonNull FrameLayout aboveViewContainer,
                                         @NonNull View centerView,
                                         @NonNull FrameLayout centerViewContainer,
                                         @NonNull TextView groupActionButton,
                                         @NonNull RelativeLayout rootView) {
        this.rootLayout = rootLayout;
        this.aboveView = aboveView;
        this.aboveViewContainer = aboveViewContainer;
        this.centerView = centerView;
        this.centerViewContainer = centerViewContainer;
        this.groupActionButton = groupActionButton;
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemGroupActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGroupActionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here; attaching happens below and needs parent to
        // be non-null.
        View root = inflater.inflate(R.layout.item_group_action_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGroupActionButtonBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            // Lookup order is above_view, above_view_container, center_view,
            // center_view_container, groupActionButton, root_view; if several are absent, only the
            // earliest in this order is reported.
            id = R.id.above_view;
            View aboveView = ViewBindings.findChildViewById(rootView, id);
            if (aboveView == null) {
                break missingId;
            }

            id = R.id.above_view_container;
            FrameLayout aboveViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (aboveViewContainer == null) {
                break missingId;
            }

            id = R.id.center_view;
            View centerView = ViewBindings.findChildViewById(rootView, id);
            if (centerView == null) {
                break missingId;
            }

            id = R.id.center_view_container;
            FrameLayout centerViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (centerViewContainer == null) {
                break missingId;
            }

            id = R.id.groupActionButton;
            TextView groupActionButton = ViewBindings.findChildViewById(rootView, id);
            if (groupActionButton == null) {
                break missingId;
            }

            // Named rootView2 because the method parameter already uses rootView; the parameter is
            // still the view being searched.
            id = R.id.root_view;
            RelativeLayout rootView2 = ViewBindings.findChildViewById(rootView, id);
            if (rootView2 == null) {
                break missingId;
            }

            // The parameter, cast to LinearLayout, becomes rootLayout; the looked-up
            // RelativeLayout becomes the rootView field.
            return new ItemGroupActionButtonBinding((LinearLayout) rootView, aboveView,
                                                    aboveViewContainer, centerView, centerViewContainer,
                                                    groupActionButton, rootView2);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
