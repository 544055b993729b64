/*
 * Collects a customer's phone number during self-order checkout and hands it to the listener once
 * the typed text is accepted as a phone number. A formatting text watcher runs on every edit and
 * passes the formatted text to a check. When the check yields a number, the field is cleared, the
 * keyboard hidden and the listener told. A cancel button reports that the step was abandoned. The
 * listener is shared with the embedded sub-page, so it must also implement that sub-page's
 * listener interface.
 */
package com.velmeren.UI.Modules.SelfOrdering.Checkout;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrderSmsReceipt;
import com.velmeren.R;
import com.velmeren.UI.Modules.SelfOrdering.SelfOrderingSubPage;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class SelfOrderingLoyaltyFragment extends ICFragment {
    private ClearableEditText mPhoneEditText;
    /**
     * Sub-page helper bound to the inflated view in onCreateView; it receives the same listener as
     * the fragment.
     */
    private SelfOrderingSubPage mSubPage = new SelfOrderingSubPage();

    public interface EventListener extends SelfOrderingSubPage.EventListener {
        void onLoyaltyCanceled();
        void onPhoneNumberEntered(String phone);
    }

    private PhoneNumberFormattingTextWatcher mPhoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher() {
        @Override
        public synchronized void afterTextChanged(Editable text) {
            // The super call formats the text first, so the check sees the formatted form.
            super.afterTextChanged(text);
            setPhoneNumberEntered(text.toString());
        }
    };

    private void setPhoneNumberEntered(String phoneText) {
        // A null result means the text is not yet accepted as a phone number, so typing simply
        // continues.
        String phone = DBOrderSmsReceipt.checkPhone(phoneText);
        if (phone == null) {
            return;
        }

        // Clearing the field fires this watcher again with the emptied text, before the listener
        // below is notified.
        mPhoneEditText.getText().clear();
        hideKeyboard();

        if (getListener() != null) {
            getListener().onPhoneNumberEntered(phone);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_so_loyalty, container, false);

        // Must run before the view is returned so the sub-page is wired to this layout.
        mSubPage.init(view);

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onLoyaltyCanceled();
                }
            }
        });

        mPhoneEditText = (ClearableEditText)view.findViewById(R.id.phone_edit_text);
        // The watcher relies on mPhoneEditText, which is assigned just above, so these two lines
        // must stay in this order.
        mPhoneEditText.addTextChangedListener(mPhoneNumberFormattingTextWatcher);

        return view;
    }

    @Override
    public void setListener(ICFragment.EventListener listener) {
        super.setListener(listener);
        // A listener that does not also implement the sub-page interface fails this cast with
        // ClassCastException; a null listener passes.
        mSubPage.setListener((SelfOrderingSubPage.EventListener) listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }
}
