/*
 * Exception whose message comes from a string resource id or from plain text. Its message getter
 * appends the cause's text, so the timeout and connection checks also match words found only in
 * the cause.
 */
package com.velmeren.isskit.Helpers

import android.text.TextUtils
import java.util.Locale

class ICException : Exception {
    constructor(messageId: Int) : super(LocalizationManager.getString(messageId))
    constructor(message: String?) : super(message)
    constructor(message: String?, throwable: Throwable?) : super(message, throwable)
    constructor(throwable: Throwable?) : super(throwable)

    fun isTimeoutError(): Boolean {
        val text = message
        if (TextUtils.isEmpty(text)) {
            return false
        }

        return text.lowercase(Locale.US).contains("timeout")
    }

    fun isConnectionError(): Boolean {
        val text = message
        if (TextUtils.isEmpty(text)) {
            return false
        }

        return text.lowercase(Locale.US).contains("connection to the server failed")
    }

    override val message: String
        get() {
            // Example: the message "Upload failed" with cause IOException("timeout") gives "Upload
            // failed: timeout". A cause with no message contributes its class simple name, and
            // cause text equal to the message is not appended a second time. With no own message,
            // the exception's class simple name is returned and the cause is ignored.
            var text = super.message
            if (!TextUtils.isEmpty(text)) {
                val cause: Throwable? = super.cause
                if (cause != null) {
                    var causeText = cause.message
                    if (TextUtils.isEmpty(causeText)) {
                        causeText = cause.javaClass.simpleName
                    }
                    if (text != causeText) {
                        text = "$text: $causeText"
                    }
                }
                return text!!
            } else {
                return javaClass.simpleName
            }
        }
}
