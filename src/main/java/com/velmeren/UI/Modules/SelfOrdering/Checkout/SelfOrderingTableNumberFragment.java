/*
 * Asks for an order reference, such as a table number, during self-order checkout and passes it to
 * the listener once. The prompt text and keyboard type come from the current company: a non-empty
 * prompt replaces the layout default, and input is numeric unless a company exists that allows
 * text. The Next button, the Enter key and the keyboard's Done action all lead to one submit
 * routine. That routine shakes the field when it is empty and otherwise hides the keyboard,
 * reports the upper-cased reference and drops the listener, so later triggers report nothing. The
 * keyboard is opened on the field as soon as the view exists.
 */
package com.velmeren.UI.Modules.SelfOrdering.Checkout;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.Extensions.ViewsKt;
import com.velmeren.R;
import com.velmeren.UI.Modules.SelfOrdering.SelfOrderingSubPage;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class SelfOrderingTableNumberFragment extends ICFragment {
    private ClearableEditText mOrderReferenceEditText;

    private final SelfOrderingSubPage mSubPage = new SelfOrderingSubPage();

    public interface EventListener extends SelfOrderingSubPage.EventListener {
        void onOrderReferenceEntered(String reference);
    }

    public String getOrderReference() {
        // Returns an empty string before the view is created; otherwise the field text
        // upper-cased, so "a12" is reported as "A12".
        return mOrderReferenceEditText == null ? "" : mOrderReferenceEditText.getText().toString().toUpperCase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_so_table_number, container, false);

        mSubPage.init(view);
        mOrderReferenceEditText = view.findViewById(R.id.order_reference_text_view);

        TextView orderReferencePromptTextView = view.findViewById(R.id.order_reference_prompt_text_view);
        DBCompany company = DBCompany.currentCompany();
        // An empty or missing prompt leaves the layout's own prompt text in place.
        String promptText = company != null ? company.getOrderReferencePromptText() : null;
        if (orderReferencePromptTextView != null && !TextUtils.isEmpty(promptText)) {
            orderReferencePromptTextView.setText(promptText);
        }
        // With no current company the field falls back to digits only.
        boolean isDigitsOnly = company == null || company.isOrderReferencePromptDigitsOnly();
        mOrderReferenceEditText.setInputType(isDigitsOnly ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);

        View nextButton = view.findViewById(R.id.next_button);
        if (nextButton != null) {
            nextButton.setOnClickListener(v -> onReferenceEntered());
        }

        mOrderReferenceEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter is consumed for both key down and key up, so submit can run twice; the
                // listener cleared after the first success keeps the second from reporting again.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    onReferenceEntered();
                    return true;
                }

                return false;
            }
        });

        mOrderReferenceEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onReferenceEntered();
                }
                // Every editor action is consumed, not only Done, so the keyboard's default action
                // handling never runs for this field.
                return true;
            }
        });

        return view;
    }

    private void onReferenceEntered() {
        String orderReference = getOrderReference();
        if (TextUtils.isEmpty(orderReference)) {
            // An empty reference only shakes the field; nothing is reported and the keyboard stays
            // open.
            mOrderReferenceEditText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
        } else {
            hideKeyboard();
            if (getListener() != null) {
                getListener().onOrderReferenceEntered(orderReference);
                // Clearing the listener also clears the sub-page's listener through the override
                // below, so neither the fragment nor the sub-page reports anything further.
                setListener(null);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView because the field must already be in an attached
        // view to take focus.
        ViewsKt.focusAndShowKeyboard(mOrderReferenceEditText);
    }

    @Override
    public void setListener(ICFragment.EventListener listener) {
        super.setListener(listener);
        // Casting a null listener is allowed, which the submit routine depends on when it clears
        // the listener.
        mSubPage.setListener((SelfOrderingSubPage.EventListener) listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }
}
