package com.velmeren.UI.RootPage.Info

import com.velmeren.Webservice.Webservice

// TCP connect timing to the back-office end point (the end point setting); null when the connection fails.
internal suspend fun probeConnectivityLatency(): Int? = runCatching {
    val endPoint = java.net.URL(Webservice.getInstance().endPointUrl)
    // Elapsed time includes hostname resolution, which the 2000 ms timeout does not bound.
    val start = System.currentTimeMillis()
    java.net.Socket().use { socket ->
        socket.connect(java.net.InetSocketAddress(endPoint.host, if (endPoint.port > 0) endPoint.port else endPoint.defaultPort), 2000)
    }
    (System.currentTimeMillis() - start).toInt()
}.getOrNull()
