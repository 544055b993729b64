/*
 * Renders the result screens shown when a card reader firmware download or update ends. Three
 * internal composables (FirmwareUpdateSucceeded, FirmwareDownloadFailed and FirmwareUpdateFailed)
 * hand a fixed success flag and string resources to ResultWidget, and each reports the outcome
 * through onContinueTapped when its button is clicked. The Bluetooth recovery screen goes through
 * BluetoothUpdateFailedResult instead. It places a result widget, a title and subtitle, and a
 * numbered list of recovery steps above a footer button that stays disabled until a delay has
 * passed. The screens share no state; each reads only its own resources.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.adyen.ipp.api.internal.ui.components.widget.CenterAlignedButtonRow
import com.adyen.ipp.api.internal.ui.components.widget.CircleBackgroundText
import com.adyen.ipp.api.internal.ui.components.widget.CircularProgressIndicatorTitleWidget
import com.adyen.ipp.api.internal.ui.components.widget.ResultSpinnerAndIconWidget
import com.adyen.ipp.api.internal.ui.components.widget.ResultWidget
import com.adyen.ipp.api.internal.ui.effects.DelayEffect
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.payment.R

@Composable
private fun RecoverSteps() {
    // Modifier order matters: padding sits outside background, so the vertical padding leaves a
    // gap around the rounded card rather than inside it.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(vertical = PosMobileDimens.paddingLarge)
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant,
                shape = RoundedCornerShape(16.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The leading spacer, together with the spacer after each step, gives equal gaps above,
        // between and below the steps. An empty array leaves only this top gap.
        Spacer(Modifier.height(PosMobileDimens.paddingMedium))

        val steps =
            stringArrayResource(id = com.adyen.ipp.cardreader.R.array.ippm_update_firmware_bt_failed_recovery_steps)
        // forEachIndexed is zero-based, so adding one makes the labels start at 1. For example, a
        // three-entry array is shown as steps 1, 2 and 3.
        steps.forEachIndexed { index, step ->
            BluetoothUpdateFailedRecoveryStep(
                text = step,
                number = index + 1,
                modifier = Modifier.padding(horizontal = PosMobileDimens.paddingMedium)
            )
            Spacer(Modifier.height(PosMobileDimens.paddingMedium))
        }
    }
}

@Composable
private fun BluetoothUpdateFailedRecoveryStep(
    text: String,
    number: Int,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The Row aligns its children to the top, but this circle overrides that with
        // CenterVertically. When a long step wraps, the number stays centred against the whole row
        // height.
        CircleBackgroundText(
            text = "$number",
            Modifier.align(Alignment.CenterVertically).size(24.dp)
        )

        Spacer(Modifier.width(PosMobileDimens.paddingMedium))

        Text(
            text = text,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
internal fun BluetoothUpdateFailedResult(
    title: String,
    subtitle: String,
    footerText: String,
    onFooterClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(PaddingValues(PosMobileDimens.paddingMedium)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) lets this box take all height not used by the footer box below, which keeps
        // the footer pinned to the bottom of the screen.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ResultSpinnerAndIconWidget(false)
                Spacer(Modifier.height(PosMobileDimens.paddingHuge))
                CircularProgressIndicatorTitleWidget(title, subtitle)

                // The parent column centres its content vertically, and RecoverSteps scrolls
                // itself when the steps are taller than the space left.
                RecoverSteps()
            }
        }

        // The footer button is enabled only after a delay
        val isFooterStateEnabled = remember { mutableStateOf(false) }
        // remember keeps the flag across recompositions, so it is not reset to false. Once
        // DelayEffect fires with 5000L, setting the value recomposes the button as enabled.
        DelayEffect(5000L) {
            isFooterStateEnabled.value = true
        }

        Box(modifier = Modifier.padding(top = PosMobileDimens.paddingMedium).fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            CenterAlignedButtonRow(
                text = footerText,
                onClick = onFooterClick,
                enabled = isFooterStateEnabled.value
            )
        }
    }
}

@Suppress("FunctionNaming")
@Composable
internal fun FirmwareUpdateSucceeded(
    @StringRes titleRes: Int,
    @StringRes subtitleRes: Int?,
    onContinueTapped: (isSuccess: Boolean) -> Unit,
) {
    // When subtitleRes is null, the let is skipped and ResultWidget receives a null subtitle. A
    // click always reports true.
    ResultWidget(
        success = true,
        title = stringResource(id = titleRes),
        subtitle = subtitleRes?.let { stringResource(id = it) },
        buttonText = stringResource(id = R.string.ippm_done_text),
        onButtonClick = { onContinueTapped(true) }
    )
}

@Composable
internal fun FirmwareDownloadFailed(onContinueTapped: (isSuccess: Boolean) -> Unit) {
    // This is the download failure case. The button reports false, so the caller can treat it
    // differently from the success screen.
    ResultWidget(
        success = false,
        title = stringResource(
            id = com.adyen.ipp.cardreader.R.string.ippm_download_failed
        ),
        subtitle = stringResource(
            id = com.adyen.ipp.cardreader.R.string.ippm_download_failed_subtitle
        ),
        buttonText = stringResource(id = R.string.ippm_done_text),
        onButtonClick = { onContinueTapped(false) }
    )
}

@Suppress("FunctionNaming")
@Composable
internal fun FirmwareUpdateFailed(onContinueTapped: (isSuccess: Boolean) -> Unit) {
    // Same layout as FirmwareDownloadFailed, with update-specific strings; it also reports false.
    ResultWidget(
        success = false,
        title = stringResource(
            id = com.adyen.ipp.cardreader.R.string.ippm_update_failed
        ),
        subtitle = stringResource(
            id = com.adyen.ipp.cardreader.R.string.ippm_update_failed_subtitle
        ),
        buttonText = stringResource(id = R.string.ippm_done_text),
        onButtonClick = { onContinueTapped(false) }
    )
}

@Suppress("FunctionNaming")
@Composable
internal fun FirmwareUpdateFailedNeedsBluetoothRecovery(onContinueTapped: (isSuccess: Boolean) -> Unit) {
    // The trailing lambda is passed by position as onFooterClick. It calls onContinueTapped with
    // true, and the button can only be clicked once the footer delay has enabled it.
    BluetoothUpdateFailedResult(
        title = stringResource(id = com.adyen.ipp.cardreader.R.string.ippm_update_firmware_bt_failed_title),
        subtitle = stringResource(id = com.adyen.ipp.cardreader.R.string.ippm_update_firmware_bt_failed_subtitle),
        footerText = stringResource(id = com.adyen.ipp.cardreader.R.string.ippm_update_firmware_bt_failed_footer),
        { onContinueTapped(true) },
    )
}
