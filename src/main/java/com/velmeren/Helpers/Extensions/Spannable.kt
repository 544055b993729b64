/*
 * Styles text with Android spans: bold, color, underline, clickable links and appended colored
 * runs. Most helpers go through getSpanWithStyles, which turns (pattern, span) pairs into a
 * SpannableString by marking every occurrence of each pattern. The TextView extensions read the
 * view's current text, style it and write it back. The nullable-receiver extensions do nothing on
 * null.
 */
package com.velmeren.Helpers.Extensions

import android.graphics.Color
import android.graphics.Typeface
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt

import com.google.android.material.textfield.TextInputLayout

/**
 * Does nothing if the layout or its context is null; otherwise both strings come from resources
 * and every occurrence of the pattern in the text is bolded.
 */
fun TextInputLayout?.setBoldHelperText(textId: Int, patternId: Int) {
    this?.run {
        context?.run {
            val text = getString(textId)
            val pattern = getString(patternId)
            helperText = createBoldSpanText(text, pattern)
        }
    }
}

fun TextView?.setBoldText(patternId: Int) {
    if (this == null) return

    // Converting to String drops any spans already on the text, so the result carries only the new
    // bold styling.
    val text = getText().toString()
    val pattern = context.getString(patternId)

    setText(createBoldSpanText(text, pattern))
}

fun TextView?.setColorSpanText(pattern: String, color: Int) {
    if (this == null) return

    val text = getText().toString()

    setText(createBoldSpanText(text, pattern))
    setText(createColorSpanText(text, pattern, color))
}

fun TextView?.setLink(link: String, linkColor: Int? = null, onClick: () -> Unit) =
    setLink(link, linkColor, View.OnClickListener { onClick() })

/**
 * Each piece of text around linkText gets a span in the view's current color with no listener, and
 * linkText gets the listener with the chosen color. Every occurrence of linkText becomes
 * clickable.
 */
fun TextView?.setLink(
    linkText: String,
    linkColor: Int?,
    listener: View.OnClickListener
) {
    if (this == null) return

    val text = getText().toString()
    val defaultLinkColor = currentTextColor
    val color = linkColor ?: defaultLinkColor

    val list = text.split(linkText).map {
        Pair(it, defaultLinkColor.makeLink())
    }.toMutableList()
    list.add(Pair(linkText, color.makeLink(listener)))

    val spannedText = getSpanWithStyles(text, list)

    // ClickableSpan only receives taps when the view uses a LinkMovementMethod, and the
    // transparent highlight hides the tap background.
    movementMethod = LinkMovementMethod.getInstance()
    highlightColor = Color.TRANSPARENT
    setText(spannedText, TextView.BufferType.SPANNABLE)
}

fun createBoldSpanText(text: String, pattern: String): SpannableString {
    return getSpanWithStyles(text, listOf(
        Pair(pattern, StyleSpan(Typeface.BOLD))
    ))
}

fun createBoldSpanText(text: String, patterns: List<String>): SpannableString {
    return getSpanWithStyles(text, patterns.map {
        Pair(it, StyleSpan(Typeface.BOLD))
    })
}

fun createColorSpanText(text: String, pattern: String, color: Int): SpannableString {
    return getSpanWithStyles(text, listOf(
        Pair(pattern, ForegroundColorSpan(color))
    ))
}

fun createUnderlineSpanText(text: String, pattern: String): SpannableString {
    return getSpanWithStyles(text, listOf(
        Pair(pattern, UnderlineSpan())
    ))
}

fun getSpanWithStyles(text: String, settings: List<Pair<String, Any>>): SpannableString {
    val result = SpannableString(text)
    if (text.isEmpty()) return result

    // Empty patterns are dropped because indexOf would match them with zero length.
    val filteredSettings = settings.filter { item -> item.first.isNotEmpty() }

    for (item in filteredSettings) {
        val pattern = item.first
        val settingSpan = item.second

        var startIndex = text.indexOf(pattern)
        while (startIndex >= 0) {
            val endIndex = startIndex + pattern.length
            // A fresh span is made for each occurrence because attaching the same span object
            // again moves it instead of adding a second range. ClickableSpans are copied as
            // delegating wrappers for the same reason.
            val span = when(settingSpan) {
                is ForegroundColorSpan -> ForegroundColorSpan(settingSpan.foregroundColor)
                is StyleSpan -> StyleSpan(settingSpan.style)
                is ClickableSpan -> object : ClickableSpan() {
                    override fun updateDrawState(textPaint: TextPaint) = settingSpan.updateDrawState(textPaint)
                    override fun onClick(view: View) = settingSpan.onClick(view)
                }
                else -> settingSpan
            }

            result.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searching from endIndex keeps matches from overlapping. "ab ab" with "ab" gives
            // spans [0,2) and [3,5), while "aaa" with "aa" gives only [0,2).
            val nextIndex = text.indexOf(pattern, endIndex)
            if (nextIndex >= 0 && startIndex < nextIndex) {
                startIndex = nextIndex
            } else {
                break
            }
        }
    }

    return result
}

/**
 * The receiver Int is the color to draw with. The span always draws without an underline.
 */
private fun Int.makeLink(listener: View.OnClickListener? = null): ClickableSpan {
    val textColor = this

    return object : ClickableSpan() {
        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)

            textPaint.color = textColor
            textPaint.isUnderlineText = false
        }

        override fun onClick(view: View) {
            // Assumes the span sits in a TextView whose text is Spannable, as setLink arranges
            // with BufferType.SPANNABLE. Collapsing the selection to 0 clears the link selection
            // the movement method leaves behind.
            val text = (view as TextView).getText()
            Selection.setSelection(text as Spannable, 0)
            view.invalidate()

            listener?.onClick(view)
        }
    }
}

@JvmOverloads
fun SpannableStringBuilder.appendColoredText(text: String,
                                             @ColorInt color: Int,
                                             isApplicable: Boolean = true,
                                             separator: String = "\n",
                                             textSizeSp: Int = -1): SpannableStringBuilder {
    // Nothing is appended when isApplicable is false or text is empty. A separator goes in only
    // when the builder already has content, so appending "B" to "A" gives "A\nB" with the color
    // span at [2,3).
    if (isApplicable && text.isNotEmpty()) {
        if (this.isNotEmpty() && separator.isNotEmpty()) {
            this.append(separator)
        }

        val start = this.length
        this.append(text)
        this.setSpan(ForegroundColorSpan(color), start, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The default of -1 leaves the size unchanged.
        if (textSizeSp > 0) {
            this.setSpan(AbsoluteSizeSpan(textSizeSp, true), start, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    return this
}
