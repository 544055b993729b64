// Stand-in for the view binding of the terminal SDK's card-entry layout fragment_manual_payment (not in the tree, not served): the views the card-entry screen uses, by id, as the project's bindings are.
package com.fenvevo.tapi.android.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.tapi.android.sdk.R;
import com.google.android.material.textfield.TextInputLayout;
import com.torsadex.vgscollect.view.InputFieldView;

public final class FragmentManualPaymentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final InputFieldView cardCVCField;

    @NonNull
    public final TextInputLayout cardCVCInputLayout;

    @NonNull
    public final InputFieldView cardExpDateField;

    @NonNull
    public final TextInputLayout cardExpDateInputLayout;

    @NonNull
    public final InputFieldView cardNumberField;

    @NonNull
    public final TextInputLayout cardNumberInputLayout;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextView errorTextView;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final TextView totalAmount;

    @NonNull
    public final InputFieldView zipCodeField;

    @NonNull
    public final TextInputLayout zipCodeInputLayout;

    private FragmentManualPaymentBinding(@NonNull LinearLayout rootView, @NonNull InputFieldView cardCVCField, @NonNull TextInputLayout cardCVCInputLayout, @NonNull InputFieldView cardExpDateField, @NonNull TextInputLayout cardExpDateInputLayout, @NonNull InputFieldView cardNumberField, @NonNull TextInputLayout cardNumberInputLayout, @NonNull Button cancelButton, @NonNull TextView errorTextView, @NonNull ProgressBar loading, @NonNull Button submitButton, @NonNull TextView totalAmount, @NonNull InputFieldView zipCodeField, @NonNull TextInputLayout zipCodeInputLayout) {
        this.rootView = rootView;
        this.cardCVCField = cardCVCField;
        this.cardCVCInputLayout = cardCVCInputLayout;
        this.cardExpDateField = cardExpDateField;
        this.cardExpDateInputLayout = cardExpDateInputLayout;
        this.cardNumberField = cardNumberField;
        this.cardNumberInputLayout = cardNumberInputLayout;
        this.cancelButton = cancelButton;
        this.errorTextView = errorTextView;
        this.loading = loading;
        this.submitButton = submitButton;
        this.totalAmount = totalAmount;
        this.zipCodeField = zipCodeField;
        this.zipCodeInputLayout = zipCodeInputLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentManualPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentManualPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_manual_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentManualPaymentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cardCVCField;
            InputFieldView cardCVCField = ViewBindings.findChildViewById(rootView, id);
            if (cardCVCField == null) {
                break missingId;
            }

            id = R.id.cardCVCInputLayout;
            TextInputLayout cardCVCInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardCVCInputLayout == null) {
                break missingId;
            }

            id = R.id.cardExpDateField;
            InputFieldView cardExpDateField = ViewBindings.findChildViewById(rootView, id);
            if (cardExpDateField == null) {
                break missingId;
            }

            id = R.id.cardExpDateInputLayout;
            TextInputLayout cardExpDateInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardExpDateInputLayout == null) {
                break missingId;
            }

            id = R.id.cardNumberField;
            InputFieldView cardNumberField = ViewBindings.findChildViewById(rootView, id);
            if (cardNumberField == null) {
                break missingId;
            }

            id = R.id.cardNumberInputLayout;
            TextInputLayout cardNumberInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardNumberInputLayout == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.errorTextView;
            TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
            if (errorTextView == null) {
                break missingId;
            }

            id = R.id.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.submitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.totalAmount;
            TextView totalAmount = ViewBindings.findChildViewById(rootView, id);
            if (totalAmount == null) {
                break missingId;
            }

            id = R.id.zipCodeField;
            InputFieldView zipCodeField = ViewBindings.findChildViewById(rootView, id);
            if (zipCodeField == null) {
                break missingId;
            }

            id = R.id.zipCodeInputLayout;
            TextInputLayout zipCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (zipCodeInputLayout == null) {
                break missingId;
            }

            return new FragmentManualPaymentBinding((LinearLayout) rootView, cardCVCField, cardCVCInputLayout, cardExpDateField, cardExpDateInputLayout, cardNumberField, cardNumberInputLayout, cancelButton, errorTextView, loading, submitButton, totalAmount, zipCodeField, zipCodeInputLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
