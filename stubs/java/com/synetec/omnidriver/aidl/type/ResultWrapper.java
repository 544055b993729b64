// Stand-in for the OmniDriver SDK's call result parcel (not in the tree, not served): no caller reads a field of it.
package com.synetec.omnidriver.aidl.type;

public class ResultWrapper extends OmniParcelable {
    public static final Creator<ResultWrapper> CREATOR = creator(source -> new ResultWrapper(), ResultWrapper[]::new);
}
