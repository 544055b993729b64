/*
 * Runs the shared screen for payment methods that read a card or code number, then hand the
 * payment off for outside processing. onCreateView binds the views, and each of them may be absent
 * from a given layout. onViewCreated then turns on key handling and shows the numpad. Digits from
 * the numpad and from hardware keys both go through onCodeValueChanged, which formats the field
 * and resets the state to Default. The action button (or the Enter key) runs validate and then
 * processPayment, which subclasses override. Every state change goes through setState, which
 * enables or disables input and then calls the invalidateView hook.
 */
package com.velmeren.UI.Modules.Register.Payments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment to show base UI for payment methods that require external processing and code/card information entry
 */
abstract public class BaseProcessingPaymentFragment extends PaymentMethodPageFragment implements NumpadFragment.EventListener {
    /**
     * Default layout, which setLayoutResId can replace; the change only takes effect if it is made
     * before onCreateView inflates the layout.
     */
    private int mLayoutResId = R.layout.fragment_base_ui_payment;

    protected ViewGroup mForm;
    protected FrameLayout mNumpadContainer;

    protected LinearLayout mDescriptionLayout;
    protected TextView mErrorTextView;
    protected ProgressBar mProgressBar;

    protected NumpadFragment mNumpadFragment;

    protected Button mActionButton;
    protected Button mCancelButton;
    protected ClearableEditText mCodeEditText;

    protected TextView mAvailableBalanceTitle;
    protected TextView mAvailableBalanceValue;

    protected Button mGiftCardInfoButton;
    protected View mGiftCardProgressBar;

    /**
     * Drives isInputAllowed: Wait, Complete and Tips block input, and the other four states allow
     * it.
     */
    protected State mState = State.Default;

    public enum State {
        Default,
        Tips,
        Wait,
        ReadyToPay,
        Error,
        Result,
        Complete
    }

    private String mLastError;
    /**
     * When false, showNumpad adds no numpad; setNumpadVisible sets this flag.
     */
    private boolean mIsNumpadVisible = true;

    public BaseProcessingPaymentFragment() {
        // Payment pages of this kind hide the navigation bar from the moment they are created.
        setNavigationBarVisible(false);
    }

    /**
     * Applies the input rule of the new state to every input path: the key handler, the numpad
     * container, the action button and the gift card info button. It then calls invalidateView so
     * subclasses can redraw; for example, Wait disables all four.
     */
    protected void setState(State state) {
        mState = state;

        boolean isInputAllowed = isInputAllowed();

        KeyInputReadyFrameLayout keyInputHandler = getKeyInputHandler();
        if (keyInputHandler != null) {
            keyInputHandler.setHandleKeyEvents(isInputAllowed);
        }
        if (mNumpadContainer != null) {
            mNumpadContainer.setEnabled(isInputAllowed);
        }
        if (mActionButton != null) {
            mActionButton.setEnabled(isInputAllowed);
        }
        if (mGiftCardInfoButton != null) {
            mGiftCardInfoButton.setEnabled(isInputAllowed);
        }

        invalidateView();
    }

    protected State getState() {
        return mState;
    }

    protected String getLastError() {
        return mLastError;
    }

    protected void setLastError(String lastError) {
        this.mLastError = lastError;
    }

    protected int getLayoutId() {
        return mLayoutResId;
    }

    // Lets a specific layout be used instead of the default one
    public void setLayoutResId(int layoutResId) {
        this.mLayoutResId = layoutResId;
    }

    protected int getHintForCodeField() { return R.string.empty; }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // findViewById returns null for ids the chosen layout lacks, which is why every later use
        // of these fields is null-checked.
        View view = layoutInflater.inflate(getLayoutId(), container, false);

        mForm = (ViewGroup) view.findViewById(R.id.form);
        mNumpadContainer = (FrameLayout) view.findViewById(R.id.numpadContainer);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mActionButton = (Button) view.findViewById(R.id.actionButton);
        mCodeEditText = (ClearableEditText) view.findViewById(R.id.codeEditText);

        mPaymentTitleTextView = (TextView) view.findViewById(R.id.paymentTitle);
        mPaymentTotalTextView = (TextView) view.findViewById(R.id.paymentTotal);

        mAvailableBalanceTitle = (TextView) view.findViewById(R.id.availableBalanceTitle);
        mAvailableBalanceValue = (TextView)view.findViewById(R.id.availableBalanceValue);

        mErrorTextView = (TextView) view.findViewById(R.id.errorTextView);
        mDescriptionLayout = (LinearLayout) view.findViewById(R.id.description_layout);
        mGiftCardInfoButton = (Button) view.findViewById(R.id.giftCardInfoButton);
        mGiftCardProgressBar = view.findViewById(R.id.giftCardProgressBar);

        if (mCodeEditText != null) {
            mCodeEditText.setHint(getHintForCodeField());
            mCodeEditText.setIconString(getIconForCodeField());
        }

        if (mActionButton != null) {
            mActionButton.setText(getActionButtonTitle());
            mActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onActionButtonClicked();
                }
            });
        }

        // Only registers a pre-draw listener here; the numpad is sized later, on a draw pass after
        // layout.
        calculateSizeForNumpad(view);
        // Runs after all views are bound, so overrides can use them, and before
        // updateControlsVisibility, so a cancel button assigned here still gets its click handler.
        performAdditionalSetup(view);

        updateTitle();
        updateControlsVisibility();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        KeyInputReadyFrameLayout keyInputHandler = getKeyInputHandler();
        if (keyInputHandler != null) {
            // Enabled unconditionally at this point; later setState calls narrow it according to
            // the state.
            keyInputHandler.setHandleKeyEvents(true);
            keyInputHandler.setKeyInputListener(this);
        }
        showNumpad();

        invalidateView();
    }

    /**
     * Override this method by subclasses in order to perform additional setup of layout
     *
     * @param parentView - created parent view
     */
    protected void performAdditionalSetup(View parentView) {
        // Asks for charity here only when no tips prompt will be shown and the company setting
        // requires charity for this order.
        if (!shouldPromptForTips() && DBCompany.isCharityRequestNeeded(getOrder())) {
            mCharityListener = new CharityListener(getOrder(), null, CustomerDisplayServer.getInstance()) {
                @Override
                public void onCharityAmountSelected(double amount) {
                    // The waiting popup is closed before the amount is passed on, so the title
                    // update in onCharityReceived is not left hidden behind it.
                    if (BaseProcessingPaymentFragment.this.mWaitingCharityPopup != null) {
                        BaseProcessingPaymentFragment.this.mWaitingCharityPopup.close();
                    }
                    super.onCharityAmountSelected(amount);
                    BaseProcessingPaymentFragment.this.onCharityReceived(amount);
                }
            };
            promptCharity(mCharityListener);
        }
    }

    protected String getActionButtonTitle() {
        return LocalizationManager.getString(isRefund() ? R.string.app_general_refund : R.string.app_general_add_payment);
    }

    protected void updateControlsVisibility() {
        // mCancelButton is not bound in onCreateView, so this handler is attached only when a
        // subclass has assigned the button by this point.
        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestToCancelPayment();
                }
            });
        }
    }

    private void calculateSizeForNumpad(View parentView) {
        if (mNumpadContainer != null && mForm != null && parentView != null) {
            parentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // A hidden numpad (a gift card page's custom source) gets no height: the page draws, and the
                    // numpad is sized once it shows.
                    if (mNumpadContainer.getVisibility() == View.GONE) {
                        return true;
                    }
                    // A container with no height yet is left unpinned and the page draws; it is
                    // sized on a later pass once it has a height.
                    if (mNumpadContainer.getHeight() == 0) {
                        return true;
                    }
                    ViewGroup.LayoutParams params = mNumpadContainer.getLayoutParams();

                    int width = mNumpadContainer.getWidth();
                    int height = mNumpadContainer.getHeight();

                    // Caps the height at the full width, so the numpad is at most square; for
                    // example, width 400 and height 500 become 400 by 400, while 400 by 300 stays
                    // as it is.
                    int sizeRatio = Double.valueOf(width * 1.0).intValue(); // height is capped at 100% of width

                    if (height > sizeRatio) height = sizeRatio;

                    params.width = width;
                    params.height = height;

                    mNumpadContainer.setLayoutParams(params);
                    // Detaches the listener once the container has a height, so later draws are
                    // not held back.
                    if (mNumpadContainer.getHeight() > 0) {
                        parentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    // Returning false cancels this drawing pass so the resized layout is drawn
                    // instead. The listener stays attached until the container has a nonzero
                    // height.
                    return false;
                }
            });
        }
    }

    /**
     * Hiding the field also sets its input type to TYPE_NULL, which isInputSupported reads, so
     * showNumpad adds no numpad for a page without a code field.
     */
    protected void setInputSupported(boolean inputSupported) {
        if (mCodeEditText == null) return;

        mCodeEditText.setVisibility(inputSupported ? View.VISIBLE : View.GONE);
        mCodeEditText.setInputType(inputSupported ?
                InputType.TYPE_CLASS_NUMBER :
                InputType.TYPE_NULL);
    }

    private boolean isInputSupported() {
        return mCodeEditText != null && mCodeEditText.getInputType() != InputType.TYPE_NULL;
    }

    protected boolean isInputAllowed() {
        State state = getState();

        // we forbid input for certain states
        List<State> forbiddenStates = Arrays.asList(
                State.Wait,
                State.Complete,
                State.Tips
        );

        // A fresh list is built on each call; contains compares by enum identity.
        return !forbiddenStates.contains(state);
    }

    protected void setNumpadVisible(boolean numpadVisible) {
        mIsNumpadVisible = numpadVisible;

        // Showing the numpad again only sets the flag, and the numpad appears on the next
        // showNumpad call; hiding it removes the current numpad straight away.
        if (mNumpadFragment != null && !numpadVisible) {
            getChildFragmentManager().beginTransaction()
                    .remove(mNumpadFragment)
                    .commit();
            mNumpadFragment = null;
        }
    }

    protected void showNumpad() {
        if (this.mNumpadContainer == null) return;

        if (mIsNumpadVisible && isInputSupported()) {
            Editable code = mCodeEditText.getText();
            if (code != null) {
                // Clears any earlier code so the new numpad, which starts empty, matches the
                // field.
                code.clear();
            }

            mNumpadFragment = new NumpadFragment(R.layout.fragment_numpad_code_entry);
            mNumpadFragment.setShowEnterButton(false);
            mNumpadFragment.setStyle(NumpadFragment.Style.CARD_NUMBER);
            // Limits numpad entry to 21 characters.
            mNumpadFragment.setValueMaxLength(21);
            mNumpadFragment.setListener(this);

            // Replace, rather than add, keeps at most one numpad in the container when showNumpad
            // is called again.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.numpadContainer, mNumpadFragment)
                    .commit();
        }
    }

    protected void onActionButtonClicked() {
        // ignore clicks while input is not allowed
        if (!isInputAllowed()) return;

        hideKeyboard();
        if (mCodeEditText != null) {
            mCodeEditText.clearFocus();
        }

        // A failed check shakes the field and turns it red; processPayment does not run.
        if (!validate()) {
            showFailedValidationState();
            return;
        }

        processPayment();
    }

    protected void showFailedValidationState() {
        if (mCodeEditText == null) return;

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake);
        mCodeEditText.startAnimation(anim);
        // The red colour stays until onCodeValueChanged resets the field to the theme colour.
        mCodeEditText.setTextColor(Color.RED);
    }

    protected void processPayment() { }


    /**
     * Override this method in a subclass to validate data before processing
     */
    public boolean validate() {
        return true;
    }

    protected void invalidateView() { }

    protected void onPaymentPrepared(DBPayment payment) {
        // The Complete state blocks further input before the listener hears about the payment, so
        // a second Enter press cannot submit it again.
        setState(State.Complete);

        notifyListenerOfFinishedPayment(payment);
    }

    protected String getCode() {
        String code = "";
        if (mCodeEditText != null && mCodeEditText.getText() != null) {
            code = mCodeEditText.getText().toString().trim();
        }

        return code;
    }

    protected String getPureCode() {
        String code = getCode();
        // Builds on getCode, which returns the trimmed text or an empty string when the field or
        // its text is missing, and strips display formatting with LocalizationManager.
        return LocalizationManager.removeFormatting(code);
    }

    protected void onCodeValueChanged(String code) {
        if (!isInputAllowed()) return;
        if (mCodeEditText == null) return;

        if (code != null) {
            String numericCode;
            // A code with pattern markers is cleaned and treated as fully numeric, so it is always
            // reformatted as a card number.
            if (DBGiftCard.containsPatternMarkers(code)) {
                code = DBGiftCard.cleanCode(code);
                numericCode = code;
            } else {
                numericCode = LocalizationManager.getNumericString(code);
            }

            // Formats only when the code held digits alone; for example, an 8-character code of 7
            // digits and one letter keeps its text unchanged.
            if (code.length() == numericCode.length()) {
                code = LocalizationManager.formatCardNumber(numericCode);
            }
        }

        mCodeEditText.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_primary_color));
        mCodeEditText.setText(code);
        // Moves the cursor to the end so the next typed digit is appended.
        mCodeEditText.setSelection(mCodeEditText.getText().length());

        clearCodeEditTextFocus();

        // Any edit returns an Error or ReadyToPay page to Default, which input still allows.
        setState(State.Default);
    }

    protected void clearCodeEditTextFocus() {
        if (mCodeEditText == null) return;

        mCodeEditText.clearFocus();
    }

    protected String getIconForCodeField() {
        return "ic_credit_card";
    }

    //region NumpadFragment.EventListener implementation

    @Override
    public void onNumpadValueChanged(NumpadFragment numpad, Number value) {
        // Ignores events from a numpad that has since been removed or replaced.
        if (mNumpadFragment != null && mNumpadFragment == numpad) {
            String code = LocalizationManager.getNumericString(numpad.getValueStringBuffer());
            onCodeValueChanged(code);
            // Copies the value into the key handler's buffer, so hardware keys continue from what
            // the numpad typed.
            resetKeyInputHandlerBuffer(code);
        }
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment numpad) {
        dismissNumberPad();
    }

    //endregion

    protected void dismissNumberPad() {
        // Clears the field along with the removal so that later numpad events are ignored by
        // onNumpadValueChanged.
        if (mNumpadFragment != null && getChildFragmentManager() != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(mNumpadFragment)
                    .commit();
            mNumpadFragment = null;
        }
    }

    protected void resetKeyInputHandlerBuffer(String input) {
        KeyInputReadyFrameLayout keyInputHandler = getKeyInputHandler();
        if (keyInputHandler != null) {
            keyInputHandler.setBuffer(input);
        }
    }

    @Override
    protected void onKeyEventReceived(KeyEvent keyEvent, String input) {
        // onBackPressed if back button is pressed
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            onActionButtonClicked();
        } else {
            // Turns the key into a new code based on the current buffer; when it returns null, the
            // buffer text is used unchanged.
            String newCode = KeyInputReadyFrameLayout.processKeyEvent(keyEvent, input);
            if (newCode == null) {
                newCode = input;
            }

            onCodeValueChanged(newCode);
        }
    }

    protected void reportError(int resourceId) {
        reportError(LocalizationManager.getString(resourceId));
    }

    protected void reportError(String message) {
        setLastError(message);
        // The Error state keeps input allowed, so the user can correct the code and try again.
        setState(State.Error);

        PaymentMethod paymentMethod = getPaymentMethod();
        // A missing payment method leaves the method name empty in the dialog title.
        String methodName = paymentMethod != null ? paymentMethod.getName() : "";

        String errorMessageTitle = LocalizationManager.getString(R.string.payment_service_unavailable, methodName);

        ICAlertDialog.error(errorMessageTitle, message);
    }

    @Override
    protected void onTipsReceived(double tipsAmount) {
        super.onTipsReceived(tipsAmount);

        // Refreshes the title, which presumably shows the total including the new tip.
        updateTitle();
    }

    @Override
    protected void onCharityReceived(double charityAmount) {
        super.onCharityReceived(charityAmount);

        updateTitle();
    }
}
