/*
 * Binds the item_floor_texture_picker_fragment layout, whose root view is itself the only bound
 * ImageView, so there are no child lookups and no missing-id path. inflate creates the view and
 * bind wraps it, with getRoot and imageView returning the same object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ItemFloorTexturePickerFragmentBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;

    @NonNull
    public final ImageView imageView;

    private ItemFloorTexturePickerFragmentBinding(@NonNull ImageView rootView,
                                                  @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFloorTexturePickerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFloorTexturePickerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_floor_texture_picker_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFloorTexturePickerFragmentBinding bind(@NonNull View rootView) {
        // With no children to look up, this null check is the only validation before the cast; a
        // null rootView fails with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not an ImageView throws ClassCastException here.
        ImageView imageView = (ImageView) rootView;

        return new ItemFloorTexturePickerFragmentBinding((ImageView) rootView, imageView);
    }
}
