/*
 * SecureChannelRepository backed by a ConfigurationCleaner store, which is set at construction
 * through native calls.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.channel.SecureChannelRepository;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

public final class SecureChannelRepositoryImpl implements SecureChannelRepository {
  public ConfigurationCleaner secureChannelStore;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1120494090);
  }

  private static native Object[] $ipp_n$Bd5cf1e19(ConfigurationCleaner secureChannelStore);

  private static native void $ipp_n$Ed5cf1e19(Object instance, Object state);

  public SecureChannelRepositoryImpl(ConfigurationCleaner secureChannelStore) {
    Object[] state = $ipp_n$Bd5cf1e19(secureChannelStore);
    $ipp_n$Ed5cf1e19(this, state);
  }

  /**
   * As seen from Java this is a suspend function. It takes the caller's Continuation and may
   * return the suspension marker instead of a result.
   */
  @Override
  public final native Object clearData(final Continuation continuation);
}
