/*
 * Checks HTTP responses in a Ktor client pipeline after they arrive: interceptAfter gets the
 * pipeline context and the response container, and its body is native code in the ipp_n library.
 * The constructor passes the signature verification repository and logger to a static native step,
 * which returns a state array, and a second native step applies that array to the new instance.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.attestation.AttestationCheckInterceptor;
import com.adyen.ipp.networking.crypto.signature.verify.SignatureVerificationRepository;

import io.ktor.client.statement.HttpResponseContainer;
import io.ktor.util.pipeline.PipelineContext;

import ipp_n.Loader;

import kotlin.text.Regex;

public final class AttestationCheckInterceptorImpl implements AttestationCheckInterceptor {
  public SignatureVerificationRepository signatureVerificationRepository;
  public Logger logger;
  public Regex regex;

  static {
    // The library has to be loaded here, before the constructor calls the static native methods
    // below.
    System.loadLibrary("ipp_n");
    Loader.l(-1152549588);
  }

  private static native Object[] $ipp_n$B1887bf84(SignatureVerificationRepository signatureVerificationRepository, Logger logger);

  private static native void $ipp_n$E1887bf84(Object instance, Object state);

  public AttestationCheckInterceptorImpl(SignatureVerificationRepository signatureVerificationRepository, final Logger logger) {
    // Field values are computed and assigned by the native library
    Object[] state = $ipp_n$B1887bf84(signatureVerificationRepository, logger);
    $ipp_n$E1887bf84(this, state);
  }

  @Override
  public final native void interceptAfter(final PipelineContext pipelineContext, final HttpResponseContainer httpResponseContainer);
}
