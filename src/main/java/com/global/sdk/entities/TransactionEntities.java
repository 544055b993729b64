/*
 * Holds the values of one request to, or response from, a payment terminal as a mutable bag of
 * fields. Almost every accessor pair just stores and returns a field, with no checks, defaults or
 * copying. Three getters work out their result instead. getBatchIds prefers ids taken from the
 * available-batch array over the stored id array. getPassword can replace the stored password with
 * one made by TerminalUtilities and zero-padded. getParamList parses stored text into a
 * JSONObject. A few fields are reached through accessor names that differ from the field name or
 * from each other, so trace values by field, not by method name.
 */
package com.global.sdk.entities;

import com.global.sdk.entities.enums.FileType;
import com.global.sdk.utilities.MessageWriter;
import com.global.sdk.utilities.TerminalUtilities;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is no explicit constructor, so a new instance starts with every reference field null and
 * _isSuccess false. Callers set only the fields they use, and getters of unset fields return null.
 */
public class TransactionEntities {
    
    /**
     * Backs getCommand and setCommand. No accessor uses the name response, so trace this value
     * through the command accessors.
     */
    private String _response;
    /**
     * Boxed Long, so it stays null until setRequestId is called rather than defaulting to zero.
     */
    private Long _requestId;
    private String _ecrId;
    private String _errorCode;
    private String _errorMessage;
    /**
     * Primitive, so a fresh object answers false from isSuccess until setIsSuccess(true) is
     * called.
     */
    private boolean _isSuccess;
    /**
     * This field and the other Integer flags are boxed. Null means never set and is distinct from
     * 0. Unboxing a null one into an int throws NullPointerException.
     */
    private Integer _displayOption;
    private Integer _clerkId;
    private Integer _tokenRequest;
    private String _tokenValue;
    /**
     * The BigDecimal amounts are stored exactly as given, with no scale or rounding applied. So
     * 1.5 and 1.50 differ under equals, though compareTo treats them as equal.
     */
    private BigDecimal _amount;
    private BigDecimal _authorizedAmount;
    private BigDecimal _baseAmount;
    private BigDecimal _totalAmount;
    private BigDecimal _taxAmount;
    private BigDecimal _tipAmount;
    private BigDecimal _cashBackAmount;
    private BigDecimal _availableBalance;
    /**
     * Written through setTransactionId but read through getTransactionNumber. Both names reach
     * this one field.
     */
    private String _tranNo;
    private String _invoiceNbr;
    private Integer _taxIndicator;
    private Integer _allowPartialAuth;
    /**
     * Exposed as the batch number through getBatchNumber and setBatchNumber.
     */
    private String _batch;
    /**
     * The array reference is stored and returned as is. Element changes made by the caller after
     * setConfiguration show up through getConfiguration.
     */
    private String[] _configuration;
    private String _timeZone;
    private String _downloadType;
    private FileType _fileType;
    private Integer _slotNum;
    private String _file;
    private String _fileName;
    private String _content;
    private Integer _configType;
    private String _lineItemLeft;
    private String _lineItemRight;
    private String _referenceNumber;
    private Integer _multipleMessage;
    private Host _host;
    private Payment _payment;
    /**
     * The setter keeps the caller's map reference. Later puts or removes on that map are visible
     * through getEMV, and the reverse also holds.
     */
    private HashMap<String, String> _emv;
    private Transaction _transaction;
    private SAFDetails[] _safDetails;
    private String _merchantName;
    private BatchRecord _batchRecord;
    /**
     * When non-null, this array takes priority in getBatchIds, which builds its result from each
     * entry's batch id.
     */
    private AvailableBatches[] _batchesAvail;
    /**
     * Returned by getBatchIds only while _batchesAvail is null. Otherwise a value set through
     * setBatchIds is ignored by the getter.
     */
    private String[] _batchIds;
    private BatchTransaction[] _batchTransactions;
    private BatchDetailRecords[] _batchDetailRecords;
    /**
     * Shared by two accessor pairs, getDeviceSerialNumber/setDeviceSerialNumber and
     * getDeviceSerialNum/setDeviceSerialNum. A write through either pair is seen by both getters.
     */
    private String _deviceSerialNum;
    private String _appVersion;
    private String _osVersion;
    private String _emvSdkVersion;
    private String _cTLSSdkVersion;
    private String _dataString;
    /**
     * Like _emv, the map is kept by reference, so the caller and this object share one map.
     */
    private HashMap<String, String> _parameters;
    private String _fileContents;
    /**
     * Exposed as getConfigurationLength and setConfigurationLength, not under a plain length name.
     */
    private Integer _length;
    private String _emvIssuerResp;
    private OpenTabDetails[] _openTabDetails;
    private String _header;
    private String _prompt1;
    private String _prompt2;
    private String _reportOutput;
    private String _reportType;
    private String _scanData;
    private String _line1;
    private String _line2;
    private Integer _timeOut;
    private String _appName;
    private String _launchOrder;
    private String _remove;
    private Integer _enable;
    private Integer _disableTax;
    private String _confirmAmount;
    private Integer _disableTip;
    private Integer _processCPC;
    private Integer _purchaseOrder;
    private String _merchantId;
    private String _terminalId;
    private String _terminalNumber;
    private Integer _cardIsHSAFSA;
    private Integer _paramCardIsHSAFSA;
    private BigDecimal _prescriptionAmount;
    private BigDecimal _clinicAmount;
    private BigDecimal _dentalAmount;
    private BigDecimal _visionOpticalAmount;
    private String _cardOnFileIndicator;
    private String _cardBrandTransId;
    private Integer _silent;
    /**
     * Read through getMerchatNumber (spelled that way) and written through setMerchantNumber.
     */
    private String _merchantNumber;
    private String _terminalDate;
    /**
     * Raw JSON object text. It is parsed anew on every getParamList call rather than being stored
     * parsed.
     */
    private String _paramList;
    private String _data;
    private DCC _dcc;
    /**
     * Written through SetDisableDCC, with a capital S, and read through getDisableDCC.
     */
    private Integer _disableDCC;
    /**
     * Returned by getPassword only when no password is generated, that is when appName is null or
     * the generator gives null.
     */
    private String _password;

    public String getCommand(){
        return _response;
    }
    public void setCommand(String sdkCommand){
        _response = sdkCommand;
    }

    public String getEcrId(){
        return _ecrId;
    }

    public void setEcrId(String sdkEcrId){
        _ecrId = sdkEcrId;
    }

    public Long getRequestId(){
        return _requestId;
    }

    public void setRequestId(Long requestId){
        _requestId = requestId;
    }

    public String getErrorCode(){
        return _errorCode;
    }
   
    public void setErrorCode(String errorCode){
        _errorCode = errorCode;
    }

    public String getErrorMessage(){
        return _errorMessage;
    }
   
    public void setErrorMessage(String sdkErrorMessage){
        _errorMessage = sdkErrorMessage;
    }

    /**
     * Reads the primitive flag, so it never returns null, unlike the boxed getters.
     */
    public boolean isSuccess(){
        return _isSuccess;
    }
   
    public void setIsSuccess(boolean success){
        _isSuccess = success;
    }

    public Integer getDisplayOption(){
        return _displayOption;
    }
   
    public void setDisplayOption(Integer displayOption){
        _displayOption = displayOption;
    }

    public Integer getClerkId(){
        return _clerkId;
    }
   
    public void setClerkId(Integer clerkId){
        _clerkId = clerkId;
    }

    public Integer getTokenRequest(){
        return _tokenRequest;
    }
   
    public void setTokenRequest(Integer tokenRequest){
        _tokenRequest = tokenRequest;
    }

    public String getTokenValue(){
        return _tokenValue;
    }
   
    public void setTokenValue(String tokenValue){
        _tokenValue = tokenValue;
    }

    public BigDecimal getAmount(){
        return _amount;
    }
   
    public void setAmount(BigDecimal amount){
        _amount = amount;
    }

    public BigDecimal getAuthorizedAmount(){
        return _authorizedAmount;
    }
   
    public void setAuthorizedAmount(BigDecimal authorizedAmount){
        _authorizedAmount = authorizedAmount;
    }

    public BigDecimal getBaseAmount(){
        return _baseAmount;
    }
   
    public void setBaseAmount(BigDecimal baseAmount){
        _baseAmount = baseAmount;
    }

    public BigDecimal getTotalAmount(){
        return _totalAmount;
    }
   
    public void setTotalAmount(BigDecimal totalAmount){
        _totalAmount = totalAmount;
    }

    public BigDecimal getTaxAmount(){
        return _taxAmount;
    }
   
    public void setTaxAmount(BigDecimal taxAmount){
        _taxAmount = taxAmount;
    }

    public BigDecimal getTipAmount(){
        return _tipAmount;
    }
   
    public void setTipAmount(BigDecimal tipAmount){
        _tipAmount = tipAmount;
    }

    public BigDecimal getCashbackAmount(){
        return _cashBackAmount;
    }
   
    public void setCashbackAmount(BigDecimal cashbackAmount){
        _cashBackAmount = cashbackAmount;
    }

    public BigDecimal getAvailableBalance(){
        return _availableBalance;
    }
   
    public void  setAvailableBalance(BigDecimal availBalance){
        _availableBalance = availBalance;
    }

    public String getInvoiceNumber(){
        return _invoiceNbr;
    }
   
    public void setInvoiceNumber(String invoiceNumber){
        _invoiceNbr = invoiceNumber;
    }

    public Integer getTaxIndicator(){
        return _taxIndicator;
    }
   
    public void setTaxIndicator(Integer taxIndicator){
        _taxIndicator = taxIndicator;
    }

    public Integer getAllowPartialAuth(){
        return _allowPartialAuth;
    }
   
    public void setAllowPartialAuth(Integer allowPartialAuth){
        _allowPartialAuth = allowPartialAuth;
    }

    public String getBatchNumber(){
        return _batch;
    }
   
    public void setBatchNumber(String batchNumber){
        _batch = batchNumber;
    }

    public String[] getConfiguration(){
        return _configuration;
    }
   
    public void setConfiguration(String[] configuration){
        _configuration = configuration;
    }

    public String getTimeZone(){
        return _timeZone;
    }
   
    public void setTimeZone(String timeZone){
        _timeZone = timeZone;
    }

    public String getDownloadType(){
        return _downloadType;
    }
   
    public void setDownloadType(String downloadType){
        _downloadType = downloadType;
    }

    public FileType getFileType(){
        return _fileType;
    }
   
    public void setFileType(FileType fileType){
        _fileType = fileType;
    }

    public Integer getSlotNumber(){
        return _slotNum;
    }
   
    public void setSlotNumber(Integer slotNum){
        _slotNum = slotNum;
    }

    public String getFile(){
        return _file;
    }
   
    public void setFile(String file){
        _file = file;
    }

    public String getFileName(){
        return _fileName;
    }
   
    public void setFileName(String fileName){
        _fileName = fileName;
    }

    public String getContent(){
        return _content;
    }
   
    public void setContent(String content){
        _content = content;
    }

    public Integer getConfigType(){
        return _configType;
    }
   
    public void setConfigType(Integer configType){
        _configType = configType;
    }

    public String getLineItemLeft(){
        return _lineItemLeft;
    }
   
    public void setLineItemLeft(String lineItemLeft){
        _lineItemLeft = lineItemLeft;
    }

    public String getLineItemRight(){
        return _lineItemRight;
    }
   
    public void setLineItemRight(String lineItemRight){
        _lineItemRight = lineItemRight;
    }

    public String getTransactionNumber(){
        return _tranNo;
    }
   
    /**
     * Pairs with getTransactionNumber, not a getTransactionId. Both touch _tranNo.
     */
    public void setTransactionId(String tranNo){
        _tranNo = tranNo;
    }

    public String getReferenceNumber(){
        return _referenceNumber;
    }
   
    public void setReferenceNumber(String referenceNumber){
        _referenceNumber = referenceNumber;
    }

    public Integer getMultipleMessage(){
        return _multipleMessage;
    }
   
    public void setMultipleMessage(Integer multipleMessage){
        _multipleMessage = multipleMessage;
    }

    public Host getHost(){
        return _host;
    }
   
    public void setHost(Host hostResponse){
        _host = hostResponse;
    }

    public Payment getPayment(){
        return _payment;
    }
   
    public void setPayment(Payment paymentResponse){
        _payment = paymentResponse;
    }

    public HashMap<String, String> getEMV(){
        return _emv;
    }
   
    public void setEMV(HashMap<String, String> emvResponse){
        _emv = emvResponse;
    }

    public Transaction getTransaction(){
        return _transaction;
    }
   
    public void setTransaction(Transaction transaction){
        _transaction = transaction;
    }

    public SAFDetails[] getSAFDetails(){
        return _safDetails;
    }
   
    public void setSAFDetails(SAFDetails[] safDetails){
        _safDetails = safDetails;
    }

    public String getMerchantName(){
        return _merchantName;
    }
   
    public void setMerchantName(String merchantName){
        _merchantName = merchantName;
    }

    public BatchRecord getBatchRecord(){
        return _batchRecord;
    }
   
    public void setBatchRecord(BatchRecord batchRecord){
        _batchRecord = batchRecord;
    }

    /**
     * Builds a new array from _batchesAvail on every call, one id per entry in array order.
     * Returns the array stored by setBatchIds when _batchesAvail is null.
     */
    public String[] getBatchIds(){
        // MessageWriter gathers the ids in the order they are added, and toStringArray turns them
        // into the returned array.
        MessageWriter newMessage = new MessageWriter();
        if (_batchesAvail != null) {
            for (AvailableBatches batchAvail: _batchesAvail){
                // A null element inside _batchesAvail would throw NullPointerException here, since
                // getBatchId is called on it directly.
                newMessage.addString(batchAvail.getBatchId());
            }
        }
        else{
            // Hands back the stored reference itself. Changes the caller makes to its elements
            // therefore change _batchIds too.
            return _batchIds;
        }
        return newMessage.toStringArray();
    }

   
    public void setBatchIds(String[] batchIds){
        _batchIds = batchIds;
    }

    public BatchTransaction[] getBatchTransactions(){
        return _batchTransactions;
    }
   
    public void setBatchTransactions(BatchTransaction[] batchTransactions){
        _batchTransactions = batchTransactions;
    }

    public BatchDetailRecords[] getBatchDetailRecords(){
        return _batchDetailRecords;
    }
   
    public void setBatchDetailRecords(BatchDetailRecords[] BatchDetailRecords){
        _batchDetailRecords = BatchDetailRecords;
    }

    public String getDeviceSerialNumber(){
        return _deviceSerialNum;
    }
   
    public void setDeviceSerialNumber(String deviceSerialNum){
        _deviceSerialNum = deviceSerialNum;
    }

    public String getAppVersionNumber(){
        return _appVersion;
    }
   
    public void setAppVersionNumber(String appVersion){
        _appVersion = appVersion;
    }

    public String getOSVersion(){
        return _osVersion;
    }
   
    public void setOSVersion(String osVersion){
        _osVersion = osVersion;
    }

    public String getEMVSdkVersion(){
        return _emvSdkVersion;
    }
   
    public void setEMVSdkVersion(String emvSdkVersion){
        _emvSdkVersion = emvSdkVersion;
    }

    public String getCTLSSdkVersion(){
        return _cTLSSdkVersion;
    }
   
    public void setCTLSSdkVersion(String CTLSSdkVersion){
        _cTLSSdkVersion = CTLSSdkVersion;
    }

    public String getDataString(){
        return _dataString;
    }
   
    public void setDataString(String dataString){
        _dataString = dataString;
    }

    public HashMap<String, String> getParameters(){
        return _parameters;
    }
   
    public void setParameters(HashMap<String, String> parameters){
        _parameters = parameters;
    }

    public String getFileContents(){
        return _fileContents;
    }
   
    public void setFileContents(String fileContents){
        _fileContents = fileContents;
    }

    /**
     * Returns _length. The name says configuration, but the getter only returns the stored field
     * and works nothing out from _configuration.
     */
    public Integer getConfigurationLength(){
        return _length;
    }
   
    public void setConfigurationLength(Integer length){
        _length = length;
    }

    public String getEmvIssuerResp(){
        return _emvIssuerResp;
    }
   
    public void setEmvIssuerResp(String response){
        _emvIssuerResp = response;
    }

    public OpenTabDetails[] getOpenTabDetails(){
        return _openTabDetails;
    }
   
    public void setOpenTabDetails(OpenTabDetails[] openTabDetail){
        _openTabDetails = openTabDetail;
    }

    public String getHeader(){
        return _header;
    }
   
    public void setHeader(String header){
        _header = header;
    }

    public String getPrompt1(){
        return _prompt1;
    }
   
    public void setPrompt1(String prompt1){
        _prompt1 = prompt1;
    }

    public String getPrompt2(){
        return _prompt2;
    }
   
    public void setPrompt2(String prompt2){
        _prompt2 = prompt2;
    }

    public String getReportOutput(){
        return _reportOutput;
    }
   
    public void setReportOutput(String reportOutput){
        _reportOutput = reportOutput;
    }

    public String getReportType(){
        return _reportType;
    }
   
    public void setReportType(String reportType){
        _reportType = reportType;
    }

    public String getScanData(){
        return _scanData;
    }
   
    public void setScanData(String scanData){
        _scanData = scanData;
    }

    public String getLine1(){
        return _line1;
    }
   
    public void setLine1(String line1){
        _line1 = line1;
    }

    public String getLine2(){
        return _line2;
    }
   
    public void setLine2(String line2){
        _line2 = line2;
    }

    public Integer getTimeOut(){
        return _timeOut;
    }
   
    public void setTimeOut(Integer timeOut){
        _timeOut = timeOut;
    }

    public String getAppName(){
        return _appName;
    }
   
    public void setAppName(String appName){
        _appName = appName;
    }

    public String getLaunchOrder(){
        return _launchOrder;
    }
   
    public void setLaunchOrder(String launchOrder){
        _launchOrder = launchOrder;
    }

    public String getRemove(){
        return _remove;
    }
   
    public void setRemove(String remove){
        _remove = remove;
    }

    public Integer getEnable(){
        return _enable;
    }
   
    public void setEnable(Integer enable){
        _enable = enable;
    }

    public Integer getDisableTax(){
        return _disableTax;
    }
   
    public void setDisableTax(Integer disableTax){
        _disableTax = disableTax;
    }

    public String getConfirmAmount(){
        return _confirmAmount;
    }
   
    public void setConfirmAmount(String confirmAmount){
        _confirmAmount = confirmAmount;
    }

    public Integer getDisableTip(){
        return _disableTip;
    }
   
    public void setDisableTip(Integer disableTip){
        _disableTip = disableTip;
    }

    public Integer getProcessCPC(){
        return _processCPC;
    }
   
    public void setProcessCPC(Integer processCPC){
        _processCPC = processCPC;
    }

    public Integer getPurchaseOrder(){
        return _purchaseOrder;
    }
   
    public void setPurchaseOrder(Integer purchaseOrder){
        _purchaseOrder = purchaseOrder;
    } 

    public String getMerchantId(){
        return _merchantId;
    }
   
    public void setMerchantId(String merchantId){
        _merchantId = merchantId;
    }    

    public String getTerminalId(){
        return _terminalId;
    }
   
    public void setTerminalId(String terminalId){
        _terminalId = terminalId;
    }    

    public String getTerminalNumber(){
        return _terminalNumber;
    }
   
    public void setTerminalNumber(String terminalNumber){
        _terminalNumber = terminalNumber;
    }

    public Integer getCardIsHSAFSA(){
        return _cardIsHSAFSA;
    }
   
    public void setCardIsHSAFSA(Integer cardIsHSAFSA){
        _cardIsHSAFSA = cardIsHSAFSA;
    }

    public Integer getParamCardIsHSAFSA(){
        return _paramCardIsHSAFSA;
    }
   
    public void setParamCardIsHSAFSA(Integer paramCardIsHSAFSA){
        _paramCardIsHSAFSA = paramCardIsHSAFSA;
    }

    public BigDecimal getPrescriptionAmount(){
        return _prescriptionAmount;
    }
   
    public void setPrescriptionAmount(BigDecimal prescriptionAmount){
        _prescriptionAmount = prescriptionAmount;
    }

    public BigDecimal getClinicAmount(){
        return _clinicAmount;
    }
   
    public void setClinicAmount(BigDecimal clinicAmount){
        _clinicAmount = clinicAmount;
    }

    public BigDecimal getDentalAmount(){
        return _dentalAmount;
    }
   
    public void setDentalAmount(BigDecimal dentalAmount){
        _dentalAmount = dentalAmount;
    }

    public BigDecimal getVisionOpticalAmount(){
        return _visionOpticalAmount;
    }
   
    public void setVisionOpticalAmount(BigDecimal visionOpticalAmount){
        _visionOpticalAmount = visionOpticalAmount;
    }

    public String getCardOnFileIndicator(){
        return _cardOnFileIndicator;
    }
   
    public void setCardOnFileIndicator(String cardOnFileIndicator){
        _cardOnFileIndicator = cardOnFileIndicator;
    }

    public String getCardBrandTransId(){
        return _cardBrandTransId;
    }
   
    public void setCardBrandTransId(String cardBrandTransId){
        _cardBrandTransId = cardBrandTransId;
    }

    public Integer getSilent(){
        return _silent;
    }
   
    public void setSilent(Integer silent){
        _silent = silent;
    }

    /**
     * The spelling differs from the setter. Callers must use getMerchatNumber to read what
     * setMerchantNumber wrote.
     */
    public String getMerchatNumber(){
        return _merchantNumber;
    }
   
    public void setMerchantNumber(String merchantNumber){
        _merchantNumber = merchantNumber;
    }

    public String getTerminalDate(){
        return _terminalDate;
    }
   
    public void setTerminalDate(String terminalDate){
        _terminalDate = terminalDate;
    }

    /**
     * Same field as getDeviceSerialNumber. This pair and that pair are interchangeable.
     */
    public String getDeviceSerialNum(){
        return _deviceSerialNum;
    }
   
    public void setDeviceSerialNum(String deviceSerialNum){
        _deviceSerialNum = deviceSerialNum;
    }

    /**
     * Returns a generated password when appName is non-null and TerminalUtilities.getMegaPwd
     * returns non-null. Otherwise it returns whatever setPassword stored, which may be null.
     * vendorId and appVersion are only forwarded to getMegaPwd and are not checked here.
     */
    public String getPassword(String vendorId, String appName, String appVersion){
        new TerminalUtilities();
        // A null appName skips generation entirely, so getMegaPwd is never called with a null
        // name. megaPwd then stays null, which forces the fallback to _password.
        String megaPwd = (appName != null) ? TerminalUtilities.getMegaPwd(vendorId, appName, appVersion) : null;
        // String.valueOf turns a null String into the text "null" rather than throwing. The
        // padding below therefore runs without error when nothing was generated, and its result is
        // dropped by the final return.
        String res = String.valueOf(megaPwd);
        // left-pad the generated password with zeros to six digits
        int count = 6 - String.valueOf(megaPwd).length();
        // Example: a generated "4821" has length 4, so count is 2 and res becomes "004821". A
        // value of six or more characters gives a count of zero or less, so it is returned
        // unchanged and never truncated.
        for (int i=0; i < count; i++){
            res = "0" + res;
        }
        // A single null test covers both fallback cases, a null appName and a null from
        // getMegaPwd. In either case the stored password wins over the padded text.
        return megaPwd == null ? _password : res;
    }  
    public void setPassword(String password){
        _password = password;
    }
    /**
     * Builds a new JSONObject on each call, so edits to the returned object are not written back
     * to _paramList. Text that is not a valid JSON object makes the JSONObject constructor throw
     * JSONException, which this method passes on to the caller.
     */
    public JSONObject getParamList() throws JSONException{
        // When setParamList was never called or was given null, "{}" is parsed instead, so the
        // caller gets an empty object rather than null.
        String tempString = "{}";
        if (_paramList != null){
            tempString = _paramList;
        }
        // Callers must handle or declare JSONException even in the default case, because the
        // constructor's signature declares it.
        return new JSONObject(tempString);
    }

    public void setParamList(String paramList){
        _paramList = paramList;
    }
    public String getData(){
        return _data;
    }

    public void setData(String data){
        _data = data;
    }
    public DCC getDCC(){
        return _dcc;
    }

    public void setDCC(DCC response){
        _dcc = response;
    }
    /**
     * Capitalised unlike the other setters, so callers that look for setDisableDCC by name will
     * not find it.
     */
    public void SetDisableDCC(Integer disableDCC){
        _disableDCC = disableDCC;
    }
    public Integer getDisableDCC(){
        return _disableDCC;
    }
}
