/*
 * Wraps the row layout item_booking_requires_approval_list in an object holding its root
 * LinearLayout and eight child views, so callers reach them without repeated id lookups. Both
 * inflate overloads end in bind. bind resolves every child by id in a fixed order and builds the
 * object only when all eight are found. Otherwise it throws a NullPointerException naming the
 * first id that was absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;

public final class ItemBookingRequiresApprovalListBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the view it receives to LinearLayout, so a layout with any
     * other root type fails there with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public view field is assigned once in the private constructor. Because bind calls that
     * constructor only after every lookup succeeds, none of these fields is null on a constructed
     * instance.
     */
    @NonNull
    public final MaterialCheckBox checkBox;

    @NonNull
    public final TextView customerStaticsTextView;

    @NonNull
    public final TextView customerTextView;

    @NonNull
    public final TextView dateTextView;

    @NonNull
    public final TextView descriptionTextView;

    @NonNull
    public final TextView employeeTextView;

    @NonNull
    public final AppCompatButton requiresApprovalButton;

    @NonNull
    public final TextView serviceTextView;

    private ItemBookingRequiresApprovalListBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialCheckBox checkBox,
            @NonNull TextView customerStaticsTextView,
            @NonNull TextView customerTextView,
            @NonNull TextView dateTextView,
            @NonNull TextView descriptionTextView,
            @NonNull TextView employeeTextView,
            @NonNull AppCompatButton requiresApprovalButton,
            @NonNull TextView serviceTextView
    ) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.customerStaticsTextView = customerStaticsTextView;
        this.customerTextView = customerTextView;
        this.dateTextView = dateTextView;
        this.descriptionTextView = descriptionTextView;
        this.employeeTextView = employeeTextView;
        this.requiresApprovalButton = requiresApprovalButton;
        this.serviceTextView = serviceTextView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflate(inflater, null, false): the row gets no parent and is not attached
     * anywhere.
     */
    @NonNull
    public static ItemBookingRequiresApprovalListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBookingRequiresApprovalListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is passed as false and the view is added by hand below, because
        // LayoutInflater.inflate with attach set returns the parent instead of the inflated root,
        // and bind must receive the root. Passing parent still lets the inflater take layout
        // params from it.
        View root = inflater.inflate(R.layout.item_booking_requires_approval_list, parent, false);
        // When attachToParent is true, parent must not be null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBookingRequiresApprovalListBinding bind(@NonNull View view) {
        // Breaking out of the block means the view with the current id is missing.
        int id;
        // id is set before each lookup, so at a break it still holds the id that failed. The
        // checks stop at the first null: if check_box is found but customer_statics_text_view is
        // not, the message names only customer_statics_text_view.
        missingId:
        {
            id = R.id.check_box;
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(view, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.customer_statics_text_view;
            TextView customerStaticsTextView = ViewBindings.findChildViewById(view, id);
            if (customerStaticsTextView == null) {
                break missingId;
            }

            id = R.id.customer_text_view;
            TextView customerTextView = ViewBindings.findChildViewById(view, id);
            if (customerTextView == null) {
                break missingId;
            }

            id = R.id.date_text_view;
            TextView dateTextView = ViewBindings.findChildViewById(view, id);
            if (dateTextView == null) {
                break missingId;
            }

            id = R.id.description_text_view;
            TextView descriptionTextView = ViewBindings.findChildViewById(view, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            id = R.id.employee_text_view;
            TextView employeeTextView = ViewBindings.findChildViewById(view, id);
            if (employeeTextView == null) {
                break missingId;
            }

            id = R.id.requires_approval_button;
            AppCompatButton requiresApprovalButton = ViewBindings.findChildViewById(view, id);
            if (requiresApprovalButton == null) {
                break missingId;
            }

            id = R.id.service_text_view;
            TextView serviceTextView = ViewBindings.findChildViewById(view, id);
            if (serviceTextView == null) {
                break missingId;
            }

            return new ItemBookingRequiresApprovalListBinding((LinearLayout) view, checkBox,
                    customerStaticsTextView, customerTextView, dateTextView, descriptionTextView,
                    employeeTextView, requiresApprovalButton, serviceTextView);
        }
        // getResourceName turns the numeric id into its full resource name for the exception text.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
