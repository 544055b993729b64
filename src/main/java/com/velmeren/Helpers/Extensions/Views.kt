package com.velmeren.Helpers.Extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Opens the soft keyboard for the focused view inside this view, or for this view.
 */
fun View.showKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    inputMethodManager.showSoftInput(findFocus() ?: this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Focuses the view (or its first focusable child) and opens the keyboard once the view is laid
 * out.
 */
fun View.focusAndShowKeyboard() {
    requestFocus()
    post { showKeyboard() }
}

fun View.isKeyboardVisible(): Boolean =
    ViewCompat.getRootWindowInsets(this)?.isVisible(WindowInsetsCompat.Type.ime()) == true

/**
 * Shows the text, and hides the view when there is none.
 */
fun TextView.setVisibleText(text: CharSequence?) {
    this.text = text
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}
