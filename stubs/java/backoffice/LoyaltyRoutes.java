// Stand-in for the back-office web service: the outside loyalty services that the register reaches through it (Astro, Punchh, Thanx).
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The loyalty services' answers, from their stored accounts: AstroReward (a customer's frequent-buyer rewards:
 * rewardId, programName, targetQuantity, currentQuantity, freeQuantity, eligibleProducts [{id, sku}]), AstroOffer (a
 * customer's offers: offerId, title, sku, rebateAmount, remaining), PunchhAccount (customerId, scanCode, points,
 * balance: the banked reward in dollars; paymentType: the tender the user picked in the Punchh app, 5 the card saved
 * there, approvalSeconds: how long the user takes to approve such a charge) and ThanxUser (customerId, thanxUserId, points, rewards [{id, label, value,
 * state}]). Points are earned on an order's total at the location's loyalty program rate (DBLoyaltyProgram
 * pointsForPurchase per dollarsForPurchase).
 */
final class LoyaltyRoutes {
    private final Store store;

    LoyaltyRoutes(Store store) {
        this.store = store;
    }

    /** The customer's Astro rewards, each valid while it has a free item left. */
    JsonObject astroRewards(JsonObject params) {
        JsonArray rewards = new JsonArray();
        for (JsonObject row : store.rows("AstroReward")) {
            if (Store.same(row.get("customerId"), params.get("customerId"))) {
                JsonObject reward = Store.out(row);
                reward.addProperty("isValid", Store.num(row, "freeQuantity") > 0);
                rewards.add(reward);
            }
        }
        JsonObject data = new JsonObject();
        data.add("customerId", params.get("customerId"));
        data.add("rewards", rewards);
        return BackOfficeServer.ok(data);
    }

    /** The rewards an order carries, each valid while the customer's stored reward has as many free items left as the order takes. */
    JsonObject validateAstroRewards(JsonObject params) {
        JsonArray rewards = new JsonArray();
        for (JsonElement element : BackOfficeServer.array(params, "rewards")) {
            JsonObject reward = element.getAsJsonObject().deepCopy();
            JsonObject stored = astroReward(params.get("customerId"), reward.get("rewardId"));
            double quantity = 0;
            for (JsonElement item : BackOfficeServer.array(reward, "eligibleProducts")) {
                quantity += Store.num(item.getAsJsonObject(), "quantity");
            }
            reward.addProperty("isValid", stored != null && Store.num(stored, "freeQuantity") >= quantity);
            rewards.add(reward);
        }
        JsonObject data = new JsonObject();
        data.add("customerId", params.get("customerId"));
        data.add("rewards", rewards);
        return BackOfficeServer.ok(data);
    }

    /** Takes a free item off the reward for each redemption and gives one back for each cancellation; a reward with none left is refused. */
    JsonObject redeemAstroRewards(JsonObject params) throws IOException {
        for (JsonElement element : BackOfficeServer.array(params, "redemptions")) {
            JsonObject stored = astroReward(params.get("customerId"), element.getAsJsonObject().get("rewardId"));
            if (stored == null || Store.num(stored, "freeQuantity") < 1) {
                return BackOfficeServer.validation("The reward has no free item left");
            }
            stored.addProperty("freeQuantity", Store.num(stored, "freeQuantity") - 1);
        }
        for (JsonElement element : BackOfficeServer.array(params, "cancellations")) {
            JsonObject stored = astroReward(params.get("customerId"), element.getAsJsonObject().get("rewardId"));
            if (stored != null) {
                stored.addProperty("freeQuantity", Store.num(stored, "freeQuantity") + 1);
            }
        }
        store.save();
        return BackOfficeServer.ok(JsonNull.INSTANCE);
    }

    private JsonObject astroReward(JsonElement customerId, JsonElement rewardId) {
        return store.find("AstroReward", row -> Store.same(row.get("customerId"), customerId) && Store.same(row.get("rewardId"), rewardId));
    }

    /**
     * Applies the customer's offers that have uses left to the order's lines of their SKU (one use per line, a rebate
     * of the offer's amount), stores the transaction and answers its processed items.
     */
    JsonObject applyAstroOffers(JsonObject params) throws IOException {
        JsonObject order = params.getAsJsonObject("order");
        JsonObject transaction = store.insert("AstroTransaction", new JsonObject());
        String transactionId = "AT" + Store.id(transaction);
        JsonArray processed = new JsonArray();
        for (JsonElement element : BackOfficeServer.array(order, "items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject offer = store.find("AstroOffer", row -> Store.same(row.get("customerId"), params.get("customerId"))
                    && Store.same(row.get("sku"), item.get("sku")) && Store.num(row, "remaining") >= 1);
            if (offer == null) {
                continue;
            }
            offer.addProperty("remaining", Store.num(offer, "remaining") - 1);
            JsonObject result = new JsonObject();
            result.add("orderItemMobileId", item.get("mobileId"));
            result.addProperty("isProcessed", true);
            result.add("rewardId", offer.get("offerId"));
            result.addProperty("transactionId", transactionId);
            result.add("title", offer.get("title"));
            result.addProperty("isRebate", true);
            result.add("rebateAmount", offer.get("rebateAmount"));
            result.addProperty("isRedeemed", true);
            processed.add(result);
        }
        transaction.add("customerId", params.get("customerId"));
        transaction.add("processedItems", processed);
        store.save();
        JsonObject data = new JsonObject();
        data.add("processedItems", processed);
        data.addProperty("transactionId", transactionId);
        data.add("eligibleRewardItems", new JsonArray());
        return BackOfficeServer.ok(data);
    }

    /** Gives the offers of the order's processed items their use back. */
    JsonObject cancelAstroOffers(JsonObject params) throws IOException {
        JsonObject data = params.has("data") && params.get("data").isJsonObject() ? params.getAsJsonObject("data") : new JsonObject();
        for (JsonElement element : BackOfficeServer.array(data, "processedItems")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject offer = store.find("AstroOffer", row -> Store.same(row.get("customerId"), params.get("customerId"))
                    && Store.same(row.get("offerId"), item.get("rewardId")));
            if (offer != null && BackOfficeServer.bool(item, "isProcessed")) {
                offer.addProperty("remaining", Store.num(offer, "remaining") + 1);
            }
        }
        store.save();
        return BackOfficeServer.ok(JsonNull.INSTANCE);
    }

    /**
     * Redeems offers at the register's own discounts (Astro's offline mode): each redemption takes a use of the
     * customer's stored offer of its offerId and is logged (AstroRedemption); an offer with no use left is refused.
     */
    JsonObject redeemAstroOffers(JsonObject params) throws IOException {
        Map<JsonObject, Integer> uses = new IdentityHashMap<>();
        for (JsonElement element : BackOfficeServer.array(params, "redemptions")) {
            JsonObject redemption = element.getAsJsonObject();
            JsonObject offer = store.find("AstroOffer", row -> Store.same(row.get("customerId"), params.get("customerId"))
                    && Store.same(row.get("offerId"), redemption.get("offerId")));
            if (offer == null || Store.num(offer, "remaining") < uses.merge(offer, 1, Integer::sum)) {
                return BackOfficeServer.validation("The offer " + Store.str(redemption, "offerName") + " has no use left");
            }
        }
        uses.forEach((offer, count) -> offer.addProperty("remaining", Store.num(offer, "remaining") - count));
        for (JsonElement element : BackOfficeServer.array(params, "redemptions")) {
            JsonObject logged = element.getAsJsonObject().deepCopy();
            logged.add("customerId", params.get("customerId"));
            store.insert("AstroRedemption", logged);
        }
        store.save();
        return BackOfficeServer.ok(JsonNull.INSTANCE);
    }

    /** The address of the customer's offers page, for a stored customer. */
    JsonObject astroCustomerUrl(JsonObject params, String host) {
        if (store.findById("DBCustomer", params.get("customerId")) == null) {
            return BackOfficeServer.envelope(30, "Customer not found", JsonNull.INSTANCE);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + host + "/astro/offers?customerId=" + params.get("customerId").getAsString());
        return BackOfficeServer.ok(data);
    }

    /** The Punchh account found by its scanned code, else by the customer, answered with the customer and its points and balance. */
    JsonObject punchhBalance(JsonObject params) {
        JsonObject account = params.has("authCode") && !params.get("authCode").isJsonNull()
                ? store.find("PunchhAccount", row -> Store.same(row.get("scanCode"), params.get("authCode")))
                : store.find("PunchhAccount", row -> Store.same(row.get("customerId"), params.get("customerId")));
        JsonObject customer = account == null ? null : store.findById("DBCustomer", account.get("customerId"));
        if (customer == null) {
            return BackOfficeServer.envelope(30, "No Punchh user found", JsonNull.INSTANCE);
        }
        JsonObject data = new JsonObject();
        data.add("customer", Store.out(customer));
        data.add("userInfo", punchhUser(account, customer, 0));
        data.addProperty("isPaymentSelected", Store.num(account, "paymentType") > 0);
        data.addProperty("paymentType", (int) Store.num(account, "paymentType"));
        return BackOfficeServer.ok(data);
    }

    /**
     * Completes an order at Punchh: the customer's account earns points on its total, and with a redemption (a
     * scanned code) the order's discounts are taken off the account's balance, which must cover them. An order whose
     * customer has no account (a guest's) earns nothing and is answered with the receipt's barcode alone; a redemption
     * needs an account.
     */
    JsonObject punchhCompleteOrder(JsonObject params) throws IOException {
        JsonObject order = params.getAsJsonObject("order");
        JsonObject account = store.find("PunchhAccount", row -> Store.same(row.get("customerId"), order.get("customerId")));
        boolean redemption = BackOfficeServer.bool(params, "doRedemption");
        if (account == null && redemption) {
            return BackOfficeServer.envelope(30, "No Punchh user found", JsonNull.INSTANCE);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("barcode", "PH" + order.get("mobileId").getAsString());
        if (account == null) {
            return BackOfficeServer.ok(data);
        }
        if (redemption) {
            double redeemed = Store.num(order, "discount");
            if (redeemed > Store.num(account, "balance")) {
                return BackOfficeServer.validation("The Punchh balance does not cover the reward");
            }
            account.addProperty("balance", BackOfficeServer.cents(Store.num(account, "balance") - redeemed));
        }
        int earned = earnedPoints(order);
        account.addProperty("points", Store.num(account, "points") + earned);
        store.save();
        data.add("userInfo", punchhUser(account, store.findById("DBCustomer", account.get("customerId")), earned));
        return BackOfficeServer.ok(data);
    }

    /**
     * The order's Punchh discounts (pos/loyalty/punchh/apply_discounts), from the rewards of its customer's account
     * (PunchhAccount rewards [{id, name, discountId: the coupon code of the location's discount, sku, discount_amount}]):
     * each reward's amount goes to the order's items of its sku, in their order, as far as their amounts reach; a
     * reward that no item of the order takes comes back not qualified.
     */
    JsonObject punchhApplyDiscounts(JsonObject params) {
        JsonObject order = params.getAsJsonObject("order");
        JsonObject account = store.find("PunchhAccount", row -> Store.same(row.get("customerId"), order.get("customerId")));
        if (account == null) {
            return BackOfficeServer.envelope(30, "No Punchh user found", JsonNull.INSTANCE);
        }
        JsonArray qualifiedList = new JsonArray();
        for (JsonElement element : BackOfficeServer.array(account, "rewards")) {
            JsonObject reward = element.getAsJsonObject();
            double left = Store.num(reward, "discount_amount");
            JsonArray items = new JsonArray();
            for (JsonElement line : BackOfficeServer.array(order, "items")) {
                JsonObject item = line.getAsJsonObject();
                double itemAmount = BackOfficeServer.cents(Store.num(item, "price") * Store.num(item, "quantity"));
                if (left > 0 && Store.same(item.get("sku"), reward.get("sku")) && !BackOfficeServer.bool(item, "isDeleted")) {
                    JsonObject applied = new JsonObject();
                    applied.add("item_id", item.get("mobileId"));
                    applied.add("item_name", item.get("name"));
                    applied.add("item_qty", item.get("quantity"));
                    applied.addProperty("item_amount", itemAmount);
                    applied.addProperty("amount", Math.min(left, itemAmount));
                    left = BackOfficeServer.cents(left - Math.min(left, itemAmount));
                    items.add(applied);
                }
            }
            JsonObject qualified = new JsonObject();
            qualified.addProperty("isQualified", items.size() > 0);
            qualified.add("items", items);
            qualified.add("discountId", reward.get("discountId"));
            qualified.add("discountName", reward.get("name"));
            qualifiedList.add(qualified);
        }
        JsonObject data = new JsonObject();
        data.add("qualifiedList", qualifiedList);
        data.add("errors", new JsonArray());
        return BackOfficeServer.ok(data);
    }

    private static JsonObject punchhUser(JsonObject account, JsonObject customer, int earned) {
        JsonObject user = new JsonObject();
        user.add("id", account.get("id"));
        user.add("email", customer.get("email"));
        user.add("phone", customer.get("cellPhone"));
        user.addProperty("points_earned", earned);
        JsonObject balance = new JsonObject();
        balance.add("net_balance", account.get("balance"));
        user.add("balance", balance);
        return user;
    }

    /** The Thanx user found by the scanned code, else by the customer, else by the phone or e-mail, with its points and available rewards. */
    JsonObject thanxUser(JsonObject params) {
        JsonObject user = store.find("ThanxUser", row -> Store.same(row.get("thanxUserId"), params.get("userQrCode")));
        if (user == null) {
            JsonObject customer = store.find("DBCustomer", row -> Store.same(row.get("id"), params.get("customerId"))
                    || Store.same(row.get("cellPhone"), params.get("cellphone")) || Store.same(row.get("email"), params.get("email")));
            user = customer == null ? null : store.find("ThanxUser", row -> Store.same(row.get("customerId"), customer.get("id")));
        }
        return user == null ? BackOfficeServer.envelope(30, "No Thanx user found", JsonNull.INSTANCE) : BackOfficeServer.ok(thanxAccount(user));
    }

    /** Completes an order at Thanx: the user earns points on its total, and the reward the order took (its customer info's trid) is used up. */
    JsonObject thanxComplete(JsonObject params) throws IOException {
        JsonObject sent = params.has("params") && params.get("params").isJsonObject() ? params.getAsJsonObject("params") : new JsonObject();
        JsonObject user = store.find("ThanxUser", row -> Store.same(row.get("thanxUserId"), sent.get("thanxUserId")));
        if (user == null) {
            return BackOfficeServer.envelope(30, "No Thanx user found", JsonNull.INSTANCE);
        }
        JsonObject order = params.getAsJsonObject("order");
        String attributes = Store.str(order, "customAttributes");
        JsonObject info = attributes == null ? null : JsonParser.parseString(attributes).getAsJsonObject().getAsJsonObject("customerInfo");
        for (JsonElement reward : BackOfficeServer.array(user, "rewards")) {
            if (info != null && Store.same(reward.getAsJsonObject().get("id"), info.get("trid"))) {
                reward.getAsJsonObject().addProperty("state", "used");
            }
        }
        user.addProperty("points", Store.num(user, "points") + earnedPoints(order));
        store.save();
        return BackOfficeServer.ok(thanxAccount(user));
    }

    private JsonObject thanxAccount(JsonObject user) {
        JsonObject customer = store.findById("DBCustomer", user.get("customerId"));
        JsonObject person = new JsonObject();
        person.add("id", user.get("thanxUserId"));
        person.add("first_name", customer.get("firstName"));
        person.add("last_name", customer.get("lastName"));
        person.add("email", customer.get("email"));
        person.add("phone", customer.get("cellPhone"));
        JsonObject currency = new JsonObject();
        currency.addProperty("name", "point");
        currency.addProperty("plural", "points");
        JsonObject points = new JsonObject();
        points.add("balance", user.get("points"));
        points.add("currency", currency);
        JsonArray pointList = new JsonArray();
        pointList.add(points);
        JsonArray rewards = new JsonArray();
        for (JsonElement reward : BackOfficeServer.array(user, "rewards")) {
            if ("available".equals(Store.str(reward.getAsJsonObject(), "state"))) {
                rewards.add(reward);
            }
        }
        JsonObject account = new JsonObject();
        account.add("id", user.get("id"));
        account.add("email", customer.get("email"));
        account.add("points", pointList);
        account.add("rewards", rewards);
        JsonObject data = new JsonObject();
        data.add("user", person);
        data.add("account", account);
        data.add("tier", new JsonObject());
        return data;
    }

    /** The points an order earns at its location's loyalty program: pointsForPurchase for each whole dollarsForPurchase of its total. */
    private int earnedPoints(JsonObject order) {
        JsonObject program = store.find("DBLoyaltyProgram", row -> Store.same(row.get("companyId"), order.get("companyId")));
        double dollars = Store.num(program, "dollarsForPurchase");
        return dollars <= 0 ? 0 : (int) Math.floor(Store.num(order, "total") / dollars) * (int) Store.num(program, "pointsForPurchase");
    }
}
