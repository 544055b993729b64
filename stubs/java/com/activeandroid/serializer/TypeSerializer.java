// Stand-in for the ActiveAndroid ORM (not served by any registry): converts a field type to and from a stored column value.
package com.activeandroid.serializer;

/**
 * Registered through Configuration.Builder.addTypeSerializer. It applies to fields whose declared
 * type is exactly getDeserializedType(); values are never null when passed in.
 */
public abstract class TypeSerializer {
    /** The field type this serializer handles. */
    public abstract Class<?> getDeserializedType();

    /**
     * The type serialize() returns and deserialize() receives: Integer, Long or Boolean (stored as
     * INTEGER), Float or Double (REAL), or String (TEXT).
     */
    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
