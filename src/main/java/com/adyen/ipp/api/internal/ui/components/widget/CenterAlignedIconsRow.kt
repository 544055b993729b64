/*
 * Draws a centered horizontal group of tinted icons from pairs of resource ids. When the list is
 * empty, nothing is drawn at all.
 */
package com.adyen.ipp.api.internal.ui.components.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.api.internal.ui.theme.dpScaled

import kotlin.Pair

import kotlinx.collections.immutable.ImmutableList

/**
 * Row of icon + description pairs, centered with alignment spacing
 **/
@Composable
internal fun CenterAlignedIconsRow(
    icons: ImmutableList<Pair<Int, Int>>,
    modifier: Modifier = Modifier,
) {
    // Returning before Row means an empty list emits no layout, so the caller's modifier (padding,
    // size) takes up no space either.
    if (icons.isEmpty()) return

    // spacedBy puts paddingLarge only between neighbouring icons and centers the whole group, so
    // three icons get two gaps.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(PosMobileDimens.paddingLarge, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The first id of each pair is the drawable, and the second is the string used as its
        // accessibility description.
        for ((iconRes, descRes) in icons) {
            // Every icon has a fixed height of 22 scaled dp, and the tertiary tint replaces the
            // drawable's own colors.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = stringResource(descRes),
                modifier = Modifier.height(22.dpScaled()),
                tint = MaterialTheme.colorScheme.tertiary,
            )
        }
    }
}
