/*
 * Models a payment made through the provider with id 30, stored in the shared DBPayment table.
 * cancel refunds the order's stored transaction through LevelUpPaymentRefundTask and clears it on
 * success. The other overrides derive grouping, display name and receipt details from the owning
 * order and the payment type.
 */
package com.velmeren.DB.Models.Derivatives

import com.activeandroid.annotation.Table
import com.velmeren.Configuration.PaymentMethod
import com.velmeren.DB.Models.DBOrder
import com.velmeren.DB.Models.DBPayment
import com.velmeren.R
import com.velmeren.Syncronization.LevelUp.LevelUpPaymentRefundTask
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.LocalizationManager

@Table(id = "_id", name = "DBPayment")
class DBLevelUpPayment : DBPayment() {
    companion object {
        const val PROVIDER_ID = 30
    }

    override fun cancel(resultCallback: Callback<*>) {
        // With no owning order the method returns without calling resultCallback, so the caller
        // gets neither success nor error.
        val order = order ?: return

        val levelUpTransaction = order.getCustomAttributes().levelUpTransaction

        // With no stored transaction there is nothing to refund, so cancellation succeeds at once.
        if (levelUpTransaction == null) {
            resultCallback.onSuccess(null)
        } else {
            LevelUpPaymentRefundTask(levelUpTransaction, object : LevelUpPaymentRefundTask.LevelUpPaymentRefundCompletionListener {
                override fun onLevelUpPaymentRefundCompleted(success: Boolean, message: String?, refundTransaction: String?) {
                    if (success) {
                        // Clearing the transaction makes a later cancel take the immediate-success
                        // branch.
                        order.getCustomAttributes().levelUpTransaction = null
                        resultCallback.onSuccess(null)
                    } else {
                        resultCallback.onError(Exception(message))
                    }
                }

            }).execute()
        }

    }

    override fun getPaymentsGroup(): List<DBPayment> {
        val order = order ?: return listOf(this)

        // The group holds every payment on the order with provider id 30 and type gift card,
        // outside payment or reward points, including this one when it matches. Without an order
        // the group is this payment alone.
        return order.payments
                .filter {
                    it.creditCardProviderId != null &&
                            (it.paymentType == PaymentMethod.Type.GiftCard ||
                                    it.paymentType == PaymentMethod.Type.OutsidePayment ||
                                    it.paymentType == PaymentMethod.Type.RewardPoints) &&
                            it.creditCardProviderId == PROVIDER_ID
                }
    }

    override fun getMethodName(): String {
        // Any other payment type gives an empty name, which is still passed into the format
        // string.
        val name = when (paymentType) {
            PaymentMethod.Type.GiftCard -> LocalizationManager.getString(R.string.levelup_payment_gc)
            PaymentMethod.Type.OutsidePayment -> LocalizationManager.getString(R.string.levelup_payment_payment)
            PaymentMethod.Type.RewardPoints -> LocalizationManager.getString(R.string.levelup_payment_discount)
            else -> ""

        }

        return LocalizationManager.getString(R.string.payment_level_up_format, name)
    }

    override fun getPaymentMethod(): PaymentMethod? {
        return PaymentMethod.getPaymentMethodWithId(PaymentMethod.REWARDPOINTS_LEVELUP_ID)
    }


    override fun getPaymentDetails(isReceiptMode: Boolean): String? {
        // Only the reward-points method id yields details: the uuid of the order's stored
        // transaction. If the order, its attributes or the transaction is missing, the result is
        // an empty string.
        if (paymentMethodId == null || paymentMethodId != PaymentMethod.Type.RewardPoints.id) {
            return ""
        }
        return order?.getCustomAttributes()?.levelUpTransaction?.uuid ?: ""
    }
}
