package com.velmeren.UI.RootPage.Info

/**
 * Refresh interval; if it is in milliseconds, 5000 is five seconds.
 */
private const val REFRESH_DELAY = 5000L
/**
 * 24-hour clock pattern, e.g. 14:05:09.
 */
private const val TIME_FORMAT = "HH:mm:ss"
