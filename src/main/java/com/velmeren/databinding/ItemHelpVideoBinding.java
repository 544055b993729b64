/*
 * Binds the item_help_video layout, a RelativeLayout with a Volley NetworkImageView and a title
 * TextView, to typed fields. Either inflate overload passes the new root to bind, which finds
 * image_view before title_text_view and throws a NullPointerException naming the first one that is
 * absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;

public final class ItemHelpVideoBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A NetworkImageView, so the image_view element must be that Volley class or a subclass for
     * bind to succeed.
     */
    @NonNull
    public final NetworkImageView imageView;

    @NonNull
    public final TextView titleTextView;

    private ItemHelpVideoBinding(@NonNull RelativeLayout rootView,
                                 @NonNull NetworkImageView imageView,
                                 @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with a null parent and attachToParent false, leaving the
     * root detached.
     */
    @NonNull
    public static ItemHelpVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHelpVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_help_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHelpVideoBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            id = R.id.image_view;
            NetworkImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // Reached only after image_view was found, so a failure here leaves id at
            // title_text_view for the message.
            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            return new ItemHelpVideoBinding((RelativeLayout) rootView, imageView, titleTextView);
        }

        // A missing view throws here rather than yielding null, so callers never receive a partly
        // bound instance.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
