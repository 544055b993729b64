/*
 * Binds the invoice_order_details_form_item layout, a LinearLayout with a title TextView and a
 * value TextView. inflate builds the tree and passes it to bind. bind requires both children by id
 * before creating the object, so both public fields are always set on a returned binding. A
 * missing child ends in a NullPointerException whose message names the id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

@SuppressWarnings("ALL")
public final class InvoiceOrderDetailsFormItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the value text, next to the titleTextView label; both are required.
     */
    @NonNull
    public final TextView textViewItemValue;

    @NonNull
    public final TextView titleTextView;

    private InvoiceOrderDetailsFormItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView textViewItemValue,
            @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.textViewItemValue = textViewItemValue;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InvoiceOrderDetailsFormItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InvoiceOrderDetailsFormItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that parent only shapes the layout params; the
        // optional addView follows and needs parent to be non-null.
        View root = inflater.inflate(R.layout.invoice_order_details_form_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InvoiceOrderDetailsFormItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is not found.
        int id;
        missingId: {
            // Checked first, so if both children are missing the message names textViewItemValue.
            id = R.id.textViewItemValue;
            TextView textViewItemValue = ViewBindings.findChildViewById(rootView, id);
            if (textViewItemValue == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // The LinearLayout cast runs only once both lookups have succeeded.
            return new InvoiceOrderDetailsFormItemBinding((LinearLayout) rootView,
                    textViewItemValue, titleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
