/*
 * Gives an app one process-wide entry point to a device-driver service that runs as a bound
 * Android service. `init` binds the service by action and package. The `ServiceConnection`
 * callbacks then fill in the AIDL interface, do an `init` handshake, read the service's API level
 * and report the result to the caller's `OmniConnection`. Each device getter goes through
 * `invokeService`, which requires a live binder and turns any failure into `OmniDriverException`,
 * then wraps the returned remote object in a dynamic proxy. Callers must call `init` and wait for
 * `onConnected` before using any getter, and should call `destroy` to unbind.
 */
package com.synetec.omnidriver

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.synetec.omnidriver.aidl.IOmniDriver
import com.synetec.omnidriver.api.AT1604CardReader
import com.synetec.omnidriver.api.AT1608CardReader
import com.synetec.omnidriver.api.AT24CxxCardReader
import com.synetec.omnidriver.api.Base
import com.synetec.omnidriver.api.Beeper
import com.synetec.omnidriver.api.CanvasPrinter
import com.synetec.omnidriver.api.CashBox
import com.synetec.omnidriver.api.ICCardReader
import com.synetec.omnidriver.api.Lamp
import com.synetec.omnidriver.api.Led
import com.synetec.omnidriver.api.MagCardReader
import com.synetec.omnidriver.api.Modem
import com.synetec.omnidriver.api.OmniDriverException
import com.synetec.omnidriver.api.Printer
import com.synetec.omnidriver.api.RFCardReader
import com.synetec.omnidriver.api.SIM4428CardReader
import com.synetec.omnidriver.api.SIM4442CardReader
import com.synetec.omnidriver.api.Scanner
import com.synetec.omnidriver.api.SerialPort
import com.synetec.omnidriver.api.VectorPrinter
import com.synetec.omnidriver.log.Logger
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * The constructor is private, so the only way to get an instance is `me`, which keeps a single
 * shared one.
 */
class OmniDriver private constructor(private val context: Context) {

    companion object {
        // error code
        const val ERROR_BIND_FAIL = 1                        // bind omnidriver service failed
        const val ERROR_SERVICE_DIED = 2                     // omnidriver service exception
        const val ERROR_REMOTE_EXCEPTION = 3                 // other remote exception

        private const val OMNIDRIVER_SERVICE_PACKAGE_NAME = "com.synetec.omnidriver"
        private const val OMNIDRIVER_SERVICE_NAME = "synetec-omnidriver"

        /**
         * The API level this client is built against; `createProxy` compares it with
         * `omniApiLevel` on every proxied call, e.g. a service reporting 5 triggers the warning
         * because 7 > 5.
         */
        private const val API_LEVEL = 7

        private val logger: Logger by lazy { Logger.getLogger(OmniDriver::class.java.simpleName) }

        @Volatile
        private var omniDriver: OmniDriver? = null
        /**
         * Double-checked locking on the volatile field; the `Context` from the first call is kept
         * for the life of the process and contexts passed later are ignored.
         */
        @JvmStatic
        fun me(context: Context) = omniDriver ?: synchronized(this) {
            omniDriver ?: OmniDriver(context).also { omniDriver = it }
        }

        internal val UNSUPPORTED_EXCEPTION = OmniDriverException("This feature is not supported by the service or device!")
    }

    /**
     * Only the most recently registered connection gets callbacks; `init` replaces it and
     * `destroy` clears it.
     */
    private var omniConnection: OmniConnection? = null
    private var omniService: IOmniDriver? = null
    private var clientBinder: Binder? = null
    /**
     * Stays 0 until a connection succeeds, so the proxy warning also fires if the service never
     * reports a level.
     */
    private var omniApiLevel = 0

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logger.debug("[onServiceConnected] name: $name, service: $service")
            try {
                omniService = IOmniDriver.Stub.asInterface(service)
                // The handshake hands the service a new `Binder` that this object keeps in
                // `clientBinder` for as long as the connection lasts.
                omniService?.init(Bundle(), Binder().also { clientBinder = it })
                omniApiLevel = omniService?.apiLevel ?: 0
                omniConnection?.onConnected()
            } catch (e: RemoteException) {
                e.printStackTrace()
                omniService = null
                context.unbindService(this)
                omniConnection?.onDisconnected(ERROR_REMOTE_EXCEPTION)
            }
        }

        // Android calls this when the service process dies but keeps the binding, so if the
        // service restarts `onServiceConnected` runs again and `onConnected` fires a second time.
        override fun onServiceDisconnected(name: ComponentName?) {
            logger.error("[onServiceDisconnected] name: $name")
            omniService = null
            omniConnection?.onDisconnected(ERROR_SERVICE_DIED)
        }
    }

    /**
     * When a service is already held, `onConnected` is called at once on the caller's thread;
     * otherwise it arrives later through `serviceConnection`.
     */
    fun init(connection: OmniConnection) {
        synchronized(this) {
            logger.debug("init context: $context")
            omniConnection = connection
            if (null == omniService) {
                bindRemoteService()
            } else {
                omniConnection?.onConnected()
            }
        }
    }

    /**
     * If the remote `destroy` throws, the exception propagates after the local unbind, and
     * `omniConnection` is left set; `onDisconnected` is not called for an explicit unbind.
     */
    @Throws(RemoteException::class)
    fun destroy() {
        synchronized(this) {
            logger.debug("destroy ...")
            unbindRemoteService()
            omniConnection = null
        }
    }

    /**
     * The string doubles as the log message, and the `return` inside `let` returns from
     * `getVersion` itself.
     */
    fun getVersion(): String = "getVersion".let {
        logger.debug(it)
        return invokeService { it.version }
    }

    fun setLogLevel(level: Int) = "setLogLevel level: $level".let {
        logger.debug(it)
        invokeService { it.setLogLevel(level) }
    }

    /**
     * `JvmOverloads` gives Java callers a no-argument overload that passes an empty `Bundle`;
     * every getter below follows this same pattern.
     */
    @JvmOverloads
    fun getPrinter(param: Bundle = Bundle()): Printer = "getPrinter".let {
        logger.debug(it)
        // Each call asks the service again and builds a new proxy, so repeated calls return
        // separate objects.
        return invokeService { it.getPrinter(param).createProxy(Printer::class.java) }
    }

    @JvmOverloads
    fun getVectorPrinter(param: Bundle = Bundle()): VectorPrinter = "getVectorPrinter".let {
        logger.debug(it)
        return invokeService { it.getVectorPrinter(param).createProxy(VectorPrinter::class.java) }
    }

    @JvmOverloads
    fun getCanvasPrinter(param: Bundle = Bundle()): CanvasPrinter = "getCanvasPrinter".let {
        logger.debug(it)
        return invokeService { it.getCanvasPrinter(param).createProxy(CanvasPrinter::class.java) }
    }

    @JvmOverloads
    fun getICCardReader(param: Bundle = Bundle()): ICCardReader = "getICCardReader".let {
        logger.debug(it)
        return invokeService { it.getICCardReader(param).createProxy(ICCardReader::class.java) }
    }

    @JvmOverloads
    fun getAT24CxxCardReader(param: Bundle = Bundle()): AT24CxxCardReader = "getAT24CxxCardReader".let {
        logger.debug(it)
        return invokeService { it.getAT24CxxCardReader(param).createProxy(AT24CxxCardReader::class.java) }
    }

    @JvmOverloads
    fun getAT1604CardReader(param: Bundle = Bundle()): AT1604CardReader = "getAT1604CardReader".let {
        logger.debug(it)
        return invokeService { it.getAT1604CardReader(param).createProxy(AT1604CardReader::class.java) }
    }

    @JvmOverloads
    fun getAT1608CardReader(param: Bundle = Bundle()): AT1608CardReader = "getAT1608CardReader".let {
        logger.debug(it)
        return invokeService { it.getAT1608CardReader(param).createProxy(AT1608CardReader::class.java) }
    }

    @JvmOverloads
    fun getSIM4428CardReader(param: Bundle = Bundle()): SIM4428CardReader = "getSIM4428CardReader".let {
        logger.debug(it)
        return invokeService { it.getSIM4428CardReader(param).createProxy(SIM4428CardReader::class.java) }
    }

    @JvmOverloads
    fun getSIM4442CardReader(param: Bundle = Bundle()): SIM4442CardReader = "getSIM4442CardReader".let {
        logger.debug(it)
        return invokeService { it.getSIM4442CardReader(param).createProxy(SIM4442CardReader::class.java) }
    }

    @JvmOverloads
    fun getScanner(param: Bundle = Bundle()): Scanner = "getScanner".let {
        logger.debug(it)
        return invokeService { it.getScanner(param).createProxy(Scanner::class.java) }
    }

    @JvmOverloads
    fun getBeeper(param: Bundle = Bundle()): Beeper = "getBeeper".let {
        logger.debug(it)
        return invokeService { it.getBeeper(param).createProxy(Beeper::class.java) }
    }

    @JvmOverloads
    fun getCashBox(param: Bundle = Bundle()): CashBox = "getCashBox".let {
        logger.debug(it)
        return invokeService { it.getCashBox(param).createProxy(CashBox::class.java) }
    }

    @JvmOverloads
    fun getLed(param: Bundle = Bundle()): Led = "getLed".let {
        logger.debug(it)
        return invokeService { it.getLed(param).createProxy(Led::class.java) }
    }

    @JvmOverloads
    fun getMagCardReader(param: Bundle = Bundle()): MagCardReader = "getMagCardReader".let {
        logger.debug(it)
        return invokeService { it.getMagCardReader(param).createProxy(MagCardReader::class.java) }
    }

    @JvmOverloads
    fun getRFCardReader(param: Bundle = Bundle()): RFCardReader = "getRFCardReader".let {
        logger.debug(it)
        return invokeService { it.getRFCardReader(param).createProxy(RFCardReader::class.java) }
    }

    @JvmOverloads
    fun getSerialPort(param: Bundle = Bundle()): SerialPort = "getSerialPort".let {
        logger.debug(it)
        return invokeService { it.getSerialPort(param).createProxy(SerialPort::class.java) }
    }

    @JvmOverloads
    fun getModem(param: Bundle = Bundle()): Modem = "getModem".let {
        logger.debug(it)
        return invokeService { it.getModem(param).createProxy(Modem::class.java) }
    }

    @JvmOverloads
    fun getLamp(param: Bundle = Bundle()): Lamp = "getLamp".let {
        logger.debug(it)
        return invokeService { it.getLamp(param).createProxy(Lamp::class.java) }
    }

    @JvmOverloads
    fun getBase(param: Bundle = Bundle()): Base = "getBase".let {
        logger.debug(it)
        return invokeService { it.getBase(param).createProxy(Base::class.java) }
    }

    private fun bindRemoteService() {
        logger.debug("bindRemoteService ...")
        try {
            val serviceIntent = Intent().also { intent ->
                intent.action = OMNIDRIVER_SERVICE_NAME
                intent.setPackage(OMNIDRIVER_SERVICE_PACKAGE_NAME)
            }
            // `bindService` returning false means no binding was made, so the failure is reported
            // right away and no later callback will come.
            val success = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            logger.debug("bind OmniDriver service ${if (success) "success!" else "fail!"}")
            if (!success) omniConnection?.onDisconnected(ERROR_BIND_FAIL)
        } catch (e: SecurityException) {
            e.printStackTrace()
            context.unbindService(serviceConnection)
            omniConnection?.onDisconnected(ERROR_BIND_FAIL)
        }
    }

    @Throws(RemoteException::class)
    private fun unbindRemoteService() {
        logger.debug("unbindRemoteService ...")
        // The remote destroy is skipped when no service is connected; unbinding is skipped when
        // nothing is bound.
        try {
            omniService?.destroy()
        } finally {
            omniService = null
            try {
                // `unbindService` throws `IllegalArgumentException` when this connection is not
                // registered, e.g. `destroy` called twice or after a failed bind.
                context.unbindService(serviceConnection)
                logger.debug("unbind OmniDriver service successful!")
            } catch (e: IllegalArgumentException) {
                logger.debug("OmniDriver service is not bound")
            }
        }
    }

    private fun <R> invokeService(block: (IOmniDriver) -> R): R {
        // Checking `isBinderAlive` also rejects a reference whose process has died but whose field
        // has not yet been cleared by `onServiceDisconnected`.
        return if (omniService?.asBinder()?.isBinderAlive == true) {
            try {
                block(omniService!!)
            } catch (e: Exception) {
                // Only the message survives, not the cause, and a null message becomes an empty
                // string; an `OmniDriverException` thrown inside `block` is wrapped again.
                throw OmniDriverException(e.message ?: "")
            }
        } else {
            val msg = "OmniDriver has not been initialized or the OmniDriver service is dead!"
            logger.fatal(msg)
            throw OmniDriverException(msg)
        }
    }

    /**
     * An extension on the remote object: the proxy implements only `clazz` and forwards every
     * method, by reflection, to the receiver it was created from.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <T : Any> T.createProxy(clazz: Class<T>): T =
        Proxy.newProxyInstance(this.javaClass.classLoader, arrayOf(clazz)) { _, method, args ->
            try {
                // Only a warning: the call still goes through, and it is logged again on each
                // call.
                if (API_LEVEL > omniApiLevel) {
                    logger.warn("omnidriver-api apiLevel is higher than OmniDriver service, please upgrade the OmniDriver service!")
                }
                // Reflection passes null `args` for methods with no parameters, hence the
                // empty-array fallback.
                method?.invoke(this, *(args ?: arrayOf()))
            } catch (e: InvocationTargetException) {
                // `Method.invoke` wraps what the target threw, so the cause is rethrown to give
                // callers the original exception, e.g. a `RemoteException`, unwrapped.
                throw e.cause!!
            }
        } as T
}
