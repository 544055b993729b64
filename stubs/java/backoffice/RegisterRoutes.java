// Stand-in for the back-office web service: order cancel, delivery fee, master catalog, tee sheet void, Adyen terminals, IP geolocation.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.List;

import static backoffice.BackOfficeServer.envelope;
import static backoffice.BackOfficeServer.ok;
import static backoffice.BackOfficeServer.validation;

/**
 * Routes of the register's orders, inventory and devices, answered from the stored rows: DBOrder,
 * DeliveryFeeSettings, MasterCatalogProduct, DBCategory, TeeSheetCheckIn, AdyenTerminal, DBPayment, DBCompany.
 */
final class RegisterRoutes {
    /** The status code with which adyen/activate tells that the location's provider is active already. */
    private static final int ALREADY_ACTIVATED = 3000;
    /** DBCompany.MerchantType.AdyenTerminal's id (creditCardProviderId). */
    private static final int ADYEN_PROVIDER = 7;
    private static final double METERS_PER_MILE = 1609.344;

    private RegisterRoutes() {
    }

    /** Cancels an online order (a source the back office takes orders from): marked deleted; any other order can only be refunded. */
    static JsonObject cancelOrder(Store store, BackOfficeServer.Request r) throws IOException {
        JsonObject order = store.findById("DBOrder", r.params.get("orderId"));
        if (order == null) {
            return envelope(30, "Order not found", JsonNull.INSTANCE);
        }
        if (!BackOfficeServer.ONLINE_SOURCES.contains((int) Store.num(order, "orderSourceId"))) {
            return validation("Only an online order can be cancelled automatically");
        }
        store.set(List.of(order), "isDeleted", new JsonPrimitive(true));
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /**
     * The delivery fee of an order (its map as DBOrder.toMapRepresentation sends it) from its location's
     * DeliveryFeeSettings: a base amount plus an amount per mile when the order's shipping details carry a distance,
     * else the amount of the zone of the delivery address's ZIP code; an address in no zone is refused.
     */
    static JsonObject deliveryFee(Store store, BackOfficeServer.Request r, JsonObject session) {
        JsonElement companyId = r.params.has("companyId") && !r.params.get("companyId").isJsonNull() ? r.params.get("companyId") : session.get("companyId");
        JsonObject settings = store.find("DeliveryFeeSettings", row -> Store.same(row.get("companyId"), companyId));
        if (settings == null) {
            return validation("The location has no delivery fee settings");
        }
        String detailsText = r.text("shippingDetailsData");
        JsonObject details = detailsText == null ? new JsonObject() : JsonParser.parseString(detailsText).getAsJsonObject();
        double amount;
        if (details.has("estimatedDistanceMeters") && Store.num(details, "estimatedDistanceMeters") > 0) {
            amount = Store.num(settings, "baseAmount") + Store.num(settings, "amountPerMile") * Store.num(details, "estimatedDistanceMeters") / METERS_PER_MILE;
        } else {
            String zip = Store.str(details, "zip");
            JsonObject zone = null;
            for (JsonElement z : settings.getAsJsonArray("zones")) {
                if (zip != null && zip.trim().equals(Store.str(z.getAsJsonObject(), "zip"))) zone = z.getAsJsonObject();
            }
            if (zone == null) {
                return validation("No delivery to ZIP code " + (zip == null ? "(none)" : zip));
            }
            amount = Store.num(zone, "amount");
        }
        JsonObject fee = new JsonObject();
        fee.addProperty("amount", Math.round(amount * 100) / 100.0);
        fee.add("sku", settings.get("sku"));
        fee.add("name", settings.get("name"));
        return ok(fee);
    }

    /** The master catalog's product of the SKU (query), with the location's category of its master category's name; {} when none. */
    static JsonObject masterCatalogSearch(Store store, BackOfficeServer.Request r, JsonObject session) {
        JsonObject product = store.find("MasterCatalogProduct", row -> row.get("sku").getAsString().equals(r.text("query")));
        if (product == null) {
            return ok(new JsonObject());
        }
        JsonObject found = Store.out(product);
        JsonObject category = locationCategory(store, session, Store.str(product, "masterCategoryName"));
        found.add("existingCategoryId", category == null ? JsonNull.INSTANCE : category.get("id"));
        return ok(found);
    }

    /** Creates the location's category for a master category (the name the master catalog gives it), or answers the one it has. */
    static JsonObject createMasterCategory(Store store, BackOfficeServer.Request r, JsonObject session) throws IOException {
        JsonObject product = store.find("MasterCatalogProduct", row -> Store.same(row.get("masterCategoryId"), r.params.get("masterCatalogCategoryId")));
        if (product == null) {
            return validation("No such master catalog category");
        }
        String name = Store.str(product, "masterCategoryName");
        JsonObject category = locationCategory(store, session, name);
        if (category == null) {
            JsonObject row = new JsonObject();
            row.addProperty("name", name);
            row.add("companyId", session.get("companyId"));
            row.addProperty("isDeleted", false);
            category = store.insert("DBCategory", row);
            // Set as a change, so that the next catalog/categories download carries the new row.
            store.set(List.of(category), "isActive", new JsonPrimitive(true));
            store.save();
        }
        return ok(Store.out(category));
    }

    private static JsonObject locationCategory(Store store, JsonObject session, String name) {
        return store.find("DBCategory", row -> Store.same(row.get("companyId"), session.get("companyId"))
                && Store.same(row.get("name"), new JsonPrimitive(String.valueOf(name))) && !BackOfficeServer.bool(row, "isDeleted"));
    }

    /** Marks a tee sheet check-in void (its order was abandoned); the tee sheet then offers it no more. */
    static JsonObject voidCheckIn(Store store, BackOfficeServer.Request r) throws IOException {
        JsonObject checkIn = store.findById("TeeSheetCheckIn", r.params.get("checkinId"));
        if (checkIn == null) {
            return validation("No such check-in");
        }
        store.set(List.of(checkIn), "isVoided", new JsonPrimitive(true));
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** Activates Adyen as the location's card provider; status 3000 when it is already. */
    static JsonObject activateAdyen(Store store, JsonObject session) throws IOException {
        JsonObject location = store.findById("DBCompany", session.get("companyId"));
        if (Store.num(location, "creditCardProviderId") == ADYEN_PROVIDER) {
            return envelope(ALREADY_ACTIVATED, "The payment provider is already activated", JsonNull.INSTANCE);
        }
        store.set(List.of(location), "creditCardProviderId", new JsonPrimitive(ADYEN_PROVIDER));
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** The terminals of the serial number (or id, hyphens left out) that are the location's or nobody's, as AdyenManager.DeviceInfo reads them. */
    static JsonObject adyenDevices(Store store, BackOfficeServer.Request r, JsonObject session) {
        String serial = r.text("serialNumber") != null ? r.text("serialNumber") : r.text("qrCode");
        JsonArray devices = new JsonArray();
        for (JsonObject terminal : store.rows("AdyenTerminal")) {
            boolean named = serial != null && (serial.equals(Store.str(terminal, "serialNumber")) || serial.replace("-", "").equals(Store.str(terminal, "terminalId").replace("-", "")));
            if (named && (terminal.get("companyId").isJsonNull() || Store.same(terminal.get("companyId"), session.get("companyId")))) {
                devices.add(device(terminal));
            }
        }
        return ok(devices);
    }

    /** Boards a terminal to the location: its companyId and status Boarded. */
    static JsonObject reassignAdyen(Store store, BackOfficeServer.Request r, JsonObject session) throws IOException {
        JsonObject terminal = terminal(store, r.text("terminalId"));
        if (terminal == null) {
            return validation("No such terminal");
        }
        store.set(List.of(terminal), "companyId", session.get("companyId"));
        store.set(List.of(terminal), "status", new JsonPrimitive("Boarded"));
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** A terminal of the location with its current addresses. */
    static JsonObject adyenStatus(Store store, BackOfficeServer.Request r, JsonObject session) {
        JsonObject terminal = terminal(store, r.text("terminalId"));
        return terminal != null && Store.same(terminal.get("companyId"), session.get("companyId")) ? ok(device(terminal)) : validation("No such terminal");
    }

    /**
     * Cancels a standalone refund made on a terminal: the refund payment whose terminal transaction id begins with that
     * tender reference (the id's part before its first dot, as the app sends it) and whose transaction data names that
     * terminal (TerminalId) is deleted with its refund order, as the app deletes that order.
     */
    static JsonObject cancelAdyenRefund(Store store, BackOfficeServer.Request r) throws IOException {
        String reference = r.text("tenderReference");
        JsonObject payment = store.find("DBPayment", row -> reference != null && Store.num(row, "paymentAmount") < 0 && !BackOfficeServer.bool(row, "isDeleted")
                && String.valueOf(Store.str(row, "authorizationTransactionId")).split("\\.")[0].equals(reference)
                && String.valueOf(terminalOf(row)).equals(String.valueOf(r.text("uniqueTerminalId"))));
        if (payment == null) {
            return validation("No refund of that tender reference on the terminal");
        }
        JsonObject order = store.findById("DBOrder", payment.get("orderId"));
        store.set(order == null ? List.of(payment) : List.of(payment, order), "isDeleted", new JsonPrimitive(true));
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** The terminal (TerminalId) that a payment's transaction data names, if any. */
    private static String terminalOf(JsonObject payment) {
        JsonElement data = JsonParser.parseString(String.valueOf(Store.str(payment, "externalTransactionData")));
        return data.isJsonObject() ? Store.str(data.getAsJsonObject(), "TerminalId") : null;
    }

    private static JsonObject terminal(Store store, String terminalId) {
        return store.find("AdyenTerminal", row -> Store.str(row, "terminalId").equals(terminalId));
    }

    private static JsonObject device(JsonObject terminal) {
        JsonObject device = Store.out(terminal);
        device.add("id", terminal.get("terminalId"));
        device.remove("terminalId");
        device.remove("companyId");
        return device;
    }

    /** The session location's address for the calling device's IP address (the one it names, else the one it called from). */
    static JsonObject geolocation(Store store, BackOfficeServer.Request r, JsonObject session) {
        JsonObject location = store.findById("DBCompany", session.get("companyId"));
        JsonObject state = store.findById("DBStateProvince", location.get("stateProvinceId"));
        JsonObject country = store.findById("DBCountry", location.get("countryId"));
        JsonObject address = new JsonObject();
        address.add("city", location.get("city"));
        address.addProperty("country", Store.str(country, "name"));
        address.addProperty("countryCode", Store.str(country, "twoLetterISOCode"));
        address.addProperty("stateProvince", Store.str(state, "name"));
        address.addProperty("stateProvinceCode", Store.str(state, "abbreviation"));
        address.add("zipPostal", location.get("zip"));
        address.add("latitude", location.has("latitude") ? location.get("latitude") : JsonNull.INSTANCE);
        address.add("longitude", location.has("longitude") ? location.get("longitude") : JsonNull.INSTANCE);
        JsonObject data = new JsonObject();
        data.addProperty("ipAddress", r.text("ipAddress") != null ? r.text("ipAddress") : r.remote);
        data.add("address", address);
        return ok(data);
    }
}
