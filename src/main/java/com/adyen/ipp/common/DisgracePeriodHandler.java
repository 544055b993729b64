/*
 * Implements DisgracePeriodUseCase over an authentication-data use case and a clear-authentication
 * use case, with construction and the suspend invoke both handled in native methods. The
 * constructor makes two native calls in a fixed order: the first builds an argument array from
 * both dependencies, and the second applies that array to the new instance.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.usecase.DisgracePeriodUseCase;
import com.adyen.ipp.networking.api.authentication.domain.usecase.AuthenticationDataUseCase;
import com.adyen.ipp.networking.api.authentication.domain.usecase.ClearAuthenticationUseCase;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

public final class DisgracePeriodHandler implements DisgracePeriodUseCase {
    public AuthenticationDataUseCase authenticationData;
    public ClearAuthenticationUseCase clearAuthentication;

    static {
        Loader.l(-1651708854);
    }

    private static native Object[] $ipp_pc$Bb46b47be(AuthenticationDataUseCase authenticationData, ClearAuthenticationUseCase clearAuthentication);

    private static native void $ipp_pc$Eb46b47be(Object instance, Object initArgs);

    public DisgracePeriodHandler(final AuthenticationDataUseCase authenticationData, final ClearAuthenticationUseCase clearAuthentication) {
        Object[] initArgs = $ipp_pc$Bb46b47be(authenticationData, clearAuthentication);
        $ipp_pc$Eb46b47be(this, initArgs);
    }
    @Override
    public final native Object invoke(Continuation completion);
}
