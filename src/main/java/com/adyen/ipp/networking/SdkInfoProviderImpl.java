/*
 * Reports the SDK version, package name and build type as strings from native code; the class
 * stores nothing, and its constructor only calls Object's.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.authentication.local.SdkInfoProvider;

import ipp_n.Loader;

public final class SdkInfoProviderImpl implements SdkInfoProvider {

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-2450685);
  }

  public SdkInfoProviderImpl() {
    super();
  }

  @Override
  public final native String getSdkVersion();

  @Override
  public final native String getSdkPackageName();

  @Override
  public final native String getSdkBuildType();
}
