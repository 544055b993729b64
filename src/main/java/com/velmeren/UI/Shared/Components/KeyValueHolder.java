package com.velmeren.UI.Shared.Components;

/**
 * A key with a value, such as an option's id and the text shown for it. toString gives the value,
 * so an option list shows it.
 */
public class KeyValueHolder<K, V> {
    private final K key;
    private final V value;

    public KeyValueHolder(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
