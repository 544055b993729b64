package com.velmeren.UI.Modules.Register.Payments.Subpages;

/**
 * Card payment for stores whose card provider is eMoney. Their terminal is run like the other
 * payment terminals; its receipt data is read as eMoney transaction details.
 */
public class EMoneyPaymentFragment extends PinPadPaymentFragment {
}
