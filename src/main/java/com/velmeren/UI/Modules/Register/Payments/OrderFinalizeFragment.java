/*
 * Shows the last step of a checkout: totals, change and rounding for a finished order, and lets
 * the cashier print receipts and slips, send receipts by email or SMS, add cash change to store
 * credit, opt into a loyalty program and rebook. The host supplies the order with setOrder and the
 * change with setChangeInfo. Every state change funnels into invalidateView, which rebuilds text
 * and visibility from mOrder, mChangeInfo, mEmail, mPhone and the two sent flags, and does nothing
 * until the view exists. Button actions are forwarded to the host through EventListener rather
 * than carried out here. Receipt choices can also arrive from a customer display as a sticky
 * broadcast, replayed on the UI thread through the same send paths as the on-screen buttons, and
 * contact details are shown masked for users without the customer-view permission.
 */
package com.velmeren.UI.Modules.Register.Payments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.Configuration.Module;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayProtocol;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Print.AppointmentDetailsPopup;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.Validation.PhoneNumberValidator;
import com.velmeren.UI.Shared.Forms.Validation.Validator;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Collections;
import java.util.List;

public class OrderFinalizeFragment extends ICFragment {
    /**
     * Set by setOrder; invalidateView returns early and onCreateView skips its order-dependent
     * setup while it is null.
     */
    private DBOrder mOrder;
    /**
     * Starts as an empty instance so invalidateView can read change and rounding before
     * setChangeInfo is called.
     */
    private DBPayment.ChangeInfo mChangeInfo = new DBPayment.ChangeInfo();

    /**
     * Raw contact values; the edit texts show them formatted, and masked when mApplyMask is set.
     */
    private String mEmail;
    private String mPhone;
    /**
     * Set once a send succeeds; while set, invalidateView leaves the matching field empty, and
     * either flag makes the loyalty box visible.
     */
    private boolean mIsSMSReceiptSent = false;
    private boolean mIsEmailReceiptSent = false;
    /**
     * Computed once when the fragment is constructed, for the user logged in at that time: true
     * when that user lacks the permission to view customer details.
     */
    private boolean mApplyMask = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
    Validator<String> mPhoneValidator = new PhoneNumberValidator(true);
    /**
     * Starts true, but invalidateView overwrites it on each call from settings and availability,
     * and the checkbox listener overwrites it on toggle; onViewCreated reads it to decide on an
     * automatic SMS.
     */
    boolean mIsJoinLoyaltyProgramEnabled = true;
    /**
     * Copied from the order's customer info when no valid customer is attached; a confirmation on
     * the customer display turns the loyalty option on even when the JOIN_LOYALTY_PROGRAM setting
     * is off.
     */
    private boolean mLoyaltySignUpOnCDConfirmed;

    private Button mOrderCompleteButton;
    private Button mEmailButton;
    private Button mPhoneButton;
    private Button mCustomerReceiptButton;
    private LinearLayout mRebookLayout;
    private Button mMerchantReceiptButton;
    private Button mGiftReceiptButton;
    private Button mInvoiceReceiptButton;
    private Button mStarterReceiptButton;
    private Button mCardSlipsButton;
    private Button mGiftCardSlipsButton;
    private CheckBox mJoinLoyaltyProgramCheckBox;

    private TextView mNoReceiptWarningTextView;
    private TextView mSalesTotalTextView;
    private TextView mTotalTenderedTextView;
    private TextView mChangeTextView;
    private TextView mRoundingAmountTextView;
    private TextView mThankYouTextView;
    private ViewGroup mChangeViewGroup;
    private Button   mAddChangeToBalanceButton;
    private EditText mEmailEditText;
    private EditText mPhoneEditText;
    private View mPhoneInputContainer;
    private View mEmailInputContainer;
    private View mLoyaltyBoxContainer;

    private String mTotalTitle;

    /**
     * Shown in the sales total view on each refresh; setting it does not trigger a refresh by
     * itself.
     */
    public String getTotalTitle() {
        return mTotalTitle;
    }

    public void setTotalTitle(String totalTitle) {
        mTotalTitle = totalTitle;
    }

    /**
     * Takes email and phone from a valid customer record, or else falls back to the order's
     * separate customer info, which supplies a phone and the display confirmation but no email.
     * Each setter calls invalidateView, which has no effect when this runs before the view is
     * created.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
        DBCustomer customer = order.getCustomer();
        if (DBCustomer.isValidCustomer(customer)) {
            setEmail(customer.email);
            setPhone(customer.cellPhone);
        } else {
            DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
            if (customerInfo != null) {
                mLoyaltySignUpOnCDConfirmed = customerInfo.loyaltySignUpOnCDConfirmed;
                setPhone(customerInfo.cellPhone);
            }
        }
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    /**
     * Refreshes the totals right away when the view already exists.
     */
    public void setChangeInfo(DBPayment.ChangeInfo changeInfo) {
        mChangeInfo = changeInfo;
        invalidateView();
    }

    public DBPayment.ChangeInfo getChangeInfo() {
        return mChangeInfo;
    }

    /**
     * Replaces a null email with an empty string, so isEmailReady and formatEmail never receive
     * null from here.
     */
    private String getEmail() {
        if (mEmail == null) {
            mEmail = "";
        }
        return mEmail;
    }

    private void setEmail(String email) {
        mEmail = email;
        invalidateView();
    }

    private String getPhone() {
        return mPhone;
    }

    private void setPhone(String phone) {
        mPhone = phone;
        invalidateView();
    }

    private boolean isEmailReady() {
        return !TextUtils.isEmpty(getEmail());
    }

    /**
     * The phone counts as ready only when a current company exists, has SMS receipts enabled and a
     * phone is set; used both for loyalty availability and to gate the automatic SMS.
     */
    private boolean isPhoneReady() {
        DBCompany company = DBCompany.currentCompany();
        return company != null &&
                company.isSmsReceiptsEnabled() &&
                !TextUtils.isEmpty(getPhone());
    }

    public boolean isJoinLoyaltyProgramEnabled() {
        return mIsJoinLoyaltyProgramEnabled;
    }

    public void setJoinLoyaltyProgramEnabled(boolean joinLoyaltyProgramEnabled) {
        mIsJoinLoyaltyProgramEnabled = joinLoyaltyProgramEnabled;
    }

    /**
     * Observes the broadcast as sticky, so options that arrived before this fragment began
     * observing are still delivered.
     */
    @Override
    protected void observeBroadcasts(boolean enable) {
        super.observeBroadcasts(enable);

        BroadcastManager.observeStickyBroadcast(enable, "CUSTOMER_DISPLAY_RECEIPT_OPTIONS_DID_ARRIVE", mCustomerDisplayContactDetailsArrivedReceiver);
    }

    private BroadcastReceiver mCustomerDisplayContactDetailsArrivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent data) {
            LogManager.logWithPrefix("FROM CD", "Receipt options received");

            // Cleared before handling so the same options are not delivered again the next time
            // broadcasts are observed.
            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_RECEIPT_OPTIONS_DID_ARRIVE");

            CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions options =
                    (CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions) data.getSerializableExtra("CUSTOMER_DISPLAY_RECEIPT_OPTIONS_KEY");

            if (options == null) {
                return;
            }

            // The handler touches views, so it is posted to the UI thread whichever thread
            // delivered the broadcast.
            ThreadsHelper.runOnUiThread(() -> onReceiptOptionsDidArrive(options));
        }
    };

    /**
     * Whenever the field text equals the stored email in its displayed form, the input filter is
     * removed, so text typed after that point is not reformatted.
     */
    private TextWatcher mEmailEditTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!isEmailChanged()) {
                mEmailEditText.setFilters(new InputFilter[] {});
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    /**
     * Same rule as the email watcher, applied to the phone field and stored phone.
     */
    private TextWatcher mPhoneEditTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!isPhoneChanged()) {
                mPhoneEditText.setFilters(new InputFilter[] {});
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    /**
     * Reports whether the field differs from the stored email formatted the way invalidateView
     * shows it. With no stored email it always counts as changed; a missing view compares as an
     * empty string.
     */
    private boolean isEmailChanged() {
        String emailField = mEmailEditText == null ? "": mEmailEditText.getText().toString();
        return mEmail == null || !emailField.equals(LocalizationManager.formatEmail(mEmail, mApplyMask));
    }

    /**
     * Same comparison as isEmailChanged, using the phone formatter; a null stored phone always
     * counts as changed.
     */
    private boolean isPhoneChanged() {
        String phoneField = mPhoneEditText == null ? "": mPhoneEditText.getText().toString();
        return mPhone == null || !phoneField.equals(LocalizationManager.formatPhoneNumber(mPhone, mApplyMask));
    }

    /**
     * Runs on inserted text, including text set by code: a valid email is replaced by its
     * formatted form, masked only while masking applies and the field still shows the stored
     * value; any other input passes through unchanged.
     */
    private InputFilter mEmailInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return !TextUtils.isEmpty(source) && LocalizationManager.validateEmail(source.toString()) ?
                    LocalizationManager.formatEmail(String.valueOf(source), mApplyMask && !isEmailChanged()) :
                    source;
        }
    };

    /**
     * Mirrors the email filter, validating and formatting with the phone helpers instead.
     */
    private InputFilter mPhoneInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return !TextUtils.isEmpty(source) && LocalizationManager.validatePhone(source.toString()) ?
                    LocalizationManager.formatPhoneNumber(String.valueOf(source), mApplyMask && !isPhoneChanged()) :
                    source;
        }
    };

    /**
     * Rebuilds every data-driven part of the screen. Returns without effect until both the view
     * and the order exist, which lets setters run safely before onCreateView.
     */
    private void invalidateView() {
        if (getView() == null) { return; }

        DBOrder order = getOrder();
        if (order == null) { return; }

        DBCompany company = DBCompany.currentCompany();
        DBPayment.ChangeInfo changeInfo = getChangeInfo();
        double change = changeInfo.change;
        double rounding = changeInfo.rounding;
        boolean orderHasCashPayments = order.hasCashPayments();
        // Change is shown only with cash tenders: an order with change 5.00 but no cash payment
        // hides the change row; rounding uses the same cash condition but accepts negative values.
        boolean hasChange = change > 0 && orderHasCashPayments;
        boolean hasRounding  = rounding != 0 && orderHasCashPayments;
        boolean isPhoneEnabled = company != null && company.isSmsReceiptsEnabled();
        boolean hasSentReceipt = mIsEmailReceiptSent || mIsSMSReceiptSent;
        DBCustomer customer = order.getCustomer();
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        boolean useCustomerLoyaltyProgram;
        boolean isLoyaltyProgramAvailable;

        // Stays false without a customer or company. Otherwise all must hold: positive change with
        // cash, a non-guest customer, not a refund, only cash-like payments, store credit enabled
        // for the company, and a current user holding the add-change permission.
        boolean canAddChangeToBalance = false;
        if (customer != null && company != null) {
            DBEmployee currentUser = DBEmployee.getCurrentUser();
            boolean hasAddChangePermission = currentUser != null && currentUser.hasPermission(DBAccessPermissionRules.ALLOW_ADD_CHANGE_TO_STORE_CREDIT);
            canAddChangeToBalance = hasChange &&
                    !customer.isGuest &&
                    !order.isRefund() &&
                    areOrderPaymentsAllInCash() &&
                    company.storeCreditEnabled &&
                    hasAddChangePermission;
        }

        mChangeViewGroup.setVisibility(hasChange ? View.VISIBLE : View.GONE);
        mAddChangeToBalanceButton.setVisibility(canAddChangeToBalance ? View.VISIBLE : View.GONE);
        String changeString = String.format("%s: %s",
                LocalizationManager.getString(R.string.change),
                Money.formatCurrency(change));
        String roundingString = String.format("%s: %s",
                LocalizationManager.getString(R.string.rounding),
                Money.formatCurrency(rounding));
        // Tendered is total plus change, rounding and charity, minus what was paid as cash
        // discount: total 20.00, change 5.00, rounding 0.02, charity 1.00 and a 0.50 cash discount
        // give 25.52.
        double totalTenderedAmount = Money.subtract(
                Money.add(order.getTotal(), change, rounding, order.getCharityAmount().doubleValue()),
                order.getPaidTotal("Cash discount")
        );
        String totalTenderedString = LocalizationManager.getString(
                R.string.total_tendered,
                Money.formatCurrency(totalTenderedAmount)
        );
        mSalesTotalTextView.setText(getTotalTitle());
        mTotalTenderedTextView.setText(totalTenderedString);
        mChangeTextView.setText(changeString);
        mRoundingAmountTextView.setText(roundingString);
        mRoundingAmountTextView.setVisibility(hasRounding ? View.VISIBLE : View.GONE);

        // After a receipt is sent the field is emptied so the confirmation hint set by
        // disableSendButton shows instead of the contact.
        mEmailEditText.setText(mIsEmailReceiptSent ? null : LocalizationManager.formatEmail(getEmail(), mApplyMask));
        mPhoneEditText.setText(mIsSMSReceiptSent ? null : LocalizationManager.formatPhoneNumber(getPhone(), mApplyMask));
        mPhoneInputContainer.setVisibility(isPhoneEnabled ? View.VISIBLE : View.GONE);
        mLoyaltyBoxContainer.setVisibility(hasSentReceipt ? View.VISIBLE : View.GONE);

        useCustomerLoyaltyProgram = loyaltyProgram != null;
        // Only offered for guest customers with contact details when no external loyalty program is active
        isLoyaltyProgramAvailable = !(useCustomerLoyaltyProgram && !DBLoyaltyProgram.isBuiltIn(loyaltyProgram)) &&
                customer != null &&
                customer.isGuest &&
                (isPhoneReady() || isEmailReady());
        // JOIN_LOYALTY_PROGRAM defaults to true when unset; the display confirmation also enables
        // it, but neither counts when the option is unavailable. The result replaces any earlier
        // checkbox choice on every refresh.
        boolean loyaltyProgramEnabledInSettings =
                (Settings.getBool("JOIN_LOYALTY_PROGRAM", true) || mLoyaltySignUpOnCDConfirmed) &&
                isLoyaltyProgramAvailable;
        setJoinLoyaltyProgramEnabled(loyaltyProgramEnabledInSettings);

        mJoinLoyaltyProgramCheckBox.setVisibility(isLoyaltyProgramAvailable ? View.VISIBLE : View.GONE);
        // setChecked calls mCheckedChangeListener when the state actually changes, which writes
        // the same value back to the flag.
        mJoinLoyaltyProgramCheckBox.setChecked(isJoinLoyaltyProgramEnabled());

        // With a current program the label offers to join it; without one it offers to send a
        // sign-up link.
        int checkBoxLabelResId = useCustomerLoyaltyProgram ? R.string.join_loyalty_program : R.string.send_sign_up_link;
        mJoinLoyaltyProgramCheckBox.setText(checkBoxLabelResId);
    }

    /**
     * True when every payment is cash, store credit or named Cash discount; cash plus a card
     * payment with another method name gives false, and an order with no payments gives true.
     */
    private boolean areOrderPaymentsAllInCash() {
        boolean payedByCash = true;
        for (DBPayment payment : getOrder().getPayments()) {
            payedByCash &= payment.getPaymentType() == PaymentMethod.Type.Cash ||
                    payment.getPaymentType() == PaymentMethod.Type.StoreCredit ||
                    payment.getMethodName().equals("Cash discount");
        }
        return payedByCash;
    }

    /**
     * Handles options chosen on the customer display. No receipt or dismiss ends the handling,
     * with the warning shown only for no receipt and hidden on dismiss. Print takes precedence
     * over email and SMS; otherwise phone and email are each sent when provided and not already
     * sent, both in the same call if both are present.
     */
    private void onReceiptOptionsDidArrive(CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions options) {
        if (options.noReceipt || options.dismissReceiptState) {
            mNoReceiptWarningTextView.setVisibility(options.noReceipt ? View.VISIBLE : View.GONE);
            return;
        }

        if (options.printReceipt) {
            // Goes through the customer receipt button's click listener, so it acts exactly like a
            // tap on that button.
            mCustomerReceiptButton.callOnClick();
        } else {
            if (!mIsSMSReceiptSent && !TextUtils.isEmpty(options.phone)) {
                // The phone is shown unformatted by mask in the field, then sent with the current
                // mask flag, which only affects how the confirmation message displays it.
                mPhoneEditText.setText(LocalizationManager.formatPhoneNumber(options.phone));
                onPhoneButtonPressed(options.phone, mApplyMask);
            }
            if (!mIsEmailReceiptSent && !TextUtils.isEmpty(options.email)) {
                mEmailEditText.setText(options.email);
                onEmailButtonPressed(options.email, mApplyMask);
            }
        }
    }

    /**
     * With masking on and the field still showing the stored email in masked form, the masked text
     * cannot be sent, so the stored raw value is used; any edit makes the typed text the value
     * sent.
     */
    private void onEmailButtonPressed() {
        boolean useMasked = mApplyMask && !isEmailChanged();
        String email = useMasked ? mEmail : mEmailEditText.getText().toString();
        onEmailButtonPressed(email, useMasked);
    }

    /**
     * Invalid input shakes the field and shows an error without changing any state. On success the
     * email is stored, the host is notified, and the sent flag is set before disableSendButton so
     * its refresh empties the field and reveals the loyalty box.
     */
    private void onEmailButtonPressed(String email, boolean useMasked) {
        if (!LocalizationManager.validateEmail(email)) {
            mEmailEditText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
            ICAlertDialog.toastError(R.string.email_format_incorrect);
            return;
        }

        setEmail(email);

        if (getListener() != null) {
            getListener().onEmailButtonPressedWithEmail(mEmail);
        }

        // The confirmation shows the email masked only when the stored value was the one sent.
        String message = LocalizationManager.getString(R.string.order_email_receipt_scheduled_to_send, LocalizationManager.formatEmail(mEmail, useMasked));
        mIsEmailReceiptSent = true;
        disableSendButton(message, mEmailButton, mEmailEditText);
    }

    /**
     * Chooses between the stored and typed phone by the same rule as the email path.
     */
    private void onPhoneButtonPressed() {
        boolean useMasked = mApplyMask && !isPhoneChanged();
        String phone = useMasked ? mPhone : mPhoneEditText.getText().toString();
        onPhoneButtonPressed(phone, useMasked);
    }

    /**
     * Validated by mPhoneValidator rather than LocalizationManager; the rest mirrors the email
     * path, including setting the sent flag before the final refresh.
     */
    private void onPhoneButtonPressed(String phone, boolean useMasked) {
        if (!mPhoneValidator.validate(phone)) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.phone_format_incorrect));
            mPhoneEditText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
            return;
        }

        setPhone(phone);

        if (getListener() != null) {
            getListener().onPhoneButtonPressedWithPhone(mPhone);
        }

        String message = LocalizationManager.getString(R.string.order_sms_receipt_scheduled_to_send, LocalizationManager.formatPhoneNumber(mPhone, useMasked));
        mIsSMSReceiptSent = true;
        disableSendButton(message, mPhoneButton, mPhoneEditText);
    }

    /**
     * Turns the send button into a disabled check glyph and makes the field non-editable, using
     * its hint for the confirmation text. invalidateView runs last so dependent parts such as the
     * loyalty box update.
     */
    private void disableSendButton(String message, Button sendButton, EditText editText) {
        sendButton.setText(com.velmeren.isskit.R.string.ic_check_circle);
        sendButton.setEnabled(false);
        sendButton.setTextColor(ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_default_ok_color));
        sendButton.setTextSize(30);
        editText.setInputType(InputType.TYPE_NULL);
        editText.setText(null);
        editText.setHint(message);
        hideKeyboard();
        invalidateView();
    }

    /**
     * Only notifies the host; completing the order is up to the listener.
     */
    public void onCompleteButtonPressed() {
        if (getListener() != null) {
            getListener().onOrderCompleteButtonPressed();
        }
    }

    /**
     * Completes the order first, then rebooks from the last booking on the order, if there is one.
     * A non-boarding booking opens the booking module at once with the booking and week count; a
     * boarding booking first asks for reuse details and opens the boarding module only from the
     * dialog callback, with the chosen settings added.
     */
    public void onRebookButtonPressed(final int weeks) {
        onCompleteButtonPressed();
        final DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        List<DBBooking> bookings = order.getBookings();
        if (bookings.isEmpty()) {
            return;
        }

        final DBBooking bookingForRebook = bookings.get(bookings.size() - 1);

        if (!bookingForRebook.isBoardingType()) {
            IntentBuilder
                .activateModule(Module.getTypeForCompany(Module.Type.BOOKING))
                .putUserInfo("bookingForRebook", bookingForRebook)
                .putUserInfo("weeks", weeks)
                .broadcast();
            return;
        }

        BookingInfoHelper.showBoardingReuseDetailsDialog(getChildFragmentManager(), bookingForRebook,
            (settings) ->
                IntentBuilder
                    .activateModule(Module.getTypeForCompany(Module.Type.BOARDING))
                    .putUserInfo("bookingForRebook", bookingForRebook)
                    .putUserInfo("weeks", weeks)
                    .putUserInfo("rebookSettings", settings)
                    .broadcast()
        );
    }

    private OnClickListener onOrderCompleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCompleteButtonPressed();
        }
    };

    /**
     * Each print listener forwards one receipt type to the host; nothing is printed in this class.
     */
    private OnClickListener onCustomerReceiptPrintButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.CUSTOMER_COPY);
            }
        }
    };

    private OnClickListener onMerchantReceiptPrintButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.MERCHANT_COPY);
            }
        }
    };

    private OnClickListener onStarterReceiptPrintButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.STARTER_COPY);
            }
        }
    };


    private OnClickListener onGiftReceiptPrintButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.GIFT_COPY);
            }
        }
    };

    private OnClickListener onInvoiceReceiptPrintButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.INVOICE_COPY);
            }
        }
    };

    private OnClickListener onOrderPrintCreditCardSlipsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP);
            }
        }
    };

    private OnClickListener onOrderPrintGiftCardSlipsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onOrderPrintButtonPressed(ReceiptSettings.ReceiptType.GIFT_CARD_SLIP);
            }
        }
    };

    private OnClickListener onEmailButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onEmailButtonPressed();
        }
    };

    private OnClickListener onPhoneButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPhoneButtonPressed();
        }
    };

    /**
     * Forwards the full change amount from the current change info.
     */
    private OnClickListener onAddChangeToBalanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onApplyChangeToBalancePressed(getChangeInfo().change);
            }
        }
    };

    /**
     * Keeps the loyalty flag in step with the checkbox until the next invalidateView recomputes
     * it.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setJoinLoyaltyProgramEnabled(isChecked);
        }
    };

    /**
     * Callbacks the host implements; the fragment reports user actions and confirmed contact
     * values through them.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onOrderCompleteButtonPressed();
        void onOrderPrintButtonPressed(ReceiptSettings.ReceiptType receiptType);
        void onEmailButtonPressedWithEmail(String email);
        void onPhoneButtonPressedWithPhone(String phone);
        void onApplyChangeToBalancePressed(double amount);
    }

    /**
     * The cast throws ClassCastException if the host listener does not implement this interface.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    /**
     * Looks up views, wires listeners and sets up the parts that depend on the order only once;
     * text and visibility that change later are left to invalidateView. If the order or company is
     * missing, the layout's own defaults stay.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_finalize, container, false);

        mOrderCompleteButton = (Button) view.findViewById(R.id.orderCompleteButton);
        mEmailButton = (Button) view.findViewById(R.id.emailButton);
        mPhoneButton = (Button) view.findViewById(R.id.phoneButton);
        mCustomerReceiptButton = (Button) view.findViewById(R.id.customer_receipt_button);
        mRebookLayout = (LinearLayout) view.findViewById(R.id.rebook_layout);
        mMerchantReceiptButton = (Button) view.findViewById(R.id.merchant_receipt_button);
        mGiftReceiptButton = (Button) view.findViewById(R.id.gift_receipt_button);
        mInvoiceReceiptButton = (Button) view.findViewById(R.id.invoice_receipt_button);
        mStarterReceiptButton = (Button) view.findViewById(R.id.starter_receipt_button);
        mCardSlipsButton = (Button) view.findViewById(R.id.cc_slips_button);
        mGiftCardSlipsButton = (Button) view.findViewById(R.id.gc_slips_button);
        mChangeViewGroup = (ViewGroup) view.findViewById(R.id.changeLinearLayout);
        mTotalTenderedTextView = (TextView) view.findViewById(R.id.totalTenderedTextView);
        mSalesTotalTextView = (TextView)view.findViewById(R.id.salesTotalTextView);
        mRoundingAmountTextView = (TextView) view.findViewById(R.id.roundingAmountTextView);
        mChangeTextView = (TextView) view.findViewById(R.id.changeTextView);
        mAddChangeToBalanceButton = (Button) view.findViewById(R.id.addChangeToBalanceButton);
        mEmailEditText = (EditText) view.findViewById(R.id.emailEditText);
        mPhoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
        mPhoneInputContainer = view.findViewById(R.id.phone_input_container);
        mEmailInputContainer = view.findViewById(R.id.email_input_container);
        mLoyaltyBoxContainer = view.findViewById(R.id.loyalty_box_container);
        mNoReceiptWarningTextView = (TextView) view.findViewById(R.id.no_receipt_text_view);
        mJoinLoyaltyProgramCheckBox = (CheckBox) view.findViewById(R.id.join_loyalty_program_check_box);
        mThankYouTextView = (TextView) view.findViewById(R.id.thank_you_text_view);
        final TextView upcomingAppointmentView = (TextView) view.findViewById(R.id.upcoming_appointment_view);
        final Button printAppointmentButton = (Button) view.findViewById(R.id.print_upcoming_appointment_button);

        mOrderCompleteButton.setOnClickListener(onOrderCompleteButtonClickListener);
        mEmailButton.setOnClickListener(onEmailButtonClickListener);
        mPhoneButton.setOnClickListener(onPhoneButtonClickListener);
        mCustomerReceiptButton.setOnClickListener(onCustomerReceiptPrintButtonClickListener);
        mMerchantReceiptButton.setOnClickListener(onMerchantReceiptPrintButtonClickListener);
        mGiftReceiptButton.setOnClickListener(onGiftReceiptPrintButtonClickListener);
        mInvoiceReceiptButton.setOnClickListener(onInvoiceReceiptPrintButtonClickListener);
        mStarterReceiptButton.setOnClickListener(onStarterReceiptPrintButtonClickListener);
        mCardSlipsButton.setOnClickListener(onOrderPrintCreditCardSlipsButtonClickListener);
        mGiftCardSlipsButton.setOnClickListener(onOrderPrintGiftCardSlipsButtonClickListener);
        mAddChangeToBalanceButton.setOnClickListener(onAddChangeToBalanceClickListener);
        // Formats phone digits as they are typed, alongside the input filter installed in onStart.
        mPhoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mJoinLoyaltyProgramCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        // Four rebook buttons map to frequency intervals 0 to 3, each labelled with its own week
        // count.
        setUpRebookButton(view, R.id.rebook_button_1, 0);
        setUpRebookButton(view, R.id.rebook_button_2, 1);
        setUpRebookButton(view, R.id.rebook_button_3, 2);
        setUpRebookButton(view, R.id.rebook_button_4, 3);

        DBOrder order = getOrder();
        DBCompany company = DBCompany.currentCompany();
        if (order != null && company != null) {
            // The starter receipt needs tee sheet check-in info on the order and the company's
            // starter receipt option.
            boolean isPrintStarterReceiptEnabled = order.getCustomAttributes().teeSheetCheckinInfo != null &&
                    company.isPrintStarterReceiptEnabled();
            boolean hasGiftCardItems = !order.getSoldGiftCardItems().isEmpty();

            // hide secondaryPrintControl if both Starter receipt and Gift Card slips buttons should be hidden
            view.findViewById(R.id.secondaryPrintControl).setVisibility(
                    (isPrintStarterReceiptEnabled || hasGiftCardItems) ? View.VISIBLE : View.GONE
            );

            mStarterReceiptButton.setVisibility(isPrintStarterReceiptEnabled ? View.VISIBLE : View.GONE);
            // The card slip button is hidden here in every case.
            mCardSlipsButton.setVisibility(View.GONE);
            mGiftCardSlipsButton.setVisibility(hasGiftCardItems ? View.VISIBLE : View.GONE);

            // A gift receipt is offered unless the whole order is refunded.
            mGiftReceiptButton.setVisibility(order.isFullRefund() ? View.GONE : View.VISIBLE);

            boolean hasSystemPrinter = DeviceManager.getSystemPrinter().isEnabled();
            mInvoiceReceiptButton.setVisibility(hasSystemPrinter ? View.VISIBLE : View.GONE);

            List<DBBooking> bookings = order.getBookings();
            // Rebooking is offered only when there are bookings and none is a boarding booking; a
            // boarding booking also switches the thank-you text.
            boolean hasBoarderBooking = ListHelper.contains(bookings, DBBooking::isBoardingType);
            mRebookLayout.setVisibility(!bookings.isEmpty() && !hasBoarderBooking ? View.VISIBLE : View.GONE);

            int thankYouTextResId = hasBoarderBooking ? R.string.thank_you_for_staying_with_us : R.string.thank_you_for_your_purchase;
            mThankYouTextView.setText(thankYouTextResId);

            // The upcoming appointment text and print button are set up only for a valid customer
            // whose order has upcoming appointment info.
            if (!DBCustomer.isValidCustomer(order.getCustomer())) {
                return view;
            }

            final DBOrder.UpcomingAppointmentInfo upcomingAppointmentInfo = order.getUpcomingAppointmentInfo();
            if (upcomingAppointmentInfo == null) {
                return view;
            }

            final DBBooking originalAppointment = upcomingAppointmentInfo.getOriginalAppointment();
            // The print button appears only when the original appointment is known, and prints
            // that single appointment in compact customer form.
            if (originalAppointment != null) {
                printAppointmentButton.setVisibility(View.VISIBLE);
                printAppointmentButton.setOnClickListener(button -> AppointmentDetailsPopup.printAppointments(
                        getChildFragmentManager(), Collections.singletonList(originalAppointment),
                        AppointmentDetailsPopup.Type.CustomerCompact));
            }

            String textString = LocalizationManager.getString(R.string.your_upcoming_appointments,
                    upcomingAppointmentInfo.date, upcomingAppointmentInfo.employee,
                    upcomingAppointmentInfo.customer, upcomingAppointmentInfo.service);
            upcomingAppointmentView.setText(textString);
        }
        return view;
    }

    /**
     * The interval index becomes weeks through DBBooking.RebookFrequency; the same value labels
     * the button and is passed to onRebookButtonPressed.
     */
    private void setUpRebookButton(View view, int buttonViewId, int frequencyInterval) {
        Button rebookButton1 = (Button) view.findViewById(buttonViewId);
        int weeks = DBBooking.RebookFrequency.getValueByInterval(frequencyInterval);
        rebookButton1.setOnClickListener(onRebookButtonClickListener(weeks));
        rebookButton1.setText(LocalizationManager.getString(R.string.rebook_weeks, weeks));
    }

    /**
     * Returns a new listener per button, each holding its own week count.
     */
    private View.OnClickListener onRebookButtonClickListener(final int weeks) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRebookButtonPressed(weeks);
            }
        };
    }

    /**
     * Refreshes first so the loyalty flag is computed before it is read. An SMS is then sent
     * without a tap when the loyalty option is on or autoSendTextReceipt is set, provided the
     * phone is ready.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
        boolean autoSendTextReceipt = Settings.getBool("autoSendTextReceipt");
        boolean shouldSendReceiptAutomatically = isJoinLoyaltyProgramEnabled() || autoSendTextReceipt;
        if (shouldSendReceiptAutomatically && isPhoneReady()) {
            onPhoneButtonPressed();
        }
    }

    /**
     * Watchers are detached first so the refresh's setText calls do not trigger them, and removing
     * before adding keeps each watcher attached once across repeated starts. Filters are installed
     * after the refresh, then the watchers are reattached.
     */
    @Override
    public void onStart() {
        super.onStart();

        mEmailEditText.removeTextChangedListener(mEmailEditTextWatcher);
        mPhoneEditText.removeTextChangedListener(mPhoneEditTextWatcher);
        invalidateView();
        mEmailEditText.setFilters(new InputFilter[] { mEmailInputFilter });
        mEmailEditText.addTextChangedListener(mEmailEditTextWatcher);
        mPhoneEditText.setFilters(new InputFilter[] { mPhoneInputFilter });
        mPhoneEditText.addTextChangedListener(mPhoneEditTextWatcher);

        // Sends the order to the customer display when a display manager exists.
        if (DeviceManager.getCfdManager() != null) {
            DeviceManager.getCfdManager().displayOrderInfo(getOrder());
        }
    }
}
