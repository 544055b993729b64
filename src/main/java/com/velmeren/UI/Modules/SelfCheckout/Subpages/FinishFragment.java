/*
 * Shows the last self-checkout screen, where the customer can print, email or text a receipt, or
 * close the screen. init supplies the checkout settings and the order. invalidateView fills the
 * page and the input fields, but it returns early until both the data and the views exist, so it
 * runs from both init and onCreateView and does its work on whichever call comes second. Each
 * button checks its input, locks itself and reports to the EventListener. Two Settings flags can
 * start printing and texting by themselves once the view is built.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderSmsReceipt;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

/**
 * The page title and text come from the self-checkout settings, and the phone and email fields are
 * prefilled from the order's customer.
 */
public class FinishFragment extends ICFragment {
    /**
     * Holds the thank-you title and content; it stays null until init is called.
     */
    private DBSelfCheckout mSelfCheckout;
    protected DBOrder      mOrder;

    protected TextView mPageTitle;
    private   TextView mPageText;
    private   Button   mEmailButton;
    private   EditText mEmailEditText;
    private   View     mPhoneInputContainer;
    private   Button   mSmsButton;
    private   EditText mPhoneEditText;
    private   Button   mPrintButton;
    private   View     mCloseButton;

    /**
     * The host must implement this. getListener casts to it, so a listener that only implements
     * ICFragment.EventListener fails with a ClassCastException on the first button press.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onOrderPrintButtonPressed();
        void onEmailButtonPressedWithEmail(String email);
        void onPhoneButtonPressedWithPhone(String phone);

        void onCloseButtonPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        mPageTitle           = view.findViewById(R.id.pageTitle);
        mPageText            = view.findViewById(R.id.pageText);
        mEmailButton         = view.findViewById(R.id.emailButton);
        mEmailEditText       = view.findViewById(R.id.emailEditText);
        mPhoneInputContainer = view.findViewById(R.id.phone_input_container);
        mSmsButton           = view.findViewById(R.id.phoneButton);
        mPhoneEditText       = view.findViewById(R.id.phoneEditText);
        mPrintButton         = view.findViewById(R.id.printControl);
        mCloseButton         = view.findViewById(R.id.closeButton);

        mEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmailButtonPressed();
            }
        });

        mSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSmsButtonPressed();
            }
        });

        mPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrintButtonPressed();
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseButtonPressed();
            }
        });

        // If init ran before the view existed, this is the call that fills the page; otherwise
        // invalidateView returns because mOrder is still null.
        invalidateView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These go through the same handlers as a tap, so the same checks apply. With auto SMS on
        // and an empty or badly formatted prefilled phone, the field shakes and an error toast
        // shows.
        if (Settings.getBool("autoPrintReceipt")) {
            onPrintButtonPressed();
        }
        if (Settings.getBool("autoSendTextReceipt")) {
            onSmsButtonPressed();
        }
    }

    /**
     * Subclasses can swap the layout. Any replacement must contain every id looked up in
     * onCreateView, or the listener setup fails on null.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_selfcheckout_finish;
    }

    private void onPrintButtonPressed() {
        // The enabled check makes printing happen once: the first call disables the button, so a
        // later tap after auto-print does not print a second time.
        if (getView() != null && mPrintButton.isEnabled()) {
            mPrintButton.setEnabled(false);
            mPrintButton.setText(R.string.thank_you_for_your_purchase);

            if (getListener() != null) {
                getListener().onOrderPrintButtonPressed();
            }
        }
    }

    private void onSmsButtonPressed() {
        if (getView() == null) {
            return;
        }

        // checkPhone returns the phone number to send, or null when the text is rejected. The
        // returned value, not the raw text, goes to the listener.
        String phone = DBOrderSmsReceipt.checkPhone(mPhoneEditText.getText().toString());
        if (phone == null) {
            mPhoneEditText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
            ICAlertDialog.toastError(R.string.phone_format_incorrect);
            return;
        }

        // TYPE_NULL stops further typing and the button is disabled, so the number cannot be
        // changed or sent again after it is reported.
        mPhoneEditText.setInputType(InputType.TYPE_NULL);
        mSmsButton.setText(com.velmeren.isskit.R.string.ic_check);
        mSmsButton.setEnabled(false);

        if (getListener() != null) {
            getListener().onPhoneButtonPressedWithPhone(phone);
        }
    }

    private void onEmailButtonPressed() {
        if (getView() == null) {
            return;
        }

        // The raw text is validated and then passed on unchanged.
        String email = mEmailEditText.getText().toString();
        if (!LocalizationManager.validateEmail(email)) {
            mEmailEditText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
            ICAlertDialog.toastError(R.string.email_format_incorrect);
            return;
        }

        mEmailEditText.setInputType(InputType.TYPE_NULL);
        mEmailButton.setText(com.velmeren.isskit.R.string.ic_check);
        mEmailButton.setEnabled(false);

        if (getListener() != null) {
            getListener().onEmailButtonPressedWithEmail(email);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public FinishFragment.EventListener getListener() {
        // Narrows the base listener to this fragment's interface so the handlers can call the
        // receipt callbacks.
        return (FinishFragment.EventListener)super.getListener();
    }

    /**
     * May be called before or after the view is created, since invalidateView tolerates both
     * orders.
     */
    public void init(DBSelfCheckout selfCheckout, DBOrder order) {
        mSelfCheckout = selfCheckout;
        mOrder = order;
        invalidateView();
    }

    private void invalidateView() {
        // mPhoneEditText stands in for "views are inflated": it is null before onCreateView.
        if (mOrder == null || mSelfCheckout == null || mPhoneEditText == null) {
            return;
        }

        invalidatePageTitle();

        DBCustomer customer = mOrder.getCustomer();

        DBCompany company = DBCompany.currentCompany();
        // The phone row is hidden when there is no current company or it has SMS receipts off. The
        // phone field is still filled below, so auto SMS can send a prefilled number even while
        // the row is hidden.
        boolean showPhoneField = company != null && company.isSmsReceiptsEnabled();
        mPhoneInputContainer.setVisibility(showPhoneField ? View.VISIBLE : View.GONE);

        // The field is cleared explicitly when there is no usable customer value, so a call for a
        // new order does not leave the previous customer's phone or email in place.
        if (DBCustomer.isValidCustomer(customer) && !TextUtils.isEmpty(customer.cellPhone)) {
            mPhoneEditText.setText(customer.cellPhone);
        } else {
            mPhoneEditText.setText("");
        }

        if (DBCustomer.isValidCustomer(customer) && !TextUtils.isEmpty(customer.email)) {
            mEmailEditText.setText(customer.email);
        } else {
            mEmailEditText.setText("");
        }
    }

    /**
     * Protected so subclasses can change how the header is set. An empty title or content leaves
     * the layout's default text in place.
     */
    protected void invalidatePageTitle() {
        if (mSelfCheckout == null) {
            return;
        }

        if (mPageTitle != null && !TextUtils.isEmpty(mSelfCheckout.thankYouPageTitle)) {
            mPageTitle.setText(mSelfCheckout.thankYouPageTitle);
        }

        if (mPageText != null && !TextUtils.isEmpty(mSelfCheckout.thankYouPageContent)) {
            mPageText.setText(mSelfCheckout.thankYouPageContent);
        }
    }

    private void onCloseButtonPressed() {
        if (getListener() != null) {
            getListener().onCloseButtonPressed();
        }
    }
}
