/*
 * Marks a type whose owner can release it through one call, dispose.
 */
package com.global.sdk.abstractions;

public interface IDisposable {
    void dispose();
}
