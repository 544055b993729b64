/*
 * Manages the InputFilter array of an EditText: it replaces a filter of a given class, toggles a
 * character-set restriction for message text, and strips text through whichever ValueInputFilter
 * is attached. applyFilter and updateInputFilter do nothing for a null EditText.
 */
package com.velmeren.Helpers.Input;

import android.text.InputFilter;
import android.widget.EditText;

import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InputFilterHelper {

    public static <T extends InputFilter> void applyFilter(EditText editText, T inputFilter) {
        if (editText == null) return;

        InputFilter[] filters = editText.getFilters();
        List<InputFilter> filterList = new ArrayList<>();

        // Drops every existing filter that is an instance of the new filter's class, subclasses
        // included, then appends the new one; applying a second LengthFilter, for example,
        // replaces the first instead of stacking.
        for (InputFilter filter : filters) {
            if (!inputFilter.getClass().isInstance(filter)) {
                filterList.add(filter);
            }
        }

        filterList.add(inputFilter);
        editText.setFilters(filterList.toArray(new InputFilter[0]));
    }

    public static void updateInputFilter(EditText editText, boolean withoutRestrictions) {
        if (editText == null) return;

        List<InputFilter> inputFilters = ListHelper.filter(Arrays.asList(editText.getFilters()), filter -> !(filter instanceof ValueInputFilter));
        // Any existing ValueInputFilter is removed first, so repeated calls never stack
        // restrictions.
        if (!withoutRestrictions) {
            inputFilters.add(new ValueInputFilter(MessageInputHelper.GSM_CHARACTERS_SET));
        }
        editText.setFilters(inputFilters.toArray(new InputFilter[0]));
        if (!withoutRestrictions) {
            // Filters only act on new edits, so text already in the field is cleaned separately
            // once the restriction is on.
            sanitizeText(editText);
        }
    }

    private static void sanitizeText(EditText editText) {
        String text = editText.getText().toString();
        String sanitizedText = MessageInputHelper.FORBIDDEN_CHARS_PATTERN.matcher(text).replaceAll("");

        if (!text.equals(sanitizedText)) {
            editText.setText(sanitizedText);
            // Moves the cursor to the end of the shortened text; an out-of-range index is logged
            // instead of thrown.
            try {
                editText.setSelection(sanitizedText.length());
            } catch (IndexOutOfBoundsException ex) {
                LogManager.log(ex);
            }
        }
    }

    /**
     * Uses the first ValueInputFilter on the field; with none attached, the text is returned
     * unchanged.
     */
    public static String validateValue(EditText editText, String text) {
        ValueInputFilter valueInputFilter = (ValueInputFilter) ListHelper.firstOrDefault(Arrays.asList(editText.getFilters()), new ListHelper.ItemDelegate<InputFilter, Boolean>() {
            @Override
            public Boolean getItem(InputFilter item) {
                return item instanceof ValueInputFilter;
            }
        });

        if (valueInputFilter != null) {
            return valueInputFilter.validateValue(text);
        }

        return text;
    }
}
