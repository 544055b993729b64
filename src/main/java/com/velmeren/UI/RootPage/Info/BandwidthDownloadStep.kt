package com.velmeren.UI.RootPage.Info

internal suspend fun NetworkToolsDialog.runBandwidthDownload(
    urls: List<String>,
    i: Int,
    downloadResults: MutableList<Double>,
    getCurrent: () -> Int,
    setCurrent: (Int) -> Unit,
) {
    // Failures are ignored; only successful downloads contribute a result.
    runCatching {
        // The index wraps modulo the URL count; an empty list throws ArithmeticException, which
        // runCatching swallows.
        val speed = downloadWithProgress(urls[i % urls.size]) { progress ->
            // Blend the reported progress with the current value.
            setCurrent((getCurrent() + progress.toInt()) / 2)
        }
        if (speed > 0) downloadResults.add(speed)
    }
}
