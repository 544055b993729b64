/*
 * Declares ThemePreviews, a marker annotation with no parameters, using Kotlin's default retention
 * and targets.
 */
package com.adyen.ipp.api.internal.ui.theme.preview

annotation class ThemePreviews
