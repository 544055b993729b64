/*
 * Binds the order_detail_text_view_form_item layout, a LinearLayout holding a title TextView and a
 * value TextView, to public fields. Each inflate overload builds the view tree and passes it to
 * bind. bind looks up textViewItemValue before titleTextView, so when both are missing the error
 * names textViewItemValue.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class OrderDetailTextViewFormItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView textViewItemValue;

    public final TextView titleTextView;

    private OrderDetailTextViewFormItemBinding(LinearLayout rootView, TextView textViewItemValue,
            TextView titleTextView) {
        this.rootView = rootView;
        this.textViewItemValue = textViewItemValue;
        this.titleTextView = titleTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OrderDetailTextViewFormItemBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching: whoever adds the root later supplies its layout params.
        return inflate(inflater, null, false);
    }

    public static OrderDetailTextViewFormItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; attaching happens in the next step, only on request.
        View root = inflater.inflate(R.layout.order_detail_text_view_form_item, parent, false);
        if (attachToParent) {
            // Needs a non-null parent; with attachToParent true and a null parent this call fails.
            parent.addView(root);
        }
        return bind(root);
    }

    public static OrderDetailTextViewFormItemBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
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

            // Each call builds a new binding and nothing is cached, so binding the same root twice
            // gives two objects over the same views.
            return new OrderDetailTextViewFormItemBinding((LinearLayout) rootView, textViewItemValue,
                    titleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
