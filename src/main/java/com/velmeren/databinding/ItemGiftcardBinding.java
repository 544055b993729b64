/*
 * Binds the item_giftcard layout, a LinearLayout row showing an amount, a description, a
 * processed-state label, a delete MaterialGlyphButton and a ProgressBar. Both inflate overloads
 * funnel into bind, which looks up the five children one by one in a fixed order and only then
 * constructs the binding. The first id that cannot be found stops the sequence and is named in the
 * thrown NullPointerException, so a binding that is returned has all five fields set.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ItemGiftcardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView amountTextView;

    @NonNull
    public final TextView cardDecriptionTextView;

    /**
     * Typed as MaterialGlyphButton, so the deleteButton element must be that control or a
     * subclass; another type fails with ClassCastException in bind.
     */
    @NonNull
    public final MaterialGlyphButton deleteButton;

    @NonNull
    public final TextView isProcessedTextView;

    /**
     * A ProgressBar; its lookup is the last step in bind, so it is checked only after the other
     * four are found.
     */
    @NonNull
    public final ProgressBar operationProgressBar;

    private ItemGiftcardBinding(@NonNull LinearLayout rootView, @NonNull TextView amountTextView,
                                @NonNull TextView cardDecriptionTextView,
                                @NonNull MaterialGlyphButton deleteButton,
                                @NonNull TextView isProcessedTextView,
                                @NonNull ProgressBar operationProgressBar) {
        this.rootView = rootView;
        this.amountTextView = amountTextView;
        this.cardDecriptionTextView = cardDecriptionTextView;
        this.deleteButton = deleteButton;
        this.isProcessedTextView = isProcessedTextView;
        this.operationProgressBar = operationProgressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGiftcardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGiftcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout parameters without attaching; attachToParent true requires a
        // non-null parent because addView is called on it.
        View root = inflater.inflate(R.layout.item_giftcard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGiftcardBinding bind(@NonNull View rootView) {
        int id;

        // Lookups run in the order amountTextView, cardDecriptionTextView, deleteButton,
        // isProcessedTextView, operationProgressBar; if both deleteButton and operationProgressBar
        // are absent, only deleteButton is reported because the break happens at the first
        // failure.
        missingId: {
            id = R.id.amountTextView;
            TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
            if (amountTextView == null) {
                break missingId;
            }

            id = R.id.cardDecriptionTextView;
            TextView cardDecriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (cardDecriptionTextView == null) {
                break missingId;
            }

            id = R.id.deleteButton;
            MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.isProcessedTextView;
            TextView isProcessedTextView = ViewBindings.findChildViewById(rootView, id);
            if (isProcessedTextView == null) {
                break missingId;
            }

            id = R.id.operationProgressBar;
            ProgressBar operationProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (operationProgressBar == null) {
                break missingId;
            }

            return new ItemGiftcardBinding((LinearLayout) rootView, amountTextView,
                                           cardDecriptionTextView, deleteButton, isProcessedTextView,
                                           operationProgressBar);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
