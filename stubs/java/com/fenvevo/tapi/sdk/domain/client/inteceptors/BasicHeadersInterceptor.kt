// Stand-in for the terminal SDK's identity headers (not in the tree, not served): names the point of sale and its software on every request, the software id under the header the card form also sends.
package com.fenvevo.tapi.sdk.domain.client.inteceptors

import okhttp3.Interceptor
import okhttp3.Response

class BasicHeadersInterceptor(private val posId: String, private val softwareId: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("fivestars-pos-id", posId)
                .header("fivestars-software-id", softwareId)
                .build()
        )
}
