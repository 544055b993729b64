/*
 * Binds the item_grid_time_slot layout, a RelativeLayout wrapping a single AppCompatButton, to a
 * typed field. inflate passes the new root to bind, whose one lookup either finds
 * time_slot_magic_button or throws a NullPointerException naming it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemGridTimeSlotBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * An AppCompatButton, so the time_slot_magic_button element must be that class or a subclass
     * for the assignment in bind to succeed.
     */
    @NonNull
    public final AppCompatButton timeSlotMagicButton;

    private ItemGridTimeSlotBinding(@NonNull RelativeLayout rootView,
                                    @NonNull AppCompatButton timeSlotMagicButton) {
        this.rootView = rootView;
        this.timeSlotMagicButton = timeSlotMagicButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGridTimeSlotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGridTimeSlotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_grid_time_slot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGridTimeSlotBinding bind(@NonNull View rootView) {
        int id;

        // With a single lookup the labeled block has one exit; id is always time_slot_magic_button
        // when the throw is reached.
        missingId: {
            id = R.id.time_slot_magic_button;
            AppCompatButton timeSlotMagicButton = ViewBindings.findChildViewById(rootView, id);
            if (timeSlotMagicButton == null) {
                break missingId;
            }

            // The root cast happens after the lookup, so a non-RelativeLayout root shows up as
            // ClassCastException only when the button exists.
            return new ItemGridTimeSlotBinding((RelativeLayout) rootView, timeSlotMagicButton);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
