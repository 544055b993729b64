/*
 * Uploads the stored analytics events to an S3 bucket as a single JSON text object, from a
 * WorkManager background job. doWork reads its settings from the worker input data and serializes
 * the events held by the analytics manager with Gson. It then fetches temporary session
 * credentials from the credentials API, builds the S3 client from them and uploads. The S3 client
 * is assigned only inside doWork, so uploadLogs depends on that step having run first. Events are
 * deleted only after the upload reports completion, and every earlier failure leaves them stored.
 */
package com.fenvevo.tapi.sdk.worker

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.event.ProgressEvent
import com.amazonaws.internal.StaticCredentialsProvider
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.util.StringUtils
import com.google.gson.Gson
import com.fenvevo.tapi.sdk.AnalyticsManager
import com.fenvevo.tapi.sdk.di.SdkContext
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.aws.TapiAWSCredentialsAPIClient
import com.fenvevo.tapi.sdk.domain.model.AWSCredentialsRequest
import com.fenvevo.tapi.sdk.domain.model.AWSCredentialsResponse
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging
import com.fenvevo.tapi.sdk.util.extension.deviceId
import com.fenvevo.tapi.sdk.util.getDeviceName
import com.fenvevo.tapi.sdk.utils.constructAuthToken
import java.io.ByteArrayInputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SyncLogsWorker(
    private val appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    companion object {
        const val TAG = "logs_upload_work"

        /**
         * Keys of the worker's input Data; doWork turns any missing value into an empty string
         * instead of failing early.
         */
        const val S3_BUCKET_NAME = "logs_bucket"
        const val SWID = "logs_swid"
        const val TERMINAL_ID = "logs_terminal_id"
        const val LOG_EXTENSION = "txt"
        const val API_BASE_URL = "api_base_url"
        const val API_KEY = "api_key"
        const val API_SECRET = "api_secret"
        const val POS_ID = "posId"
    }

    /**
     * Created anew on each run from the session credentials fetched in doWork, so it cannot be
     * used before that assignment.
     */
    private lateinit var amazonS3Client: AmazonS3Client
    private val sdkContext = SdkContext.getInstance(appContext)
    private val tapiSDKLogging: TapiSDKLogging = sdkContext.logger
    private val analyticsManager: AnalyticsManager = sdkContext.analyticsManages

    init {
        tapiSDKLogging.logInfo("Tapi SyncLogsWorker created")
    }

    override suspend fun doWork(): Result {
        // read worker input
        val bucketName = inputData.getString(S3_BUCKET_NAME) ?: ""
        val swid = inputData.getString(SWID) ?: ""
        val terminalId = inputData.getString(TERMINAL_ID) ?: ""
        val baseUrl = inputData.getString(API_BASE_URL) ?: ""
        val apiKey = inputData.getString(API_KEY) ?: ""
        val apiSecret = inputData.getString(API_SECRET) ?: ""
        val posId = inputData.getString(POS_ID) ?: ""

        // convert messages to string
        val messages = analyticsManager.getEvents()
        // Having no events ends the work as a failure rather than a success, with empty output
        // data.
        if (messages.isEmpty()) {
            tapiSDKLogging.logInfo("No logs to upload")
            return Result.failure(Data.EMPTY)
        }

        val strMessages = try {
            Gson().toJson(messages)
        } catch (e: Exception) {
            Log.e("MessageParser", "Error parsing message object", e)
            null
        }

        // Gson exceptions are caught above and turned into null, so a serialization problem ends
        // the run quietly instead of crashing the worker.
        if (strMessages == null) {
            return Result.failure(Data.EMPTY)
        }

        // fetch s3 credentials
        val credentials = getS3Credentials(baseUrl, apiKey, apiSecret, swid, posId)

        // Without credentials no S3 client is built, and the events stay stored for a later run.
        if (credentials == null) {
            tapiSDKLogging.logMessage(
                "SyncLogsWorker",
                "Failed to retrieve AWS credentials"
            )
            return Result.failure(Data.EMPTY)
        }

        // setup aws credentials provider
        val credentialsProvider = StaticCredentialsProvider(credentials)
        amazonS3Client = AmazonS3Client(credentialsProvider)

        // upload logs
        val uploadLogsSuccess = uploadLogs(strMessages, swid, terminalId, bucketName)

        // Only the exact list that was serialized is deleted, so events recorded while the upload
        // ran are kept for the next run.
        if (uploadLogsSuccess) {
            analyticsManager.deleteEvents(messages)
            return Result.success()
        }

        return Result.failure(Data.EMPTY)
    }

    private suspend fun getS3Credentials(
        baseUrl: String,
        apiKey: String,
        apiSecret: String,
        swid: String,
        posId: String
    ): BasicSessionCredentials? {

        // The key and secret are combined into the token used by the credentials client, which is
        // also given the base URL, posId and swid.
        val authToken = constructAuthToken(apiKey, apiSecret)
        val awsCredentialsApiClient = TapiAWSCredentialsAPIClient(baseUrl, authToken, posId, swid)

        val awsCredentialsRequest = AWSCredentialsRequest(
            swid,
            appContext.deviceId(),
            getDeviceName(),
            "v0.9.59"
        )

        // Only a Data state yields credentials; an Error is logged and any other State gives null
        // without logging.
        return when (val response = awsCredentialsApiClient.retrieveCredentials(awsCredentialsRequest)) {
            is State.Data -> {
                // The payload is cast unchecked to AWSCredentialsResponse, and its three fields
                // become session credentials for the S3 client.
                val credentials = response.data as AWSCredentialsResponse
                tapiSDKLogging.logInfo("AWS Credentials retrieved")
                BasicSessionCredentials(
                    credentials.accessKeyId,
                    credentials.secretAccessKey,
                    credentials.sessionToken
                )
            }
            is State.Error -> {
                tapiSDKLogging.logError("Failed to retrieve AWS credentials")
                null
            }
            else -> {
                null
            }
        }
    }

    private suspend fun uploadLogs(
        logsToSync: String,
        swid: String,
        terminalId: String,
        s3BucketName: String,
    ): Boolean {
        // An empty payload counts as success, so the caller would delete events even though
        // nothing was sent.
        if (logsToSync.isEmpty()) {
            tapiSDKLogging.logInfo("No logs to upload")
            return true
        }

        // suspendCoroutine turns the S3 progress callback into a Boolean result: COMPLETED resumes
        // with true, FAILED resumes with false, and every other event code is only logged.
        return suspendCoroutine { continuation ->
            val keyName = generateKeyName(swid, terminalId)
            val bytes = logsToSync.toByteArray(StringUtils.UTF8)
            val inputStream = ByteArrayInputStream(bytes)

            val metadata = ObjectMetadata()
            metadata.contentType = "text/json"
            // The length is the UTF-8 byte count, not the character count, since multi-byte
            // characters make the two differ.
            metadata.contentLength = bytes.size.toLong()

            val request = PutObjectRequest(s3BucketName, keyName, inputStream, metadata)

            request.withGeneralProgressListener { event ->
                tapiSDKLogging.logInfo("S3 Upload Progress | Status Code: ${event.eventCode} | Bytes Transferred : ${event.bytesTransferred}")
                when (event.eventCode) {
                    ProgressEvent.COMPLETED_EVENT_CODE -> {
                        tapiSDKLogging.logInfo("All logs uploaded")
                        continuation.resume(true)
                    }
                    ProgressEvent.FAILED_EVENT_CODE -> {
                        tapiSDKLogging.logError("Failed to upload logs")
                        continuation.resume(false)
                    }
                }
            }

            // The coroutine stays suspended until the progress listener above resumes it.
            amazonS3Client.putObject(request)
        }
    }

    private fun generateKeyName(swid: String, terminalId: String,): String {
        val sdf = SimpleDateFormat("dd-MM-yyyy-HHmm", Locale.US)
        val cal = Calendar.getInstance()
        // For swid "abc" and terminalId "t1" the key is "abc/abc-t1-" plus the local day, month,
        // year and hour-minute, plus ".txt". Each swid therefore gets its own folder, and two
        // uploads within the same minute produce the same key.
        return "$swid${File.separator}$swid-$terminalId-${sdf.format(cal.time)}.$LOG_EXTENSION"
    }
}
