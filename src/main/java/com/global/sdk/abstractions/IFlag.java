/*
 * Exposes a flag's value as a long number.
 */
package com.global.sdk.abstractions;

public interface IFlag {
    long getLongValue();
}
