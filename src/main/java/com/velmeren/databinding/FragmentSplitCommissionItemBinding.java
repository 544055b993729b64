/*
 * Binds the split-commission item layout: a TextView with id commission_quantity_text_view, a
 * MaterialGlyphButton with id deleteButton and an OptionFormItem with id salesperson_item. Each
 * inflate call creates a fresh tree and a fresh binding. bind looks the three children up in that
 * order and either returns the binding or throws a NullPointerException naming the first absent
 * id.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentSplitCommissionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView commissionQuantityTextView;

    @NonNull
    public final MaterialGlyphButton deleteButton;

    @NonNull
    public final OptionFormItem salespersonItem;

    private FragmentSplitCommissionItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView commissionQuantityTextView,
            @NonNull MaterialGlyphButton deleteButton, @NonNull OptionFormItem salespersonItem) {
        this.rootView = rootView;
        this.commissionQuantityTextView = commissionQuantityTextView;
        this.deleteButton = deleteButton;
        this.salespersonItem = salespersonItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSplitCommissionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSplitCommissionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A new tree is inflated on every call. Calling this once per entry gives each entry its
        // own views and binding object.
        View root = inflater.inflate(R.layout.fragment_split_commission_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSplitCommissionItemBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out to the error below.
        int id;
        missingId: {
            // Order decides the report. If both the quantity text and the delete button are
            // absent, the message names commission_quantity_text_view.
            id = R.id.commission_quantity_text_view;
            TextView commissionQuantityTextView = ViewBindings.findChildViewById(rootView, id);
            if (commissionQuantityTextView == null) {
                break missingId;
            }

            id = R.id.deleteButton;
            MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.salesperson_item;
            OptionFormItem salespersonItem = ViewBindings.findChildViewById(rootView, id);
            if (salespersonItem == null) {
                break missingId;
            }

            // The LinearLayout cast happens only after all three lookups succeed. A wrong root
            // type therefore surfaces as ClassCastException, not as the missing-id error.
            return new FragmentSplitCommissionItemBinding((LinearLayout) rootView,
                    commissionQuantityTextView, deleteButton, salespersonItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix joined with the resource name, for example ending in
        // :id/salesperson_item when that item is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
