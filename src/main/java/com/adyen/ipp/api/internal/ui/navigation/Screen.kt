package com.adyen.ipp.api.internal.ui.navigation

/**
 * A destination of a navigation graph, identified by its [route].
 */
interface Screen {

    val route: String
}
