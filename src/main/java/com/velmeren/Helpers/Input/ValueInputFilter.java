/*
 * Removes every character outside a given regex character-set body, both as an InputFilter while
 * typing and on demand through validateValue.
 */
package com.velmeren.Helpers.Input;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class ValueInputFilter implements InputFilter {
    private final Pattern forbiddenPattern;

    public ValueInputFilter(String chars) {
        // Matches any character outside the allowed set
        String pattern = chars != null && !chars.isEmpty() ? "[^" + chars + "]" : "";
        forbiddenPattern = Pattern.compile(pattern);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source == null) return null;

        String original = source.subSequence(start, end).toString();
        String updated = forbiddenPattern.matcher(original).replaceAll("");

        // Returning null keeps the typed text as is; otherwise the stripped copy replaces it, so
        // with the set a-z, typing ab1c inserts abc.
        if (original.equals(updated)) return null;

        return updated;
    }

    public String validateValue(String value) {
        if (value == null) return null;

        String updated = forbiddenPattern.matcher(value).replaceAll("");

        return updated;
    }
}
