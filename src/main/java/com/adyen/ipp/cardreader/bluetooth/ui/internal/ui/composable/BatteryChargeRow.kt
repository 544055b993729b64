/*
 * Shows a battery charge as a percentage label next to a battery icon. The row renders the
 * whole-number text, then passes the same percentage and charging flag to a private icon
 * composable. That composable picks a charging or an empty battery sprite and, for the empty one,
 * paints a fill bar over it through a draw modifier. The label, the icon tint and the fill all use
 * the theme's secondary color.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.adyen.ipp.cardreader.R

/**
 * Distances from the icon's left, right, and top and bottom edges that bound the area the fill bar
 * may cover.
 */
private val leftInset = 4.dp
private val rightInset = 6.dp
private val verticalInset = 9.dp

@Composable
private fun BatteryChargeDisplayIcon(
    chargePercent: Double,
    charging: Boolean,
) {

    val batteryLevelColor = MaterialTheme.colorScheme.secondary

    val spriteId =
        if (charging) R.drawable.ippm_ic_battery_charging_full else R.drawable.ippm_ic_battery_empty
    val icon = painterResource(id = spriteId)
    // The charging flag, percentage and color are the remember keys, so the draw lambda is rebuilt
    // only when one of them changes.
    val drawBatteryLevel: ContentDrawScope.() -> Unit = remember(charging, chargePercent, batteryLevelColor) {
        {

            fun ContentDrawScope.drawBatteryFill( ) {
                // The icon is drawn first so that the fill rectangle lands on top of it.
                drawContent()
                // The charging sprite is shown as it is, with no fill.
                if (charging) return
                val left = leftInset.toPx()
                val right = size.width - rightInset.toPx()
                val top = verticalInset.toPx()
                val bottom = size.height - verticalInset.toPx()
                // The value is clamped to 0–100 and turned into a fraction: 42.0 gives 0.42, 130.0
                // gives 1.0 and -5.0 gives 0.0.
                val percentage = (chargePercent.coerceIn(0.0, 100.0) / 100.0).toFloat()
                // The fill grows from left to right across that fraction of the inset width, which
                // is the icon width minus 10dp, so 0.42 covers 42% of it.
                val batteryLevelHeight = (right - left) * percentage
                val batteryLevelSize = Size(batteryLevelHeight, bottom - top)
                // Moving the origin to the inset corner lets the rectangle start at Offset.Zero.
                withTransform({ translate(left, top) }) {

                    drawRect(
                        color = batteryLevelColor,
                        topLeft = Offset.Zero,
                        size = batteryLevelSize
                    )
                }
            }

            drawBatteryFill()
        }
    }

    Icon(
        icon, null,
        modifier = Modifier.drawWithContent(drawBatteryLevel),
        tint = batteryLevelColor
    )
}



@Composable
internal fun BatteryChargeRow(chargePercent: Double, charging: Boolean) {
    Row(
        modifier = Modifier.wrapContentSize(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // toInt truncates, so 99.7 shows as "99%", while the fill uses the unrounded value.
        Text(
            text = "${chargePercent.toInt()}%",
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.width(6.dp))
        BatteryChargeDisplayIcon(chargePercent, charging)
    }
}
