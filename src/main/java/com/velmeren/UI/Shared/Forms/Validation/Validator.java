package com.velmeren.UI.Shared.Forms.Validation;

/**
 * A rule a FormItem value must pass before the form is accepted.
 */
public interface Validator<T> {
    boolean validate(T value);
}
