package com.velmeren.UI.Shared.Forms.Validation;

import java.util.regex.Pattern;

/**
 * Passes six two-digit hex groups separated by colons or dashes, such as 00:1A:2B:3C:4D:5E.
 */
public class MacAddressValidator implements Validator<String> {
    private static final Pattern PATTERN = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}$");

    @Override
    public boolean validate(String value) {
        return value != null && PATTERN.matcher(value.trim()).matches();
    }
}
