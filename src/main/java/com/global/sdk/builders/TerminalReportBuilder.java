/*
 * Builds report and end-of-day requests for a payment terminal, covering store-and-forward and
 * batch reports, end-of-day processing and the last end-of-day result. Calling execute runs the
 * base validation and then sends the builder to the device controller's reportTransaction, casting
 * its values to ITerminalResponse. There are no extra fields; only request and ecr ids are
 * checked.
 */
package com.global.sdk.builders;

import com.global.sdk.abstractions.ITerminalResponse;
import com.global.sdk.configuration.ServicesContainer;
import com.global.sdk.entities.enums.CommandType;
import com.global.sdk.utilities.exceptions.ApiException;

import java.util.EnumSet;

public class TerminalReportBuilder extends TerminalTransactionBuilder<TerminalReportBuilder> {
    public TerminalReportBuilder(CommandType command) {
        super(command);
    }

    @Override
    public ITerminalResponse execute() throws ApiException {
        super.execute();
        return (ITerminalResponse) ServicesContainer.getDeviceController().reportTransaction(this).getValues();
    }

    @Override
    protected void setupValidations() {
        _validations.of(EnumSet.of(CommandType.GetSAFReport, CommandType.GetBatchReport, CommandType.EODProcessing, CommandType.GetLastEOD))
                .check("_requestId").isNotNull()
                .check("_requestId").isNumeric();

        // GetLastEOD is left out here, so it needs a numeric request id but no ecr id.
        _validations.of(EnumSet.of(CommandType.GetSAFReport, CommandType.GetBatchReport, CommandType.EODProcessing))
                .check("_ecrId").isNotNull();
    }

    @Override
    protected void setParamValidations() {
        _validations.of(CommandType.SetParam)
                .when("_paramList").isNotNull()
                .check("_paramList").isValidParameter();
    }
}
