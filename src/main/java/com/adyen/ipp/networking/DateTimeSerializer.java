/*
 * A kotlinx.serialization KSerializer that holds a java.time DateTimeFormatter and a descriptor;
 * the constructor hands construction to native code, and getDescriptor, serialize and deserialize
 * are native.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.time.format.DateTimeFormatter;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class DateTimeSerializer implements KSerializer {
  public DateTimeFormatter formatter;
  
  public SerialDescriptor descriptor;
  
  public DateTimeSerializer() {
    super();
    // The B method gets no arguments here, so the formatter and descriptor values are decided
    // entirely in native code.
    Object[] state = DateTimeSerializer.$ipp_n$B6e1a69fd();
    DateTimeSerializer.$ipp_n$E6e1a69fd(this, state);
  }
  
  private static native Object[] $ipp_n$B6e1a69fd();
  
  private static native void $ipp_n$E6e1a69fd(Object thiz, Object state);
  
  @Override
  public final native SerialDescriptor getDescriptor();
  
  @Override
  public final native void serialize(Encoder encoder, Object value);
  
  @Override
  public final native Object deserialize(Decoder decoder);
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-199281764);
  }
}
