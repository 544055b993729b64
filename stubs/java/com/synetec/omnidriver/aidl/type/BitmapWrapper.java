// Stand-in for the OmniDriver SDK's bitmap out-argument (not in the tree, not served): a bitmap that the service fills through the parcel.
package com.synetec.omnidriver.aidl.type;

import android.graphics.Bitmap;
import android.os.Parcel;

public class BitmapWrapper extends OmniParcelable {
    public static final Creator<BitmapWrapper> CREATOR = creator(source -> {
        BitmapWrapper wrapper = new BitmapWrapper();
        wrapper.readFromParcel(source);
        return wrapper;
    }, BitmapWrapper[]::new);

    private Bitmap bitmap;

    public void readFromParcel(Parcel source) {
        bitmap = source.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bitmap, flags);
    }
}
