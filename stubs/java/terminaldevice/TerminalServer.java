// Stand-in for the payment terminal's local Terminal API (a Verifone P630 on the LAN): HTTPS on 127.0.0.1 with the library's own nexo crypto; declines amounts whose cents are 13; its root certificate is the app's asset adyen-terminalfleet-live.pem.
package terminaldevice;

import com.adyen.model.nexo.AmountsResp;
import com.adyen.model.nexo.CardData;
import com.adyen.model.nexo.DiagnosisResponse;
import com.adyen.model.nexo.DisplayOutput;
import com.adyen.model.nexo.DisplayResponse;
import com.adyen.model.nexo.EnableServiceResponse;
import com.adyen.model.nexo.ErrorConditionType;
import com.adyen.model.nexo.GlobalStatusType;
import com.adyen.model.nexo.MessageHeader;
import com.adyen.model.nexo.MessageReference;
import com.adyen.model.nexo.MessageType;
import com.adyen.model.nexo.OutputResult;
import com.adyen.model.nexo.POIData;
import com.adyen.model.nexo.POIStatus;
import com.adyen.model.nexo.PaymentAcquirerData;
import com.adyen.model.nexo.PaymentInstrumentData;
import com.adyen.model.nexo.PaymentInstrumentType;
import com.adyen.model.nexo.PaymentRequest;
import com.adyen.model.nexo.PaymentResponse;
import com.adyen.model.nexo.PaymentResult;
import com.adyen.model.nexo.PaymentType;
import com.adyen.model.nexo.PrintResponse;
import com.adyen.model.nexo.RepeatedMessageResponse;
import com.adyen.model.nexo.RepeatedResponseMessageBody;
import com.adyen.model.nexo.Response;
import com.adyen.model.nexo.ResultType;
import com.adyen.model.nexo.ReversalRequest;
import com.adyen.model.nexo.ReversalResponse;
import com.adyen.model.nexo.SaleToPOIRequest;
import com.adyen.model.nexo.SaleToPOIResponse;
import com.adyen.model.nexo.TransactionIdentification;
import com.adyen.model.nexo.TransactionStatusResponse;
import com.adyen.model.terminal.SaleToAcquirerData;
import com.adyen.model.terminal.TerminalAPIRequest;
import com.adyen.model.terminal.TerminalAPIResponse;
import com.adyen.model.terminal.TerminalAPISecuredRequest;
import com.adyen.model.terminal.TerminalAPISecuredResponse;
import com.adyen.model.terminal.security.SaleToPOISecuredMessage;
import com.adyen.model.terminal.security.SecurityKey;
import com.adyen.terminal.security.NexoCrypto;
import com.adyen.terminal.serialization.TerminalAPIGsonBuilder;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.datatype.DatatypeFactory;

/**
 * The terminal answers each SaleToPOIRequest at /nexo with a SaleToPOIResponse under the same message header (type
 * Response). Payment: a sale or refund of the requested amount, declined (Failure, Refusal) when the amount's cents
 * are 13 (e.g. 3.13), approved otherwise with a new transaction id, the card it reads (one test card) and, when the
 * request asks for a token (a shopper reference), that shopper's card token. Reversal: reverses an approved sale of
 * this run by its transaction id, up to its amount. TransactionStatus repeats the response to the service id it names.
 * Diagnosis, EnableService, Display and Print succeed; Abort gets an empty reply, as on the terminal.
 * Its TLS key is the terminal certificate in terminal.p12 (CN P630-347000001.live.terminal.adyen.com, the name form the
 * library's hostname verifier accepts for LIVE, the environment of this release build), issued by the stand-in root
 * that the app trusts as src/main/assets/adyen-terminalfleet-live.pem.
 * Usage: TerminalServer --port N [--keystore stubs/java/terminaldevice/terminal.p12] [--key-id ID --passphrase P --key-version V]
 */
public class TerminalServer {
    public static final String KEYSTORE = "stubs/java/terminaldevice/terminal.p12";
    private static final char[] KEYSTORE_PASSWORD = "terminal".toCharArray();
    private static final String DECLINED_CENTS = "13";
    private static final String CARD_BRAND = "mc";
    private static final String MASKED_PAN = "541333 **** 9999";
    private static final String CARD_EXPIRY = "0330";
    private static final String CARD_HOLDER = "TEST CARDHOLDER";

    private final Gson gson = TerminalAPIGsonBuilder.create();
    private final NexoCrypto crypto;
    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 1000);
    /** Approved sales still reversible: transaction id -> amount left. */
    private final Map<String, BigDecimal> sales = new HashMap<>();
    /** The last response to each service id, for TransactionStatus. */
    private final Map<String, SaleToPOIResponse> responses = new HashMap<>();
    /** Card tokens per shopper reference. */
    private final Map<String, String> tokens = new HashMap<>();

    public TerminalServer(SecurityKey key) throws Exception {
        crypto = new NexoCrypto(key);
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        SecurityKey key = securityKey(options.getOrDefault("--key-id", "TerminalKey"),
                options.getOrDefault("--passphrase", "terminal-passphrase"),
                Integer.parseInt(options.getOrDefault("--key-version", "1")));
        start(Integer.parseInt(options.get("--port")), options.getOrDefault("--keystore", KEYSTORE), key);
        System.out.println("Terminal stand-in on 127.0.0.1:" + options.get("--port"));
    }

    public static SecurityKey securityKey(String keyIdentifier, String passphrase, int keyVersion) {
        SecurityKey key = new SecurityKey();
        key.setKeyIdentifier(keyIdentifier);
        key.setPassphrase(passphrase);
        key.setKeyVersion(keyVersion);
        key.setAdyenCryptoVersion(1);
        return key;
    }

    public static HttpsServer start(int port, String keystorePath, SecurityKey key) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystorePath)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        TerminalServer terminal = new TerminalServer(key);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/nexo", terminal::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] reply;
            int status = 200;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                SaleToPOISecuredMessage secured = gson.fromJson(body, TerminalAPISecuredRequest.class).getSaleToPOIRequest();
                TerminalAPIRequest request = gson.fromJson(crypto.decrypt(secured), TerminalAPIRequest.class);
                SaleToPOIResponse response;
                synchronized (this) {
                    response = answer(request.getSaleToPOIRequest());
                }
                System.out.println(request.getSaleToPOIRequest().getMessageHeader().getMessageCategory() + " "
                        + request.getSaleToPOIRequest().getMessageHeader().getServiceID() + " -> " + gson.toJson(response));
                if (response == null) {
                    reply = new byte[0];
                } else {
                    TerminalAPIResponse plain = new TerminalAPIResponse();
                    plain.setSaleToPOIResponse(response);
                    TerminalAPISecuredResponse out = new TerminalAPISecuredResponse();
                    out.setSaleToPOIResponse(crypto.encrypt(gson.toJson(plain), response.getMessageHeader()));
                    reply = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                // A message that does not decrypt with this terminal's key, or is no Terminal API message
                status = 400;
                // Any failure, an unsupported message category included, answers 400 with the
                // exception text as a plain body, not a Terminal API error response.
                reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        } catch (Exception e) {
            System.err.println("Terminal stand-in: " + e);
        } finally {
            exchange.close();
        }
    }

    SaleToPOIResponse answer(SaleToPOIRequest request) throws Exception {
        MessageHeader header = request.getMessageHeader();
        SaleToPOIResponse response = new SaleToPOIResponse();
        response.setMessageHeader(responseHeader(header));

        switch (header.getMessageCategory()) {
            case PAYMENT:
                response.setPaymentResponse(payment(request.getPaymentRequest()));
                break;
            case REVERSAL:
                response.setReversalResponse(reversal(request.getReversalRequest()));
                break;
            case TRANSACTION_STATUS:
                response.setTransactionStatusResponse(status(request.getTransactionStatusRequest().getMessageReference()));
                return response;
            case ABORT:
                return null;
            case DIAGNOSIS:
                DiagnosisResponse diagnosis = new DiagnosisResponse();
                POIStatus poiStatus = new POIStatus();
                poiStatus.setGlobalStatus(GlobalStatusType.OK);
                diagnosis.setPOIStatus(poiStatus);
                diagnosis.setResponse(result(null, null));
                response.setDiagnosisResponse(diagnosis);
                return response;
            case ENABLE_SERVICE:
                EnableServiceResponse service = new EnableServiceResponse();
                service.setResponse(result(null, null));
                response.setEnableServiceResponse(service);
                return response;
            case DISPLAY:
                DisplayResponse display = new DisplayResponse();
                for (DisplayOutput output : request.getDisplayRequest().getDisplayOutput()) {
                    OutputResult shown = new OutputResult();
                    shown.setDevice(output.getDevice());
                    shown.setInfoQualify(output.getInfoQualify());
                    shown.setResponse(result(null, null));
                    display.getOutputResult().add(shown);
                }
                response.setDisplayResponse(display);
                return response;
            case PRINT:
                PrintResponse print = new PrintResponse();
                print.setDocumentQualifier(request.getPrintRequest().getPrintOutput().getDocumentQualifier());
                print.setResponse(result(null, null));
                response.setPrintResponse(print);
                return response;
            default:
                throw new IllegalArgumentException("Unsupported message category " + header.getMessageCategory());
        }
        responses.put(header.getServiceID(), response);
        return response;
    }

    private PaymentResponse payment(PaymentRequest request) throws Exception {
        BigDecimal amount = request.getPaymentTransaction().getAmountsReq().getRequestedAmount();
        boolean refund = request.getPaymentData() != null && request.getPaymentData().getPaymentType() == PaymentType.REFUND;
        SaleToAcquirerData acquirerData = request.getSaleData().getSaleToAcquirerData();
        String shopper = acquirerData != null ? acquirerData.getShopperReference() : null;

        PaymentResponse response = new PaymentResponse();
        response.setSaleData(request.getSaleData());
        if (isDeclined(amount)) {
            response.setResponse(result(ErrorConditionType.REFUSAL, "message=Declined&refusalReason=Refused"));
            return response;
        }
        String transactionId = nextId();
        response.setPOIData(poiData(transactionId));

        StringBuilder additional = new StringBuilder("cardHolderName=" + encode(CARD_HOLDER) + "&expiryDate=" + encode(CARD_EXPIRY));
        if (shopper != null && !shopper.isEmpty()) {
            // Tokens are kept per shopper reference, and only in memory, so one shopper gets the
            // same token whatever card is presented, and a restart starts over with "Created". A
            // real tokenization stores a separate token for each card.
            String operation = tokens.containsKey(shopper) ? "AlreadyExisting" : "Created";
            String token = tokens.computeIfAbsent(shopper, s -> nextId());
            additional.append("&tokenization.storedPaymentMethodId=").append(token)
                    .append("&tokenization.store.operationType=").append(operation)
                    .append("&shopperReference=").append(encode(shopper));
        }
        response.setResponse(result(null, additional.toString()));

        AmountsResp amounts = new AmountsResp();
        amounts.setCurrency(request.getPaymentTransaction().getAmountsReq().getCurrency());
        amounts.setAuthorizedAmount(amount);
        CardData card = new CardData();
        card.setPaymentBrand(CARD_BRAND);
        card.setMaskedPAN(MASKED_PAN);
        PaymentInstrumentData instrument = new PaymentInstrumentData();
        instrument.setPaymentInstrumentType(PaymentInstrumentType.CARD);
        instrument.setCardData(card);
        PaymentAcquirerData acquirer = new PaymentAcquirerData();
        // The approval code is the last six digits of the transaction id, not a code from an
        // issuer.
        acquirer.setApprovalCode(transactionId.substring(transactionId.length() - 6));

        PaymentResult result = new PaymentResult();
        result.setPaymentType(refund ? PaymentType.REFUND : PaymentType.NORMAL);
        result.setOnlineFlag(true);
        result.setAmountsResp(amounts);
        result.setPaymentInstrumentData(instrument);
        result.setPaymentAcquirerData(acquirer);
        response.setPaymentResult(result);
        // Refunds and zero or negative amounts are never recorded, so a later reversal of them
        // answers NOT_FOUND.
        if (!refund && amount.signum() > 0) {
            sales.put(transactionId, amount);
        }
        return response;
    }

    private ReversalResponse reversal(ReversalRequest request) throws Exception {
        TransactionIdentification original = request.getOriginalPOITransaction().getPOITransactionID();
        BigDecimal left = sales.get(original.getTransactionID());
        // Without a ReversedAmount, whatever is left of the sale is reversed. Partial reversals
        // draw down one balance: a 10.00 sale reversed by 4.00 leaves 6.00, and a later 7.00
        // reversal is NOT_ALLOWED. A fully reversed sale stays in the map at 0, so another
        // reversal without an amount succeeds with 0.
        BigDecimal amount = request.getReversedAmount() != null ? request.getReversedAmount() : left;

        ReversalResponse response = new ReversalResponse();
        response.setOriginalPOITransaction(request.getOriginalPOITransaction());
        if (left == null) {
            response.setResponse(result(ErrorConditionType.NOT_FOUND, "message=Original transaction not found"));
        } else if (amount.compareTo(left) > 0) {
            response.setResponse(result(ErrorConditionType.NOT_ALLOWED, "message=Amount above the transaction's"));
        } else {
            sales.put(original.getTransactionID(), left.subtract(amount));
            response.setPOIData(poiData(nextId()));
            response.setReversedAmount(amount);
            response.setResponse(result(null, null));
        }
        return response;
    }

    private TransactionStatusResponse status(MessageReference reference) {
        // Only payment and reversal responses of this run can be found, because the other
        // categories return before being stored. Any other service id, or a missing reference,
        // answers NOT_FOUND.
        SaleToPOIResponse earlier = reference != null ? responses.get(reference.getServiceID()) : null;
        TransactionStatusResponse status = new TransactionStatusResponse();
        status.setMessageReference(reference);
        if (earlier == null) {
            status.setResponse(result(ErrorConditionType.NOT_FOUND, null));
            return status;
        }
        RepeatedResponseMessageBody body = new RepeatedResponseMessageBody();
        body.setPaymentResponse(earlier.getPaymentResponse());
        body.setReversalResponse(earlier.getReversalResponse());
        RepeatedMessageResponse repeated = new RepeatedMessageResponse();
        repeated.setMessageHeader(earlier.getMessageHeader());
        repeated.setRepeatedResponseMessageBody(body);
        status.setRepeatedMessageResponse(repeated);
        status.setResponse(result(null, null));
        return status;
    }

    static boolean isDeclined(BigDecimal amount) {
        // Rounding to two places with HALF_UP also declines amounts that are not exactly cents 13.
        // For example, 3.125 becomes 3.13 and 10.130 becomes 10.13, and both are declined. 3.1
        // becomes 3.10 and is approved.
        String plain = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        return plain.endsWith("." + DECLINED_CENTS);
    }

    private static MessageHeader responseHeader(MessageHeader request) {
        MessageHeader header = new MessageHeader();
        header.setProtocolVersion(request.getProtocolVersion());
        header.setMessageClass(request.getMessageClass());
        header.setMessageCategory(request.getMessageCategory());
        header.setMessageType(MessageType.RESPONSE);
        header.setServiceID(request.getServiceID());
        header.setSaleID(request.getSaleID());
        header.setPOIID(request.getPOIID());
        return header;
    }

    private static Response result(ErrorConditionType error, String additionalResponse) {
        Response response = new Response();
        response.setResult(error == null ? ResultType.SUCCESS : ResultType.FAILURE);
        response.setErrorCondition(error);
        response.setAdditionalResponse(additionalResponse);
        return response;
    }

    private static POIData poiData(String transactionId) throws Exception {
        TransactionIdentification id = new TransactionIdentification();
        id.setTransactionID(transactionId);
        id.setTimeStamp(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
        POIData data = new POIData();
        data.setPOITransactionID(id);
        return data;
    }

    private String nextId() {
        return String.valueOf(sequence.incrementAndGet());
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
