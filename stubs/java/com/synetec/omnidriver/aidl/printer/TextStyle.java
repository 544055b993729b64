// Stand-in for the OmniDriver SDK's printer option parcel TextStyle (not in the tree, not served): no caller sets a field of it.
package com.synetec.omnidriver.aidl.printer;

import com.synetec.omnidriver.aidl.type.OmniParcelable;

public class TextStyle extends OmniParcelable {
    public static final Creator<TextStyle> CREATOR = creator(source -> new TextStyle(), TextStyle[]::new);
}
