/*
 * Annotation with no members, applied to AdyenStateBuilder in this package.
 */
package com.adyen.ipp.core.machine

annotation class AdyenStateBuilderMarker
