/*
 * Binds the customer-display signature layout: a LinearLayout root holding a SignatureView and a
 * text view for the total. inflate creates the tree and calls bind. bind looks up both children by
 * id, signature first, and casts the root, so an instance always has both views set and never
 * null.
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
import com.velmeren.UI.Shared.Signature.SignatureView;

/**
 * A view binding class for the layout file R.layout.fragment_customer_display_signature.
 */
public final class FragmentCustomerDisplaySignatureBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found under R.id.signature_view; any view of another class under that id makes bind throw
     * ClassCastException.
     */
    @NonNull
    public final SignatureView signatureView;

    @NonNull
    public final TextView totalTextView;

    private FragmentCustomerDisplaySignatureBinding(@NonNull LinearLayout rootView,
            @NonNull SignatureView signatureView, @NonNull TextView totalTextView) {
        this.rootView = rootView;
        this.signatureView = signatureView;
        this.totalTextView = totalTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCustomerDisplaySignatureBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCustomerDisplaySignatureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind gets the inflated LinearLayout root; parent, when given,
        // only supplies its LayoutParams.
        View root = inflater.inflate(R.layout.fragment_customer_display_signature, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCustomerDisplaySignatureBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // signature_view is resolved first, so when both children are absent the error message
            // names it.
            id = R.id.signature_view;
            SignatureView signatureView = ViewBindings.findChildViewById(rootView, id);
            if (signatureView == null) {
                break missingId;
            }

            id = R.id.total_text_view;
            TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
            if (totalTextView == null) {
                break missingId;
            }

            // Built only after both lookups succeed. A root that is not a LinearLayout fails at
            // this cast.
            return new FragmentCustomerDisplaySignatureBinding((LinearLayout) rootView, signatureView,
                totalTextView);
        }
        // Converts the id of the missing child into its package:id/name form so the exception
        // message says which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
