/*
 * Maps bytes back to enum constants. It is filled once from getEnumConstants, and get returns null
 * for a byte that no constant reports.
 */
package com.global.sdk.utilities;

import com.global.sdk.abstractions.IByteConstant;

import java.util.HashMap;
import java.util.Map;

public class ReverseByteEnumMap<V extends Enum<V> & IByteConstant> {
    private Map<Byte, V> _map = new HashMap<>();

    public ReverseByteEnumMap(Class<V> valueType) {
        for (V v : valueType.getEnumConstants()) {
            // If two constants share a byte, only the later one is kept.
            _map.put(v.getByte(), v);
        }
    }

    public V get(byte num) {
        return _map.get(num);
    }
}
