// Stand-in for the OmniDriver SDK's printer option parcel ImageStyle (not in the tree, not served): no caller sets a field of it.
package com.synetec.omnidriver.aidl.printer;

import com.synetec.omnidriver.aidl.type.OmniParcelable;

public class ImageStyle extends OmniParcelable {
    public static final Creator<ImageStyle> CREATOR = creator(source -> new ImageStyle(), ImageStyle[]::new);
}
