/*
 * Reads a Message's what as its full unique ID or as its top-8-bit type ID.
 */
@file:JvmName("MessageKt")

package com.adyen.ipp.core.android.ipc

import android.os.Message

internal val Message.typeId: Int
    get() = MessageId.unpack(what).first

internal val Message.uniqueId: Int
    get() = what
