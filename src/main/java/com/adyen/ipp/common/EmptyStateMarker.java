/*
 * Empty final class with no members, state or behavior.
 */
package com.adyen.ipp.common;

public final class EmptyStateMarker {
}
