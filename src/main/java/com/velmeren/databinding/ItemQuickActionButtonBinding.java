/*
 * Wraps the item_quick_action_button layout, whose root is itself an AppCompatButton with no bound
 * children, so getRoot hands callers the button directly. inflate creates the button and bind only
 * null-checks and casts it.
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

public final class ItemQuickActionButtonBinding implements ViewBinding {
    @NonNull
    private final AppCompatButton rootView;

    private ItemQuickActionButtonBinding(@NonNull AppCompatButton rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public AppCompatButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemQuickActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemQuickActionButtonBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true the parent must be non-null, since the button is added to it
        // after inflation.
        View root = inflater.inflate(R.layout.item_quick_action_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemQuickActionButtonBinding bind(@NonNull View rootView) {
        // A null root throws a NullPointerException whose message is "rootView"; there are no
        // child ids to check.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not an AppCompatButton, for example a plain
        // android.widget.Button.
        return new ItemQuickActionButtonBinding((AppCompatButton) rootView);
    }
}
