/*
 * Composables that stack a transaction-type line, a payment amount and a payment-state line in a
 * horizontally centred column. The text helpers differ only in Material 3 typography and colour.
 * The widgets and TransactionInfo fill the three slots of PaymentAmountColumn, which always
 * renders them top to bottom as type, amount, state.
 */
package com.adyen.ipp.api.internal.ui.components.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens

/**
 * Uses titleLarge, so the amount reads smaller than the displayMedium used by
 * PaymentAmountTextLarge.
 */
@Composable
fun PaymentAmountText(text: String, modifier: Modifier = Modifier) {
    Text(
        modifier = modifier,
        text = text,
        style = MaterialTheme.typography.titleLarge,
    )
}

@Composable
fun PaymentAmountTextLarge(text: String, modifier: Modifier = Modifier) {
    Text(
        modifier = modifier,
        text = text,
        style = MaterialTheme.typography.displayMedium,
    )
}

@Composable
fun PaymentAmountWidgetLarge(
    amountLabel: String,
    modifier: Modifier = Modifier,
    showSpacer: Boolean = true,
    paymentStateText: String? = null,
    transactionTypeText: String? = null
) {
    // A null transactionTypeText or paymentStateText leaves that slot empty. The spacer lives in
    // the state slot, so with showSpacer true it still adds space below the amount even when
    // paymentStateText is null.
    PaymentAmountColumn(
        amountContent = {
            PaymentAmountTextLarge(text = amountLabel)
        },
        modifier = modifier,
        transactionTypeContent = {
            transactionTypeText?.let { PaymentTransactionTypeText(text = it) }
        },
        paymentStateContent = {
            if (showSpacer) {
                Spacer(modifier = Modifier.height(PosMobileDimens.paddingMedium))
            }
            paymentStateText?.let { PaymentStateText(text = it) }
        }
    )
}

/**
 * Overload for callers that supply their own slot content. The state slot is required here, while
 * the type slot defaults to nothing.
 */
@Composable
fun PaymentAmountWidgetLarge(
    amountContent: @Composable () -> Unit,
    paymentStateContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    transactionTypeContent: @Composable () -> Unit = {}
) {
    PaymentAmountColumn(
        amountContent = amountContent,
        modifier = modifier,
        transactionTypeContent = transactionTypeContent,
        paymentStateContent = paymentStateContent
    )
}

/**
 * The colour can be overridden, unlike PaymentTransactionTypeText, which always uses secondary.
 */
@Composable
fun PaymentStateText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.secondary
) {
    Text(
        modifier = modifier,
        text = text,
        color = color,
        style = MaterialTheme.typography.titleLarge
    )
}

@Composable
fun PaymentTransactionTypeText(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        modifier = modifier,
        text = text,
        color = MaterialTheme.colorScheme.secondary,
        style = MaterialTheme.typography.bodyLarge
    )
}

@Composable
fun TransactionInfo(amountLabel: String, showAmount: Boolean, modifier: Modifier = Modifier, transactionType: String = "") {
    // With showAmount false both slots stay empty and only the padded column remains. With it
    // true, the default empty transactionType still renders an empty Text above the amount.
    PaymentAmountColumn(
        amountContent = {
            if (showAmount) PaymentAmountText(text = amountLabel)
        },
        modifier = modifier,
        transactionTypeContent = {
            if (showAmount) PaymentTransactionTypeText(text = transactionType)
        }
    )
}

@Composable
fun PaymentAmountColumn(
    amountContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    transactionTypeContent: @Composable () -> Unit = {},
    paymentStateContent: @Composable () -> Unit = {}
) {
    // Only horizontal padding is applied, so stacked widgets touch vertically unless callers add
    // space.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .padding(vertical = 0.dp, horizontal = PosMobileDimens.paddingMedium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This call order fixes the visual order, so swapping the calls reorders every widget
        // above.
        transactionTypeContent()
        amountContent()
        paymentStateContent()
    }
}
