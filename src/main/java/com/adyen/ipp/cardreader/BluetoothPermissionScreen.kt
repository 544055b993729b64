/*
 * Shows a screen that asks the user to grant Bluetooth access in system settings. It has
 * explanatory text, an illustration and a button that opens this app's details page in Settings.
 * The context passed to the constructor both starts the settings activity and supplies the package
 * name. content must be called from a composable with the scaffold's padding values.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.OpenSettingsAppTextWithFormatting

internal class BluetoothPermissionScreen(
    private val context: Context,
) {
    /**
     * Sets the intent data to this app's package, so Settings opens the details page for this
     * package rather than a general list.
     */
    private fun openAppSettings(context: Context) {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also {
            // With a null fragment, Uri.fromParts builds a URI of the form package:<packageName>,
            // which this settings action reads to pick the app.
            it.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(it)
        }
    }

    @Composable
    fun content(scaffoldPadding: PaddingValues) {
        // Only the vertical scaffold insets are applied here, and a large extra bottom padding
        // follows so the button sits clear of the bottom edge.
        Column(
            modifier = Modifier
                .padding(
                    top = scaffoldPadding.calculateTopPadding(),
                    bottom = scaffoldPadding.calculateBottomPadding(),
                )
                .padding(bottom = PosMobileDimens.paddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            OpenSettingsAppTextWithFormatting()

            // weight(1f) gives the icon all the height left between the text and the button, which
            // pushes the button to the bottom of the column.
            Icon(
                painter = painterResource(R.drawable.ippm_ic_card_reader_perm_connect_no_bt),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .weight(1f),
                tint = Color.Unspecified,
            )

            Button(
                onClick = {
                    openAppSettings(context)
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .height(48.dp),
                contentPadding = PaddingValues(horizontal = PosMobileDimens.paddingLarge),
            ) {
                Text(stringResource(R.string.ippm_open_app_settings))
            }
        }
    }
}
