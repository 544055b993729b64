// Stand-in for the Nucleus terminal SDK's common request builder (not in the tree, not served): holds the fields that every command shares, read by name by Serialize and the validation rules.
package com.global.sdk.builders;

import com.global.sdk.abstractions.ITerminalResponse;
import com.global.sdk.entities.enums.CommandType;
import com.global.sdk.entities.enums.FileType;

import java.math.BigDecimal;

@SuppressWarnings("unchecked")
public abstract class TerminalTransactionBuilder<T extends TerminalTransactionBuilder<T>> extends TerminalBaseBuilder<ITerminalResponse> {
    // Serialize copies _type (as the command name), _ecrId and _requestId, then every other field
    // whose name matches a TransactionEntities field.
    private CommandType _type;
    private String _ecrId;
    private Long _requestId;
    private Integer _clerkId;
    private String _invoiceNbr;
    private String _tranNo;
    private String _referenceNumber;
    private BigDecimal _totalAmount;
    private BigDecimal _cashBackAmount;
    private FileType _fileType;
    private Integer _slotNum;
    private String _content;
    private String _paramList;
    private Integer _cardIsHSAFSA;
    private Integer _dataTimeout;
    private Integer _statusTimeout;

    protected TerminalTransactionBuilder(CommandType type) {
        super();
        _type = type;
        setupValidations();
    }

    public CommandType getCommandType() {
        return _type;
    }

    public Integer getDataTimeout() {
        return _dataTimeout;
    }

    public Integer getStatusTimeout() {
        return _statusTimeout;
    }

    public T withEcrId(String value) {
        _ecrId = value;
        return (T) this;
    }

    public T withRequestId(Long value) {
        _requestId = value;
        return (T) this;
    }

    public T withTransactionNumber(String value) {
        _tranNo = value;
        return (T) this;
    }

    public T withReferenceNumber(String value) {
        _referenceNumber = value;
        return (T) this;
    }

    public T withTotalAmount(BigDecimal value) {
        _totalAmount = value;
        return (T) this;
    }

    public T withContent(String value) {
        _content = value;
        return (T) this;
    }

    public T withCardIsHSAFSA(Boolean value) {
        _cardIsHSAFSA = (value == null) ? null : (value) ? 1 : 0;
        return (T) this;
    }
}
