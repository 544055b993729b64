/*
 * Gson type token for a Message whose data stays a raw JsonElement.
 */
package com.fenvevo.tapi.sdk.manager

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.fenvevo.tapi.sdk.data.socketmodel.Message

internal class MessageTypeToken : TypeToken<Message<JsonElement>>()
