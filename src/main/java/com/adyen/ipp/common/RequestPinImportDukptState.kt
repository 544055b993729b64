/*
 * A Wire proto3 message carrying one bytes field, payload, at tag 1, plus any unknown fields. Its
 * ADAPTER computes the size, encodes with either the forward or the reverse writer, decodes and
 * redacts. An empty payload is never written, following the proto3 default-value rule. Unknown
 * fields survive a decode and re-encode unchanged, and they count in equality and hashing.
 */
package com.adyen.ipp.common

import okio.ByteString

/**
 * Wire message with a single bytes field, [payload].
 */
class RequestPinImportDukptState
constructor(@JvmField val payload: okio.ByteString, unknownFields: okio.ByteString):

  com.squareup.wire.Message<
    RequestPinImportDukptState,
    Nothing>(ADAPTER, unknownFields) {
  // Always throws, so instances can only be made through the constructor.
  public override fun newBuilder(): Nothing
      {
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")
      }

  public override fun equals(other: Any?): Boolean {
    if (other === this) {
      return true
      }
    if (other !is RequestPinImportDukptState) {
      return false
      }
    // Two messages with the same payload but different unknown fields are not equal.
    if (unknownFields != other.unknownFields) {
      return false
      }
    if (payload != other.payload) {
      return false
      }
    return true
    }

  // The hash is cached in the base class's hashCode field, where 0 means "not yet computed"; if
  // the computed hash is itself 0, it is recomputed on every call.
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payload.hashCode()
      super.hashCode = result
      }
    return result
    }

  public override fun toString(): String = mutableListOf("payload=$payload").joinToString(
      separator = ", ",
      prefix = "RequestPinImportDukptState{", postfix = "}")

  companion object {
    @JvmField
    public val ADAPTER: com.squareup.wire.ProtoAdapter<RequestPinImportDukptState> =
        object: com.squareup.wire.ProtoAdapter<RequestPinImportDukptState>(
        com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, 
        RequestPinImportDukptState::class, 
        "type.googleapis.com/example.dx.pinpad.contract.RequestPinImportDukptState", 
        com.squareup.wire.Syntax.PROTO_3, 
        null, 
        "proto/messages.proto"
      ) {
        // Size counts the unknown-field bytes plus the tagged payload only when the payload is
        // non-empty, matching exactly what encode writes.
        override fun encodedSize(value: RequestPinImportDukptState): Int {
          var size = value.unknownFields.size
          if (value.payload != okio.ByteString.EMPTY) {
            size += com.squareup.wire.ProtoAdapter.BYTES.encodedSizeWithTag(
                1, 
                value.payload)
            }
          return size
          }

        override fun encode(writer: com.squareup.wire.ProtoWriter, value: RequestPinImportDukptState) {
          if (value.payload != okio.ByteString.EMPTY) {
            com.squareup.wire.ProtoAdapter.BYTES.encodeWithTag(
                writer, 
                1, 
                value.payload)
            }
          // The forward writer emits known fields first and unknown fields last.
          writer.writeBytes(value.unknownFields)
          }

        override fun encode(writer: com.squareup.wire.ReverseProtoWriter, value: RequestPinImportDukptState) {
          // The reverse writer builds output back to front, so writing unknown fields first places
          // them last in the final bytes, the same order the forward encoder produces.
          writer.writeBytes(value.unknownFields)
          if (value.payload != okio.ByteString.EMPTY) {
            com.squareup.wire.ProtoAdapter.BYTES.encodeWithTag(
                writer, 
                1, 
                value.payload)
            }
          }

        override fun decode(reader: com.squareup.wire.ProtoReader): RequestPinImportDukptState {
          // A missing tag 1 leaves the payload EMPTY; if tag 1 appears more than once, each
          // occurrence overwrites the last, so the final one wins.
          var payload: okio.ByteString = okio.ByteString.EMPTY
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> payload = com.squareup.wire.ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
              }
            }
          return RequestPinImportDukptState(
            payload = payload,
            unknownFields = unknownFields
          )
          }

        // Redaction keeps the payload as it is and drops only the unknown fields.
        public override fun redact(value: RequestPinImportDukptState): RequestPinImportDukptState = RequestPinImportDukptState(
          payload = value.payload,
          unknownFields = ByteString.EMPTY
        )
      }

    // Fixed at 0 for Java serialization of this message type.
    private const val serialVersionUID: Long = 0L
  }
}
