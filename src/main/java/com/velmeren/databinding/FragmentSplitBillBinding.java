/*
 * Holds typed references to the views of the split-bill layout, so callers use fields instead of
 * repeated id lookups. Either inflate overload builds the layout's view tree and hands its root to
 * bind. bind finds twelve required descendants by id and passes them, with the root, to the
 * private constructor. A binding exists only once every lookup has succeeded, so each public field
 * is non-null. A missing view stops construction with a NullPointerException naming that id, and
 * getRoot returns the LinearLayout root for the caller to show or attach.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FragmentSplitBillBinding implements ViewBinding {
    /**
     * Root of the inflated tree, reachable only through getRoot. bind casts whatever view it
     * receives to LinearLayout, so any other root type fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout addBillLayout;

    @NonNull
    public final LinearLayout billsLayout;

    @NonNull
    public final LinearLayout controlsLayout;

    @NonNull
    public final AppCompatButton printAllButton;

    @NonNull
    public final AppCompatButton resetSplitButton;

    @NonNull
    public final MaterialGlyphView selectCancelView;

    @NonNull
    public final RelativeLayout selectedItemsLayout;

    @NonNull
    public final TextView selectedItemsTextView;

    @NonNull
    public final AppCompatButton splitByCoversButton;

    @NonNull
    public final LinearLayout splitControlsLayout;

    @NonNull
    public final AppCompatButton splitEqualButton;

    @NonNull
    public final AppCompatButton splitManuallyButton;

    /**
     * Private and called only from bind, which passes each argument after checking it for null, so
     * the fields need no further checks.
     */
    private FragmentSplitBillBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addBillLayout,
            @NonNull LinearLayout billsLayout, @NonNull LinearLayout controlsLayout,
            @NonNull AppCompatButton printAllButton, @NonNull AppCompatButton resetSplitButton,
            @NonNull MaterialGlyphView selectCancelView, @NonNull RelativeLayout selectedItemsLayout,
            @NonNull TextView selectedItemsTextView, @NonNull AppCompatButton splitByCoversButton,
            @NonNull LinearLayout splitControlsLayout, @NonNull AppCompatButton splitEqualButton,
            @NonNull AppCompatButton splitManuallyButton) {
        this.rootView = rootView;
        this.addBillLayout = addBillLayout;
        this.billsLayout = billsLayout;
        this.controlsLayout = controlsLayout;
        this.printAllButton = printAllButton;
        this.resetSplitButton = resetSplitButton;
        this.selectCancelView = selectCancelView;
        this.selectedItemsLayout = selectedItemsLayout;
        this.selectedItemsTextView = selectedItemsTextView;
        this.splitByCoversButton = splitByCoversButton;
        this.splitControlsLayout = splitControlsLayout;
        this.splitEqualButton = splitEqualButton;
        this.splitManuallyButton = splitManuallyButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the stored root rather than looking it up, so repeated calls are cheap and give
        // the same view.
        return rootView;
    }

    @NonNull
    public static FragmentSplitBillBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no ViewGroup to build layout params from. The width and
        // height attributes on the layout's root element are dropped, and the view gets default
        // params when it is later added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSplitBillBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, even when attaching, so the returned View is
        // the layout's own root. Passing parent still lets the inflater build matching layout
        // params for it.
        View root = inflater.inflate(R.layout.fragment_split_bill, parent, false);
        if (attachToParent) {
            // Attaching needs a non-null parent; attachToParent true with a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        // bind runs after the optional attach, so a missing child view throws while the root is
        // already inside the parent.
        return bind(root);
    }

    @NonNull
    public static FragmentSplitBillBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out to the error below.
        int id;
        // On break, id still holds the lookup that failed, and the lines after the block turn it
        // into a message. Success returns from inside the block, so reaching those lines always
        // means failure.
        missingId: {
            // Lookups run in this fixed order, so when several views are missing only the first in
            // this sequence is reported.
            id = R.id.add_bill_layout;
            // findChildViewById searches the root's descendants, not the root itself. Its generic
            // result is cast to the declared type, so a view with this id but another class throws
            // ClassCastException instead of the missing-id error.
            LinearLayout addBillLayout = ViewBindings.findChildViewById(rootView, id);
            if (addBillLayout == null) {
                break missingId;
            }

            id = R.id.bills_layout;
            LinearLayout billsLayout = ViewBindings.findChildViewById(rootView, id);
            if (billsLayout == null) {
                break missingId;
            }

            id = R.id.controls_layout;
            LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlsLayout == null) {
                break missingId;
            }

            id = R.id.print_all_button;
            AppCompatButton printAllButton = ViewBindings.findChildViewById(rootView, id);
            if (printAllButton == null) {
                break missingId;
            }

            id = R.id.reset_split_button;
            AppCompatButton resetSplitButton = ViewBindings.findChildViewById(rootView, id);
            if (resetSplitButton == null) {
                break missingId;
            }

            id = R.id.select_cancel_view;
            MaterialGlyphView selectCancelView = ViewBindings.findChildViewById(rootView, id);
            if (selectCancelView == null) {
                break missingId;
            }

            id = R.id.selected_items_layout;
            RelativeLayout selectedItemsLayout = ViewBindings.findChildViewById(rootView, id);
            if (selectedItemsLayout == null) {
                break missingId;
            }

            id = R.id.selected_items_text_view;
            TextView selectedItemsTextView = ViewBindings.findChildViewById(rootView, id);
            if (selectedItemsTextView == null) {
                break missingId;
            }

            id = R.id.split_by_covers_button;
            AppCompatButton splitByCoversButton = ViewBindings.findChildViewById(rootView, id);
            if (splitByCoversButton == null) {
                break missingId;
            }

            id = R.id.split_controls_layout;
            LinearLayout splitControlsLayout = ViewBindings.findChildViewById(rootView, id);
            if (splitControlsLayout == null) {
                break missingId;
            }

            id = R.id.split_equal_button;
            AppCompatButton splitEqualButton = ViewBindings.findChildViewById(rootView, id);
            if (splitEqualButton == null) {
                break missingId;
            }

            id = R.id.split_manually_button;
            AppCompatButton splitManuallyButton = ViewBindings.findChildViewById(rootView, id);
            if (splitManuallyButton == null) {
                break missingId;
            }

            // The root is cast only after every child is found. A non-LinearLayout root with all
            // children present therefore fails here with ClassCastException.
            return new FragmentSplitBillBinding((LinearLayout) rootView, addBillLayout, billsLayout,
                    controlsLayout, printAllButton, resetSplitButton, selectCancelView,
                    selectedItemsLayout, selectedItemsTextView, splitByCoversButton,
                    splitControlsLayout, splitEqualButton, splitManuallyButton);
        }
        // getResourceName gives the full package:type/entry form. For example, a missing
        // bills_layout is reported with a name ending in :id/bills_layout.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning, so no caller ever receives a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
