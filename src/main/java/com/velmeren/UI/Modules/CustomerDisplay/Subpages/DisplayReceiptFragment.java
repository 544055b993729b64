/*
 * Runs the screen where the customer chooses how to get a receipt: by email, by SMS, printed, or
 * none, with the amount paid shown above the choices. setOrderInfo stores the order and seeds the
 * phone from the customer's cell number. invalidateView then fills the views, but only once both
 * the view and the order exist. Phone entry goes through a child numpad fragment whose callbacks
 * keep mCustomerPhone and the field in step. Each choice that passes validation builds a
 * CustomerDisplayReceiptOptions, sends it with the order through CustomerDisplayClient, and then
 * calls the host's onOrderComplete.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayProtocol;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.Validation.PhoneNumberValidator;
import com.velmeren.UI.Shared.Forms.Validation.Validator;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class DisplayReceiptFragment extends ICFragment implements NumpadFragment.EventListener {
    /**
     * Host callback, fired right after any receipt choice has been sent to the server.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onOrderComplete();
    }

    /**
     * Raw digits that are validated and sent for an SMS receipt. The field shows a redacted or
     * formatted copy of this value, never the value itself. It is null when the customer has no
     * cell number, and again after the field is tapped until the numpad reports a value.
     */
    private String mCustomerPhone;
    private Validator<String> mPhoneValidator = new PhoneNumberValidator(true);
    private NumpadFragment mNumpadFragment;
    /**
     * Recomputed by invalidateView; dismissNumberPad reads it so that closing the numpad only
     * brings back the email row when there is an email.
     */
    private boolean mCustomerHasEmail;

    private TextView mTotalTextView;
    private EditText mPhoneInputEditText;
    private EditText mEmailInputEditText;
    private Button mEmailButton;
    private Button mPhoneButton;
    private Button mNoReceiptButton;
    private Button mPrintReceiptButton;
    private View mNumpadContainer;
    private TextView mUpcomingAppointmentView;
    private View mPhoneInputContainer;
    private View mEmailInputContainer;
    private View mReceiptButtonsContainer;

    private OrderInfo mOrderInfo;

    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    /**
     * The order must be non-null because its customer info is read at once. If the view does not
     * exist yet, invalidateView returns early and onViewCreated applies the order later.
     */
    public void setOrderInfo(OrderInfo order) {
        mOrderInfo = order;
        final CustomerInfo customerInfo = order.getCustomerInfo();
        mCustomerPhone = customerInfo == null ? null : customerInfo.getCustomerCellPhone();
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_display_receipt_fragment, container, false);

        mTotalTextView = view.findViewById(R.id.total_text_view);
        mPhoneInputEditText = view.findViewById(R.id.phone_input_edit_text);
        mEmailInputEditText = view.findViewById(R.id.email_input_edit_text);
        mEmailButton = view.findViewById(R.id.email_button);
        mPhoneButton = view.findViewById(R.id.phone_button);
        mPhoneInputContainer = view.findViewById(R.id.phone_input_container);
        mEmailInputContainer = view.findViewById(R.id.email_input_container);
        mReceiptButtonsContainer = view.findViewById(R.id.receipt_buttons_container);
        mNoReceiptButton = view.findViewById(R.id.no_receipt_button);
        mPrintReceiptButton = view.findViewById(R.id.print_receipt_button);
        mNumpadContainer = view.findViewById(R.id.numpadContainer);
        mUpcomingAppointmentView = view.findViewById(R.id.upcoming_appointment_view);
        Button closeButton = view.findViewById(R.id.close_button);

        mEmailButton.setOnClickListener(onEmailButtonClickListener);
        mPhoneButton.setOnClickListener(onPhoneButtonClickListener);
        mNoReceiptButton.setOnClickListener(mNoReceiptButtonClickListener);
        closeButton.setOnClickListener(mNoReceiptButtonClickListener);
        mPrintReceiptButton.setOnClickListener(mPrintReceiptButtonClickListener);

        mPhoneInputEditText.setTypeface(android.graphics.Typeface.DEFAULT);
        // An identity transformation replaces whatever transformation the field would otherwise
        // use, so the text appears exactly as set here.
        mPhoneInputEditText.setTransformationMethod(new TransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence source, View view) {
                return source;
            }

            @Override
            public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {}
        });
        // Phone entry starts from a tap on the field rather than from focus, and it opens the
        // in-screen numpad instead of the system keyboard.
        mPhoneInputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhoneNumberFieldClicked();
            }
        });
        return view;
    }

    private void onPhoneNumberFieldClicked() {
        // After an SMS receipt has been sent, the field is set to TYPE_NULL, so further taps are
        // ignored.
        if (mPhoneInputEditText.getInputType() == InputType.TYPE_NULL) {
            return;
        }

        mReceiptButtonsContainer.setVisibility(View.GONE);
        mEmailInputContainer.setVisibility(View.GONE);
        mNumpadContainer.setVisibility(View.VISIBLE);

        // The stored number is discarded rather than edited, so the customer must type the whole
        // number. If they close the numpad without typing, mCustomerPhone stays null.
        mCustomerPhone = null;
        mPhoneInputEditText.getText().clear();

        // Each tap builds a fresh numpad, and replace keeps only one in the container. Its Enter
        // button is titled CLOSE and only dismisses the pad.
        mNumpadFragment = new NumpadFragment(R.layout.fragment_customer_display_receipt_numpad_phone);
        mNumpadFragment.setShowEnterButton(true);
        mNumpadFragment.setEnterButtonTitle(LocaleHelper.CLOSE);
        mNumpadFragment.setStyle(NumpadFragment.Style.PHONE_NUMBER);
        mNumpadFragment.setListener(this);
        withChildTransaction(transaction -> transaction.replace(R.id.numpadContainer, mNumpadFragment));
    }

    /**
     * Reverses onPhoneNumberFieldClicked and drops the numpad fragment. It is safe to call when no
     * numpad is open.
     */
    private void dismissNumberPad() {
        mReceiptButtonsContainer.setVisibility(View.VISIBLE);
        mEmailInputContainer.setVisibility(mCustomerHasEmail ? View.VISIBLE: View.GONE);
        mNumpadContainer.setVisibility(View.GONE);

        if (mNumpadFragment != null) {
            withChildTransaction(transaction -> transaction.remove(mNumpadFragment));
            mNumpadFragment = null;
        }
    }

    @Override
    public void onNumpadValueChanged(NumpadFragment numpadFragment, Number number) {
        // The numpad reports a number, so a 0 (nothing typed) becomes an empty string, and a
        // leading zero typed by the customer is not kept. For example, keys 5, 5, 5 give "555".
        String phone = String.valueOf(number.longValue());
        if (phone.equals("0")) {
            phone = "";
        }

        mCustomerPhone = phone;

        mPhoneInputEditText.setText(LocalizationManager.formatPhoneNumber(phone));
        // Reformatting replaces the text, so the caret is moved back to the end.
        mPhoneInputEditText.setSelection(mPhoneInputEditText.getText().length());
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment numpadFragment) {
        dismissNumberPad();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ICAppearanceManager.updateTextSizes(view);
        // Covers the case where setOrderInfo ran before the view existed.
        invalidateView();
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard();
    }

    private void sendReceiptOptionsToServer(CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions options) {
        CustomerDisplayClient.getInstance().sendReceiptOptions(mOrderInfo, options);
    }

    /**
     * Does nothing until both a view and an order are present, so it can be called from
     * setOrderInfo at any time.
     */
    public void invalidateView() {
        OrderInfo orderInfo = getOrderInfo();
        if (getView() == null || orderInfo == null) {
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        CustomerInfo customerInfo = orderInfo.getCustomerInfo();
        // The SMS row is shown only when the current company has SMS receipts enabled; a missing
        // company hides it.
        boolean smsReceiptEnabled = company != null && company.isSmsReceiptsEnabled();
        boolean hasCustomer = customerInfo != null;
        mCustomerHasEmail = hasCustomer && !TextUtils.isEmpty(customerInfo.getCustomerEmail());
        if (mCustomerHasEmail) {
            mEmailInputEditText.setText(customerInfo.getCustomerEmail());
        }
        // The field shows the redacted form of mCustomerPhone, while the digits themselves stay in
        // the field mCustomerPhone.
        mPhoneInputEditText.setText(LocalizationManager.redactPhoneNumber(mCustomerPhone));
        mPhoneInputContainer.setVisibility(smsReceiptEnabled ? View.VISIBLE : View.GONE);
        mEmailInputContainer.setVisibility(mCustomerHasEmail ? View.VISIBLE : View.GONE);

        mUpcomingAppointmentView.setVisibility(hasCustomer && customerInfo.isUpcomingAppointmentVisible() ? View.VISIBLE : View.GONE);
        if (hasCustomer && customerInfo.isUpcomingAppointmentVisible()) {
            mUpcomingAppointmentView.setText(LocalizationManager.getString(R.string.your_upcoming_appointments, customerInfo.getNextAppointmentDate(),
                    customerInfo.getNextAppointmentEmployee(),
                    customerInfo.getNextAppointmentCustomer(),
                    customerInfo.getNextAppointmentService()));
        }

        // The amount shown is order total plus service fee plus charity amount, all added with
        // Money.add. For example, 40.00 + 2.50 + 1.00 shows 43.50.
        double totalToPay = Money.add(Money.add(orderInfo.getTotal(), orderInfo.getServiceFee()), orderInfo.getCharityAmount());
        mTotalTextView.setText(LocalizationManager.getString(R.string.customer_display_total_paid, Money.formatCurrency(totalToPay)));

        // The print button appears only when the receipt is not already auto-printed, the display
        // setting allows the button, and either the app runs as customer-display configuration or
        // a default printer exists.
        boolean printButtonVisible = !orderInfo.isAutoPrintReceiptEnabled()
                && DBCustomerDisplay.getPrintReceiptButtonEnabled()
                && (Settings.isCustomerDisplayAppConfig() || DeviceManager.getDefaultPrinter() != null);

        mPrintReceiptButton.setVisibility(printButtonVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Callers pass exactly one of email or phone and leave the other null. The order is reported
     * complete right after sending.
     */
    private void sendValidContactDetails(String email, String phone) {
        CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions contactReceiptOptions = new CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions();
        contactReceiptOptions.email = email;
        contactReceiptOptions.phone = phone;
        sendReceiptOptionsToServer(contactReceiptOptions);

        notifyAboutOrderComplete();
    }

    private void onEmailButtonPressed() {
        String email = mEmailInputEditText.getText().toString();

        // An invalid address shakes the email row and shows a toast; nothing is sent and the order
        // is not completed.
        if (!LocalizationManager.validateEmail(email)) {
            mEmailInputContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
            ICAlertDialog.toastError(R.string.email_format_incorrect);

            return;
        }

        sendValidContactDetails(email, null);

        // Once sent, the button shows a check glyph and is disabled, so the same receipt cannot be
        // requested twice from this screen.
        mEmailButton.setText(com.velmeren.isskit.R.string.ic_check);
        mEmailButton.setTextSize(30);
        mEmailButton.setEnabled(false);
        mEmailInputEditText.setText(R.string.customer_display_receipt_has_been_sent);
        hideKeyboard();
    }

    private void onPhoneButtonPressed() {
        // The raw digits in mCustomerPhone are validated, not the formatted or redacted text in
        // the field.
        if (!mPhoneValidator.validate(mCustomerPhone)) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.phone_format_incorrect));
            mPhoneInputContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
            return;
        }

        sendValidContactDetails(null, mCustomerPhone);

        mPhoneButton.setText(com.velmeren.isskit.R.string.ic_check);
        mPhoneButton.setTextSize(50);
        mPhoneButton.setEnabled(false);
        mPhoneInputEditText.setText(R.string.customer_display_receipt_has_been_sent);
        // TYPE_NULL blocks the keyboard and makes onPhoneNumberFieldClicked return early, so the
        // sent message cannot be replaced by new input.
        mPhoneInputEditText.setInputType(InputType.TYPE_NULL);

        dismissNumberPad();
    }

    /**
     * Shared by the No Receipt button and the close button, so closing the screen also reports
     * noReceipt to the server.
     */
    private View.OnClickListener mNoReceiptButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions contactReceiptOptions = new CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions();
            contactReceiptOptions.noReceipt = true;
            sendReceiptOptionsToServer(contactReceiptOptions);

            notifyAboutOrderComplete();
        }
    };

    private View.OnClickListener mPrintReceiptButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions contactReceiptOptions = new CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions();
            contactReceiptOptions.printReceipt = true;
            sendReceiptOptionsToServer(contactReceiptOptions);

            notifyAboutOrderComplete();
        }
    };

    private View.OnClickListener onEmailButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onEmailButtonPressed();
        }
    };

    private View.OnClickListener onPhoneButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPhoneButtonPressed();
        }
    };

    /**
     * A missing listener is tolerated; the options have already been sent by then.
     */
    private void notifyAboutOrderComplete() {
        if (getListener() != null) {
            getListener().onOrderComplete();
        }
    }

    /**
     * The host's listener must implement this EventListener, or the cast throws
     * ClassCastException.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }
}
