// Stand-in for the OmniDriver SDK's printer option parcel InitOption (not in the tree, not served): no caller sets a field of it.
package com.synetec.omnidriver.aidl.printer;

import com.synetec.omnidriver.aidl.type.OmniParcelable;

public class InitOption extends OmniParcelable {
    public static final Creator<InitOption> CREATOR = creator(source -> new InitOption(), InitOption[]::new);
}
