/*
 * Shows the location-permission explanation screen and calls onPermissionGranted when
 * fine-location permission is granted. The accompanist permission state feeds an effect keyed on
 * the granted flag, and back presses go to onBackPressed. OpenSettingsAppTextWithFormatting builds
 * the description text, putting the app's label in bold. The file-level opt-in is needed for
 * accompanist's experimental permissions API.
 */
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import android.Manifest
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import com.adyen.ipp.cardreader.LocationPermissionContent
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceManagementLayout
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ScreenDescriptionWidget
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState

@Composable
internal fun LocationPermissionExplainedScreen(
    onPermissionGranted: () -> Unit,
    onBackPressed: () -> Unit,
) {
    val permissionState = rememberPermissionState(
        permission = Manifest.permission.ACCESS_FINE_LOCATION,
    )

    // Reruns whenever the granted flag changes, so a grant during the screen's life triggers the
    // callback.
    LaunchedEffect(permissionState.status.isGranted) {
        if (permissionState.status.isGranted) {
            onPermissionGranted()
        }
    }

    BackHandler(onBack = { onBackPressed() })

    val context = LocalContext.current

    DeviceManagementLayout(stringResource(R.string.ippm_location_permissions)) { paddingValues ->
        LocationPermissionContent(context).LocationPermissionContent(paddingValues)
    }
}

@Composable
internal fun OpenSettingsAppTextWithFormatting() {
    val fullString = stringResource(R.string.ippm_location_permissions_desc)

    // The bold range uses this index from the unformatted template. For "Open %1$s settings" the
    // index is 5, and with the label "Pay" characters 5 to 8 of "Open Pay settings" are bold.
    val placeholderIndex = fullString.indexOf("%1\$s")
    val parameterNeeded = placeholderIndex != -1

    val context = LocalContext.current
    val applicationName = context.applicationInfo.loadLabel(context.packageManager).toString()

    val result = buildAnnotatedString {
        // Without a placeholder the template is appended as is, with no formatting and no bold
        // span.
        if (parameterNeeded) append(String.format(fullString, applicationName)) else append(fullString)

        if (parameterNeeded) {
            addStyle(
                style = SpanStyle(fontWeight = FontWeight.Bold),
                start = placeholderIndex,
                end = placeholderIndex + applicationName.length,
            )
        }
    }

    ScreenDescriptionWidget(
        text = result,
    )
}
