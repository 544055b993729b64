/*
 * Accepts a string that matches Android's email address pattern; an empty or null value passes
 * only when the field is optional, and the no-argument constructor makes it required.
 */
package com.velmeren.UI.Shared.Forms.Validation;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidator implements Validator<String> {
    private boolean mIsRequired;

    public EmailValidator() {
        this(true);
    }

    public EmailValidator(boolean isRequired) {
        mIsRequired = isRequired;
    }

    @Override
    public boolean validate(String email) {
        return mIsRequired
                ? !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
                : TextUtils.isEmpty(email) || Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
