/*
 * Binds the franpos_notification_fragment layout, whose root is itself a RecyclerView, so the one
 * public field and the private root are the same object. inflate creates the view and defers to
 * bind, which only checks for null and casts.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class FranposNotificationFragmentBinding implements ViewBinding {
    public final RecyclerView notificationsRecyclerView;
    private final RecyclerView rootView;

    private FranposNotificationFragmentBinding(RecyclerView rootView, RecyclerView notificationsRecyclerView) {
        this.rootView = rootView;
        this.notificationsRecyclerView = notificationsRecyclerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RecyclerView getRoot() {
        return this.rootView;
    }

    public static FranposNotificationFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because it is used for addView. Parent
     * is also handed to the inflater so the root gets its layout params.
     */
    public static FranposNotificationFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.franpos_notification_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FranposNotificationFragmentBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // No child lookup happens here. The root is cast once and stored as both rootView and
        // notificationsRecyclerView, so a root of another type fails with ClassCastException.
        RecyclerView recyclerView = (RecyclerView) rootView;
        return new FranposNotificationFragmentBinding(recyclerView, recyclerView);
    }
}
