/*
 * Describes a user-interface message request; languagePreference is not a constructor argument but
 * always starts as a zero-filled eight-byte array.
 */
package ca.dalrerix.agnos.sdk.ola.types

class OlaUiRequest (val messageIdentifier:Byte,
                    val status:OlaStatus,
                    val holdTime:Long,
                    val qualifier: OlaValueQualifier,
                    val value:ByteArray,
                    val currencyCode:ByteArray) {

    val languagePreference:ByteArray = ByteArray(8);
}
