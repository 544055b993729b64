/*
 * Takes a LevelUp phone number or QR code and charges the order in two stages: a propose task
 * returns the amounts, then a complete task finalises the charge with the same code. The fragment
 * listens to both tasks and tells them apart by identity. After the proposal, a positive discount
 * becomes a reward-points payment. After completion, the response is split into an outside payment
 * and a gift-card payment, handed to the listener and stored on the order. Editing the code drops
 * any pending complete task.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velmeren.Configuration.PaymentMethod
import com.velmeren.DB.Models.DBPayment
import com.velmeren.DB.Models.Derivatives.DBLevelUpPayment
import com.velmeren.Helpers.JsonParser
import com.velmeren.Helpers.Money
import com.velmeren.R
import com.velmeren.Syncronization.LevelUp.LevelUpCompleteTask
import com.velmeren.Syncronization.LevelUp.LevelUpPaymentProposeTask
import com.velmeren.Syncronization.LevelUp.LevelUpPaymentProposeTask.LevelUpResponse
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment
import com.velmeren.UI.Shared.Components.ICAlertDialog
import com.velmeren.UI.Shared.Forms.Validation.PhoneNumberValidator
import com.velmeren.UI.Shared.Forms.Validation.Validator
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.LocalizationManager
import java.util.ArrayDeque
import java.util.Deque
import org.json.JSONObject

class LevelUpPaymentFragment : BaseProcessingPaymentFragment(), LevelUpPaymentProposeTask.LevelUpPaymentCompletionListener {

    companion object {
        /**
         * A QR code must both start and end with this prefix.
         */
        const val QR_CODE_PREFIX = "LU"
    }

    private var levelUpPaymentProposeTask: LevelUpPaymentProposeTask? = null
    private var levelUpCompleteTask: LevelUpCompleteTask? = null
    /**
     * Reward-points payment built from the proposal's discount. It is cancelled and cleared when a
     * later task fails.
     */
    private var discountPayment: DBLevelUpPayment? = null

    private val phoneValidator: Validator<String> = PhoneNumberValidator(true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setNumpadVisible(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mCodeEditText.inputType = InputType.TYPE_CLASS_TEXT
        mCodeEditText.isFocusable = true
        mCodeEditText.isFocusableInTouchMode = true
        mCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any edit discards the pending complete task, so the next processPayment starts
                // over with a new proposal for the edited code.
                levelUpCompleteTask = null
            }
        })
    }

    override fun validate(): Boolean {
        val inputCode = inputCode
        val phoneVerified = phoneValidator.validate(inputCode)
        // replace removes every occurrence of the prefix, so "LU123LU" passes while "LU" and
        // "LULU" fail.
        val qrCodeVerified = inputCode.startsWith(QR_CODE_PREFIX) && inputCode.endsWith(QR_CODE_PREFIX) && inputCode.replace(QR_CODE_PREFIX, "").isNotEmpty()
        return phoneVerified || qrCodeVerified
    }

    override fun processPayment() {
        val order = order ?: return
        // Only one LevelUp transaction is allowed per order; a second attempt reports an error
        // without starting a task.
        if (order.isLevelUpTransactionAttached) {
            reportError(R.string.level_up_error_second_payment)
            return
        }

        // A complete task left from an earlier proposal is executed again instead of proposing
        // anew.
        val task = levelUpCompleteTask
        if (task != null) {
            task.execute()
        } else {
            val inputCode = inputCode
            levelUpPaymentProposeTask = LevelUpPaymentProposeTask(inputCode, requestedPaymentAmount, order, this)
            levelUpPaymentProposeTask!!.execute()
        }

        // Wait disables the action button and shows progress until a task reports back through
        // onLevelUpPaymentCompleted.
        state = State.Wait
    }

    private val inputCode: String
        get() = mCodeEditText?.text?.toString()?.trim { it <= ' ' } ?: ""

    override fun getHintForCodeField() = R.string.levelup_qr_code_prompt

    override fun onLevelUpPaymentCompleted(task: LevelUpPaymentProposeTask?, success: Boolean, error: Exception?, response: LevelUpResponse?) {
        if (success && response != null) {
            // onProposeTaskSuccess clears levelUpPaymentProposeTask, so any later successful
            // result is handled as the complete task's.
            if (task === levelUpPaymentProposeTask) {
                onProposeTaskSuccess(response, task!!.qrCode)
            } else {
                levelUpCompleteTask = null
                onCompleteTaskSuccess(response)
            }
        } else {
            // Any discount payment is cancelled. The listener is told, and the stored discount and
            // complete task are cleared, only once that cancellation succeeds.
            discountPayment?.cancel(object : Callback<Void?>() {
                override fun onSuccess(data: Void?) {
                    notifyListenerOfCancelledPayment(discountPayment)
                    discountPayment = null
                    levelUpCompleteTask = null
                }
            })

            val errorMessage = error?.message
            reportError(errorMessage)
        }
    }

    private fun onProposeTaskSuccess(response: LevelUpResponse, qrCode: String) {
        levelUpPaymentProposeTask = null

        // Create a discount payment
        if (response.discountAmount > 0) {
            discountPayment = prepareLevelUpPayment(
                    PaymentMethod(PaymentMethod.REWARDPOINTS_LEVELUP_ID, PaymentMethod.Type.RewardPoints, R.string.levelup_payment_discount),
                    response.discountAmount,
                    0.0
            )
            notifyListenerOfAddedPayment(discountPayment)
        }

        // The complete task reuses the proposal's QR code and the same requested amount.
        levelUpCompleteTask = LevelUpCompleteTask(qrCode, requestedPaymentAmount, order!!, response, this)
        levelUpCompleteTask!!.execute()
    }

    private fun onCompleteTaskSuccess(response: LevelUpResponse) {
        levelUpCompleteTask = null

        val methods: Deque<DBPayment> = ArrayDeque()

        // The outside payment covers what the gift card and discount do not: a total of 20.00 with
        // 5.00 gift card and 2.00 discount gives 13.00.
        val paymentAmount = Money.roundToCents(response.totalAmount - response.giftCardTotalAmount - response.discountAmount)
        if (paymentAmount > 0) {
            // Its tip is the response tip minus the gift-card tip share.
            val paymentTipAmount = Money.subtract(response.tipAmount, response.giftCardTipAmount)
            val levelUpMap: Map<String, Any> = mapOf(
                    "CardType" to DBPayment.OutsidePaymentType.LevelUp.id,
                    "Amount" to paymentAmount)
            val levelUpTransactionData: String? = JSONObject(levelUpMap).toString()
            methods.add(prepareLevelUpPayment(
                    PaymentMethod(PaymentMethod.OUTSIDEPAYMENT_ID, PaymentMethod.Type.OutsidePayment, R.string.levelup_payment_payment),
                    paymentAmount,
                    paymentTipAmount,
                    levelUpTransactionData)
            )
        }

        if (response.giftCardTotalAmount > 0) {
            val giftCardInfo = DBPayment.GiftCardPaymentInfo()
            giftCardInfo.type = "levelUp"
            methods.add(prepareLevelUpPayment(
                    PaymentMethod(PaymentMethod.GIFTCARD_ID, PaymentMethod.Type.GiftCard, R.string.levelup_payment_gc),
                    response.giftCardTotalAmount,
                    response.giftCardTipAmount,
                    JsonParser.toJson(giftCardInfo))
            )
        }

        // Saved on the order so that refund post-processing can later read this transaction.
        order!!.getCustomAttributes().levelUpTransaction = response

        // If nothing is left to charge and there is no discount, a zero-amount outside payment
        // finishes the flow and a warning is shown. With a discount, the listener is only told
        // that the flow is complete.
        if (methods.isEmpty()) {
            if (discountPayment == null) {
                val dummyPayment = prepareLevelUpPayment(
                        PaymentMethod(PaymentMethod.OUTSIDEPAYMENT_ID, PaymentMethod.Type.OutsidePayment, R.string.levelup_payment_payment),
                        0.0,
                        0.0)
                notifyListenerOfFinishedPayment(dummyPayment)
                ICAlertDialog.warning(R.string.level_up_no_balance_payment)
            } else {
                notifyListenerOnComplete()
            }
            return
        }

        // Payments are polled from the head in the order they were added. When both exist, the
        // outside payment is added and the gift-card payment finishes the flow.
        while (methods.size > 1) {
            notifyListenerOfAddedPayment(methods.poll())
        }

        notifyListenerOfFinishedPayment(methods.poll())
    }

    private fun prepareLevelUpPayment(paymentMethod: PaymentMethod, amount: Double, tipAmount: Double, transactionData: String? = null): DBLevelUpPayment {
        val payment = DBLevelUpPayment()
        // preparePayment receives the fragment's own tip, which is then overwritten by the
        // tipAmount passed in.
        PaymentMethodPageFragment.preparePayment(payment, paymentMethod, amount, getTipAmount(), 0.0, 0.0)
        payment.externalTransactionData = transactionData
        payment.creditCardProviderId = 30
        payment.tipAmount = tipAmount
        payment.paymentDescription = LocalizationManager.getString(R.string.payment_level_up_format, paymentMethod.name)
        return payment
    }

    // region BaseProcessingPaymentFragment UI

    override fun invalidateView() {
        // In Wait the cancel button is hidden, progress is shown and the action button is disabled
        // with processing text. Every other state restores them.
        val isWaitingForResult = state == State.Wait
        val hasError = state == State.Error

        mErrorTextView?.apply {
            // The error text is visible only in the Error state but always holds lastError.
            visibility = if (hasError) View.VISIBLE else View.INVISIBLE
            text = lastError
        }

        mCancelButton?.visibility = if (isWaitingForResult) View.INVISIBLE else View.VISIBLE
        mProgressBar.visibility = if (isWaitingForResult) View.VISIBLE else View.INVISIBLE
        mActionButton.apply {
            text = LocalizationManager.getString(if (isWaitingForResult) R.string.processing_ellipsis else R.string.app_general_add_payment)
            isEnabled = !isWaitingForResult
        }
    }

    // endregion
}
