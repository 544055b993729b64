package com.velmeren.UI.Shared.Forms.Validation;

/**
 * Counts only the digits of a phone number, so separators do not matter. Empty input passes only
 * when the field is optional.
 */
public class PhoneLengthValidator implements Validator<String> {
    private final boolean mIsRequired;
    private final int mMinLength;
    private final int mMaxLength;

    public PhoneLengthValidator(boolean isRequired, int minLength, int maxLength) {
        mIsRequired = isRequired;
        mMinLength = minLength;
        mMaxLength = maxLength;
    }

    @Override
    public boolean validate(String value) {
        String digits = value == null ? "" : value.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return !mIsRequired;
        }
        return digits.length() >= mMinLength && digits.length() <= mMaxLength;
    }
}
