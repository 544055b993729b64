/*
 * Binds the order_detail_text_view_form_item_compact layout, which must contain the same two
 * TextView ids as the non-compact item: textViewItemValue and titleTextView. The flow is the same
 * as for that item. An inflate overload builds the tree, bind resolves the two ids in that order,
 * and the binding wraps the root LinearLayout returned by getRoot.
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

public final class OrderDetailTextViewFormItemCompactBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView textViewItemValue;

    public final TextView titleTextView;

    private OrderDetailTextViewFormItemCompactBinding(LinearLayout rootView,
            TextView textViewItemValue, TextView titleTextView) {
        this.rootView = rootView;
        this.textViewItemValue = textViewItemValue;
        this.titleTextView = titleTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OrderDetailTextViewFormItemCompactBinding inflate(LayoutInflater inflater) {
        // Leaves the root unattached and without a parent, so its layout params are set by whoever
        // adds it.
        return inflate(inflater, null, false);
    }

    public static OrderDetailTextViewFormItemCompactBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the inflater a source for layout params
        // without adding the view.
        View root = inflater.inflate(R.layout.order_detail_text_view_form_item_compact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OrderDetailTextViewFormItemCompactBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.textViewItemValue;
            TextView textViewItemValue = ViewBindings.findChildViewById(rootView, id);
            if (textViewItemValue == null) {
                break missingId;
            }

            // Example: if titleTextView is missing while textViewItemValue is present, the break
            // leaves id at R.id.titleTextView and the exception names it.
            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails this cast with ClassCastException.
            return new OrderDetailTextViewFormItemCompactBinding((LinearLayout) rootView,
                    textViewItemValue, titleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
