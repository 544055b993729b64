/*
 * Implements TraceParentPspReferenceRepositoryHelper over a PspReferenceGenerator and a
 * ConfigHolder store, both passed to the native constructor steps. It offers native getters and
 * setters for the trace parent and the PSP reference, plus reset(). Each getter returns a String
 * and each setter takes one String.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper;

import ipp_n.Loader;

public final class TraceParentPspReferenceHelperImpl implements TraceParentPspReferenceRepositoryHelper {
  public PspReferenceGenerator pspReferenceGenerator;
  public ConfigHolder pspReferenceStore;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1624051177);
  }

  private static native Object[] $ipp_n$B94a0c05e(PspReferenceGenerator pspReferenceGenerator, ConfigHolder pspReferenceStore);

  private static native void $ipp_n$E94a0c05e(Object instance, Object state);

  public TraceParentPspReferenceHelperImpl(PspReferenceGenerator pspReferenceGenerator, ConfigHolder pspReferenceStore) {
    Object[] state = $ipp_n$B94a0c05e(pspReferenceGenerator, pspReferenceStore);
    $ipp_n$E94a0c05e(this, state);
  }

  @Override
  public final native String getTraceParent();

  @Override
  public final native String getPspReference();

  @Override
  public final native void setTraceParent(final String traceParent);

  @Override
  public final native void setPspReference(final String pspReference);

  /**
   * reset takes no argument and returns nothing, so its effect can only be seen afterwards,
   * through the getters or the two held objects.
   */
  @Override
  public final native void reset();
}
