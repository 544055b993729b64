/*
 * Binds the item_print_task layout, a LinearLayout root, to typed references for printer name,
 * receipt date, status and ticket labels, plus delete and resume glyph buttons. inflate creates
 * the tree and passes it to bind. bind resolves the six children by id in a fixed order and builds
 * the binding only when all are present, so callers that already hold an inflated view can call
 * bind directly.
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

public final class ItemPrintTaskBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * deleteTaskButton and resumeTaskButton share the MaterialGlyphButton type, so swapping their
     * ids in the layout would still bind without error; only the ids decide which view lands in
     * which field.
     */
    @NonNull
    public final MaterialGlyphButton deleteTaskButton;

    @NonNull
    public final TextView printerNameTextView;

    @NonNull
    public final TextView receiptDateTextView;

    @NonNull
    public final MaterialGlyphButton resumeTaskButton;

    @NonNull
    public final TextView statusTextView;

    @NonNull
    public final TextView ticketTextView;

    private ItemPrintTaskBinding(@NonNull LinearLayout rootView,
                                 @NonNull MaterialGlyphButton deleteTaskButton,
                                 @NonNull TextView printerNameTextView,
                                 @NonNull TextView receiptDateTextView,
                                 @NonNull MaterialGlyphButton resumeTaskButton,
                                 @NonNull TextView statusTextView, @NonNull TextView ticketTextView) {
        this.rootView = rootView;
        this.deleteTaskButton = deleteTaskButton;
        this.printerNameTextView = printerNameTextView;
        this.receiptDateTextView = receiptDateTextView;
        this.resumeTaskButton = resumeTaskButton;
        this.statusTextView = statusTextView;
        this.ticketTextView = ticketTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPrintTaskBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root keeps only what the layout itself specifies and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPrintTaskBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params for the root; the explicit addView below does the
        // attaching and needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_print_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPrintTaskBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // Checks run delete_task_button, printer_name_text_view, receipt_date_text_view,
        // resume_task_button, status_text_view, ticket_text_view. A layout lacking only the status
        // and ticket views fails on status_text_view and never looks up ticket_text_view.
        missingId: {
            id = R.id.delete_task_button;
            MaterialGlyphButton deleteTaskButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteTaskButton == null) {
                break missingId;
            }

            id = R.id.printer_name_text_view;
            TextView printerNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (printerNameTextView == null) {
                break missingId;
            }

            id = R.id.receipt_date_text_view;
            TextView receiptDateTextView = ViewBindings.findChildViewById(rootView, id);
            if (receiptDateTextView == null) {
                break missingId;
            }

            id = R.id.resume_task_button;
            // Each lookup result is cast to the declared type at assignment, so a view with this
            // id that is not a MaterialGlyphButton throws ClassCastException instead of the
            // missing-view error.
            MaterialGlyphButton resumeTaskButton = ViewBindings.findChildViewById(rootView, id);
            if (resumeTaskButton == null) {
                break missingId;
            }

            id = R.id.status_text_view;
            TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
            if (statusTextView == null) {
                break missingId;
            }

            id = R.id.ticket_text_view;
            TextView ticketTextView = ViewBindings.findChildViewById(rootView, id);
            if (ticketTextView == null) {
                break missingId;
            }

            return new ItemPrintTaskBinding((LinearLayout) rootView, deleteTaskButton,
                    printerNameTextView, receiptDateTextView, resumeTaskButton, statusTextView,
                    ticketTextView);
        }
        // The message carries the full resource name of the absent id in package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
