/*
 * Binds the franpos_notofication_popup layout, a FrameLayout root holding one child FrameLayout
 * with the id fragment_container, exposed as fragmentContainer. inflate builds the view,
 * optionally attaches it to a parent, and passes it to bind.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FranposNotoficationPopupBinding implements ViewBinding {
    public final FrameLayout fragmentContainer;
    private final FrameLayout rootView;

    private FranposNotoficationPopupBinding(FrameLayout rootView, FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FranposNotoficationPopupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null; it is used both to build the layout
     * params and for addView.
     */
    public static FranposNotoficationPopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.franpos_notofication_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds the single required child by id. If it is absent, the NullPointerException names its
     * resource; otherwise the root is cast to FrameLayout and both views are stored.
     */
    public static FranposNotoficationPopupBinding bind(View rootView) {
        int fragmentContainerId = R.id.fragment_container;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, fragmentContainerId);
        if (frameLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(fragmentContainerId)));
        }
        return new FranposNotoficationPopupBinding((FrameLayout) rootView, frameLayout);
    }
}
