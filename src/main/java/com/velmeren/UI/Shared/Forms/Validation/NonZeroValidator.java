package com.velmeren.UI.Shared.Forms.Validation;

/**
 * A non-empty value that, when it is a number, is not zero.
 */
public class NonZeroValidator extends NonEmptyObjectValidator {
    @Override
    public boolean validate(Object value) {
        if (!super.validate(value)) {
            return false;
        }
        return !(value instanceof Number) || ((Number) value).doubleValue() != 0;
    }
}
