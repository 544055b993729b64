package com.velmeren.UI.Shared.Forms.Validation;

import java.util.List;

/**
 * Fails for non-list values, an empty list and a list whose only element is null.
 */
public class NonEmptyMultiSelectValidator implements Validator<Object> {
    public NonEmptyMultiSelectValidator() {
    }

    @Override
    public boolean validate(Object value) {
        // special case if selection contains only "None" item
        if (value instanceof List<?>) {
            List<?> list = (List<?>) value;
            // A single null element stands for the "None" choice and counts as no selection.
            return !list.isEmpty() && (list.size() != 1 || list.get(0) != null);
        }
        return false;
    }
}
