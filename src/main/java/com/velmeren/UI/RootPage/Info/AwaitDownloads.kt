/*
 * Suspends until every job in the list completes, joining them in order.
 */
package com.velmeren.UI.RootPage.Info

import kotlinx.coroutines.Job

internal suspend fun awaitDownloads(downloadJobs: List<Job>) {
    for (job in downloadJobs) {
        job.join()
    }
}
