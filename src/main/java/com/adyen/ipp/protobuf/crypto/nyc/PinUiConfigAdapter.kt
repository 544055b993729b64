/*
 * Converts the PinUiConfig message, which holds two unsigned 64-bit numbers, five strings and two
 * booleans under tags 1 to 9, to and from protobuf wire bytes. decode starts each field at its
 * default, which is 0, the empty string or false. It then overwrites a field for each matching tag
 * and keeps any other tag as an unknown field. Both encode paths and encodedSize leave out every
 * field that still equals its default, so those values cost no bytes. The three methods must
 * change together whenever a field is added or renumbered.
 */
package com.adyen.ipp.protobuf.crypto.nyc

import com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.PinUiConfig
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

class PinUiConfigAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax) : ProtoAdapter<PinUiConfig>(fieldEncoding, type, "type.googleapis.com/com.adyen.ipp.protobuf.crypto.nyc.NycPinCryptoRequest.PinUiConfig", syntax, null, "nyc_pin_message.proto") {
    override fun decode(reader: ProtoReader): PinUiConfig {
        // beginMessage comes before the defaults here, but order does not matter; only the token
        // it returns is needed later to close the message.
        val token = reader.beginMessage()
        var viewId = 0L
        var title = ""
        var amount = ""
        var prompt = ""
        var startup = ""
        var extra = ""
        var timeout = 0L
        var showUpsideDown = false
        var enableBypassPin = false
        while (true) {
            when (val tag = reader.nextTag()){
            -1 -> break
            // UINT64 maps to a Kotlin Long. A wire value above Long.MAX_VALUE therefore shows up
            // in viewId or timeout as a negative number.
            1 ->                 viewId = ProtoAdapter.UINT64.decode(reader)
            2 ->                 title = ProtoAdapter.STRING.decode(reader)
            3 ->                 amount = ProtoAdapter.STRING.decode(reader)
            4 ->                 prompt = ProtoAdapter.STRING.decode(reader)
            5 ->                 startup = ProtoAdapter.STRING.decode(reader)
            6 ->                 extra = ProtoAdapter.STRING.decode(reader)
            7 ->                 timeout = ProtoAdapter.UINT64.decode(reader)
            8 ->                 showUpsideDown = ProtoAdapter.BOOL.decode(reader)
            9 ->                 enableBypassPin = ProtoAdapter.BOOL.decode(reader)
            else ->                 reader.readUnknownField(tag)}
        }
        // The constructor takes snake_case parameter names, while the locals are camelCase. Each
        // local is passed to the parameter for the same tag.
        return PinUiConfig(view_id= viewId,
    title= title,
    amount= amount,
    prompt= prompt,
    startup= startup,
    extra= extra,
    timeout= timeout,
    show_upside_down= showUpsideDown,
    enable_bypass_pin= enableBypassPin,
    unknownFields= reader.endMessageAndGetUnknownFields(token))
    }

    /**
     * The comparisons with 0L and "" mean a zero id, a zero timeout or a blank string is never put
     * on the wire. Decoding gives the same value back through the defaults.
     */
    override fun encode(writer: ProtoWriter, value: PinUiConfig) {
        if (value.view_id != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.view_id)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        if (value.amount != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.amount)
        if (value.prompt != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.prompt)
        if (value.startup != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.startup)
        if (value.extra != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.extra)
        if (value.timeout != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.timeout)
        // Booleans are written only when true. A false flag is left out and reads back as false.
        if (value.show_upside_down) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.show_upside_down)
        if (value.enable_bypass_pin) ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.enable_bypass_pin)
        writer.writeBytes(value.unknownFields)
    }
    
    /**
     * This writer prepends, so the fields go from tag 9 down to tag 1 after the unknown fields.
     * That yields the same ascending layout as the forward encode.
     */
    override fun encode(writer: ReverseProtoWriter, value: PinUiConfig) {
        writer.writeBytes(value.unknownFields)
        if (value.enable_bypass_pin) ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.enable_bypass_pin)
        if (value.show_upside_down) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.show_upside_down)
        if (value.timeout != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.timeout)
        if (value.extra != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.extra)
        if (value.startup != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.startup)
        if (value.prompt != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.prompt)
        if (value.amount != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.amount)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        if (value.view_id != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.view_id)
    }
    
    /**
     * Example: view_id 5, title of 4 ASCII characters, timeout 300 and show_upside_down true give
     * 2 + 6 + 3 + 2 = 13 bytes. Here 300 needs a two-byte varint and the strings' sizes depend on
     * their UTF-8 length.
     */
    override fun encodedSize(value: PinUiConfig): kotlin.Int {
        var size = value.unknownFields.size
        if (value.view_id != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(1, value.view_id)
        if (value.title != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.title)
        if (value.amount != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.amount)
        if (value.prompt != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.prompt)
        if (value.startup != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.startup)
        if (value.extra != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.extra)
        if (value.timeout != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(7, value.timeout)
        if (value.show_upside_down) size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.show_upside_down)
        if (value.enable_bypass_pin) size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.enable_bypass_pin)
        return size
    }
    
    /**
     * Only unknown fields are dropped. All nine known fields, including the strings, keep their
     * values in the copy.
     */
    override fun redact(value: PinUiConfig): PinUiConfig = value.copy(
      unknownFields= ByteString.EMPTY
    )
}
