/*
 * Extends the shared command set with payment, batch, SAF and report operations. Each method
 * builds a new TerminalManageBuilder, TerminalAuthBuilder or TerminalReportBuilder for one
 * CommandType, presetting the amount, reference number or transaction number when the method takes
 * one; the caller finishes and sends it. The controller is held by the parent, and dispose and
 * sendReady again just forward to it.
 */
package com.global.sdk.substructures;

import com.global.sdk.abstractions.DeviceController;
import com.global.sdk.abstractions.ISemiIntegratedInterface;
import com.global.sdk.builders.TerminalAuthBuilder;
import com.global.sdk.builders.TerminalManageBuilder;
import com.global.sdk.builders.TerminalReportBuilder;
import com.global.sdk.entities.enums.CommandType;
import com.global.sdk.utilities.exceptions.ApiException;
import com.global.sdk.utilities.exceptions.ConfigurationException;

import java.math.BigDecimal;

/**
 * Extends the raw MixedIntegratedInterface, so the inherited _controller is typed here as
 * DeviceController whatever T is.
 */
public class SemiIntegratedInterface<T extends DeviceController> extends MixedIntegratedInterface implements ISemiIntegratedInterface {

    //region Construction
    public SemiIntegratedInterface(DeviceController controller) {
        // Any DeviceController is accepted and stored by the parent constructor.
        super(controller);
    }
    //endregion

    //region Commands
    @Override
    public TerminalManageBuilder balanceInquiry() throws ApiException {
        return new TerminalManageBuilder(CommandType.BalanceInquiry);
    }

    @Override
    public TerminalManageBuilder cardVerify() throws ApiException {
        return new TerminalManageBuilder(CommandType.CardVerify);
    }

    @Override
    public TerminalManageBuilder getBatchDetails() throws ApiException {
        return new TerminalManageBuilder(CommandType.GetBatchDetails);
    }

    @Override
    public TerminalManageBuilder availableBatches() throws ApiException {
        return new TerminalManageBuilder(CommandType.AvailableBatches);
    }

    @Override
    public TerminalManageBuilder sendSAF() throws ApiException {
        return new TerminalManageBuilder(CommandType.SendSAF);
    }

    @Override
    public TerminalManageBuilder getOpenTabDetails() throws ApiException {
        return new TerminalManageBuilder(CommandType.GetOpenTabDetails);
    }

    @Override
    public TerminalManageBuilder deletePreAuth(String referenceNumber) throws ApiException {
        // Only the reference number is preset, passed on to withReferenceNumber as given.
        return new TerminalManageBuilder(CommandType.DeletePreAuth).withReferenceNumber(referenceNumber);
    }

    @Override
    public TerminalManageBuilder logon() throws ApiException {
        return new TerminalManageBuilder(CommandType.Logon);
    }

    @Override
    public TerminalManageBuilder communicationCheck() throws ApiException {
        return new TerminalManageBuilder(CommandType.CommunicationCheck);
    }

    @Override
    public TerminalAuthBuilder sale(BigDecimal baseAmount) throws ApiException {
        // sale, mailOrder and forceSale preset the amount with withBaseAmount, while preAuth and
        // authCompletion use withAmount and refund uses withTotalAmount; these are distinct
        // builder setters, so swapping one call changes which amount field gets filled.
        return new TerminalAuthBuilder(CommandType.Sale).withBaseAmount(baseAmount);
    }

    @Override
    public TerminalAuthBuilder void_(String transactionNumber) throws ApiException {
        // The trailing underscore is needed because void is a Java keyword and cannot be a method
        // name.
        return new TerminalAuthBuilder(CommandType.Void).withTransactionNumber(transactionNumber);
    }

    @Override
    public TerminalAuthBuilder tipAdjust(BigDecimal tipAmount) throws ApiException {
        // Only the tip amount is preset here; no transaction is identified by this method.
        return new TerminalAuthBuilder(CommandType.TipAdjust).withTipAmount(tipAmount);
    }

    @Override
    public TerminalAuthBuilder refund(BigDecimal totalAmount) throws ApiException {
        return new TerminalAuthBuilder(CommandType.Refund).withTotalAmount(totalAmount);
    }

    @Override
    public TerminalAuthBuilder preAuth(BigDecimal baseAmount) throws ApiException {
        return new TerminalAuthBuilder(CommandType.PreAuth).withAmount(baseAmount);
    }

    @Override
    public TerminalAuthBuilder authCompletion(BigDecimal baseAmount) throws ApiException {
        return new TerminalAuthBuilder(CommandType.AuthCompletion).withAmount(baseAmount);
    }

    @Override
    public TerminalAuthBuilder reversal(String transactionNumber) throws ApiException {
        // Like void_, reversal identifies its target only by transaction number through
        // withTransactionNumber.
        return new TerminalAuthBuilder(CommandType.Reversal).withTransactionNumber(transactionNumber);
    }

    @Override
    public TerminalAuthBuilder mailOrder(BigDecimal baseAmount) throws ApiException {
        return new TerminalAuthBuilder(CommandType.MailOrder).withBaseAmount(baseAmount);
    }

    @Override
    public TerminalAuthBuilder forceSale(BigDecimal baseAmount) throws ApiException {
        return new TerminalAuthBuilder(CommandType.ForceSale).withBaseAmount(baseAmount);
    }

    @Override
    public TerminalAuthBuilder updateTaxInfo() throws ApiException {
        // Starts with no arguments; any tax details are left to the caller's calls on the returned
        // builder.
        return new TerminalAuthBuilder(CommandType.UpdateTaxInfo);
    }

    @Override
    public TerminalReportBuilder getSAFReport() throws ApiException {
        // The four report commands below use TerminalReportBuilder and take no arguments.
        return new TerminalReportBuilder(CommandType.GetSAFReport);
    }

    @Override
    public TerminalReportBuilder getBatchReport() throws ApiException {
        return new TerminalReportBuilder(CommandType.GetBatchReport);
    }

    @Override
    public TerminalReportBuilder eodProcessing() throws ApiException {
        return new TerminalReportBuilder(CommandType.EODProcessing);
    }

    @Override
    public TerminalReportBuilder getLastEOD() throws ApiException {
        return new TerminalReportBuilder(CommandType.GetLastEOD);
    }


    @Override
    public void dispose() {
        // Repeats the parent's forwarding to the controller, so removing this override would leave
        // behaviour unchanged.
        _controller.dispose();
    }

    @Override
    public void sendReady() throws ConfigurationException {
        // Same delegation as the parent's sendReady, with its ConfigurationException propagating
        // to the caller.
        this._controller.sendReady();
    }
    //endregion

}
