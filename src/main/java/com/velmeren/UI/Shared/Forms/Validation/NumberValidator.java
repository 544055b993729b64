/*
 * Compares a number, as a double, against two bounds fixed at construction.
 */
package com.velmeren.UI.Shared.Forms.Validation;

/**
 * Passes a number inside the closed range [min, max]; null fails.
 */
public class NumberValidator implements Validator<Number> {
    private final double mMinValue;
    private final double mMaxValue;

    public NumberValidator(double minValue, double maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    @Override
    public boolean validate(Number value) {
        if (value == null) {
            return false;
        }
        double number = value.doubleValue();
        // Both ends pass: bounds 1 and 10 accept 1 and 10 and reject 10.5; NaN fails both
        // comparisons.
        return number >= mMinValue && number <= mMaxValue;
    }
}
