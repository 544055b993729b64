package com.velmeren.UI.Shared.Forms.Validation;

/**
 * Fails for null, empty and whitespace-only text.
 */
public class NonEmptyStringValidator implements Validator<String> {
    @Override
    public boolean validate(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
