/*
 * Checks the text form of an IPv4 address. A null string fails.
 */
package com.velmeren.UI.Shared.Forms.Validation;

/**
 * Passes four dot-separated decimal numbers from 0 to 255, such as 192.168.1.20.
 */
public class IPv4AddressValidator implements Validator<String> {
    @Override
    public boolean validate(String value) {
        if (value == null) {
            return false;
        }
        // Keeping trailing empty parts makes "1.2.3.4." split into 5 parts and fail; without -1 it
        // would split into 4 and pass.
        String[] parts = value.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // At most three digits keeps parseInt in range. Leading zeros such as "010" pass.
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
