/*
 * Builds and validates transaction requests for a payment terminal, such as sales, refunds,
 * pre-authorizations, completions, voids, tax updates and user-defined data files. Callers chain
 * the with methods to fill amounts and options, and each Boolean option is turned into the code
 * the request carries: 1 or 0, "Y" or "N", or null when unset. Calling execute first runs the base
 * validation, then passes the whole builder to the device controller's processTransaction and
 * returns its values as an ITerminalResponse. The rules in setupValidations are keyed by
 * CommandType and refer to fields by their names as strings, so a rule only takes effect for the
 * command this builder was created with.
 */
package com.global.sdk.builders;

import com.global.sdk.abstractions.ITerminalResponse;
import com.global.sdk.builders.validations.ValidationClause;
import com.global.sdk.builders.validations.Validations;
import com.global.sdk.configuration.ServicesContainer;
import com.global.sdk.entities.enums.CommandType;
import com.global.sdk.utilities.exceptions.ApiException;

import java.math.BigDecimal;
import java.util.EnumSet;

public class TerminalAuthBuilder extends TerminalTransactionBuilder<TerminalAuthBuilder> {
    private BigDecimal _baseAmount;
    private BigDecimal _taxAmount;
    private BigDecimal _tipAmount;
    private BigDecimal _amount;
    private BigDecimal _authorizedAmount;
    /**
     * Payload for LoadUDDataFile, which is the only command whose rules require it.
     */
    private String _file;
    /**
     * Required only for InjectUDDataFile; it has no getter here, unlike the other fields.
     */
    private String _fileName;
    /**
     * 1 means tax exempt, 0 means not exempt, and null means unset; the two tax rules below test
     * this value.
     */
    private Integer _taxIndicator;
    private Integer _allowPartialAuth;
    /**
     * Held as "Y" or "N" instead of the 1/0 form the other flags use.
     */
    private String _confirmAmount;
    private Integer _disableTip;
    private Integer _processCPC;
    private Integer _purchaseOrder;
    private Integer _disableTax;

    protected BigDecimal getBaseAmount() {
        return this._baseAmount;
    }

    protected BigDecimal getTaxAmount() {
        return this._taxAmount;
    }

    protected BigDecimal getTipAmount() {
        return this._tipAmount;
    }

    protected Integer getTaxIndicator() {
        return this._taxIndicator;
    }

    protected Integer getAllowPartialAuth() {
        return this._allowPartialAuth;
    }

    protected BigDecimal getAmount() {
        return this._amount;
    }

    protected BigDecimal getAuthorizedAmount() {
        return this._authorizedAmount;
    }

    protected String getFile() {
        return this._file;
    }

    protected Integer getDisableTax() {
        return this._disableTax;
    }

    protected String getConfirmAmount() {
        return this._confirmAmount;
    }

    protected Integer getDisableTip() {
        return this._disableTip;
    }

    protected Integer getProcessCPC() {
        return this._processCPC;
    }

    protected Integer getPurchaseOrder(){
        return this._purchaseOrder;
    }

    public TerminalAuthBuilder withBaseAmount(BigDecimal value) {
        this._baseAmount = value;
        return this;
    }

    public TerminalAuthBuilder withTaxAmount(BigDecimal value) {
        this._taxAmount = value;
        return this;
    }

    public TerminalAuthBuilder withTipAmount(BigDecimal value) {
        this._tipAmount = value;
        return this;
    }

    public TerminalAuthBuilder withTaxExemption(Boolean value) {
        // For example, true stores 1, false stores 0, and null clears the field, so neither tax
        // rule keyed on 0 or 1 applies.
        this._taxIndicator = (value == null) ? null : (value) ? 1 : 0;
        return this;
    }


    public TerminalAuthBuilder withAllowPartialAuth(Boolean value) {
        this._allowPartialAuth = (value == null) ? null : (value) ? 1 : 0;
        return this;
    }

    public TerminalAuthBuilder withAmount(BigDecimal value) {
        _amount = value;
        return this;
    }

    public TerminalAuthBuilder withAuthorizedAmount(BigDecimal value) {
        this._authorizedAmount = value;
        return this;
    }

    public TerminalAuthBuilder withFile(String value) {
        this._file = value;
        return this;
    }

    public TerminalAuthBuilder withFileName(String value) {
        this._fileName = value;
        return this;
    }

    public TerminalAuthBuilder withDisableTax(Boolean value) {
        this._disableTax = (value == null) ? null : (value) ? 1 : 0;
        return this;
    }

    public TerminalAuthBuilder withConfirmAmount(Boolean value) {
        this._confirmAmount = (value == null) ? null : (value) ? "Y" : "N";
        return this;
    }

    public TerminalAuthBuilder withDisableTip(Boolean value) {
        this._disableTip = (value == null) ? null : (value) ? 1 : 0;
        return this;
    }

    public TerminalAuthBuilder withProcessCPC(Boolean value) {
        this._processCPC = (value == null) ? null : (value) ? 1 : 0;
        return this;
    }

    /**
     * Stored as given; no rule below checks it.
     */
    public TerminalAuthBuilder withPurchaseOrder(Integer value){
        this._purchaseOrder = value;
        return this;
    }

    public TerminalAuthBuilder(CommandType command) {
        super(command);
    }

    @Override
    public ITerminalResponse execute() throws ApiException {
        // The base validation runs first, so the controller is reached only if validation does not
        // throw; the base returns null, so its result is dropped.
        super.execute();
        // The controller is looked up from ServicesContainer on every call, and the cast throws
        // ClassCastException if getValues returns anything that is not an ITerminalResponse.
        return (ITerminalResponse) ServicesContainer.getDeviceController().processTransaction(this).getValues();
    }

    @Override
    protected void setupValidations() {
        // Every transaction command this builder handles needs a request id that is present and
        // numeric.
        _validations.of(EnumSet.of(CommandType.Sale, CommandType.Void, CommandType.Refund, CommandType.TipAdjust, CommandType.CancelTransaction, CommandType.LoadUDDataFile, CommandType.RemoveUDDataFile, CommandType.ExecuteUDDataFile, CommandType.InjectUDDataFile, CommandType.PreAuth, CommandType.AuthCompletion, CommandType.Reversal, CommandType.MailOrder, CommandType.UpdateTaxInfo, CommandType.ForceSale))
                .check("_requestId").isNotNull()
                .check("_requestId").isNumeric();

        _validations.of(EnumSet.of(CommandType.Sale, CommandType.Void, CommandType.Refund, CommandType.TipAdjust, CommandType.CancelTransaction, CommandType.LoadUDDataFile, CommandType.RemoveUDDataFile, CommandType.ExecuteUDDataFile, CommandType.InjectUDDataFile, CommandType.PreAuth, CommandType.AuthCompletion, CommandType.Reversal, CommandType.MailOrder, CommandType.UpdateTaxInfo, CommandType.ForceSale))
                .check("_ecrId").isNotNull();

        // A clerk id is optional, but if one is set it must not be 0.
        _validations.of(EnumSet.of(CommandType.Sale, CommandType.Void, CommandType.TipAdjust, CommandType.Refund, CommandType.PreAuth, CommandType.MailOrder, CommandType.ForceSale))
                .when("_clerkId").isNotNull()
                .check("_clerkId").isNotEqualTo(0);

        // The comparison uses 0L, a long, unlike the int 0 used for the clerk id.
        _validations.of(EnumSet.of(CommandType.Sale, CommandType.TipAdjust, CommandType.Refund, CommandType.MailOrder, CommandType.ForceSale))
                .when("_invoiceNbr").isNotNull()
                .check("_invoiceNbr").isNotEqualTo(0L);

        _validations.of(CommandType.LoadUDDataFile)
                .check("_file").isNotNull();

        _validations.of(CommandType.InjectUDDataFile)
                .check("_fileName").isNotNull();

        // All four file commands need a file type; only three of them also need a slot number,
        // because InjectUDDataFile is left out of the rule below.
        _validations.of(EnumSet.of(CommandType.LoadUDDataFile, CommandType.RemoveUDDataFile, CommandType.ExecuteUDDataFile, CommandType.InjectUDDataFile))
                .check("_fileType").isNotNull();

        _validations.of(EnumSet.of(CommandType.LoadUDDataFile, CommandType.RemoveUDDataFile, CommandType.ExecuteUDDataFile))
                .check("_slotNum").isNotNull();

        _validations.of(CommandType.InjectUDDataFile)
                .check("_content").isNotNull();



        // The base amount is required and must lie between 0 and 99999.99 inclusive; for example,
        // 100000.00 fails and 0 passes.
        _validations.of(EnumSet.of(CommandType.Sale, CommandType.MailOrder, CommandType.ForceSale))
                .check("_baseAmount").isNotNull()
                .check("_baseAmount").isLessThanOrEqual(99999.99)
                .check("_baseAmount").isGreaterThanOrEqual(0);

        // A tip is optional and only has an upper bound; no rule here sets a minimum.
        _validations.of(EnumSet.of(CommandType.Sale, CommandType.AuthCompletion, CommandType.MailOrder, CommandType.Refund))
                .when("_tipAmount").isNotNull()
                .check("_tipAmount").isLessThanOrEqual(9999.99);

        // The cap applies only when the tax indicator is exactly 0. If withTaxExemption was never
        // called the indicator is null, and the tax amount is not checked at all.
        _validations.of(EnumSet.of(CommandType.Sale, CommandType.AuthCompletion, CommandType.MailOrder, CommandType.UpdateTaxInfo, CommandType.ForceSale))
                .when("_taxIndicator").isEqualTo(0)
                .when("_taxAmount").isNotNull()
                .check("_taxAmount").isLessThanOrEqual(9999.99);

        // Tax exemption and a tax amount cannot be combined for these three commands. For example,
        // withTaxExemption(true).withTaxAmount(1.00) fails on Sale, but MailOrder and ForceSale
        // are not in this set, so they pass this rule.
        _validations.of(EnumSet.of(CommandType.Sale, CommandType.AuthCompletion, CommandType.UpdateTaxInfo))
                .when("_taxIndicator").isEqualTo(1)
                .check("_taxAmount").isNull();

        _validations.of(EnumSet.of(CommandType.Sale, CommandType.MailOrder))
                .when("_cashBackAmount").isNotNull()
                .check("_cashBackAmount").isLessThanOrEqual(9999.99);

        // This extends the invoice-number rule to AuthCompletion, which the earlier invoice rule
        // does not cover.
        _validations.of(EnumSet.of(CommandType.AuthCompletion))
                .when("_invoiceNbr").isNotNull()
                .check("_invoiceNbr").isNotEqualTo(0L);

        _validations.of(EnumSet.of(CommandType.Reversal))
                .check("_tranNo").isNotNull();

        // TipAdjust, unlike the optional tip rule above, requires a tip amount.
        _validations.of(CommandType.TipAdjust)
                .check("_tipAmount").isNotNull()
                .check("_tipAmount").isLessThanOrEqual(9999.99);

        // Refund is limited through _totalAmount rather than _baseAmount, within 0 to 99999.99.
        _validations.of(CommandType.Refund)
                .check("_totalAmount").isNotNull()
                .check("_totalAmount").isLessThanOrEqual(99999.99)
                .check("_totalAmount").isGreaterThanOrEqual(0);

        // Pre-authorization and completion take their amount from _amount, set through withAmount,
        // with the same 0 to 99999.99 range as the base amount.
        _validations.of(EnumSet.of(CommandType.PreAuth, CommandType.AuthCompletion))
                .check("_amount").isNotNull()
                .check("_amount").isLessThanOrEqual(99999.99)
                .check("_amount").isGreaterThanOrEqual(0);

        // The reference number must be 1000 through 9999999999999999, at most sixteen digits; for
        // example, 999 fails and 1000 passes.
        _validations.of(CommandType.AuthCompletion)
                .check("_referenceNumber").isNotNull()
                .check("_referenceNumber").isLessThanOrEqual(9999999999999999L)
                .check("_referenceNumber").isGreaterThan(999L);

        // For PreAuth the reference number is optional, but the same bounds as AuthCompletion
        // apply when it is set; this rule holds the lower bound and the next one holds the upper
        // bound.
        _validations.of(CommandType.PreAuth)
                .when("_referenceNumber").isNotNull()
                .check("_referenceNumber").isGreaterThan(999L);

        _validations.of(CommandType.PreAuth)
                .when("_referenceNumber").isNotNull()
                .check("_referenceNumber").isLessThanOrEqual(9999999999999999L);

        _validations.of(CommandType.Reversal)
                .when("_authorizedAmount").isNotNull()
                .check("_authorizedAmount").isLessThanOrEqual(99999.99);

        _validations.of(CommandType.Sale)
                .when("_disableTax").isNotNull();

        _validations.of(CommandType.Sale)
                .when("_confirmAmount").isNotNull();

        _validations.of(CommandType.Sale)
                .when("_disableTip").isNotNull();

        _validations.of(CommandType.Sale)
                .when("_processCPC").isNotNull();

        //fields _referenceNumber and _tranNo are mutually exclusive for void transactions
        _validations.of(CommandType.Void)
                .when("_referenceNumber").isNotNull()
                .check("_tranNo").isNull();

        // This mirrors the rule above. If both fields are set, both rules fail; if neither is set,
        // neither rule applies.
        _validations.of(CommandType.Void)
                .when("_tranNo").isNotNull()
                .check("_referenceNumber").isNull();

    }

    @Override
    protected void setParamValidations() {
        // The rule is keyed to SetParam, which none of this builder's other rules mention; the
        // base constructor registers it before setupValidations does anything.
        _validations.of(CommandType.SetParam)
                .when("_paramList").isNotNull()
                .check("_paramList").isValidParameter();
    }
}
