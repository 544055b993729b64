package com.adyen.ipp.cardreader

/**
 * The byte that MirivoCardReaderImpl.playSound sends to the pinpad for each result sound.
 */
enum class ResultSoundCode(val code: Byte) {
    APPROVED(1),
    DECLINED(2),
    CANCELLED(3),
}
