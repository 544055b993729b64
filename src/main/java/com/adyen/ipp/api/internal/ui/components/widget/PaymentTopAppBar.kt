/*
 * Builds the payment screen's top bar, choosing by the id that iconProvider returns whether the
 * centred title slot holds an image or the transaction title and subtitle. PaymentTopAppBar calls
 * iconProvider once to pick a layout and stacks its pieces in a Column. The private TopAppBar
 * calls the provider again inside its title slot and reaches the same choice from the same sign
 * rule. The bar's container is transparent, and a back arrow that calls onNavigationClick appears
 * only while showNavigation is true.
 */
package com.adyen.ipp.api.internal.ui.components.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.api.internal.ui.theme.paddingIfScaled

@Composable
internal fun PaymentTopAppBar(
    iconProvider: () -> Int,
    modifier: Modifier = Modifier,
    title: String = "",
    subtitle: String = "",
    showNavigation: Boolean = true,
    compact: Boolean = true,
    onNavigationClick: () -> Unit = {}
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A non-negative id such as 5 puts the image in the bar and the title below it. A negative
        // id such as -1 takes the else branch, so the title sits inside the bar and nothing is
        // drawn below.
        if (iconProvider() >= 0) {
            TopAppBar(
                title = title,
                compact = compact,
                subtitle = subtitle,
                showNavigation = showNavigation,
                iconProvider = iconProvider,
                onNavigationClick = onNavigationClick
            )
            // With an empty title nothing is drawn under the bar, even if subtitle is set.
            if (title.isNotEmpty()) {
                TransactionInfo(
                    title,
                    compact,
                    Modifier.align(Alignment.CenterHorizontally),
                    subtitle
                )
            }
        } else {
            // No iconProvider is passed here, so TopAppBar's default of -1 sends its title slot to
            // TransactionInfo.
            TopAppBar(
                title = title,
                compact = compact,
                subtitle = subtitle,
                showNavigation = showNavigation,
                onNavigationClick = onNavigationClick
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopAppBar(
    title: String,
    compact: Boolean,
    modifier: Modifier = Modifier,
    subtitle: String = "",
    showNavigation: Boolean = true,
    iconProvider: () -> Int = { -1 },
    onNavigationClick: () -> Unit = {}
) {
    // The transparent container lets whatever sits behind the Column show through the bar.
    val colors = TopAppBarDefaults.centerAlignedTopAppBarColors()
        .copy(containerColor = Color.Transparent)
    // The cutout padding is applied first, and paddingIfScaled then receives paddingExtraSmall for
    // all three of its values.
    CenterAlignedTopAppBar(
        title = {
            // A negative id means there is no icon; the transaction info is shown instead
            val iconId = iconProvider()
            if (iconId >= 0) {
                Image(
                    painter = painterResource(iconId),
                    contentDescription = null
                )
            } else {
                TransactionInfo(title, compact, Modifier, subtitle)
            }
        },
        modifier = modifier
            .displayCutoutPadding()
            .paddingIfScaled(
                PosMobileDimens.paddingExtraSmall,
                PosMobileDimens.paddingExtraSmall,
                PosMobileDimens.paddingExtraSmall
            ),
        navigationIcon = {
            if (showNavigation) {
                // When showNavigation is false the navigation slot is left empty and no click
                // target exists.
                IconButton(onClick = onNavigationClick) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null
                    )
                }
            }
        },
        colors = colors
    )
}
