/*
 * Binds the item_menu_modifier row, a RelativeLayout with three LinearLayout containers, title,
 * detail, option and quantity text views, and minus and plus glyph buttons, to typed fields.
 * inflate builds the tree from the layout and hands the root to bind. bind resolves nine children
 * in a fixed order, with both snake_case and camelCase ids, and builds the holder only if every
 * lookup returns a view. The first missing id ends the lookups and is reported through
 * NullPointerException. Callers read the fields or getRoot, which returns the RelativeLayout given
 * to bind.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ItemMenuModifierBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The containers are required just like the leaf views; a layout without any of the three
     * fails bind.
     */
    @NonNull
    public final LinearLayout buttonsContainer;

    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final TextView detailTextView;

    /**
     * minusButton and plusButton share the app's glyph button type; a different widget under
     * either id throws ClassCastException when bind assigns it.
     */
    @NonNull
    public final MaterialGlyphButton minusButton;

    @NonNull
    public final TextView optionTextView;

    @NonNull
    public final MaterialGlyphButton plusButton;

    @NonNull
    public final TextView quantityTextView;

    @NonNull
    public final LinearLayout textContainer;

    @NonNull
    public final TextView titleTextView;

    /**
     * Private, taking one argument per field in field order; bind is its only caller.
     */
    private ItemMenuModifierBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout buttonsContainer, @NonNull LinearLayout contentContainer,
            @NonNull TextView detailTextView, @NonNull MaterialGlyphButton minusButton,
            @NonNull TextView optionTextView, @NonNull MaterialGlyphButton plusButton,
            @NonNull TextView quantityTextView, @NonNull LinearLayout textContainer,
            @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.buttonsContainer = buttonsContainer;
        this.contentContainer = contentContainer;
        this.detailTextView = detailTextView;
        this.minusButton = minusButton;
        this.optionTextView = optionTextView;
        this.plusButton = plusButton;
        this.quantityTextView = quantityTextView;
        this.textContainer = textContainer;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMenuModifierBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and attachToParent false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMenuModifierBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent only for layout params and never attaches, so bind sees the row
        // alone.
        View root = inflater.inflate(R.layout.item_menu_modifier, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent makes this addView call throw
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMenuModifierBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a failed lookup can report the missing view.
        int id;
        missingId: {
            // The nine lookups run in field order, from buttons_container to title_text_view; a
            // row lacking both minusButton and title_text_view reports minusButton.
            id = R.id.buttons_container;
            LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonsContainer == null) {
                break missingId;
            }

            id = R.id.content_container;
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.detail_text_view;
            TextView detailTextView = ViewBindings.findChildViewById(rootView, id);
            if (detailTextView == null) {
                break missingId;
            }

            id = R.id.minusButton;
            MaterialGlyphButton minusButton = ViewBindings.findChildViewById(rootView, id);
            if (minusButton == null) {
                break missingId;
            }

            id = R.id.optionTextView;
            TextView optionTextView = ViewBindings.findChildViewById(rootView, id);
            if (optionTextView == null) {
                break missingId;
            }

            id = R.id.plusButton;
            MaterialGlyphButton plusButton = ViewBindings.findChildViewById(rootView, id);
            if (plusButton == null) {
                break missingId;
            }

            id = R.id.quantityTextView;
            TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
            if (quantityTextView == null) {
                break missingId;
            }

            id = R.id.text_container;
            LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
            if (textContainer == null) {
                break missingId;
            }

            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // Reached only when all nine lookups found a view; the RelativeLayout cast throws
            // ClassCastException for any other root type.
            return new ItemMenuModifierBinding((RelativeLayout) rootView, buttonsContainer,
                    contentContainer, detailTextView, minusButton, optionTextView, plusButton,
                    quantityTextView, textContainer, titleTextView);
        }
        // id holds the failed lookup's id, so the message reads like
        // "com.velmeren:id/quantityTextView".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
