// Stand-in for the OmniDriver SDK's printer option parcel TextFormat (not in the tree, not served): no caller sets a field of it.
package com.synetec.omnidriver.aidl.printer;

import com.synetec.omnidriver.aidl.type.OmniParcelable;

public class TextFormat extends OmniParcelable {
    public static final Creator<TextFormat> CREATOR = creator(source -> new TextFormat(), TextFormat[]::new);
}
