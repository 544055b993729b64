/*
 * Lets a constant type report the single byte value it stands for.
 */
package com.global.sdk.abstractions;

public interface IByteConstant {
    byte getByte();
}
