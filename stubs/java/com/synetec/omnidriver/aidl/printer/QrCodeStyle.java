// Stand-in for the OmniDriver SDK's printer option parcel QrCodeStyle (not in the tree, not served): no caller sets a field of it.
package com.synetec.omnidriver.aidl.printer;

import com.synetec.omnidriver.aidl.type.OmniParcelable;

public class QrCodeStyle extends OmniParcelable {
    public static final Creator<QrCodeStyle> CREATOR = creator(source -> new QrCodeStyle(), QrCodeStyle[]::new);
}
