/*
 * Runs the self-checkout house account form. The chosen FormMode decides which inputs are shown
 * and which validators apply. apply() checks the input, builds a HouseAccountInfo request with the
 * matching operation and runs a HouseAccountTask; onHouseAccountRequestCompleted then shows the
 * outcome and tells the listener. In load-money mode a grid of self-checkout payment methods (gift
 * cards left out) is shown: the credit card method reveals amount buttons, and the other methods
 * are passed straight to the listener. Widgets are bound in onCreateView, so mode, account and
 * phone set earlier are only stored and are applied once the view exists.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.HouseAccountTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.PinInputFormItem;
import com.velmeren.UI.Shared.Forms.Specific.FingerprintFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.EmailValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the task's completion listener so that the HouseAccountTask started in apply()
 * reports back to this fragment.
 */
public class HouseAccountFragment extends FormFragment implements HouseAccountTask.HouseAccountCompletionListener {
    /**
     * Non-credit-card methods reach this listener as soon as they are tapped; the credit card
     * method reaches it only after an amount button has written the amount item.
     */
    public interface PaymentMethodSelectedListener extends ICFragment.EventListener {
        void onPaymentMethodSelected(PaymentMethod paymentMethod);
    }

    /**
     * Obtained through getListener() and cast. houseAccountItemCreated fires when a deposit order
     * item was built (CreateAccount with a non-zero amount, or LoadMoney).
     * houseAccountRequestCompleted fires after every successful request except ResetPin, which
     * returns early.
     */
    public interface EventListener extends ICFragment.EventListener {
        void houseAccountItemCreated(DBCustomer customer, DBOrderItem createdItem);
        void houseAccountRequestCompleted(DBCustomer customer, DBGiftCard houseAccount);
    }

    /**
     * Each mode picks the visible items in setFormMode. For CreateAccount, CreateAccountSilent,
     * UpdatePin, ResetPin, SetPin and UpdateAccount it also picks the operation set in apply();
     * every other mode keeps the Get operation that formToModel starts with.
     */
    public enum FormMode {
        GetAccount,
        CreateAccount,
        CreateAccountSilent,
        ValidateAccount,
        LoadMoney,
        CheckBalance,
        UpdatePin,
        ResetPin,
        SetPin,
        UpdateAccount,
        Redeem
    }

    private TextInputFormItem mFirstNameItem;
    private TextInputFormItem mLastNameItem;
    private TextInputFormItem mMarketCardNumberItem;
    private TextInputFormItem mCellPhoneItem;
    private TextInputFormItem mEmailItem;
    private PinInputFormItem mPinItem;
    private TextInputFormItem mResetHintItem;
    private PinInputFormItem mNewPinItem;
    private FinancialFormItem mAmountItem;
    private FingerprintFormItem mFingerprintFormItem;

    private GridView mPaymentMethodsGridView;

    private LinearLayout mAmountsContainer;
    private Button mAmount25Button;
    private Button mAmount50Button;
    private Button mAmount100Button;
    private TextView mPaymentInfoTextView, mAmountInfoTextView;
    private TextView mOrItem;
    private TextView mOr2Item;
    private View mNewPinDivider;

    /**
     * Request last sent by apply(); onHouseAccountRequestCompleted reads its amount, so it must be
     * set before the task completes.
     */
    private HouseAccountTask.HouseAccountInfo mInfo;

    /**
     * Copied into the cell phone item on every invalidateView, including when it is still null.
     */
    private String mPhoneNumber;
    /**
     * When set, prefills the name items and supplies accountCellPhone and accountPin in
     * formToModel.
     */
    private DBCustomer mExistingAccount;

    /**
     * Starts as CreateAccount, and reset() returns the form to this mode.
     */
    private FormMode mFormMode = FormMode.CreateAccount;
    private PaymentMethodSelectedListener mPaymentMethodSelectedListener;

    /**
     * Stored when the credit card tile is tapped; processCreditCardPayment forwards it only if it
     * is non-null.
     */
    private PaymentMethod mCreditCardPaymentMethod;

    /**
     * Read by onCreateView, so setLayoutResId only takes effect when it is called before the view
     * is created.
     */
    private int mLayoutResId = R.layout.fragment_selfcheckout_house_account;

    public HouseAccountFragment() {
    }

    public void setPaymentMethodSelectedListener(PaymentMethodSelectedListener paymentMethodSelectedListener) {
        mPaymentMethodSelectedListener = paymentMethodSelectedListener;
    }

    public DBCustomer getExistingAccount() {
        return mExistingAccount;
    }

    public void setExistingAccount(DBCustomer existingAccount) {
        mExistingAccount = existingAccount;
        invalidateView();
    }

    /**
     * Returns early until the view exists; onViewCreated calls it again so that values set earlier
     * still show. With no account both names become empty strings, and the phone is always
     * overwritten with mPhoneNumber.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        DBCustomer account = getExistingAccount();

        mFirstNameItem.setValue((account != null) ? account.firstName : "");
        mLastNameItem.setValue((account != null) ? account.lastName : "");
        mCellPhoneItem.setValue(mPhoneNumber);
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
        invalidateView();
    }

    /**
     * Every flag starts hidden and each mode switches on its own items. Before onCreateView the
     * items are null, so only the mode is stored and onCreateView applies it later by calling
     * setFormMode(mFormMode).
     */
    public void setFormMode(FormMode formMode) {
        boolean showFirstName = false;
        boolean showLastName = false;
        boolean showMarketCardNumber = false;
        boolean showAmount = false;
        int  showPaymentMethods = View.GONE;
        boolean showEmail = false;
        int showOrItem = View.GONE;
        boolean showCellPhone = false;
        boolean showPin = false;
        boolean showResetHint = false;
        boolean showNewPin = false;
        int showOr2Item = View.GONE;
        boolean showFingerprint = false;
        boolean fingerprintEnrollment = false;

        if (mFirstNameItem != null) {
            // The create modes clear the amount validators, so zero is accepted (CreateAccount
            // with 0 ends in the simple success message). All other modes require an amount of at
            // least 0.01.
            switch (formMode) {
                case CreateAccountSilent:
                case CreateAccount:
                    mAmountItem.resetValidators();
                    break;

                default:
                    mAmountItem.resetValidators();
                    mAmountItem.addValidator(new NumberValidator(0.01, Double.POSITIVE_INFINITY));
                    break;
            }

            // In the lookup modes the phone and pin are not required one by one, because
            // validateItemValues accepts a card number, phone plus pin, or a fingerprint instead.
            // UpdateAccount also clears the name validators, so the names are optional there. The
            // remaining modes require a non-empty phone and pin.
            switch (formMode) {
                case UpdateAccount:
                    mFirstNameItem.resetValidators();
                    mLastNameItem.resetValidators();
                    mCellPhoneItem.resetValidators();
                    mPinItem.resetValidators();
                    break;
                case LoadMoney:
                case CheckBalance:
                case GetAccount:
                case ValidateAccount:
                case Redeem:
                    mCellPhoneItem.resetValidators();
                    mPinItem.resetValidators();
                    break;
                default:
                    mCellPhoneItem.resetValidators();
                    mCellPhoneItem.addValidator(new NonEmptyStringValidator());
                    mPinItem.resetValidators();
                    mPinItem.addValidator(new NonEmptyStringValidator());
                    break;
            }

            // The fingerprint item works in enrollment mode for the create and update modes and
            // reads an existing print in the lookup modes; ResetPin and SetPin set enrollment
            // while the item stays hidden.
            switch (formMode) {
                case CreateAccount:
                    showFirstName = true;
                    showLastName = true;
                    showMarketCardNumber = true;
                    showAmount = true;
                    showEmail = true;
                    showCellPhone = true;
                    showPin = true;
                    showFingerprint = true;
                    fingerprintEnrollment = true;
                    break;

                case CreateAccountSilent:
                    showFirstName = true;
                    showLastName = true;
                    showMarketCardNumber = true;
                    showEmail = true;
                    showCellPhone = true;
                    showPin = true;
                    showFingerprint = true;
                    fingerprintEnrollment = true;
                    break;

                case UpdateAccount:
                    showFirstName = true;
                    showLastName = true;
                    showMarketCardNumber = true;
                    showEmail = true;
                    showCellPhone = true;
                    showFingerprint = true;
                    fingerprintEnrollment = true;
                    break;

                // LoadMoney is the only mode that shows the payment methods grid and its info
                // text.
                case LoadMoney:
                    showMarketCardNumber = true;
                    showPaymentMethods = View.VISIBLE;
                    showOrItem = View.VISIBLE;
                    showCellPhone = true;
                    showPin = true;
                    showOr2Item = View.VISIBLE;
                    showFingerprint = true;
                    break;

                case CheckBalance:
                case ValidateAccount:
                case GetAccount:
                case Redeem:
                    showMarketCardNumber = true;
                    showOrItem = View.VISIBLE;
                    showCellPhone = true;
                    showPin = true;
                    showOr2Item = View.VISIBLE;
                    showFingerprint = true;
                    break;

                case UpdatePin:
                    showCellPhone = true;
                    showPin = true;
                    showNewPin = true;
                    showOr2Item = View.VISIBLE;
                    showFingerprint = true;
                    break;

                case ResetPin:
                    showCellPhone = true;
                    fingerprintEnrollment = true;
                    break;

                case SetPin:
                    showResetHint = true;
                    showNewPin = true;
                    fingerprintEnrollment = true;
                    break;
            }

            mFirstNameItem.setVisible(showFirstName);
            mLastNameItem.setVisible(showLastName);
            mMarketCardNumberItem.setVisible(showMarketCardNumber);
            mAmountItem.setVisible(showAmount);
            // Amount buttons are shown once the credit card payment method is picked
            mAmountsContainer.setVisibility(View.GONE);
            // The amount info text is hidden on every mode change and comes back only when credit
            // card is tapped again.
            mAmountInfoTextView.setVisibility(View.GONE);
            mPaymentInfoTextView.setVisibility(showPaymentMethods);
            mPaymentMethodsGridView.setVisibility(showPaymentMethods);
            mEmailItem.setVisible(showEmail);
            mOrItem.setVisibility(showOrItem);
            mCellPhoneItem.setVisible(showCellPhone);
            mPinItem.setVisible(showPin);
            mResetHintItem.setVisible(showResetHint);
            mNewPinItem.setVisible(showNewPin);
            // The divider follows the new pin item so that no stray separator stays visible when
            // the new pin is hidden.
            mNewPinDivider.setVisibility(showNewPin ? View.VISIBLE : View.GONE);
            mOr2Item.setVisibility(showOr2Item);
            mFingerprintFormItem.setVisible(showFingerprint);
            mFingerprintFormItem.setEnrollment(fingerprintEnrollment);
        }

        // Stored even without a view, so getFormMode and apply() see the new mode right away.
        mFormMode = formMode;
        // Visible items may have changed, so the keyboard actions are recomputed.
        invalidateFormActions();
    }

    /**
     * Gives the last visible item the Done action and every earlier visible text item the Next
     * action. For example, with three visible text items, indices 0 and 1 get Next and index 2
     * gets Done. If the last visible item is not a text input, no text item gets Done.
     */
    private void invalidateFormActions() {
        Form form = getForm();
        if (form == null) {
            return;
        }

        List<FormItem> items = form.getVisibleItems();
        for (int i=0; i<items.size(); i++) {
            FormItem item = items.get(i);
            if (item instanceof TextInputFormItem) {
                ((TextInputFormItem)item).getEditText().setImeOptions(i == items.size() - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
            }
        }
    }

    public FormMode getFormMode() {
        return mFormMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses getLayoutResId so that a layout set through setLayoutResId replaces the default
        // one.
        View view = inflater.inflate(getLayoutResId(), container, false);

        mFirstNameItem      = view.findViewById(R.id.first_name);
        mLastNameItem       = view.findViewById(R.id.last_name);
        mMarketCardNumberItem           = view.findViewById(R.id.customer_code);
        mCellPhoneItem          = view.findViewById(R.id.cell_phone);
        mEmailItem          = view.findViewById(R.id.email_item);
        mOrItem             = view.findViewById(R.id.or_item);
        mPinItem            = view.findViewById(R.id.pin);
        mResetHintItem      = view.findViewById(R.id.reset_hint);
        mNewPinItem         = view.findViewById(R.id.newPin);
        mNewPinDivider      = view.findViewById(R.id.newPinDivider);
        mAmountItem         = view.findViewById(R.id.amount);
        mOr2Item            = view.findViewById(R.id.or_item2);
        mFingerprintFormItem      = view.findViewById(R.id.fingerprintFormItem);

        mAmountsContainer   = view.findViewById(R.id.amounts);
        mAmount25Button     = view.findViewById(R.id.amount25);
        mAmount50Button     = view.findViewById(R.id.amount50);
        mAmount100Button    = view.findViewById(R.id.amount100);
        mPaymentInfoTextView = view.findViewById(R.id.paymentInfoTextView);
        mAmountInfoTextView = view.findViewById(R.id.amountInfoTextView);

        // Base validators; setFormMode later replaces those of the amount, cell phone and pin
        // items to suit the mode.
        mFirstNameItem.addValidator(new NonEmptyStringValidator());
        mLastNameItem.addValidator(new NonEmptyStringValidator());
        mCellPhoneItem.addValidator(new NonEmptyStringValidator());
        mEmailItem.addValidator(new EmailValidator(false));
        mPinItem.addValidator(new NonEmptyStringValidator());
        mResetHintItem.addValidator(new NonEmptyStringValidator());
        mNewPinItem.addValidator(new NonEmptyStringValidator());
        mAmountItem.setFragmentManager(getChildFragmentManager());
        mFingerprintFormItem.setFragmentManager(getChildFragmentManager());

        // The default buttons pass 25, 50 and 100 unless custom amounts from the self-checkout
        // settings replace them below.
        mAmount25Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCreditCardPayment(25.0);
            }
        });

        mAmount50Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCreditCardPayment(50.0);
            }
        });

        mAmount100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCreditCardPayment(100.0);
            }
        });

        // Custom amounts are a comma-separated list, and entries that fail to parse are dropped.
        // For example, "10,abc,20" gives [10.0, 20.0]: the first button shows 10, the second shows
        // 20 and the third is hidden. Only the first three values are used, and if none parse the
        // default buttons stay unchanged.
        DBSelfCheckout currentSelfCheckout = DBSelfCheckout.currentSelfCheckout();
        if (currentSelfCheckout != null && !TextUtils.isEmpty(currentSelfCheckout.customCreditCardAmounts)) {
            Button[] buttons = new Button[] {mAmount25Button, mAmount50Button, mAmount100Button};

            String[] strings = currentSelfCheckout.customCreditCardAmounts.split(",");
            ArrayList<Double> amounts = new ArrayList<>();
            for (int i=0; i<strings.length; i++) {
                try {
                    amounts.add(Double.parseDouble(strings[i]));
                } catch (Exception e) {
                }
            }

            if (amounts.size() > 0) {
                for (int i=0; i<3; i++) {
                    if (amounts.size() > i) {
                        Double amount = amounts.get(i);
                        buttons[i].setText(Money.formatCurrency(amount));
                        buttons[i].setTag(amount);
                        buttons[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The amount is read from the tag set above, so each listener
                                // charges its own button's value.
                                Object amount = v.getTag();
                                if (amount != null) {
                                    processCreditCardPayment(((Double)amount).doubleValue());
                                }
                            }
                        });
                        buttons[i].setVisibility(View.VISIBLE);
                    } else {
                        buttons[i].setVisibility(View.GONE);
                    }
                }
            }
        }

        mPaymentMethodsGridView = (GridView)view.findViewById(R.id.paymentMethodsGridView);
        PaymentMethodsAdapter paymentMethodsAdapter = new PaymentMethodsAdapter();
        // The column count equals the number of methods, which puts all of them on one row.
        mPaymentMethodsGridView.setNumColumns(paymentMethodsAdapter.getMethodsAvailable().size());
        mPaymentMethodsGridView.setAdapter(paymentMethodsAdapter);
        mPaymentMethodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Credit card does not notify the listener yet; it only stores the method and
                // reveals the amount buttons. Every other method is forwarded at once.
                PaymentMethod paymentMethod = (PaymentMethod)parent.getAdapter().getItem(position);
                if (paymentMethod.type == PaymentMethod.Type.CreditCard) {
                    mCreditCardPaymentMethod = paymentMethod;
                    mAmountInfoTextView.setVisibility(View.VISIBLE);
                    mAmountsContainer.setVisibility(View.VISIBLE);
                } else if (mPaymentMethodSelectedListener != null) {
                    mPaymentMethodSelectedListener.onPaymentMethodSelected(paymentMethod);
                }
            }
        });

        // Needed because any setFormMode call made before the view existed only stored the mode.
        setFormMode(mFormMode); // sets all validators to items
        return view;
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    public void setLayoutResId(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // invalidateView here applies an account or phone number that was set before the view
        // existed.
        getForm().setShowDividers(false);

        invalidateView();
        invalidateFormActions();
    }

    /**
     * Writes the amount even when no listener is set, then forwards the stored credit card method
     * if both it and the listener exist.
     */
    private void processCreditCardPayment(double amount) {
        mAmountItem.setValue(amount);
        if (mPaymentMethodSelectedListener != null && mCreditCardPaymentMethod != null) {
            mPaymentMethodSelectedListener.onPaymentMethodSelected(mCreditCardPaymentMethod);
        }
    }

    /**
     * In the lookup modes the customer must be identified by a fingerprint, a card number, or a
     * phone plus pin. With a phone but no pin and no card, the pin is marked as failed and the
     * result is false. With nothing entered, the phone, pin and card items are all marked. A card
     * number alone passes, so the result is just the base validation.
     */
    @Override
    public boolean validateItemValues() {
        boolean isValid = super.validateItemValues();

        switch (getFormMode()) {
            case ValidateAccount:
            case LoadMoney:
            case CheckBalance:
            case GetAccount:
            case Redeem:
                boolean hasFingerprint = !TextUtils.isEmpty(mFingerprintFormItem.getValue());
                boolean hasCustomerCode = !TextUtils.isEmpty(mMarketCardNumberItem.getValue());
                boolean hasCellPhone = !TextUtils.isEmpty(mCellPhoneItem.getValue());
                boolean hasPin = !TextUtils.isEmpty(mPinItem.getValue());
                if (hasFingerprint) {
                    // A scanned fingerprint replaces card number, phone and pin
                    return super.validateItemValues();
                } else if (!hasCustomerCode) {
                    if (!hasCellPhone) {
                        mCellPhoneItem.showFailedValidationState();
                    }
                    if (!hasPin) {
                        mPinItem.showFailedValidationState();
                    }
                    if (!hasCellPhone && !hasPin) {
                        mMarketCardNumberItem.showFailedValidationState();
                    }
                }

                if (!hasCustomerCode && (!hasCellPhone || !hasPin)) {
                    isValid = false;
                }
        }
        return isValid;
    }

    /**
     * Builds a Get request from the items; apply() then replaces the operation according to the
     * mode. The phone is passed through getNumericString, and both pins are AES-256 encrypted to
     * Base64 and trimmed, with an empty pin encrypted as an empty string.
     */
    public HouseAccountTask.HouseAccountInfo formToModel() {
        HouseAccountTask.HouseAccountInfo request = new HouseAccountTask.HouseAccountInfo();
        request.operation = HouseAccountTask.AccountOperation.Get.getValue();

        request.firstName = mFirstNameItem.getValue();
        request.lastName = mLastNameItem.getValue();
        request.marketCardNumber = mMarketCardNumberItem.getValue();
        request.cellPhone = LocalizationManager.getNumericString(mCellPhoneItem.getValue());
        request.email = mEmailItem.getValue();
        request.pin = CryptographyManager.aes256EncryptToBase64(TextUtils.isEmpty(mPinItem.getValue()) ? "" : mPinItem.getValue(), "YOUR_PIN_ENCRYPTION_KEY").trim();
        request.resetHint = TextUtils.isEmpty(mResetHintItem.getValue()) ? "" : mResetHintItem.getValue();
        request.newPin = CryptographyManager.aes256EncryptToBase64(!TextUtils.isEmpty(mNewPinItem.getValue()) ? mNewPinItem.getValue() : "", "YOUR_PIN_ENCRYPTION_KEY").trim();
        request.amount = mAmountItem.getValue();
        request.fingerprintData = mFingerprintFormItem.getValue();

        // The stored account's phone and pin go into separate fields, apart from what the customer
        // typed.
        if (getExistingAccount() != null) {
            request.accountCellPhone = getExistingAccount().cellPhone;
            request.accountPin = getExistingAccount().pinCode;
        }

        return request;
    }

    /**
     * Does nothing before the view exists. Clearing the existing account calls invalidateView,
     * which writes mPhoneNumber back into the phone item because that field is not cleared.
     */
    public void reset() {
        if (mFirstNameItem != null) {
            mFirstNameItem.setValue("");
            mLastNameItem.setValue("");
            mMarketCardNumberItem.setValue("");
            mCellPhoneItem.setValue("");
            mEmailItem.setValue("");
            mPinItem.setValue("");
            mAmountItem.setValue(0);
            mFingerprintFormItem.setValue(null);
            setExistingAccount(null);
            setFormMode(FormMode.CreateAccount);
        }
    }

    /**
     * Posts the request 500 ms later on a Handler tied to the calling thread's looper; the null
     * check covers a view that has not been bound.
     */
    public void focusOmMarkedCardNumber() {
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                if (mMarketCardNumberItem != null) {
                    mMarketCardNumberItem.requestFocus();
                    mMarketCardNumberItem.setActivated(true);
                }
            }
        }, 500);
    }

    /**
     * Returns quietly if validation fails. The lookup modes do not appear in the switch and keep
     * the Get operation from formToModel. The progress dialog is shown after the task starts and
     * is dismissed in the completion callback.
     */
    public void apply() {
        if (!validateItemValues()) {
            return;
        }

        mInfo = formToModel();

        switch (getFormMode()) {
            case CreateAccount:
            case CreateAccountSilent:
                mInfo.operation = HouseAccountTask.AccountOperation.Create.getValue();
                break;
            case UpdatePin:
                mInfo.operation = HouseAccountTask.AccountOperation.UpdatePin.getValue();
                break;
            case ResetPin:
                mInfo.operation = HouseAccountTask.AccountOperation.ResetPin.getValue();
                break;
            case SetPin:
                mInfo.operation = HouseAccountTask.AccountOperation.SetPin.getValue();
                break;
            case UpdateAccount:
                mInfo.operation = HouseAccountTask.AccountOperation.Update.getValue();
                break;
        }

        LogManager.log("Account request: %s", mInfo);
        new HouseAccountTask(mInfo, this).execute();
        ICProgressDialog.processing();
    }

    @Override
    public void onHouseAccountRequestCompleted(HouseAccountTask task, boolean success, String errorMessage, HouseAccountTask.HouseAccountResponse response) {
        LogManager.log("Account response: %s", response);
        ICProgressDialog.dismiss();

        if (success) {
            AlertDialog modal = null;

            switch (getFormMode()) {
                case CreateAccount:
                    // An account created with zero amount just shows the simple success message.
                    // Otherwise a deposit item is built from the response, and if no gift card
                    // product exists the item is null and an error dialog is shown instead.
                    if (mInfo.amount == 0) {
                        modal = ICAlertDialog.success(LocalizationManager.getString(R.string.self_checkout_house_account_create_simple_success));
                    } else {
                        DBOrderItem item = createHouseAccountItem(mInfo.amount, response);
                        if (item != null) {
                            if (getListener() != null) {
                                ((EventListener)getListener()).houseAccountItemCreated(response.customer, item);
                            }
                            modal = ICAlertDialog.success(LocalizationManager.getString(R.string.self_checkout_house_account_create_success));
                        } else {
                            modal = ICAlertDialog.error(R.string.deposit_no_gift_card_error);
                        }
                    }
                    break;
                case CheckBalance:
                    modal = ICAlertDialog.success(String.format(LocalizationManager.getString(R.string.self_checkout_house_account_balance), Money.formatCurrency(response.houseAccount.remainingAmount)));
                    break;
                // LoadMoney shows no success dialog, only an error when no item could be built;
                // ValidateAccount and GetAccount show nothing. Redeem has no case and goes
                // straight to the listener call.
                case LoadMoney:
                case ValidateAccount:
                case GetAccount:
                    if (getFormMode() == FormMode.LoadMoney) {
                        DBOrderItem item = createHouseAccountItem(mInfo.amount, response);
                        if (item != null) {
                            if (getListener() != null) {
                                ((EventListener)getListener()).houseAccountItemCreated(response.customer, item);
                            }
                        } else {
                            modal = ICAlertDialog.error(R.string.deposit_no_gift_card_error);
                        }
                    }
                    break;
                case UpdateAccount:
                    modal = ICAlertDialog.success(LocalizationManager.getString(R.string.self_checkout_house_account_update_simple_success));
                    break;
                // reset() switches to CreateAccount before SetPin is applied, so the form ends
                // empty in SetPin mode. The early return skips the common timeout call and the
                // listener.
                case ResetPin:
                    reset();
                    setFormMode(FormMode.SetPin);
                    modal = ICAlertDialog.success(LocalizationManager.getString(R.string.self_checkout_house_pin_reset_requested));
                    hideDialogAfterTimeout(modal);
                    return;
                case SetPin:
                    modal = ICAlertDialog.success(LocalizationManager.getString(R.string.self_checkout_house_pin_updated));
                    break;
                case UpdatePin:
                    modal = ICAlertDialog.success(LocalizationManager.getString(R.string.self_checkout_house_pin_updated));
                    break;
            }

            hideDialogAfterTimeout(modal);

            if (getListener() != null) {
                ((EventListener)getListener()).houseAccountRequestCompleted(response.customer, response.houseAccount);
            }
        } else {
            ICAlertDialog.toastError(errorMessage);
        }

    }

    /**
     * The timeout comes from the current self-checkout, in seconds; when it is missing or zero the
     * dialog stays open. For example, a timeout of 5 dismisses the dialog after 5000 ms. A null or
     * already closed dialog is ignored.
     */
    private void hideDialogAfterTimeout(final AlertDialog dialog) {
        int timeout = 0;

        DBSelfCheckout selfCheckout = DBSelfCheckout.currentSelfCheckout();
        if (selfCheckout != null && selfCheckout.checkoutScreenTimeout != null) {
            timeout = selfCheckout.checkoutScreenTimeout;
        }

        if (dialog != null && dialog.isShowing() && timeout > 0) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, timeout * 1000);
        }
    }

    public static DBOrderItem createHouseAccountItem(double amount, HouseAccountTask.HouseAccountResponse response) {
        // Wraps the response's house account in a new DBGiftCard before building the item.
        DBGiftCard giftCard = new DBGiftCard(response.houseAccount);

        return createHouseAccountItem(amount, giftCard);
    }

    /**
     * Returns null when no gift card product service exists. Otherwise the given gift card's
     * amount is overwritten with the deposit amount; for example, 50 gives a deposit item priced
     * 50 with quantity 1. onItemChanged runs last so it sees every field set.
     */
    public static DBOrderItem createHouseAccountItem(double amount, DBGiftCard giftCard) {
        DBOrderItem item = null;
        DBProductService service = DBProductService.getGiftCard();
        if (service != null) {
            item = new DBOrderItem();

            giftCard.amount = amount;
            item.setGiftCard(giftCard);
            item.setProductService(service);

            item.name = LocalizationManager.getString(R.string.deposit);
            item.quantity = 1.0;
            item.setPrice(amount);

            item.onItemChanged();
        }

        return item;
    }

    // region Payment methods

    private class PaymentMethodsAdapter extends BaseAdapter {

        /**
         * Rebuilt from a fresh empty DBOrder on every call, leaving out gift card methods.
         * getCount and getItem each rebuild it, so positions rely on the result being the same
         * between calls.
         */
        public List<PaymentMethod> getMethodsAvailable() {
            return ListHelper.filter(PaymentMethod.getMethodsAvailableForSelfCheckout(new DBOrder()), new ListHelper.ItemDelegate<PaymentMethod, Boolean>() {
                @Override
                public Boolean getItem(PaymentMethod paymentMethod) {
                    return paymentMethod.type != PaymentMethod.Type.GiftCard;
                }
            });
        }

        @Override
        public int getCount() {
            return getMethodsAvailable().size();
        }

        @Override
        public PaymentMethod getItem(int position) {
            return getMethodsAvailable().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the method type's id, which hasStableIds reports as stable.
            return getItem(position).type.getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A recycled view already carries the holder that inflateViews stored in its tag, so
            // the child lookups run only once per inflated view.
            if (convertView != null) {
                viewHolder = (ViewHolder)convertView.getTag();
            } else {
                convertView = inflateViews(parent);
                viewHolder = (ViewHolder)convertView.getTag();
            }

            PaymentMethod method = getItem(position);
            viewHolder.iconView.setText(method.getIconResId());
            viewHolder.textView.setText(method.getDescription());

            return convertView;
        }

        /**
         * Inflates one payment method tile and stores its icon and text views in a ViewHolder tag
         * for reuse by getView.
         */
        private View inflateViews(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            LinearLayout view = (LinearLayout)inflater.inflate(R.layout.selfcheckout_account_item_payment_method, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.iconView = (MaterialGlyphView)view.findViewById(R.id.iconView);
            viewHolder.textView = (TextView)view.findViewById(R.id.textView);
            view.setTag(viewHolder);

            return view;
        }

        protected class ViewHolder {
            public MaterialGlyphView iconView;
            public TextView textView;
        }
    }

    // endregion
}
