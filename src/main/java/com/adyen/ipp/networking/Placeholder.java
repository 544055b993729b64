/*
 * Empty final class with no members or behavior.
 */
package com.adyen.ipp.networking;

public final class Placeholder {
}
