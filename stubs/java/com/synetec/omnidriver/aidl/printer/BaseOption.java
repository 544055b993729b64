// Stand-in for the OmniDriver SDK's printer option parcel BaseOption (not in the tree, not served): no caller sets a field of it.
package com.synetec.omnidriver.aidl.printer;

import com.synetec.omnidriver.aidl.type.OmniParcelable;

public class BaseOption extends OmniParcelable {
    public static final Creator<BaseOption> CREATOR = creator(source -> new BaseOption(), BaseOption[]::new);
}
