/*
 * Abstract holder for one static native member. Because it is abstract, the class itself cannot be
 * instantiated.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.model.ErrorResponseBody;

import ipp_n.Loader;

public abstract class ErrorMessages {
    static { System.loadLibrary("ipp_n"); Loader.l(-1100839173); }
    
    public static final native String a(ErrorResponseBody body);
}
