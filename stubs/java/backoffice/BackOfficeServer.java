// Stand-in for the back-office web service: an HTTP server on 127.0.0.1 that answers the app's calls from the rows it stores.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers in the app's envelope {isSuccess, statusCode, message, data}, always with HTTP 200 (the
 * app reads 404/502/503 as "server offline"). Every call but the login needs a known SessionKey
 * header (status 10 otherwise). Entity downloads, uploads and searches go through the table named
 * for the resource in {@link Resources}; login, session, device, command, bonus, version and report
 * calls are answered here from the stored rows.
 */
public final class BackOfficeServer {
    private static final Set<String> PUBLIC = Set.of("employee/login", "delivery/login");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The balance names of DBCustomer.BonusType ids 1, 2 and 4, as GetBonusAmountTask reads them. */
    private static final String[] BONUSES = {"rewards", "storeCredit", "deposit"};
    /** The build number of the successor build (the lowest that MigrationRules takes for it). */
    private static final int MIGRATION_BUILD = 100000000;
    /** The order sources that DBOrder.OrderSource.DisplayOrderSource.eCommerce counts as online. */
    static final Set<Integer> ONLINE_SOURCES = Set.of(4, 5, 6, 8, 10, 11, 12, 14);

    private final Store store;
    private final IntegrationRoutes integrations;
    /** How far the stand-in's clock is from this machine's, in minutes (--clock-minutes; 0: they agree). */
    private final long clockMinutes;
    /** The version that device validation announces as the newer release (--update-version; empty: the device has the latest). */
    private String updateVersion = "";
    /** The successor build that device validation announces as the location's migration (--migration-version; empty: none). */
    private String migrationVersion = "";

    private BackOfficeServer(Store store, long clockMinutes) {
        this.store = store;
        this.integrations = new IntegrationRoutes(store);
        this.clockMinutes = clockMinutes;
    }

    public static void main(String[] args) throws IOException {
        int port = 8088;
        Path data = Paths.get("stubs/backoffice/start-data.json");
        Path storeDir = null;
        long clockMinutes = 0;
        String updateVersion = "";
        String migrationVersion = "";
        for (int i = 0; i < args.length; i += 2) {
            String value = i + 1 < args.length ? args[i + 1] : "";
            switch (args[i]) {
                case "--port": port = Integer.parseInt(value); break;
                case "--data": data = Paths.get(value); break;
                case "--store": storeDir = Paths.get(value); break;
                case "--clock-minutes": clockMinutes = Long.parseLong(value); break;
                case "--update-version": updateVersion = value; break;
                case "--migration-version": migrationVersion = value; break;
                default: throw new IllegalArgumentException("Usage: BackOfficeServer [--port N] [--data FILE] [--store DIR] [--clock-minutes N] [--update-version NAME] [--migration-version NAME]");
            }
        }
        BackOfficeServer server = new BackOfficeServer(Store.load(data, storeDir), clockMinutes);
        server.updateVersion = updateVersion;
        server.migrationVersion = migrationVersion;
        if (!migrationVersion.isEmpty()) {
            // Each location migrates today, in its own time zone (DBCompany.newVersionMigrationDate).
            for (JsonObject company : server.store.rows("DBCompany")) {
                String zone = Store.str(company, "_timeZone") != null ? Store.str(company, "_timeZone") : "UTC";
                server.store.set(List.of(company), "newVersionMigrationDate", new JsonPrimitive(server.now(ZoneId.of(zone)).toLocalDate().toString()));
            }
            server.store.save();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println("Back-office stand-in on http://127.0.0.1:" + port + " (data " + data + ")"
                + (clockMinutes != 0 ? ", its clock " + clockMinutes + " minutes off" : ""));
    }

    /** The stand-in's time in a zone: this machine's, moved by --clock-minutes. */
    private LocalDateTime now(ZoneId zone) {
        return LocalDateTime.now(zone).plusMinutes(clockMinutes);
    }

    /** AES-256/CBC/PKCS5 with a zero IV, Base64 without line breaks, as the app encrypts passwords and PINs; null when the key is unusable. */
    static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            System.out.println("Cannot encrypt with the configured key: " + e);
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A resource with a leading "/" (the app's "/employee/timeclockSettings") makes the request path "//employee/...",
        // which the URI parser reads as an authority: it belongs to the path.
        URI uri = exchange.getRequestURI();
        String resource = ((uri.getAuthority() == null ? "" : uri.getAuthority() + "/") + uri.getPath()).replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (resource.startsWith("download/")) {
            sendUpdateFile(exchange, resource.substring("download/".length()));
            return;
        }
        if (resource.startsWith("media/")) {
            sendMedia(exchange, resource.substring("media/".length()));
            return;
        }
        if (resource.equals("teesheet")) {
            sendTeeSheet(exchange, new Request(exchange, resource));
            return;
        }
        if (resource.startsWith("webform")) {
            PaymentRoutes.webForm(exchange, new Request(exchange, resource), store);
            return;
        }
        JsonObject reply;
        try {
            Request request = new Request(exchange, resource);
            synchronized (store) {
                reply = answer(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(99, e.toString(), JsonNull.INSTANCE);
        }
        System.out.println(exchange.getRequestMethod() + " " + resource + " -> " + reply.get("statusCode"));
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(Request r) throws IOException {
        JsonObject session = r.sessionKey != null && store.sessions.has(r.sessionKey) ? store.sessions.getAsJsonObject(r.sessionKey) : null;
        if (session == null && !PUBLIC.contains(r.resource)) {
            return envelope(10, "Session expired", JsonNull.INSTANCE);
        }
        if (session != null && r.deviceUdid != null) {
            session.addProperty("deviceUdid", r.deviceUdid);
        }
        switch (r.resource) {
            case "employee/login":
            case "delivery/login": return login(r);
            case "store/login": return storeLogin(r, session);
            case "session/switch": return switchSession(r, session);
            case "v1/common/device/validate": return validateDevice(r, session);
            case "common/version": return ok(new JsonPrimitive(store.version()));
            case "common/device/notify": return notifyDevices(r, session);
            case "common/device/commands": return ok(deviceCommands(r, session));
            case "system/support/info": return ok(supportInfo());
            case "system/support/verify": return verifySupportCall(r);
            case "v1/pos/bonus/balance": return r.method.equals("POST") ? addBonus(r) : ok(bonusBalances(r));
            case "pos/payment/process": return processWebPayment(r);
            case "v3/pos/account": return houseAccount(r);
            case "customer/depositHistory": return ok(depositHistory(r));
            case "v2/pos/discount/sales": return ok(discountSales(r));
            case "pos/cashregister/info": return drawerInfo(r);
            case "reports/shiftreport": return ok(shiftReport(r));
            case "common/upload": return uploadFile(r, session);
            case "catalog/product/update": return updateProduct(r);
            case "catalog/product/digitalTag": return registerDigitalTag(r, "DBProductService", "productId");
            case "catalog/productattributemaps/digitalTag": return registerDigitalTag(r, "DBProductAttributesMap", "productAttributeMapId");
            case "catalog/product/search": return ok(productBySku(r, session));
            case "teesheet/checkin/details":
                JsonObject checkIn = store.findById("TeeSheetCheckIn", r.params.get("checkinId"));
                return checkIn != null && !bool(checkIn, "isVoided") ? ok(Store.out(checkIn)) : validation("No such check-in");
            case "teesheet/checkin/update": return updateCheckIns(r);
            case "catalog/menu/modifier/update": return updateModifiers(r);
            case "pethealth/reportcard": return saveReportCard(r, session);
            case "marketing/promotions/validate": return ok(validatePromotions(r));
            case "marketing/promotions/use": return usePromotions(r);
            case "pos/delivery/validate":
                // The order's pick-up or delivery time is accepted as sent; the store keeps no delivery fee.
                JsonObject validated = new JsonObject();
                validated.add("time", r.params.get("shippingDate"));
                validated.add("fee", JsonNull.INSTANCE);
                return r.text("shippingDate") == null ? validation("A shipping date is required") : ok(validated);
            case "v1/pos/delivery/calculate/time": return ok(pickupDates(r, session));
            case "location": return switchOnlineOrdering(r, session);
            case "memberships/suspend": return changeMembership(r, "Suspended");
            case "memberships/resume": return changeMembership(r, "Active");
            case "v1/order/shipping": return changeShipping(r);
            case "v1/common/conversations": return conversations(r, session);
            case "common/messages": return messages(r, session);
            case "common/sendMessage": return sendMessage(r, session);
            case "v1/common/conversations/storeNumber":
                JsonObject location = store.findById("DBCompany", session.get("companyId"));
                return ok(location != null && location.has("smsStoreNumber") ? location.get("smsStoreNumber") : JsonNull.INSTANCE);
            case "reports/tipoff":
                JsonArray tipOff = new JsonArray();
                tipOff.add(r.params.deepCopy());
                store.upload("TipOff", "mobileId", "id", tipOff);
                store.save();
                return ok(new JsonArray());
            // Customers, memberships and booking history
            case "customer/dashboard": return CustomerRoutes.dashboard(store, r, now(ZoneId.systemDefault()));
            case "bookings/last": return CustomerRoutes.lastBooking(store, r, now(ZoneId.systemDefault()));
            case "memberships/edit":
            case "memberships/cancel":
            case "memberships/changeBalance":
            case "memberships/changeNextChargeDate":
            case "memberships/transferBalance": return CustomerRoutes.membership(store, r);
            case "memberships/check": return CustomerRoutes.checkMembershipNumber(store, r);
            case "customer/account/update": return CustomerRoutes.updateAccountNumber(store, r);
            case "customer/qrcode/validate": return CustomerRoutes.validateQrCode(store, r);
            case "customer/signWaivers/terms": return CustomerRoutes.signedWaiverTerms(store, r);
            case "customer/findmypet/register": return CustomerRoutes.registerPetTag(store, r, now(ZoneId.systemDefault()));
            // Customer notes carry their version; a customer's latest alert notes
            case "v1/customer/notes": return CustomerRoutes.versionNotes(store, entities(r));
            case "customer/notes/latest": return CustomerRoutes.latestNotes(store, r);
            // Payments: gift cards, discount checks, the card web form
            case "v1/pos/giftcard": return PaymentRoutes.giftCard(store, r);
            case "pos/discounts/validate": return PaymentRoutes.validateDiscounts(store, r);
            // Register orders, delivery fee, master catalog, tee sheet void, Adyen terminals, IP geolocation
            case "order/cancel": return RegisterRoutes.cancelOrder(store, r);
            case "pos/delivery/calculate/fee": return RegisterRoutes.deliveryFee(store, r, session);
            case "catalog/master/search": return RegisterRoutes.masterCatalogSearch(store, r, session);
            case "catalog/master/createcategory": return RegisterRoutes.createMasterCategory(store, r, session);
            case "teesheet/checkin/void": return RegisterRoutes.voidCheckIn(store, r);
            case "adyen/activate": return RegisterRoutes.activateAdyen(store, session);
            case "adyen/devices": return RegisterRoutes.adyenDevices(store, r, session);
            case "adyen/reassign": return RegisterRoutes.reassignAdyen(store, r, session);
            case "adyen/status": return RegisterRoutes.adyenStatus(store, r, session);
            case "adyen/refund/cancel": return RegisterRoutes.cancelAdyenRefund(store, r);
            case "common/geolocation/ip": return RegisterRoutes.geolocation(store, r, session);
            // Loyalty services: Astro, Punchh, Thanx
            case "astro/rewards": return new LoyaltyRoutes(store).astroRewards(r.params);
            case "astro/rewards/validate": return new LoyaltyRoutes(store).validateAstroRewards(r.params);
            case "astro/rewards/redeem": return new LoyaltyRoutes(store).redeemAstroRewards(r.params);
            case "astro/offers/apply": return new LoyaltyRoutes(store).applyAstroOffers(r.params);
            case "astro/offers/cancel": return new LoyaltyRoutes(store).cancelAstroOffers(r.params);
            case "astro/offers/redeem": return new LoyaltyRoutes(store).redeemAstroOffers(r.params);
            case "astro/customer/url": return new LoyaltyRoutes(store).astroCustomerUrl(r.params, r.host);
            case "pos/loyalty/punchh/balance": return new LoyaltyRoutes(store).punchhBalance(r.params);
            case "pos/loyalty/punchh/completeOrder": return new LoyaltyRoutes(store).punchhCompleteOrder(r.params);
            case "pos/loyalty/punchh/apply_discounts": return new LoyaltyRoutes(store).punchhApplyDiscounts(r.params);
            case "pos/loyalty/thanx/user": return new LoyaltyRoutes(store).thanxUser(r.params);
            case "pos/loyalty/thanx/complete": return new LoyaltyRoutes(store).thanxComplete(r.params);
            // Synergy and SumUp loyalty, LevelUp, Avalara and RezExpert (IntegrationRoutes)
            case "pos/loyalty/synergy/balance": return integrations.synergyBalance(r);
            case "pos/loyalty/sumup/transaction": return integrations.sumupTransaction(r);
            case "pos/loyalty/sumup/balance": return integrations.sumupBalance(r, session);
            case "pos/payment/levelup/propose": return integrations.levelUpPropose(r);
            case "pos/payment/levelup/complete": return integrations.levelUpComplete(r);
            case "pos/payment/levelup/refund": return integrations.levelUpRefund(r);
            case "avalara/tax": return integrations.avalaraTax(r, session);
            case "pos/rezexpert/reservations": return integrations.rezExpertReservations(r, session);
            case "pos/payment/fragmenturl": return PaymentRoutes.formUrl(store, r);
            case "pos/payment/creditcard": return PaymentRoutes.cardPayment(store, r);
            case "pos/payment/creditcard/void": return PaymentRoutes.voidCardPayment(store, r);
            case "pos/payment/creditcard/status": return PaymentRoutes.cardPaymentStatus(store, r);
            case "pos/payment/cancel": return PaymentRoutes.cancelWebPayment(store, r);
            case "pos/payment/log":
                JsonObject log = store.findById("PaymentLog", r.params.get("id"));
                return log != null ? ok(Store.out(log)) : validation("No such payment");
            default: return entities(r);
        }
    }

    /**
     * The pick-up dates of the order's location for settings.pickupHours {open, close, slotMinutes, days}: from today
     * (its time zone) on, each day's times one slot apart within the hours and at least a slot from now, each prepared
     * in the slot before it.
     */
    private JsonObject pickupDates(Request r, JsonObject session) {
        JsonObject hours = store.settings.getAsJsonObject("pickupHours");
        String zone = Store.str(store.findById("DBCompany", r.params.has("companyId") ? r.params.get("companyId") : session.get("companyId")), "_timeZone");
        LocalDateTime now = now(ZoneId.of(zone != null ? zone : "UTC"));
        int slot = hours.get("slotMinutes").getAsInt();
        JsonArray dates = new JsonArray();
        for (int day = 0; day < hours.get("days").getAsInt(); day++) {
            LocalDateTime start = now.toLocalDate().plusDays(day).atStartOfDay();
            LocalDateTime close = start.with(LocalTime.parse(Store.str(hours, "close")));
            JsonArray times = new JsonArray();
            for (LocalDateTime t = start.with(LocalTime.parse(Store.str(hours, "open"))).plusMinutes(slot); !t.isAfter(close); t = t.plusMinutes(slot)) {
                if (t.isBefore(now.plusMinutes(slot))) continue;
                JsonObject time = new JsonObject();
                time.addProperty("pickupTime", DATE.format(t));
                time.addProperty("processingStartTime", DATE.format(t.minusMinutes(slot)));
                time.addProperty("processingEndTime", DATE.format(t));
                times.add(time);
            }
            if (times.isEmpty()) continue;
            JsonObject date = new JsonObject();
            date.addProperty("date", DATE.format(start));
            date.add("times", times);
            dates.add(date);
        }
        JsonObject data = new JsonObject();
        data.add("dates", dates);
        return data;
    }

    /** The support line's phone number (settings.supportPhone), which the caller is asked to check against. */
    private JsonObject supportInfo() {
        JsonObject data = new JsonObject();
        if (store.settings.has("supportPhone")) data.add("phone", store.settings.get("supportPhone"));
        return data;
    }

    /** A code a support agent gave on a call (table SupportCall: code, employeeName, expiresAt): the agent's name, or not found / expired. */
    private JsonObject verifySupportCall(Request r) {
        for (JsonObject call : store.rows("SupportCall")) {
            if (Store.same(call.get("code"), r.params.get("code"))) {
                if (LocalDateTime.parse(Store.str(call, "expiresAt"), DATE).isBefore(now(ZoneId.systemDefault()))) {
                    return envelope(35, "The code has expired", JsonNull.INSTANCE);
                }
                JsonObject data = new JsonObject();
                data.add("employeeName", call.get("employeeName"));
                return ok(data);
            }
        }
        return envelope(30, "No support call with this code", JsonNull.INSTANCE);
    }

    /** The SKU check of the product editor: {product} of the session's company with the sent SKU, empty when none has it. */
    private JsonObject productBySku(Request r, JsonObject session) {
        JsonObject data = new JsonObject();
        for (JsonObject row : store.rows("DBProductService")) {
            if (r.text("sku") != null && r.text("sku").equals(Store.str(row, "sku")) && Objects.equals(Store.str(row, "companyId"), Store.str(session, "companyId"))) {
                data.add("product", row);
            }
        }
        return data;
    }

    /** The quick update of one product: its availability on the register and online, and the sent quantity and price. */
    private JsonObject updateProduct(Request r) throws IOException {
        if (store.findById("DBProductService", r.params.get("productId")) == null) {
            return validation("Product not found");
        }
        JsonObject row = new JsonObject();
        row.add("id", r.params.get("productId"));
        row.addProperty("isNotForSale", !bool(r.params, "availableOnRegister"));
        row.addProperty("sellOnline", bool(r.params, "availableOnline"));
        if (r.params.has("quantity")) row.add("stock", r.params.get("quantity"));
        if (r.params.has("price")) row.add("price", r.params.get("price"));
        JsonArray rows = new JsonArray();
        rows.add(row);
        store.upload("DBProductService", "id", "id", rows);
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** A digital shelf tag (digitalTagId) linked to a product, or for a matrix item to its attribute map, stored on that row. */
    private JsonObject registerDigitalTag(Request r, String table, String idKey) throws IOException {
        if (store.findById(table, r.params.get(idKey)) == null) {
            return validation("Product not found");
        }
        JsonObject row = new JsonObject();
        row.add("id", r.params.get(idKey));
        row.add("digitalTagId", r.params.get("digitalTagId"));
        JsonArray rows = new JsonArray();
        rows.add(row);
        store.upload(table, "id", "id", rows);
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** The availability of menu modifiers (a bare array of ModifierId, AvailableOnRegister, AvailableOnline), as the product update stores it. */
    private JsonObject updateModifiers(Request r) throws IOException {
        JsonArray rows = new JsonArray();
        for (JsonElement sent : r.params.has("[]") && r.params.get("[]").isJsonArray() ? r.params.getAsJsonArray("[]") : new JsonArray()) {
            JsonObject modifier = sent.getAsJsonObject();
            if (store.findById("DBMenuModifier", modifier.get("ModifierId")) == null) {
                return validation("Modifier not found");
            }
            JsonObject row = new JsonObject();
            row.add("id", modifier.get("ModifierId"));
            row.addProperty("isNotForSale", !bool(modifier, "AvailableOnRegister"));
            row.addProperty("availableOnline", bool(modifier, "AvailableOnline"));
            rows.add(row);
        }
        store.upload("DBMenuModifier", "id", "id", rows);
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** Stores a pet's report card for a booking with its scored items (sent under capitalized keys), and answers its id. */
    private JsonObject saveReportCard(Request r, JsonObject session) throws IOException {
        if (store.findById("DBBooking", r.params.get("BookingId")) == null || !r.params.has("Items") || !r.params.get("Items").isJsonArray()) {
            return validation("A booking and its items are required");
        }
        JsonObject card = new JsonObject();
        card.add("bookingId", r.params.get("BookingId"));
        card.add("companyId", session.get("companyId"));
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonElement cardId = store.upload("DBPetReportCard", "bookingId", "id", cards).get(0).getAsJsonObject().get("value");
        JsonArray items = new JsonArray();
        for (JsonElement sent : r.params.getAsJsonArray("Items")) {
            JsonObject item = new JsonObject();
            item.add("petReportCardId", cardId);
            for (String key : new String[] {"PetHealthCategoryId", "Score", "AdviceText", "SelectedProductSkus", "FlaggedNotes"}) {
                item.add(Character.toLowerCase(key.charAt(0)) + key.substring(1), sent.getAsJsonObject().get(key));
            }
            items.add(item);
        }
        store.upload("DBPetReportCardItem", "petHealthCategoryId", "id", items);
        store.save();
        JsonObject data = new JsonObject();
        data.add("reportCardId", cardId);
        return ok(data);
    }

    /**
     * The marketing promotions (table MarketingPromotion: id, discountCode, expiresAt, usedOn) that an order carries:
     * each with its discount code, valid while it is stored, unused and not expired.
     */
    private JsonArray validatePromotions(Request r) {
        JsonArray results = new JsonArray();
        for (JsonElement id : array(r.params, "promotionIds")) {
            JsonObject promotion = store.findById("MarketingPromotion", id);
            String expires = Store.str(promotion, "expiresAt");
            JsonObject result = new JsonObject();
            result.add("promotionId", id);
            result.add("discountCode", promotion == null ? JsonNull.INSTANCE : promotion.get("discountCode"));
            result.addProperty("isValid", promotion != null && Store.str(promotion, "usedOn") == null
                    && (expires == null || !LocalDateTime.parse(expires, DATE).isBefore(now(ZoneId.systemDefault()))));
            results.add(result);
        }
        return results;
    }

    /** Marks the promotions of a paid order used (their usedOn set), so that they are not valid again; an unknown or used one is refused. */
    private JsonObject usePromotions(Request r) throws IOException {
        List<JsonObject> promotions = new ArrayList<>();
        for (JsonElement id : array(r.params, "promotionIds")) {
            JsonObject promotion = store.findById("MarketingPromotion", id);
            if (promotion == null) {
                return envelope(30, "Promotion not found", JsonNull.INSTANCE);
            }
            if (Store.str(promotion, "usedOn") != null) {
                return validation("The promotion has already been used");
            }
            promotions.add(promotion);
        }
        store.set(promotions, "usedOn", new JsonPrimitive(now(ZoneId.systemDefault()).format(DATE)));
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** The location's online ordering switches (e-commerce and third-party orders), sent as "true" or "false". */
    private JsonObject switchOnlineOrdering(Request r, JsonObject session) throws IOException {
        List<JsonObject> company = List.of(store.findById("DBCompany", session.get("companyId")));
        store.set(company, "onlineOrderingEnabled", new JsonPrimitive(Boolean.parseBoolean(r.text("enableOnlineOrdering"))));
        store.set(company, "isThirdPartyOrdersEnabled", new JsonPrimitive(Boolean.parseBoolean(r.text("enableThirdPartyOrdering"))));
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** Suspends or resumes a stored membership: its status, and the next charge date that the app sends (the resume date). */
    private JsonObject changeMembership(Request r, String status) throws IOException {
        JsonObject membership = store.findById("DBMembershipInfo", r.params.get("membershipId"));
        if (membership == null) {
            return envelope(30, "Membership not found", JsonNull.INSTANCE);
        }
        store.set(List.of(membership), "status", new JsonPrimitive(status));
        membership.addProperty("isActive", status.equals("Active"));
        if (r.text("nextChargeDate") != null) {
            membership.addProperty("nextChargeDate", r.text("nextChargeDate"));
        }
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** Sets the shipping fields that the app sends (status, date, delivery provider and employee) on each stored order named. */
    private JsonObject changeShipping(Request r) throws IOException {
        JsonArray results = new JsonArray();
        for (JsonElement id : r.params.getAsJsonArray("orders")) {
            JsonObject order = store.findById("DBOrder", id);
            if (order == null) {
                return envelope(30, "Order not found", JsonNull.INSTANCE);
            }
            for (String field : new String[] {"shippingStatusId", "shippingDate", "deliveryProviderId", "deliveryEmployeeId"}) {
                if (r.params.has(field)) {
                    store.set(List.of(order), field, r.params.get(field));
                }
            }
            JsonObject result = new JsonObject();
            result.add("externalMappings", new JsonArray());
            results.add(result);
        }
        store.save();
        return ok(results);
    }

    // region Text messages: a conversation per customer (its id is the customer's), its messages kept in the store

    /** The conversations, with the location's allowSendSms flag, which the app keeps as MESSAGES_ALLOWED. */
    private JsonObject conversations(Request r, JsonObject session) throws IOException {
        JsonObject reply = entities(r);
        JsonObject company = store.findById("DBCompany", session.get("companyId"));
        reply.getAsJsonObject("data").addProperty("allowSendSms", company != null && bool(company, "allowSendSms"));
        return reply;
    }

    /** The customer's conversation (opened when there is none yet, read from now on) and its messages in the date range, the last lastN of them. */
    private JsonObject messages(Request r, JsonObject session) throws IOException {
        JsonObject conversation = conversation(r.params.get("customerId"), session);
        if (conversation == null) {
            return envelope(30, "Customer not found", JsonNull.INSTANCE);
        }
        String start = r.text("startDt");
        String end = r.text("endDt");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : store.rows("DBConversationMessage")) {
            String modified = String.valueOf(Store.str(message, "modifiedTime"));
            if (Store.same(message.get("customerId"), conversation.get("id")) && (start == null || modified.compareTo(start) >= 0)
                    && (end == null || modified.compareTo(end) < 0)) {
                found.add(message);
            }
        }
        JsonArray messages = new JsonArray();
        for (JsonObject message : found.subList(Math.max(0, found.size() - r.integer("lastN", found.size())), found.size())) {
            messages.add(Store.out(message));
        }
        // The thread is read now: its unread count goes back to none.
        store.set(List.of(conversation), "unreadMessages", new JsonPrimitive(0));
        store.save();
        JsonArray conversations = new JsonArray();
        conversations.add(Store.out(conversation));
        JsonObject data = new JsonObject();
        data.add("conversation", conversations);
        data.add("messages", messages);
        data.addProperty("isChatOnline", false);
        return ok(data);
    }

    /**
     * Keeps a sent text as an outgoing message of the customer's conversation, which becomes its last activity. A booking's
     * notice (a late notice, a notice to a sub-contact's parent) names them AssignToCustomerId, Text, Contact and ContactType.
     */
    private JsonObject sendMessage(Request r, JsonObject session) throws IOException {
        boolean notice = r.params.has("Text");
        JsonObject conversation = conversation(r.params.get(notice ? "AssignToCustomerId" : "customerId"), session);
        String text = r.text(notice ? "Text" : "text");
        String contact = r.text(notice ? "Contact" : "contact");
        JsonObject reply = new JsonObject();
        if (conversation == null || text == null || text.isEmpty() || (contact == null && r.text(notice ? "ContactType" : "contactTypeId") != null)) {
            reply.addProperty("isMessageSent", false);
            reply.addProperty("error", conversation == null ? "Customer not found" : "A text and a contact are required");
            return ok(reply);
        }
        JsonObject company = store.findById("DBCompany", session.get("companyId"));
        String zone = company != null && Store.str(company, "_timeZone") != null ? Store.str(company, "_timeZone") : "UTC";
        String now = now(ZoneId.of(zone)).format(DATE);
        JsonObject message = new JsonObject();
        message.add("customerId", conversation.get("id"));
        message.addProperty("text", text);
        message.addProperty("contact", contact);
        message.addProperty("messageType", r.integer("messageTypeId", 0) == 1 ? "Chat" : "SMS");
        message.addProperty("isReceived", false);
        message.addProperty("isMediaReady", true);
        message.addProperty("statusText", "Delivered");
        message.addProperty("date", now);
        message.addProperty("createdTime", now);
        message.addProperty("modifiedTime", now);
        JsonArray rows = new JsonArray();
        rows.add(message);
        store.upload("DBConversationMessage", "mobileId", "id", rows);
        JsonObject stored = store.rows("DBConversationMessage").stream().reduce((a, b) -> b).get();
        stored.addProperty("messageId", "msg-" + Store.id(stored));
        conversation.addProperty("lastActivityDt", now);
        conversation.addProperty("_v", store.version());
        store.save();
        reply.addProperty("isMessageSent", true);
        return ok(reply);
    }

    /** The conversation of a stored customer of the caller's location, opened (with the customer's cell phone) when there is none. */
    private JsonObject conversation(JsonElement customerId, JsonObject session) {
        JsonObject customer = store.findById("DBCustomer", customerId);
        if (customer == null) {
            return null;
        }
        JsonObject conversation = store.findById("DBConversation", customer.get("id"));
        if (conversation == null) {
            conversation = new JsonObject();
            conversation.add("customerId", customer.get("id"));
            conversation.add("contactPhone", customer.get("cellPhone"));
            conversation.add("contactName", customer.get("fullName"));
            conversation.addProperty("unreadMessages", 0);
            conversation.addProperty("pinned", false);
            JsonArray rows = new JsonArray();
            rows.add(conversation);
            store.upload("DBConversation", "mobileId", "id", rows);
            conversation = store.rows("DBConversation").stream().reduce((a, b) -> b).get();
            conversation.add("id", customer.get("id"));
        }
        return conversation;
    }

    // endregion

    // region Login and sessions

    private JsonObject login(Request r) throws IOException {
        String email = r.text("email");
        String password = r.text("password");
        if (email == null || password == null) {
            return validation("Email and password are required");
        }
        String key = store.settings.get("passwordKey").getAsString();
        String sent = password.replaceAll("\\s", "");
        JsonObject employee = store.find("DBEmployee", e -> email.equalsIgnoreCase(Store.str(e, "email"))
                && !bool(e, "isDeleted") && Store.str(e, "_password") != null
                && sent.equals(encrypt(Store.str(e, "_password"), key)));
        if (employee == null) {
            return validation("Invalid email or password");
        }
        if (!bool(employee, "hasAccessToStore")) {
            return validation("This employee has no access to the store");
        }
        JsonArray locations = new JsonArray();
        List<JsonObject> maps = new ArrayList<>();
        for (JsonObject map : store.rows("DBEmployeeLocationsMap")) {
            if (Store.same(map.get("employeeId"), employee.get("id")) && !bool(map, "isDeleted")) {
                maps.add(map);
            }
        }
        for (JsonObject company : store.rows("DBCompany")) {
            if (!bool(company, "isDeleted") && (maps.isEmpty() || maps.stream().anyMatch(
                    m -> Store.same(m.get("storeId"), company.get("id")) && bool(m, "allowAccess")))) {
                locations.add(Store.out(company));
            }
        }
        return ok(openSession(employee, locations, r.deviceUdid));
    }

    private JsonObject storeLogin(Request r, JsonObject session) throws IOException {
        JsonObject company = store.findById("DBCompany", r.params.get("StoreId"));
        JsonObject partner = store.findById("DBCompany", r.params.get("PartnerId"));
        if (company == null) {
            return envelope(30, "Store not found", JsonNull.INSTANCE);
        }
        if (partner == null || !bool(partner, "isReseller") || !Store.same(company.get("resellerId"), partner.get("id"))) {
            return validation("This partner cannot log into this store");
        }
        JsonArray locations = new JsonArray();
        locations.add(Store.out(company));
        return ok(openSession(store.findById("DBEmployee", session.get("employeeId")), locations, r.deviceUdid));
    }

    private JsonObject openSession(JsonObject employee, JsonArray locations, String deviceUdid) throws IOException {
        String key = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.add("employeeId", employee.get("id"));
        session.addProperty("deviceUdid", deviceUdid);
        if (locations.size() == 1) {
            session.add("companyId", locations.get(0).getAsJsonObject().get("id"));
        }
        store.sessions.add(key, session);
        store.save();
        JsonObject data = new JsonObject();
        data.addProperty("sessionKey", key);
        data.add("employee", Store.out(employee));
        data.add("locations", locations);
        return data;
    }

    private JsonObject switchSession(Request r, JsonObject session) throws IOException {
        JsonObject employee = store.findById("DBEmployee", r.params.get("employeeId"));
        if (employee == null || bool(employee, "isDeleted")) {
            return envelope(30, "Employee not found", JsonNull.INSTANCE);
        }
        JsonObject company = store.findById("DBCompany", r.params.has("StoreId") ? r.params.get("StoreId") : session.get("companyId"));
        if (r.params.has("StoreId") && company == null) {
            return envelope(30, "Store not found", JsonNull.INSTANCE);
        }
        session.add("employeeId", employee.get("id"));
        if (company != null) {
            session.add("companyId", company.get("id"));
        }
        store.save();
        return ok(company == null ? JsonNull.INSTANCE : Store.out(company));
    }

    private JsonObject validateDevice(Request r, JsonObject session) {
        JsonObject company = store.findById("DBCompany", session.get("companyId"));
        if (company == null) {
            company = store.find("DBCompany", c -> true);
        }
        String zone = Store.str(company, "_timeZone") != null ? Store.str(company, "_timeZone") : "UTC";
        JsonObject data = new JsonObject();
        data.addProperty("companyTimeZone", zone);
        data.addProperty("companyTime", now(ZoneId.of(zone)).format(DATE));
        // The release a device may update to; with none set its fields are empty, which the app reads as no update.
        JsonObject none = new JsonObject();
        for (String key : new String[]{"fileName", "url", "versionName"}) {
            none.addProperty(key, "");
        }
        if (!migrationVersion.isEmpty() && r.host != null) {
            // The location is moved to the successor build: a forced update (status 40) whose updateInfo is that build.
            JsonObject migration = new JsonObject();
            migration.addProperty("fileName", migrationFileName());
            migration.addProperty("url", "http://" + r.host + "/download/" + migrationFileName());
            migration.addProperty("versionName", migrationVersion);
            migration.addProperty("buildNumber", MIGRATION_BUILD);
            data.add("updateInfo", migration);
            // The device reports its migration status in its other info; it is kept with the session.
            if (r.params.has("otherInfo")) {
                session.add("otherInfo", r.params.get("otherInfo"));
            }
            System.out.println("Device " + r.deviceUdid + " migration status: " + r.params.get("otherInfo"));
            return envelope(40, "This location moves to the new app " + migrationVersion, data);
        }
        if (!updateVersion.isEmpty() && r.host != null) {
            // The newer release lies on this stand-in, at the address the device reached it by.
            JsonObject update = new JsonObject();
            update.addProperty("fileName", updateFileName());
            update.addProperty("url", "http://" + r.host + "/download/" + updateFileName());
            update.addProperty("versionName", updateVersion);
            data.add("updateInfo", update);
        } else {
            data.add("updateInfo", store.settings.has("updateInfo") ? store.settings.get("updateInfo") : none);
        }
        return ok(data);
    }

    /** The install file of the announced release, named as the app looks for its own ("app-register-....apk"). */
    private String updateFileName() {
        return "app-register-" + updateVersion.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk";
    }

    /** The install file of the successor build that the migration announces. */
    private String migrationFileName() {
        return "app-pulse-" + migrationVersion.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk";
    }

    /** The file served for a name: the announced release's or the successor build's (small placeholders, not real builds); null for any other name. */
    private byte[] releaseFile(String fileName) {
        if (!updateVersion.isEmpty() && fileName.equals(updateFileName())) {
            return ("Stand-in release " + updateVersion + " of the register app\n").getBytes(StandardCharsets.UTF_8);
        }
        if (!migrationVersion.isEmpty() && fileName.equals(migrationFileName())) {
            return ("Stand-in successor build " + migrationVersion + " of the register app\n").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /**
     * The back office's tee sheet page (TeeSheetFragment's web view) for the session's location: its check-ins
     * (TeeSheetCheckIn), each a link carrying its checkinId that checks the group in.
     */
    private void sendTeeSheet(HttpExchange exchange, Request r) throws IOException {
        StringBuilder html = new StringBuilder("<html><body><h1>Tee sheet</h1><ul>");
        synchronized (store) {
            JsonObject session = r.sessionKey != null && store.sessions.has(r.sessionKey) ? store.sessions.getAsJsonObject(r.sessionKey) : null;
            for (JsonObject checkIn : store.rows("TeeSheetCheckIn")) {
                if (session != null && Store.same(checkIn.get("companyId"), session.get("companyId")) && !bool(checkIn, "isVoided")) {
                    List<String> players = new ArrayList<>();
                    checkIn.getAsJsonArray("customers").forEach(c -> players.add((Store.str(c.getAsJsonObject(), "firstName") + " "
                            + Objects.toString(Store.str(c.getAsJsonObject(), "lastName"), "")).trim()));
                    html.append("<li>").append(Store.str(checkIn, "teeTime")).append(" ").append(Store.str(checkIn, "courseName"))
                            .append(" <a href=\"teesheet?checkinId=").append(Store.str(checkIn, "id")).append("\">Check in ")
                            .append(String.join(", ", players)).append("</a></li>");
                }
            }
        }
        byte[] body = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " teesheet -> " + (r.sessionKey != null && store.sessions.has(r.sessionKey) ? "page" : "no session"));
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The fees paid for tee times whose fees changed in the order: stored on the players of those tee times. */
    private JsonObject updateCheckIns(Request r) throws IOException {
        for (JsonElement sent : r.params.getAsJsonArray("customers")) {
            JsonObject entry = sent.getAsJsonObject();
            for (JsonObject checkIn : store.rows("TeeSheetCheckIn")) {
                for (JsonElement player : checkIn.getAsJsonArray("customers")) {
                    if (!Store.same(player.getAsJsonObject().get("teeTimeId"), entry.get("teeTimeId"))) continue;
                    for (String fee : new String[] {"greenFee", "cartFee"}) {
                        if (entry.has(fee)) player.getAsJsonObject().add(fee, entry.get(fee));
                    }
                }
            }
        }
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** A file of the back office's media (slide images, animations: the Media rows, by name); 404 for any other name. */
    private void sendMedia(HttpExchange exchange, String name) throws IOException {
        JsonObject media = null;
        synchronized (store) {
            for (JsonObject row : store.rows("Media")) {
                media = name.equals(Store.str(row, "name")) ? row : media;
            }
        }
        byte[] body = media == null ? new byte[0] : Base64.getDecoder().decode(Store.str(media, "base64"));
        System.out.println(exchange.getRequestMethod() + " media/" + name + " -> " + (media != null ? body.length + " bytes" : "404"));
        if (media != null) {
            exchange.getResponseHeaders().set("Content-Type", Store.str(media, "contentType"));
        }
        exchange.sendResponseHeaders(media != null ? 200 : 404, media != null ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves the file of the announced release or of the successor build to the device's download; 404 for any other name. */
    private void sendUpdateFile(HttpExchange exchange, String fileName) throws IOException {
        byte[] file = releaseFile(fileName);
        boolean known = file != null;
        byte[] body = known ? file : new byte[0];
        System.out.println(exchange.getRequestMethod() + " download/" + fileName + " -> " + (known ? body.length + " bytes" : "404"));
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps a file that a device uploads for support (its database or its log), as FileUploadTask sends it in one multipart part. */
    private JsonObject uploadFile(Request r, JsonObject session) throws IOException {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int name = body.indexOf("filename=");
        int start = body.indexOf("\r\n\r\n", name) + 4;
        int end = body.lastIndexOf("\r\n--");
        if (name < 0 || start < 4 || end < start) {
            return validation("A file is required");
        }
        JsonObject row = new JsonObject();
        row.addProperty("fileName", body.substring(name + 9, body.indexOf("\r\n", name)).trim());
        row.addProperty("size", end - start);
        row.add("companyId", session.get("companyId"));
        row.addProperty("deviceUdid", r.deviceUdid);
        store.insert("UploadedFile", row);
        store.saveFile(row.get("id") + "-" + Paths.get(Store.str(row, "fileName")).getFileName(), Arrays.copyOfRange(r.body, start, end));
        store.save();
        return ok(Store.out(row));
    }

    // endregion

    // region Device commands and bonus balances

    /** Keeps a command that a device posts for the devices with a session in its company (the caller too when asked). */
    private JsonObject notifyDevices(Request r, JsonObject session) throws IOException {
        JsonElement command = r.params.get("command");
        if (command == null || !command.isJsonObject()) {
            return validation("A command is required");
        }
        JsonArray pending = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : store.sessions.entrySet()) {
            JsonObject other = entry.getValue().getAsJsonObject();
            JsonElement device = other.get("deviceUdid");
            if (device != null && !device.isJsonNull() && Store.same(other.get("companyId"), session.get("companyId"))
                    && (bool(r.params, "includeCallingDevice") || !device.getAsString().equals(r.deviceUdid)) && !pending.contains(device)) {
                pending.add(device);
            }
        }
        JsonObject row = store.insert("DeviceCommand", Store.out(command.getAsJsonObject()));
        row.add("companyId", session.get("companyId"));
        row.add("_pending", pending);
        store.save();
        return ok(Store.out(row));
    }

    /** Adds the row's id to ids unless the device was told of it before; the devices told are kept in the row's _announcedTo. */
    private static void announceOnce(JsonObject row, String deviceUdid, JsonArray ids) {
        JsonArray told = row.has("_announcedTo") ? row.getAsJsonArray("_announcedTo") : new JsonArray();
        if (!told.contains(new JsonPrimitive(deviceUdid))) {
            told.add(deviceUdid);
            row.add("_announcedTo", told);
            ids.add(row.get("id"));
        }
    }

    /**
     * The commands {commandType, data} still pending for the calling device; each is handed to a device once. While its
     * location has online ordering enabled, the location's online orders not yet prepared and its pending order requests
     * are announced to it once too (a SyncEx of DBOrder and of DBOrderRequest, as NotifyDevicesTask words it).
     */
    private JsonArray deviceCommands(Request r, JsonObject session) throws IOException {
        JsonArray commands = new JsonArray();
        for (JsonObject row : store.rows("DeviceCommand")) {
            if (r.deviceUdid != null && row.getAsJsonArray("_pending").remove(new JsonPrimitive(r.deviceUdid))) {
                JsonObject command = new JsonObject();
                command.add("commandType", row.get("commandType"));
                command.add("data", row.get("data"));
                commands.add(command);
            }
        }
        JsonArray orderIds = new JsonArray();
        for (JsonObject order : store.rows("DBOrder")) {
            if (r.deviceUdid != null && bool(store.findById("DBCompany", session.get("companyId")), "onlineOrderingEnabled")
                    && Store.same(order.get("companyId"), session.get("companyId")) && ONLINE_SOURCES.contains((int) Store.num(order, "orderSourceId"))
                    && Store.num(order, "shippingStatusId") == 1) {
                announceOnce(order, r.deviceUdid, orderIds);
            }
        }
        JsonArray requestIds = new JsonArray();
        for (JsonObject request : store.rows("DBOrderRequest")) {
            if (r.deviceUdid != null && bool(store.findById("DBCompany", session.get("companyId")), "onlineOrderingEnabled")
                    && Store.same(request.get("companyId"), session.get("companyId")) && Store.num(request, "status") == 0
                    && !bool(request, "isDeleted")) {
                announceOnce(request, r.deviceUdid, requestIds);
            }
        }
        JsonArray data = new JsonArray();
        if (orderIds.size() > 0) {
            JsonObject sync = new JsonObject();
            sync.addProperty("entityType", "DBOrder");
            sync.add("entityIds", orderIds);
            data.add(sync);
        }
        if (requestIds.size() > 0) {
            JsonObject sync = new JsonObject();
            sync.addProperty("entityType", "DBOrderRequest");
            sync.add("entityIds", requestIds);
            data.add(sync);
        }
        if (data.size() > 0) {
            JsonObject command = new JsonObject();
            command.addProperty("commandType", "SyncEx");
            command.addProperty("data", data.toString());
            commands.add(command);
        }
        if (commands.size() > 0) {
            store.save();
        }
        return commands;
    }

    /** The customer's balances of the bonus types in the "type" bit mask (DBCustomer.BonusType), summed from the stored bonus transactions. */
    private JsonObject bonusBalances(Request r) {
        JsonObject data = new JsonObject();
        for (int bit = 0; bit < BONUSES.length; bit++) {
            if ((r.integer("type", 7) & 1 << bit) != 0) {
                data.addProperty(BONUSES[bit], bonusBalance(r.params.get("customerId"), 1 << bit));
            }
        }
        return data;
    }

    private double bonusBalance(JsonElement customerId, int type) {
        double balance = 0;
        for (JsonObject row : store.rows("BonusTransaction")) {
            if (Store.same(row.get("customerId"), customerId) && Store.num(row, "type") == type) {
                balance += Store.num(row, "amount");
            }
        }
        return cents(balance);
    }

    /** Stores a bonus transaction (an amount of one bonus type for a customer) and answers the new balance. */
    private JsonObject addBonus(Request r) throws IOException {
        int type = r.integer("type", 0);
        if (store.findById("DBCustomer", r.params.get("customerId")) == null) {
            return envelope(30, "Customer not found", JsonNull.INSTANCE);
        }
        if (type != 1 && type != 2 && type != 4) {
            return validation("Unknown bonus type " + type);
        }
        JsonObject row = new JsonObject();
        row.add("customerId", r.params.get("customerId"));
        row.addProperty("type", type);
        row.addProperty("amount", Store.num(r.params, "amount"));
        store.insert("BonusTransaction", row);
        store.save();
        JsonObject transaction = new JsonObject();
        transaction.add("logId", row.get("id"));
        JsonObject data = new JsonObject();
        data.addProperty("currentAmount", bonusBalance(row.get("customerId"), type));
        data.add("amount", row.get("amount"));
        data.add("transactionData", transaction);
        return ok(data);
    }

    /**
     * The customer's prepaid (house) account (HouseAccountTask): operation 1 finds it by the customer's cell phone
     * (its digits), making the account's DBGiftCard row (type 1, house account) on first use; operation 7 adds the
     * amount to the deposit (bonus type 4) of the account's customer, keeping the order item it was sold on. Answers
     * {houseAccount, customer}, the account's remainingAmount being the deposit balance.
     */
    private JsonObject houseAccount(Request r) throws IOException {
        int operation = r.integer("operation", 0);
        JsonObject account;
        if (operation == 1) {
            String phone = r.text("cellPhone") == null ? "" : r.text("cellPhone").replaceAll("\\D", "");
            JsonObject owner = store.find("DBCustomer", row -> !phone.isEmpty() && !bool(row, "isDeleted")
                    && phone.equals(String.valueOf(Store.str(row, "cellPhone")).replaceAll("\\D", "")));
            if (owner == null) {
                return envelope(30, "House account not found", JsonNull.INSTANCE);
            }
            account = store.find("DBGiftCard", row -> Store.num(row, "type") == 1 && Store.same(row.get("customerId"), owner.get("id")));
            if (account == null) {
                account = new JsonObject();
                account.add("companyId", owner.get("companyId"));
                account.add("customerId", owner.get("id"));
                account.addProperty("type", 1);
                account.addProperty("giftCardCode", phone);
                account.addProperty("createdDate", now(ZoneId.systemDefault()).format(DATE));
                account.addProperty("isDeleted", false);
                account = store.insert("DBGiftCard", account);
            }
        } else if (operation == 7) {
            account = store.findById("DBGiftCard", r.params.get("accountId"));
            if (account == null || Store.num(account, "type") != 1) {
                return envelope(30, "House account not found", JsonNull.INSTANCE);
            }
            JsonObject log = new JsonObject();
            log.add("customerId", account.get("customerId"));
            log.addProperty("type", 4);
            log.addProperty("amount", cents(Store.num(r.params, "amount")));
            log.addProperty("createdDate", now(ZoneId.systemDefault()).format(DATE));
            log.add("orderItemMobileId", r.params.get("orderItemMobileId"));
            store.insert("BonusTransaction", log);
        } else {
            return validation("Unsupported account operation " + operation);
        }
        JsonObject customer = store.findById("DBCustomer", account.get("customerId"));
        store.set(List.of(account), "remainingAmount", new JsonPrimitive(bonusBalance(account.get("customerId"), 4)));
        store.save();
        JsonObject data = new JsonObject();
        data.add("houseAccount", Store.out(account));
        data.add("customer", customer != null ? Store.out(customer) : JsonNull.INSTANCE);
        return ok(data);
    }

    /**
     * A customer's deposit history (DepositHistoryTask): each of its deposit transactions (bonus type 4) in order,
     * loaded or spent, with the balance after it and the order it was sold on (the order item kept by operation 7).
     */
    private JsonArray depositHistory(Request r) {
        JsonObject customer = store.findById("DBCustomer", r.params.get("customerId"));
        JsonArray history = new JsonArray();
        double balance = 0;
        for (JsonObject row : store.rows("BonusTransaction")) {
            if (customer == null || !Store.same(row.get("customerId"), customer.get("id")) || Store.num(row, "type") != 4) {
                continue;
            }
            double amount = Store.num(row, "amount");
            balance = cents(balance + amount);
            JsonObject item = store.find("DBOrderItem", it -> row.has("orderItemMobileId") && Store.same(it.get("mobileId"), row.get("orderItemMobileId")));
            JsonObject order = item == null ? null : store.find("DBOrder", o -> Store.same(o.get("id"), item.get("orderId")) || Store.same(o.get("mobileId"), item.get("orderMobileId")));
            JsonObject entry = new JsonObject();
            entry.add("ticketNumber", order != null ? order.get("id") : JsonNull.INSTANCE);
            entry.add("createdDate", row.has("createdDate") ? row.get("createdDate") : JsonNull.INSTANCE);
            entry.add("customerName", customer.get("fullName"));
            entry.add("cellPhone", customer.get("cellPhone"));
            entry.addProperty("isActivation", history.size() == 0);
            entry.addProperty("purchaseAmount", Math.max(amount, 0));
            entry.addProperty("redeemedAmount", Math.max(-amount, 0));
            entry.addProperty("remainingBalance", balance);
            history.add(entry);
        }
        for (JsonElement entry : history) {
            entry.getAsJsonObject().addProperty("currentBalance", balance);
        }
        return history;
    }

    /**
     * A customer's purchases toward the discounts that track progress (GetDiscountSalesTask): for each product bundle
     * discount (automationType 5) with enableProgressTracking, {couponCode: {sku: quantity}}, summed over the items of
     * the discount's products in the customer's finalized orders.
     */
    private JsonObject discountSales(Request r) {
        JsonObject sales = new JsonObject();
        for (JsonObject discount : store.rows("DBDiscount")) {
            if (Store.num(discount, "automationType") != 5 || !bool(discount, "enableProgressTracking") || bool(discount, "isDeleted")) {
                continue;
            }
            JsonObject bySku = new JsonObject();
            for (JsonObject applied : store.rows("DBDiscountAppliedToProductService")) {
                if (!Store.same(applied.get("discountId"), discount.get("id")) || bool(applied, "isDeleted")) {
                    continue;
                }
                for (JsonObject item : store.rows("DBOrderItem")) {
                    JsonObject order = store.find("DBOrder", o -> Store.same(o.get("id"), item.get("orderId")) || Store.same(o.get("mobileId"), item.get("orderMobileId")));
                    if (!Store.same(item.get("productId"), applied.get("productId")) || bool(item, "isDeleted") || order == null
                            || !Store.same(order.get("customerId"), r.params.get("customerId")) || Store.str(order, "finalizedDate") == null) {
                        continue;
                    }
                    String sku = String.valueOf(Store.str(item, "sku"));
                    bySku.addProperty(sku, (bySku.has(sku) ? bySku.get(sku).getAsDouble() : 0) + Store.num(item, "quantity"));
                }
            }
            if (bySku.size() > 0) {
                sales.add(Store.str(discount, "couponCode"), bySku);
            }
        }
        return sales;
    }

    /**
     * A tender the back office charges (WebPaymentTask): a gift card of the store's own or its provider (types 1, 6, 8,
     * 10, 15; the DBGiftCard row of the sent code, its remainingAmount debited), the customer's house account (type 2;
     * the deposit balance of bonus type 4, which may go down to minus the customer's _accountLimit, the cell phone sent
     * being the customer's) or store credit (type 4; the customer's balance of bonus type 2). A refund credits the
     * amount back. More than is available is refused, or with allowPartial cut to what is available; answers {amount,
     * transactionData {id, code, logId, remainingBalance[, type]}}. Synergy rewards (Type 7) are IntegrationRoutes'.
     */
    private JsonObject processWebPayment(Request r) throws IOException {
        if (r.integer("Type", 0) == 7) {
            return integrations.synergyPayment(r);
        }
        int type = r.integer("type", 0);
        JsonObject params = r.params.has("params") && r.params.get("params").isJsonObject() ? r.params.getAsJsonObject("params") : new JsonObject();
        boolean refund = bool(r.params, "isRefund");
        if (type == 9) {
            return creditLoan(r, params, refund);
        }
        JsonObject account;
        double available;
        int bonus = type == 2 ? 4 : 2;
        if (type == 2 || type == 4) {
            account = store.findById("DBCustomer", r.params.get("customerId"));
            if (account == null || type == 2 && !Store.same(account.get("cellPhone"), params.get("cellPhone"))) {
                return envelope(30, type == 2 ? "House account not found" : "Customer not found", JsonNull.INSTANCE);
            }
            available = bonusBalance(account.get("id"), bonus) + (type == 2 ? Store.num(account, "_accountLimit") : 0);
        } else if (Arrays.asList(1, 6, 8, 10, 15).contains(type)) {
            account = store.find("DBGiftCard", row -> Store.same(row.get("giftCardCode"), params.get("code")) && !bool(row, "isDeleted"));
            if (account == null) {
                return envelope(30, "Gift card not found", JsonNull.INSTANCE);
            }
            String expires = Store.str(account, "expirationDate");
            if (expires != null && LocalDateTime.parse(expires, DATE).isBefore(now(ZoneId.systemDefault()))) {
                return envelope(35, "The gift card has expired", JsonNull.INSTANCE);
            }
            available = Store.num(account, "remainingAmount");
        } else {
            return validation("Unknown payment type " + type);
        }
        double amount = cents(Store.num(r.params, "amount"));
        if (!refund && (available < 0.01 || amount > available && !bool(r.params, "allowPartial"))) {
            return validation(type == 2 ? "The house account is over its limit" : type == 4 ? "Not enough store credit" : "Not enough balance on the gift card");
        }
        amount = refund ? amount : cents(Math.min(amount, available));
        JsonObject log = new JsonObject();
        log.add(type == 2 || type == 4 ? "customerId" : "giftCardId", account.get("id"));
        log.addProperty("amount", refund ? amount : -amount);
        if (type == 2 || type == 4) {
            log.addProperty("type", bonus);
            store.insert("BonusTransaction", log);
        } else {
            store.insert("GiftCardTransaction", log);
            store.set(List.of(account), "remainingAmount", new JsonPrimitive(cents(available + Store.num(log, "amount"))));
        }
        store.save();
        JsonObject transaction = new JsonObject();
        transaction.add("id", account.get("id"));
        transaction.add("code", type == 2 ? account.get("cellPhone") : account.get("giftCardCode"));
        transaction.add("logId", log.get("id"));
        transaction.addProperty("remainingBalance", type == 2 || type == 4 ? bonusBalance(account.get("id"), bonus) : Store.num(account, "remainingAmount"));
        if (type == 2) {
            transaction.addProperty("type", "houseaccount");
        }
        JsonObject data = new JsonObject();
        data.addProperty("amount", amount);
        data.add("transactionData", transaction);
        return ok(data);
    }

    /**
     * A credit loan payment (CreditLoanPaymentFragment, type 9): the location's credit loan program (DBCreditLoanProgram
     * with a provider) lends the amount on the account reference of params.creditLoanRequest (a refund gives it back),
     * stored as a CreditLoanTransaction. Answers {amount, transactionData {accountReferenceId, transactionId, provider,
     * accountNumber}}.
     */
    private JsonObject creditLoan(Request r, JsonObject params, boolean refund) throws IOException {
        JsonElement companyId = new JsonPrimitive(r.integer("CompanyId", 0));
        JsonObject program = store.find("DBCreditLoanProgram", row -> Store.same(row.get("companyId"), companyId)
                && !bool(row, "isDeleted") && Store.num(row, "providerId") > 0);
        JsonObject loan = params.has("creditLoanRequest") && params.get("creditLoanRequest").isJsonObject() ? params.getAsJsonObject("creditLoanRequest") : new JsonObject();
        String reference = Store.str(loan, "accountReferenceId");
        if (program == null || reference == null || reference.isBlank()) {
            return validation(program == null ? "No credit loan program" : "No account reference");
        }
        double amount = cents(Store.num(r.params, "amount"));
        JsonObject row = new JsonObject();
        row.add("companyId", companyId);
        row.addProperty("accountReferenceId", reference);
        row.addProperty("amount", refund ? -amount : amount);
        JsonObject order = loan.has("order") && loan.get("order").isJsonObject() ? loan.getAsJsonObject("order") : new JsonObject();
        row.add("temporaryOrderId", order.has("temporaryOrderId") ? order.get("temporaryOrderId") : JsonNull.INSTANCE);
        row = store.insert("CreditLoanTransaction", row);
        store.save();
        JsonObject transaction = new JsonObject();
        transaction.addProperty("accountReferenceId", reference);
        transaction.addProperty("transactionId", Store.str(row, "id"));
        transaction.add("provider", program.get("providerId"));
        transaction.addProperty("accountNumber", reference);
        JsonObject data = new JsonObject();
        data.addProperty("amount", amount);
        data.addProperty("transactionData", transaction.toString());
        return ok(data);
    }

    // endregion

    // region Entities

    private JsonObject entities(Request r) throws IOException {
        Resources.Route route = Resources.get(r.method, r.resource);
        JsonArray inserted = array(r.params, "inserted", "Inserted");
        JsonArray updated = array(r.params, "updated", "Updated");
        boolean upload = false;
        for (String key : new String[] {"inserted", "updated", "Inserted", "Updated"}) {
            upload |= r.params.has(key);
        }
        if (r.method.equals("POST") && upload) {
            if (route == null) {
                System.out.println("Upload to a resource no task names, kept in table " + r.resource);
                route = new Resources.Route(r.resource);
            }
            JsonObject data = new JsonObject();
            data.add("map", store.upload(route.table, route.mapKey, route.mapValue, inserted, updated));
            if (r.resource.equals("memorables")) {
                // The moments that a customer display reports shown: the app shows only those of status 0.
                for (JsonElement moment : updated) {
                    store.set(List.of(store.findById("Memorable", moment.getAsJsonObject().get("id"))), "status", new JsonPrimitive(1));
                }
            }
            store.save();
            return ok(data);
        }
        if (route == null) {
            System.out.println("UNANSWERED " + r.method + " " + r.resource + " " + r.params);
            route = new Resources.Route(r.resource);
            route.shape = r.params.has("page") ? "page" : "list";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.rows(route.table)) {
            if (matches(row, route.filters, r.params) && ofCompany(r, route, row)) {
                rows.add(row);
            }
        }
        if (route.shape.startsWith("set:")) {
            String[] set = route.shape.substring(4).split("=");
            for (Resources.Filter filter : route.filters) {
                if (!r.params.has(filter.param) || !r.params.has(set[1])) {
                    return validation(filter.param + " and " + set[1] + " are required");
                }
            }
            store.set(rows, set[0], r.params.get(set[1]));
            store.save();
        }
        if (route.shape.startsWith("join:")) {
            String[] join = route.shape.substring(5).split("=");
            String since = r.text("version");
            List<String> values = new ArrayList<>();
            boolean changed = false;
            for (JsonObject row : rows) {
                changed |= since == null || row.get("_v").getAsLong() > Long.parseLong(since);
                if (!bool(row, "isDeleted")) {
                    values.add(Store.str(row, join[1]));
                }
            }
            JsonObject data = new JsonObject();
            data.add(join[0], changed ? new JsonPrimitive(String.join(",", values)) : JsonNull.INSTANCE);
            data.addProperty("version", store.version());
            return ok(data);
        }
        if (route.shape.equals("page") || route.shape.equals("all")) {
            String version = route.shape.equals("all") ? null : r.text("version");
            JsonObject page = store.page(rows, version == null ? null : Long.valueOf(version), r.integer("page", 0),
                    r.integer("maxResults", store.settings.get("pageSize").getAsInt()));
            nest(route, page.getAsJsonArray("inserted"));
            nest(route, page.getAsJsonArray("updated"));
            return ok(page);
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            if (list.size() < r.integer("maxResults", Integer.MAX_VALUE)) {
                list.add(Store.out(row));
            }
        }
        nest(route, list);
        String key = route.shape.substring(route.shape.indexOf(':') + 1);
        JsonObject data = new JsonObject();
        if (route.shape.startsWith("wrap:")) {
            data.add(key, list);
        } else if (route.shape.startsWith("one:")) {
            data.add(key, list.size() > 0 ? list.get(0) : JsonNull.INSTANCE);
        } else if (route.shape.equals("stock")) {
            return ok(stock(list));
        } else {
            return ok(list);
        }
        return ok(data);
    }

    /**
     * A catalog or discount row that carries a company (companyId) belongs to that location: it is served to the calling location
     * (its CompanyId header) when it is that one or the account they share (the caller's parentCompanyId). Rows
     * without a company, other resources and the stock of every store are served to all.
     */
    private boolean ofCompany(Request r, Resources.Route route, JsonObject row) {
        JsonElement caller = r.params.get("CompanyId");
        if (!r.resource.matches("(v\\d+/)?catalog/.*|pos/discounts") || route.shape.equals("stock") || caller == null
                || Store.str(row, "companyId") == null || Store.same(row.get("companyId"), caller)) {
            return true;
        }
        JsonObject company = store.findById("DBCompany", caller);
        return company != null && Store.same(row.get("companyId"), company.get("parentCompanyId"));
    }

    /** Adds to each row the rows of the route's nested table that point at it. */
    private void nest(Resources.Route route, JsonArray rows) {
        for (int i = 0; route.nestKey != null && i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            JsonArray children = new JsonArray();
            for (JsonObject child : store.rows(route.nestTable)) {
                if (Store.same(child.get(route.nestField), row.get("id"))) {
                    children.add(Store.out(child));
                }
            }
            row.add(route.nestKey, children);
        }
    }

    private static boolean matches(JsonObject row, List<Resources.Filter> filters, JsonObject params) {
        for (Resources.Filter filter : filters) {
            JsonElement value = params.get(filter.param);
            if (value == null || value.isJsonNull() || value.isJsonPrimitive() && value.getAsString().equals("null")) {
                continue;
            }
            boolean hit = false;
            for (String field : filter.fields) {
                JsonElement have = row.get(field);
                if (filter.op == '=' && value.isJsonArray()) {
                    for (JsonElement one : value.getAsJsonArray()) {
                        hit |= Store.same(have, one);
                    }
                } else if (filter.op == '=') {
                    hit |= Store.same(have, value);
                } else if (have != null && have.isJsonPrimitive() && value.isJsonPrimitive()) {
                    String a = have.getAsString();
                    String b = value.getAsString();
                    hit |= filter.op == '~' ? a.toLowerCase().contains(b.toLowerCase())
                            : filter.op == '>' ? a.compareTo(b) >= 0 : a.compareTo(b) <= 0;
                }
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    /** The stock of each matching product per store, as the inventory scan lists it. */
    private JsonArray stock(JsonArray products) {
        JsonArray result = new JsonArray();
        for (JsonElement element : products) {
            JsonObject product = element.getAsJsonObject();
            for (JsonObject company : store.rows("DBCompany")) {
                if (!product.has("companyId") || Store.same(product.get("companyId"), company.get("id"))) {
                    JsonObject line = new JsonObject();
                    line.add("storeId", company.get("id"));
                    line.add("storeName", company.get("name"));
                    line.add("phone", company.get("phone"));
                    line.add("productName", product.get("name"));
                    line.addProperty("price", Store.num(product, "price"));
                    line.addProperty("stock", Store.num(product, "stock"));
                    result.add(line);
                }
            }
        }
        return result;
    }

    // endregion

    // region Drawer and shift report

    /** The drawer totals of a cash register, from its stored orders, order items, payments and drawer entries. */
    private JsonObject drawerInfo(Request r) {
        JsonObject register = store.findById("DBCashRegister", r.params.get("cashRegisterId"));
        if (register == null) {
            return envelope(30, "Cash register not found", JsonNull.INSTANCE);
        }
        Map<String, Double> totals = new LinkedHashMap<>();
        for (String key : new String[] {"ordersCount", "salesSubTotal", "returnsSubTotal", "ordersTax", "ordersDiscount",
                "ordersTips", "giftCardsCount", "giftCardsAmount", "cashTotal", "cashReturns", "checkTotal", "giftCardTotal",
                "creditCardTotal", "convenienceFee", "drawerEntryDrops", "drawerEntryPayouts", "drawerEntries", "voidsCount", "voidsAmount"}) {
            totals.put(key, 0.0);
        }
        Map<String, JsonObject> tenders = new LinkedHashMap<>();
        for (JsonObject order : store.rows("DBOrder")) {
            if (!Store.same(order.get("cashRegisterId"), register.get("id")) && !Store.same(order.get("cashRegisterMobileId"), register.get("mobileId"))) {
                continue;
            }
            boolean orderDeleted = bool(order, "isDeleted");
            for (JsonObject item : children("DBOrderItem", order)) {
                if (orderDeleted || bool(item, "isDeleted")) {
                    totals.merge("voidsCount", 1.0, Double::sum);
                    totals.merge("voidsAmount", Store.num(item, "total"), Double::sum);
                    continue;
                }
                double line = Store.num(item, "price") * Store.num(item, "quantity");
                totals.merge("salesSubTotal", Math.max(line, 0), Double::sum);
                totals.merge("returnsSubTotal", Math.max(-line, 0), Double::sum);
                if (Store.str(item, "giftCardId") != null || Store.str(item, "giftCardMobileId") != null) {
                    totals.merge("giftCardsCount", 1.0, Double::sum);
                    totals.merge("giftCardsAmount", Store.num(item, "total"), Double::sum);
                }
            }
            if (orderDeleted) {
                continue;
            }
            totals.merge("ordersCount", 1.0, Double::sum);
            totals.merge("ordersTax", Store.num(order, "tax") + Store.num(order, "taxes"), Double::sum);
            totals.merge("ordersDiscount", Store.num(order, "discount"), Double::sum);
            totals.merge("ordersTips", Store.num(order, "tips"), Double::sum);
            for (JsonObject payment : children("DBPayment", order)) {
                if (bool(payment, "isDeleted")) {
                    continue;
                }
                int method = (int) Store.num(payment, "paymentMethodId");
                int status = (int) Store.num(payment, "paymentStatusId");
                double paid = Store.num(payment, "paymentAmount");
                double amount = status == 20 ? -Math.abs(paid) : paid;
                String total = method == 1 ? "cashTotal" : method == 2 ? "checkTotal" : method == 8 ? "giftCardTotal"
                        : method == 4 || method == 5 ? "creditCardTotal" : "otherTotal";
                totals.merge(total, amount, Double::sum);
                totals.merge("cashReturns", method == 1 && status == 20 ? -amount : 0, Double::sum);
                totals.merge("convenienceFee", Store.num(payment, "overPaymentAmount"), Double::sum);
                JsonObject tender = tenders.computeIfAbsent(method + "/" + Store.str(payment, "customPaymentMethodId"), k -> {
                    JsonObject t = new JsonObject();
                    t.add("paymentMethodId", payment.get("paymentMethodId"));
                    t.add("paymentMethod", payment.get("paymentDescription"));
                    t.add("customPaymentMethodId", payment.get("customPaymentMethodId"));
                    JsonObject custom = store.findById("DBCustomPaymentMethod", payment.get("customPaymentMethodId"));
                    t.add("customPaymentMethodName", custom == null ? JsonNull.INSTANCE : custom.get("name"));
                    return t;
                });
                tender.addProperty("amount", cents(Store.num(tender, "amount") + (status == 10 ? paid : -Math.abs(paid))));
                tender.addProperty("overPaymentAmount", cents(Store.num(tender, "overPaymentAmount") + Store.num(payment, "overPaymentAmount")));
            }
        }
        for (JsonObject entry : store.rows("DBDrawerEntry")) {
            if (!bool(entry, "isDeleted") && (Store.same(entry.get("cashRegisterId"), register.get("id")) || Store.same(entry.get("cashRegisterMobileId"), register.get("mobileId")))) {
                totals.merge("drawerEntryDrops", Math.max(Store.num(entry, "amount"), 0), Double::sum);
                totals.merge("drawerEntryPayouts", Math.max(-Store.num(entry, "amount"), 0), Double::sum);
                totals.merge("drawerEntries", Store.num(entry, "amount"), Double::sum);
            }
        }
        totals.remove("otherTotal");
        JsonObject data = Store.out(register);
        totals.forEach((key, value) -> data.addProperty(key, key.endsWith("Count") ? (Number) value.intValue() : cents(value)));
        JsonArray payments = new JsonArray();
        tenders.values().forEach(payments::add);
        data.add("payments", payments);
        return ok(data);
    }

    /** Per employee: the orders they finalized in the shift, their items, payments and tips, their tip-offs and their clocked time. */
    private JsonArray shiftReport(Request r) {
        String start = r.text("shiftStartDate");
        String end = r.text("shiftEndDate");
        JsonArray result = new JsonArray();
        for (JsonObject employee : store.rows("DBEmployee")) {
            if (r.text("employeeId") != null && !Store.same(employee.get("id"), r.params.get("employeeId"))) {
                continue;
            }
            int count = 0;
            double products = 0, services = 0, cash = 0, card = 0, tips = 0, tipOff = 0, minutes = 0;
            for (JsonObject order : store.rows("DBOrder")) {
                if (bool(order, "isDeleted") || !Store.same(order.get("salesPersonId"), employee.get("id")) || !within(Store.str(order, "finalizedDate"), start, end)) {
                    continue;
                }
                count++;
                for (JsonObject item : children("DBOrderItem", order)) {
                    if (!bool(item, "isDeleted")) {
                        double line = Store.num(item, "price") * Store.num(item, "quantity");
                        services += bool(item, "isService") ? line : 0;
                        products += bool(item, "isService") ? 0 : line;
                    }
                }
                for (JsonObject payment : children("DBPayment", order)) {
                    if (!bool(payment, "isDeleted")) {
                        double amount = Store.num(payment, "paymentStatusId") == 20 ? -Math.abs(Store.num(payment, "paymentAmount")) : Store.num(payment, "paymentAmount");
                        int method = (int) Store.num(payment, "paymentMethodId");
                        cash += method == 1 ? amount : 0;
                        card += method == 4 || method == 5 ? amount : 0;
                    }
                }
            }
            for (JsonObject tip : store.rows("DBTip")) {
                if (!bool(tip, "isDeleted") && Store.same(tip.get("employeeId"), employee.get("id")) && within(Store.str(tip, "createdOn"), start, end)) {
                    tips += Store.num(tip, "amount");
                }
            }
            for (JsonObject off : store.rows("TipOff")) {
                if (Store.same(off.get("employeeId"), employee.get("id")) && within(Store.str(off, "shiftEndDate"), start, end)) {
                    tipOff += Store.num(off, "tips");
                }
            }
            for (JsonObject clock : store.rows("DBTimeClock")) {
                if (!bool(clock, "isDeleted") && Store.same(clock.get("employeeId"), employee.get("id")) && Store.str(clock, "timeIn") != null && start != null && end != null) {
                    String in = Store.str(clock, "timeIn").compareTo(start) > 0 ? Store.str(clock, "timeIn") : start;
                    String out = Store.str(clock, "timeOut") == null || Store.str(clock, "timeOut").compareTo(end) > 0 ? end : Store.str(clock, "timeOut");
                    minutes += Math.max(0, Duration.between(LocalDateTime.parse(in, DATE), LocalDateTime.parse(out, DATE)).toMinutes());
                }
            }
            JsonObject line = new JsonObject();
            line.add("employeeId", employee.get("id"));
            line.addProperty("transactionsNumber", count);
            line.addProperty("productsTotal", cents(products));
            line.addProperty("servicesTotal", cents(services));
            line.addProperty("cashTotal", cents(cash));
            line.addProperty("creditCardTotal", cents(card));
            line.addProperty("totalSales", cents(products + services));
            line.addProperty("tips", cents(tips));
            line.addProperty("tipOffAmount", cents(tipOff));
            line.addProperty("commissions", 0);
            line.addProperty("workingMinutes", (int) minutes);
            line.addProperty("workingPay", 0);
            result.add(line);
        }
        return result;
    }

    /** The rows of an order child table that belong to the order by server id or mobile id. */
    private List<JsonObject> children(String table, JsonObject order) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : store.rows(table)) {
            if (Store.same(row.get("orderId"), order.get("id")) || Store.same(row.get("orderMobileId"), order.get("mobileId"))) {
                result.add(row);
            }
        }
        return result;
    }

    private static boolean within(String date, String start, String end) {
        return date != null && (start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0);
    }

    static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    // endregion

    // region Envelope and request

    static boolean bool(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value != null && value.isJsonPrimitive() && (value.getAsString().equals("true") || value.getAsString().equals("1"));
    }

    /** The array under the first of the keys that holds one, else an empty array. */
    static JsonArray array(JsonObject params, String... keys) {
        for (String key : keys) {
            JsonElement value = params.get(key);
            if (value != null && value.isJsonArray()) {
                return value.getAsJsonArray();
            }
        }
        return new JsonArray();
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = envelope(0, "", data);
        reply.addProperty("isSuccess", true);
        return reply;
    }

    static JsonObject validation(String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        return envelope(20, message, messages);
    }

    static JsonObject envelope(int statusCode, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("isSuccess", false);
        reply.addProperty("statusCode", statusCode);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    /** The query parameters and the JSON body of a call; a body that is a bare array is the parameter "[]". */
    static final class Request {
        final String method;
        final String resource;
        final String sessionKey;
        final String deviceUdid;
        /** The Host header: the address and port the device reached the stand-in by. */
        final String host;
        /** The address the call came from. */
        final String remote;
        final JsonObject params = new JsonObject();
        final byte[] body;

        Request(HttpExchange exchange, String resource) throws IOException {
            this.method = exchange.getRequestMethod();
            this.resource = resource;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    params.addProperty(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            this.body = exchange.getRequestBody().readAllBytes();
            String content = new String(body, StandardCharsets.UTF_8).trim();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (!content.isEmpty() && (type == null || !type.startsWith("multipart/"))) {
                JsonElement json = JsonParser.parseString(content);
                if (json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
                } else {
                    params.add("[]", json);
                }
            }
            String key = exchange.getRequestHeaders().getFirst("SessionKey");
            this.sessionKey = key != null ? key : text("sessionId");
            this.deviceUdid = exchange.getRequestHeaders().getFirst("DeviceUdid");
            this.host = exchange.getRequestHeaders().getFirst("Host");
            this.remote = exchange.getRemoteAddress().getAddress().getHostAddress();
            if (deviceUdid != null) {
                params.addProperty("DeviceUdid", deviceUdid);
            }
            String companyId = exchange.getRequestHeaders().getFirst("CompanyId");
            if (companyId != null) {
                params.addProperty("CompanyId", companyId);
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        /** A parameter as text; null when it is missing, a JSON null or the text "null". */
        String text(String key) {
            String value = Store.str(params, key);
            return value == null || value.equals("null") ? null : value;
        }

        int integer(String key, int fallback) {
            String value = text(key);
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        }
    }

    // endregion
}
