/*
 * No constant carries a SerialName, so renaming one changes the JSON value it reads and writes.
 * With kotlinx.serialization's default settings, a category outside this list fails to decode.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.Serializable

/**
 * Category of a NEXO message, serialised by constant name.
 */
@Serializable
enum class MessageCategory {
    Abort,
    Admin,
    BalanceInquiry,
    Batch,
    CardAcquisition,
    CardReaderAPDU,
    CardReaderInit,
    CardReaderPowerOff,
    Diagnosis,
    Display,
    EnableService,
    Event,
    GetTotals,
    Input,
    InputUpdate,
    Login,
    Logout,
    Loyalty,
    Payment,
    PIN,
    Print,
    Reconciliation,
    Reversal,
    Sound,
    StoredValue,
    TransactionStatus,
    Transmit,
}
