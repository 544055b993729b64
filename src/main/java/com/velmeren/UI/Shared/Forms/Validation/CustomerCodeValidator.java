/*
 * Accepts a customer code that has at least four characters, contains no whitespace and includes
 * at least one digit or hyphen; an empty or null value passes only when the validator is optional.
 */
package com.velmeren.UI.Shared.Forms.Validation;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CustomerCodeValidator implements Validator<String> {
    private static final int MIN_LENGTH = 4;
    /**
     * The lookahead demands a digit or hyphen anywhere and \S+ rejects whitespace, so "AB-1"
     * passes while "ABCD" and "12 3" fail.
     */
    private static final Pattern PATTERN = Pattern.compile("^(?=.*[\\d-])\\S+$");

    private final boolean mIsRequired;

    public CustomerCodeValidator() {
        this(true);
    }

    public CustomerCodeValidator(boolean isRequired) {
        mIsRequired = isRequired;
    }

    @Override
    public boolean validate(String customerCode) {
        if (TextUtils.isEmpty(customerCode)) {
            return !mIsRequired;
        }
        else if (customerCode.length() < MIN_LENGTH) {
            return false;
        }
        else if (!PATTERN.matcher(customerCode).matches()) {
            return false;
        }
        return true;
    }
}
