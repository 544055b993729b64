/*
 * Holds a config store, two RequestSender instances, an ErrorMarker and a
 * ClearConfigurationAction, all handed to native code at construction, and exposes one suspending
 * entry point, a, whose work also runs natively.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.configuration.ClearConfigurationAction;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

public final class ConfigurationCleaner {
  public ApiConfig2 store;
  
  public RequestSender primaryCache;
  
  public RequestSender secondaryCache;
  
  public ErrorMarker scheduler;
  
  public ClearConfigurationAction action;
  
  public ConfigurationCleaner(ApiConfig2 store, RequestSender primaryCache, RequestSender secondaryCache, ErrorMarker scheduler, ClearConfigurationAction action) {
    super();
    Object[] state = ConfigurationCleaner.$ipp_n$Bae8961c7(store, primaryCache, secondaryCache, scheduler, action);
    ConfigurationCleaner.$ipp_n$Eae8961c7(this, state);
  }
  
  private static native Object[] $ipp_n$Bae8961c7(ApiConfig2 store, RequestSender primaryCache, RequestSender secondaryCache, ErrorMarker scheduler, ClearConfigurationAction action);
  
  private static native void $ipp_n$Eae8961c7(Object thiz, Object state);
  
  /**
   * Compiled form of a Kotlin suspend function: the Continuation resumes the caller, and the
   * returned Object is either the result or the coroutine-suspended marker.
   */
  public final native Object a(Continuation $completion);
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1253772200);
  }
}
