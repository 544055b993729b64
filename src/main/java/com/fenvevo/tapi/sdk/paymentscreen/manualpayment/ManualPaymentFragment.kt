/*
 * Hosts a manual card-entry screen. onCreate rebuilds the launch arguments from the Bundle that
 * newInstance writes, builds a VGSCollect form for the given environment and hostname, and hands
 * it to the view model. onCreateView then binds the card fields to that form, so onCreate must run
 * first. The view model drives this fragment through the ManualPaymentContract callbacks to toggle
 * the charge button, show field or response errors and show or hide loading. Results leave the
 * screen as broadcasts to the app's own package: response or error broadcasts while it is open,
 * and a dismissed broadcast from onDestroy.
 */
package com.fenvevo.tapi.sdk.paymentscreen.manualpayment

import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.tapi.android.sdk.R
import com.fenvevo.tapi.android.sdk.databinding.FragmentManualPaymentBinding
import com.torsadex.vgscollect.VGSCollectLogger
import com.torsadex.vgscollect.core.Environment
import com.torsadex.vgscollect.core.VGSCollect

class ManualPaymentFragment : Fragment(), ManualPaymentContract {
    private var _binding: FragmentManualPaymentBinding? = null
    /**
     * Stays true unless closeManualEntry runs, so the dismissed broadcast reports a close after a
     * successful charge as not manual.
     */
    private var manuallyClosed = true
    private lateinit var viewModel: ManualPaymentViewModel
    /**
     * Valid only between onCreateView and onDestroyView, the window in which _binding is non-null.
     */
    private val binding
        get() = _binding!!
    private lateinit var args: ManualPaymentArguments

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing string keys fall back to an empty string and a missing environment falls back to
        // sandbox; valueOf needs the stored text to match an Environment constant exactly, which
        // newInstance ensures by writing the enum name.
        arguments?.let {
            val vgsId = it.getString(VGS_ID, "")
            val token = it.getString(TOKEN, "")
            val softwareId = it.getString(SOFTWARE_ID, "")
            val totalAmount = it.getString(TOTAL_AMOUNT, "")
            val hostname = it.getString(HOSTNAME, "")
            val environment = it.getString(ENVIRONMENT, Environment.SANDBOX.name).let { env ->
                Environment.valueOf(env)
            }
            val path = it.getString(PATH, "")
            args = ManualPaymentArguments(
                vgsId,
                token,
                softwareId,
                totalAmount,
                hostname,
                environment,
                path
            )
        }

        // ViewModelProvider(this) scopes the view model to this fragment, so it is retained across
        // configuration changes.
        viewModel = ViewModelProvider(this).get(ManualPaymentViewModel::class.java)
        val vgsForm = context?.let {
            VGSCollectLogger.setEnabled(true)
            VGSCollect.Builder(it, args.vgsID)
                .setEnvironment(args.environment)
                .setHostname(args.hostname)
                .create()
        }
        // The form exists only when a context is attached; without one the view model holds no
        // form, and its later bind and submit calls do nothing.
        vgsForm?.let {
            viewModel.setVGSForm(it, args.token, args.softwareID, args.path)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentManualPaymentBinding.inflate(inflater, container, false)
        // The contract is set here and cleared in onDestroyView, so view model callbacks reach the
        // fragment only while a binding exists.
        viewModel.contract = this
        // Must follow setVGSForm from onCreate, because bindViews attaches the inflated fields to
        // the form the view model already holds.
        viewModel.bindViews(binding)
        // The raw totalAmount string is passed as the format argument of both resources, with no
        // number formatting here.
        binding.submitButton.text = context?.getString(
            R.string.charge_button_enabled_text,
            args.totalAmount
        )
        binding.totalAmount.text =
            context?.getString(R.string.total_amount_text, args.totalAmount)
        binding.submitButton.setOnClickListener {
            viewModel.submitButtonClicked()
        }
        binding.cancelButton.setOnClickListener {
            // Cancel goes through the back dispatcher like system back and leaves manuallyClosed
            // true, so the dismissed broadcast reports a manual close.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.cardCVCInputLayout.setHelperText(getString(R.string.cvc_hint))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cardNumberField.requestFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the view model's contract before the binding is dropped, so no callback touches
        // released views.
        viewModel.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        val intent = Intent()
        intent.action = "tapi.vgs.screen.dismissed"
        intent.setPackage(context?.packageName)
        intent.putExtra("manually_closed_extra", manuallyClosed)
        // Skipped while the activity is changing configuration, so receivers hear about a
        // dismissal only when the screen really goes away.
        if (activity?.isChangingConfigurations != true) context?.sendBroadcast(intent)
        viewModel.onDestroy()
        super.onDestroy()
    }

    /**
     * The view model's field-state listener calls this and disableChargeButton, so the button is
     * visible only while every bound field is valid.
     */
    override fun enableChargeButton() {
        binding.submitButton.visibility = View.VISIBLE
    }

    override fun disableChargeButton() {
        binding.submitButton.visibility = View.GONE
    }

    override fun showCardNumberError(error: String) {
        binding.cardNumberInputLayout.error = error
    }

    override fun showExpirationDateError(error: String) {
        binding.cardExpDateInputLayout.error = error
    }

    /**
     * The CVC error reuses the hint text instead of taking a message from the view model.
     */
    override fun showCVCError() {
        binding.cardCVCInputLayout.error = getString(R.string.cvc_hint)
    }

    override fun showZipCodeError(error: String) {
        binding.zipCodeInputLayout.error = error
    }

    /**
     * Restores the CVC helper text that an error replaces, clears every field error and hides the
     * general error line.
     */
    override fun clearErrors() {
        binding.cardCVCInputLayout.error = null
        binding.cardCVCInputLayout.setHelperText(getString(R.string.cvc_hint))
        binding.cardExpDateInputLayout.error = null
        binding.cardNumberInputLayout.error = null
        binding.zipCodeInputLayout.error = null
        binding.errorTextView.apply {
            text = ""
            visibility = View.GONE
        }
    }

    /**
     * Shows the styled message and also broadcasts its plain-text form as an error extra.
     */
    override fun showError(message: Spanned) {
        binding.errorTextView.apply {
            text = message
            visibility = View.VISIBLE
        }
        sendError(message.toString())
    }

    override fun showGenericError() {
        binding.errorTextView.apply {
            text = getString(R.string.generic_error)
            visibility = View.VISIBLE
        }
        sendError(getString(R.string.generic_error))
    }

    override fun showLoading() {
        binding.loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.loading.visibility = View.GONE
    }

    /**
     * Broadcasts the raw response body and disables submit, so further taps cannot send another
     * charge before the screen closes.
     */
    override fun sendVGSResponse(res: String) {
        val intent = Intent()
        intent.action = "tapi.vgs.response"
        intent.setPackage(context?.packageName)
        intent.putExtra("vgs_response_extra", res)
        context?.sendBroadcast(intent)
        binding.submitButton.isEnabled = false
    }

    /**
     * Uses the same action as sendVGSResponse; receivers tell the two apart by whether the error
     * or the response extra is present.
     */
    private fun sendError(message: String) {
        val intent = Intent()
        intent.action = "tapi.vgs.response"
        intent.setPackage(context?.packageName)
        intent.putExtra("vgs_error_extra", message)
        context?.sendBroadcast(intent)
    }

    override fun closeManualEntry() {
        // Marks the close as caused by a successful response, so the dismissed broadcast from
        // onDestroy carries false.
        manuallyClosed = false
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    companion object {
        private const val VGS_ID = "vgs_id"
        private const val PATH = "path"
        private const val HOSTNAME = "hostname"
        private const val TOKEN = "token"
        private const val SOFTWARE_ID = "software_id"
        private const val TOTAL_AMOUNT = "total_amount"
        private const val ENVIRONMENT = "environment"

        /**
         * Writes every ManualPaymentArguments field under the keys onCreate reads back; the
         * environment is stored by enum name so valueOf can restore it.
         */
        fun newInstance(
            args: ManualPaymentArguments,
        ) = ManualPaymentFragment().apply {
            arguments = Bundle().apply {
                putString(VGS_ID, args.vgsID)
                putString(ENVIRONMENT, args.environment.name)
                putString(HOSTNAME, args.hostname)
                putString(TOKEN, args.token)
                putString(SOFTWARE_ID, args.softwareID)
                putString(PATH, args.path)
                putString(TOTAL_AMOUNT, args.totalAmount)
            }
        }
    }
}
