/*
 * Implements the isDeviceConfigKeyLoaded and setDeviceConfigKeyLoaded operations of
 * ConfigurationKeyLoadedDevicesRepository for a device id string, using the LocalDataSourceHolder
 * passed to native code at construction.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.authentication.scrp.ConfigurationKeyLoadedDevicesRepository;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

public final class ConfigurationKeyRepository implements ConfigurationKeyLoadedDevicesRepository {
  public LocalDataSourceHolder dataSource;
  
  public ConfigurationKeyRepository(LocalDataSourceHolder dataSource) {
    super();
    Object[] state = ConfigurationKeyRepository.$ipp_n$Ba60039c7(dataSource);
    ConfigurationKeyRepository.$ipp_n$Ea60039c7(this, state);
  }
  
  private static native Object[] $ipp_n$Ba60039c7(LocalDataSourceHolder dataSource);
  
  private static native void $ipp_n$Ea60039c7(Object thiz, Object state);
  
  /**
   * Like the setter below, this takes the caller's Continuation and returns either the answer or
   * the suspension marker, so a Java caller has to handle both.
   */
  @Override
  public final native Object isDeviceConfigKeyLoaded(String deviceId, Continuation $completion);
  
  @Override
  public final native Object setDeviceConfigKeyLoaded(String deviceId, Continuation $completion);
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(1579727064);
  }
}
