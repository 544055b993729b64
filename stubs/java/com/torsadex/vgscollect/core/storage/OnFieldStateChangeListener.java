// Stand-in for the card-vault SDK's field state callback (not in the tree, not served).
package com.torsadex.vgscollect.core.storage;

import com.torsadex.vgscollect.core.model.state.FieldState;

public interface OnFieldStateChangeListener {
    void onStateChange(FieldState state);
}
