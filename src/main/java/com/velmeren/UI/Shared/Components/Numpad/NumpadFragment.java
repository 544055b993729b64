/*
 * Implements an on-screen numeric keypad that builds a number from a string of typed digits and
 * reports it to a listener. Each button carries a ButtonCode tag, and one shared click listener
 * sends digits into the buffer and commands into clear, backspace, sign change, enter and divide
 * handling. The buffer is read as an integer shifted by the fractional part length. Every value
 * change goes through setValue, which refreshes the views, rewrites the buffer from the value and
 * calls onNumpadValueChanged. In money style, a divide mode collects a divisor; once Enter
 * approves it, the value is capped at the base amount split by that divisor and the entry buttons
 * stay locked until divide is pressed again.
 */
package com.velmeren.UI.Shared.Components.Numpad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Locale;

@SuppressWarnings("unused")
public class NumpadFragment extends ICFragment {
    /**
     * Picks both how the value is displayed and, through setStyle, how many of the typed digits
     * fall after the decimal point.
     */
    public enum Style {
        PHONE_NUMBER,
        QUANTITY,
        MONEY,
        DECIMAL,
        WEIGHT,
        MEASUREMENT,
        CARD_NUMBER,
    }

    /**
     * Codes ZERO through NINE and DOUBLE_ZERO count as digits because isDigitCode compares against
     * PLUS_MINUS's number (11), so any new digit code must stay below 11 and any new command must
     * be 11 or above.
     */
    public enum ButtonCode {
        ZERO(0),
        ONE(1),
        TWO(2),
        THREE(3),
        FOUR(4),
        FIVE(5),
        SIX(6),
        SEVEN(7),
        EIGHT(8),
        NINE(9),
        DOUBLE_ZERO(10),
        PLUS_MINUS(11),
        ENTER(12),
        CLEAR(13),
        BACKSPACE(14),
        DIVIDE(15);

        private int mNumVal;

        ButtonCode(int numVal) {
            this.mNumVal = numVal;
        }

        @Override
        public String toString() {
            if (this == DOUBLE_ZERO) {
                return "00";
            }
            return String.valueOf(mNumVal);
        }

        public boolean isDigitCode() {
            return mNumVal < PLUS_MINUS.mNumVal;
        }
    }

    public interface EventListener extends ICFragment.EventListener {
        void onNumpadValueChanged(NumpadFragment fragment, Number value);
        void onNumpadDidPressEnter(NumpadFragment fragment);
    }

    public interface KeyEventListener extends ICFragment.EventListener {
        void onNumpadDidPressKey(NumpadFragment fragment, ButtonCode code);
    }

    public interface FullBalanceProvider extends ICFragment.EventListener {
        double onNumpadRequestFullUnpaidBalance();
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    /**
     * Digits typed so far, with no decimal point and an optional leading minus sign; the value is
     * this integer times 10 to the power of minus mFractionalPartLength.
     */
    private String mButtonCodesBuffer = "";

    private Number mValue = 0;
    private int mFractionalPartLength = 2;
    private Style mStyle = Style.MONEY;
    private boolean mShowEnterButton = true;
    private boolean mShouldClearOnInput = false;
    private boolean mIsEnabled = true;
    /**
     * -1 means no length limit; otherwise it counts buffer characters, including a minus sign.
     */
    private int mValueMaxLength = -1;
    private int mPlusMinusButtonVisibility = View.GONE;
    private int mDivideButtonVisibility = View.GONE;
    private boolean mIsRefund = false;
    protected static final int DEFAULT_WIDTH = 414;
    protected static final int DEFAULT_HEIGHT = 560;
    private CharSequence mTitle;
    private String mEnterButtonTitle;
    public static final int DEFAULT_MAX_VALUE = 100000;
    public static final int DEFAULT_MIN_VALUE = -100000;

    /**
     * Divide mode state: mIsDivideMode is set while a divisor is being typed or applied, and
     * mIsDivideApproved once Enter accepted a positive divisor. mDivisorBuffer holds the typed
     * divisor digits, mBaseAmountForDivide the value when the mode was entered, and mPerSplitCap
     * the largest value allowed while approved.
     */
    private boolean mIsDivideMode = false;
    private boolean mIsDivideApproved = false;
    private String mDivisorBuffer = "";
    private Integer mApprovedDivisor = null;
    private Double mBaseAmountForDivide = null;
    private Double mPerSplitCap = null;

    private TextView mTitleTextView;
    private TextView mValueTextView;
    private Button mEnterButton;
    private Button mPlusMinusButton;
    private Button mDivideButton;
    private Button mEraseButton;
    private Button mBackspaceButton;
    private Button mButton0;
    private Button mButton1;
    private Button mButton2;
    private Button mButton3;
    private Button mButton4;
    private Button mButton5;
    private Button mButton6;
    private Button mButton7;
    private Button mButton8;
    private Button mButton9;
    private Button mButton00;

    /**
     * Buttons disabled and dimmed while a divisor is approved; the divide and plus/minus buttons
     * are left out, so divide stays usable to leave the mode.
     */
    private Button[] mLockableButtons;
    private int mLayoutResId;

    public NumpadFragment() {
        this(R.layout.fragment_numpad);
    }

    public NumpadFragment(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public String getValueStringBuffer() {
        return mButtonCodesBuffer;
    }

    /**
     * Replaces the digits without recomputing the value; the next digit or command parses the new
     * buffer into the value.
     */
    public void setValueStringBuffer(String buffer) {
        mButtonCodesBuffer = buffer;
    }

    public Button getEnterButton() {
        return mEnterButton;
    }

    public Number getValue() {
        return mValue;
    }

    public void setValue(Number value) {
        // The stored value is always a Double, whatever Number subclass is passed.
        double resultingValue = value.doubleValue();
        
        // In approved divide mode the value is clamped to the per-split cap
        if (mIsDivideMode && mIsDivideApproved && mApprovedDivisor != null && mApprovedDivisor > 0) {
            if (mPerSplitCap == null) {
                double baseAmount = mBaseAmountForDivide != null
                    ? mBaseAmountForDivide
                    : resultingValue;
                mPerSplitCap = Money.divide(baseAmount, mApprovedDivisor);
            }
            // Allows a value one cent above the cap. Example: with a cap of 3.33, a value of 3.34
            // rounds to a difference of 0.01, so the cap becomes 3.34 and the value is kept rather
            // than cut to 3.33.
            boolean nearCapRepair = (Money.roundToCents(resultingValue - mPerSplitCap) == 0.01);
            if (nearCapRepair) {
                mPerSplitCap = mPerSplitCap + 0.01;
            }
            resultingValue = Math.min(resultingValue, mPerSplitCap);
        }

        mValue = resultingValue;
        invalidateView();
        // Runs after the view refresh so the buffer matches a clamped or negated value before the
        // next keypress appends to it.
        updateBufferFromValue();
        if (getListener() != null) {
            getListener().onNumpadValueChanged(this, mValue);
        }
    }

    public void setIsRefund(Boolean isRefund) {
        // Only changes how money is displayed, with the sign flipped; the stored value keeps its
        // sign and the text refreshes on the next view update.
        mIsRefund = isRefund;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        invalidateView();
    }

    public void setFractionalPartLength(int fractionalPartLength) {
        // Rebuilds the buffer from the current value, so the value stays and only the digit split
        // moves: 12.34 becomes buffer "123400" at length 4.
        mFractionalPartLength = fractionalPartLength;
        updateBufferFromValue();
    }

    public void setStyle(Style style) {
        // Measurement uses 4 fractional digits, quantity and phone number use 0, and money,
        // decimal and card number use 2. Weight takes the scale formatter's precision and keeps
        // the previous length when that precision is null.
        mStyle = style;
        if (mStyle == Style.WEIGHT) {
            Integer precision = Settings.getScaleDecimalFormatter().getPrecision();
            if (precision != null) {
                setFractionalPartLength(precision);
            }
        } else {
            setFractionalPartLength(mStyle == Style.MEASUREMENT
                    ? 4 : (mStyle == Style.QUANTITY || mStyle == Style.PHONE_NUMBER) ? 0 : 2);
        }

        invalidateView();
    }

    public void setShowEnterButton(boolean showEnterButton) {
        mShowEnterButton = showEnterButton;
        invalidateView();
    }

    public void setShowPlusMinusButton(boolean showButton) {
        setPlusMinusButtonVisibility(showButton ? View.VISIBLE : View.GONE);
    }

    public void setPlusMinusButtonVisibility(int visibility) {
        // Stored only; the button picks it up on the next view refresh.
        mPlusMinusButtonVisibility = visibility;
    }

    public void setShowDivideButton(boolean showButton) {
        setDivideButtonVisibility(showButton ? View.VISIBLE : View.GONE);
    }

    public void setDivideButtonVisibility(int visibility) {
        // Stored only; applied on the next view refresh.
        mDivideButtonVisibility = visibility;
    }

    public void setEnterButtonTitle(String enterButtonTitle) {
        mEnterButtonTitle = enterButtonTitle;
        invalidateView();
    }

    public void setShouldClearOnInput(boolean shouldClearOnInput) {
        // When true, the next digit outside divide mode first wipes the value, then turns the flag
        // off. Example: with 25.00 shown, typing 5 gives 0.05 instead of 250.05.
        mShouldClearOnInput = shouldClearOnInput;
    }

    public void setEnabled(boolean enabled) {
        // While false, every button press is ignored by the click listener.
        mIsEnabled = enabled;
        invalidateView(); // just to disable the view
    }

    public void setValueMaxLength(int maxLength) {
        mValueMaxLength = maxLength;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        LogManager.performanceLog("PERF [NumpadFragment] Inflation started");
        View fragmentView = layoutInflater.inflate(mLayoutResId, viewGroup, false);
        LogManager.performanceLog("PERF [NumpadFragment] Inflation ended");

        mValueTextView = (TextView)fragmentView.findViewById(R.id.value_text_view);
        mTitleTextView = (TextView)fragmentView.findViewById(R.id.title_text_view);
        mPlusMinusButton = (Button)fragmentView.findViewById(R.id.plusMinusButton);
        mDivideButton = (Button)fragmentView.findViewById(R.id.divideButton);
        mEnterButton = (Button)fragmentView.findViewById(R.id.enterButton);
        mEraseButton = (Button)fragmentView.findViewById(R.id.eraseButton);
        mBackspaceButton = (Button)fragmentView.findViewById(R.id.backspaceButton);
        
        mButton9 = (Button)fragmentView.findViewById(R.id.button9);
        mButton8 = (Button)fragmentView.findViewById(R.id.button8);
        mButton7 = (Button)fragmentView.findViewById(R.id.button7);
        mButton6 = (Button)fragmentView.findViewById(R.id.button6);
        mButton5 = (Button)fragmentView.findViewById(R.id.button5);
        mButton4 = (Button)fragmentView.findViewById(R.id.button4);
        mButton3 = (Button)fragmentView.findViewById(R.id.button3);
        mButton2 = (Button)fragmentView.findViewById(R.id.button2);
        mButton1 = (Button)fragmentView.findViewById(R.id.button1);
        mButton0 = (Button)fragmentView.findViewById(R.id.button0);
        mButton00 = (Button)fragmentView.findViewById(R.id.button00);

        // The ten digit buttons are required in the layout and tagged directly, while the optional
        // buttons below go through setupButton, which skips any the layout lacks.
        mButton9.setTag(ButtonCode.NINE);
        mButton8.setTag(ButtonCode.EIGHT);
        mButton7.setTag(ButtonCode.SEVEN);
        mButton6.setTag(ButtonCode.SIX);
        mButton5.setTag(ButtonCode.FIVE);
        mButton4.setTag(ButtonCode.FOUR);
        mButton3.setTag(ButtonCode.THREE);
        mButton2.setTag(ButtonCode.TWO);
        mButton1.setTag(ButtonCode.ONE);
        mButton0.setTag(ButtonCode.ZERO);

        mButton9.setOnClickListener(onClickListener);
        mButton8.setOnClickListener(onClickListener);
        mButton7.setOnClickListener(onClickListener);
        mButton6.setOnClickListener(onClickListener);
        mButton5.setOnClickListener(onClickListener);
        mButton4.setOnClickListener(onClickListener);
        mButton3.setOnClickListener(onClickListener);
        mButton2.setOnClickListener(onClickListener);
        mButton1.setOnClickListener(onClickListener);
        mButton0.setOnClickListener(onClickListener);

        // Entries can be null when the layout lacks an optional button;
        // invalidateLockedDivideUIState skips those.
        mLockableButtons = new Button[] {
            mButton9, mButton8, mButton7, mButton6, mButton5, mButton4,
            mButton3, mButton2, mButton1, mButton0, mButton00, mBackspaceButton, mEraseButton, mEnterButton
        };

        setupButton(mBackspaceButton, ButtonCode.BACKSPACE, onClickListener);
        setupButton(mButton00, ButtonCode.DOUBLE_ZERO, onClickListener);
        setupButton(mPlusMinusButton, ButtonCode.PLUS_MINUS, onClickListener);
        setupButton(mDivideButton, ButtonCode.DIVIDE, onClickListener);
        setupButton(mEnterButton, ButtonCode.ENTER, onClickListener);
        setupButton(mEraseButton, ButtonCode.CLEAR, onClickListener);

        invalidateEnterButton();
        
        return fragmentView;
    }

    public void setupEnterButtonTitle() {
        if (mEnterButton != null && !TextUtils.isEmpty(mEnterButtonTitle)) {
            mEnterButton.setText(mEnterButtonTitle);
        }
    }

    private void setupButton(Button button, Object tag, View.OnClickListener clickListener) {
        if (button == null) {
            return;
        }
        button.setTag(tag);
        button.setOnClickListener(clickListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    private void invalidateView() {
        // Views are bound only in onCreateView, so setters called before then just store state,
        // and onViewCreated applies it.
        if (getView() == null) {
            return;
        }

        invalidateValueText();
        invalidateTitle();
        invalidatePlusMinusButton();
        invalidateEnterButton();
        invalidateDivideButton();
        invalidateLockedDivideUIState();
        enableView(mIsEnabled);
    }

    private void invalidateTitle() {
        if (mTitleTextView != null && mTitle != null) {
            if (!mIsDivideMode) {
                mTitleTextView.setText(mTitle);
            } else {
                // In divide mode the title shows the typed divisor through a localized string,
                // with a separate string once the divisor is approved.
                int resId = mIsDivideApproved ? R.string.divide_mode_selected_divisor : R.string.divide_mode_hint;
                mTitleTextView.setText(LocalizationManager.getString(resId, mDivisorBuffer));
            }
        }
    }

    private void invalidatePlusMinusButton() {
        if (mPlusMinusButton != null) {
            mPlusMinusButton.setVisibility(mPlusMinusButtonVisibility);
        }
    }

    private void invalidateDivideButton() {
        if (mDivideButton == null) {
            return;
        }

        mDivideButton.setVisibility(mDivideButtonVisibility);
        // Only money style supports divide mode, so only there does the button toggle between "/"
        // and a reset label.
        if (mStyle == Style.MONEY) {
            String title = mIsDivideMode ? LocalizationManager.getString(R.string.app_general_reset) : "/";
            mDivideButton.setText(title);
        }
    }

    private void invalidateValueText() {
        if (mValueTextView == null) {
            return;
        }

        // Default display is the whole part only (longValue truncates), as used by quantity and
        // phone number styles.
        String value = String.valueOf(getValue().longValue());

        if (mStyle == Style.MONEY) {
            value = Money.formatCurrency(getValue().doubleValue() * (mIsRefund ? -1 : 1));
        }

        if (mStyle == Style.DECIMAL) {
            value = String.format("%s", Money.roundToCents(getValue().doubleValue()));
        }

        if (mStyle == Style.WEIGHT) {
            value = Settings.getScaleDecimalFormatter().format(getValue().doubleValue());
        }

        if (mStyle == Style.MEASUREMENT) {
            value = Money.formatMeasurement(getValue().doubleValue(), mFractionalPartLength);
        }

        if (mStyle == Style.CARD_NUMBER) {
            // Card numbers show the raw digits, since updateBufferFromValue never overwrites the
            // buffer in this style.
            value = getValueStringBuffer();
        }

        mValueTextView.setText(value);
    }

    public void invalidateEnterButton() {
        if (mEnterButton == null) {
            return;
        }

        // Enter is forced visible in divide mode so the divisor can be confirmed, and hidden once
        // it is approved, since the locked buttons include Enter.
        boolean showEnterButton = !mIsDivideApproved
                && (mShowEnterButton || mIsDivideMode);
        
        if (!TextUtils.isEmpty(mEnterButtonTitle)) {
            mEnterButton.setText(mEnterButtonTitle);
        }
        mEnterButton.setVisibility(showEnterButton ? View.VISIBLE : View.GONE);
    }

    private void processDigit(ButtonCode code) {
        mButtonCodesBuffer += code.toString();
        updateValueFromBuffer();
    }

    private void updateValueFromBuffer() {
        setValue(getNumberValueFromBuffer(mButtonCodesBuffer));
    }

    // The buffer holds the digits without a decimal point; shift by the fractional part length
    private Number getNumberValueFromBuffer(String buffer) {
        // Empty or "-" (what backspace leaves of "-1") reads as zero. Otherwise, buffer "1234"
        // with length 2 parses "1234E-2" as 12.34.
        if (TextUtils.isEmpty(buffer) || buffer.equals("-")) {
            buffer = "0";
        }
        return Double.parseDouble(buffer + "E-" + mFractionalPartLength);
    }

    private void updateBufferFromValue() {
        if (mStyle == Style.CARD_NUMBER) {
            return;
        }
        // Inverse of getNumberValueFromBuffer: 12.34 at length 2 gives "1234", and "%.0f" rounds
        // away any leftover fraction. A negative value keeps its minus sign at the front.
        Double numberValue = mValue.doubleValue() * Math.pow(10.0, mFractionalPartLength);
        mButtonCodesBuffer = String.format(Locale.US, "%.0f", numberValue);
    }

    private void processCommand(ButtonCode code) {
        // A rejected digit also reaches processCommand, matches no branch and only re-applies the
        // current buffer, which notifies the listener again.
        if (code == ButtonCode.BACKSPACE && !mButtonCodesBuffer.isEmpty()) {
            mButtonCodesBuffer = mButtonCodesBuffer.substring(0, mButtonCodesBuffer.length() - 1);
        }

        if (code == ButtonCode.CLEAR) {
            if (mIsDivideMode && !mIsDivideApproved) {
                mDivisorBuffer = "";
                return;
            }
            clearValue();
        }

        if (code == ButtonCode.PLUS_MINUS) {
            // setValue rewrites the buffer with the new sign, for example "-1234", so the final
            // updateValueFromBuffer reads it back as -12.34.
            setValue(getValue().doubleValue() * -1.0);
        }

        if (code == ButtonCode.DIVIDE && mStyle == Style.MONEY) {
            // Returns early so the value is not recomputed from the buffer while the mode flips.
            switchDivideMode();
            return;
        }

        if (code == ButtonCode.ENTER) {
            // Enter still falls through to updateValueFromBuffer after the listener and any parent
            // dialog have been told.
            notifyEnterPressed();
        }

        updateValueFromBuffer();
    }

    private void clearValue() {
        // In divide mode the entered value is kept; only an unapproved divisor is cleared.
        if (!mIsDivideMode) {
            mButtonCodesBuffer = "";
            setValue(0.0f);
        }
        if (!mIsDivideApproved) {
            mDivisorBuffer = "";
        }
    }
    
    private void switchDivideMode() {
        mIsDivideApproved = false;
        mDivisorBuffer = "";
        mApprovedDivisor = null;
        mPerSplitCap = null;
        // Entering records the current value as the amount to split; leaving drops it. This is
        // read before the flag flips, so !mIsDivideMode means "entering".
        mBaseAmountForDivide = !mIsDivideMode ? getValue().doubleValue() : null;
        mIsDivideMode = !mIsDivideMode;

        if (!mIsDivideMode) {
            // Leaving restores the full unpaid balance when the listener provides one; otherwise
            // the capped value stays.
            Double fullBalance = requestFullUnpaidBalance();
            if (fullBalance != null) {
                setValue(fullBalance);
            }
        }

        invalidateView();
    }

    private void applyDivideApprovalIfPossible() {
        // Stays 0 when the buffer is empty or too long to parse as an int, so such input is
        // ignored and the mode stays unapproved.
        int divisor = 0;
        try {
            if (!TextUtils.isEmpty(mDivisorBuffer)) {
                divisor = Integer.parseInt(mDivisorBuffer);
            }
        } catch (NumberFormatException e) {
            LogManager.log(e);
        }

        if (divisor <= 0) {
            return;
        }

        mApprovedDivisor = divisor;
        double baseAmount = mBaseAmountForDivide != null
            ? mBaseAmountForDivide
            : getValue().doubleValue();
        // Uses the amount saved when the mode was entered, and the current value only if none was
        // saved.
        mPerSplitCap = Money.divide(baseAmount, mApprovedDivisor);
        mIsDivideApproved = true;

        // Re-applying the current value runs it through the new cap and notifies the listener.
        setValue(getValue());
        invalidateTitle();
        invalidateLockedDivideUIState();
    }

    private void invalidateLockedDivideUIState() {
        final float disabledAlpha = 0.33f;
        float alpha = mIsDivideApproved ? disabledAlpha : 1.0f;
        for (Button button : mLockableButtons) {
            if (button == null) {
                continue;
            }
            button.setEnabled(!mIsDivideApproved);
            button.setAlpha(alpha);
        }
    }

    private void handleDivideMode(ButtonCode code) {
        // In divide mode, digits, backspace, divide and enter are handled; clear and plus/minus do
        // nothing here.
        if (code.isDigitCode()) {
            String digit = code.toString();
            mDivisorBuffer += digit;
        } else if (code == ButtonCode.BACKSPACE) {
            if (!TextUtils.isEmpty(mDivisorBuffer)) {
                mDivisorBuffer = mDivisorBuffer.substring(0, mDivisorBuffer.length() - 1);
            }
        } else if (code == ButtonCode.DIVIDE) {
            switchDivideMode();
        } else if (code == ButtonCode.ENTER) {
            applyDivideApprovalIfPossible();
        }
    }

    private void notifyEnterPressed() {
        Fragment parentFragment = getParentFragment();
        // A numpad hosted in the app's dialog closes that dialog on Enter before the listener is
        // called.
        if (parentFragment instanceof ICDialogFragment) {
            ((ICDialogFragment)parentFragment).dismiss();
        }

        if (getListener() != null) {
            getListener().onNumpadDidPressEnter(this);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!mIsEnabled) {
                return;
            }
            ButtonCode code = (ButtonCode) view.getTag();
            // Clear-on-input is skipped in divide mode so typing a divisor does not wipe the
            // amount.
            if (mShouldClearOnInput && !mIsDivideMode && code.isDigitCode()) {
                clearValue();
                setShouldClearOnInput(false);
            }
            if (mIsDivideMode) {
                handleDivideMode(code);
                invalidateTitle();
                return;
            }
            // DOUBLE_ZERO adds two characters, so with a limit of 6 and five digits typed, "00" is
            // rejected while a single digit is accepted.
            boolean bufferLimitReached = mValueMaxLength != -1
                    && mButtonCodesBuffer.length() + code.toString().length() > mValueMaxLength;
            boolean exceedsMaxValue = false;
            boolean exceedsMinValue = false;

            // Tests the value the digit would produce. Example: money buffer "9999999" (99999.99)
            // plus 9 gives 999999.99, above DEFAULT_MAX_VALUE, so the digit is dropped.
            if (mStyle == Style.MONEY || mStyle == Style.QUANTITY) {
                String newInputValue = mButtonCodesBuffer + code.toString();
                float newValue = getNumberValueFromBuffer(newInputValue).floatValue();
                exceedsMaxValue = newValue > DEFAULT_MAX_VALUE;
                exceedsMinValue = newValue < DEFAULT_MIN_VALUE;
            }

            // Key listeners hear every press, including digits that are then rejected, before any
            // processing.
            notifyKeyPressed(code);

            if (code.isDigitCode() && !bufferLimitReached && !exceedsMaxValue && !exceedsMinValue) {
                processDigit(code);
            } else {
                processCommand(code);
            }
        }
    };

    private void notifyKeyPressed(ButtonCode code) {
        EventListener listener = getListener();
        if (listener instanceof KeyEventListener) {
            ((KeyEventListener) listener).onNumpadDidPressKey(this, code);
        }
    }

    private Double requestFullUnpaidBalance() {
        // Returns null when the listener does not provide balances, which leaves the value
        // unchanged on leaving divide mode.
        EventListener listener = getListener();
        if (listener instanceof FullBalanceProvider) {
            return ((FullBalanceProvider) listener).onNumpadRequestFullUnpaidBalance();
        }
        return null;
    }
}
