// Stand-in for the terminal SDK's JSON adapter (not in the tree, not served): writes a null field as an explicit JSON null, so the key is sent even when Gson leaves nulls out.
package com.fenvevo.tapi.sdk.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class NotNullAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                if (value == null) {
                    val serializeNulls = out.serializeNulls
                    out.serializeNulls = true
                    out.nullValue()
                    out.serializeNulls = serializeNulls
                } else {
                    delegate.write(out, value)
                }
            }

            override fun read(reader: JsonReader): T? = delegate.read(reader)
        }
    }
}
