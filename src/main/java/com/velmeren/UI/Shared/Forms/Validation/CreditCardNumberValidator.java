package com.velmeren.UI.Shared.Forms.Validation;

import android.text.TextUtils;

import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Empty input passes only when the field is optional. Non-empty input must always pass both the
 * prefix-length table and the checksum.
 */
public class CreditCardNumberValidator extends NonEmptyStringValidator {
    private boolean mIsRequired;

    public CreditCardNumberValidator(boolean isRequired) {
        mIsRequired = isRequired;
    }

    @Override
    public boolean validate(String value) {
        Boolean isValid = super.validate(value);
        // When the base check rejects the value, the result depends only on mIsRequired.
        if (isValid) {
            isValid = validateCreditCard(value);
        } else {
            isValid = !mIsRequired;
        }

        return isValid;
    }

    /**
     * Validates credit card number using LUHN algorithm
     */
    private boolean validateCreditCard(String str) {
        // 1. Require at least 13 characters
        if (TextUtils.isEmpty(str) || str.length() < 13) return false;

        // 13-16 digits
        // prefix check
        if (str.startsWith("5")) { // MasterCard
            // Prefixes are tested in order, so the longer "3x" and "30x" prefixes must stay above
            // the bare "3" branch. Otherwise they would be forced to length 16.
            if (str.length() != 16) return false;
        } else if (str.startsWith("4")) { // Visa
            if (str.length() != 16 && str.length() != 13) return false;
        } else if (str.startsWith("34")) { // American Express
            if (str.length() != 15) return false;
        } else if (str.startsWith("37")) { // American Express
            if (str.length() != 15) return false;
        } else if (str.startsWith("36")) { // Diners Club / Carte Blanche
            if (str.length() != 14) return false;
        } else if (str.startsWith("38")) { // Diners Club / Carte Blanche
            if (str.length() != 14) return false;
        } else if (str.startsWith("300")) { // Diners Club / Carte Blanche
            if (str.length() != 14) return false;
        } else if (str.startsWith("301")) { // Diners Club / Carte Blanche
            if (str.length() != 14) return false;
        } else if (str.startsWith("302")) { // Diners Club / Carte Blanche
            if (str.length() != 14) return false;
        } else if (str.startsWith("303")) { // Diners Club / Carte Blanche
            if (str.length() != 14) return false;
        } else if (str.startsWith("304")) { // Diners Club / Carte Blanche
            if (str.length() != 14) return false;
        } else if (str.startsWith("305")) { // Diners Club / Carte Blanche
            if (str.length() != 14) return false;
        } else if (str.startsWith("6011")) { // Discover
            if (str.length() != 15 && str.length() != 16) return false;
        } else if (str.startsWith("3")) { // JCB
            if (str.length() != 16) return false;
        } else if (str.startsWith("2131")) { // JCB
            if (str.length() != 15) return false;
        } else if (str.startsWith("1800")) { // JCB
            if (str.length() != 15) return false;
        } else {
            // Any unlisted prefix is rejected before the checksum runs.
            return false;
        }

        // Any non-digit character makes parseInt throw. That lands in the catch, so spaces or
        // dashes in the input give false.
        try {
            // 2. Double digits at alternate positions, starting with the second to last and going backwards
            // Example: "5519387123456789" (should be invalid)
            // 5 5 1 9 3 8 7 1 2 3 4 5 6 7 8 9
            // 1 0 1 0 1 0 1 0 1 0 1 0 1 0 1 0 (1 - multiply by 2, otherwise skip)
            boolean isOdd = false;
            ArrayList<Character> digitChars = new ArrayList<Character>();
            for (char c : str.toCharArray()) {
                digitChars.add(c);
            }
            List<Integer> digits = ListHelper.select(digitChars, new ListHelper.ItemDelegate<Character, Integer>() {
                @Override
                public Integer getItem(Character ch) {
                    return Integer.parseInt(ch.toString());
                }
            });
            // now 'digits' list stores the same digits as 'str' defined
            for (int i = str.length() - 1; i >= 0; --i) {
                if (isOdd) {
                    digits.set(i, digits.get(i) * 2); // multiply every second digit by 2
                    // Doubling a digit gives at most 18. Subtracting 9 equals summing its two
                    // digits, for example 8 gives 16 and 16 - 9 = 7.
                    if (digits.get(i) > 9) { // two-digit result: subtract 9
                        digits.set(i, digits.get(i) - 9);
                    }
                }
                // Starts false, so the last digit (the check digit) is never doubled.
                isOdd = !isOdd;
            }

            // 3. Add all digits together
            Integer sum = 0;
            for (int i = str.length() - 1; i >= 0; --i) {
                sum += digits.get(i);
            }

            // 4. If the final number is divisible by 10, the checksum "passes"
            return (sum % 10) == 0;
        } catch (Exception e) {
            return false;
        }
    }

}
