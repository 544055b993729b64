/*
 * Supplies the bundle id, device name, model information and system version strings of
 * SystemInfoProvider, all computed in native code from the Android Context passed to the
 * constructor.
 */
package com.adyen.ipp.networking;

import android.content.Context;

import com.adyen.ipp.networking.api.authentication.local.SystemInfoProvider;

import ipp_n.Loader;

public final class AndroidSystemInfoProvider implements SystemInfoProvider {
  public Context context;
  
  public AndroidSystemInfoProvider(Context context) {
    super();
    Object[] state = AndroidSystemInfoProvider.$ipp_n$Ba5340231(context);
    AndroidSystemInfoProvider.$ipp_n$Ea5340231(this, state);
  }
  
  private static native Object[] $ipp_n$Ba5340231(Context context);
  
  private static native void $ipp_n$Ea5340231(Object thiz, Object state);
  
  @Override
  public final native String getBundleId();
  
  @Override
  public final native String getDeviceName();
  
  @Override
  public final native String getModelInfo();
  
  @Override
  public final native String getSystemVersion();
  
  static {
    // Runs during class initialization, before any constructor or native call, because an unbound
    // native method throws UnsatisfiedLinkError.
    System.loadLibrary("ipp_n");
    Loader.l(-1833368610);
  }
}
