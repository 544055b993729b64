/*
 * Gives typed, final access to the five required child views of the fragment_credit_loan_payment
 * layout and to its LinearLayout root. Inflation feeds bind, which finds the views by id in a
 * fixed order. bind then either constructs the binding or throws a NullPointerException naming the
 * first missing id. Because the constructor is private, every binding has passed those checks.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentCreditLoanPaymentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from id account_reference_id. A view under that id that is not an EditText makes the
     * assignment in bind throw ClassCastException.
     */
    @NonNull
    public final EditText accountReferenceId;

    @NonNull
    public final AppCompatButton payButton;

    @NonNull
    public final TextView totalTextView;

    @NonNull
    public final RelativeLayout waitContainer;

    @NonNull
    public final TextView waitingMessageTextView;

    /**
     * Only bind calls this, after all five lookups succeed.
     */
    private FragmentCreditLoanPaymentBinding(@NonNull LinearLayout rootView,
            @NonNull EditText accountReferenceId, @NonNull AppCompatButton payButton,
            @NonNull TextView totalTextView, @NonNull RelativeLayout waitContainer,
            @NonNull TextView waitingMessageTextView) {
        this.rootView = rootView;
        this.accountReferenceId = accountReferenceId;
        this.payButton = payButton;
        this.totalTextView = totalTextView;
        this.waitContainer = waitContainer;
        this.waitingMessageTextView = waitingMessageTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCreditLoanPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCreditLoanPaymentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given only so the inflater can build fitting layout params for the root.
        // Attaching happens through addView, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_credit_loan_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCreditLoanPaymentBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // account_reference_id is checked first and waitingMessageTextView last. With
            // pay_button and waitContainer both absent, the exception names pay_button, and
            // waitContainer is never searched.
            id = R.id.account_reference_id;
            EditText accountReferenceId = ViewBindings.findChildViewById(rootView, id);
            if (accountReferenceId == null) {
                break missingId;
            }

            id = R.id.pay_button;
            AppCompatButton payButton = ViewBindings.findChildViewById(rootView, id);
            if (payButton == null) {
                break missingId;
            }

            id = R.id.total_text_view;
            TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
            if (totalTextView == null) {
                break missingId;
            }

            id = R.id.waitContainer;
            RelativeLayout waitContainer = ViewBindings.findChildViewById(rootView, id);
            if (waitContainer == null) {
                break missingId;
            }

            id = R.id.waitingMessageTextView;
            TextView waitingMessageTextView = ViewBindings.findChildViewById(rootView, id);
            if (waitingMessageTextView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout. Otherwise it throws
            // ClassCastException even though every child was found.
            return new FragmentCreditLoanPaymentBinding((LinearLayout) rootView,
                    accountReferenceId, payButton, totalTextView, waitContainer,
                    waitingMessageTextView);
        }
        // Reached only by a break, so id is the failed lookup. getResourceName gives its
        // package-qualified name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
