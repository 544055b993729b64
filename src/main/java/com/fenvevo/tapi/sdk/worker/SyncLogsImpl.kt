/*
 * Schedules a WorkManager periodic job that runs SyncLogsWorker every six hours while a network
 * connection is present, passes it the upload settings as input data, and logs each state change
 * of that job through TapiSDKLogging. setup builds the request, stores it in work, attaches a
 * status observer and then enqueues the request under a unique name. cancel uses the stored
 * request's id and the stored observer to undo both steps. LiveData observer calls are posted to a
 * coroutine scope on the main dispatcher, so attaching and detaching happen after the calling
 * method has returned.
 */
package com.fenvevo.tapi.sdk.worker

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Default [SyncLogs] implementation.
 *
 * @param context The [Context] to be passed down to [WorkManager]
 */
internal class SyncLogsImpl(private val context: Context,
                    private val tapiSDKLogging: TapiSDKLogging,
                    private val dispatchers: Dispatchers
) : SyncLogs {

    companion object {
        private const val TAG = "SyncLogsImpl"
        private const val LOG_WORK_INTERVAL_HOURS = 6L
    }

    /**
     * LiveData's observeForever and removeObserver must run on the main thread, so every observer
     * change goes through this scope.
     */
    private val mainScope = CoroutineScope(dispatchers.main)
    /**
     * This is only assigned once trackWorkStatus runs, so cancel reads it inside a try.
     */
    private lateinit var observerJob: Job

    private lateinit var workerInfo: LiveData<WorkInfo>
    private lateinit var workObserver: Observer<WorkInfo>
    /**
     * This stays null until setup builds a request, and cancel does nothing while it is null. It
     * is assigned before the WorkManager lookup, so it can be non-null even when nothing was
     * enqueued.
     */
    private var work: PeriodicWorkRequest? = null

    override fun setup(
        softwareId: String,
        terminalId: String,
        s3BucketName: String,
        apiBaseUrl: String,
        apiKey: String,
        apiSecret: String,
        posId: String
    ) {
        // Each value is stored under its own fixed string key rather than as one combined value.
        val data =
            Data.Builder().apply {
                // Pass each configuration as individual input, so that it can be easily consumed in a Task.
                mapOf(
                    "logs_bucket" to s3BucketName,
                    "logs_swid" to softwareId,
                    "logs_terminal_id" to terminalId,
                    "api_base_url" to apiBaseUrl,
                    "api_key" to apiKey,
                    "api_secret" to apiSecret,
                    "posId" to posId
                ).forEach {
                    put(it.key, it.value)
                }
            }.build()

        // The task only runs while a network connection is available.
        val constraints = Constraints
            .Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        work = PeriodicWorkRequest
            .Builder(SyncLogsWorker::class.java, LOG_WORK_INTERVAL_HOURS, TimeUnit.HOURS)
            .setConstraints(constraints)
            .setInputData(data)
            .addTag("logs_upload_work")
            .build()

        // WorkManager may be unavailable; log the failure and skip scheduling instead of crashing.
        val workManager = try {
            WorkManager.getInstance(context)
        } catch (e: IllegalStateException) {
            tapiSDKLogging.logError("SyncLogs Worker: WorkManager.getInstance(context) failed with exception: $e")
            return
        }
        trackWorkStatus(workManager, work!!)

        // Because the unique name is the constant TAG and the policy is REPLACE, calling setup
        // again replaces the job scheduled earlier. At most one periodic upload exists under this
        // name.
        workManager.enqueueUniquePeriodicWork(
            TAG,
            ExistingPeriodicWorkPolicy.REPLACE,
            work!!
        )
    }

    override fun cancel() {
        if (work != null) {
            val workManager = try {
                WorkManager.getInstance(context)
            } catch (e: IllegalStateException) {
                tapiSDKLogging.logError("SyncLogs Worker: WorkManager.getInstance(context) failed with exception: $e")
                null
            }
            // Both are lateinit, so they are checked before use in case setup never reached
            // trackWorkStatus.
            if (this::workerInfo.isInitialized && this::workObserver.isInitialized) {
                workerInfo.removeObserverOnMainThread(workObserver)
            }
            try {
                observerJob.cancel()
            } catch (e: Exception) {
            }
            // This cancels by the id of the most recently built request. If the WorkManager lookup
            // failed, only the observer cleanup happens.
            workManager?.cancelWorkById(work!!.id)
        }
    }

    /**
     * Detaches any observer from an earlier setup before watching the new request, so repeated
     * setup calls do not stack observers.
     */
    private fun trackWorkStatus(workManager: WorkManager, worker: PeriodicWorkRequest) {
        if (this::workerInfo.isInitialized && this::workObserver.isInitialized) {
            workerInfo.removeObserverOnMainThread(workObserver)
        }
        val info = workManager.getWorkInfoByIdLiveData(worker.id)
        workerInfo = info
        // The observer is declared before it is assigned so that the lambda can pass itself to
        // removeObserverOnMainThread.
        lateinit var observer: Observer<WorkInfo>
        observer = Observer { workInfo ->
            when (workInfo?.state) {
                WorkInfo.State.ENQUEUED -> tapiSDKLogging.logInfo("SyncLogs Worker: ENQUEUED")
                WorkInfo.State.RUNNING -> tapiSDKLogging.logInfo("SyncLogs Worker: RUNNING")
                // On SUCCEEDED, FAILED, BLOCKED or CANCELLED the observer detaches itself, so
                // later states go unlogged. ENQUEUED and RUNNING leave it attached.
                WorkInfo.State.SUCCEEDED -> {
                    tapiSDKLogging.logInfo("SyncLogs Worker: SUCCEEDED")
                    info.removeObserverOnMainThread(observer)
                }

                WorkInfo.State.FAILED -> {
                    tapiSDKLogging.logInfo("SyncLogs Worker: FAILED")
                    info.removeObserverOnMainThread(observer)
                }

                WorkInfo.State.BLOCKED -> {
                    tapiSDKLogging.logInfo("SyncLogs Worker: BLOCKED")
                    info.removeObserverOnMainThread(observer)
                }

                WorkInfo.State.CANCELLED -> {
                    tapiSDKLogging.logInfo("SyncLogs Worker: CANCELLED")
                    info.removeObserverOnMainThread(observer)
                }

                else -> {}
            }
        }

        workObserver = observer

        observerJob = mainScope.launch {
            workerInfo.observeForever(workObserver)
        }
    }

    /**
     * The removal is launched rather than run inline, so it takes effect only when the main
     * dispatcher runs the coroutine.
     */
    private fun LiveData<WorkInfo>.removeObserverOnMainThread(observer: Observer<WorkInfo>) {
        mainScope.launch {
            removeObserver(observer)
        }
    }

}
