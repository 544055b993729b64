/*
 * Runs an action once after a delay on the computation dispatcher, and the countdown can be
 * restarted. Each extend call cancels any pending countdown and launches a new one; interrupt
 * cancels it without relaunching. Exceptions from the action other than cancellation are logged,
 * not rethrown.
 */
package com.fenvevo.tapi.sdk.manager.terminaldiscovery

import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * An internal countdown job that runs [action] once the countdown has elapsed.
 */
internal class CountdownJob(
  dispatchers: Dispatchers,
  private val tapiSDKLogging: TapiSDKLogging,
  private val action: () -> Unit
) : CoroutineScope {

  private val job: CompletableJob = Job()
  override val coroutineContext: CoroutineContext = dispatchers.computation + job

  private var runningJob: Job? = null
  private var lastStart: Long = 0
  private var lastDuration: Long = 0

  /**
   * Interrupts the current job.
   */
  fun interrupt() {
    runningJob?.cancel()
  }

  /**
   * Extends the job to trigger after [duration] milliseconds.
   */
  fun extend(duration: Long) {
    interrupt()
    val newStart = System.currentTimeMillis()
    // With lastStart 1000, duration 500 and now 1200, the candidates are 300 and 500, so the new
    // countdown waits the full 500 ms from now.
    val newDuration = maxOf(lastStart + duration - newStart, duration)
    runningJob = launch {
      try {
        delay(newDuration)
        action.invoke()
      } catch (e: Exception) {
        // Cancellation caused by interrupt or extend is expected, so it is not logged.
        if (e !is CancellationException) {
          tapiSDKLogging.logError(e.message ?: "")
        }
      }
    }
    lastStart = newStart
    lastDuration = duration
  }
}
