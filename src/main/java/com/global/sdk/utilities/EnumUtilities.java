/*
 * Looks up enum constants by the byte each one reports, building a new ReverseByteEnumMap on every
 * call.
 */
package com.global.sdk.utilities;

import com.global.sdk.abstractions.IByteConstant;

public class EnumUtilities {
    public static <V extends Enum<V> & IByteConstant> boolean isDefined(Class<V> enumType, byte constant) {
        V result = parse(enumType, constant);

        // True only when some constant maps to this byte.
        return (result != null);
    }

    public static <V extends Enum<V> & IByteConstant> V parse(Class<V> enumType, byte constant) {
        ReverseByteEnumMap<V> map = new ReverseByteEnumMap<>(enumType);
        return map.get(constant);
    }
}
