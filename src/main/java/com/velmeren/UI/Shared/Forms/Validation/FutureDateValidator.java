package com.velmeren.UI.Shared.Forms.Validation;

import java.util.Calendar;
import java.util.Date;

/**
 * A missing date passes only when the field is optional. A date passes when it is today or later.
 */
public class FutureDateValidator implements Validator<Date> {
    private final boolean mIsRequired;

    public FutureDateValidator(boolean isRequired) {
        mIsRequired = isRequired;
    }

    @Override
    public boolean validate(Date value) {
        if (value == null) {
            return !mIsRequired;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return !value.before(today.getTime());
    }
}
