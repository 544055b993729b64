/*
 * Holds one denomination's id, name, value and counted amount.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer

data class DenominationItem(
    val id: Int,
    val name: String,
    val value: Double,
    var amount: Int
)
