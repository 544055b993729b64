/*
 * Binds the help_videos_fragment layout, whose root is a TwoWayView. That one view is both the
 * private root returned by getRoot and the public gridView field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.TwoWayView;

public final class HelpVideosFragmentBinding implements ViewBinding {
    public final TwoWayView gridView;
    private final TwoWayView rootView;

    private HelpVideosFragmentBinding(TwoWayView rootView, TwoWayView gridView) {
        this.rootView = rootView;
        this.gridView = gridView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public TwoWayView getRoot() {
        return this.rootView;
    }

    public static HelpVideosFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. It also supplies layout params to the
     * inflater, while the add itself is done here.
     */
    public static HelpVideosFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.help_videos_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HelpVideosFragmentBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root is cast once and reused for both constructor arguments, so a root of another
        // type fails with ClassCastException; no child lookup happens.
        TwoWayView twoWayView = (TwoWayView) rootView;
        return new HelpVideosFragmentBinding(twoWayView, twoWayView);
    }
}
