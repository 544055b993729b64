/*
 * Collects a customer's date of birth and optional document expiry and decides whether the
 * customer meets an age restriction. The data comes either from a decoded driver license handed in
 * by the hosting popup or from manual date entry, which needs a PIN permission check. Every date
 * change goes through onFormItemValueChanged, which rebuilds the shared AgeVerificationInfo,
 * recomputes the age, recolors the field titles and sets the status glyph and button states. The
 * popup calls showProgress and onDriverLicenseDecoded while a scan is running. The Accept, Already
 * and Decline buttons report the outcome to the EventListener. The age restriction must be set
 * before the view is created so the prompt, the button text and the cached cutoff all use it.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.AamvaDocumentDecoder;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AgeVerificationFragment extends FormFragment implements View.OnClickListener, FormItem.EventListener {
    /**
     * Average year length in milliseconds, counting a quarter leap day per year: 3,600 × 24 ×
     * 365.25 × 1,000 = 31,557,600,000. Ages are derived by dividing elapsed milliseconds by it and
     * flooring the result.
     */
    private static final double MILLIS_IN_YEAR = 60 * 60 * 24 * 365.25 * 1000;
    /**
     * Formats dates for the diagnostic log lines only; it plays no part in validation.
     */
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a", Locale.US);

    /**
     * Colors are read from the current theme when the fragment is constructed. The default color
     * marks valid fields, the ok color marks the accepted glyph, and the warning color marks
     * invalid fields and the error glyph.
     */
    private final int mDefaultColor = ICAppearanceManager.colorFromCurrentTheme(R.attr.ic_theme_default_text_color);
    private final int mOkColor = ICAppearanceManager.colorFromCurrentTheme(R.attr.ic_theme_default_ok_color);
    private final int mAlertColor = ICAppearanceManager.colorFromCurrentTheme(R.attr.ic_theme_warning_color);

    /**
     * Created lazily by getAgeVerificationInfo and changed in place by every date change, so the
     * object handed to the listener on accept holds the latest values.
     */
    private DBOrder.AgeVerificationInfo mAgeVerificationInfo;

    /**
     * Today's bounds are captured once at construction and not refreshed. The start of today
     * anchors the minimum acceptable birth date; the end of today is the reference for the
     * computed age and for document expiry.
     */
    private Date mBeginningOfDay = DateUtil.beginningOfDay();
    private Date mEndOfDay = DateUtil.endOfDay();
    private Date mHundredYearsAgo = DateUtil.addYearsToDate(mBeginningOfDay, -100);

    private TextInputFormItem mCustomerAge;
    private DateFormItem mDateOfBirthItem, mExpDateItem;
    private TextInputFormItem mLicenseNumber, mHolderName;

    private Button mAcceptButton, mAlreadyButton, mDeclineButton;
    private MaterialGlyphView mStatusView;
    private ProgressBar mProgressBar;

    /**
     * Defaults to 21; setAgeRestriction replaces it, and the popup calls it before this fragment's
     * view exists.
     */
    private Integer mAgeRestriction = 21;
    private Date mMinAcceptableDoB;
    /**
     * True between showProgress(true) and showProgress(false), so repeated progress starts during
     * one scan clear the form only once.
     */
    private boolean mIsProcessing;

    /**
     * Employee credited in verifiedBy. Starts as the current user and is replaced by whichever
     * employee passes the PIN check for manual entry.
     */
    private DBEmployee mVerifiedBy = DBEmployee.getCurrentUser();

    /**
     * Implemented by the hosting popup; acceptance carries the shared info object, rejection
     * carries nothing.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onAgeVerificationAccepted(DBOrder.AgeVerificationInfo ageVerificationInfo);
        void onAgeVerificationRejected();
    }

    private DBOrder.AgeVerificationInfo getAgeVerificationInfo() {
        if (mAgeVerificationInfo == null)
            mAgeVerificationInfo = new DBOrder.AgeVerificationInfo();

        return mAgeVerificationInfo;
    }

    /**
     * Start of today moved back by the restriction in years, computed on the first call and
     * cached. With a restriction of 21, a birth date at or before the start of today minus 21
     * years passes.
     */
    private Date getMinAcceptableDateOfBirth() {
        if (mMinAcceptableDoB == null)
            mMinAcceptableDoB = DateUtil.addYearsToDate(mBeginningOfDay, -mAgeRestriction);

        return mMinAcceptableDoB;
    }

    /**
     * Switches between the scan progress bar and the status glyph. Does nothing before the view is
     * bound, and ignores a second start while one is running. Starting clears any license already
     * shown, so old scan data is not mixed with the new one.
     */
    public void showProgress(boolean isInProgress) {
        if (mProgressBar == null || mStatusView == null) {
            return;
        }

        if (mIsProcessing && isInProgress) {
            return;
        }

        mIsProcessing = isInProgress;

        if (isInProgress) {
            setLicenseInfo(null);
        }

        mProgressBar.setVisibility(isInProgress ? View.VISIBLE : View.INVISIBLE);
        mStatusView.setVisibility(isInProgress ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Stores the license on the info object and mirrors it into the form. Each detail row is
     * hidden when its value is missing; a null license also blanks the age and resets all title
     * colors to the default.
     */
    private void setLicenseInfo(AamvaDocumentDecoder.DriverLicense license) {
        getAgeVerificationInfo().setDriverLicense(license);

        mLicenseNumber.setValue(license != null ? license.documentId : null);
        mHolderName.setValue(license != null ? license.getFullName() : null);
        mExpDateItem.setHidden(license == null || license.expDate == null);
        mLicenseNumber.setHidden(license == null || TextUtils.isEmpty(license.documentId));
        mHolderName.setHidden(license == null || TextUtils.isEmpty(license.getFullName()));
        mDateOfBirthItem.setValue(license != null ? license.dateOfBirth : null);
        mExpDateItem.setValue(license != null ? license.expDate : null);

        if (license == null) {
            mCustomerAge.setValue(null);
            mCustomerAge.setTitleColor(mDefaultColor);
            mDateOfBirthItem.setTitleColor(mDefaultColor);
            mExpDateItem.setTitleColor(mDefaultColor);
        }
    }

    /**
     * Called by the popup with a decoded scan and skipped once the view is gone.
     */
    public void onDriverLicenseDecoded(AamvaDocumentDecoder.DriverLicense license) {
        if (!Settings.isProduction()) {
            LogManager.log("DL scan received: %s", license);
        }

        if (getView() == null) {
            return;
        }

        if (license.dateOfBirth == null) {
            ICAlertDialog.toastError(com.velmeren.R.string.age_verification_dob_parsing_failed);
        }

        // validateDateOfBirth also rejects null, so a missing birth date both shows the toast and
        // switches to the failed state. A failing date is cleared on the license before it is
        // displayed.
        if (!validateDateOfBirth(license.dateOfBirth)) {
            license.dateOfBirth = null;
            showFailedValidationState();
        }

        setLicenseInfo(license);
    }

    /**
     * Passes only a non-null date that DateUtil.isValidDoB accepts and that falls on or before the
     * cached cutoff; a date equal to the cutoff counts as old enough.
     */
    private boolean validateDateOfBirth(Date dateOfBirth) {
        if (dateOfBirth == null) {
            return false;
        }

        if (!DateUtil.isValidDoB(dateOfBirth)) {
            LogManager.log("Customer DOB is invalid: %s (%s ms), beginning of day: %s (%s ms)",
                    sDateFormat.format(dateOfBirth), dateOfBirth.getTime(), sDateFormat.format(mBeginningOfDay), mBeginningOfDay.getTime());

            return false;
        }

        return dateOfBirth.compareTo(getMinAcceptableDateOfBirth()) <= 0;
    }

    /**
     * Binds the rows and buttons, puts the age restriction into the prompt and the Already button
     * text, and logs the cutoff. Accept and Decline start disabled until a validation result
     * exists, while Already stays enabled.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(com.velmeren.R.layout.popup_age_verification, viewGroup, false);

        TextView promptTextView = (TextView) view.findViewById(com.velmeren.R.id.prompt_text_view);

        promptTextView.setText(LocalizationManager.getString(com.velmeren.R.string.age_verification_prompt, mAgeRestriction));

        mCustomerAge = (TextInputFormItem) view.findViewById(com.velmeren.R.id.customer_age);

        mDateOfBirthItem = (DateFormItem) view.findViewById(com.velmeren.R.id.dob_item);
        mExpDateItem = (DateFormItem) view.findViewById(com.velmeren.R.id.exp_date_item);
        mLicenseNumber = (TextInputFormItem) view.findViewById(com.velmeren.R.id.licence_number);
        mHolderName = (TextInputFormItem) view.findViewById(com.velmeren.R.id.holder_name);

        mAcceptButton = (Button) view.findViewById(com.velmeren.R.id.accept_button);
        mAlreadyButton = (Button) view.findViewById(com.velmeren.R.id.already_button);
        mDeclineButton = (Button) view.findViewById(com.velmeren.R.id.decline_button);
        mStatusView = (MaterialGlyphView) view.findViewById(com.velmeren.R.id.status_view);
        mProgressBar = (ProgressBar) view.findViewById(com.velmeren.R.id.scan_progress_bar);

        mAcceptButton.setEnabled(false);
        mDeclineButton.setEnabled(false);

        mAcceptButton.setOnClickListener(this);
        mAlreadyButton.setOnClickListener(this);
        mDeclineButton.setOnClickListener(this);

        FragmentManager fm = getChildFragmentManager();

        mDateOfBirthItem.setFragmentManager(fm);
        mExpDateItem.setFragmentManager(fm);

        mAlreadyButton.setText(LocalizationManager.getString(com.velmeren.R.string.age_verification_already, mAgeRestriction));

        setForm((Form) view.findViewById(com.velmeren.R.id.form));

        Date minDoB = getMinAcceptableDateOfBirth();

        LogManager.log("Age restriction: %s, Min acceptable DOB: %s (%s ms), Beginning of day: %s (%s ms)",
                mAgeRestriction, sDateFormat.format(minDoB), minDoB.getTime(),
                sDateFormat.format(mBeginningOfDay), mBeginningOfDay.getTime());

        return view;
    }

    /**
     * With no listener attached, every click is ignored.
     */
    @Override
    public void onClick(View v) {
        EventListener listener = getListener();

        if (listener == null) {
            return;
        }

        if (v == mAcceptButton) {
            listener.onAgeVerificationAccepted(getAgeVerificationInfo());
        }

        // Already sends a birth date exactly the restriction's years before now through the normal
        // value-change path. That fills dateOfBirth, verifiedAge and verifiedBy on the info object
        // before acceptance is reported.
        if (v == mAlreadyButton) {
            onFormItemValueChanged(mDateOfBirthItem, DateUtil.addYearsToDate(DateUtil.now(), -mAgeRestriction));
            listener.onAgeVerificationAccepted(getAgeVerificationInfo());
        }

        if (v == mDeclineButton) {
            listener.onAgeVerificationRejected();
        }
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    public void setAgeRestriction(int ageRestriction) {
        mAgeRestriction = ageRestriction;
    }

    /**
     * A tap on either date row first collapses both rows. Only the tapped row is then expanded,
     * and only after an employee with the manual age verification permission passes the PIN
     * dialog; that employee becomes mVerifiedBy.
     */
    @Override
    public void onFormItemStartEditing(final FormItem item) {
        if (item != mDateOfBirthItem && item != mExpDateItem) {
            return;
        }

        mDateOfBirthItem.setExpanded(false);
        mExpDateItem.setExpanded(false);

        // Manual date entry requires an employee with the override permission
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                DBAccessPermissionRules.ALLOW_MANUAL_AGE_VERIFICATION,
                com.velmeren.R.string.age_verification_enter_pincode_for_manual_override,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee employee) {
                        // Ends any scan progress so the status glyph shows again during manual
                        // entry.
                        showProgress(false);
                        mVerifiedBy = employee;

                        if (item == mDateOfBirthItem) {
                            mDateOfBirthItem.setExpanded(true);
                        }

                        if (item == mExpDateItem) {
                            mExpDateItem.setExpanded(true);
                        }
                    }
                },
                getChildFragmentManager());
    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemVisibilityChanged(FormItem item, boolean visible) {

    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    /**
     * Recompute shared by both date rows. The birth date is normalized to the start of its day and
     * the expiry to the end of its day. Expiry passes when it is absent or ends no earlier than
     * today, the birth date must pass validateDateOfBirth, and acceptance needs both.
     */
    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        super.onFormItemValueChanged(item, value);

        if (item != mDateOfBirthItem && item != mExpDateItem) {
            return;
        }

        DBOrder.AgeVerificationInfo ageVerificationInfo = getAgeVerificationInfo();

        if (item == mDateOfBirthItem) {
            ageVerificationInfo.dateOfBirth = (value == null) ? null : DateUtil.beginningOfDay((Date) value);
        }

        if (item == mExpDateItem) {
            ageVerificationInfo.documentExpDate = (value == null) ? null : DateUtil.endOfDay((Date) value);
        }

        Date dateOfBirth = ageVerificationInfo.dateOfBirth;
        Date documentExpDate = ageVerificationInfo.documentExpDate;

        boolean isExpDateValid = documentExpDate == null || mEndOfDay.compareTo(documentExpDate) <= 0;
        boolean isDateOfBirthValid = validateDateOfBirth(dateOfBirth);

        boolean isAccepted = isDateOfBirthValid && isExpDateValid;

        Integer customerAge = null;

        if (dateOfBirth != null) {
            // Whole years from birth to the end of today: for example, 663,000,000,000 ms elapsed
            // / 31,557,600,000 ≈ 21.01, which floors to 21.
            customerAge = (int) Math.floor((mEndOfDay.getTime() - dateOfBirth.getTime()) / MILLIS_IN_YEAR);
        }

        // Set only when accepted, and acceptance implies a non-null birth date, so customerAge is
        // non-null there. The stored age is raised to at least the restriction, and verifiedBy
        // holds the verifying employee's server id when one is known.
        ageVerificationInfo.verifiedAge = isAccepted ? Math.max(mAgeRestriction, customerAge) : null;
        ageVerificationInfo.verifiedBy = isAccepted && mVerifiedBy != null ? mVerifiedBy.serverId : null;

        // A missing, zero or negative age shows the localized invalid text instead of a number.
        String customerAgeStr = customerAge != null && customerAge > 0 ? customerAge.toString()
                : LocalizationManager.getString(com.velmeren.R.string.age_verification_age_invalid);

        mCustomerAge.setValue(customerAgeStr);
        mCustomerAge.setTitleColor(isDateOfBirthValid ? mDefaultColor : mAlertColor);
        mDateOfBirthItem.setTitleColor(isDateOfBirthValid ? mDefaultColor : mAlertColor);
        mExpDateItem.setTitleColor(isExpDateValid ? mDefaultColor : mAlertColor);

        updateValidationState(isAccepted);
    }

    /**
     * Makes the status glyph visible, showing a check in the ok color when valid or an error glyph
     * in the warning color.
     */
    private void updateValidationState(boolean isValid) {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setText(isValid ? R.string.ic_check_circle : R.string.ic_error);
        mStatusView.setTextColor(isValid ? mOkColor : mAlertColor);

        // Already and Decline are usable only while the state is invalid. Accept is usable only
        // while it is valid.
        mAcceptButton.setEnabled(isValid);
        mAlreadyButton.setEnabled(!isValid);
        mDeclineButton.setEnabled(!isValid);
    }

    /**
     * Used after a scanned birth date fails the check, and skipped before the view is bound. Sets
     * the invalid state, then plays the default shake animation on the glyph.
     */
    private void showFailedValidationState() {
        if (mStatusView == null) {
            return;
        }

        updateValidationState(false);

        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), com.velmeren.R.anim.default_shake);
        mStatusView.startAnimation(shakeAnimation);
    }
}
