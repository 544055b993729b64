/*
 * Shows a four-digit code entry screen for checking a support call, then displays the result of
 * that check. onCreateView binds the views, collects the four indicator buttons into
 * mIndicatorList and calls showNumpad, which clears the code field and installs a new
 * NumpadFragment limited to four digits. Each numpad change copies the digits into the edit text
 * and selects one indicator per digit. When the fourth digit arrives, a SupportVerificationTask is
 * started with the code, and its callback goes to handleResult. setSupportPhone has to be called
 * before the view is created, because onCreateView reads mSupportPhone.
 */
package com.velmeren.UI.RootPage.Info.Service;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.SupportVerificationTask;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class VerifySupportCallFragment extends ICFragment {

    public interface EventListener extends ICFragment.EventListener {
        void onDoneButtonPressed();
    }

    /**
     * The same length sets the numpad's maximum, the indicator list capacity, and the length at
     * which verification starts.
     */
    private final int CODE_LENGTH = 4;
    private String mSupportPhone;
    private FrameLayout mNumpadContainer;
    private ClearableEditText mCodeEditText;
    private Button mDoneButton;
    private TextView mVerifyingResultTextView;
    private ViewGroup mVerificationLayout;
    private Button mButtonIndicator1;
    private Button mButtonIndicator2;
    private Button mButtonIndicator3;
    private Button mButtonIndicator4;
    /**
     * Rebuilt on every onCreateView and cleared first, so a recreated view does not keep buttons
     * from the previous view.
     */
    List<Button> mIndicatorList = new ArrayList<>(CODE_LENGTH);
    /**
     * This listener field is separate from the base class listener; only setListener here fills
     * it, and the done button reads it.
     */
    private EventListener mListener;
    protected NumpadFragment mNumpadFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_support_call_dialog, container, false);

        mNumpadContainer = view.findViewById(R.id.numpadContainer);
        mCodeEditText = view.findViewById(R.id.codeEditText);
        mDoneButton = view.findViewById(R.id.done_button);
        mVerifyingResultTextView = view.findViewById(R.id.verifying_result_text_view);
        mVerificationLayout = view.findViewById(R.id.verification_layout);

        mButtonIndicator1 = view.findViewById(R.id.buttonIndicator1);
        mButtonIndicator2 = view.findViewById(R.id.buttonIndicator2);
        mButtonIndicator3 = view.findViewById(R.id.buttonIndicator3);
        mButtonIndicator4 = view.findViewById(R.id.buttonIndicator4);
        mIndicatorList.clear();
        mIndicatorList.add(mButtonIndicator1);
        mIndicatorList.add(mButtonIndicator2);
        mIndicatorList.add(mButtonIndicator3);
        mIndicatorList.add(mButtonIndicator4);

        TextView phoneTextView = view.findViewById(R.id.phone_text_view);
        phoneTextView.setText(mSupportPhone);

        showNumpad();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    void showNumpad() {
        // Returns early when the container has not been bound, because there is no view yet to
        // host the numpad.
        if (mNumpadContainer == null) {
            return;
        }

        Editable editable = mCodeEditText.getText();
        if (editable != null) {
            editable.clear();
        }

        // A new numpad instance is created on each call and swapped into the container by the
        // transaction below.
        mNumpadFragment = new NumpadFragment(R.layout.fragment_numpad_code_entry);
        mNumpadFragment.setShowEnterButton(false);
        mNumpadFragment.setStyle(NumpadFragment.Style.CARD_NUMBER);
        mNumpadFragment.setValueMaxLength(CODE_LENGTH);
        mNumpadFragment.setListener(new NumpadFragment.EventListener() {
            @Override
            public void onNumpadDidPressEnter(NumpadFragment numpadFragment) {

            }

            @Override
            public void onNumpadValueChanged(NumpadFragment numpadFragment, Number number) {
                // Ignores callbacks from any numpad other than the current one, so an older
                // instance replaced by a later showNumpad call cannot update the screen.
                if (mNumpadFragment == null || mNumpadFragment != numpadFragment) {
                    return;
                }
                String value = numpadFragment.getValueStringBuffer();
                mCodeEditText.setText( value );

                int valueLength = value.length();
                for (int i = 0; i < mIndicatorList.size(); i++) {
                    final Button button = mIndicatorList.get(i);
                    // With the value "12" the length is 2, so indicators 0 and 1 are selected and
                    // indicators 2 and 3 are cleared.
                    button.setSelected(i < valueLength);
                }

                // Triggers only when the length is exactly four. Every callback carrying four
                // digits starts a new task, and its outcome returns through handleResult.
                if (valueLength == CODE_LENGTH) {
                    new SupportVerificationTask(mNumpadFragment.getValueStringBuffer(),
                            (task, success, errorMessage, result) -> {
                                handleResult(success, result, errorMessage);
                            })
                            .execute();
                }
            }
        });

        mDoneButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDoneButtonPressed();
            }
        });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.numpadContainer, mNumpadFragment);
        transaction.commit();
    }

    /**
     * Switches the screen from entry to result state whatever the outcome. On failure, a null
     * error message falls back to a localized validation-failed text and the text color is left
     * unchanged; on success, the result is shown in the theme's OK color.
     */
    private void handleResult(boolean success, String result, String errorMessage) {
        mVerifyingResultTextView.setVisibility(View.VISIBLE);
        mDoneButton.setVisibility(View.VISIBLE);
        mVerificationLayout.setVisibility(View.GONE);

        if (!success) {
            String errorText = errorMessage == null ? LocalizationManager.getString(R.string.app_general_validation_failed) : errorMessage;

            mVerifyingResultTextView.setText(errorText);
            return;
        }

        mVerifyingResultTextView.setText(result);
        mVerifyingResultTextView.setTextColor(ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_default_ok_color));
    }

    public void setSupportPhone(String supportPhone) {
        // Stores the number already formatted for display; it reaches the text view only when
        // onCreateView runs.
        mSupportPhone = LocalizationManager.formatPhoneNumber(supportPhone);
    }
}
