/*
 * Shows a screen that asks the user to grant location access in system settings. The screen has
 * formatted text at the top, an illustration filling the middle, and a button that opens this
 * app's details page in Android settings. The Context supplied at construction is the one the
 * button launches from.
 */
package com.adyen.ipp.cardreader

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.OpenSettingsAppTextWithFormatting

class LocationPermissionContent(
    private val context: Context
) {
    companion object {
        private fun openAppSettings(context: Context) {
            // The package URI built from this context's package name selects which app's details
            // page opens.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        }
    }

    @Composable
    fun LocationPermissionContent(scaffoldPadding: PaddingValues) {
        // Only the top and bottom of the scaffold padding are applied. The extra large bottom
        // padding then keeps the button away from the edge.
        Column(
            modifier = Modifier
                .padding(top = scaffoldPadding.calculateTopPadding(), bottom = scaffoldPadding.calculateBottomPadding())
                .padding(bottom = PosMobileDimens.paddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            OpenSettingsAppTextWithFormatting()

            // The illustration is decorative: a null contentDescription keeps it out of
            // accessibility, and an Unspecified tint keeps the drawable's own colours. weight(1f)
            // gives it all the height the text and button leave free, which pushes the button to
            // the bottom.
            Icon(
                painter = painterResource(id = R.drawable.ippm_ic_card_reader_perm_no_location),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .weight(1f),
                tint = Color.Unspecified
            )

            // The button has a fixed 48dp height and no vertical content padding, so that height
            // alone sets its size.
            Button(
                onClick = { openAppSettings(context) },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .height(48.dp),
                contentPadding = PaddingValues(horizontal = PosMobileDimens.paddingLarge, vertical = 0.dp)
            ) {
                Text("Open settings")
            }
        }
    }
}
