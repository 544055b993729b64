/*
 * Tags a String as Base64 text by type only; its content is never checked.
 */
package com.adyen.ipp.core.ext

@JvmInline
public value class Base64String(public val value: String = "")
