// The back office's customer, membership and booking-history calls of the stand-in, answered from the stored rows.
package backoffice;

import static backoffice.BackOfficeServer.DATE;
import static backoffice.BackOfficeServer.array;
import static backoffice.BackOfficeServer.bool;
import static backoffice.BackOfficeServer.envelope;
import static backoffice.BackOfficeServer.ok;
import static backoffice.BackOfficeServer.validation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Customer routes: a customer's appointment counts and last appointment, membership actions and the
 * membership-id check, the house account's number, the register's customer QR code, signed waiver
 * terms and pet tags. What a call changes is stored on the rows that the app downloads again.
 */
final class CustomerRoutes {
    /** DBBooking.BookingStatus ids: no-show and cancelled. */
    private static final int NO_SHOW = 7;
    private static final int CANCELED = 12;

    private CustomerRoutes() {
    }

    /** customer/dashboard: the customer's bookings of the type (and service type) over the last `days` days: all, no-shows, cancelled; hasNoAppointments when there is none at all. */
    static JsonObject dashboard(Store store, BackOfficeServer.Request r, LocalDateTime now) {
        String since = DATE.format(now.minusDays(r.integer("days", 0)));
        String until = DATE.format(now);
        int total = 0, noShows = 0, cancelled = 0;
        boolean any = false;
        for (JsonObject booking : store.rows("DBBooking")) {
            JsonObject service = store.findById("DBProductService", booking.get("productServiceId"));
            if (bool(booking, "isDeleted") || !Store.same(booking.get("customerId"), r.params.get("customerId"))
                    || Store.num(booking, "typeId") != r.integer("bookingType", 0)
                    || r.text("serviceType") != null && Store.num(service, "serviceTypeId") != r.integer("serviceType", 0)) {
                continue;
            }
            any = true;
            String start = String.valueOf(Store.str(booking, "startDate"));
            if (start.compareTo(since) >= 0 && start.compareTo(until) <= 0) {
                total++;
                noShows += Store.num(booking, "statusId") == NO_SHOW ? 1 : 0;
                cancelled += Store.num(booking, "statusId") == CANCELED ? 1 : 0;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalAppointments", total);
        data.addProperty("noShowAppointments", noShows);
        data.addProperty("cancelledAppointments", cancelled);
        data.addProperty("hasNoAppointments", !any);
        return ok(data);
    }

    /** bookings/last: the duration and price of the customer's last past booking of the service (with the employee when one is sent), neither cancelled nor a no-show; empty when none. */
    static JsonObject lastBooking(Store store, BackOfficeServer.Request r, LocalDateTime now) {
        JsonObject last = null;
        for (JsonObject booking : store.rows("DBBooking")) {
            String start = String.valueOf(Store.str(booking, "startDate"));
            if (!bool(booking, "isDeleted") && Store.same(booking.get("customerId"), r.params.get("customerId"))
                    && Store.same(booking.get("productServiceId"), r.params.get("serviceId"))
                    && (r.text("employeeId") == null || Store.same(booking.get("employeeId"), r.params.get("employeeId")))
                    && Store.num(booking, "statusId") != NO_SHOW && Store.num(booking, "statusId") != CANCELED
                    && start.compareTo(DATE.format(now)) < 0 && (last == null || start.compareTo(Store.str(last, "startDate")) > 0)) {
                last = booking;
            }
        }
        JsonObject data = new JsonObject();
        if (last != null) {
            data.addProperty("durationInMinutes", ChronoUnit.MINUTES.between(LocalDateTime.parse(Store.str(last, "startDate"), DATE),
                    LocalDateTime.parse(Store.str(last, "endDate"), DATE)));
            data.add("price", last.get("price"));
        }
        return ok(data);
    }

    /** memberships/edit, cancel, changeBalance, changeNextChargeDate, transferBalance: the action stored on the membership (a transferred balance goes to the customer's store credit). */
    static JsonObject membership(Store store, BackOfficeServer.Request r) throws IOException {
        String action = r.resource.substring("memberships/".length());
        JsonObject stored = store.findById("DBMembershipInfo", action.equals("edit") ? r.params.get("id") : r.params.get("membershipId"));
        if (stored == null || bool(stored, "isDeleted")) {
            return envelope(30, "Membership not found", JsonNull.INSTANCE);
        }
        JsonObject row = action.equals("edit") ? r.params.deepCopy() : new JsonObject();
        row.remove("CompanyId");
        row.remove("DeviceUdid");
        row.add("id", stored.get("id"));
        if (action.equals("cancel")) {
            row.addProperty("status", "Cancelled");
            row.addProperty("isCancelled", true);
            row.addProperty("isActive", false);
            row.add("stopReason", r.params.get("stopReason"));
            row.add("finishDate", r.params.get("cancellationDate"));
        } else if (action.equals("changeBalance")) {
            if (r.text("balance") == null) {
                return validation("A balance is required");
            }
            row.addProperty("balance", Double.parseDouble(r.text("balance")));
        } else if (action.equals("changeNextChargeDate")) {
            if (r.text("nextChargeDate") == null) {
                return validation("A next charge date is required");
            }
            row.addProperty("nextChargeDate", r.text("nextChargeDate"));
        }
        if (action.equals("transferBalance") || action.equals("cancel") && bool(r.params, "TransferBalanceToStoreCredit")) {
            JsonObject credit = new JsonObject();
            credit.add("customerId", stored.get("customerId"));
            credit.addProperty("type", 2);
            credit.addProperty("amount", Store.num(stored, "balance"));
            store.insert("BonusTransaction", credit);
            row.addProperty("balance", 0.0);
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        store.upload("DBMembershipInfo", "id", "id", rows);
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** memberships/check: a membership number for a membership being sold is free, or taken by a stored membership. */
    static JsonObject checkMembershipNumber(Store store, BackOfficeServer.Request r) {
        String number = r.text("membershipNumber");
        boolean taken = number != null && !number.isEmpty()
                && store.find("DBMembershipInfo", row -> !bool(row, "isDeleted") && number.equalsIgnoreCase(Store.str(row, "membershipId"))) != null;
        return taken ? validation("Membership ID " + number + " already exists") : ok(JsonNull.INSTANCE);
    }

    /** customer/account/update: the customer's house account (DBGiftCard type 1) takes the new cell phone's digits as its number. */
    static JsonObject updateAccountNumber(Store store, BackOfficeServer.Request r) throws IOException {
        if (store.findById("DBCustomer", r.params.get("customerId")) == null) {
            return envelope(30, "Customer not found", JsonNull.INSTANCE);
        }
        String number = r.text("newCellPhone") == null ? "" : r.text("newCellPhone").replaceAll("\\D", "");
        JsonObject account = store.find("DBGiftCard", row -> Store.num(row, "type") == 1 && Store.same(row.get("customerId"), r.params.get("customerId")));
        if (account != null && !number.isEmpty()) {
            if (store.find("DBGiftCard", row -> row != account && Store.num(row, "type") == 1 && number.equals(Store.str(row, "giftCardCode"))) != null) {
                return validation("Another house account has the number " + number);
            }
            store.set(List.of(account), "giftCardCode", new JsonPrimitive(number));
            store.save();
        }
        return ok(JsonNull.INSTANCE);
    }

    /** customer/qrcode/validate: the customer whose customerCode the code FP^code^FP carries, with the customer's card on file. */
    static JsonObject validateQrCode(Store store, BackOfficeServer.Request r) {
        String code = String.valueOf(r.text("code")).replaceAll("^FP\\^|\\^FP$", "");
        JsonObject customer = store.find("DBCustomer", row -> !bool(row, "isDeleted") && code.equalsIgnoreCase(Store.str(row, "customerCode")));
        if (customer == null) {
            return envelope(30, "No customer has this QR code", JsonNull.INSTANCE);
        }
        JsonObject card = store.find("DBCreditCardToken", row -> !bool(row, "isDeleted") && Store.same(row.get("customerId"), customer.get("id")));
        JsonObject data = new JsonObject();
        data.add("customer", Store.out(customer));
        data.add("creditCard", card == null ? JsonNull.INSTANCE : Store.out(card));
        return ok(data);
    }

    /** customer/signWaivers/terms: for each customer and waiver terms asked, the date of the customer's latest signature of those terms (null when unsigned). */
    static JsonObject signedWaiverTerms(Store store, BackOfficeServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement customerId : array(r.params, "customerIds")) {
            for (JsonElement termsId : array(r.params, "waiverTermIds")) {
                String signed = null;
                for (JsonObject waiver : store.rows("DBSignedWaiver")) {
                    String date = Store.str(waiver, "signDate");
                    if (!bool(waiver, "isDeleted") && Store.same(waiver.get("customerId"), customerId) && Store.same(waiver.get("waiverTermsId"), termsId)
                            && date != null && (signed == null || date.compareTo(signed) > 0)) {
                        signed = date;
                    }
                }
                JsonObject term = new JsonObject();
                term.add("customerId", customerId);
                term.add("waiverTermId", termsId);
                term.addProperty("signedDate", signed);
                data.add(term);
            }
        }
        return ok(data);
    }

    /** customer/findmypet/register: the scanned tag stored for the pet (a sub-contact), unless another pet has it. */
    static JsonObject registerPetTag(Store store, BackOfficeServer.Request r, LocalDateTime now) throws IOException {
        if (store.findById("DBCustomer", r.params.get("customerId")) == null) {
            return envelope(30, "Customer not found", JsonNull.INSTANCE);
        }
        JsonObject tag = store.find("PetTag", row -> Store.same(row.get("tagQrCode"), r.params.get("tagQrCode")));
        if (tag != null && !Store.same(tag.get("customerId"), r.params.get("customerId"))) {
            return validation("This tag is registered to another pet");
        }
        JsonObject row = new JsonObject();
        row.add("id", tag == null ? JsonNull.INSTANCE : tag.get("id"));
        row.add("tagQrCode", r.params.get("tagQrCode"));
        row.add("customerId", r.params.get("customerId"));
        row.addProperty("registeredDate", DATE.format(now));
        JsonArray rows = new JsonArray();
        rows.add(row);
        store.upload("PetTag", "id", "id", rows);
        store.save();
        return ok(JsonNull.INSTANCE);
    }

    /** v1/customer/notes: each stored note carries its row version as its version (rvNumber), as the app reads it. */
    static JsonObject versionNotes(Store store, JsonObject reply) throws IOException {
        boolean changed = false;
        for (JsonObject note : store.rows("DBCustomerNote")) {
            if (!Store.same(note.get("rvNumber"), note.get("_v"))) {
                note.add("rvNumber", note.get("_v"));
                changed = true;
            }
        }
        if (changed) {
            store.save();
        }
        return reply;
    }

    /**
     * customer/notes/latest: the body maps each customer id to the highest note version the register holds (null: none);
     * for each, the stored notes newer than it (alerts only with isAlert), newest first, at most quantityPerCustomer.
     */
    static JsonObject latestNotes(Store store, BackOfficeServer.Request r) {
        JsonObject versions = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonElement> customer : versions.entrySet()) {
            List<JsonObject> notes = new ArrayList<>();
            for (JsonObject note : store.rows("DBCustomerNote")) {
                if (Store.same(note.get("customerId"), new JsonPrimitive(customer.getKey()))
                        && (customer.getValue().isJsonNull() || Store.num(note, "rvNumber") > customer.getValue().getAsLong())
                        && (!bool(r.params, "isAlert") || bool(note, "isAlert"))) {
                    notes.add(note);
                }
            }
            notes.sort((a, b) -> Double.compare(Store.num(b, "rvNumber"), Store.num(a, "rvNumber")));
            notes.stream().limit(r.integer("quantityPerCustomer", notes.size())).forEach(note -> data.add(Store.out(note)));
        }
        return ok(data);
    }
}
