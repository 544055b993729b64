/*
 * Runs the LevelUp refund step for a returned order. It shows a status screen titled with the
 * rollback text and starts as soon as it is initialised. It reports success to the callback
 * whether the refund is skipped, fails or succeeds.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing

import com.velmeren.DB.Models.DBPayment
import com.velmeren.DB.Models.Derivatives.DBLevelUpPayment
import com.velmeren.R
import com.velmeren.Syncronization.LevelUp.LevelUpPaymentRefundTask
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Helpers.LogManager

class LevelUpRefundPostProcessing : PostPaymentsProcessing() {
    /**
     * Payment record that is marked refunded. It must be assigned before any refund with a
     * positive total can succeed, because the completion listener dereferences it with !!.
     */
    var levelUpRefundPayment: DBLevelUpPayment? = null

    init {
        val title = LocalizationManager.getString(R.string.level_up_rollback)
        setTitle(title)
        val fragment = SimpleStatusPostProcessingFragment()
        fragment.setStatusText(title)
        setFragment(fragment)
    }

    override fun onInit() {
        execute()
    }

    override fun execute() {
        // Copies the inherited order into a local so that the null check smart-casts it for the
        // rest of the method.
        val order = order
        if (order == null) {
            LogManager.log("No order, skipping")
            notifyCallbackWithSuccess()
            return
        }
        if (order.returnedOrder == null) {
            LogManager.log("No returned order, skipping")
            notifyCallbackWithSuccess()
            return
        }
        // The refund targets the LevelUp response stored on the order's custom attributes, which
        // the payment fragment sets after a completed charge.
        val levelUpTransaction = order.getCustomAttributes().levelUpTransaction
        if (levelUpTransaction == null) {
            LogManager.log("No levelUp transaction, skipping")
            notifyCallbackWithSuccess()
            return
        }
        LevelUpPaymentRefundTask(
                levelUpTransaction,
                LevelUpPaymentRefundTask.LevelUpPaymentRefundCompletionListener { success, message, refundTransaction ->
                    if (success && levelUpTransaction.totalAmount > 0.0) {
                        levelUpRefundPayment!!.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id
                        levelUpRefundPayment!!.externalTransactionData = refundTransaction
                    }
                    // The success flag and message are not passed on, so a failed refund still
                    // lets post-processing continue.
                    notifyCallbackWithSuccess()
                }
        ).execute()
    }

    private fun notifyCallbackWithSuccess() {
        callback?.onSuccess(null)
    }
}
