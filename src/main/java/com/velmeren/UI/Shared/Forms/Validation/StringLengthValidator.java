package com.velmeren.UI.Shared.Forms.Validation;

/**
 * Empty text passes only when the field is optional. Other text must be within the length bounds;
 * a null bound is not checked.
 */
public class StringLengthValidator implements Validator<String> {
    private final boolean mIsRequired;
    private final Integer mMinLength;
    private final Integer mMaxLength;

    public StringLengthValidator(boolean isRequired, Integer minLength, Integer maxLength) {
        mIsRequired = isRequired;
        mMinLength = minLength;
        mMaxLength = maxLength;
    }

    @Override
    public boolean validate(String value) {
        if (value == null || value.isEmpty()) {
            return !mIsRequired;
        }
        int length = value.length();
        return (mMinLength == null || length >= mMinLength) && (mMaxLength == null || length <= mMaxLength);
    }
}
