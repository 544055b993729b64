/*
 * Holds a dispatcher provider, an IV factory, a logger, a lazy random source and a Cipher, and
 * exposes native helpers that turn bytes into an IvParameterSpec and draw random bytes. The
 * two-argument constructor lets native code supply the IV factory and then chains into the
 * three-argument one.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_n.Loader;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class CipherKeyManager implements AuthenticationDispatcher {

  public CoroutineDispatcherProvider dispatcherProvider;

  public IvFactory keyStore;

  public Logger logger;

  public Lazy lazyRandom;

  public Cipher cipher;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(115941879);
  }

  private static native Object[] $ipp_n$B01210ab0(CoroutineDispatcherProvider p0, Logger p1);

  private static native Object[] $ipp_n$B4bbce4fa(CoroutineDispatcherProvider p0, IvFactory p1, Logger p2);

  // Called from the native library.
  private static IvFactory $ipp_n$C83df078a() {
    // Compiles only because IvFactory is a functional interface whose single method takes a byte
    // array and can return an IvParameterSpec.
    return CipherKeyManager::createIvSpec;
  }

  // Called from the native library.
  private static Function0 $ipp_n$C93a5ebbf() {
    // Wraps secureRandom as a zero-argument Function0, the same type randomBytesFrom accepts as
    // its random source.
    return CipherKeyManager::secureRandom;
  }

  private static native void $ipp_n$E01210ab0(Object p0, Object p1);

  private static native void $ipp_n$E4bbce4fa(Object p0, Object p1);

  public CipherKeyManager(CoroutineDispatcherProvider dispatcherProvider, IvFactory keyStore, Logger logger) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B4bbce4fa(dispatcherProvider, keyStore, logger);
    $ipp_n$E4bbce4fa(this, os);
  }

  public CipherKeyManager(CoroutineDispatcherProvider dispatcherProvider, Logger logger) {
    // The native library supplies the arguments for the full constructor.
    this($ipp_n$B01210ab0(dispatcherProvider, logger));
  }

  /**
   * Native code sets the array layout: index 0 is the IvFactory, 2 the dispatcher provider, 3 the
   * logger; fewer than four slots throws ArrayIndexOutOfBoundsException. The chained constructor
   * finishes before the native assigner runs.
   */
  private CipherKeyManager(Object[] os) {
    this((CoroutineDispatcherProvider) os[2], (IvFactory) os[0], (Logger) os[3]);
    $ipp_n$E01210ab0(this, os);
  }

  public static final native IvParameterSpec createIvSpec(byte[] $this$toIvSpec);

  public static final native SecureRandom secureRandom();

  /**
   * Static with the instance as first argument, so it is called as randomBytes(manager) rather
   * than on the object.
   */
  public static final native byte[] randomBytes(CipherKeyManager $this$randomBytes);

  /**
   * Takes the random source as a Function0, so any zero-argument supplier, such as the one built
   * above, can be passed in.
   */
  public static final native byte[] randomBytesFrom(CipherKeyManager $this$randomBytesFrom, Function0 random);
}
