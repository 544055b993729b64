/*
 * Collects a phone or rewards number on the customer display through a child numpad fragment. Each
 * numpad value change is mirrored, formatted, into the edit text. A valid 10-digit phone number
 * schedules a delayed onPhoneEntered on mHandler, and any later key press cancels it and reports
 * onPhoneEntering. Pressing Enter validates the value and either reports it at once or shows an
 * error toast and shakes the field. The pending task in mPhoneEnteredTask is shared state, and
 * clearing, closing and destroying all cancel it. Lock and close-button settings may be set before
 * the view exists and are applied in onViewCreated.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Forms.Validation.PhoneNumberValidator;
import com.velmeren.UI.Shared.Forms.Validation.StringLengthValidator;
import com.velmeren.UI.Shared.Forms.Validation.Validator;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class DisplayPhoneNumberInputFragment extends ICFragment implements NumpadFragment.EventListener,
                                                                           NumpadFragment.KeyEventListener,
                                                                           ClearableEditText.Listener {
    /**
     * Created once in the constructor and re-added to the container on each onCreateView, so it
     * lives across view recreation.
     */
    private final NumpadFragment mPhoneNumpadFragment;
    private final Handler mHandler;
    private final Validator<String> mPhoneValidator;
    private final Validator<String> mLengthValidator;

    /**
     * Milliseconds to wait after a complete 10-digit number before reporting it, giving the
     * customer time to keep typing.
     */
    public static final long PHONE_ENTERED_TASK_DELAY  = 2000L;
    /**
     * Minimum for the rewards length check, and the numpad digit limit when no loyalty program is
     * active.
     */
    public static final int MIN_PHONE_NUMBER_LENGTH    = 10;
    /**
     * Maximum for the rewards length check, and the numpad digit limit when a loyalty program
     * exists.
     */
    public static final int MAX_PHONE_NUMBER_LENGTH    = 16;

    private ClearableEditText mPhoneNumberEditText;
    private TextView mEnterPhoneTextView;
    private ImageView mLogoImageView;
    private View mCloseButton;
    private Runnable mPhoneEnteredTask;
    /**
     * Stored so setLocked can be called before the view exists; onViewCreated reapplies it.
     */
    private boolean mLocked;
    private boolean mShowCloseButton;
    private ViewGroup mMainLayout;

    public DisplayPhoneNumberInputFragment() {
        mPhoneNumpadFragment = new NumpadFragment(R.layout.fragment_customer_display_phone_numpad);
        mHandler = new Handler();
        mPhoneValidator = new PhoneNumberValidator(true);
        mLengthValidator = new StringLengthValidator(true, MIN_PHONE_NUMBER_LENGTH, MAX_PHONE_NUMBER_LENGTH);
    }

    /**
     * Does nothing before onCreateView; invalidate calls it again once the view exists.
     */
    public void setEnterPhoneMessageRes(int messageRes) {
        if (mEnterPhoneTextView != null) {
            mEnterPhoneTextView.setText(messageRes);
        }
    }

    public void setEnterPhoneHintRes(int hintRes) {
        if (mPhoneNumberEditText != null) {
            mPhoneNumberEditText.setHint(hintRes);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_display_phone_input, container, false);
        mMainLayout = view.findViewById(R.id.main_layout);
        mEnterPhoneTextView = view.findViewById(R.id.enter_phone_message_text_view);
        mPhoneNumberEditText = view.findViewById(R.id.phone_input_edit_text);
        mCloseButton = view.findViewById(R.id.close_button);

        mPhoneNumberEditText.setShowClearIconWhenNotInFocus(true);
        mPhoneNumberEditText.setListener(this);

        mPhoneNumpadFragment.setListener(this);
        mPhoneNumpadFragment.setStyle(NumpadFragment.Style.PHONE_NUMBER);
        getChildFragmentManager().beginTransaction()
        .replace(R.id.phone_numpad_container, mPhoneNumpadFragment).commit();

        // The pending auto-submit is cancelled first so onPhoneEntered cannot fire after the
        // customer closes the input.
        mCloseButton.setOnClickListener(v -> {
            cancelScheduledPhoneEnteredTask();
            if (getListener() != null) {
                getListener().onClosePhoneNumberInput();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies lock and close-button state that may have been set while there was no view.
        setLocked(mLocked);
        mCloseButton.setVisibility(mShowCloseButton? View.VISIBLE: View.INVISIBLE);

        setupBackground();

        // Update text sizes once the layout has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ICAppearanceManager.updateTextSizes(view);
            }
        }, 500);

        invalidate();
    }

    @Override
    public void onDestroy() {
        // Removes any pending auto-submit so it cannot run after the fragment is destroyed.
        cancelScheduledPhoneEnteredTask();
        super.onDestroy();
    }

    @Override
    public void didClearText() {
        cancelScheduledPhoneEnteredTask();
        // Resets the numpad too; value 0 is shown as empty text, so the edit text and numpad stay
        // in step.
        mPhoneNumpadFragment.setValue(0);
    }

    /**
     * Requires the view. It cancels the pending submit, empties the text and zeroes the numpad.
     */
    public void clear() {
        if (getView() == null)
            return;

        cancelScheduledPhoneEnteredTask();
        mPhoneNumberEditText.getText().clear();
        mPhoneNumpadFragment.setValue(0.0f);
    }

    public void invalidate() {
        // With a loyalty program the numpad accepts up to 16 digits and shows rewards wording;
        // without one it stops at 10 digits.
        boolean isRewardsProgram = DBLoyaltyProgram.currentProgram() != null;

        int enterPhoneMessageResId = isRewardsProgram? R.string.customer_display_enter_phone: R.string.enter_phone_number;
        int enterPhoneHintResId = isRewardsProgram? R.string.enter_rewards_number: R.string.enter_phone_number;
        int maxPhoneLength = isRewardsProgram? MAX_PHONE_NUMBER_LENGTH: MIN_PHONE_NUMBER_LENGTH;

        setEnterPhoneMessageRes(enterPhoneMessageResId);
        setEnterPhoneHintRes(enterPhoneHintResId);

        mPhoneNumpadFragment.setValueMaxLength(maxPhoneLength);
    }

    /**
     * When locked, the numpad is disabled and the edit text listener is removed, so the clear icon
     * no longer resets the value.
     */
    public void setLocked(boolean locked) {
        mLocked = locked;
        if (getView() == null)
            return;

        mPhoneNumpadFragment.setEnabled(!locked);
        mPhoneNumberEditText.setListener(locked? null: this);
    }

    @Override
    public void onNumpadValueChanged(NumpadFragment numpadFragment, Number value) {
        // The numpad value is read as a whole number, and 0 means nothing entered. For example,
        // 5551234567 has 10 digits and gets phone formatting with the phone icon, while
        // 12345678901 has 11 and gets card formatting with the card icon.
        String stringValue = String.valueOf(value.longValue());
        if (stringValue.equals("0")) {
            stringValue = "";
        }

        if (stringValue.length() > 10) {
            mPhoneNumberEditText.setText(LocalizationManager.formatCardNumber(stringValue));
            mPhoneNumberEditText.setIconString("ic_credit_card");
        } else {
            mPhoneNumberEditText.setText(LocalizationManager.formatPhoneNumber(stringValue));
            mPhoneNumberEditText.setIconString("ic_phone_android");
        }

        // Auto-submits only at exactly 10 digits that also pass the phone validator, and does so
        // on a delay so that more key presses can still cancel it.
        if (stringValue.length() == 10 && mPhoneValidator.validate(stringValue)) {
            startPhoneEnteredTask(stringValue, true);
        }
    }

    @Override
    public void onNumpadDidPressKey(NumpadFragment numpadFragment, NumpadFragment.ButtonCode button) {
        // Any key press cancels a pending auto-submit and tells the listener that entry is in
        // progress.
        cancelScheduledPhoneEnteredTask();
        if(getListener() != null) {
            getListener().onPhoneEntering();
        }
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment numpadFragment) {
        if (getListener() == null) {
            return;
        }

        // Validates the numpad's own value, not the formatted text.
        String stringValue = String.valueOf(numpadFragment.getValue().longValue());

        Integer errorMessageResId = null;
        // When isSynergy is true, only the 10 to 16 digit length rule applies; otherwise the phone
        // validator decides.
        boolean isRewardsProgram = DBLoyaltyProgram.isSynergy();

        if (isRewardsProgram) {
            if (!mLengthValidator.validate(stringValue)) {
                errorMessageResId = R.string.rewards_account_format_incorrect;
            }

        } else if (!mPhoneValidator.validate(stringValue)) {
            errorMessageResId = R.string.phone_format_incorrect;
        }

        if (errorMessageResId != null) {
            ICAlertDialog.toastError(LocalizationManager.getString(errorMessageResId));
            // shake the input field to indicate an error
            mPhoneNumberEditText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
        } else {
            startPhoneEnteredTask(stringValue, false);
        }
    }

    /**
     * Immediate mode clears the input and reports at once. Delayed mode posts a task that checks
     * again that the view and listener still exist, since either may be gone after the delay.
     */
    private void startPhoneEnteredTask(final String enteredPhone, boolean delayed) {
        if (getListener() == null){
            return;
        }

        if (!delayed) {
            clear();
            getListener().onPhoneEntered(enteredPhone);
            return;
        }

        mPhoneEnteredTask = () -> {
            if (getView() == null || getListener() == null) {
                return;
            }
            clear();
            getListener().onPhoneEntered(enteredPhone);
        };

        mHandler.postDelayed(mPhoneEnteredTask, PHONE_ENTERED_TASK_DELAY);
    }

    private void cancelScheduledPhoneEnteredTask() {
        if (mPhoneEnteredTask != null) {
            mHandler.removeCallbacks(mPhoneEnteredTask);
            mPhoneEnteredTask = null;
        }
    }

    /**
     * The cast requires any listener set on this fragment to implement EventListener; otherwise a
     * ClassCastException is thrown.
     */
    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    /**
     * Updates only visibility; the background chosen by setupBackground is not recomputed here.
     */
    public void setShowCloseButton(boolean showCloseButton) {
        mShowCloseButton = showCloseButton;
        if (mCloseButton != null) {
            mCloseButton.setVisibility(mShowCloseButton ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Needs mMainLayout, so only call it after onCreateView. With the close button shown the
     * opaque numpad background is used. Without it, a configured display background leaves the
     * layout transparent, and if none is configured the semi-transparent drawable is used.
     */
    public void setupBackground() {
        boolean hasBackground = DBCustomerDisplay.isBackgroundPresent();

        if (!mShowCloseButton) {
            if (hasBackground) {
                mMainLayout.setBackgroundColor(0);
            } else {
                mMainLayout.setBackgroundResource(R.drawable.cd_numpad_bg_alpha);
            }
        } else {
            mMainLayout.setBackgroundResource(R.drawable.cd_numpad_bg);
        }
    }

    /**
     * Callbacks to the host: the final entered number, the start of typing, and a close request.
     */
    public interface EventListener extends ICFragment.EventListener{
        void onPhoneEntered(String phoneNumber);
        void onPhoneEntering();
        void onClosePhoneNumberInput();
    }
}
