package com.velmeren.UI.Shared.Forms.Validation;

/**
 * Fails for null (an option item reports its empty choice as null) and for empty text.
 */
public class NonEmptyObjectValidator implements Validator<Object> {
    @Override
    public boolean validate(Object value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).toString().trim().length() > 0;
        }
        return value != null;
    }
}
