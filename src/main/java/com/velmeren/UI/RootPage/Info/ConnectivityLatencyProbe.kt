package com.velmeren.UI.RootPage.Info

// TCP connect timing to a well-known host; null when the connection fails.
internal suspend fun probeConnectivityLatency(): Int? = runCatching {
    // Elapsed time includes hostname resolution, which the 2000 ms timeout does not bound.
    val start = System.currentTimeMillis()
    java.net.Socket().use { socket ->
        socket.connect(java.net.InetSocketAddress("www.google.com", 80), 2000)
    }
    (System.currentTimeMillis() - start).toInt()
}.getOrNull()
