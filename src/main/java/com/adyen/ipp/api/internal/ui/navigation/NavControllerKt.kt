/*
 * Navigates to a screen's route as a single-top destination, popping the back stack to that
 * route's entry.
 */
package com.adyen.ipp.api.internal.ui.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

private fun applySingleTopOptions(screen: Screen, builder: NavOptionsBuilder) {
    builder.launchSingleTop = true
    builder.popUpTo(screen.route)
}

fun NavHostController.navigateToRoot(screen: Screen) = navigate(screen.route) {
    applySingleTopOptions(screen, this)
}
