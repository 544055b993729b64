/*
 * Binds the header_booking_list_view_mode layout, a LinearLayout header row with action, customer,
 * provider, service, time and total text plus a status icon container, to final fields. inflate
 * builds the row and hands it to bind, which resolves the children in order and throws
 * NullPointerException naming the first missing id. The root is used twice: as the private
 * rootView behind getRoot and as the public headerLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class HeaderBookingListViewModeBinding implements ViewBinding {
    public final TextView actionText;
    public final TextView customerTextView;
    /**
     * Same object as rootView, not a separate child; bind never looks it up by id.
     */
    public final LinearLayout headerLayout;
    public final TextView providerTextView;
    private final LinearLayout rootView;
    public final TextView serviceTextView;
    public final FrameLayout statusIconContainer;
    public final TextView timeTextView;
    public final TextView totalText;

    private HeaderBookingListViewModeBinding(LinearLayout rootView, TextView actionText, TextView customerTextView, LinearLayout headerLayout, TextView providerTextView, TextView serviceTextView, FrameLayout statusIconContainer, TextView timeTextView, TextView totalText) {
        this.rootView = rootView;
        this.actionText = actionText;
        this.customerTextView = customerTextView;
        this.headerLayout = headerLayout;
        this.providerTextView = providerTextView;
        this.serviceTextView = serviceTextView;
        this.statusIconContainer = statusIconContainer;
        this.timeTextView = timeTextView;
        this.totalText = totalText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static HeaderBookingListViewModeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null for addView. Parent is also given to
     * the inflater so the row gets layout params that suit it.
     */
    public static HeaderBookingListViewModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.header_booking_list_view_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The first two lookups each have their own throw, while the remaining five share one throw
     * through missingId.
     */
    public static HeaderBookingListViewModeBinding bind(View rootView) {
        int actionTextId = R.id.action_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, actionTextId);
        if (textView != null) {
            int customerTextViewId = R.id.customer_text_view;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, customerTextViewId);
            // Once the customer view is found, the root is cast to LinearLayout before the
            // remaining lookups, so a root of another type fails here with ClassCastException
            // rather than with a missing-view message.
            if (textView2 != null) {
                // The root view itself serves as the header layout.
                LinearLayout headerLayout = (LinearLayout) rootView;
                // From here on, missingId is set before each lookup, so when a lookup returns null
                // and the nested ifs fall through, it already holds the failing id. For example, a
                // missing time_text_view leaves it at that view's id when the shared throw runs.
                int missingId = R.id.provider_text_view;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                if (textView3 != null) {
                    missingId = R.id.service_text_view;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                    if (textView4 != null) {
                        missingId = R.id.status_icon_container;
                        FrameLayout statusIconContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
                        if (statusIconContainer != null) {
                            missingId = R.id.time_text_view;
                            TextView timeTextView = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                            if (timeTextView != null) {
                                missingId = R.id.total_text;
                                TextView totalText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                if (totalText != null) {
                                    // headerLayout is passed as both the first and the fourth
                                    // constructor argument, filling rootView and the public
                                    // headerLayout with one object.
                                    return new HeaderBookingListViewModeBinding(headerLayout, textView, textView2, headerLayout, textView3, textView4, statusIconContainer, timeTextView, totalText);
                                }
                            }
                        }
                    }
                }
                // Reached when any of the last five lookups fails; by then missingId names exactly
                // that view.
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(customerTextViewId)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(actionTextId)));
    }
}
