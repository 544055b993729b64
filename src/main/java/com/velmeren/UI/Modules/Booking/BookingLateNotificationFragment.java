/*
 * Builds the late-notification form: a minutes stepper limited to 10 to 60, a switch to shift the
 * appointment, and a message box prefilled from a localized template. The template is filled with
 * a customer first-name token, a provider word chosen by industry, the current minutes and the
 * company name. The message is rebuilt whenever the stepper finishes editing, and an SMS info
 * label is refreshed on each text change. The host dialog reads the getters after validation
 * succeeds.
 */
package com.velmeren.UI.Modules.Booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.Input.MessageInputHelper;
import com.velmeren.Helpers.TextWatcher.BaseTextWatcher;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class BookingLateNotificationFragment extends FormFragment implements FormItem.EventListener {
    /**
     * Stepper bounds; the lower bound is also the starting value and the fallback when no stepper
     * view exists.
     */
    public static final int MIN_LATE_MINUTES = 10;
    public static final int MAX_LATE_MINUTES = 60;

    private StepperNumberInputFromItem mLateMinutesItem;
    private SwitchFormItem mEnableShiftAppointmentItem;
    private TextInputFormItem mMessageTextItem;
    private TextView mMessageInfoTextView;
    private String mMessage;
    /**
     * Resolved once at construction; becomes an empty string when there is no current company.
     */
    private final String mCompanyName = DBCompany.currentCompany() != null ? DBCompany.currentCompany().name : "";
    /**
     * Chooses the groomer wording for pet-industry companies and the generic service-provider
     * wording otherwise.
     */
    private final String mProvider = DBCompany.isPetIndustry() ? LocalizationManager.getString(R.string.groomer) : LocalizationManager.getString(R.string.app_service_provider);

    /**
     * Returns an empty string before the view exists or when the field holds no value, never null.
     */
    public String getMessage() {
        if (mMessageTextItem != null && mMessageTextItem.getValue() != null) {
            return mMessageTextItem.getValue();
        }
        return "";
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Reads the switch view directly, so it needs onCreateView to have run.
     */
    public boolean isShiftAppointment() {
        return mEnableShiftAppointmentItem.getValue();
    }

    /**
     * Falls back to MIN_LATE_MINUTES before the view exists; once the stepper is set to 25, the
     * template receives 25.
     */
    public int getLateMinutes() {
        return mLateMinutesItem != null ? mLateMinutesItem.getValue().intValue() : MIN_LATE_MINUTES;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.booking_late_notification_fragment, container, false);

        mLateMinutesItem = rootView.findViewById(R.id.late_minutes_item);
        mEnableShiftAppointmentItem = rootView.findViewById(R.id.enable_shift_appointment_item);
        mMessageTextItem = rootView.findViewById(R.id.message_text_item);
        mMessageInfoTextView = rootView.findViewById(R.id.message_info_text_view);

        mLateMinutesItem.setFragmentManager(getChildFragmentManager());
        mLateMinutesItem.setListener(this);

        mLateMinutesItem.setMinValue(MIN_LATE_MINUTES);
        mLateMinutesItem.setMaxValue(MAX_LATE_MINUTES);
        // The value is set before updateMessageView so that the first generated message reads 10
        // minutes.
        mLateMinutesItem.setValue(MIN_LATE_MINUTES);
        updateMessageView();

        initializeMessageView();

        return rootView;
    }

    private void initializeMessageView() {
        mMessageTextItem.addValidator(new NonEmptyStringValidator());
        mMessageTextItem.setEnableLengthHint(true);
        // Limits what can be typed in the message to the characters listed in this pattern.
        mMessageTextItem.setValueFilterPattern("A-Za-z0-9 \\r\\n@£$¥èéùìòÇØøÅå\u0394_\u03A6\u0393\u039B\u03A9\u03A0\u03A8\u03A3\u0398\u039E" +
                "ÆæßÉ!\"#$%&'()*+,\\-./:;<=>?¡ÄÖÑÜ§¿äöñüà^{}\\\\\\[~\\]|\u20AC");

        mMessageTextItem.getEditText().addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit passes the current text to the helper, which updates the info label.
                MessageInputHelper.setSmsMessageInfo(s, new TextView[]{mMessageInfoTextView});
            }
        });
    }

    private void updateMessageView() {
        setupMessage();
        if (mMessageTextItem != null) {
            mMessageTextItem.setValue(mMessage);
        }
    }

    private void setupMessage() {
        // The customer name is passed as the literal token "%CustomerFirstName%" rather than a
        // real name, followed by the provider word, the minutes and the company name.
        mMessage = LocalizationManager.getString(
                R.string.late_notification_message,
                "%CustomerFirstName%",
                mProvider,
                getLateMinutes(),
                mCompanyName
        );
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean visible) {
    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {
        // Only the minutes stepper triggers a rebuild, and the rebuild replaces whatever message
        // text the user has typed.
        if (formItem == mLateMinutesItem) {
            updateMessageView();
        }
    }
}
