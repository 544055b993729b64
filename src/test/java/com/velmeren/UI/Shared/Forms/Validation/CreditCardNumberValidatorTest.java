/*
 * Checks card number validation: only digits, an accepted prefix and length, and a passing Luhn
 * checksum are let through, and empty input passes only when the field is optional.
 */
package com.velmeren.UI.Shared.Forms.Validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The card number check that manual card entry rests on: prefix lengths, then the Luhn checksum. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until ICApplication is in the build
public class CreditCardNumberValidatorTest {
    @Test
    public void acceptsValidNumbersAndRejectsBadChecksumOrLength() {
        CreditCardNumberValidator required = new CreditCardNumberValidator(true);
        assertTrue(required.validate("4111111111111111"));
        assertTrue(required.validate("378282246310005"));
        // Differs from the first accepted number only in its last digit, so only the checksum
        // fails.
        assertFalse(required.validate("4111111111111112"));
        assertFalse(required.validate("41111111111111"));
        // Separators are not stripped: the dashed form of an accepted number is refused.
        assertFalse(required.validate("4111-1111-1111-1111"));
        assertFalse(required.validate("9111111111111111"));
    }

    @Test
    public void emptyPassesOnlyWhenOptional() {
        // The constructor flag set to true makes the field required.
        assertFalse(new CreditCardNumberValidator(true).validate(""));
        assertTrue(new CreditCardNumberValidator(false).validate(""));
    }
}
