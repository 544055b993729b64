// Stand-in for the terminal SDK's text helpers (not in the tree, not served).
package com.fenvevo.tapi.sdk.util.extension

import android.text.Html
import android.text.Spanned
import java.util.UUID

/** The text read as HTML; null for blank text. */
fun String.toHtml(): Spanned? = if (isBlank()) null else Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

/** This text if it is a UUID, else a new random one. */
fun String?.validUUIDOrNewOne(): String =
    this?.takeIf { runCatching { UUID.fromString(it) }.isSuccess } ?: UUID.randomUUID().toString()
