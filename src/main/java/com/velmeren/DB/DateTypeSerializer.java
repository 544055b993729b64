/*
 * Converts java.sql.Date model fields to and from Long epoch milliseconds for ActiveAndroid. Null
 * passes through as null both ways; for example, 0L reads back as the epoch start.
 */
package com.velmeren.DB;

import com.activeandroid.serializer.TypeSerializer;

import java.sql.Date;

/**
 * Stores the models' java.sql.Date columns as epoch milliseconds.
 */
public final class DateTypeSerializer extends TypeSerializer {
    @Override
    public Class<?> getDeserializedType() {
        return Date.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return Long.class;
    }

    @Override
    public Long serialize(Object data) {
        return data == null ? null : ((Date) data).getTime();
    }

    @Override
    public Date deserialize(Object data) {
        return data == null ? null : new Date((Long) data);
    }
}
