/*
 * Lays out the kiosk tap-to-pay screen that points the customer toward the NFC reader with an
 * animated arrow placed according to an NfcDirectionalPosition. KioskDirectionalPresentCard stacks
 * a top band, a weighted center band and a bottom band, and passes the same position to each. Each
 * band draws the arrow and present-card text only for the positions it owns, so every position
 * shows the arrow in exactly one band. The center band always shows the amount, contactless icons
 * and dot indicator, and the error flag from CardReadingState is threaded through all three bands.
 */
package com.adyen.ipp.t2p.ui.composable.present.kiosk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.adyen.ipp.api.internal.payment.ui.format
import com.adyen.ipp.api.internal.ui.components.widget.PaymentTopAppBar
import com.adyen.ipp.api.internal.ui.helpers.UiString
import com.adyen.ipp.api.internal.ui.helpers.resolve
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.ui.composable.present.component.CardReadingState
import com.adyen.ipp.t2p.ui.composable.present.component.ContactlessDotIndicator
import com.adyen.ipp.t2p.ui.composable.present.component.ContactlessIcons
import com.adyen.ipp.t2p.ui.composable.present.component.KioskPaymentAmount
import com.adyen.ipp.t2p.ui.composable.present.component.KioskPresentCardText
import com.adyen.ipp.t2p.ui.composable.present.component.KioskAnimatedArrow

/**
 * Builds the whole present-card screen from the UI state. The caller's modifier applies only to
 * the outer column; padding is horizontal only, so the top and bottom bands can sit flush with the
 * screen edges.
 */
@Composable
fun KioskDirectionalPresentCard(
  state: TapToPayUiState,
  directionalPosition: NfcDirectionalPosition,
  merchantLogoProvider: () -> Int,
  cardResultDotsIndicatorCallback: () -> Unit,
  modifier: Modifier = Modifier,
) {
  Column(
    modifier = modifier
      .padding(
        horizontal = PosMobileDimens.paddingSmall,
        vertical = 0.dp
      )
      .fillMaxSize(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // A null message becomes an empty string, so KioskPaymentAmount always receives a non-null
    // String.
    val message = state.message?.resolve().orEmpty()
    // The amount is formatted again only when the amount or locale changes, not on every
    // recomposition.
    val amount = remember(state.amount, state.locale) { state.amount.format(state.locale) }

    // The reading state is rebuilt only when one of its three flags changes, and its isError
    // decides the text and spacing in every band.
    val cardReadingState = remember(state.showLogo, state.showHint, state.vibrate) {
      CardReadingState(state.showLogo, state.showHint, state.vibrate)
    }

    // The band order matters: the top band is measured first, the center takes all remaining
    // height through weight(1f), and that pushes the bottom band to the screen's bottom edge.
    TopContent(cardReadingState.isError, state.title, directionalPosition, merchantLogoProvider)
    CenterContent(
      cardReadingState.isError,
      state.title,
      cardReadingState,
      amount,
      message,
      directionalPosition,
      cardResultDotsIndicatorCallback,
      modifier = Modifier.weight(1f)
    )
    BottomContent(cardReadingState.isError, state.title, directionalPosition)
  }
}

/**
 * Draws the arrow and text for the five top positions. For any other position its column stays
 * empty and takes no height.
 */
@Composable
fun TopContent(
  isError: Boolean,
  title: UiString?,
  position: NfcDirectionalPosition,
  merchantLogoProvider: () -> Int
) {
  Column(
    modifier = Modifier
      .fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    when (position) {
      NfcDirectionalPosition.TopLeft -> {
        // TopLeft pins its arrow-and-text block to the start edge with medium padding, and puts
        // the arrow above the text so it is closest to the top edge.
        Column(
          modifier = Modifier
            .padding(start = PosMobileDimens.paddingMedium)
            .align(Alignment.Start),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
          Spacer(modifier = Modifier.height(PosMobileDimens.paddingExtraSmall))
          KioskPresentCardText(isError, title)
        }
      }

      NfcDirectionalPosition.TopCenter -> {
        KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
        Spacer(modifier = Modifier.height(PosMobileDimens.paddingExtraSmall))
        KioskPresentCardText(isError, title)
        // Only TopCenter adds the top app bar with the merchant logo. Navigation is hidden, and
        // the bar sits below the prompt text.
        PaymentTopAppBar(merchantLogoProvider, showNavigation = false)
      }

      NfcDirectionalPosition.TopRight -> {
        Column(
          modifier = Modifier
            .padding(end = PosMobileDimens.paddingMedium)
            .align(Alignment.End),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
          Spacer(modifier = Modifier.height(PosMobileDimens.paddingExtraSmall))
          KioskPresentCardText(isError, title)
        }
      }

      // The facing-left and facing-right variants place the arrow beside the text in a row instead
      // of above it.
      NfcDirectionalPosition.TopLeftFacingLeft, NfcDirectionalPosition.TopRightFacingRight -> RotatedTopContent(
        isError,
        title,
        position
      )

      else -> {}
    }
  }
}

/**
 * Mirrors TopContent for the five bottom positions, with the text above the arrow so the arrow
 * ends nearest the bottom edge. For any other position it stays empty.
 */
@Composable
fun BottomContent(
  isError: Boolean,
  title: UiString?,
  position: NfcDirectionalPosition
) {
  Column(
    modifier = Modifier
      .fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    when (position) {
      NfcDirectionalPosition.BottomLeft -> {
        Column(
          modifier = Modifier
            .padding(start = PosMobileDimens.paddingMedium)
            .align(Alignment.Start),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          KioskPresentCardText(isError, title)
          Spacer(modifier = Modifier.height(PosMobileDimens.paddingExtraSmall))
          KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
        }
      }

      // BottomCenter has no wrapper column, so the text and arrow are centered by the outer
      // column's horizontal alignment.
      NfcDirectionalPosition.BottomCenter -> {
        KioskPresentCardText(isError, title)
        Spacer(modifier = Modifier.height(PosMobileDimens.paddingExtraSmall))
        KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
      }

      NfcDirectionalPosition.BottomRight -> {
        Column(
          modifier = Modifier
            .padding(end = PosMobileDimens.paddingMedium)
            .align(Alignment.End),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          KioskPresentCardText(isError, title)
          Spacer(modifier = Modifier.height(PosMobileDimens.paddingExtraSmall))
          KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
        }
      }

      NfcDirectionalPosition.BottomLeftFacingLeft, NfcDirectionalPosition.BottomRightFacingRight -> RotatedBottomContent(
        isError,
        title,
        position
      )

      else -> {}
    }
  }
}

/**
 * Fills the space between the top and bottom bands. Side positions get their own overlaid layout,
 * and every other position gets a vertically centered amount block.
 */
@Composable
fun CenterContent(
  isError: Boolean,
  title: UiString?,
  cardReadingState: CardReadingState,
  amount: String,
  message: String,
  position: NfcDirectionalPosition,
  cardResultDotsIndicatorCallback: () -> Unit,
  modifier: Modifier = Modifier
) {
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    when(position) {
      NfcDirectionalPosition.CenterLeft, NfcDirectionalPosition.CenterRight -> SideAlignedCenterContent(
        isError,
        title,
        cardReadingState,
        amount,
        message,
        position,
        cardResultDotsIndicatorCallback
      )
      else -> {
        // Bottom spacing is only added when the arrow sits at the top; remembered per position and error flag
        val spacing = remember(position, isError) {
          // This when has no else branch, so adding a new position fails to compile here until its
          // spacing is chosen. For example, TopCenter gives paddingHuge when isError is true and
          // paddingGigantic when it is false; every non-top position gives 0.dp.
          when (position) {
            NfcDirectionalPosition.TopLeft,
            NfcDirectionalPosition.TopCenter,
            NfcDirectionalPosition.TopRight,
            NfcDirectionalPosition.TopLeftFacingLeft,
            NfcDirectionalPosition.TopRightFacingRight ->
              if (isError) PosMobileDimens.paddingHuge else PosMobileDimens.paddingGigantic

            NfcDirectionalPosition.CenterLeft,
            NfcDirectionalPosition.CenterRight,
            NfcDirectionalPosition.BottomLeft,
            NfcDirectionalPosition.BottomCenter,
            NfcDirectionalPosition.BottomRight,
            NfcDirectionalPosition.BottomLeftFacingLeft,
            NfcDirectionalPosition.BottomRightFacingRight -> 0.dp
          }
        }
        // The trailing spacer belongs to the group that Arrangement.Center centers, so a larger
        // top-position spacing moves the visible amount and icons upward, away from the top arrow.
        Column(
          modifier = Modifier.fillMaxHeight(),
          verticalArrangement = Arrangement.Center,
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          KioskPaymentAmount(amount, message)
          ContactlessIcons()
          ContactlessDotIndicator(cardReadingState, cardResultDotsIndicatorCallback)
          Spacer(modifier = Modifier.height(spacing))
        }
      }
    }
  }
}

/**
 * Handles CenterLeft and CenterRight, where the arrow points out of the screen's side. For any
 * other position, the early return in the when below leaves the column empty.
 */
@Composable
fun SideAlignedCenterContent(
  isError: Boolean,
  title: UiString?,
  cardReadingState: CardReadingState,
  amount: String,
  message: String,
  position: NfcDirectionalPosition,
  cardResultDotsIndicatorCallback: () -> Unit
) {
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // Only the side positions are laid out here
    val horizontalArrangement = when (position) {
      NfcDirectionalPosition.CenterLeft -> Arrangement.Start
      NfcDirectionalPosition.CenterRight -> Arrangement.End
      else -> return
    }
    // The Box stacks its children. The arrow-and-text row and the amount column are both centered
    // in it, so they overlap at the same vertical center instead of stacking.
    Box(modifier = Modifier.weight(1f)) {
      Row(
        modifier = Modifier
          .align(Alignment.Center)
          .fillMaxWidth(),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // The arrow goes before the text for CenterLeft and after it for CenterRight, so it always
        // sits on the outer edge next to the reader.
        if (position == NfcDirectionalPosition.CenterLeft) {
          KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
          Spacer(modifier = Modifier.width(PosMobileDimens.paddingMedium))
        }
        KioskPresentCardText(cardReadingState.isError, title)
        if (position == NfcDirectionalPosition.CenterRight) {
          Spacer(modifier = Modifier.width(PosMobileDimens.paddingMedium))
          KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
        }
      }
      // The amount column is declared after the row, so it draws on top of the row where the two
      // overlap.
      Column(
        modifier = Modifier
          .align(Alignment.Center)
          .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        KioskPaymentAmount(amount, message)
        ContactlessIcons()
        ContactlessDotIndicator(cardReadingState, cardResultDotsIndicatorCallback)
        Spacer(modifier = Modifier.height(PosMobileDimens.paddingMedium))
      }
    }
  }
}

/**
 * Lays out the bottom facing variants as a single row with the arrow pointing sideways toward the
 * reader.
 */
@Composable
fun RotatedBottomContent(
  isError: Boolean, title: UiString?, position: NfcDirectionalPosition
) {
  // The arrangement is recomputed only when the position changes. BottomContent passes only the
  // two facing positions, so the Center fallback is not reached from there.
  val horizontalArrangement = remember(position) {
    when (position) {
      NfcDirectionalPosition.BottomLeftFacingLeft -> Arrangement.Start
      NfcDirectionalPosition.BottomRightFacingRight -> Arrangement.End
      else -> Arrangement.Center
    }
  }
  // Bottom padding keeps the row off the screen's bottom edge, and the full width lets Start or
  // End push the row to one side.
  Row(
    modifier = Modifier
      .padding(bottom = PosMobileDimens.paddingMedium)
      .fillMaxWidth(),
    horizontalArrangement = horizontalArrangement,
    verticalAlignment = Alignment.CenterVertically
  ) {
    // As in SideAlignedCenterContent, the arrow is placed on whichever side the reader faces, with
    // a medium gap to the text.
    if (position == NfcDirectionalPosition.BottomLeftFacingLeft) {
      KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
      Spacer(modifier = Modifier.width(PosMobileDimens.paddingMedium))
    }
    KioskPresentCardText(isError, title)
    if (position == NfcDirectionalPosition.BottomRightFacingRight) {
      Spacer(modifier = Modifier.width(PosMobileDimens.paddingMedium))
      KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
    }
  }
}

/**
 * Top counterpart of RotatedBottomContent, used by TopContent for the two facing-sideways top
 * positions.
 */
@Composable
fun RotatedTopContent(
  isError: Boolean, title: UiString?, position: NfcDirectionalPosition
) {
  val horizontalArrangement = remember(position) {
    when (position) {
      NfcDirectionalPosition.TopLeftFacingLeft -> Arrangement.Start
      NfcDirectionalPosition.TopRightFacingRight -> Arrangement.End
      else -> Arrangement.Center
    }
  }
  // Top padding replaces the bottom padding of the mirrored bottom row, keeping this row clear of
  // the screen's top edge.
  Row(
    modifier = Modifier
      .padding(top = PosMobileDimens.paddingMedium)
      .fillMaxWidth(),
    horizontalArrangement = horizontalArrangement,
    verticalAlignment = Alignment.CenterVertically
  ) {
    // TopLeftFacingLeft puts the arrow at the start and TopRightFacingRight puts it at the end,
    // matching the arrangement chosen above.
    if (position == NfcDirectionalPosition.TopLeftFacingLeft) {
      KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
      Spacer(modifier = Modifier.width(PosMobileDimens.paddingMedium))
    }
    KioskPresentCardText(isError, title)
    if (position == NfcDirectionalPosition.TopRightFacingRight) {
      Spacer(modifier = Modifier.width(PosMobileDimens.paddingMedium))
      KioskAnimatedArrow(kioskNfcDirectionalPosition = position)
    }
  }
}
