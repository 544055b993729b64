// Stand-in for the OmniDriver SDK's parcel types (not in the tree, not served): what they share; a type whose fields no caller reads writes none.
package com.synetec.omnidriver.aidl.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;
import java.util.function.IntFunction;

public abstract class OmniParcelable implements Parcelable {

    protected static <T> Creator<T> creator(Function<Parcel, T> create, IntFunction<T[]> array) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return create.apply(source);
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
