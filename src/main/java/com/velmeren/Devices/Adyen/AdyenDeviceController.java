/*
 * Drives a card terminal over the local Terminal API as a singleton payment device controller: it
 * builds nexo SaleToPOI requests for sales, refunds, reversals, tokenization, tip prompts, card
 * reads, display, printing, diagnosis, aborts and status checks, and reports results through
 * device status and the listener. Payment work runs on one shared single-thread executor, while
 * diagnosis, line items, printing and cancels use fresh threads. performOperation stores a
 * PendingOperation and calls connect, which rebuilds the TLS client and then dispatches it; its
 * callback completes once on the UI thread. Lost responses fall back to status polling and
 * connection recovery, and split fees persist per reference until completion or error.
 */
package com.velmeren.Devices.Adyen;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.adyen.Client;
import com.adyen.Config;
import com.adyen.enums.Environment;
import com.adyen.httpclient.TerminalLocalAPIHostnameVerifier;
import com.adyen.model.nexo.AbortRequest;
import com.adyen.model.nexo.AmountsReq;
import com.adyen.model.nexo.CardAcquisitionRequest;
import com.adyen.model.nexo.CardAcquisitionResponse;
import com.adyen.model.nexo.CardAcquisitionTransaction;
import com.adyen.model.nexo.CardData;
import com.adyen.model.nexo.DeviceType;
import com.adyen.model.nexo.DiagnosisRequest;
import com.adyen.model.nexo.DiagnosisResponse;
import com.adyen.model.nexo.DisplayOutput;
import com.adyen.model.nexo.DisplayRequest;
import com.adyen.model.nexo.DisplayResponse;
import com.adyen.model.nexo.DocumentQualifierType;
import com.adyen.model.nexo.EnableServiceRequest;
import com.adyen.model.nexo.ErrorConditionType;
import com.adyen.model.nexo.ForceEntryModeType;
import com.adyen.model.nexo.GlobalStatusType;
import com.adyen.model.nexo.InfoQualifyType;
import com.adyen.model.nexo.Input;
import com.adyen.model.nexo.InputCommandType;
import com.adyen.model.nexo.InputData;
import com.adyen.model.nexo.InputRequest;
import com.adyen.model.nexo.InputResult;
import com.adyen.model.nexo.MenuEntry;
import com.adyen.model.nexo.MessageCategoryType;
import com.adyen.model.nexo.MessageClassType;
import com.adyen.model.nexo.MessageHeader;
import com.adyen.model.nexo.MessageReference;
import com.adyen.model.nexo.MessageType;
import com.adyen.model.nexo.OriginalPOITransaction;
import com.adyen.model.nexo.OutputContent;
import com.adyen.model.nexo.OutputFormatType;
import com.adyen.model.nexo.OutputResult;
import com.adyen.model.nexo.OutputText;
import com.adyen.model.nexo.POIStatus;
import com.adyen.model.nexo.PaymentData;
import com.adyen.model.nexo.PaymentInstrumentData;
import com.adyen.model.nexo.PaymentRequest;
import com.adyen.model.nexo.PaymentResponse;
import com.adyen.model.nexo.PaymentTransaction;
import com.adyen.model.nexo.PaymentType;
import com.adyen.model.nexo.PredefinedContent;
import com.adyen.model.nexo.PrintOutput;
import com.adyen.model.nexo.PrintRequest;
import com.adyen.model.nexo.RepeatedMessageResponse;
import com.adyen.model.nexo.RepeatedResponseMessageBody;
import com.adyen.model.nexo.Response;
import com.adyen.model.nexo.ResponseModeType;
import com.adyen.model.nexo.ResultType;
import com.adyen.model.nexo.ReversalReasonType;
import com.adyen.model.nexo.ReversalRequest;
import com.adyen.model.nexo.ReversalResponse;
import com.adyen.model.nexo.SaleData;
import com.adyen.model.nexo.SaleToPOIRequest;
import com.adyen.model.nexo.SaleToPOIResponse;
import com.adyen.model.nexo.SensitiveCardData;
import com.adyen.model.nexo.TokenRequestedType;
import com.adyen.model.nexo.TransactionActionType;
import com.adyen.model.nexo.TransactionConditions;
import com.adyen.model.nexo.TransactionIdentification;
import com.adyen.model.nexo.TransactionStatusRequest;
import com.adyen.model.nexo.TransactionStatusResponse;
import com.adyen.model.terminal.SaleToAcquirerData;
import com.adyen.model.terminal.TerminalAPIRequest;
import com.adyen.model.terminal.TerminalAPIResponse;
import com.adyen.service.TerminalLocalAPI;
import com.adyen.service.exception.ApiException;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.Devices.PaymentContext;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.hc.client5.http.ConnectTimeoutException;
import org.apache.hc.client5.http.HttpHostConnectException;
import org.json.JSONObject;

/**
 * Used as a singleton through getInstance; the constructor is protected, so subclasses can
 * override hooks such as additionalFixedFee and the request builders.
 */
public class AdyenDeviceController extends PaymentDeviceController {

    /**
     * Default text of the amount field on the terminal, set only for CustomTips input requests so
     * the customer edits a decimal amount.
     */
    private static final String EMPTY_AMOUNT_TEMPLATE = "0.00";
    /**
     * Matched as a substring of the decoded additional response; it can only match after
     * decodeErrorMessage has turned the escaped equals sign into '='.
     */
    private static final String REPEATED_ERROR_MESSAGE = "message=Repeated";
    /**
     * Tender option sent in SaleToAcquirerData with every payment, tokenization and reversal
     * request.
     */
    private static final String RECEIPT_HANDLER_TENDER_OPTION = "ReceiptHandler";
    /**
     * nexo protocol version written into every message header by buildRequest.
     */
    private static final String DEFAULT_PROTOCOL_VERSION = "3.0";

    /**
     * Pause before polling again when a status check reports IN_PROGRESS; such polls keep the same
     * attempt number and deadline.
     */
    private static final long STATUS_CHECK_IN_PROGRESS_DELAY_MS = 1000;
    /**
     * Length of the window, counted from the first status check of a transaction, within which
     * IOExceptions thrown by status checks are retried.
     */
    private static final long STATUS_CHECK_RETRY_WINDOW_MS = 30_000;
    /**
     * Pause before each IOException retry inside that window.
     */
    private static final long STATUS_CHECK_RETRY_DELAY_MS = 5000;

    /**
     * Static and single-threaded, so queued runnables run one at a time in submission order; a
     * runnable that submits another, as beginSaleWithAmount does through startRequest, puts the
     * new task behind any work already queued.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final AdyenDeviceController sInstance = new AdyenDeviceController();

    /**
     * Reference number and raw response text of the last completed transaction; set by
     * onTransactionCompleted, read by prepareTransactionInfo and not reset after reading.
     */
    private Pair<String, String> mRawResponseData;

    /**
     * Holds the one device operation in flight with its argument, callback and the terminal ids
     * needed to abort it; performOperation fills it and notifyOperationCompletedIfNeeded clears
     * it.
     */
    private final PendingOperation mPendingOperation = new PendingOperation();
    /**
     * Set by cancelTransaction and consumed by isCanceled; any ERROR status and any completed
     * device operation reset it to false.
     */
    private final AtomicBoolean mIsCancelRequested = new AtomicBoolean(false);

    /**
     * Replaced by every successful setupConnection; it stays null until the first connection, and
     * the cancel methods fall back to the base class while it is null.
     */
    private TerminalLocalAPI mTerminalLocalAPI;

    public static PaymentDeviceController getInstance() {
        return sInstance;
    }

    protected AdyenDeviceController() {
        super();
    }

    /**
     * Static and synchronized, so calls from the executor and the extra threads are serialized.
     * The first argument is always used as a format string, so callers that pass ready-made text
     * containing % must escape it.
     */
    protected synchronized static void logFormatted(String format, Object... args) {
        log("Adyen", String.format(format, args));
    }

    /**
     * Entry point used by setupConnection; returns null instead of throwing when the certificate
     * can't be read.
     */
    public Certificate loadAdyenRootCertificate() {
        return loadAdyenCertificateFromAssets();
    }

    /**
     * Any failure, including a missing asset or an unparsable certificate, is logged and turned
     * into null; the asset name comes from AdyenManager.
     */
    private Certificate loadAdyenCertificateFromAssets() {
        try {
            logFormatted("Loading Adyen certificate from assets");

            Context context = AssetManager.getApplicationContext();
            InputStream in = context.getAssets().open(AdyenManager.getCertificateName());
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(in);

            in.close();
            logFormatted("Adyen certificate loaded successfully from assets");

            return certificate;
        } catch (Exception e) {
            logFormatted("Error loading Adyen certificate from assets: %s", e.getMessage());
            return null;
        }
    }

    @Override
    public void disconnect() {
        // NO-OP
    }

    /**
     * Wraps a payload in a SaleToPOIRequest whose header comes from the operation's category. Note
     * the argument order: serviceId comes before saleId, and every caller passes the per-message
     * id (a generated id or the transaction reference) first and a device id second. A payload is
     * attached only when its class fits the operation, e.g. a PaymentRequest only for Sale, Refund
     * or Tokenize; a mismatched or null payload leaves a header-only request. Test ignores
     * requestData and always sends a DiagnosisRequest without host diagnosis.
     */
    protected TerminalAPIRequest buildRequest(OperationType operationType, String serviceId, String saleId, Object requestData) {
        MessageCategoryType categoryType = operationType.getCategoryType();

        boolean isPayment = operationType == OperationType.Sale || operationType == OperationType.Refund || operationType == OperationType.Tokenize;
        boolean isTip = operationType == OperationType.TipLevels || operationType == OperationType.CustomTips;
        boolean isVoid = operationType == OperationType.Void;
        boolean isCancel = operationType == OperationType.Cancel;
        boolean isDiagnostic = operationType == OperationType.Test;
        boolean isStatus = operationType == OperationType.Status;
        boolean isLineItem = operationType == OperationType.LineItem;
        boolean isPrint = operationType == OperationType.Print;
        boolean isReadGiftCard = operationType == OperationType.ReadGiftCard;
        boolean isService = operationType == OperationType.Service;

        // Tips, line items and printing address the terminal's own devices and are DEVICE
        // messages; every other operation is sent as a SERVICE message.
        MessageClassType classType = isTip || isLineItem || isPrint ? MessageClassType.DEVICE : MessageClassType.SERVICE;

        MessageHeader messageHeader = new MessageHeader();
        messageHeader.setMessageCategory(categoryType);
        messageHeader.setMessageClass(classType);
        messageHeader.setMessageType(MessageType.REQUEST);
        messageHeader.setPOIID(AdyenManager.getPoiId());
        messageHeader.setSaleID(saleId);
        messageHeader.setServiceID(serviceId);
        messageHeader.setProtocolVersion(DEFAULT_PROTOCOL_VERSION);

        SaleToPOIRequest requestMessage = new SaleToPOIRequest();
        requestMessage.setMessageHeader(messageHeader);

        if (isPayment && requestData instanceof PaymentRequest) {
            requestMessage.setPaymentRequest((PaymentRequest) requestData);
        }

        if (isVoid && requestData instanceof ReversalRequest) {
            requestMessage.setReversalRequest((ReversalRequest)requestData);
        }

        if (isDiagnostic) {
            DiagnosisRequest diagnosisRequest = new DiagnosisRequest();
            diagnosisRequest.setHostDiagnosisFlag(false);
            requestMessage.setDiagnosisRequest(diagnosisRequest);
        }

        if (isCancel && requestData instanceof AbortRequest) {
            requestMessage.setAbortRequest((AbortRequest) requestData);
        }

        if (isStatus && requestData instanceof TransactionStatusRequest) {
            requestMessage.setTransactionStatusRequest(((TransactionStatusRequest) requestData));
        }

        if (isTip && requestData instanceof InputRequest) {
            requestMessage.setInputRequest((InputRequest) requestData);
        }

        if (isLineItem && requestData instanceof DisplayRequest) {
            requestMessage.setDisplayRequest((DisplayRequest) requestData);
        }

        if (isPrint && requestData instanceof PrintRequest) {
            requestMessage.setPrintRequest(((PrintRequest) requestData));
        }

        if (isReadGiftCard && requestData instanceof CardAcquisitionRequest) {
            requestMessage.setCardAcquisitionRequest(((CardAcquisitionRequest) requestData));
        }

        if (isService && requestData instanceof EnableServiceRequest) {
            requestMessage.setEnableServiceRequest((EnableServiceRequest) requestData);
        }

        TerminalAPIRequest request = new TerminalAPIRequest();
        request.setSaleToPOIRequest(requestMessage);

        return request;
    }

    /**
     * Builds a customer input prompt whose command, predefined screen and prompt text all come
     * from the OperationType; only TipLevels and CustomTips define those values. The maximum input
     * time is AdyenManager's timeout for both.
     */
    private InputRequest buildInputRequest(OperationType operationType) {
        InputData inputData = new InputData();
        inputData.setDevice(DeviceType.CUSTOMER_INPUT);
        inputData.setInfoQualify(InfoQualifyType.INPUT);
        inputData.setInputCommand(operationType.getCommandType());
        inputData.setMaxInputTime(operationType.getTimeout());

        if (operationType == OperationType.CustomTips) {
            inputData.setDefaultInputString(EMPTY_AMOUNT_TEMPLATE);
        }

        PredefinedContent predefinedContent = new PredefinedContent();
        predefinedContent.setReferenceID(operationType.getPredefinedContent());

        OutputContent outputContent = new OutputContent();
        outputContent.setOutputFormat(OutputFormatType.TEXT);
        outputContent.setPredefinedContent(predefinedContent);
        outputContent.getOutputText().addAll(operationType.getInputActions());

        DisplayOutput displayOutput = new DisplayOutput();
        displayOutput.setDevice(DeviceType.CUSTOMER_DISPLAY);
        displayOutput.setInfoQualify(InfoQualifyType.DISPLAY);
        displayOutput.setOutputContent(outputContent);

        // Adds the five tip menu entries in TipLevel order; TipLevel.getSelectedLevel relies on
        // that order to map the selected position back to a level.
        if (operationType == OperationType.TipLevels) {
            operationType.fillMenu(displayOutput.getMenuEntry());
        }

        InputRequest inputRequest = new InputRequest();
        inputRequest.setInputData(inputData);
        inputRequest.setDisplayOutput(displayOutput);

        return inputRequest;
    }

    /**
     * The TransactionID comes from AdyenManager for the POS source and refNum. The timestamp is
     * best effort: it is left out when the XML date factory can't be created or the calendar
     * conversion fails, and the request is still built.
     */
    private TransactionIdentification generateTransactionIdentification(String refNum) {
        DatatypeFactory dataTypeFactory = null;
        try {
            dataTypeFactory = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            logFormatted("Warning: Could not create DatatypeFactory, timestamp will be omitted: %s", e.getMessage());
        }

        TransactionIdentification transactionIdentification = new TransactionIdentification();
        transactionIdentification.setTransactionID(AdyenManager.generateTransactionRefNum(AdyenManager.SourceType.Pos, refNum));

        if (dataTypeFactory != null) {
            try {
                XMLGregorianCalendar timestamp = dataTypeFactory.newXMLGregorianCalendar(new GregorianCalendar());
                transactionIdentification.setTimeStamp(timestamp);
            } catch (Exception e) {
                logFormatted("Warning: Could not set timestamp: %s", e.getMessage());
            }
        }

        return transactionIdentification;
    }

    /**
     * Shared by Sale, Refund and Tokenize; Tokenize passes 0 cents. Split and chargeback entries
     * go into one additionalData map that is logged sorted and attached with the receipt-handler
     * tender option. Refund marks the payment type REFUND, and the other types keep the library
     * default.
     */
    protected PaymentRequest buildPaymentRequestData(OperationType operationType, int paymentAmountInCents, DBCustomer customer, String refNum) {
        AmountsReq amountsReq = new AmountsReq();
        amountsReq.setCurrency(AdyenManager.getCurrentCurrencyCode());
        amountsReq.setRequestedAmount(getPaymentAmount(paymentAmountInCents));

        PaymentTransaction paymentTransaction = new PaymentTransaction();
        paymentTransaction.setAmountsReq(amountsReq);

        boolean isTokenizeManuallyWithManualEntry = operationType == OperationType.Tokenize && mPendingOperation.isManualEntryType();
        // Keyed card entry is forced when tokenizing with the pending operation's manual-entry
        // flag, or for any operation when the selected payment method is the web form.
        if (isTokenizeManuallyWithManualEntry || isManualEntryType()) {
            TransactionConditions transactionCondition = new TransactionConditions();
            transactionCondition.getForceEntryMode().add(ForceEntryModeType.KEYED);
            paymentTransaction.setTransactionConditions(transactionCondition);
        }

        Map<String, String> additionalData = new HashMap<>();
        // Splits go in first and chargeback keys second, so a key present in both maps keeps the
        // chargeback value.
        additionalData.putAll(buildSplits(operationType == OperationType.Sale, paymentAmountInCents, refNum));
        additionalData.putAll(buildChargebackDetails());

        SaleToAcquirerData saleToAcquirerData = new SaleToAcquirerData();
        saleToAcquirerData.setTenderOption(RECEIPT_HANDLER_TENDER_OPTION);
        saleToAcquirerData.setAdditionalData(additionalData);

        logPaymentAdditionalData(saleToAcquirerData.getAdditionalData());

        SaleData saleData = new SaleData();
        saleData.setSaleTransactionID(generateTransactionIdentification(refNum));

        // May add a shopper reference, email and recurring model to saleToAcquirerData and request
        // a customer token on saleData; it returns silently when any of its gates fails.
        addTokenizationData(operationType, saleData, saleToAcquirerData, customer);
        saleData.setSaleToAcquirerData(saleToAcquirerData);

        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setSaleData(saleData);
        paymentRequest.setPaymentTransaction(paymentTransaction);

        if (operationType == OperationType.Refund) {
            PaymentData paymentData = new PaymentData();
            paymentData.setPaymentType(PaymentType.REFUND);

            paymentRequest.setPaymentData(paymentData);
        }

        return paymentRequest;
    }

    /**
     * Returns an empty map, so no splits are sent, when there is no current company, no merchant
     * or platform balance account, or neither a transaction fee nor a discount rate above zero.
     * Otherwise item 1 pays the merchant account, item 2 is the payment fee, then come fixed and
     * variable fee items in per-transaction billing, and a surcharge item when refunding or when
     * terminal-based CDP is on. Fees are charged on sales only; refunds and reversals send those
     * items with amount 0.
     */
    private Map<String, String> buildSplits(boolean isSale, int paymentAmountInCents, String refNum) {
        Map<String, String> paymentSplits = new HashMap<>();

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return paymentSplits;
        }

        DBCompany.SplitSettings settings = company.getSplitSettings();
        String balanceAccount = settings.balanceAccountId;
        String franposAccount = AdyenManager.getFranposBalanceAccount();
        boolean isMonthly = company.getFranposPaySettings().isMonthlyBillingMode();

        LogManager.logWithPrefix("Adyen", "Build splits... [isSale=%s], [isMonthly=%s]", isSale, isMonthly);

        if (TextUtils.isEmpty(balanceAccount) || TextUtils.isEmpty(franposAccount)) {
            return paymentSplits;
        }

        if (!(settings.transactionFee > 0) && !(settings.discountRate > 0)) {
            return paymentSplits;
        }

        // Example: a 1000-cent sale with a 30-cent fixed fee and a 29-cent variable fee keeps both
        // fees, so merchantAmount is 1000 - 30 - 29 = 941.
        int fixedFeeAmount = isSale ? settings.getFixedFeeInCents() + additionalFixedFee() : 0;
        int variableFeeAmount = isSale ? settings.calcVariableFee(paymentAmountInCents) : 0;

        // Fees that would consume the whole payment are dropped
        if (paymentAmountInCents <= fixedFeeAmount) {
            fixedFeeAmount = 0;
        }
        // Example: a 20-cent sale with a 30-cent fixed fee drops that fee and leaves 20; a
        // variable fee of 25 is then dropped too, since 20 - 25 <= 0.
        int merchantAmount = paymentAmountInCents - fixedFeeAmount;
        if (merchantAmount - variableFeeAmount <= 0) {
            variableFeeAmount = 0;
        }
        // In monthly billing the merchant item gets the full payment and no fixed or variable fee
        // items are added below, though the fees still reach Fee.save.
        merchantAmount = isMonthly ? paymentAmountInCents : merchantAmount - variableFeeAmount;

        // Item numbers start at 1 and each fillSplits call takes the next one; the final count
        // becomes split.nrOfItems, so any new item must increment itemsCount first.
        int itemsCount = 1;
        fillSplits(settings, paymentSplits, DBCompany.SplitSettings.Type.BalanceAccount, itemsCount, merchantAmount, balanceAccount, refNum);

        itemsCount++;
        // The payment-fee item carries amount 0 and is booked to the platform account in monthly
        // billing and to the merchant account otherwise.
        fillSplits(settings, paymentSplits, DBCompany.SplitSettings.Type.PaymentFee, itemsCount, 0, isMonthly ? franposAccount : balanceAccount, null);

        if (!isMonthly) {
            // For refunds both fee items are always sent with amount 0; for sales only a fee above
            // zero gets an item.
            if (!isSale || fixedFeeAmount > 0) {
                itemsCount++;
                fillSplits(settings, paymentSplits, DBCompany.SplitSettings.Type.FixedFee, itemsCount, fixedFeeAmount, null, null);
            }

            if (!isSale || variableFeeAmount > 0) {
                itemsCount++;
                fillSplits(settings, paymentSplits, DBCompany.SplitSettings.Type.VariableFee, itemsCount, variableFeeAmount, null, null);
            }
        }

        // A sale passes -1 so fillSplits leaves the amount out of the surcharge item; a refund
        // sends 0.
        if (!isSale || (company.isCdpEnabled() && DBCompany.isTerminalBasedCdpSupported())) {
            itemsCount++;
            fillSplits(settings, paymentSplits, DBCompany.SplitSettings.Type.Surcharge, itemsCount, isSale ? -1 : 0,
                    balanceAccount, refNum);
        }

        // Persists the fees under refNum so prepareTransactionInfo can copy them onto the
        // TransactionInfo once the terminal answers; an ERROR status for the same refNum deletes
        // them. Refunds and reversals save 0 and 0.
        Fee.save(refNum, new Fee(fixedFeeAmount, variableFeeAmount));

        // Header keys describing the split as a whole; split.totalAmount is the full payment, not
        // the merchant share.
        paymentSplits.put("split.api", "1");
        paymentSplits.put("split.nrOfItems", String.valueOf(itemsCount));
        paymentSplits.put("split.totalAmount", String.valueOf(paymentAmountInCents));
        paymentSplits.put("split.currencyCode", AdyenManager.getCurrentCurrencyCode());

        return paymentSplits;
    }

    /**
     * Points chargebacks and their costs at the merchant balance account; the map is empty when
     * there is no company or balance account. It is added to sales, refunds, tokenizations and
     * reversals alike.
     */
    private Map<String, String> buildChargebackDetails() {
        LogManager.logWithPrefix("Adyen", "Build chargeback details...");

        Map<String, String> paymentSplits = new HashMap<>();

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return paymentSplits;
        }

        DBCompany.SplitSettings settings = company.getSplitSettings();
        String balanceAccount = settings.balanceAccountId;

        if (TextUtils.isEmpty(balanceAccount)) {
            return paymentSplits;
        }

        paymentSplits.put("platformChargebackLogic.behavior", "deductFromOneBalanceAccount");
        paymentSplits.put("platformChargebackLogic.targetAccount", balanceAccount);
        paymentSplits.put("platformChargebackLogic.costAllocationAccount", balanceAccount);

        return paymentSplits;
    }

    /**
     * Writes one numbered split item into originSplits under key names that settings derives from
     * itemCount. Account, reference and amount are written only when the split type asks for them,
     * and a negative amount is never written, which is how the sale surcharge item leaves its
     * amount open.
     */
    private void fillSplits(DBCompany.SplitSettings settings, Map<String, String> originSplits, DBCompany.SplitSettings.Type type,
                            int itemCount, int amount, String account, String refNum) {

        originSplits.put(settings.getTypeItemName(itemCount), type.getFieldName());
        originSplits.put(settings.getDescriptionItemName(itemCount), type.description);

        if (type.isAccountFieldRequired()) {
            originSplits.put(settings.getAccountItemName(itemCount), account);
        }
        if (type.isReferenceFieldRequired()) {
            originSplits.put(settings.getReferenceItemName(itemCount), refNum);
        }
        if (type.isAmountFieldRequired() && amount >= 0) {
            originSplits.put(settings.getAmountItemName(itemCount), String.valueOf(amount));
        }
    }

    /**
     * Fixed and variable fee in cents for one transaction, stored in a JSON map from reference
     * number to Fee inside Settings so the values survive until the terminal's result arrives.
     * Each save or remove reads, changes and rewrites the whole map.
     */
    private static class Fee {
        private final static String FEES_KEY = "ADYEN_FEES_VALUES";

        public int fixed;
        public int variable;

        public Fee() {
            super();
            fixed = 0;
            variable = 0;
        }

        public Fee(int fixed, int variable) {
            super();
            this.fixed = fixed;
            this.variable = variable;
        }

        /**
         * Ignores an empty refNum or a null value; a second save under the same refNum replaces
         * the first.
         */
        public static void save(String refNum, Fee value) {
            if (TextUtils.isEmpty(refNum) || value == null) {
                return;
            }

            Map<String, Fee> cache = getCache();
            cache.put(refNum, value);

            String json = JsonParser.toJson(cache);

            Settings.putString(FEES_KEY, json);
        }

        public static void remove(String refNum) {
            if (TextUtils.isEmpty(refNum)) {
                return;
            }

            Map<String, Fee> cache = getCache();
            cache.remove(refNum);

            String json = JsonParser.toJson(cache);

            Settings.putString(FEES_KEY, json);
        }

        /**
         * Returns null for an empty or unknown refNum.
         */
        public static Fee get(String refNum) {
            if (TextUtils.isEmpty(refNum)) {
                return null;
            }

            Map<String, Fee> cache = getCache();
            return cache.get(refNum);
        }

        /**
         * An absent or unparsable stored value yields a fresh empty map, so a corrupt entry is
         * discarded by the next save or remove.
         */
        private static Map<String, Fee> getCache() {
            String json = Settings.getString(FEES_KEY);

            if (TextUtils.isEmpty(json)) {
                return new HashMap<>();
            }

            try {
                java.lang.reflect.Type mapType = new TypeToken<Map<String, Fee>>(){}.getType();
                return JsonParser.fromJson(json, mapType);
            } catch (Exception e) {
                LogManager.log(e);
                return new HashMap<>();
            }
        }
    }

    /**
     * Extra cents added to the fixed fee on sales only; 0 here and meant to be overridden by
     * subclasses.
     */
    protected int additionalFixedFee() {
        return 0;
    }

    /**
     * Logs the additional data as one JSON object with keys sorted by a TreeMap whose comparator
     * puts null keys first, so the key order is the same from one payment to the next.
     */
    private void logPaymentAdditionalData(Map<String, String> additionalData) {
        if (additionalData == null || additionalData.isEmpty()) {
            LogManager.logWithPrefix("Adyen", "Additional Data {}");
            return;
        }

        Map<String, String> fields = new TreeMap<>((o1, o2) -> {
            if (o1 == null && o2 == null) {
                return 0;
            } else if (o1 == null) {
                return -1;
            } else if (o2 == null) {
                return 1;
            }

            return o1.compareTo(o2);
        });

        fields.putAll(additionalData);

        LogManager.logWithPrefix("Adyen", "Additional Data %s", new JSONObject(fields).toString());
    }

    /**
     * Check-and-consume: when a cancel was requested it reports ERROR with the localized canceled
     * text, and that status change resets mIsCancelRequested and deletes the fees for refNum, so
     * only the first check after a cancel returns true.
     */
    private boolean isCanceled(String refNum) {
        boolean isCanceled = mIsCancelRequested.get();

        if (isCanceled) {
            setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.canceled), refNum);
        }

        return isCanceled;
    }

    /**
     * Adds card-on-file data only after four gates, checked in order: the operation is Sale,
     * Refund or Tokenize and AdyenManager supports tokenization for it; the customer is valid and
     * not a guest; the customer has a valid server or mobile id; and tokenization is enabled for
     * the operation or the payment context asks for a token.
     */
    private void addTokenizationData(OperationType operationType, SaleData saleData, SaleToAcquirerData acquirerData, DBCustomer customer) {
        if (!AdyenManager.isCardTokenizationSupported(operationType) || !operationType.isTokenizationSupported()) {
            logFormatted("Operation is not supported [%s]", operationType);
            return;
        }

        if (!DBCustomer.isValidCustomer(customer)) {
            logFormatted("Customer is missing or guest");
            return;
        }

        if (!SyncableEntity.isValidEntityId(customer.serverId) && !SyncableEntity.isValidEntityId(customer.mobileId)) {
            logFormatted("Customer has invalid ids");
            return;
        }

        boolean isCardTokenizationEnabled = AdyenManager.isCardTokenizationEnabled(operationType);
        PaymentContext paymentContext = getPaymentContext();
        boolean isTokenRequestedFromContext = paymentContext != null && paymentContext.shouldRequestToken();

        if (!isCardTokenizationEnabled && !isTokenRequestedFromContext) {
            logFormatted("Tokenization is not allowed for order [context=%s], [required=%s]", paymentContext != null, isTokenRequestedFromContext);
            return;
        }

        // The shopper reference is the parent company id and the customer id joined by a colon,
        // using serverId when present and mobileId otherwise; it is AES-256 encrypted to Base64,
        // stripped of newlines and then URL-token encoded.
        String customerRef = String.format("%s:%s", DBCompany.getParentId(), customer.serverId != null ? customer.serverId : customer.mobileId);
        customerRef = CryptographyManager.aes256EncryptToBase64(customerRef, "AES256_KEY_PLACEHOLDER_32_BYTES!");
        customerRef = CryptographyManager.urlTokenEncode(customerRef != null ? customerRef.replace("\n", "") : null);

        logFormatted("Adding tokenization data to a payment for a customer [name=%s], [ref=%s]", customer.getFullName(), customerRef);

        acquirerData.setShopperReference(customerRef);
        // A missing email is sent as an empty string rather than left unset.
        acquirerData.setShopperEmail(customer.email != null ? customer.email : "");
        acquirerData.setRecurringProcessingModel(SaleToAcquirerData.RecurringProcessingModelEnum.UNSCHEDULED_CARD_ON_FILE);

        saleData.setTokenRequestedType(TokenRequestedType.CUSTOMER);
    }

    /**
     * Builds the user-facing error text. With no additional response it is just the error
     * condition. Otherwise the additional response is unwrapped from Base64 JSON when possible,
     * URL-decoded, cleaned of leftover escapes and prefixed with the condition.
     */
    private String decodeErrorMessage(Response response) {
        ErrorConditionType errorCondition = response.getErrorCondition();
        String additionalResponse = response.getAdditionalResponse();
        if (additionalResponse == null || additionalResponse.isEmpty()) {
            return errorCondition.toString();
        }

        try {
            // Text that isn't Base64-wrapped JSON comes back unchanged, so a plain URL-encoded
            // additional response is decoded as well.
            additionalResponse = decodeErrorMessageFromBase64(additionalResponse);
            String decoded = URLDecoder.decode(additionalResponse, StandardCharsets.UTF_8.toString());

            // These sequences can only remain after one URLDecoder pass if they were encoded
            // twice, such as %253a; the escaped equals sign is replaced too, and the Repeated
            // check below depends on that replacement.
            decoded = decoded.replace("%3a", ":");
            decoded = decoded.replace("%20", " ");
            decoded = decoded.replace("%2c", ",");
            decoded = decoded.replace("\\u003d", "=");

            // A repeated-message refusal becomes a fixed localized text, which startRequest then
            // hands to AdyenManager.shouldRetryTransaction.
            if (decoded.contains(REPEATED_ERROR_MESSAGE)) {
                return LocalizationManager.getString(R.string.failed_send_transaction, REPEATED_ERROR_MESSAGE);
            }

            return String.format("%s: %s", errorCondition, decoded);
        } catch (Exception e) {
            logFormatted("Error decoding message: %s", e.getMessage());
            // Returns the partly decoded text, which is the unwrapped message when Base64
            // unwrapping already succeeded.
            return additionalResponse;
        }
    }

    /**
     * Decodes Base64, reads the text as JSON and returns its message field; any failure along the
     * way leaves source as it was passed in.
     */
    private String decodeErrorMessageFromBase64(String source) {
        try {
            byte[] data = Base64.decode(source, Base64.DEFAULT);
            String text = new String(data, StandardCharsets.UTF_8);

            AdditionalMessage message = JsonParser.fromJson(text, AdditionalMessage.class);
            source = message.getMessage();
        } catch (Exception ignored) {
            //NO-OP
        }

        return source;
    }

    /**
     * Maps connection failures to localized text: a connect timeout or unreachable host gives the
     * connection-failed message and the library's Invalid URI ApiException gives not-connected.
     * Other exceptions pass their own message, and a null exception gives the unknown-error text.
     */
    private String getErrorMessage(Exception exception) {
        if (exception == null) {
            return LocalizationManager.getString(R.string.error_unknown);
        }

        if (exception instanceof ConnectTimeoutException || exception instanceof HttpHostConnectException) {
            return LocalizationManager.getString(R.string.pinpad_connection_failed);
        } else if (exception instanceof ApiException && Objects.equals(exception.getMessage(), "Invalid URI")) {
            return LocalizationManager.getString(R.string.pinpad_not_connected);
        }

        return exception.getMessage();
    }

    /**
     * Reporting the error with refNum also deletes the fees stored for that reference.
     */
    private void updateDeviceStateWithError(Response response, String refNum) {
        String message = decodeErrorMessage(response);

        logFormatted("Transaction failed: %s", message);
        setDeviceStatus(DeviceStatus.ERROR, message, refNum);
    }

    /**
     * Builds a trust store holding only the bundled root certificate, a TLS 1.2 context over it,
     * and a Config with the environment, the terminal's local endpoint, an environment-specific
     * hostname verifier and AdyenManager's read timeout, then creates the client with the security
     * key. Runs on every connect and after each successful recovery.
     */
    private void setupConnection() throws Exception {
        Certificate adyenCert = loadAdyenRootCertificate();

        // Throws after reporting the error. mTerminalLocalAPI keeps its previous value.
        if (adyenCert == null) {
            String errorMessage = getLocalizedString(R.string.failed_load_adyen_cert);
            setDeviceStatus(DeviceStatus.ERROR, errorMessage);
            onErrorOperation(new Exception(errorMessage));
            throw new IllegalStateException(errorMessage);
        }

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null arguments initializes an empty in-memory keystore, which must happen
        // before any entry is added.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("adyenRootCertificate", adyenCert);

        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

        final Config config = new Config();

        Environment environment = AdyenManager.getEnvironment();
        config.setEnvironment(environment);
        config.setTerminalApiLocalEndpoint(AdyenManager.getIpAddressAsUri());
        config.setSSLContext(sslContext);
        config.setHostnameVerifier(new TerminalLocalAPIHostnameVerifier(environment));
        config.setReadTimeoutMillis(AdyenManager.getTimeoutMillis());

        Client client = new Client(config);

        logFormatted("Connection to Adyen terminal established");

        // Assigned last, so a failure anywhere above leaves the previous client in place.
        mTerminalLocalAPI = new TerminalLocalAPI(client, AdyenManager.getSecurityKey());
    }

    /**
     * Runs on the executor. After setup it checks for a cancel made in the meantime, then reports
     * CONNECTED and INITIALIZED before dispatching the pending operation, which therefore always
     * runs on a freshly built client.
     */
    private final Runnable mConnectionRunnable = () -> {
        try {
            logFormatted("Starting Adyen device connection on background thread");

            setupConnection();

            if (isCanceled(null)) {
                logFormatted("Connection interrupted");
                return;
            }

            setDeviceStatus(DeviceStatus.CONNECTED, getLocalizedString(R.string.pinpad_connected));
            setDeviceStatus(DeviceStatus.INITIALIZED, getLocalizedString(R.string.pinpad_initialized));

            processPendingOperationIfNeeded();
        } catch (Exception e) {
            // A failed connection gets connection recovery: if it succeeds, connect queues this
            // runnable again; if it fails, the status becomes ERROR and the pending callback gets
            // the error. A pending cancel stops both paths.
            startRecovery(e, null, v -> connect(), v -> {
                logFormatted("Error during connection: %s", e.getMessage());

                setDeviceStatus(DeviceStatus.ERROR, getErrorMessage(e));
                onErrorOperation(e);
            });
        }
    };

    @Override
    public void connect() {
        // Only queues the connection; results arrive later through status changes and the pending
        // operation's callback.
        executor.submit(mConnectionRunnable);
    }

    @Override
    public boolean isOperationSupported(DeviceOperation operation) {
        if (operation == DeviceOperation.TIP_REQUEST && AdyenManager.getTipsOnDevice()) {
            return true;
        }

        return List.of(
                DeviceOperation.DEVICE_CHECK,
                DeviceOperation.DISPLAY_MESSAGE,
                DeviceOperation.PRINT,
                DeviceOperation.TOKENIZE,
                DeviceOperation.VOID_RETURN,
                DeviceOperation.READ_CARD_INFO
        ).contains(operation);

    }

    /**
     * Dispatches the stored operation once a connection is ready; VOID_RETURN never gets here
     * because performOperation handles it directly.
     */
    private void processPendingOperationIfNeeded() {
        if (!mPendingOperation.hasOperation()) return;

        if (mPendingOperation.operation == DeviceOperation.DEVICE_CHECK) {
            requestDiagnosticInfo();
            return;
        }

        if (mPendingOperation.operation == DeviceOperation.DISPLAY_MESSAGE) {
            updateLineItems();
            return;
        }

        if (mPendingOperation.operation == DeviceOperation.PRINT) {
            printReceipt();
            return;
        }

        if (mPendingOperation.operation == DeviceOperation.TOKENIZE) {
            sendTokenizeOperation();
            return;
        }

        if (mPendingOperation.operation == DeviceOperation.READ_CARD_INFO) {
            startGiftCardOperation();
            return;
        }

        if (mPendingOperation.operation == DeviceOperation.TIP_REQUEST) {
            // A tip request needs its data, the payment amount as a Double, which is converted to
            // cents; without data the callback fails at once.
            if (mPendingOperation.isEmptyData()) {
                onErrorOperation(new Exception(getLocalizedString(R.string.pinpad_error_amount_not_specified_for_tips)));
                return;
            }

            int paymentAmount = mPendingOperation.getDataAsAmountInCents();
            // Starts with the tip-level menu; choosing Custom there chains to the CustomTips
            // prompt in handleTipLevelResult.
            requestTips(OperationType.TipLevels, paymentAmount);
        }
    }

    @Override
    public void performOperation(DeviceOperation operation, Object arg) {
        if (mDeviceListener == null) {
            return;
        }

        if (!isOperationSupported(operation)) {
            mDeviceListener.onOperationCompleted(false, getLocalizedString(R.string.pinpad_operation_not_supported), null);
            return;
        }

        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onError(Exception error) {
                if (mDeviceListener != null) {
                    mDeviceListener.onOperationCompleted(false, error.getMessage(), null);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (mDeviceListener != null) {
                    mDeviceListener.onOperationCompleted(true, null, result);
                }
            }
        };

        // Voids skip the pending slot and the connection step; AdyenManager cancels or refunds
        // with this callback.
        if (operation == DeviceOperation.VOID_RETURN) {
            sendVoidReturnOperation(arg, callback);
            return;
        }

        // A display update is dropped while another operation is pending, so refreshing line items
        // can't replace a tip, print or card-read request and its callback.
        if (operation == DeviceOperation.DISPLAY_MESSAGE && mPendingOperation.hasOperation()) return;

        // Replaces any earlier pending operation together with its callback and data.
        mPendingOperation.setOperation(operation, arg, callback);

        // Every operation reconnects first; the connection runnable then dispatches it.
        connect();
    }

    private void onErrorOperation(Exception error) {
        notifyOperationCompletedIfNeeded(null, error);
    }

    private void onSuccessOperation(Object result) {
        notifyOperationCompletedIfNeeded(result, null);
    }

    /**
     * Clears the cancel flag on every call, then completes the pending operation at most once: the
     * callback is taken and the operation cleared before posting to the UI thread, so a second
     * success or error finds nothing pending. Errors reach the callback as IllegalStateException
     * carrying getErrorMessage's text.
     */
    private void notifyOperationCompletedIfNeeded(Object success, Exception error) {
        mIsCancelRequested.set(false);

        if (!mPendingOperation.hasOperation()) {
            return;
        }

        Callback callback = mPendingOperation.callback;
        mPendingOperation.clear();

        ThreadsHelper.runOnUiThread(() -> {
            if (error == null) {
                callback.onSuccess(success);
            } else {
                callback.onError(new IllegalStateException(getErrorMessage(error)));
            }
        });
    }

    /**
     * Accepts only a DBOrder. An order that has a previous order can't be voided, and only its
     * first credit card payment is handed to AdyenManager.
     */
    private void sendVoidReturnOperation(Object arg, Callback<Object> callback) {
        if (!(arg instanceof DBOrder)) {
            callback.onError(new Exception(getLocalizedString(R.string.pinpad_error_wrong_operation_param)));
            return;
        }

        DBOrder order = (DBOrder) arg;

        if (order.getPreviousOrder() != null) {
            callback.onError(new Exception(LocalizationManager.getString(R.string.payment_cc_cant_be_voided)));
            return;
        }

        List<DBPayment> payments = order.getPaymentsOfType(PaymentMethod.Type.CreditCard);
        if (payments.isEmpty()) {
            callback.onError(new Exception(getLocalizedString(R.string.pinpad_error_no_credit_card_payment)));
            return;
        }

        AdyenManager.requestCancelRefundOrder(payments.get(0), callback);
    }

    /**
     * Runs on the executor and sends one input request, then waits for the customer's answer. The
     * ids are stored before sending so cancelOperation can abort the open prompt. The header's
     * ServiceID is the generated id and its SaleID the device id, and setRefInfo receives them in
     * the same slots, so an abort references the same pair as the prompt.
     */
    private void requestTips(OperationType operationType, Object tipsData) {
        Runnable runnable = () -> {
            logFormatted("-----------------------------");
            logFormatted("Tips operation [%s]", operationType);
            logFormatted("-----------------------------");

            InputResult inputResult;
            TerminalAPIResponse response;
            ResultType resultType;
            Response error;

            try {
                // A cancel requested before the prompt goes out stops it here; the check after the
                // response drops an answer that arrives after a cancel.
                if (isCanceled(null)) return;

                String message = operationType.getMessage();
                logFormatted(message);

                setDeviceStatus(DeviceStatus.PROGRESS, message);

                InputRequest inputRequest = buildInputRequest(operationType);
                String serviceId = ICDevice.getDeviceId();
                String saleId = generateRequestId();

                TerminalAPIRequest tipsRequest = buildRequest(operationType, saleId, serviceId, inputRequest);

                mPendingOperation.setRefInfo(serviceId, saleId);

                logFormatted("Request: %s", JsonParser.toPrettyJson(tipsRequest));

                response = mTerminalLocalAPI.request(tipsRequest);

                if (isCanceled(null)) return;

                inputResult = response.getSaleToPOIResponse().getInputResponse().getInputResult();
                error = inputResult.getResponse();
                resultType = error.getResult();

                logFormatted("Response: %s", JsonParser.toPrettyJson(response));

                if (resultType != ResultType.SUCCESS) {
                    // A CANCEL condition means the customer dismissed the prompt; it counts as a
                    // zero tip, not an error.
                    if (error.getErrorCondition() == ErrorConditionType.CANCEL) {
                        logFormatted("Customer selected 'No' tips");
                        onSuccessOperation(0.0);
                        return;
                    }

                    String errorMessage = decodeErrorMessage(error);

                    logFormatted("Operation failed: %s", errorMessage);
                    onErrorOperation(new Exception(errorMessage));
                    return;
                }

                Input input = inputResult.getInput();
                switch (operationType) {
                    case TipLevels:
                        handleTipLevelResult(input, tipsData);
                        break;
                    case CustomTips:
                        handleCustomTipResult(input);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // After a successful recovery the prompt is sent again. If recovery fails, an
                // exception whose message is empty or mentions a timeout still resends the prompt,
                // and any other exception fails the operation.
                startRecovery(e, null, v -> requestTips(operationType, tipsData), v -> {
                    if (isCriticalException(e)) {
                        onErrorOperation(e);
                    } else {
                        requestTips(operationType, tipsData);
                    }
                });
            }
        };

        executor.submit(runnable);
    }

    /**
     * The entered text is parsed as a currency amount, e.g. 2.50 gives 2.5; no input gives 0.0,
     * and unparsable text fails the operation.
     */
    private void handleCustomTipResult(Input input) {
        String tipsString = input != null ? input.getTextInput() : null;
        double tips = 0.00;

        if (tipsString != null) {
            try {
                tips = Double.parseDouble(tipsString);
            } catch (NumberFormatException e) {
                String infoMessage = LocalizationManager.getString(R.string.filed_determine_tips, e.getMessage());

                logFormatted(infoMessage);
                onErrorOperation(new Exception(infoMessage));
                return;
            }
        }

        // The finished text is formatted once more by logFormatted; a number printed through %s
        // contains no % sign.
        logFormatted(String.format(Locale.US, "Custom tips gotten from terminal: $%s", tips));
        onSuccessOperation(tips);
    }

    /**
     * tipsData is the payment amount in cents boxed as an Integer, and null becomes 0. Example:
     * menu flags [0,1,0,0,0] select Level2, and getTipsAmountFrom(2500) asks that DBTip.Level for
     * the tip on 25.00.
     */
    private void handleTipLevelResult(Input input, Object tipsData) {
        int paymentAmount = tipsData != null ? (int)tipsData : 0;
        Integer[] menuResults = input != null ? input.getMenuEntryNumber() : null;
        TipLevel tipLevel = TipLevel.getSelectedLevel(menuResults);

        if (tipLevel == TipLevel.Custom) {
            logFormatted("Customer selected 'Custom' tips");
            // The custom prompt is queued as a new request with no amount; the pending operation
            // stays open until that prompt answers.
            requestTips(OperationType.CustomTips, null);
            return;
        }

        if (tipLevel == TipLevel.None) {
            logFormatted("Customer selected 'No' tips");
            onSuccessOperation(0.0);
            return;
        }

        // The level description may contain %, so it is escaped to %% before logFormatted formats
        // the text again.
        logFormatted(String.format("Tips gotten from terminal [%s]", tipLevel.descriptionForAmount()).replace("%", "%%"));
        onSuccessOperation(tipLevel.getTipsAmountFrom(paymentAmount));
    }

    /**
     * Runs on its own thread rather than the executor. Success needs both a SUCCESS result and a
     * POI global status of OK; a missing POI status counts as unavailable. Exceptions fail the
     * pending callback.
     */
    private void requestDiagnosticInfo() {
        Runnable runnable = () -> {
            try {
                logFormatted("-----------------------------");
                logFormatted("Diagnostic operation");
                logFormatted("-----------------------------");

                TerminalAPIRequest diagnosticRequest = buildRequest(OperationType.Test, generateRequestId(), ICDevice.getDeviceId(), null);
                logFormatted("Request: %s", JsonParser.toPrettyJson(diagnosticRequest));

                TerminalAPIResponse response = mTerminalLocalAPI.request(diagnosticRequest);
                DiagnosisResponse diagnosisResponse = response.getSaleToPOIResponse().getDiagnosisResponse();
                POIStatus status = diagnosisResponse.getPOIStatus();
                Response error = diagnosisResponse.getResponse();
                ResultType resultType = error.getResult();

                logFormatted("Response: %s", JsonParser.toPrettyJson(response));

                if (resultType != ResultType.SUCCESS) {
                    String message = decodeErrorMessage(error);

                    logFormatted("Operation failed: %s", message);
                    onErrorOperation(new Exception(message));
                    return;
                }

                if (status == null || status.getGlobalStatus() != GlobalStatusType.OK) {
                    onErrorOperation(new Exception(getLocalizedString(R.string.device_not_available)));
                    return;
                }

                logFormatted("Operation successful");
                onSuccessOperation(null);
            } catch (Exception e) {
                LogManager.log(e);
                onErrorOperation(e);
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs on its own thread. With line items enabled it shows the order as XHTML; with them
     * disabled and no order it shows the terminal's Idle screen; with them disabled and an order
     * present it returns before sending anything. The pending entry is cleared without calling its
     * callback, and failures are only logged.
     */
    private void updateLineItems() {
        Runnable runnable = () -> {
            try {
                logFormatted("-----------------------------");
                logFormatted("Line items operation");
                logFormatted("-----------------------------");

                DBOrder order = mPendingOperation.getOrder();
                boolean needDisplayItems = AdyenManager.shouldDisplayLineItems();

                logFormatted("Display line items: [enable=%s], [hasOrder=%s]", needDisplayItems, order != null);

                if (!needDisplayItems && order != null) return;

                OutputContent outputContent = new OutputContent();

                if (needDisplayItems) {
                    outputContent.setOutputFormat(OutputFormatType.XHTML);
                    outputContent.setOutputXHTML(AdyenManager.getLineItemsData(order));
                } else {
                    PredefinedContent predefinedContent = new PredefinedContent();
                    predefinedContent.setReferenceID("Idle");

                    outputContent.setOutputFormat(OutputFormatType.MESSAGE_REF);
                    outputContent.setPredefinedContent(predefinedContent);
                }

                // Cleared before the network call, so another display update or operation can be
                // queued while the terminal is still answering.
                mPendingOperation.clear();

                DisplayOutput output = new DisplayOutput();
                output.setInfoQualify(InfoQualifyType.DISPLAY);
                output.setDevice(DeviceType.CUSTOMER_DISPLAY);
                output.setOutputContent(outputContent);

                DisplayRequest displayRequest = new DisplayRequest();
                displayRequest.getDisplayOutput().add(output);

                TerminalAPIRequest request = buildRequest(OperationType.LineItem, generateRequestId(), ICDevice.getDeviceId(), displayRequest);

                logFormatted("Request: %s", JsonParser.toPrettyJson(request));

                TerminalAPIResponse response = mTerminalLocalAPI.request(request);
                DisplayResponse displayResponse = response.getSaleToPOIResponse().getDisplayResponse();

                logFormatted("Response: %s", JsonParser.toPrettyJson(response));

                List<OutputResult> results = displayResponse.getOutputResult();

                // Only the first output result is checked; an empty list counts as done.
                if (results.isEmpty()) return;

                OutputResult result = results.get(0);
                Response error = result.getResponse();

                if (error.getResult() == ResultType.FAILURE) {
                    logFormatted("Display line items with error: %s", decodeErrorMessage(error));
                    return;
                }

                logFormatted("Line items updated.");
            } catch (Exception e) {
                logFormatted("Display line items with error: %s", e.getMessage());
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Requires TokenizationParams with a customer. A zero-amount Tokenize payment with its own
     * generated reference goes through startRequest, which for Tokenize needs no payment context
     * and uses this device's id. The result comes back through onTransactionCompleted or an ERROR
     * status, and both complete the pending callback.
     */
    private void sendTokenizeOperation() {
        Runnable runnable = () -> {
            try {
                logFormatted("-----------------------------");
                logFormatted("Tokenize operation");
                logFormatted("-----------------------------");

                DBCustomer customer = mPendingOperation.getCustomer();

                if (customer == null) {
                    onErrorOperation(new Exception(LocalizationManager.getString(R.string.customer_not_found)));
                    return;
                }

                String refNum = generateRequestId();

                PaymentRequest paymentRequest = buildPaymentRequestData(OperationType.Tokenize, 0, customer, refNum);
                startRequest(OperationType.Tokenize, paymentRequest, refNum);
            } catch (Exception e) {
                LogManager.log(e);
                onErrorOperation(e);
            }

        };

        executor.submit(runnable);
    }

    /**
     * Runs a card acquisition for a zero amount with a customer token requested and passes the
     * card's PAN to the callback. A non-SUCCESS result or an empty PAN fails the operation; in
     * those cases and on success, stopCardOperation is queued to end the terminal session with an
     * accepted or declined screen.
     */
    private void startGiftCardOperation() {
        final Runnable runnable = () -> {
            logFormatted("-----------------------------");
            logFormatted("Read gift card info operation");
            logFormatted("-----------------------------");

            try {
                String serviceId = ICDevice.getDeviceId();
                String refNumber = generateRequestId();

                OperationType operation = OperationType.ReadGiftCard;

                MessageCategoryType categoryType = operation.getCategoryType();
                setDeviceStatus(DeviceStatus.PROGRESS, operation.getMessage());

                CardAcquisitionTransaction cardAcquisitionTransaction = new CardAcquisitionTransaction();
                cardAcquisitionTransaction.setTotalAmount(getPaymentAmount(0));
                cardAcquisitionTransaction.setPaymentType(PaymentType.NORMAL);

                SaleData saleData = new SaleData();
                saleData.setSaleTransactionID(generateTransactionIdentification(refNumber));
                saleData.setTokenRequestedType(TokenRequestedType.CUSTOMER);

                CardAcquisitionRequest acquisitionRequest = new CardAcquisitionRequest();
                acquisitionRequest.setCardAcquisitionTransaction(cardAcquisitionTransaction);
                acquisitionRequest.setSaleData(saleData);

                TerminalAPIRequest request = buildRequest(operation, refNumber, serviceId, acquisitionRequest);

                // Checked after the request is built but before the ids are stored and the request
                // is sent.
                if (isCanceled(refNumber)) return;

                // Stored in the same slots buildRequest received them in, so an abort names the
                // header's SaleID (device id) and ServiceID (refNumber).
                mPendingOperation.setRefInfo(serviceId, refNumber);

                logFormatted("Request: %s", JsonParser.toPrettyJson(request));

                TerminalAPIResponse response = mTerminalLocalAPI.request(request);

                logFormatted("Response: %s", JsonParser.toPrettyJson(response));

                Pair<Response, Object> pair = getResponseData(categoryType, response.getSaleToPOIResponse());
                Response resultData = pair.first;

                if (resultData.getResult() != ResultType.SUCCESS) {
                    stopCardOperation(false);

                    String resultMessage = decodeErrorMessage(resultData);

                    logFormatted("Operation failed: %s", resultMessage);
                    onErrorOperation(new Exception(resultMessage));
                    return;
                }

                // Each level of the card data may be absent, so the PAN lookup tolerates nulls all
                // the way down and an absent PAN is reported as empty card details.
                CardAcquisitionResponse cardAcquisitionResponse = pair.second instanceof CardAcquisitionResponse ? (CardAcquisitionResponse)pair.second : null;
                PaymentInstrumentData paymentInstrumentData = cardAcquisitionResponse != null ? cardAcquisitionResponse.getPaymentInstrumentData() : null;
                CardData cardData = paymentInstrumentData != null ? paymentInstrumentData.getCardData() : null;
                SensitiveCardData sensitiveCardData = cardData != null ? cardData.getSensitiveCardData() : null;
                String pan = sensitiveCardData != null ? sensitiveCardData.getPAN() : null;

                boolean isSuccessful = !TextUtils.isEmpty(pan);

                stopCardOperation(isSuccessful);

                if (isSuccessful) {
                    logFormatted("Transaction successful");

                    onSuccessOperation(pan);
                } else {
                    onErrorOperation(new Exception(LocalizationManager.getString(R.string.pinpad_error_card_details_empty)));
                }

            } catch (Exception e) {
                onErrorOperation(e);
            }
        };

        executor.submit(runnable);
    }

    /**
     * Queued on the executor, so it runs after the card-read task finishes. Sends an EnableService
     * request with AbortTransaction and a predefined accepted or declined screen; outcomes are
     * only logged and no callback is involved.
     */
    private void stopCardOperation(boolean successful) {
        final Runnable runnable = () -> {
            try {
                PredefinedContent predefinedContent = new PredefinedContent();
                predefinedContent.setReferenceID(successful ? "AcceptedAnimated" : "DeclinedAnimated");

                OutputText outputText = new OutputText();
                outputText.setText(successful ? "Accepted" : "Declined");

                OutputContent outputContent = new OutputContent();
                outputContent.setPredefinedContent(predefinedContent);
                outputContent.setOutputFormat(OutputFormatType.TEXT);
                outputContent.getOutputText().add(outputText);

                DisplayOutput displayOutput = new DisplayOutput();
                displayOutput.setDevice(DeviceType.CUSTOMER_DISPLAY);
                displayOutput.setInfoQualify(InfoQualifyType.DISPLAY);
                displayOutput.setOutputContent(outputContent);

                EnableServiceRequest serviceRequest = new EnableServiceRequest();
                serviceRequest.setTransactionAction(TransactionActionType.ABORT_TRANSACTION);
                serviceRequest.setDisplayOutput(displayOutput);

                TerminalAPIRequest request = buildRequest(OperationType.Service, generateRequestId(), ICDevice.getDeviceId(), serviceRequest);

                logFormatted("Request: %s", JsonParser.toPrettyJson(request));

                TerminalAPIResponse response = mTerminalLocalAPI.request(request);

                logFormatted("Response: %s", JsonParser.toPrettyJson(response));

                // The result is looked up in a PaymentResponse; when that body is absent
                // resultType is null and the cancel is logged as successful.
                Response resultData = response != null && response.getSaleToPOIResponse() != null && response.getSaleToPOIResponse().getPaymentResponse() != null
                        ? response.getSaleToPOIResponse().getPaymentResponse().getResponse() : null;

                ResultType resultType = resultData != null ? resultData.getResult() : null;

                if (resultType == ResultType.FAILURE) {
                    logFormatted("Error cancelling transaction: %s", decodeErrorMessage(resultData));
                    return;
                }

                logFormatted("Transaction cancelled successfully");
            } catch (Exception e) {
                logFormatted("Error cancelling transaction: %s", e.getMessage());
            }
        };

        executor.submit(runnable);
    }

    /**
     * Runs on its own thread. The pending data must be a Bitmap, which createImageXml turns into
     * an XHTML image; anything else fails with the missing print data message. PRINT_END asks the
     * terminal to answer at the end of printing rather than right away.
     */
    private void printReceipt() {
        Runnable runnable = () -> {
            try {
                logFormatted("-----------------------------");
                logFormatted("Print receipt operation");
                logFormatted("-----------------------------");

                byte[] printData = mPendingOperation.getReceiptData();

                if (printData == null) {
                    onErrorOperation(new Exception(LocalizationManager.getString(R.string.printer_missing_data_to_print)));
                    return;
                }

                OutputContent outputContent = new OutputContent();
                outputContent.setOutputFormat(OutputFormatType.XHTML);
                outputContent.setOutputXHTML(printData);

                PrintOutput printOutput = new PrintOutput();
                printOutput.setDocumentQualifier(DocumentQualifierType.DOCUMENT);
                printOutput.setResponseMode(ResponseModeType.PRINT_END);
                printOutput.setOutputContent(outputContent);

                PrintRequest printRequest = new PrintRequest();
                printRequest.setPrintOutput(printOutput);

                TerminalAPIRequest request = buildRequest(OperationType.Print, generateRequestId(), ICDevice.getDeviceId(), printRequest);

                logFormatted("Request: %s", JsonParser.toPrettyJson(request));

                TerminalAPIResponse response = mTerminalLocalAPI.request(request);
                Response resultData = response.getSaleToPOIResponse().getPrintResponse().getResponse();
                ResultType resultType = resultData.getResult();

                logFormatted("Response: %s", JsonParser.toPrettyJson(response));

                if (resultType == ResultType.SUCCESS) {
                    logFormatted("Operation successful");
                    onSuccessOperation(null);
                    return;
                }

                String message = decodeErrorMessage(resultData);

                logFormatted("Operation failed: %s", message);
                onErrorOperation(new Exception(message));
            } catch (Exception e) {
                LogManager.log(e);
                onErrorOperation(e);
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public void cancelTransaction() {
        logFormatted("Attempting to cancel transaction...");

        if (mTerminalLocalAPI == null) {
            logFormatted("Cannot cancel transaction: Local API is null");
            super.cancelTransaction();
            return;
        }

        new Thread(() -> {
            try {
                logFormatted("Cancelling transaction on the current device...");

                boolean isError = mDeviceStatus == DeviceStatus.ERROR;
                boolean isInProgress = mDeviceStatus == DeviceStatus.PROGRESS;

                if (isError || mIsCancelRequested.get()) {
                    logFormatted("Cancel is already requested [error=%s], [cancel=%s]", isError, mIsCancelRequested.get());
                    return;
                }

                mIsCancelRequested.set(true);

                if (!isInProgress) {
                    logFormatted("Is wrong device status to cancel [%s]", mDeviceStatus);
                    return;
                }

                setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.canceling_transaction));

                PaymentContext context = getPaymentContext();
                // Prefers the pending device operation when its terminal ids are known; otherwise,
                // with a payment context, buildCancelPaymentRequest checks the transaction status
                // first and may return null.
                AbortRequest cancelRequest = mPendingOperation.isCancelable() ? buildCancelRequest(mPendingOperation.saleId, mPendingOperation.serviceId)
                        : context != null ? buildCancelPaymentRequest(context) : null;

                if (cancelRequest == null) {
                    logFormatted("Nothing to cancel");
                    return;
                }

                TerminalAPIRequest abortRequest = buildRequest(OperationType.Cancel, generateRequestId(), ICDevice.getDeviceId(), cancelRequest);

                logFormatted("Request: %s", JsonParser.toPrettyJson(abortRequest));

                TerminalAPIResponse response = mTerminalLocalAPI.request(abortRequest);

                logFormatted("Response: %s", JsonParser.toPrettyJson(response));

                Response resultData = response != null && response.getSaleToPOIResponse() != null && response.getSaleToPOIResponse().getPaymentResponse() != null
                        ? response.getSaleToPOIResponse().getPaymentResponse().getResponse() : null;

                ResultType resultType = resultData != null ? resultData.getResult() : null;

                if (resultType == ResultType.FAILURE) {
                    logFormatted("Error cancelling transaction: %s", decodeErrorMessage(resultData));
                    return;
                }

                // Counts the aborted payment as one more transaction attempt on the order for the
                // selected payment method.
                incrementTransactionAttempt();
                logFormatted("Transaction cancelled successfully");
            } catch (Exception e) {
                logFormatted("Error cancelling transaction: %s", e.getMessage());
            }
        }).start();
    }

    @Override
    public void cancelOperation(DeviceOperation operation) {
        logFormatted("Attempting to cancel operation...");

        if (mTerminalLocalAPI == null) {
            logFormatted("Cannot cancel operation: Local API is null");
            super.cancelOperation(operation);
            return;
        }

        boolean canCancelOperation = mPendingOperation.isCancelable() ? mPendingOperation.operation == operation : mPendingOperation.hasPreviousOperation() && mPendingOperation.previousOperation == operation;

        new Thread(() -> {
            try {
                logFormatted("Cancelling operation on the current device...");

                if (!canCancelOperation) {
                    logFormatted("No operation to cancel");

                    if (mDeviceListener != null) {
                        mDeviceListener.onOperationCanceled(false);
                    }

                    return;
                }

                AbortRequest cancelRequest = buildCancelRequest(mPendingOperation.getSaleId(), mPendingOperation.getServiceId());
                TerminalAPIRequest abortRequest = buildRequest(OperationType.Cancel, generateRequestId(), ICDevice.getDeviceId(), cancelRequest);

                logFormatted("Request: %s", JsonParser.toPrettyJson(abortRequest));

                TerminalAPIResponse response = mTerminalLocalAPI.request(abortRequest);

                logFormatted("Response: %s", JsonParser.toPrettyJson(response));

                Response resultData = response != null && response.getSaleToPOIResponse() != null && response.getSaleToPOIResponse().getPaymentResponse() != null
                        ? response.getSaleToPOIResponse().getPaymentResponse().getResponse() : null;

                ResultType resultType = resultData != null ? resultData.getResult() : null;

                if (resultType == ResultType.FAILURE) {
                    logFormatted("Error cancelling transaction: %s", decodeErrorMessage(resultData));

                    if (mDeviceListener != null) {
                        mDeviceListener.onOperationCanceled(false);
                    }

                    return;
                }

                if (mDeviceListener != null) {
                    mDeviceListener.onOperationCanceled(true);
                }

                logFormatted("Transaction cancelled successfully");
            } catch (Exception e) {
                logFormatted("Error cancelling transaction: %s", e.getMessage());

                if (mDeviceListener != null) {
                    mDeviceListener.onOperationCanceled(false);
                }
            }
        }).start();
    }

    /**
     * Returns null when either id is missing. The category follows the pending or previous device
     * operation: INPUT for tips, CARD_ACQUISITION for card reads and PAYMENT for the rest,
     * including payments aborted from cancelTransaction.
     */
    private AbortRequest buildCancelRequest(String saleId, String serviceId) {
        if (TextUtils.isEmpty(saleId) || TextUtils.isEmpty(serviceId)) {
            logFormatted("Cannot build cancel request: data is missing");
            return null;
        }

        MessageReference reference = new MessageReference();
        reference.setSaleID(saleId);
        reference.setServiceID(serviceId);
        reference.setMessageCategory(mPendingOperation.getCategoryType());

        AbortRequest abortRequest = new AbortRequest();
        abortRequest.setMessageReference(reference);
        abortRequest.setAbortReason("MerchantAbort");

        return abortRequest;
    }

    /**
     * Aborts the order's payment only when the terminal reports it still IN_PROGRESS. When the
     * terminal doesn't know the reference yet (NOT_FOUND), the cancel flag is cleared and
     * cancelTransaction runs again 500 ms later, so the cancel is retried while the status stays
     * PROGRESS. A finished or otherwise failed transaction gives null.
     */
    private AbortRequest buildCancelPaymentRequest(PaymentContext context) throws Exception {
        String serviceId = context.getOrder().deviceId;
        final String refNum = getValidTransactionRefNumber();

        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(refNum)) {
            logFormatted("Cannot cancel transaction: transaction not found");
            return null;
        }

        TransactionStatusResponse statusResponse = getTransactionStatus(refNum, MessageCategoryType.PAYMENT);
        Response statusResultData = statusResponse.getResponse();
        ResultType resultType = statusResultData.getResult();
        ErrorConditionType error = statusResultData.getErrorCondition();

        boolean isSuccess = resultType == ResultType.SUCCESS;
        boolean isInProgress = error == ErrorConditionType.IN_PROGRESS;
        boolean isNotFound = error == ErrorConditionType.NOT_FOUND;

        if (!isSuccess && isNotFound) {
            mIsCancelRequested.set(false);
            ThreadsHelper.runOnBackground(AdyenDeviceController.this::cancelTransaction, 500);
            return null;
        }

        if (!isSuccess && isInProgress) {
            // The order's device id goes in as SaleID and refNum as ServiceID, the same pair
            // startRequest put in the payment's header.
            return buildCancelRequest(serviceId, refNum);
        }

        logFormatted("Cannot cancel transaction: transaction is already processed");
        return null;
    }

    /**
     * Synchronous; every caller is already on a background thread. The reference names the
     * original message by ServiceID (refNum), category and SaleID (this device's id); with an
     * empty refNum the request carries no reference at all.
     */
    private TransactionStatusResponse getTransactionStatus(String refNum, MessageCategoryType originalCategoryType) throws Exception {
        logFormatted("-----------------------------");
        logFormatted("Check transaction status operation");
        logFormatted("-----------------------------");

        TransactionStatusRequest statusRequest = new TransactionStatusRequest();
        String serviceId = ICDevice.getDeviceId();
        String saleId = generateRequestId();
        OperationType operationType = OperationType.Status;

        if (!TextUtils.isEmpty(refNum)) {
            MessageReference reference = new MessageReference();
            reference.setServiceID(refNum);
            reference.setMessageCategory(originalCategoryType);
            reference.setSaleID(serviceId);

            statusRequest.setMessageReference(reference);
        }

        TerminalAPIRequest request = buildRequest(operationType, saleId, serviceId, statusRequest);

        logFormatted("Request: %s", JsonParser.toPrettyJson(request));

        TerminalAPIResponse response = mTerminalLocalAPI.request(request);
        SaleToPOIResponse message = response.getSaleToPOIResponse();

        logFormatted("Response: %s", JsonParser.toPrettyJson(response));

        return message.getTransactionStatusResponse();
    }

    /**
     * Starts a fresh check: attempt 1, a retry window ending 30 s from now and no initial delay.
     */
    private void runTransactionStatusCheck(String refNum, OperationType origin, Exception exception) {
        runTransactionStatusCheck(refNum, origin, exception, 1, System.currentTimeMillis() + STATUS_CHECK_RETRY_WINDOW_MS, 0);
    }

    /**
     * Each check is a new executor task. SUCCESS hands the stored transaction to
     * processTransactionFromStatus, IN_PROGRESS polls again after 1 s with the same attempt and
     * deadline, and any other condition becomes an ERROR. An IOException while checking is retried
     * after 5 s while the window lasts, e.g. a failure 28 s after the first check retries but one
     * at 31 s goes to connection recovery.
     */
    private void runTransactionStatusCheck(String refNum,
                                           OperationType operationType,
                                           Exception exception,
                                           int attempt,
                                           long windowDeadline,
                                           long delayBeforeMs) {
        Runnable runnable = () -> {
            try {
                if (TextUtils.isEmpty(refNum)) {
                    setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.pinpad_error_no_authorization_transaction_id), refNum);
                    return;
                }

                // exception is the one that interrupted the original request; a critical one, with
                // a non-empty message that mentions no timeout, ends in ERROR without asking the
                // terminal.
                if (isCriticalException(exception)) {
                    setDeviceStatus(DeviceStatus.ERROR, getErrorMessage(exception), refNum);
                    return;
                }

                if (delayBeforeMs > 0) {
                    // Sleeps on the single executor thread, so all other queued work waits behind
                    // the pause.
                    Thread.sleep(delayBeforeMs);
                }

                setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.pinpad_checking_payment_status));

                MessageCategoryType categoryType = operationType.getCategoryType();
                logFormatted("Check transaction status for [ref=%s], [type=%s], [attempt=%d]", refNum, categoryType, attempt);

                TransactionStatusResponse statusResponse = getTransactionStatus(refNum, categoryType);
                Response statusResultData = statusResponse.getResponse();

                if (statusResultData.getResult() == ResultType.SUCCESS) {
                    // Passing the cancel flag means a transaction that succeeded while a cancel
                    // was pending is reported through onTransactionRecovered instead of the normal
                    // completion callbacks.
                    processTransactionFromStatus(operationType, statusResponse, refNum, mIsCancelRequested.get());
                    return;
                }

                ErrorConditionType error = statusResultData.getErrorCondition();
                if (error == ErrorConditionType.IN_PROGRESS) {
                    runTransactionStatusCheck(refNum, operationType, null, attempt, windowDeadline, STATUS_CHECK_IN_PROGRESS_DELAY_MS);
                    return;
                }

                updateDeviceStateWithError(statusResultData, refNum);
            } catch (Exception statusException) {
                boolean canRetry = System.currentTimeMillis() < windowDeadline;

                if (statusException instanceof IOException && canRetry) {
                    logFormatted("Status check failed [%s], retrying [attempt=%d]", statusException.getMessage(), attempt + 1);
                    runTransactionStatusCheck(refNum, operationType, exception, attempt + 1, windowDeadline, STATUS_CHECK_RETRY_DELAY_MS);
                    return;
                }

                // Outside the window or for other exceptions, recovery restarts the whole check
                // with a new window, or reports ERROR when recovery fails.
                startRecovery(statusException, refNum,
                        v -> runTransactionStatusCheck(refNum, operationType, exception),
                        v -> setDeviceStatus(DeviceStatus.ERROR, getErrorMessage(statusException), refNum)
                );
            }
        };

        executor.submit(runnable);
    }

    @Override
    public void beginSaleWithAmount(int paymentAmountInCents) {
        Runnable runnable = () -> {
            logFormatted("-----------------------------");
            logFormatted("Sale operation");
            logFormatted("-----------------------------");

            String refNum = getValidTransactionRefNumber();

            try {
                PaymentContext context = getPaymentContext();

                if (context == null) {
                    setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.no_payment_context));
                    return;
                }

                DBOrder order = context.getOrder();
                DBCustomer customer = order != null ? order.getCustomer() : null;

                PaymentRequest saleRequest = buildPaymentRequestData(OperationType.Sale, paymentAmountInCents, customer, refNum);

                startRequest(OperationType.Sale, saleRequest, refNum);
            } catch (Exception exception) {
                LogManager.log(exception);
                setDeviceStatus(DeviceStatus.ERROR, getErrorMessage(exception), refNum);
            }
        };

        executor.submit(runnable);
    }

    @Override
    public void beginRefundWithAmount(int paymentAmountInCents, TransactionInfo originalTransaction) {
        if (originalTransaction == null
                || TextUtils.isEmpty(originalTransaction.mTransactionId)
                || isManualEntryType()
                || !AdyenManager.isLinkedRefundSupported(originalTransaction)) {
            beginRefundWithAmount(paymentAmountInCents, "");
            return;
        }

        PaymentMethod originPaymentMethod = getPaymentMethod();
        boolean hasOriginalPayment = originPaymentMethod != null && originPaymentMethod.getOriginalPayment() != null;
        boolean isInsufficientAmount = originalTransaction.getApprovedAmountInCents() >= paymentAmountInCents;

        if (hasOriginalPayment || isInsufficientAmount) {
            beginVoidWithAmount(paymentAmountInCents, originalTransaction);
            return;
        }

        beginRefundWithAmount(paymentAmountInCents, "");
    }

    @Override
    public void beginRefundWithAmount(int paymentAmountInCents, String originalTransactionReference) {
        if (!isStandaloneRefundAvailable()) {
            setDeviceStatus(DeviceStatus.ERROR, LocalizationManager.getString(R.string.refund_is_not_allowed));
            return;
        }

        Runnable runnable = () -> {
            logFormatted("-----------------------------");
            logFormatted("Refund operation");
            logFormatted("-----------------------------");

            String refNum = getValidTransactionRefNumber();

            try {
                PaymentRequest refundRequest = buildPaymentRequestData(OperationType.Refund, paymentAmountInCents, null, refNum);

                startRequest(OperationType.Refund, refundRequest, refNum);
            } catch (Exception exception) {
                LogManager.log(exception);
                setDeviceStatus(DeviceStatus.ERROR, getErrorMessage(exception), refNum);
            }
        };

        executor.submit(runnable);
    }

    /**
     * False without a payment context or without an order; otherwise the order decides.
     */
    private boolean isStandaloneRefundAvailable() {
        PaymentContext context = getPaymentContext();

        if (context == null) return false;

        DBOrder order = context.getOrder();

        if (order == null) return false;

        return order.isCreditCardRefundAllowed();
    }

    @Override
    public void beginVoidWithAmount(final int paymentAmountInCents, TransactionInfo originalTransaction) {
        logFormatted("-----------------------------");
        logFormatted("Void operation");
        logFormatted("-----------------------------");

        if (originalTransaction == null
                || TextUtils.isEmpty(originalTransaction.mTransactionId)
                || TextUtils.isEmpty(originalTransaction.mTransactionTimestamp)) {
            setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.missing_payment_data));
            return;
        }

        if (!AdyenManager.isLinkedRefundSupported(originalTransaction)) {
            setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.void_not_supported));
            return;
        }

        final String refNum = getValidTransactionRefNumber();

        final Runnable runnable = () -> {
            try {
                ReversalRequest request = buildReversalRequestData(paymentAmountInCents, originalTransaction, refNum);

                startRequest(OperationType.Void, request, refNum);
            } catch (Exception exception) {
                LogManager.log(exception);
                setDeviceStatus(DeviceStatus.ERROR, getErrorMessage(exception), refNum);
            }
        };

        executor.submit(runnable);
    }

    /**
     * References the original POI transaction by its id and parsed timestamp and reverses
     * paymentAmountInCents converted to currency units. Splits are built as a non-sale, so when
     * they apply the fee items carry 0 and the merchant item gets the whole amount.
     */
    protected ReversalRequest buildReversalRequestData(int paymentAmountInCents, TransactionInfo originalTransaction, String refNum) {
        XMLGregorianCalendar timestamp = DateUtil.parseToXMLGregorianCalendar(originalTransaction.mTransactionTimestamp);

        TransactionIdentification transactionIdentification = new TransactionIdentification();
        transactionIdentification.setTransactionID(originalTransaction.mTransactionId);
        transactionIdentification.setTimeStamp(timestamp);

        OriginalPOITransaction poiTransaction = new OriginalPOITransaction();
        poiTransaction.setPOITransactionID(transactionIdentification);

        Map<String, String> additionalData = new HashMap<>();
        additionalData.putAll(buildSplits(false, paymentAmountInCents, refNum));
        additionalData.putAll(buildChargebackDetails());

        SaleToAcquirerData saleToAcquirerData = new SaleToAcquirerData();
        saleToAcquirerData.setCurrency(AdyenManager.getCurrentCurrencyCode());
        saleToAcquirerData.setTenderOption(RECEIPT_HANDLER_TENDER_OPTION);
        saleToAcquirerData.setAdditionalData(additionalData);

        logPaymentAdditionalData(saleToAcquirerData.getAdditionalData());

        SaleData saleData = new SaleData();
        saleData.setSaleToAcquirerData(saleToAcquirerData);
        saleData.setSaleTransactionID(generateTransactionIdentification(refNum));

        ReversalRequest request = new ReversalRequest();
        request.setReversalReason(ReversalReasonType.MERCHANT_CANCEL);
        request.setReversedAmount(getPaymentAmount(paymentAmountInCents));
        request.setOriginalPOITransaction(poiTransaction);
        request.setSaleData(saleData);

        return request;
    }

    @Override
    public void beginVoidWithAmount(int paymentAmountInCents, String originalTransactionReference) {
        setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.void_not_supported));
    }

    /**
     * Core send path, always run on the executor. Except for Tokenize it needs a payment context
     * and uses the order's device id as SaleID. Before sending it looks for an unfinished
     * transaction with the same reference, stops on a pending cancel, and caches the reference so
     * a later attempt can detect this one if its response is lost.
     */
    private void startRequest(OperationType operationType, Object request, String refNum) {
        Runnable runnable = () -> {
            String serviceId = ICDevice.getDeviceId();
            PaymentContext paymentContext = getPaymentContext();

            if (operationType != OperationType.Tokenize) {
                if (paymentContext == null) {
                    setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.no_payment_context), refNum);
                    return;
                }

                serviceId = paymentContext.getOrder().deviceId;
            }

            setDeviceStatus(DeviceStatus.PROGRESS, operationType.getMessage());

            Object resultData;
            TerminalAPIResponse response;
            ResultType resultType;
            Response error;

            MessageCategoryType categoryType = operationType.getCategoryType();

            try {
                // True means an earlier transaction under refNum was found and is being completed
                // or polled, so no new request is sent.
                if (processUnfinishedTransactionIfExists(operationType, refNum)) return;

                TerminalAPIRequest paymentRequest = buildRequest(operationType, refNum, serviceId, request);

                if (isCanceled(refNum)) return;

                AdyenManager.seTransactionReferenceCache(refNum);

                logFormatted("Request: %s", JsonParser.toPrettyJson(paymentRequest));

                response = mTerminalLocalAPI.request(paymentRequest);
                Pair<Response, Object> pair = getResponseData(categoryType, response.getSaleToPOIResponse());
                error = pair.first;
                resultData = pair.second;
                resultType = error.getResult();

                logFormatted("Response: %s", JsonParser.toPrettyJson(response));

                if (resultType == ResultType.SUCCESS) {
                    logFormatted("Transaction successful");
                    onTransactionCompleted(operationType, resultData, refNum, false);
                    return;
                }

                ErrorConditionType condition = error.getErrorCondition();
                // NOT_FOUND leaves the attempt counter unchanged; every other failure counts as an
                // attempt.
                if (condition != ErrorConditionType.NOT_FOUND) {
                    incrementTransactionAttempt();
                }

                String message = decodeErrorMessage(error);
                // A retryable message resends the same request with the same reference, so the
                // unfinished-transaction check runs again first.
                boolean isRepeat = AdyenManager.shouldRetryTransaction(message);

                if (isRepeat) {
                    startRequest(operationType, request, refNum);
                } else {
                    updateDeviceStateWithError(error, refNum);
                }
            } catch (Exception exception) {
                // A lost response means the terminal may still have processed the payment, so its
                // status is queried instead of sending again.
                if (AdyenNetworkErrors.isResponseLost(exception)) {
                    logFormatted("No response from the terminal [%s], checking the transaction status", exception.getMessage());
                    runTransactionStatusCheck(refNum, operationType, null);
                    return;
                }

                // Other failures get connection recovery: success resends the request, and failure
                // falls back to a status check, which ends in ERROR at once when the exception is
                // critical.
                startRecovery(exception, refNum,
                        v -> startRequest(operationType, request, refNum),
                        v -> runTransactionStatusCheck(refNum, operationType, exception)
                );
            }
        };

        executor.submit(runnable);
    }

    /**
     * Looks for a transaction already started under refNum, either because the payment context
     * holds in-progress payment info or because the cached reference equals refNum. A stored
     * SUCCESS is completed and reported as recovered for Sale, Void and Refund; IN_PROGRESS starts
     * status polling. Anything else clears the cached reference and returns false so a new
     * transaction starts.
     */
    private boolean processUnfinishedTransactionIfExists(OperationType operationType, String refNum) throws Exception {
        PaymentContext paymentContext = getPaymentContext();
        DBPayment.PaymentInProgressInfo paymentInfo = paymentContext != null ? paymentContext.getPaymentInProgressInfo() : null;
        boolean isSame = AdyenManager.isSameTransactionFromCache(refNum);

        logFormatted("Has unfinished payment: %s", paymentInfo != null || isSame);

        if (paymentInfo == null && !isSame) return false;

        if (paymentInfo != null) {
            logFormatted("Unfinished payment detected: [%s]", JsonParser.toJson(paymentInfo));
        }

        logFormatted("Searching the unfinished payment by ECRRefNum: " + refNum);

        TransactionStatusResponse statusResponse = getTransactionStatus(refNum, operationType.getCategoryType());
        Response statusResultData = statusResponse.getResponse();

        if (statusResultData.getResult() == ResultType.SUCCESS) {
            processTransactionFromStatus(operationType, statusResponse, refNum, operationType.isTransactionRecoverySupported());
            return true;
        }

        ErrorConditionType error = statusResultData.getErrorCondition();
        if (error == ErrorConditionType.IN_PROGRESS) {
            runTransactionStatusCheck(refNum, operationType, null);
            return true;
        }

        AdyenManager.seTransactionReferenceCache(null);
        logFormatted("The unfinished payment not found, initiating a new one...");

        return false;
    }

    /**
     * Asks AdyenManager to recover the connection for e. A pending cancel, checked before and
     * after recovery, stops everything and neither consumer runs. After recovery the client is
     * rebuilt; if that fails, the callback's own onError logs e and runs the onError consumer.
     */
    private void startRecovery(Exception e, String refNum, Consumer<Void> onSuccess, Consumer<Void> onError) {
        if (isCanceled(refNum)) return;

        logFormatted("Start connection recovery...");

        AdyenManager.tryRecoverDeviceConnection(e, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (isCanceled(refNum)) return;

                try {
                    setupConnection();
                } catch (Exception e) {
                    onError(e);
                    return;
                }

                logFormatted("Device configuration recovered");
                onSuccess.accept(null);
            }

            @Override
            public void onError(Exception exception) {
                // Logs the exception passed to startRecovery, not the recovery failure, which
                // appears only in the message below.
                LogManager.log(e);

                logFormatted("Device configuration recovered with errors [%s]", exception != null ? exception.getMessage() : "");
                onError.accept(null);
            }
        });
    }

    /**
     * Picks the response body by category: REVERSAL and CARD_ACQUISITION have their own bodies,
     * and every other category reads the PaymentResponse. The pair holds the Response result first
     * and the whole body second.
     */
    private Pair<Response, Object> getResponseData(MessageCategoryType categoryType, SaleToPOIResponse message) {
        if (categoryType == MessageCategoryType.REVERSAL) {
            ReversalResponse paymentResponse = message.getReversalResponse();
            return new Pair<>(paymentResponse.getResponse(), paymentResponse);
        }

        if (categoryType == MessageCategoryType.CARD_ACQUISITION) {
            CardAcquisitionResponse paymentResponse = message.getCardAcquisitionResponse();
            return new Pair<>(paymentResponse.getResponse(), paymentResponse);
        }

        PaymentResponse paymentResponse = message.getPaymentResponse();
        return new Pair<>(paymentResponse.getResponse(), paymentResponse);
    }

    /**
     * Unpacks the stored copy of the original response from a status reply. The header's category,
     * not operationType, decides whether the body is read as a reversal or a payment. A stored
     * failure reports ERROR and counts an attempt.
     */
    private void processTransactionFromStatus(OperationType operationType, TransactionStatusResponse statusResponse, String refNum, boolean isTransaction) {
        RepeatedMessageResponse messageResponse = statusResponse.getRepeatedMessageResponse();
        MessageHeader header = messageResponse.getMessageHeader();
        RepeatedResponseMessageBody body = messageResponse.getRepeatedResponseMessageBody();

        boolean isVoid = header.getMessageCategory() == MessageCategoryType.REVERSAL;
        PaymentResponse paymentResponse = body.getPaymentResponse();
        ReversalResponse reversalResponse = body.getReversalResponse();
        Response resultData = isVoid ? reversalResponse.getResponse() : paymentResponse.getResponse();

        if (resultData.getResult() == ResultType.SUCCESS) {
            onTransactionCompleted(operationType, isVoid ? reversalResponse : paymentResponse, refNum, isTransaction);
            return;
        }

        updateDeviceStateWithError(resultData, refNum);
        incrementTransactionAttempt();
    }

    /**
     * Clears the cancel flag and the cached reference, fills the receipt data from the payment or
     * reversal, and keeps the raw response for refNum in mRawResponseData for
     * prepareTransactionInfo. A pending Tokenize callback gets the TransactionInfo. The listener
     * then gets onTransactionRecovered for recovered transactions, a signature request for sales
     * when the company requires a signature, or onTransactionCompleted otherwise.
     */
    private void onTransactionCompleted(OperationType operationType, Object message, String refNum, boolean isTransaction) {
        MessageCategoryType categoryType = operationType.getCategoryType();

        Response error = null;
        mIsCancelRequested.set(false);
        AdyenManager.seTransactionReferenceCache(null);

        AdyenReceiptData receiptData = getReceiptData();

        if (categoryType == MessageCategoryType.PAYMENT && message instanceof PaymentResponse) {
            PaymentResponse paymentResponse = (PaymentResponse)message;

            receiptData.setDetailsAsSale(paymentResponse);
            error = paymentResponse.getResponse();
        }

        if (categoryType == MessageCategoryType.REVERSAL && message instanceof ReversalResponse) {
            ReversalResponse reversalResponse = (ReversalResponse)message;

            receiptData.setDetailsAsRefund(reversalResponse);
            error = reversalResponse.getResponse();
        }

        // When no Response was found, because the category isn't PAYMENT or REVERSAL or the body
        // type doesn't match, the raw response is the JSON of the whole message.
        String rawResponse = error != null ? AdyenReceiptData.makeRawResponse(error) : JsonParser.toJson(message);
        mRawResponseData = new Pair<>(refNum, rawResponse);

        logFormatted("Create raw response [ref=%s], [%s]", refNum, rawResponse);

        TransactionInfo transactionInfo = prepareTransactionInfo(receiptData);

        if (mPendingOperation.hasTokenizeOperation()) {
            onSuccessOperation(transactionInfo);
        }

        if (mDeviceListener == null) return;

        if (isTransaction) {
            mDeviceListener.onTransactionRecovered(transactionInfo, receiptData.getCustomer());
        } else if (DBCompany.requireSignature() && operationType == OperationType.Sale) {
            mDeviceListener.onTransactionSignatureRequested(receiptData, true);
        } else {
            mDeviceListener.onTransactionCompleted(transactionInfo, null);
        }
    }

    /**
     * An ERROR for refNum deletes the fees stored under it, so a failed transaction leaves no fees
     * behind for a later one with the same reference.
     */
    protected void setDeviceStatus(DeviceStatus status, String message, String refNum) {
        if (status == DeviceStatus.ERROR) {
            Fee.remove(refNum);
        }

        setDeviceStatus(status, message);
    }

    @Override
    protected void setDeviceStatus(DeviceStatus status, String message) {
        boolean isError = status == DeviceStatus.ERROR;

        if (isError) {
            AdyenManager.clearRecoveryRequest();
            mIsCancelRequested.set(false);
        }

        if (isError && mPendingOperation.hasTokenizeOperation()) {
            onErrorOperation(new Exception(message));
        }

        super.setDeviceStatus(status, message);
    }

    @Override
    public void acceptSignature(String base64EncodedImageData, TransactionReceiptData receiptData) {
        if (receiptData != null) {
            TransactionInfo transactionInfo = prepareTransactionInfo(receiptData);
            transactionInfo.setSignature(base64EncodedImageData);

            if (mDeviceListener != null) {
                mDeviceListener.onTransactionCompleted(transactionInfo, null);
            }
        } else {
            setDeviceStatus(DeviceStatus.ERROR, "No receipt data was passed with signature");
        }
    }

    /**
     * Encodes the bitmap as PNG, Base64 without line breaks, and wraps it in an XML declaration
     * plus a single img element with a data URI, returned as UTF-8 bytes. Returns null for a null
     * image or any encoding failure.
     */
    public static byte[] createImageXml(Bitmap image) {
        if (image == null) return null;

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            byte[] byteArray = outputStream.toByteArray();
            String base64Image = Base64.encodeToString(byteArray, Base64.NO_WRAP);

            String xmlResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<img src=\"data:image/png;base64," + base64Image + "\"/>";

            return xmlResult.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogManager.log(e);
            return null;
        }
    }

    /**
     * Ten uppercase hex characters from a random UUID with its dashes removed, used as a
     * per-message id.
     */
    private String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase().substring(0, 10);
    }

    /**
     * Converts cents to currency units, e.g. 1234 becomes 12.34 and 0 becomes 0.0;
     * BigDecimal.valueOf takes the double's shortest decimal form.
     */
    private BigDecimal getPaymentAmount(int paymentAmountInCents) {
        return BigDecimal.valueOf(paymentAmountInCents / 100.0d);
    }

    /**
     * null without a payment context, empty when the context has no reference, otherwise the
     * reference with dashes removed, e.g. a-b-c becomes abc.
     */
    protected String getValidTransactionRefNumber() {
        PaymentContext context = getPaymentContext();

        if (context == null) {
            return null;
        }

        String refNum = context.getUserTransactionRefNum();
        return !TextUtils.isEmpty(refNum) ? refNum.replace("-", "") : "";
    }

    /**
     * Manual entry here means the selected payment method is the web form one.
     */
    private boolean isManualEntryType() {
        PaymentMethod paymentMethod = getPaymentMethod();
        return paymentMethod != null && paymentMethod.getId() == PaymentMethod.WEB_FORM_PAYMENT_ID;
    }

    /**
     * Lazily creates an empty AdyenReceiptData; the cast assumes mReceiptData is only ever set to
     * that type.
     */
    private AdyenReceiptData getReceiptData() {
        if (mReceiptData == null) {
            mReceiptData = new AdyenReceiptData(null, null);
        }

        return (AdyenReceiptData) mReceiptData;
    }

    /**
     * Marks the info successful and copies the offline flag. When a raw response is stored it
     * attaches it plus the fees saved under its reference, deleting those fees after the first
     * read; mRawResponseData itself is kept, so a later call still attaches the same raw response.
     */
    private TransactionInfo prepareTransactionInfo(TransactionReceiptData receiptData) {
        TransactionInfo transactionInfo = receiptData.getTransactionInfo();
        transactionInfo.mIsSuccessful = true;
        transactionInfo.mIsOffline = receiptData.mIsOffline;

        if (mRawResponseData == null) return transactionInfo;

        Fee fee = Fee.get(mRawResponseData.first);
        if(fee != null) {
            transactionInfo.mFixedFeeAmount = fee.fixed;
            transactionInfo.mVariableFeeAmount = fee.variable;

            Fee.remove(mRawResponseData.first);
        }

        transactionInfo.mRawResponse = mRawResponseData.second;

        logFormatted("Set raw response to transaction info [ref=%s], [%s]", mRawResponseData.first, mRawResponseData.second);

        return transactionInfo;
    }

    /**
     * Needs both a payment context and its order; otherwise nothing is counted.
     */
    private void incrementTransactionAttempt() {
        PaymentContext paymentContext = getPaymentContext();

        if (paymentContext == null) {
            return;
        }

        DBOrder order = paymentContext.getOrder();
        if (order == null) {
            return;
        }

        order.incrementTransactionAttempt(getPaymentMethod());
    }

    /**
     * Critical means not worth retrying: a non-empty message that mentions no timeout. Example:
     * Read timed out is not critical, Connection refused is; a null exception or an empty message
     * is not critical either.
     */
    private boolean isCriticalException(Exception exception) {
        if (exception == null) return false;

        String message = exception.getMessage();

        if (TextUtils.isEmpty(message)) return false;

        return !isTimeoutException(message);
    }

    /**
     * Lower-cases first, so Timeout, TIMED OUT and timed out all match.
     */
    private boolean isTimeoutException(String message) {
        message = message.toLowerCase();
        return message.contains("timed out") || message.contains("timeout");
    }

    /**
     * Tip menu entries shown on the terminal; the level is the 1-based position of the selected menu entry.
     */
    public enum TipLevel {
        Level1(1),
        Level2(2),
        Level3(3),
        Custom(4),
        None(5);

        /**
         * Each level, Custom and None included, builds a DBTip.Level from the same number, but
         * only Level1 to Level3 use it for amounts and labels.
         */
        private final int mLevel;
        private final DBTip.Level mDBTipLevel;

        TipLevel(int value) {
            mLevel = value;
            mDBTipLevel = new DBTip.Level(value);
        }

        /**
         * An unknown id, including 0, gives None.
         */
        private static TipLevel withId(int id) {
            TipLevel[] values = values();
            for (TipLevel value : values) {
                if (value.mLevel == id) return value;
            }
            return None;
        }

        /**
         * numbers holds one flag per menu entry; the last position flagged 1 wins, counted from 1.
         * Example: [0,0,1,0,0] gives 3, which is Level3; no flag gives 0 and so None, as does a
         * null or empty array.
         */
        private static TipLevel getSelectedLevel(Integer[] numbers) {
            int selectedItem = 0;

            if (numbers == null || numbers.length == 0) return None;

            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i] == 1) {
                    selectedItem = i + 1;
                }
            }

            return TipLevel.withId(selectedItem);
        }

        /**
         * amount is in cents and is passed to DBTip.Level in currency units, e.g. 2500 becomes
         * 25.0.
         */
        public double getTipsAmountFrom(int amount) {
            return mDBTipLevel.getTipAmountFor(amount / 100.0d);
        }

        /**
         * These texts are the menu labels on the terminal, built in fillMenu.
         */
        public String descriptionForAmount() {
            if (this == None) {
                return "No tip";
            }

            if (this == Custom) {
                return "Custom";
            }

            return mDBTipLevel.toString();
        }
    }

    /**
     * Maps each operation to its nexo message category and localized progress text; only the two
     * tip prompts also carry an input command and a predefined screen.
     */
    public enum OperationType {
        Sale(MessageCategoryType.PAYMENT, R.string.sale_transaction_message),
        Refund(MessageCategoryType.PAYMENT, R.string.refund_transaction_message),
        /**
         * Void is sent as a reversal message but shows the refund progress text.
         */
        Void(MessageCategoryType.REVERSAL, R.string.refund_transaction_message),
        Test(MessageCategoryType.DIAGNOSIS, null),
        Print(MessageCategoryType.PRINT, null),
        Status(MessageCategoryType.TRANSACTION_STATUS, null),
        Cancel(MessageCategoryType.ABORT, null),
        LineItem(MessageCategoryType.DISPLAY, null),
        /**
         * Tokenize is sent as an ordinary payment in the PAYMENT category, with the sale progress
         * text.
         */
        Tokenize(MessageCategoryType.PAYMENT, R.string.sale_transaction_message),
        ReadGiftCard(MessageCategoryType.CARD_ACQUISITION, R.string.sale_transaction_message),
        Service(MessageCategoryType.ENABLE_SERVICE, null),
        TipLevels(MessageCategoryType.INPUT, InputCommandType.GET_MENU_ENTRY, "MenuButtons", R.string.requesting_tips_level_on_device),
        CustomTips(MessageCategoryType.INPUT, InputCommandType.DECIMAL_STRING, "GetAmount", R.string.requesting_custom_tips_on_device);


        private final InputCommandType commandType;
        private final String predefinedContent;
        private final Integer messageResId;
        private final MessageCategoryType categoryType;

        OperationType(MessageCategoryType categoryType, Integer messageResId) {
            this(categoryType, null, null, messageResId);
        }

        OperationType(MessageCategoryType categoryType, InputCommandType commandType, String predefinedContent, Integer messageResId) {
            this.categoryType = categoryType;
            this.commandType = commandType;
            this.predefinedContent = predefinedContent;
            this.messageResId = messageResId;
        }

        public MessageCategoryType getCategoryType() {
            return categoryType;
        }

        public InputCommandType getCommandType() {
            return commandType;
        }

        /**
         * The same terminal timeout for every type, read from AdyenManager on each call.
         */
        public BigInteger getTimeout() {
            return BigInteger.valueOf(AdyenManager.getTimeout());
        }

        public String getPredefinedContent() {
            return predefinedContent;
        }

        /**
         * Empty when the type has no text resource, e.g. Test or Print.
         */
        public String getMessage() {
            return messageResId != null ? LocalizationManager.getString(messageResId) : "";
        }

        /**
         * Types whose stored result is reported through onTransactionRecovered when
         * processUnfinishedTransactionIfExists finds it.
         */
        public boolean isTransactionRecoverySupported() {
            return Arrays.asList(Sale, Void, Refund).contains(this);
        }

        /**
         * Only these types may carry card-on-file data in addTokenizationData.
         */
        public boolean isTokenizationSupported() {
            return Arrays.asList(Sale, Refund, Tokenize).contains(this);
        }

        public List<OutputText> getInputActions() {
            if (this == TipLevels) {
                return List.of(makeOutputText("Select Tip"));
            }

            if (this == CustomTips) {
                return List.of(makeOutputText("Enter Tip"));
            }

            return Collections.emptyList();
        }

        /**
         * The order must match TipLevel numbers 1 to 5, since the terminal returns the selection
         * as a position.
         */
        public void fillMenu(List<MenuEntry> entries) {
            entries.add(makeMenuEntry(TipLevel.Level1.descriptionForAmount()));
            entries.add(makeMenuEntry(TipLevel.Level2.descriptionForAmount()));
            entries.add(makeMenuEntry(TipLevel.Level3.descriptionForAmount()));
            entries.add(makeMenuEntry(TipLevel.Custom.descriptionForAmount()));
            entries.add(makeMenuEntry(TipLevel.None.descriptionForAmount()));
        }

        private OutputText makeOutputText(String text) {
            OutputText outputText = new OutputText();
            outputText.setText(text);

            return outputText;
        }

        private MenuEntry makeMenuEntry(String text) {
            MenuEntry entry = new MenuEntry();
            entry.setOutputFormat(OutputFormatType.TEXT);

            OutputText outputText = new OutputText();
            outputText.setText(text);
            entry.setOutputText(List.of(outputText));

            return entry;
        }
    }

    /**
     * One slot for the current device operation plus the terminal ids of the last request it sent.
     * clear drops only the operation; callback, data and ids stay, and the previous copies let
     * cancelOperation and getCategoryType still target the last request after completion.
     */
    public static class PendingOperation {
        DeviceOperation operation;
        DeviceOperation previousOperation;
        Callback<Object> callback;
        Object data;

        String serviceId;
        String saleId;
        String previousSaleId;
        String previousServiceId;

        /**
         * Leaves callback, data and ids in place; hasOperation then returns false because
         * operation is null.
         */
        public synchronized void clear() {
            operation = null;
        }

        public synchronized boolean hasOperation() {
            return this.operation != null && this.callback != null;
        }

        /**
         * True when an earlier operation stored both ids through setRefInfo, even after clear.
         */
        public synchronized boolean hasPreviousOperation() {
            return this.previousOperation != null && !TextUtils.isEmpty(previousSaleId) && !TextUtils.isEmpty(previousServiceId);
        }

        public synchronized boolean hasTokenizeOperation() {
            return hasOperation() && operation ==  DeviceOperation.TOKENIZE;
        }

        /**
         * The current ids while cancelable, otherwise the ones kept from the last setRefInfo.
         */
        public String getSaleId() {
            return isCancelable() ? saleId : previousSaleId;
        }

        public String getServiceId() {
            return isCancelable() ? serviceId : previousServiceId;
        }

        public synchronized boolean isEmptyData() {
            return data == null;
        }

        public synchronized DBOrder getOrder() {
            return data instanceof DBOrder ? (DBOrder)data : null;
        }

        public synchronized byte[] getReceiptData() {
            // Converts on every call; data that isn't a Bitmap gives null.
            return !(data instanceof Bitmap) ? null : AdyenDeviceController.createImageXml((Bitmap)data);
        }

        public synchronized DBCustomer getCustomer() {
            return data instanceof DeviceOperation.TokenizationParams ? ((DeviceOperation.TokenizationParams) data).customer : null;
        }

        public synchronized boolean isManualEntryType() {
            return data instanceof DeviceOperation.TokenizationParams && ((DeviceOperation.TokenizationParams) data).isManualEntry;
        }

        /**
         * data must be a boxed Double. Any other type fails the cast and gives 0. The amount is
         * rounded to the nearest cent, e.g. 12.349 → 1235.
         */
        public synchronized int getDataAsAmountInCents() {
            if (isEmptyData()) return 0;

            double amount;
            try {
                amount = (double)data;
            } catch (Exception e) {
                LogManager.log(e);
                return 0;
            }

            return (int) Math.round(amount * 100);
        }

        /**
         * Keeps the terminal ids of the earlier operation until setRefInfo replaces them.
         */
        public synchronized void setOperation(DeviceOperation operation, Object data, Callback<Object> callback) {
            this.operation = operation;
            this.data = data;
            this.callback = callback;
        }

        /**
         * Sets the current and previous copies together and records the operation in flight as the
         * previous one.
         */
        public synchronized void setRefInfo(String saleId, String serviceId) {
            this.saleId = saleId;
            this.serviceId = serviceId;
            this.previousSaleId = saleId;
            this.previousServiceId = serviceId;
            this.previousOperation = operation;
        }

        /**
         * Requires a pending operation and both ids.
         */
        public synchronized boolean isCancelable() {
            return hasOperation() && !TextUtils.isEmpty(saleId) && !TextUtils.isEmpty(serviceId);
        }

        /**
         * Falls back to the previous operation after clear; TIP_REQUEST maps to INPUT,
         * READ_CARD_INFO to CARD_ACQUISITION and every other operation to PAYMENT.
         */
        public synchronized MessageCategoryType getCategoryType() {
            DeviceOperation localOperation = operation != null ? operation : previousOperation;

            switch (localOperation) {
                case TIP_REQUEST:
                    return MessageCategoryType.INPUT;
                case READ_CARD_INFO:
                    return MessageCategoryType.CARD_ACQUISITION;
                default:
                    return MessageCategoryType.PAYMENT;
            }
        }
    }

    /**
     * JSON shape of a Base64-wrapped additional response; decodeErrorMessageFromBase64 reads only
     * its message field.
     */
    static class AdditionalMessage {
        private String message;

        public AdditionalMessage() {
            super();
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
