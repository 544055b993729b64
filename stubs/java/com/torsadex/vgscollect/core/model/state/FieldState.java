// Stand-in for the card-vault SDK's field state (not in the tree, not served): whether a field holds a value.
package com.torsadex.vgscollect.core.model.state;

public class FieldState {
    private final boolean valid;

    public FieldState(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }
}
