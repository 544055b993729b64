package com.velmeren.UI.RootPage.Info

import com.velmeren.isskit.Helpers.LogManager

// Measures the average TCP connect time to port 53 of each ping host.
// Failed hosts are logged and left out of the average; 0 when all fail.
internal suspend fun probeAveragePing(): Long {
    val pingTimes = mutableListOf<Long>()

    for (host in PING_HOSTS) {
        runCatching {
            val start = System.currentTimeMillis()
            java.net.Socket().use { socket ->
                socket.connect(java.net.InetSocketAddress(host, 53), 2000)
            }
            // Reached only when connect succeeds, so a failed host never adds a sample.
            pingTimes.add(System.currentTimeMillis() - start)
        }.onFailure {
            LogManager.log("Ping failed for %s: %s", host, it.message)
        }
    }

    // Integer division truncates the mean: samples of 20 and 25 ms give 22.
    return if (pingTimes.isNotEmpty()) pingTimes.sum() / pingTimes.size else 0L
}
