// Stand-in for the back-office web service: its gift card operations, discount checks and card web form.
package backoffice;

import static backoffice.BackOfficeServer.DATE;
import static backoffice.BackOfficeServer.bool;
import static backoffice.BackOfficeServer.cents;
import static backoffice.BackOfficeServer.envelope;
import static backoffice.BackOfficeServer.ok;
import static backoffice.BackOfficeServer.validation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/** The back office's own gift cards (DBGiftCard type 0), its check of limited discounts, and its card web form. */
final class PaymentRoutes {
    /** GiftCardOperationTask's status of a code that no card has. */
    private static final int GIFT_CARD_NOT_FOUND = 1000;
    /** The cards that the web form offers: {number, type}; the issuer declines the second. */
    private static final String[][] FORM_CARDS = {{"4111111111111111", "VISA"}, {"4000000000000002", "VISA"}};
    /** The card provider id of Punchh, whose saved-card charges wait for the user's approval in the Punchh app. */
    private static final int PUNCHH = 9;
    /** A charge's transactionStatus as PunchhCreditCardPaymentFragment reads it: completed, or pending approval. */
    private static final int COMPLETED = 1;
    private static final int PENDING = 4;

    private PaymentRoutes() {
    }

    /**
     * A gift card operation (GiftCardOperationTask) on the stored card of the sent code (and custom payment method, a card of a
     * gift-card-based one): 1 its balance {amount}, 2 the
     * amount added (a reload), 3 activation (a new card sold with the amount, or the amount added to a known one), 4
     * deactivation (its balance taken off). Answers {amount, transactionData} (a JSON text {id, code, remainingBalance});
     * with giftCards (ids) the balances [{id, remainingAmount}] of those cards. An unknown code is status 1000.
     */
    static JsonObject giftCard(Store store, BackOfficeServer.Request r) throws IOException {
        if (r.params.has("Operation")) {
            return valutec(store, r);
        }
        if (r.params.has("giftCards")) {
            JsonArray balances = new JsonArray();
            for (JsonElement id : r.params.getAsJsonArray("giftCards")) {
                JsonObject card = store.findById("DBGiftCard", id);
                if (card == null) continue;
                JsonObject balance = new JsonObject();
                balance.add("id", card.get("id"));
                balance.addProperty("remainingAmount", Store.num(card, "remainingAmount"));
                balances.add(balance);
            }
            return ok(balances);
        }
        int operation = r.integer("operation", 1);
        JsonObject params = r.params.has("params") && r.params.get("params").isJsonObject() ? r.params.getAsJsonObject("params") : new JsonObject();
        JsonObject card = store.find("DBGiftCard", row -> Store.num(row, "type") == 0 && !bool(row, "isDeleted")
                && Store.same(row.get("giftCardCode"), r.params.get("code"))
                && Objects.equals(Store.str(row, "customPaymentMethodId"), r.text("customPaymentMethodId")));
        if (card == null && operation != 3) {
            return envelope(GIFT_CARD_NOT_FOUND, "Gift card not found", JsonNull.INSTANCE);
        }
        String expires = Store.str(card, "expirationDate");
        if (expires != null && LocalDateTime.parse(expires, DATE).isBefore(LocalDateTime.now())) {
            return envelope(1002, "The gift card has expired", JsonNull.INSTANCE);
        }
        double amount = cents(Store.num(params, "amount"));
        if (operation == 3 && card == null) {
            card = new JsonObject();
            card.addProperty("companyId", r.integer("CompanyId", 0));
            card.addProperty("type", 0);
            card.add("giftCardCode", r.params.get("code"));
            card.addProperty("amount", amount);
            card.addProperty("remainingAmount", 0.0);
            for (String key : new String[] {"name", "email", "orderItemMobileId"}) {
                if (params.has(key)) card.add(key, params.get(key));
            }
            card.addProperty("createdDate", LocalDateTime.now().format(DATE));
            card.addProperty("isDeleted", false);
            card = store.insert("DBGiftCard", card);
        }
        double remaining = Store.num(card, "remainingAmount");
        if (operation != 1) {
            if (operation == 4) {
                amount = -remaining;
            } else if (operation != 2 && operation != 3) {
                return validation("Unsupported gift card operation " + operation);
            }
            JsonObject log = new JsonObject();
            log.add("giftCardId", card.get("id"));
            log.addProperty("amount", amount);
            log.addProperty("operation", operation);
            log.add("orderItemMobileId", params.has("orderItemMobileId") ? params.get("orderItemMobileId") : JsonNull.INSTANCE);
            store.insert("GiftCardTransaction", log);
            remaining = cents(remaining + amount);
            store.set(List.of(card), "remainingAmount", new JsonPrimitive(remaining));
            store.save();
        }
        JsonObject transaction = new JsonObject();
        transaction.add("id", card.get("id"));
        transaction.add("code", card.get("giftCardCode"));
        transaction.addProperty("remainingBalance", remaining);
        JsonObject data = new JsonObject();
        data.addProperty("amount", operation == 1 ? remaining : amount);
        data.addProperty("transactionData", transaction.toString());
        return ok(data);
    }

    /**
     * A Valutec operation of the Valutec page (ValutecOperationTask: Operation, CardNumber, NewCardNumber, Amount,
     * AuthCode) on the location's ValutecCard rows: 3 activation (a new card with the amount), 2 add value, 5 balance
     * transfer (the amount, or the whole balance when none, to the new card, made when unknown), 6 void (the
     * operation of that authorization code reversed on the card). Each change is a ValutecTransaction whose id is the
     * authorization code. Answers {authorizationCode, balance} (the new card's for a transfer), a refusal {errorMsg}.
     */
    private static JsonObject valutec(Store store, BackOfficeServer.Request r) throws IOException {
        int operation = r.integer("Operation", 0);
        String number = r.text("CardNumber");
        String newNumber = r.text("NewCardNumber");
        double amount = cents(Store.num(r.params, "Amount"));
        if (number == null || number.isEmpty()) {
            return valutecRefusal("Card number is required");
        } else if ((operation == 2 || operation == 3) && amount <= 0) {
            return valutecRefusal("Amount is required");
        }
        JsonObject card = valutecCard(store, r, number);
        if (operation == 3) {
            if (card != null) {
                return valutecRefusal("Card " + number + " is already active");
            }
            card = valutecCard(store, r, number, 0);
        } else if (card == null) {
            return valutecRefusal("Card " + number + " not found");
        }
        JsonObject log = new JsonObject();
        log.add("cardId", card.get("id"));
        JsonObject shown = card;
        if (operation == 2 || operation == 3) {
            log.addProperty("amount", amount);
        } else if (operation == 5) {
            double balance = Store.num(card, "balance");
            double moved = amount > 0 ? amount : balance;
            if (newNumber == null || newNumber.isEmpty() || newNumber.equals(number)) {
                return valutecRefusal("New card number is required");
            } else if (moved <= 0 || moved > balance) {
                return valutecRefusal("Insufficient balance: " + balance);
            }
            shown = valutecCard(store, r, newNumber);
            shown = shown != null ? shown : valutecCard(store, r, newNumber, 0);
            log.addProperty("amount", -moved);
            log.add("toCardId", shown.get("id"));
            log.addProperty("toAmount", moved);
        } else if (operation == 6) {
            JsonObject voided = store.findById("ValutecTransaction", r.params.get("AuthCode"));
            if (voided == null || !Store.same(voided.get("cardId"), card.get("id")) || bool(voided, "isVoided")) {
                return valutecRefusal("No operation to void for " + r.text("AuthCode"));
            }
            store.set(List.of(voided), "isVoided", new JsonPrimitive(true));
            log.addProperty("amount", -Store.num(voided, "amount"));
            log.add("toCardId", voided.get("toCardId"));
            log.addProperty("toAmount", -Store.num(voided, "toAmount"));
            log.add("voidedId", voided.get("id"));
        } else {
            return valutecRefusal("Unsupported Valutec operation " + operation);
        }
        log.addProperty("operation", operation);
        store.insert("ValutecTransaction", log);
        store.set(List.of(card), "balance", new JsonPrimitive(cents(Store.num(card, "balance") + Store.num(log, "amount"))));
        JsonObject target = store.findById("ValutecCard", log.get("toCardId"));
        if (target != null) {
            store.set(List.of(target), "balance", new JsonPrimitive(cents(Store.num(target, "balance") + Store.num(log, "toAmount"))));
        }
        store.save();
        JsonObject data = new JsonObject();
        data.addProperty("authorizationCode", log.get("id").getAsString());
        data.addProperty("balance", String.format("%.2f", Store.num(shown, "balance")));
        return ok(data);
    }

    /** The location's Valutec card of that number, or null. */
    private static JsonObject valutecCard(Store store, BackOfficeServer.Request r, String number) {
        return store.find("ValutecCard", row -> Store.same(row.get("companyId"), r.params.get("CompanyId"))
                && number.equals(Store.str(row, "cardNumber")));
    }

    /** A new Valutec card of the location with that balance. */
    private static JsonObject valutecCard(Store store, BackOfficeServer.Request r, String number, double balance) {
        JsonObject card = new JsonObject();
        card.addProperty("companyId", r.integer("CompanyId", 0));
        card.addProperty("cardNumber", number);
        card.addProperty("balance", balance);
        return store.insert("ValutecCard", card);
    }

    private static JsonObject valutecRefusal(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("errorMsg", message);
        return envelope(20, message, data);
    }

    /**
     * The limited discounts of a cart checked before they are applied (ValidateDiscountsTask, a bare array): each
     * discount's stored uses (DBOrderDiscount rows of it; for a per-customer limit, type 2, those on the customer's
     * orders) and its uses in the cart within its limitationTimes. Refused with the names of the discounts used up.
     */
    static JsonObject validateDiscounts(Store store, BackOfficeServer.Request r) {
        StringBuilder usedUp = new StringBuilder();
        for (JsonElement sent : r.params.has("[]") ? r.params.getAsJsonArray("[]") : new JsonArray()) {
            JsonObject check = sent.getAsJsonObject();
            JsonObject discount = store.findById("DBDiscount", check.get("discountId"));
            if (discount == null) {
                return validation("Discount not found");
            }
            boolean perCustomer = Store.num(check, "discountLimitationType") == 2;
            long uses = store.rows("DBOrderDiscount").stream().filter(used -> Store.same(used.get("discountId"), discount.get("id"))
                    && !bool(used, "isDeleted") && (!perCustomer || Store.same(check.get("customerId"), customerOf(store, used)))).count();
            if (uses + Store.num(check, "cartUsageTimes") > Store.num(discount, "discountLimitation")) {
                usedUp.append(usedUp.length() > 0 ? ", " : "").append(Store.str(discount, "discountName"));
            }
        }
        return usedUp.length() > 0 ? validation("The discount limit is reached: " + usedUp) : ok(JsonNull.INSTANCE);
    }

    /** The customer of the order that a stored order child row belongs to (by its orderId or orderMobileId). */
    private static JsonElement customerOf(Store store, JsonObject child) {
        JsonObject order = store.find("DBOrder", o -> Store.same(o.get("id"), child.get("orderId")) || Store.same(o.get("mobileId"), child.get("orderMobileId")));
        return order != null ? order.get("customerId") : null;
    }

    /**
     * The address of the back office's card form (GetWebPaymentFragmentUrlTask): a form row (WebPaymentForm) with a
     * new token, the location, customer, operation (SALE or SAVE), reference and amount; answers {url} on the address
     * the device used.
     */
    static JsonObject formUrl(Store store, BackOfficeServer.Request r) throws IOException {
        if (r.text("operation") == null || r.text("operation").equals("SAVE") && r.text("customerId") == null) {
            return validation("A customer is required to save a card");
        }
        JsonObject form = new JsonObject();
        form.addProperty("token", UUID.randomUUID().toString());
        for (String key : new String[] {"companyId", "customerId", "operation", "referenceNumber", "amount", "paymentMethod"}) {
            if (r.params.has(key)) form.add(key, r.params.get(key));
        }
        store.insert("WebPaymentForm", form);
        store.save();
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + r.host + "/webform?token=" + Store.str(form, "token"));
        return ok(data);
    }

    /**
     * The card form's pages: webform?token=T lists the form's cards, each a link webform/submit?token=T&card=N; the
     * submit charges the amount (a PaymentLog row, then a redirect to webform/payment/completed?success&transactionLogId)
     * or saves the card for the customer (a DBCreditCardToken row, then webform/saved?success), the declined card
     * redirecting with success=false and the message; any other webform page is the plain result.
     */
    static void webForm(HttpExchange exchange, BackOfficeServer.Request r, Store store) throws IOException {
        String location = null;
        StringBuilder html = new StringBuilder("<html><body>");
        synchronized (store) {
            JsonObject form = store.find("WebPaymentForm", row -> Store.same(row.get("token"), r.params.get("token")) && !bool(row, "isUsed"));
            if (r.resource.equals("webform/submit") && form != null) {
                location = submitForm(store, form, r.text("card"));
            } else if (r.resource.equals("webform") && form != null) {
                html.append("<h1>").append(Store.str(form, "operation").equals("SAVE") ? "Save a card" : "Pay " + Store.num(form, "amount")).append("</h1><ul>");
                for (String[] card : FORM_CARDS) {
                    html.append("<li><a href=\"webform/submit?token=").append(Store.str(form, "token")).append("&card=").append(card[0])
                            .append("\">").append(card[1]).append(" ").append(card[0].replaceAll("(\\d{4})(?=\\d)", "$1 ")).append("</a></li>");
                }
                html.append("</ul>");
            } else {
                html.append("<p>").append(r.text("message") != null ? r.text("message") : form == null && r.resource.equals("webform") ? "The form has expired" : "Done").append("</p>");
            }
        }
        byte[] body = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + r.resource + " -> " + (location != null ? "302 " + location : "page"));
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
        }
        exchange.sendResponseHeaders(location != null ? 302 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A card sent from the form: the form used up, the payment logged or the card saved; the result page's address. */
    private static String submitForm(Store store, JsonObject form, String number) throws IOException {
        boolean save = Store.str(form, "operation").equals("SAVE");
        String result = save ? "/webform/saved?success=" : "/webform/payment/completed?success=";
        String[] card = number == null ? null : List.of(FORM_CARDS).stream().filter(c -> c[0].equals(number)).findFirst().orElse(null);
        if (card == null || card == FORM_CARDS[1]) {
            return result + "false&message=" + URLEncoder.encode(card == null ? "Unknown card" : "Card declined", StandardCharsets.UTF_8);
        }
        JsonObject company = store.findById("DBCompany", form.get("companyId"));
        double provider = Store.num(company, "tokenizationCreditCardProvider") > 0 ? Store.num(company, "tokenizationCreditCardProvider") : Store.num(company, "creditCardProviderId");
        String masked = "************" + number.substring(12);
        JsonObject row = new JsonObject();
        row.add("customerId", form.get("customerId"));
        row.add("companyId", company != null ? company.get("id") : JsonNull.INSTANCE);
        row.addProperty(save ? "creditCardProviderId" : "providerId", (int) provider);
        row.addProperty(save ? "maskedCard" : "maskedCardNumber", masked);
        row.addProperty("cardType", card[1]);
        if (save) {
            row.addProperty("token", UUID.randomUUID().toString());
            row.addProperty("creationDate", LocalDateTime.now().format(DATE));
            row.addProperty("isDeleted", false);
            store.insert("DBCreditCardToken", row);
        } else {
            row.add("amount", form.get("amount"));
            row.add("paymentMethodId", form.get("paymentMethod"));
            row.add("referenceNumber", form.get("referenceNumber"));
            JsonObject transaction = new JsonObject();
            transaction.addProperty("cardType", card[1]);
            transaction.addProperty("maskedPan", masked);
            transaction.addProperty("authCode", String.format("%06d", store.rows("PaymentLog").size() + 1));
            row.addProperty("transactionData", transaction.toString());
            store.insert("PaymentLog", row);
        }
        store.set(List.of(form), "isUsed", new JsonPrimitive(true));
        store.save();
        return result + "true" + (save ? "" : "&transactionLogId=" + Store.str(row, "id"));
    }

    /**
     * A sale or refund on a customer's stored card (CreditCardPaymentTask, paymentType 3): the card token comes
     * encrypted and unreadable here, so the card is the sent customer's latest stored token (DBCreditCardToken) of the
     * sent provider; without a customer there is none. A typed card (paymentType 2) is charged on the session
     * location's provider: its number and CVV come encrypted, unreadable here, and are kept as sent with its expiration
     * date, which must not lie in a month past. The payment is logged (PaymentLog: amount, order, card); answers
     * {amount, creditCardProviderId, externalTransactionData} (a JSON text {transactionId, cardType, maskedPan, authCode,
     * transactionStatus}). A Punchh card charge is pending until its user approves it, approvalSeconds later (approvedAt).
     */
    static JsonObject cardPayment(Store store, BackOfficeServer.Request r) throws IOException {
        boolean typed = r.integer("paymentType", 0) == 2;
        if (!typed && r.integer("paymentType", 0) != 3) {
            return validation("Only typed and stored card payments are taken here");
        }
        JsonObject token = typed ? typedCard(store, r) : store.rows("DBCreditCardToken").stream().filter(row -> !bool(row, "isDeleted")
                && Store.same(row.get("customerId"), r.params.get("customerId")) && Store.same(row.get("creditCardProviderId"), r.params.get("creditCardProvider")))
                .reduce((first, last) -> last).orElse(null);
        if (token == null) {
            return validation(typed ? "The card has expired" : "The customer has no stored card");
        }
        JsonObject row = new JsonObject();
        for (String key : typed ? new String[] {"customerId", "amount", "isRefund", "temporaryOrderId", "referenceNumber", "creditCardNumber", "cvv", "expirationDate"}
                : new String[] {"customerId", "amount", "isRefund", "temporaryOrderId", "referenceNumber"}) {
            row.add(key, r.params.get(key));
        }
        row.add("companyId", token.get("companyId"));
        row.add("providerId", token.get("creditCardProviderId"));
        row.add("tokenId", token.get("id"));
        row.add("maskedCardNumber", token.get("maskedCard"));
        row.add("cardType", token.get("cardType"));
        JsonObject transaction = new JsonObject();
        transaction.addProperty("transactionId", UUID.randomUUID().toString());
        transaction.add("cardType", token.get("cardType"));
        transaction.add("maskedPan", token.get("maskedCard"));
        transaction.addProperty("authCode", String.format("%06d", store.rows("PaymentLog").size() + 1));
        JsonObject punchh = store.find("PunchhAccount", account -> Store.same(account.get("customerId"), token.get("customerId")));
        long approval = Store.num(token, "creditCardProviderId") == PUNCHH ? (long) Store.num(punchh, "approvalSeconds") : 0;
        transaction.addProperty("transactionStatus", approval > 0 ? PENDING : COMPLETED);
        row.addProperty("approvedAt", LocalDateTime.now().plusSeconds(approval).format(DATE));
        row.addProperty("transactionData", transaction.toString());
        store.insert("PaymentLog", row);
        store.save();
        JsonObject data = new JsonObject();
        data.addProperty("amount", cents(Store.num(row, "amount")));
        data.add("creditCardProviderId", token.get("creditCardProviderId"));
        data.addProperty("externalTransactionData", transaction.toString());
        return ok(data);
    }

    /** A typed card as a card of the session location's provider; null when its sent expiration month has passed. */
    private static JsonObject typedCard(Store store, BackOfficeServer.Request r) {
        String expires = r.text("expirationDate");
        if (expires == null || YearMonth.from(LocalDateTime.parse(expires, DATE)).isBefore(YearMonth.now())) {
            return null;
        }
        JsonObject company = store.findById("DBCompany", r.params.get("CompanyId"));
        JsonObject card = new JsonObject();
        card.add("companyId", company != null ? company.get("id") : JsonNull.INSTANCE);
        card.add("creditCardProviderId", company != null ? company.get("creditCardProviderId") : JsonNull.INSTANCE);
        return card;
    }

    /**
     * The status of a card charge (GetCreditCardPaymentStatusTask): the latest logged payment (PaymentLog) of the sent
     * order, reference number and provider; a pending one is completed (stored) once its approvedAt has passed.
     * Answers {externalTransactionData}, the charge's transaction data with its transactionStatus.
     */
    static JsonObject cardPaymentStatus(Store store, BackOfficeServer.Request r) throws IOException {
        JsonObject payment = store.rows("PaymentLog").stream().filter(row -> Store.same(row.get("temporaryOrderId"), r.params.get("temporaryOrderId"))
                && Store.same(row.get("referenceNumber"), r.params.get("referenceNumber")) && Store.same(row.get("providerId"), r.params.get("provider")))
                .reduce((first, last) -> last).orElse(null);
        if (payment == null) {
            return validation("No such card payment");
        }
        JsonObject transaction = JsonParser.parseString(Store.str(payment, "transactionData")).getAsJsonObject();
        if (Store.num(transaction, "transactionStatus") == PENDING && !LocalDateTime.parse(Store.str(payment, "approvedAt"), DATE).isAfter(LocalDateTime.now())) {
            transaction.addProperty("transactionStatus", COMPLETED);
            store.set(List.of(payment), "transactionData", new JsonPrimitive(transaction.toString()));
            store.save();
        }
        JsonObject data = new JsonObject();
        data.add("externalTransactionData", payment.get("transactionData"));
        return ok(data);
    }

    /**
     * A card payment voided (CreditCardVoidTask): the logged payment (PaymentLog) whose transaction data was sent is
     * marked voided; one already voided, or none, is refused. Answers {amount, externalTransactionData}.
     */
    static JsonObject voidCardPayment(Store store, BackOfficeServer.Request r) throws IOException {
        JsonObject payment = store.find("PaymentLog", row -> Store.same(row.get("transactionData"), r.params.get("externalTransactionData")));
        if (payment == null || bool(payment, "isVoided")) {
            return validation(payment == null ? "No such card payment" : "The card payment is already voided");
        }
        store.set(List.of(payment), "isVoided", new JsonPrimitive(true));
        store.save();
        JsonObject data = new JsonObject();
        data.addProperty("amount", Store.num(payment, "amount"));
        data.add("externalTransactionData", payment.get("transactionData"));
        return ok(data);
    }

    /**
     * A back-office tender cancelled (CancelWebPaymentTask): its logged charge (the logId sent for a house account, or
     * inside the payment's transaction data) is credited back by a reversing log, a gift card's remainingAmount
     * restored; a charge already cancelled, or none, is refused. Answers {amount, transactionData {id, logId}}.
     */
    static JsonObject cancelWebPayment(Store store, BackOfficeServer.Request r) throws IOException {
        JsonObject params = r.params.has("params") && r.params.get("params").isJsonObject() ? r.params.getAsJsonObject("params") : new JsonObject();
        JsonObject sent = params.has("data") && params.get("data").isJsonPrimitive() ? JsonParser.parseString(params.get("data").getAsString()).getAsJsonObject() : params;
        int type = r.integer("type", 0);
        boolean card = type != 2 && type != 4;
        String table = card ? "GiftCardTransaction" : "BonusTransaction";
        String owner = card ? "giftCardId" : "customerId";
        JsonObject log = store.findById(table, sent.get("logId"));
        if (log == null || bool(log, "isCancelled")) {
            return validation(log == null ? "No such payment" : "The payment is already cancelled");
        }
        JsonObject back = new JsonObject();
        back.add(owner, log.get(owner));
        back.addProperty("amount", -Store.num(log, "amount"));
        if (!card) back.add("type", log.get("type"));
        store.insert(table, back);
        store.set(List.of(log), "isCancelled", new JsonPrimitive(true));
        JsonObject giftCard = card ? store.findById("DBGiftCard", log.get(owner)) : null;
        if (giftCard != null) {
            store.set(List.of(giftCard), "remainingAmount", new JsonPrimitive(cents(Store.num(giftCard, "remainingAmount") + Store.num(back, "amount"))));
        }
        store.save();
        JsonObject transaction = new JsonObject();
        transaction.add("id", log.get(owner));
        transaction.add("logId", back.get("id"));
        JsonObject data = new JsonObject();
        data.addProperty("amount", Math.abs(Store.num(log, "amount")));
        data.addProperty("transactionData", transaction.toString());
        return ok(data);
    }
}
