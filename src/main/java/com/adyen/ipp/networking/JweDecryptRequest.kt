/*
 * Wire protobuf message with two byte fields, jwe_raw_data and exported_key, plus unknownFields
 * for unrecognised input. The constructor has no defaults, so every caller must supply all three.
 * equals, hashCode and toString are written by hand over those fields. ADAPTER does the encoding.
 */
package com.adyen.ipp.networking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax

import okio.ByteString

/**
 * Request message carrying raw JWE data and an exported key.
 */
class JweDecryptRequest(
  @JvmField
  val jwe_raw_data: ByteString,
  @JvmField
  val exported_key: ByteString,
  unknownFields: ByteString,
) : Message<JweDecryptRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two messages are equal only when the unknown bytes and both byte fields all match.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is JweDecryptRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (jwe_raw_data != other.jwe_raw_data) return false
    if (exported_key != other.exported_key) return false
    return true
  }

  /**
   * Caches the result in Message's hashCode field, where 0 means not yet computed. A hash that
   * happens to be 0 is therefore recomputed on every call. For example, with hashes u, j and k the
   * result is (u*37 + j)*37 + k.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + jwe_raw_data.hashCode()
      result = result * 37 + exported_key.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Lists both byte fields but leaves out unknownFields. Output looks like
   * RequestScJweDecrypt{jwe_raw_data=…, exported_key=…}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """jwe_raw_data=$jwe_raw_data"""
    result += """exported_key=$exported_key"""
    return result.joinToString(prefix = "RequestScJweDecrypt{", separator = ", ", postfix = "}")
  }

  companion object {
    /**
     * Messages keep the adapter given at construction, so reassigning this var affects only later
     * instances.
     */
    @JvmField
    var ADAPTER: JweDecryptRequestAdapter = JweDecryptRequestAdapter(FieldEncoding.LENGTH_DELIMITED,
        JweDecryptRequest::class, Syntax.PROTO_3)

    private const val serialVersionUID: Long = 0L
  }
}
