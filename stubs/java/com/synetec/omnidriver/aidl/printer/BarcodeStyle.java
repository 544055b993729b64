// Stand-in for the OmniDriver SDK's printer option parcel BarcodeStyle (not in the tree, not served): no caller sets a field of it.
package com.synetec.omnidriver.aidl.printer;

import com.synetec.omnidriver.aidl.type.OmniParcelable;

public class BarcodeStyle extends OmniParcelable {
    public static final Creator<BarcodeStyle> CREATOR = creator(source -> new BarcodeStyle(), BarcodeStyle[]::new);
}
