// Stand-in for the OmniDriver SDK's int out-argument (not in the tree, not served): an int that the service fills through the parcel.
package com.synetec.omnidriver.aidl.type;

import android.os.Parcel;

public class IntWrapper extends OmniParcelable {
    public static final Creator<IntWrapper> CREATOR = creator(source -> {
        IntWrapper wrapper = new IntWrapper();
        wrapper.readFromParcel(source);
        return wrapper;
    }, IntWrapper[]::new);

    private int value;

    public void readFromParcel(Parcel source) {
        value = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
}
