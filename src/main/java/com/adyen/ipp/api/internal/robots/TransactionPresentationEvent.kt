/*
 * Defines a closed set of events. Most are data-free singletons, while ConnectingToDevice and
 * WaitForAppSelection carry payloads, so an exhaustive when over this sealed class must handle
 * each case.
 */
package com.adyen.ipp.api.internal.robots

/**
 * Presentation events pushed to device robots
 */
internal sealed class TransactionPresentationEvent {
    data object CardInserted : TransactionPresentationEvent()
    data object CardRemoved : TransactionPresentationEvent()
    data object CardPresented : TransactionPresentationEvent()
    /**
     * serialNumber may be null, while deviceType is always supplied.
     */
    data class ConnectingToDevice(val deviceType: String, val serialNumber: String?) : TransactionPresentationEvent()
    data object WaitingForPin : TransactionPresentationEvent()
    data object PinEntered : TransactionPresentationEvent()
    data object PrintReceipt : TransactionPresentationEvent()
    /**
     * Nothing here checks the list's size, so it may be empty.
     */
    data class WaitForAppSelection(val applications: List<CardApplication>) : TransactionPresentationEvent()
    data object TenderCreated : TransactionPresentationEvent()
}
