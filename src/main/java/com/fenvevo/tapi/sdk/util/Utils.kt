/*
 * Holds shared helpers: a minimum-version check on ping results (5.9.0), order-total formatting
 * from minor currency units, random IDs and a readable device name.
 */
package com.fenvevo.tapi.sdk.util

import android.os.Build
import com.fenvevo.tapi.sdk.domain.model.Ping
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.UUID
import kotlin.math.pow

const val MIN_MAJOR_VERSION = 5
const val MIN_MINOR_VERSION = 9
const val MIN_PATCH_VERSION = 0

fun isVersionValid(pingModel: Ping): Boolean {
    // A ping without a version counts as valid; a blank or malformed one does not.
    return pingModel.version?.let { isVersionValid(it) } ?: true
}

private fun isVersionValid(version: String): Boolean {
    if (version.isBlank()) return false

    val versionRegex = Regex("^\\d+\\.\\d+(\\.\\d+)?$")
    if (versionRegex.matches(version).not()) return false

    val parts = version.split(".").iterator()
    val major = parts.next().toInt()
    val minor = parts.next().toInt()
    // The patch part is optional
    val patch = if (parts.hasNext()) parts.next().toInt() else 0

    // Compares major, then minor, then patch: "5.10" passes (10 > 9), "5.8.9" fails, "6.0" passes.
    return when {
        major > MIN_MAJOR_VERSION -> true
        major < MIN_MAJOR_VERSION -> false
        minor > MIN_MINOR_VERSION -> true
        minor < MIN_MINOR_VERSION -> false
        patch >= MIN_PATCH_VERSION -> true
        else -> false
    }
}

internal fun getOrderTotal(currencyCode: String, subtotal: Int, tax: Int): String {
    val formatter = NumberFormat.getInstance(Locale(currencyCode)).apply {
        minimumFractionDigits = Currency.getInstance(currencyCode).defaultFractionDigits
    }
    val total = subtotal + tax

    // Subtotal and tax are in minor units: USD 1234 + 100 = 1334, divided by 10^2, gives 13.34.
    return formatter.format(total / 10.0.pow(Currency.getInstance(currencyCode).defaultFractionDigits))
}

internal fun randomUUID(): String = UUID.randomUUID().toString()

internal fun getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL

    // When the model already starts with the manufacturer, only the capitalized model is returned,
    // so the brand is not repeated.
    return if (model.lowercase().startsWith(manufacturer.lowercase())) {
        model.replaceFirstChar {
            if (it.isLowerCase()) {
                it.titlecase(
                    Locale.ROOT
                )
            } else {
                it.toString()
            }
        }
    } else {
        "${
            manufacturer.replaceFirstChar {
                if (it.isLowerCase()) {
                    it.titlecase(
                        Locale.getDefault()
                    )
                } else {
                    it.toString()
                }
            }
        } $model"
    }
}
