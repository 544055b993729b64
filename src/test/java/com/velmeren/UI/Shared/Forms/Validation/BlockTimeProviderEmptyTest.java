package com.velmeren.UI.Shared.Forms.Validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/** Block time's provider picker closed with nobody checked gives an empty list: Save must be refused, not fail on it. */
public class BlockTimeProviderEmptyTest {
    @Test
    public void emptySelectionIsRefused() {
        NonEmptyMultiSelectValidator validator = new NonEmptyMultiSelectValidator();
        assertFalse(validator.validate(Collections.emptyList()));
        assertTrue(validator.validate(Collections.singletonList("Alex Morgan")));
    }
}
