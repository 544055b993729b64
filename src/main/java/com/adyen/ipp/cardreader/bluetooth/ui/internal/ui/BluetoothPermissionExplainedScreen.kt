/*
 * Explains the Bluetooth permissions the app needs, inserts the app's own label in bold into the
 * description, and reports back once every permission in PermissionsHelper.permissionList is
 * granted. The permission state is remembered across recompositions, a granted check runs in an
 * effect keyed on the all-granted flag, and back presses go straight to the caller's handler.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight

import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceManagementLayout
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ScreenDescriptionWidget
import com.adyen.ipp.cardreader.utils.PermissionsHelper
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

@OptIn(ExperimentalPermissionsApi::class)
@Composable
internal fun BluetoothPermissionExplainedScreen(
    onPermissionGranted: () -> Unit,
    onBackPressed: () -> Unit
) {
    val permissionState = rememberMultiplePermissionsState(
        permissions = PermissionsHelper.permissionList
    )

    // The effect restarts whenever the flag changes, so if all permissions are already granted on
    // first composition, onPermissionGranted fires right away.
    LaunchedEffect(permissionState.allPermissionsGranted) {
        if (permissionState.allPermissionsGranted) {
            onPermissionGranted()
        }
    }

    BackHandler(onBack = { onBackPressed() })

    DeviceManagementLayout(
        title = stringResource(id = R.string.ippm_bluetooth_permissions),
    ) {
        OpenBluetoothSettingsAppTextWithFormatting()
    }
}

@Composable
private fun OpenBluetoothSettingsAppTextWithFormatting() {
    var text = stringResource(id = R.string.ippm_bluetooth_permissions_desc)
    val packageManager = LocalContext.current.packageManager
    val packageName = LocalContext.current.applicationInfo

    val appLabel:String = packageName.loadLabel(packageManager).toString()
    // Position of the first positional placeholder in the raw string; -1 means this text has no
    // placeholder, so it is shown as is with no bold span.
    val startOfFormattingInOriginalText:Int = text.indexOf("%1\$s")
    val addFormatting:Boolean = startOfFormattingInOriginalText != -1

    text = if (addFormatting) String.format(text, appLabel) else text
    val styleBuilder = AnnotatedString.Builder()

    styleBuilder.append(text)
    if (addFormatting) {
        // The bold range starts at the placeholder's index in the unformatted string and spans the
        // label's length; e.g. with the placeholder at 10 and a four-character label, characters
        // 10 to 14 are bold.
        styleBuilder.addStyle(
            style = SpanStyle(
                fontWeight = FontWeight.Bold
            ),
            start = startOfFormattingInOriginalText,
            end = startOfFormattingInOriginalText + appLabel.length
        )
    }
    ScreenDescriptionWidget(text = styleBuilder.toAnnotatedString())
}
