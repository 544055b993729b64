/*
 * Binds the franpos_notification_item layout, a LinearLayout row with date, sender and subject
 * text and a warning stroke view, to final fields. inflate builds the row, optionally adds it to a
 * parent, and passes it to bind. bind resolves the four children by id in a fixed order and
 * returns a binding only when all four are found.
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

public final class FranposNotificationItemBinding implements ViewBinding {
    public final TextView dateTextView;
    public final TextView fromByTextView;
    private final LinearLayout rootView;
    public final TextView subjectTextView;
    /**
     * Typed as a plain View because bind never casts it, so any kind of view under that id is
     * accepted.
     */
    public final View warningStrokeView;

    private FranposNotificationItemBinding(LinearLayout rootView, TextView dateTextView, TextView fromByTextView, TextView subjectTextView, View warningStrokeView) {
        this.rootView = rootView;
        this.dateTextView = dateTextView;
        this.fromByTextView = fromByTextView;
        this.subjectTextView = subjectTextView;
        this.warningStrokeView = warningStrokeView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FranposNotificationItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent is handed to the inflater only to produce layout params. The row is added through
     * addView when attachToParent is true, which then needs a non-null parent.
     */
    public static FranposNotificationItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.franpos_notification_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in this order: date, from-by, subject, then warning stroke. The first null stops
     * the chain, and the matching throw below names that id. If both the subject and stroke views
     * are absent, only the subject id is reported.
     */
    public static FranposNotificationItemBinding bind(View rootView) {
        int dateTextViewId = R.id.date_text_view;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, dateTextViewId);
        if (textView != null) {
            int fromByTextViewId = R.id.from_by_text_view;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, fromByTextViewId);
            if (textView2 != null) {
                int subjectTextViewId = R.id.subject_text_view;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, subjectTextViewId);
                if (textView3 != null) {
                    int warningStrokeViewId = R.id.warning_stroke_view;
                    View findChildViewById = ViewBindings.findChildViewById(rootView, warningStrokeViewId);
                    if (findChildViewById != null) {
                        // The root is cast to LinearLayout only after all four children have been
                        // found, so a wrong root type shows up only once the lookups pass.
                        return new FranposNotificationItemBinding((LinearLayout) rootView, textView, textView2, textView3, findChildViewById);
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(warningStrokeViewId)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(subjectTextViewId)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(fromByTextViewId)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(dateTextViewId)));
    }
}
