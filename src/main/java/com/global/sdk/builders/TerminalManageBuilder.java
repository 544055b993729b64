/*
 * Builds and validates device management and information requests for a payment terminal, such as
 * parameter reads, time zone setting, line item and print display, app registration and
 * configuration broadcast. The with methods store display text and settings, and they convert
 * options into the form the request carries: enums become their name or numeric value, and
 * Booleans become 1/0 or "true"/"false". Calling execute runs the base validation, then sends the
 * builder to the device controller's manageTransaction and returns its values as an
 * ITerminalResponse. setupValidations keys each rule to the CommandType it constrains.
 */
package com.global.sdk.builders;

import com.global.sdk.abstractions.ITerminalResponse;
import com.global.sdk.configuration.ServicesContainer;
import com.global.sdk.entities.enums.CommandType;
import com.global.sdk.entities.enums.ConfigType;
import com.global.sdk.entities.enums.DownloadType;
import com.global.sdk.utilities.exceptions.ApiException;

import java.util.EnumSet;

public class TerminalManageBuilder extends TerminalTransactionBuilder<TerminalManageBuilder> {
    private Integer _paramCardIsHSAFSA;
    private String[] _configuration;
    private String _header;
    private String _prompt1;
    private String _prompt2;
    private String _line1;
    private Integer _timeOut;
    private String _line2;
    private String _timeZone;
    private Integer _enable;
    /**
     * Holds the DownloadType constant's name rather than the enum itself.
     */
    private String _downloadType;
    /**
     * Holds the number returned by ConfigType.getValue(), not the constant.
     */
    private Integer _configType;
    private Integer _silent;
    private String _lineItemLeft;
    private String _lineItemRight;
    private String _appName;
    private String _launchOrder;
    /**
     * Holds "true" or "false" as text, unlike the 1/0 integers the other flags use.
     */
    private String _remove;

    protected String[] getConfiguration() {
        return this._configuration;
    }

    protected String getTimeZone() {
        return this._timeZone;
    }

    protected String getDownloadType() {
        return this._downloadType;
    }

    protected Integer getConfigType() {
        return this._configType;
    }

    protected String getLineItemLeft() {
        return this._lineItemLeft;
    }

    protected String getLineItemRight() {
        return this._lineItemRight;
    }

    protected String getHeader() {
        return this._header;
    }

    protected String getPrompt1() {
        return this._prompt1;
    }

    protected String getPrompt2() {
        return this._prompt2;
    }

    protected String getLine1() {
        return this._line1;
    }

    protected String getLine2() {
        return this._line2;
    }

    protected Integer getTimeOut() {
        return this._timeOut;
    }

    protected String getAppName() {
        return this._appName;
    }

    protected String getLaunchOrder() {
       return this._launchOrder;
    }

    protected String getRemove() {
        return this._remove;
    }

    protected Integer getEnable() {
        return this._enable;
    }

    protected Integer getParamCardIsHSAFSA() {
        return this._paramCardIsHSAFSA;
    }

    protected Integer getSilent() {
       return this._silent;
    }

    public TerminalManageBuilder withConfiguration(String[] value) {
        this._configuration = value;
        return this;
    }
    public TerminalManageBuilder withTimeZone(String value) {
        this._timeZone = value;
        return this;
    }
    public TerminalManageBuilder withDownloadType(DownloadType value) {
        // name() yields the constant's declared identifier, so renaming a DownloadType constant
        // changes the value sent.
        this._downloadType = (value == null) ? null : value.name();
        return this;
    }
    public TerminalManageBuilder withConfigType(ConfigType value) {
        this._configType = (value == null)? null : value.getValue();
        return this;
    }
    public TerminalManageBuilder withLineItemLeft(String value) {
        this._lineItemLeft = value;
        return this;
    }
    public TerminalManageBuilder withLineItemRight(String value) {
        this._lineItemRight = value;
        return this;
    }
    public TerminalManageBuilder withHeader(String value) {
        this._header = value;
        return this;
    }
    public TerminalManageBuilder withPrompt1(String value) {
        this._prompt1 = value;
        return this;
    }
    public TerminalManageBuilder withPrompt2(String value) {
        this._prompt2 = value;
        return this;
    }
    public TerminalManageBuilder withLine1(String value) {
        this._line1 = value;
        return this;
    }
    public TerminalManageBuilder withLine2(String value) {
        this._line2 = value;
        return this;
    }
    public TerminalManageBuilder withTimeOut(Integer value) {
        this._timeOut = value;
        return this;
    }
    public TerminalManageBuilder withAppName(String value) {
        this._appName = value;
        return this;
    }
    public TerminalManageBuilder withLaunchOrder(String value) {
        this._launchOrder = value;
        return this;
    }
    public TerminalManageBuilder withRemove(Boolean value) {
        // Boolean.toString gives "true" or "false"; null leaves the field null.
        this._remove = (value == null) ? null : value.toString();
        return this;
    }
    public TerminalManageBuilder withEnable(Boolean value) {
        this._enable = (value == null) ? null : (value) ? 1 : 0;
        return this;
    }

    @Override
    public TerminalManageBuilder withCardIsHSAFSA(Boolean value) {
        this._paramCardIsHSAFSA = (value == null)?null:(value)?1:0;
        return this;
    }

    public TerminalManageBuilder withSilent(Boolean value) {
        this._silent = (value == null) ? null : (value) ? 1 : 0;
        return this;
    }

    public TerminalManageBuilder(CommandType command) {
        super(command);
    }

    @Override
    public ITerminalResponse execute() throws ApiException {
        // The base validation runs before the controller is reached, and its null return is
        // ignored.
        super.execute();
        // The controller comes from ServicesContainer on each call; the cast throws
        // ClassCastException if getValues returns another type.
        return (ITerminalResponse) ServicesContainer.getDeviceController().manageTransaction(this).getValues();
    }

    @Override
    protected void setupValidations() {
        // SetParam is in this request-id set but not in the ecr-id set below, so SetParam needs a
        // numeric request id but not an ecr id.
        _validations.of(EnumSet.of(CommandType.BalanceInquiry, CommandType.CardVerify, CommandType.GetBatchDetails, CommandType.GetAppInfo, CommandType.Ping, CommandType.GetParam, CommandType.SendSAF, CommandType.SetTimeZone, CommandType.ClearDataLake, CommandType.Restart, CommandType.Reboot, CommandType.AvailableBatches, CommandType.ReturnToIdle, CommandType.GetConfigContents, CommandType.LineItemDisplay, CommandType.GetOpenTabDetails, CommandType.DeletePreAuth, CommandType.Scan, CommandType.PrintData, CommandType.RegisterPOS, CommandType.BroadcastConfiguration, CommandType.Logon, CommandType.CommunicationCheck, CommandType.SetParam))
            .check("_requestId").isNotNull()
            .check("_requestId").isNumeric();

        _validations.of(EnumSet.of(CommandType.BalanceInquiry, CommandType.CardVerify, CommandType.GetBatchDetails, CommandType.GetAppInfo, CommandType.Ping, CommandType.GetParam, CommandType.SendSAF, CommandType.SetTimeZone, CommandType.ClearDataLake, CommandType.Restart, CommandType.Reboot, CommandType.AvailableBatches, CommandType.ReturnToIdle, CommandType.GetConfigContents, CommandType.LineItemDisplay, CommandType.GetOpenTabDetails, CommandType.DeletePreAuth, CommandType.Scan, CommandType.PrintData, CommandType.RegisterPOS, CommandType.BroadcastConfiguration, CommandType.Logon, CommandType.CommunicationCheck))
            .check("_ecrId").isNotNull();

        // Only CardVerify checks a clerk id; if one is given, it must not be 0.
        _validations.of(CommandType.CardVerify)
            .when("_clerkId").isNotNull()
            .check("_clerkId").isNotEqualTo(0);

        // GetParam cannot run without the configuration array set through withConfiguration.
        _validations.of(CommandType.GetParam)
            .check("_configuration").isNotNull();

        _validations.of(CommandType.SetTimeZone)
            .check("_timeZone").isNotNull();

        // withConfigType(null) leaves this null, so GetConfigContents fails here.
        _validations.of(CommandType.GetConfigContents)
            .check("_configType").isNotNull();

        // Only the left text is required; the right text may stay null.
        _validations.of(CommandType.LineItemDisplay)
            .check("_lineItemLeft").isNotNull();
            
        // Range is 1000 through 9999999999999999; for example, 999 fails while 1000 passes.
        _validations.of(CommandType.DeletePreAuth)
            .check("_referenceNumber").isNotNull()
            .check("_referenceNumber").isLessThanOrEqual(9999999999999999L)
            .check("_referenceNumber").isGreaterThan(999L);

        // PrintData needs both the content and the first line; the second line is optional.
        _validations.of(CommandType.PrintData)
            .check("_content").isNotNull()
            .check("_line1").isNotNull();
        
        // Only the app name is checked for RegisterPOS; launch order and remove are not checked.
        _validations.of(CommandType.RegisterPOS)
            .check("_appName").isNotNull();
        
        // withEnable(null) leaves the field null, so BroadcastConfiguration fails here.
        _validations.of(CommandType.BroadcastConfiguration)
            .check("_enable").isNotNull();
    }

    @Override
    protected void setParamValidations() {
        // Registered from the base constructor; it applies only when the builder's command is
        // SetParam and a parameter list is set.
        _validations.of(CommandType.SetParam)
                .when("_paramList").isNotNull()
                .check("_paramList").isValidParameter();
    }
}
