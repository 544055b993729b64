/*
 * Validates a phone number in two stages. First it applies the parent non-empty string check, then
 * it returns the isValid result of an ICPhoneNumber built from the value with a null second
 * argument.
 */
package com.velmeren.UI.Shared.Forms.Validation;

import com.velmeren.isskit.Helpers.ICPhoneNumber;

public class PhoneNumberValidator extends NonEmptyStringValidator {

    private static final String USA_PHONE_PATTERN = "^([2-9]\\d{9})$";

    private final boolean mIsRequired;
    private final String mRegexPattern;

    public PhoneNumberValidator() {
        this(true);
    }

    public PhoneNumberValidator(boolean isRequired) {
        mIsRequired = isRequired;
        mRegexPattern = USA_PHONE_PATTERN;
    }

    public PhoneNumberValidator(boolean isRequired, String regexPattern) {
        mIsRequired = isRequired;
        mRegexPattern = regexPattern;
    }

    @Override
    public boolean validate(String value) {
        // Whatever the parent check rejects skips the phone check and falls to the optional rule,
        // so a blank value in an optional field passes.
        if (super.validate(value)) {
            return new ICPhoneNumber(value, null).isValid();
        } else {
            return !mIsRequired;
        }
    }
}
