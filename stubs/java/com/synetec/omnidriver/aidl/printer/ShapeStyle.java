// Stand-in for the OmniDriver SDK's printer option parcel ShapeStyle (not in the tree, not served): no caller sets a field of it.
package com.synetec.omnidriver.aidl.printer;

import com.synetec.omnidriver.aidl.type.OmniParcelable;

public class ShapeStyle extends OmniParcelable {
    public static final Creator<ShapeStyle> CREATOR = creator(source -> new ShapeStyle(), ShapeStyle[]::new);
}
