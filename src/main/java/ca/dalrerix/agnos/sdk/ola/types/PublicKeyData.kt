/*
 * Holds one public key's rid, idx, modulus, exponent and expiry bytes.
 */
package ca.dalrerix.agnos.sdk.ola.types

class PublicKeyData(val rid:ByteArray, val idx:Byte, val modulus: ByteArray, val exponentValue:ByteArray, val expirDate:ByteArray)
{
}
