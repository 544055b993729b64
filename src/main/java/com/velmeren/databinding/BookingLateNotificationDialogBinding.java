/*
 * Binds the booking_late_notification_dialog layout, whose LinearLayout root must contain a
 * FrameLayout with ID navigation_container; inflate creates the tree and bind checks for that
 * single view before building the binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class BookingLateNotificationDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout navigationContainer;

    private BookingLateNotificationDialogBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout navigationContainer) {
        this.rootView = rootView;
        this.navigationContainer = navigationContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookingLateNotificationDialogBinding inflate(
         @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookingLateNotificationDialogBinding inflate(
         @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // As in the other bindings, parent must be non-null when attachToParent is true, since the
        // root is added by addView after inflation.
        View root = inflater.inflate(R.layout.booking_late_notification_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookingLateNotificationDialogBinding bind(@NonNull View rootView) {
        // A missing required view leaves the block with its ID in id.
        int id;
        missingId: {
            id = R.id.navigation_container;
            FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
            if (navigationContainer == null) {
                break missingId;
            }

            // Reached only when navigation_container was found; a root that is not a LinearLayout
            // fails here with ClassCastException.
            return new BookingLateNotificationDialogBinding((LinearLayout) rootView,
                    navigationContainer);
        }
        // The break above is the only way here, so id holds navigation_container's ID at this
        // point.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
