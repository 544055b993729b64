/*
 * Shows a numeric PIN keypad whose length, four or six digits, comes from the company's current
 * PIN format. Digits from the on-screen buttons and from hardware keys pass through processEntry
 * onto a stack. The indicator buttons show how many digits have been entered. When the stack
 * reaches full length, the PIN is matched to an employee, key handling is switched off, and the
 * listener is told of success or failure after 100 ms. Input stays blocked until resetPincode
 * shakes the indicator and clears the stack.
 */
package com.velmeren.UI.Shared.Components.PincodeAuth;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PincodeFragment extends ICFragment implements KeyInputReadyFrameLayout.KeyInputListener
{
    private String mTitle;

    /**
     * Digits in the order they were entered. Its size drives both the indicator dots and the
     * full-length check.
     */
    Stack<Character> mPinBuffer = new Stack<>();
    private KeyInputReadyFrameLayout mKeyInputReadyContainer;
    private TextView mTextViewTitle;
    private LinearLayout mIndicator;
    private Button mButton1, mButton2, mButton3, mButton4, mButton5,
            mButton6, mButton7, mButton8, mButton9, mButton0;
    private Button mButtonDelete;

    private Button mButtonIndicator1, mButtonIndicator2, mButtonIndicator3,
            mButtonIndicator4, mButtonIndicator5, mButtonIndicator6;

    /**
     * Holds the four-digit length only until onCreateView replaces it with the current company
     * format.
     */
    private int mMaxDigitsInPin = DBCompany.PinCodeFormat.FOUR_DIGITS.getLength();

    /**
     * Holds only as many indicators as the PIN has digits, so invalidateView never marks the
     * hidden fifth and sixth dots in four-digit mode.
     */
    List<Button> mIndicatorList = new ArrayList<>();

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pincode, container, false);

        mKeyInputReadyContainer = (KeyInputReadyFrameLayout)v.findViewById(R.id.codeEntryContainer);

        mTextViewTitle = (TextView)v.findViewById(R.id.textViewTitle);
        mIndicator = v.findViewById(R.id.indicator);
        mButtonIndicator1 = v.findViewById(R.id.buttonIndicator1);
        mButtonIndicator2 = v.findViewById(R.id.buttonIndicator2);
        mButtonIndicator3 = v.findViewById(R.id.buttonIndicator3);
        mButtonIndicator4 = v.findViewById(R.id.buttonIndicator4);
        mButtonIndicator5 = v.findViewById(R.id.buttonIndicator5);
        mButtonIndicator6 = v.findViewById(R.id.buttonIndicator6);

        mButton1 = (Button) v.findViewById(R.id.button1);
        mButton2 = (Button) v.findViewById(R.id.button2);
        mButton3 = (Button) v.findViewById(R.id.button3);
        mButton4 = (Button) v.findViewById(R.id.button4);
        mButton5 = (Button) v.findViewById(R.id.button5);
        mButton6 = (Button) v.findViewById(R.id.button6);
        mButton7 = (Button) v.findViewById(R.id.button7);
        mButton8 = (Button) v.findViewById(R.id.button8);
        mButton9 = (Button) v.findViewById(R.id.button9);
        mButton0 = (Button) v.findViewById(R.id.button0);
        mButtonDelete = (Button) v.findViewById(R.id.buttonDelete);

        DBCompany.PinCodeFormat pinCodeFormat = DBCompany.getCurrentPinCodeFormat();

        mMaxDigitsInPin = pinCodeFormat.getLength();
        boolean sixDigit = pinCodeFormat == DBCompany.PinCodeFormat.SIX_DIGITS;

        // The list is cleared first so that a recreated view does not add indicators twice.
        mIndicatorList.clear();
        mIndicatorList.add(mButtonIndicator1);
        mIndicatorList.add(mButtonIndicator2);
        mIndicatorList.add(mButtonIndicator3);
        mIndicatorList.add(mButtonIndicator4);
        if (sixDigit) {
            mIndicatorList.add(mButtonIndicator5);
            mIndicatorList.add(mButtonIndicator6);
        }

        mButtonIndicator5.setVisibility(sixDigit ? View.VISIBLE : View.GONE);
        mButtonIndicator6.setVisibility(sixDigit ? View.VISIBLE : View.GONE);

        mButton1.setOnClickListener(mOnDigitButtonClickListener);
        mButton2.setOnClickListener(mOnDigitButtonClickListener);
        mButton3.setOnClickListener(mOnDigitButtonClickListener);
        mButton4.setOnClickListener(mOnDigitButtonClickListener);
        mButton5.setOnClickListener(mOnDigitButtonClickListener);
        mButton6.setOnClickListener(mOnDigitButtonClickListener);
        mButton7.setOnClickListener(mOnDigitButtonClickListener);
        mButton8.setOnClickListener(mOnDigitButtonClickListener);
        mButton9.setOnClickListener(mOnDigitButtonClickListener);
        mButton0.setOnClickListener(mOnDigitButtonClickListener);

        mButtonDelete.setOnClickListener(mOnDeleteButtonClickListener);
        mKeyInputReadyContainer.setKeyInputListener(this);
        mKeyInputReadyContainer.setHandleKeyEvents(true);

        // The cast needs the container's parent to be a FrameLayout. On phones the keypad is
        // pinned to the top instead of keeping the layout's own gravity.
        if (!ICDevice.isTablet()) {
            LinearLayout layout = v.findViewById(R.id.container);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            params.gravity = Gravity.TOP;
            layout.setLayoutParams(params);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }

    private void invalidateView () {
        // setTitle can run before the view exists. In that case the title is only stored, and
        // onResume applies it later.
        if (getView() == null) { return; }
        int size = mPinBuffer.size();
        for (int i=0; i < mIndicatorList.size(); i++) {
            // Marks the first size indicators as selected. For example, 3 digits in a 6-digit PIN
            // select indicators 0 to 2 and leave 3 to 5 clear.
            mIndicatorList.get(i).setSelected(i < size);
        }
        mTextViewTitle.setText(getTitle());
    }

    private void processEntry(char codeEntry)
    {
        // A full buffer ignores further digits, which keeps on-screen digit buttons inert while
        // the delayed result is pending and until resetPincode runs.
        if (mPinBuffer.size() >= mMaxDigitsInPin) {
            return;
        }

        mPinBuffer.push(codeEntry);
        invalidateView();

        // With no listener attached, a full PIN is neither looked up nor reported, and key
        // handling stays on.
        if (mPinBuffer.size() == mMaxDigitsInPin && getListener() != null) {
            final String pincode = getPincodeEntered();
            final DBEmployee employee = DBEmployee.findEmployeeByPin(pincode);
            // Hardware key input is switched off so no key events reach onKeyEvent while the
            // result is pending; resetPincode switches it back on.
            mKeyInputReadyContainer.setHandleKeyEvents(false);
            // Notify the listener after a short delay
            new Handler().postDelayed(() -> {
                        if (employee == null) {
                            getListener().onPincodeFailed(this, pincode);
                        } else {
                            getListener().onPincodeEntered(this, pincode, employee);
                        }
            }, 100);
        }
    }

    private String getPincodeEntered() {
        String enteredPin = "";
        // Stack iterates from bottom to top, which is entry order, so pressing 1, 2, 3, 4 yields
        // "1234".
        for (Character pinChar : mPinBuffer) {
            enteredPin += pinChar.toString();
        }
        return enteredPin;
    }

    /**
     * Meant for the caller to use after a failed or rejected PIN. The buffer is cleared only when
     * the shake ends, so digits stay blocked until the animation finishes.
     */
    public void resetPincode() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A fresh stack replaces the old one. Key handling comes back on in the same step,
                // so input resumes against an empty buffer.
                mPinBuffer = new Stack<>();
                mKeyInputReadyContainer.setHandleKeyEvents(true);
                invalidateView();
            }
        });
        mIndicator.startAnimation(shake);
    }

    private View.OnClickListener mOnDigitButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Button button = (Button)view;
            // Uses the first character of the button's label, so each digit button's text must
            // begin with its digit.
            processEntry(button.getText().charAt(0));
        }
    };

    private View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The size check is needed because pop on an empty Stack throws EmptyStackException.
            if (mPinBuffer.size() > 0) {
                mPinBuffer.pop();
            }
            invalidateView();
        }
    };


    @Override
    public void onKeyInputCompleted(String message) {

    }

    @Override
    public boolean onKeyEvent(KeyEvent event, String candidate) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            // Delete goes through the on-screen button, so hardware and touch deletion share one
            // code path.
            mButtonDelete.performClick();
            return true;
        }

        String code = KeyInputReadyFrameLayout.processKeyEvent(event, candidate);
        // The key is turned into a candidate string and passed through getNumericString. Only a
        // result exactly one character long is entered as a digit.
        code = LocalizationManager.getNumericString(code);

        if (code.length() == 1) {
            processEntry(code.charAt(0));
        }

        // Returns true for every key, so the container consumes all key events while this fragment
        // handles them.
        return true;
    }

    // region Listener

    @Override
    public EventListener getListener() {
        // The fragment's listener must implement this EventListener, or the cast throws
        // ClassCastException.
        return (EventListener)super.getListener();
    }

    /**
     * Receives exactly one callback for each full-length PIN: onPincodeEntered with the matched
     * employee, or onPincodeFailed when no employee has that PIN.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onPincodeEntered(PincodeFragment sender, String pincode, DBEmployee selectedEmployee);
        void onPincodeFailed(PincodeFragment sender, String pincode);
    }

    // endregion
}
