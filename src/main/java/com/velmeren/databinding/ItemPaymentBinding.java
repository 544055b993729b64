/*
 * Binds the item_payment layout, a LinearLayout root, to typed references for its amount,
 * description and method text views, a delete glyph button and a progress bar. inflate creates the
 * view tree from the layout and passes it to bind, and bind can also be called on a view inflated
 * elsewhere. bind resolves five required children in a fixed order and builds the binding only if
 * every lookup succeeds, so a returned binding never holds a null field.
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

public final class ItemPaymentBinding implements ViewBinding {
    /**
     * Kept private; callers reach it through getRoot, which the ViewBinding interface requires.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView amountTextView;

    @NonNull
    public final MaterialGlyphButton deleteButton;

    @NonNull
    public final TextView descriptionTextView;

    @NonNull
    public final TextView methodTextView;

    @NonNull
    public final ProgressBar operationProgressBar;

    private ItemPaymentBinding(@NonNull LinearLayout rootView, @NonNull TextView amountTextView,
                               @NonNull MaterialGlyphButton deleteButton,
                               @NonNull TextView descriptionTextView, @NonNull TextView methodTextView,
                               @NonNull ProgressBar operationProgressBar) {
        this.rootView = rootView;
        this.amountTextView = amountTextView;
        this.deleteButton = deleteButton;
        this.descriptionTextView = descriptionTextView;
        this.methodTextView = methodTextView;
        this.operationProgressBar = operationProgressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, so the root's layout params from the
        // layout file are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPaymentBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_payment, parent, false);
        // When attachToParent is true the parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPaymentBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // Lookups run amountTextView, deleteButton, descriptionTextView, methodTextView,
        // operationProgressBar. The first null ends the block, so later ids are never looked up
        // and only that first id appears in the error.
        missingId: {
            id = R.id.amountTextView;
            TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
            if (amountTextView == null) {
                break missingId;
            }

            id = R.id.deleteButton;
            MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.descriptionTextView;
            TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            id = R.id.methodTextView;
            TextView methodTextView = ViewBindings.findChildViewById(rootView, id);
            if (methodTextView == null) {
                break missingId;
            }

            id = R.id.operationProgressBar;
            ProgressBar operationProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (operationProgressBar == null) {
                break missingId;
            }

            return new ItemPaymentBinding((LinearLayout) rootView, amountTextView, deleteButton,
                    descriptionTextView, methodTextView, operationProgressBar);
        }
        // Turns the numeric id back into its resource name for the message, so a missing progress
        // bar gives a name ending in id/operationProgressBar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
