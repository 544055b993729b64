/*
 * Draws a screen telling the user that location must be turned on, with a description, an
 * illustration and a button that opens the system location settings. The held Context is used only
 * when the button is pressed, through the companion helper, which other callers can also use
 * directly.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import android.content.Context
import android.content.Intent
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
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ScreenDescriptionWidget

internal class LocationDisabledContent(
    private val context: Context
) {
    @Composable
    fun Content(scaffoldPadding: PaddingValues) {
        // The two bottom paddings add up: for a 24dp scaffold inset, the column ends 24dp plus the
        // large theme padding above the screen edge.
        Column(
            modifier = Modifier
                .padding(bottom = scaffoldPadding.calculateBottomPadding())
                .padding(bottom = PosMobileDimens.paddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ScreenDescriptionWidget(
                text = stringResource(R.string.ippm_location_enabled_desc)
            )

            // weight(1f) lets the icon take all vertical space the text and button leave, which
            // pushes the button to the bottom of the column.
            Icon(
                modifier = Modifier.align(Alignment.CenterHorizontally).weight(1f),
                painter = painterResource(R.drawable.ippm_ic_card_reader_perm_no_location),
                contentDescription = null,
                tint = Color.Unspecified
            )

            Button(
                modifier = Modifier.align(Alignment.CenterHorizontally).height(48.dp),
                contentPadding = PaddingValues(horizontal = PosMobileDimens.paddingLarge),
                onClick = {
                    openLocationSettings(context)
                }
            ) {
                Text(text = stringResource(R.string.ippm_location_enabled_btn_txt))
            }
        }
    }

    companion object {
        fun openLocationSettings(context: Context) {
            // The intent sets no FLAG_ACTIVITY_NEW_TASK, so the context passed in must be one that
            // can start activities itself, such as an Activity; an application context makes
            // startActivity throw.
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }
}
