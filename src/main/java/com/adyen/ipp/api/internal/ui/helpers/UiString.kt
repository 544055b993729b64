/*
 * Text for the UI in one of three forms: a literal string, a string resource with format
 * arguments, or a set of further UiStrings. It is turned into text later, during composition.
 */
package com.adyen.ipp.api.internal.ui.helpers

import androidx.annotation.StringRes

sealed interface UiString {
    data class Value(val value: String) : UiString {
        companion object {
            fun fromNullable(nullableString: String?): Value? = nullableString?.let(::Value)
        }
    }

    class Resource(
        @param:StringRes val resId: Int,
        vararg args: Any,
    ) : UiString {
        val args = args

        /**
         * Needed because args is an array, and arrays compare by identity. contentEquals compares
         * the elements, so two Resources with the same id and arguments are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Resource

            if (resId != other.resId) return false
            if (!args.contentEquals(other.args)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = resId
            result = 31 * result + args.contentHashCode()
            return result
        }
    }

    class Resources(val resIds: Set<UiString>) : UiString
}
