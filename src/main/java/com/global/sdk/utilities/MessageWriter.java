/*
 * Collects bytes, integers and strings in three separate growing lists and returns each one as an
 * array. The Byte, byte[] and String overloads of add all feed the byte list, which is the only
 * list toByteArray reads.
 */
package com.global.sdk.utilities;

import java.util.ArrayList;
import java.util.List;

public class MessageWriter {
    private List<Byte> _buffer;
    private List<Integer> _list;
    private List<String> _stringlist;

    public MessageWriter() {
        this._buffer = new ArrayList<>();
        this._list = new ArrayList<>();
        this._stringlist = new ArrayList<>();
    }

    public void add(Byte arg) {
        _buffer.add(arg);
    }

    public void add(byte[] args) {
        for (byte b : args) {
            _buffer.add(b);
        }
    }

    public void add(String arg) {
        for (char c : arg.toCharArray()) {
            // Each char is cast to byte, keeping its low eight bits: 'A' (65) stays 65, and 'é'
            // (233) becomes -23.
            _buffer.add((byte) c);
        }
    }

    public void add(Integer arg) {
        _list.add(arg);
    }

    public void addString(String arg) {
        _stringlist.add(arg);
    }

    /**
     * Builds a new array on each call and leaves the buffer intact, so later calls include
     * everything added so far.
     */
    public byte[] toByteArray() {
        byte[] bytes = new byte[_buffer.size()];

        Object[] bytes_buffer = _buffer.toArray();

        for (int i = 0; i < _buffer.size(); i++) {
            // Unboxing here throws NullPointerException if a null Byte was added.
            bytes[i] = (byte) bytes_buffer[i];
        }

        return bytes;
    }

    public Integer[] toIntArray() {
        Integer[] ints = new Integer[_list.size()];

        Object[] ints_buffer = _list.toArray();

        for (int i = 0; i < _list.size(); i++) {
            ints[i] = (Integer) ints_buffer[i];
        }

        return ints;
    }

    public String[] toStringArray() {
        String[] strings = new String[_stringlist.size()];

        Object[] strings_buffer = _stringlist.toArray();

        for (int i = 0; i < _stringlist.size(); i++) {
            strings[i] = (String) strings_buffer[i];
        }

        return strings;
    }
}
