/*
 * Binds the ic_list_item layout, a ConstraintLayout with title, subtitle and accessory text views
 * and a MaterialGlyphView icon. Both inflate overloads route through bind, which must find all
 * four children by id before it builds the object. The public final fields then give direct access
 * without further lookups. A missing child aborts with a NullPointerException whose message is the
 * resource name of the first id not found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

@SuppressWarnings("ALL")
public final class IcListItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView accessoryTextView;

    /**
     * A project glyph view rather than a platform widget; if the layout places a different class
     * under this id, the generic lookup throws ClassCastException at assignment.
     */
    @NonNull
    public final MaterialGlyphView icon;

    @NonNull
    public final TextView subtitleTextView;

    @NonNull
    public final TextView titleTextView;

    private IcListItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView accessoryTextView,
            @NonNull MaterialGlyphView icon,
            @NonNull TextView subtitleTextView,
            @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.accessoryTextView = accessoryTextView;
        this.icon = icon;
        this.subtitleTextView = subtitleTextView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IcListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IcListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached with parent only supplying layout params; attachToParent
        // true requires parent to be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.ic_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IcListItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is not found.
        int id;
        missingId: {
            // These ids are camelCase resource names, distinct from the snake_case ids in other
            // layouts, so R.id.titleTextView here and R.id.title_text_view elsewhere are different
            // ids.
            id = R.id.accessoryTextView;
            TextView accessoryTextView = ViewBindings.findChildViewById(rootView, id);
            if (accessoryTextView == null) {
                break missingId;
            }

            id = R.id.icon;
            MaterialGlyphView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.subtitleTextView;
            TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleTextView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // The root cast to ConstraintLayout happens after every lookup, so a wrong root type
            // surfaces as ClassCastException only when all children exist.
            return new IcListItemBinding((ConstraintLayout) rootView, accessoryTextView, icon,
                    subtitleTextView, titleTextView);
        }
        // Reached only by a break, with id holding the last id tried, which is the first one that
        // was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
