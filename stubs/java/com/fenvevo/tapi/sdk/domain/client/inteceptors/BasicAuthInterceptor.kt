// Stand-in for the terminal SDK's authorization header (not in the tree, not served): sends the token as basic authorization on every request.
package com.fenvevo.tapi.sdk.domain.client.inteceptors

import okhttp3.Interceptor
import okhttp3.Response

class BasicAuthInterceptor(private val token: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Authorization", "Basic $token").build())
}
