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
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;

/** The back office's own gift cards (DBGiftCard type 0), its check of limited discounts, and its card web form. */
final class PaymentRoutes {
    /** GiftCardOperationTask's status of a code that no card has. */
    private static final int GIFT_CARD_NOT_FOUND = 1000;

    private PaymentRoutes() {
    }

    /**
     * A gift card operation (GiftCardOperationTask) on the stored card of the sent code: 1 its balance {amount}, 2 the
     * amount added (a reload), 3 activation (a new card sold with the amount, or the amount added to a known one), 4
     * deactivation (its balance taken off). Answers {amount, transactionData} (a JSON text {id, code, remainingBalance});
     * with giftCards (ids) the balances [{id, remainingAmount}] of those cards. An unknown code is status 1000.
     */
    static JsonObject giftCard(Store store, BackOfficeServer.Request r) throws IOException {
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
                && Store.same(row.get("giftCardCode"), r.params.get("code")));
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
}
