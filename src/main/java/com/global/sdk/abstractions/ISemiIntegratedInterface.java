/*
 * Adds payment transactions and reports to the mixed command set. Amount-based operations take a
 * BigDecimal, and void, reversal and deletePreAuth identify an existing transaction by its string
 * id. Results come back as auth, manage or report builders rather than completed responses.
 * IDisposable and ITerminalStatus are listed again even though IMixedIntegratedInterface already
 * brings them in, and repeating them adds no members.
 */
package com.global.sdk.abstractions;

import com.global.sdk.builders.TerminalAuthBuilder;
import com.global.sdk.builders.TerminalManageBuilder;
import com.global.sdk.builders.TerminalReportBuilder;
import com.global.sdk.utilities.exceptions.ApiException;

import java.math.BigDecimal;

public interface ISemiIntegratedInterface extends IDisposable, ITerminalStatus, IMixedIntegratedInterface {
    /**
     * Amounts use BigDecimal so that currency values avoid binary floating-point rounding.
     */
    TerminalAuthBuilder sale(BigDecimal amount) throws ApiException;

    TerminalAuthBuilder tipAdjust(BigDecimal amount) throws ApiException;

    /**
     * The name has a trailing underscore because void is a reserved word in Java.
     */
    TerminalAuthBuilder void_(String transactionId) throws ApiException;

    TerminalAuthBuilder refund(BigDecimal amount) throws ApiException;

    TerminalAuthBuilder preAuth(BigDecimal amount) throws ApiException;

    TerminalAuthBuilder mailOrder(BigDecimal amount) throws ApiException;

    TerminalAuthBuilder forceSale(BigDecimal amount) throws ApiException;

    TerminalAuthBuilder authCompletion(BigDecimal amount) throws ApiException;

    TerminalAuthBuilder reversal(String transactionId) throws ApiException;

    TerminalAuthBuilder updateTaxInfo() throws ApiException;


    /**
     * Queries and single-step actions from here on return a TerminalManageBuilder.
     */
    TerminalManageBuilder getOpenTabDetails() throws ApiException;

    TerminalManageBuilder getBatchDetails() throws ApiException;

    TerminalManageBuilder communicationCheck() throws ApiException;

    TerminalManageBuilder cardVerify() throws ApiException;

    TerminalManageBuilder availableBatches() throws ApiException;

    TerminalManageBuilder deletePreAuth(String transactionId) throws ApiException;

    TerminalManageBuilder balanceInquiry() throws ApiException;

    TerminalManageBuilder logon() throws ApiException;

    TerminalManageBuilder sendSAF() throws ApiException;

    /**
     * Report and end-of-day requests return a TerminalReportBuilder.
     */
    TerminalReportBuilder getLastEOD() throws ApiException;

    TerminalReportBuilder getSAFReport() throws ApiException;

    TerminalReportBuilder getBatchReport() throws ApiException;

    TerminalReportBuilder eodProcessing() throws ApiException;


}
