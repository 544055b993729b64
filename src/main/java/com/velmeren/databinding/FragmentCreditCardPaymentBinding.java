/*
 * Gives typed, final access to the seventeen required child views of the
 * fragment_credit_card_payment layout, rooted in a FrameLayout. Each inflate overload inflates the
 * layout and passes the root to bind. bind finds each child by id in the order written, which
 * follows the field names alphabetically, and stops at the first absent one. A complete set goes
 * through the private constructor. An incomplete one ends in a NullPointerException carrying that
 * view's resource name, so a binding that exists never holds a null view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.PinInputFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Signature.SignatureView;

/**
 * Every field is final and set once by the constructor, so a binding stays tied to the one view
 * tree it was built from.
 */
public final class FragmentCreditCardPaymentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * cardNumberItem and swipeDataItem share the TextInputFormItem type but are bound from
     * separate ids, so they always refer to two different views.
     */
    @NonNull
    public final TextInputFormItem cardNumberItem;

    @NonNull
    public final TextView creditCardPaymentNotes;

    @NonNull
    public final PinInputFormItem cvvItem;

    @NonNull
    public final DateFormItem expirationDateItem;

    /**
     * form and formContainer come from two separate ids, form and form_container. bind requires
     * both, so removing either from the layout breaks binding.
     */
    @NonNull
    public final Form form;

    @NonNull
    public final LinearLayout formContainer;

    @NonNull
    public final TextView formTotalTextView;

    @NonNull
    public final RelativeLayout headerLayoutContainer;

    @NonNull
    public final AppCompatButton nextButton;

    @NonNull
    public final TextView paymentTitle;

    @NonNull
    public final TextView paymentTotal;

    @NonNull
    public final TextView pleaseWaitTextView;

    /**
     * signatureContainer, signatureTotalTextView and signatureView are all required, so the layout
     * must contain each of them for bind to succeed.
     */
    @NonNull
    public final LinearLayout signatureContainer;

    @NonNull
    public final TextView signatureTotalTextView;

    @NonNull
    public final SignatureView signatureView;

    @NonNull
    public final TextInputFormItem swipeDataItem;

    @NonNull
    public final OptionFormItem tokenItem;

    /**
     * Private: bind is the only caller, passing the views in the same order it finds them.
     */
    private FragmentCreditCardPaymentBinding(@NonNull FrameLayout rootView,
            @NonNull TextInputFormItem cardNumberItem,
            @NonNull TextView creditCardPaymentNotes, @NonNull PinInputFormItem cvvItem,
            @NonNull DateFormItem expirationDateItem, @NonNull Form form,
            @NonNull LinearLayout formContainer, @NonNull TextView formTotalTextView,
            @NonNull RelativeLayout headerLayoutContainer, @NonNull AppCompatButton nextButton,
            @NonNull TextView paymentTitle, @NonNull TextView paymentTotal,
            @NonNull TextView pleaseWaitTextView, @NonNull LinearLayout signatureContainer,
            @NonNull TextView signatureTotalTextView, @NonNull SignatureView signatureView,
            @NonNull TextInputFormItem swipeDataItem, @NonNull OptionFormItem tokenItem) {
        this.rootView = rootView;
        this.cardNumberItem = cardNumberItem;
        this.creditCardPaymentNotes = creditCardPaymentNotes;
        this.cvvItem = cvvItem;
        this.expirationDateItem = expirationDateItem;
        this.form = form;
        this.formContainer = formContainer;
        this.formTotalTextView = formTotalTextView;
        this.headerLayoutContainer = headerLayoutContainer;
        this.nextButton = nextButton;
        this.paymentTitle = paymentTitle;
        this.paymentTotal = paymentTotal;
        this.pleaseWaitTextView = pleaseWaitTextView;
        this.signatureContainer = signatureContainer;
        this.signatureTotalTextView = signatureTotalTextView;
        this.signatureView = signatureView;
        this.swipeDataItem = swipeDataItem;
        this.tokenItem = tokenItem;
    }

    /**
     * Narrows ViewBinding's View return type to FrameLayout, so callers can use FrameLayout API on
     * the root without a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCreditCardPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCreditCardPaymentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can give the root fitting layout params. Attaching
        // is done by addView, which throws NullPointerException if attachToParent is true and
        // parent is null.
        View root = inflater.inflate(R.layout.fragment_credit_card_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCreditCardPaymentBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // Lookups run from cardNumberItem to tokenItem. If both expirationDateItem and
            // nextButton are absent, control breaks at expirationDateItem and nextButton is never
            // searched, so supplying one missing view can reveal the next.
            id = R.id.cardNumberItem;
            TextInputFormItem cardNumberItem = ViewBindings.findChildViewById(rootView, id);
            if (cardNumberItem == null) {
                break missingId;
            }

            id = R.id.creditCardPaymentNotes;
            TextView creditCardPaymentNotes = ViewBindings.findChildViewById(rootView, id);
            if (creditCardPaymentNotes == null) {
                break missingId;
            }

            id = R.id.cvvItem;
            PinInputFormItem cvvItem = ViewBindings.findChildViewById(rootView, id);
            if (cvvItem == null) {
                break missingId;
            }

            id = R.id.expirationDateItem;
            DateFormItem expirationDateItem = ViewBindings.findChildViewById(rootView, id);
            if (expirationDateItem == null) {
                break missingId;
            }

            // findChildViewById is generic, so the cast to Form happens at this assignment. A view
            // of another class under R.id.form throws ClassCastException here rather than yielding
            // null.
            id = R.id.form;
            Form form = ViewBindings.findChildViewById(rootView, id);
            if (form == null) {
                break missingId;
            }

            // Each field name is the camel-cased id, for example form_container becomes
            // formContainer and please_wait_text_view becomes pleaseWaitTextView.
            id = R.id.form_container;
            LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
            if (formContainer == null) {
                break missingId;
            }

            id = R.id.form_total_text_view;
            TextView formTotalTextView = ViewBindings.findChildViewById(rootView, id);
            if (formTotalTextView == null) {
                break missingId;
            }

            id = R.id.headerLayoutContainer;
            RelativeLayout headerLayoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerLayoutContainer == null) {
                break missingId;
            }

            id = R.id.next_button;
            AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.paymentTitle;
            TextView paymentTitle = ViewBindings.findChildViewById(rootView, id);
            if (paymentTitle == null) {
                break missingId;
            }

            id = R.id.paymentTotal;
            TextView paymentTotal = ViewBindings.findChildViewById(rootView, id);
            if (paymentTotal == null) {
                break missingId;
            }

            id = R.id.please_wait_text_view;
            TextView pleaseWaitTextView = ViewBindings.findChildViewById(rootView, id);
            if (pleaseWaitTextView == null) {
                break missingId;
            }

            id = R.id.signature_container;
            LinearLayout signatureContainer = ViewBindings.findChildViewById(rootView, id);
            if (signatureContainer == null) {
                break missingId;
            }

            id = R.id.signature_total_text_view;
            TextView signatureTotalTextView = ViewBindings.findChildViewById(rootView, id);
            if (signatureTotalTextView == null) {
                break missingId;
            }

            id = R.id.signature_view;
            SignatureView signatureView = ViewBindings.findChildViewById(rootView, id);
            if (signatureView == null) {
                break missingId;
            }

            id = R.id.swipeDataItem;
            TextInputFormItem swipeDataItem = ViewBindings.findChildViewById(rootView, id);
            if (swipeDataItem == null) {
                break missingId;
            }

            id = R.id.tokenItem;
            OptionFormItem tokenItem = ViewBindings.findChildViewById(rootView, id);
            if (tokenItem == null) {
                break missingId;
            }

            // The cast holds only if the layout's root is a FrameLayout. Any other root throws
            // ClassCastException even after all seventeen lookups succeed.
            return new FragmentCreditCardPaymentBinding((FrameLayout) rootView, cardNumberItem,
                    creditCardPaymentNotes, cvvItem, expirationDateItem, form, formContainer,
                    formTotalTextView, headerLayoutContainer, nextButton, paymentTitle,
                    paymentTotal, pleaseWaitTextView, signatureContainer, signatureTotalTextView,
                    signatureView, swipeDataItem, tokenItem);
        }
        // Reached only through a break, because a full pass returns inside the block. id here is
        // therefore always the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full resource name, for example "Missing required view with ID:
        // com.velmeren:id/cvvItem".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
