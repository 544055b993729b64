// The back-office stand-in's answers for the outside services that the register reaches through it: Synergy and SumUp
// loyalty, LevelUp payments, Avalara tax and RezExpert reservations.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.List;

/**
 * Answers these services' calls from the rows the stand-in stores: accounts whose balances go down when redeemed,
 * payments kept by their id, a tax at a stored rate, reservations of the location; what a call changes is stored.
 */
final class IntegrationRoutes {
    private final Store store;

    IntegrationRoutes(Store store) {
        this.store = store;
    }

    /** The digits of a phone or card number, as the register sends them; null for none. */
    private static String digits(String number) {
        return number == null ? null : number.replaceAll("\\D", "");
    }

    /** The object under a key of the parameters, else an empty one. */
    private static JsonObject object(JsonObject params, String key) {
        return params.has(key) && params.get(key).isJsonObject() ? params.getAsJsonObject(key) : new JsonObject();
    }

    private JsonObject synergyAccount(String number) {
        return digits(number) == null ? null : store.find("SynergyAccount", row -> digits(number).equals(digits(Store.str(row, "cardNumber"))));
    }

    /**
     * A Synergy rewards account (table SynergyAccount: cardNumber, a phone or card number; firstName, lastName,
     * isRegistered, totalAvail, pointsBalance, couponName) by the sent cardNumber.
     */
    JsonObject synergyBalance(BackOfficeServer.Request r) {
        JsonObject account = synergyAccount(r.text("cardNumber"));
        return account == null ? BackOfficeServer.envelope(30, "INVALID CARDHOLDER", JsonNull.INSTANCE) : BackOfficeServer.ok(Store.out(account));
    }

    /**
     * A Synergy rewards payment (pos/payment/process, Type 7, Params.code the account): Amount taken from the
     * account's totalAvail (given back on a refund); a sale that redeems nothing earns a point a dollar of its
     * OrderTotal. Each is logged in SynergyTransaction; the transaction data is sent as text, as the app reads it.
     */
    JsonObject synergyPayment(BackOfficeServer.Request r) throws IOException {
        JsonObject params = object(r.params, "Params");
        JsonObject account = synergyAccount(Store.str(params, "code"));
        if (account == null) {
            return BackOfficeServer.envelope(30, "INVALID CARDHOLDER", JsonNull.INSTANCE);
        }
        boolean refund = BackOfficeServer.bool(r.params, "isRefund");
        double amount = BackOfficeServer.cents(Store.num(r.params, "Amount"));
        double available = Store.num(account, "totalAvail");
        if (!refund && amount > available) {
            return BackOfficeServer.validation("Not enough rewards on the account");
        }
        store.set(List.of(account), "totalAvail", new JsonPrimitive(BackOfficeServer.cents(refund ? available + amount : available - amount)));
        if (amount == 0 && !refund) {
            store.set(List.of(account), "pointsBalance", new JsonPrimitive(Store.num(account, "pointsBalance") + Math.floor(Store.num(r.params, "OrderTotal"))));
        }
        JsonObject log = new JsonObject();
        log.add("synergyAccountId", account.get("id"));
        log.add("orderMobileId", params.get("orderMobileId"));
        log.addProperty("amount", refund ? amount : -amount);
        store.insert("SynergyTransaction", log);
        store.save();
        JsonObject transaction = new JsonObject();
        transaction.add("code", account.get("cardNumber"));
        transaction.add("logId", log.get("id"));
        transaction.add("remainingBalance", account.get("totalAvail"));
        transaction.add("pointsBalance", account.get("pointsBalance"));
        JsonObject data = new JsonObject();
        data.addProperty("amount", amount);
        data.addProperty("transactionData", transaction.toString());
        return BackOfficeServer.ok(data);
    }

    /** The LevelUp payment that a propose, complete or refund names (table LevelUpPayment, by uuid). */
    private JsonObject levelUpAnswer(JsonObject payment) {
        JsonObject data = new JsonObject();
        for (String key : new String[] {"uuid", "discount_amount", "gift_card_total_amount", "gift_card_tip_amount", "tip_amount", "spend_amount", "total_amount", "temporaryOrderId"}) {
            data.add(key, payment.get(key));
        }
        return data;
    }

    /**
     * A LevelUp payment proposed for a code (table LevelUpAccount: code, a QR code or phone; credit, giftCardBalance):
     * of the sent amount, the account's credit is the discount and its gift card pays what it can of the rest. The
     * proposal is stored (table LevelUpPayment, status proposed) under a new uuid.
     */
    JsonObject levelUpPropose(BackOfficeServer.Request r) throws IOException {
        JsonObject account = store.find("LevelUpAccount", row -> Store.same(row.get("code"), r.params.get("qrPaymentData"))
                || digits(r.text("qrPaymentData")) != null && digits(r.text("qrPaymentData")).equals(digits(Store.str(row, "phone"))));
        if (account == null) {
            return BackOfficeServer.validation("No LevelUp account for this code");
        }
        double amount = BackOfficeServer.cents(Store.num(r.params, "amount"));
        double discount = BackOfficeServer.cents(Math.min(Store.num(account, "credit"), amount));
        JsonObject payment = new JsonObject();
        payment.add("levelUpAccountId", account.get("id"));
        payment.add("orderMobileId", object(r.params, "order").get("mobileId"));
        payment.addProperty("status", "proposed");
        store.insert("LevelUpPayment", payment);
        payment.addProperty("uuid", "LU-" + payment.get("id").getAsString());
        payment.addProperty("temporaryOrderId", "T" + payment.get("id").getAsString());
        payment.addProperty("discount_amount", discount);
        payment.addProperty("gift_card_total_amount", BackOfficeServer.cents(Math.min(Store.num(account, "giftCardBalance"), amount - discount)));
        payment.addProperty("gift_card_tip_amount", 0);
        payment.addProperty("tip_amount", 0);
        payment.addProperty("spend_amount", amount);
        payment.addProperty("total_amount", amount);
        store.save();
        return BackOfficeServer.ok(levelUpAnswer(payment));
    }

    /**
     * Completes a proposed LevelUp payment (proposedOrderResponse.uuid) for what is due, the sent order's total once the
     * proposed discount is off (at most the sent amount): its gift card pays what it can of it, the total is that with
     * the discount; the discount and gift card amounts are taken from the account.
     */
    JsonObject levelUpComplete(BackOfficeServer.Request r) throws IOException {
        JsonObject payment = store.find("LevelUpPayment", row -> Store.same(row.get("uuid"), object(r.params, "proposedOrderResponse").get("uuid")));
        if (payment == null || !"proposed".equals(Store.str(payment, "status"))) {
            return BackOfficeServer.validation("No proposed LevelUp payment with this uuid");
        }
        double amount = BackOfficeServer.cents(Math.min(Store.num(r.params, "amount"), Store.num(object(r.params, "order"), "total")));
        JsonObject account = store.findById("LevelUpAccount", payment.get("levelUpAccountId"));
        payment.addProperty("gift_card_total_amount", BackOfficeServer.cents(Math.min(Store.num(account, "giftCardBalance"), amount)));
        payment.addProperty("spend_amount", amount);
        payment.addProperty("total_amount", BackOfficeServer.cents(amount + Store.num(payment, "discount_amount")));
        return BackOfficeServer.ok(levelUpSettle(payment, "completed", -1));
    }

    /** Refunds a completed LevelUp payment (the body is its uuid and amounts): its discount and gift card amounts go back to the account. */
    JsonObject levelUpRefund(BackOfficeServer.Request r) throws IOException {
        JsonObject payment = store.find("LevelUpPayment", row -> Store.same(row.get("uuid"), r.params.get("uuid")));
        if (payment == null || !"completed".equals(Store.str(payment, "status"))) {
            return BackOfficeServer.validation("No completed LevelUp payment with this uuid");
        }
        return BackOfficeServer.ok(levelUpSettle(payment, "refunded", 1));
    }

    /** Moves the payment's discount and gift card amounts on its account (sign -1 taken, 1 given back) and stores its new status. */
    private JsonObject levelUpSettle(JsonObject payment, String status, int sign) throws IOException {
        JsonObject account = store.findById("LevelUpAccount", payment.get("levelUpAccountId"));
        store.set(List.of(account), "credit", new JsonPrimitive(BackOfficeServer.cents(Store.num(account, "credit") + sign * Store.num(payment, "discount_amount"))));
        store.set(List.of(account), "giftCardBalance", new JsonPrimitive(BackOfficeServer.cents(Store.num(account, "giftCardBalance") + sign * Store.num(payment, "gift_card_total_amount"))));
        store.set(List.of(payment), "status", new JsonPrimitive(status));
        store.save();
        return levelUpAnswer(payment);
    }

    /** Avalara tax of an order's sent lines: each line's discounted amount at the location's stored rate (DBCompany _avalaraTaxRate, percent). */
    JsonObject avalaraTax(BackOfficeServer.Request r, JsonObject session) {
        double rate = Store.num(store.findById("DBCompany", session.get("companyId")), "_avalaraTaxRate");
        JsonArray items = new JsonArray();
        for (JsonElement sent : BackOfficeServer.array(r.params, "items")) {
            JsonObject item = sent.getAsJsonObject().deepCopy();
            item.addProperty("tax", BackOfficeServer.cents(Store.num(item, "amount") * rate / 100));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("orderMobileId", r.params.get("orderMobileId"));
        data.add("customerId", r.params.get("customerId"));
        data.add("items", items);
        return BackOfficeServer.ok(data);
    }

    /**
     * The location's hotel reservations (table RezExpertReservation: companyId, rezNumber, clientName, roomNumber,
     * unitType, arrivalDate, departureDate) whose room number (searchType Room) or guest name (Name) holds the search.
     */
    JsonObject rezExpertReservations(BackOfficeServer.Request r, JsonObject session) {
        String search = r.text("search") == null ? "" : r.text("search").toLowerCase();
        String field = "Name".equals(r.text("searchType")) ? "clientName" : "roomNumber";
        JsonArray reservations = new JsonArray();
        for (JsonObject row : store.rows("RezExpertReservation")) {
            if (Store.same(row.get("companyId"), session.get("companyId")) && Store.str(row, field) != null
                    && !search.isEmpty() && Store.str(row, field).toLowerCase().contains(search)) {
                reservations.add(Store.out(row));
            }
        }
        return BackOfficeServer.ok(reservations);
    }

    /**
     * A sale recorded with SumUp loyalty (table SumupTransaction) for a customer by customerId or cellphone: the points
     * it earns are added to the customer's stored reward points; answers the transaction's id.
     */
    JsonObject sumupTransaction(BackOfficeServer.Request r) throws IOException {
        JsonObject customer = sumupCustomer(r);
        if (customer == null) {
            return BackOfficeServer.envelope(30, "Customer not found", JsonNull.INSTANCE);
        }
        JsonObject transaction = new JsonObject();
        transaction.add("customerId", customer.get("id"));
        transaction.add("orderMobileId", r.params.get("orderMobileId"));
        transaction.add("points", r.params.get("points"));
        transaction.add("rewardIds", r.params.get("rewardIds"));
        store.insert("SumupTransaction", transaction);
        store.set(List.of(customer), "rewardPoints", new JsonPrimitive(Store.num(customer, "rewardPoints") + Store.num(r.params, "points")));
        store.save();
        JsonObject data = new JsonObject();
        data.addProperty("id", "SU-" + transaction.get("id").getAsString());
        return BackOfficeServer.ok(data);
    }

    /** The SumUp loyalty customer that a call names, by its customerId, else by its cellphone. */
    private JsonObject sumupCustomer(BackOfficeServer.Request r) {
        return r.params.has("customerId") && !r.params.get("customerId").isJsonNull()
                ? store.findById("DBCustomer", r.params.get("customerId"))
                : store.find("DBCustomer", row -> digits(r.text("cellphone")) != null && digits(r.text("cellphone")).equals(digits(Store.str(row, "cellPhone"))));
    }

    /**
     * A customer's SumUp loyalty balance (by customerId or cellphone): the stored reward points, and as rewards (uid,
     * the discount's externalId) the location's discounts with an externalId whose pointCost they cover. An unknown
     * customer is not found when errorIfNotFound is sent, else has no points.
     */
    JsonObject sumupBalance(BackOfficeServer.Request r, JsonObject session) {
        JsonObject customer = sumupCustomer(r);
        if (customer == null && BackOfficeServer.bool(r.params, "errorIfNotFound")) {
            return BackOfficeServer.envelope(30, "Customer not found", JsonNull.INSTANCE);
        }
        double points = Store.num(customer, "rewardPoints");
        JsonArray rewards = new JsonArray();
        for (JsonObject discount : store.rows("DBDiscount")) {
            if (Store.same(discount.get("companyId"), session.get("companyId")) && !BackOfficeServer.bool(discount, "isDeleted")
                    && Store.str(discount, "externalId") != null && Store.num(discount, "pointCost") <= points) {
                JsonObject reward = new JsonObject();
                reward.add("uid", discount.get("externalId"));
                rewards.add(reward);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("points", (int) points);
        data.add("rewards", rewards);
        return BackOfficeServer.ok(data);
    }
}
