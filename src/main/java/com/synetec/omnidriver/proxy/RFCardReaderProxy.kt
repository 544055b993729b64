/*
 * Adapts a remote RF card reader service, reached through an IBinder, to the local RFCardReader
 * interface. Each call goes to the AIDL interface through invokeRemoteService, which checks the
 * binder is alive and turns failures into RFCardException. Callbacks from the service pass through
 * listener proxies that convert integer card type codes to CardType before reaching the caller's
 * listener.
 */
package com.synetec.omnidriver.proxy

import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import com.synetec.omnidriver.aidl.rfcard.IRFCardReader
import com.synetec.omnidriver.api.CardType
import com.synetec.omnidriver.api.MifareCardReader
import com.synetec.omnidriver.api.OpenMode
import com.synetec.omnidriver.api.RFCardException
import com.synetec.omnidriver.api.RFCardReader
import com.synetec.omnidriver.log.Logger

internal class RFCardReaderProxy(remote: IBinder) : RFCardReader {

    companion object {
        private val logger = Logger.getLogger("RFCardReader")

        /**
         * Unknown codes fall back to PRO_CARD: code 5 yields TYPEB_CARD, while 9 or -1 yields
         * PRO_CARD.
         */
        private fun ofCardType(cardType: Int): CardType =  when(cardType) {
            0 -> CardType.S50_CARD
            1 -> CardType.S70_CARD
            2 -> CardType.PRO_CARD
            3 -> CardType.S50_PRO_CARD
            4 -> CardType.S70_PRO_CARD
            5 -> CardType.TYPEB_CARD
            6 -> CardType.VAS_CARD
            7 -> CardType.FELICA_CARD
            8 -> CardType.ULTRALIGHT
            else -> CardType.PRO_CARD
        }
    }

    // IRFCardReader
    private val rfCardReader: IRFCardReader?

    init {
        // The field is nullable, so a null result is kept and makes every later call throw
        // RFCardException.
        rfCardReader = IRFCardReader.Stub.asInterface(remote)
    }

    // RFCardReader
    override fun openDevice(openMode: OpenMode) {
        invokeRemoteService { it.openDevice(openMode) }
    }

    override fun closeDevice() {
        invokeRemoteService { it.closeDevice() }
    }

    override fun getTokenId(): Int = invokeRemoteService { it.tokenId  }

    override fun searchCard(option: Bundle, listener: RFCardReader.OnSearchListener) {
        invokeRemoteService {
            // The listener proxy is built with the main looper, and onCardInfo translates the raw
            // type code before delegating.
            it.searchCard(option, object : OnSearchListenerProxy(Looper.getMainLooper()) {
                override fun onCardInfo(cardType: Int, atr: ByteArray) {
                    listener.onCardInfo(ofCardType(cardType), atr)
                }

                override fun onError(error: Int, message: String?) {
                    listener.onError(error, message)
                }
            })
        }
    }

    override fun searchCardAndActivate(option: Bundle, listener: RFCardReader.OnActivateListener) {
        invokeRemoteService {
            // Same pattern as searchCard, with an extra timeout callback forwarded unchanged.
            it.searchCardAndActivate(option, object : OnActivateListenerProxy(Looper.getMainLooper()) {
                override fun onCardActivated(cardType: Int, atr: ByteArray) {
                    listener.onCardActivated(ofCardType(cardType), atr)
                }

                override fun onError(error: Int, message: String?) {
                    listener.onError(error, message)
                }

                override fun onTimeout() {
                    listener.onTimeout()
                }
            })
        }
    }

    override fun stopSearch() {
        invokeRemoteService { it.stopSearch() }
    }

    override fun getMifareCardReader(bundle: Bundle): MifareCardReader {
        // The returned remote object is wrapped in MifareCardReaderProxy before being handed back.
        return invokeRemoteService { MifareCardReaderProxy(it.getMifareCardReader(bundle)) }
    }

    override fun isCardExist(): Boolean = invokeRemoteService { it.isCardExist  }

    /**
     * Sends the enum's code field across the binder rather than the enum itself.
     */
    override fun activate(cardType: CardType): ByteArray = invokeRemoteService { it.activate(cardType.code) }

    override fun deactivate() {
        invokeRemoteService { it.deactivate() }
    }

    override fun exchangeApdu(apdu: ByteArray): ByteArray = invokeRemoteService { it.exchangeApdu(apdu) }

    override fun halt() {
        invokeRemoteService { it.halt() }
    }

    override fun setParamConfig(key: Int, value: Int) {
        invokeRemoteService { it.setParamConfig(key, value) }
    }

    private fun <R> invokeRemoteService(block: (IRFCardReader) -> R): R {
        rfCardReader?.let {
            // A dead binder, like a missing interface, falls through to the final throw without
            // calling the service.
            if (it.asBinder().isBinderAlive) {
                try {
                    // This return leaves invokeRemoteService itself, because let is inline.
                    return block.invoke(it)
                } catch (ex: RFCardException) {
                    // Rethrown unchanged so an RFCardException from the block keeps its message
                    // instead of being wrapped again.
                    throw ex
                } catch (ex: Exception) {
                    // Any other exception, such as a RemoteException, becomes RFCardException, and
                    // a null message becomes an empty string.
                    throw RFCardException(ex.message ?: "")
                }
            }
        }

        throw RFCardException("Remote service is lost or disconnected!")
    }
}
