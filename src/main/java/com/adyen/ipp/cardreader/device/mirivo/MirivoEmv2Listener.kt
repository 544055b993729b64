/*
 * Turns Pinpad EMV2 events into MirivoCallback values on the callbacks flow's producer scope. Four
 * events are forwarded: UI codes, application selection, online authorisation and transaction
 * finish. Byte payloads are sent as Base64 strings, and the remaining events are only logged.
 * trySend does not suspend the pinpad's callback thread, and its result is ignored, so a full or
 * closed channel drops the event.
 */
package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.cardreader.engine.MirivoCallback
import com.adyen.ipp.cardreader.toHexStrings
import com.adyen.ipp.core.ext.toBase64String
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.i
import com.adyen.ipp.core.logging.api.v
import com.mirivo.pinpad.Pinpad
import com.mirivo.tlv.BerTlv
import java.io.IOException
import kotlinx.coroutines.channels.ProducerScope

internal class MirivoEmv2Listener(
    private val impl: MirivoCardReaderImpl,
    private val scope: ProducerScope<MirivoCallback>,
) : Pinpad.Emv2Listener {

    override fun onUpdateUserInterface(code: Int, value1: Int, value2: Int) {
        impl.logger.i(MirivoCardReaderImpl.TAG, "pinpad_callback update UI $code")
        // A code missing from MirivoReaderUICode.codes is sent as UNKNOWN. value1 and value2 are
        // passed through unchanged.
        scope.trySend(
            MirivoCallback.Emv2OnUserInterfaceCode(
                MirivoReaderUICode.codes.find { it.code == code } ?: MirivoReaderUICode.UNKNOWN,
                value1,
                value2
            )
        )
    }

    override fun onApplicationSelection(data: ByteArray) {
        impl.logger.v(MirivoCardReaderImpl.TAG, "pinpad_callback onApplicationSelection")
        impl.logger.v(MirivoCardReaderImpl.TAG, "@Tag: ${data.toHexStrings()}")

        scope.trySend(MirivoCallback.Emv2OnApplicationSelection(data.toBase64String()))
    }

    /**
     * Only logged; no callback is sent. The same holds for the DCC, PIN and GPO events below.
     */
    override fun onContactlessApplicationSelection(data: ByteArray?) {
        impl.logger.v(MirivoCardReaderImpl.TAG, "pinpad_callback onContactlessApplicationSelection")
        impl.logger.v(MirivoCardReaderImpl.TAG, "@Tag: ${data?.toHexStrings()}")
    }

    override fun onOnlineAuthorisationRequest(data: ByteArray) {
        var pinData: ByteArray? = null

        val tag = BerTlv.find(data, 0xC2)

        // PIN data is fetched only when tag 0xC2 has value 1 and an SCRP handler exists. An
        // IOException is logged, and the request then goes out without PIN data.
        if (tag.valueInt == 1) {
            try {
                pinData = impl.activeScrpHandler?.a()
            } catch (exception: IOException) {
                impl.logger.e(MirivoCardReaderImpl.TAG, "Exception occurred during getPINData", exception)
            }
        }

        // PIN data comes first, then the original bytes: 3 bytes of PIN data and 10 of request
        // data give 13 bytes.
        val requestData = pinData?.plus(data) ?: data

        impl.logger.v(MirivoCardReaderImpl.TAG, "pinpad_callback Process ONLINE request")
        impl.logger.v(MirivoCardReaderImpl.TAG, "@Tag: ${requestData.toHexStrings()}")

        scope.trySend(MirivoCallback.Emv2OnOnlineProcessing(requestData.toBase64String()))
    }

    override fun onTransactionFinish(data: ByteArray) {
        impl.logger.d(MirivoCardReaderImpl.TAG, "Stopping timer")

        // Stops the timeout that writeLine started, before the finish callback is sent.
        impl.timerJob?.cancel()

        impl.logger.v(MirivoCardReaderImpl.TAG, "pinpad_callback Finish transaction")

        scope.trySend(
            MirivoCallback.Emv2OnTransactionFinished(data.toBase64String())
        )
    }

    override fun onDCCRequest(data: ByteArray) {
        impl.logger.v(MirivoCardReaderImpl.TAG, "pinpad_callback onDCCRequest")
        impl.logger.v(MirivoCardReaderImpl.TAG, "@Tag: ${data.toHexStrings()}")
    }

    override fun onPinRequest(data: ByteArray) {
        impl.logger.v(MirivoCardReaderImpl.TAG, "pinpad_callback onPinRequest")
        impl.logger.v(MirivoCardReaderImpl.TAG, "@Tag: ${data.toHexStrings()}")
    }

    override fun onGpoDecision(data: ByteArray) {
        impl.logger.v(MirivoCardReaderImpl.TAG, "pinpad_callback onGpoDecision")
        impl.logger.v(MirivoCardReaderImpl.TAG, "@Tag: ${data.toHexStrings()}")
    }
}
