package com.velmeren.UI.Shared.Forms.Validation;

import java.util.regex.Pattern;

/**
 * Empty input passes only when the field is optional. A code is 3 to 10 letters or digits, with
 * inner spaces or hyphens allowed (12345, 12345-6789, K1A 0B1).
 */
public class ZipCodeValidator implements Validator<String> {
    private static final Pattern PATTERN = Pattern.compile("^[A-Za-z0-9][A-Za-z0-9 -]{1,8}[A-Za-z0-9]$");

    private final boolean mIsRequired;

    public ZipCodeValidator() {
        this(true);
    }

    public ZipCodeValidator(boolean isRequired) {
        mIsRequired = isRequired;
    }

    @Override
    public boolean validate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return !mIsRequired;
        }
        return PATTERN.matcher(value.trim()).matches();
    }
}
