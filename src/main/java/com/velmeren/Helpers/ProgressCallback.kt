/*
 * Wraps a Callback so that a progress view or dialog is shown when the wrapper is built and hidden
 * on the first result, before that result is forwarded. All view changes are posted to the main
 * looper, so the callbacks may arrive on any thread.
 */
package com.velmeren.Helpers

import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper
import android.view.View
import com.velmeren.isskit.Helpers.Callback

@Suppress("NOTHING_TO_INLINE")
open class ProgressCallback<T> private constructor(
        private val nextCallback: Callback<T>? = null) : Callback<T>() {
    /**
     * Each public constructor takes exactly one indicator. The fields are assigned here because
     * the null initializers further down run after init.
     */
    constructor(nextCallback: Callback<T>?, progressView: View): this(nextCallback) {
        this.progressView = progressView
    }
    constructor(nextCallback: Callback<T>?, progressDialog: ProgressDialog?): this(nextCallback) {
        this.progressDialog = progressDialog
    }

    /**
     * This must be declared before init, since properties and init blocks initialize in source
     * order.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // The post runs after the constructor returns, by which time the secondary constructor has
        // assigned the view or dialog.
        mainHandler.post {
            progressView?.visibility = View.VISIBLE

            progressDialog?.apply {
                // This check avoids calling show on a dialog that is already visible.
                if (!isShowing) show()
            } ?: {
                progressDialog = null
            }.invoke()
        }
    }

    private var progressDialog: ProgressDialog? = null
    private var progressView: View? = null

    private inline fun hideProgress() {
        // Hiding is queued asynchronously, so the next callback runs before the indicator actually
        // disappears.
        mainHandler.post {
            progressDialog?.dismiss()
            progressView?.visibility = View.GONE
        }
    }

    override fun onSuccess(data: T) {
        hideProgress()
        nextCallback?.onSuccess(data)
    }

    override fun onError(e: Exception) {
        hideProgress()
        nextCallback?.onError(e)
    }
}
