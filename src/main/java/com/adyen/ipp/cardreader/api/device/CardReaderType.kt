package com.adyen.ipp.cardreader.api.device

/**
 * A model of card reader.
 *
 * @property modelName the name shown for the model.
 * @property firmwareNamePrefix the start of the lower-cased firmware name of the model.
 * @property nameRegex the pattern of the upper-cased Bluetooth names of the model; they read
 * "PP" and the serial.
 * @property sortOrder the position of the model in device lists.
 */
enum class CardReaderType(
    val modelName: String,
    val firmwareNamePrefix: String,
    val nameRegex: String,
    val sortOrder: Int,
) {
    NYC_1("NYC1", "nyc1", "^PP.*$", 0),
}
