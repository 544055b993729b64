/*
 * Declares an empty final class with no fields or methods.
 */
package com.adyen.enums;

public final class Region$$ExternalSyntheticBackport0 {
}
