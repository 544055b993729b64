/*
 * Wraps the item_load_more_messages layout, whose root is itself the load-more button, so no child
 * lookup is needed and both fields point at one AppCompatButton.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ItemLoadMoreMessagesBinding implements ViewBinding {
    @NonNull
    private final AppCompatButton rootView;

    @NonNull
    public final AppCompatButton loadMoreButton;

    private ItemLoadMoreMessagesBinding(@NonNull AppCompatButton rootView,
            @NonNull AppCompatButton loadMoreButton) {
        this.rootView = rootView;
        this.loadMoreButton = loadMoreButton;
    }

    @Override
    @NonNull
    public AppCompatButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLoadMoreMessagesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLoadMoreMessagesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params; a true attachToParent then needs a non-null parent
        // for addView.
        View root = inflater.inflate(R.layout.item_load_more_messages, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLoadMoreMessagesBinding bind(@NonNull View rootView) {
        // Fails fast on a null view, with the message rootView, before either cast runs.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is cast once per field; a root of any other type throws ClassCastException
        // here.
        AppCompatButton loadMoreButton = (AppCompatButton) rootView;

        return new ItemLoadMoreMessagesBinding((AppCompatButton) rootView, loadMoreButton);
    }
}
