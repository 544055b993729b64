/*
 * Hosts the payment UI, with its lifecycle callbacks implemented natively. Loading the companion
 * loads the ipp_pm library and runs its native initializer. In init, each instance then gets its
 * Lazy fields from a native builder and attach pair. The screen provider, NFC handler and focus
 * handler are lateinit, and reading them before assignment throws.
 */
package com.adyen.ipp.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.ui.nfc.NFCDetectionHandler
import com.google.android.play.core.splitcompat.SplitCompat
import ipp_pm.Loader

class PaymentActivity : ComponentActivity() {
    lateinit var logger: Lazy<Logger>
    lateinit var injectedDependency: Lazy<*>
    lateinit var injectedService: Lazy<*>
    lateinit var injectedComponent: Lazy<*>

    lateinit var viewModel: ViewModelLazy<*>

    /**
     * Runs during construction, before attachBaseContext, which depends on logger being set here.
     */
    init {
        // The fields are populated natively.
        val state = `$ipp_pm$B41f0c8cc`()
        `$ipp_pm$E41f0c8cc`(this, state)
    }
    lateinit var screenProvider: ScreenProvider
    lateinit var nfcDetectionHandler: NFCDetectionHandler
    lateinit var focusHandler: ActivityFocusHandler

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // A SplitCompat failure is logged and not rethrown, so the activity still attaches.
        kotlin.runCatching {
            SplitCompat.installActivity(this)
        }.onFailure {
            // Calls logger.value, which creates the logger on first access if the Lazy has not
            // done so yet.
            logger.value.d(TAG, "Failed to call SplitCompat.installActivity", it)
        }
    }

    public override external fun onCreate(savedInstanceState: Bundle?)

    override external fun onConfigurationChanged(newConfig: Configuration)

    public override external fun onResume()

    public override external fun onPause()

    public override external fun onStop()

    override external fun onWindowFocusChanged(hasFocus: Boolean)

    companion object {
        private const val TAG = "PaymentActivity"

        init {
            System.loadLibrary("ipp_pm")
            Loader.l(-1376321055)
            `$ipp_pm$COI`()
        }

        @JvmStatic
        private external fun `$ipp_pm$B41f0c8cc`(): Array<Any?>

        @JvmStatic
        private fun factoryProducer(activity: PaymentActivity): () -> ViewModelProvider.Factory = { a(activity) }

        @JvmStatic
        private external fun `$ipp_pm$COI`()

        @JvmStatic
        private external fun `$ipp_pm$E41f0c8cc`(self: Any, state: Any)

        @JvmStatic
        external fun a(activity: PaymentActivity): ViewModelProvider.Factory
    }
}
