// Stand-in for the back-office web service: its stored tables, row versions and sessions, in memory and optionally in a file.
package backoffice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables are keyed by entity class name, rows by server id. Every write raises the global version
 * and stamps the written rows with it ("_v"), and new rows with their creation version ("_c").
 * Keys starting with "_" (these stamps, an employee's "_password" and "_pin") are never sent.
 */
final class Store {
    private static final Gson GSON = new GsonBuilder().serializeNulls().setPrettyPrinting().create();

    final JsonObject settings;
    final JsonObject sessions;
    private final JsonObject tables;
    private long version;
    private final Path file;

    private Store(JsonObject state, Path file) {
        this.settings = obj(state, "settings");
        this.sessions = obj(state, "sessions");
        this.tables = obj(state, "tables");
        this.version = state.has("version") ? state.get("version").getAsLong() : 1;
        this.file = file;
    }

    /** Loads the saved state from the store folder if there is one, otherwise the start data. */
    static Store load(Path data, Path storeDir) throws IOException {
        Path file = storeDir == null ? null : storeDir.resolve("state.json");
        if (file != null && Files.exists(file)) {
            return new Store(parse(file), file);
        }
        Store store = new Store(shiftDates(Files.readString(data, StandardCharsets.UTF_8)), file);
        String pinKey = store.settings.get("pinKey").getAsString();
        for (String table : store.tables.keySet()) {
            for (JsonObject row : store.rows(table)) {
                row.addProperty("_v", store.version);
                row.addProperty("_c", store.version);
                if (row.has("_pin")) {
                    row.addProperty("pinCode", BackOfficeServer.encrypt(row.get("_pin").getAsString(), pinKey));
                }
            }
        }
        store.save();
        return store;
    }

    /**
     * The start data is written for its day settings.startDay: each date in it moves by as many days as today (in the
     * first company's time zone) is later.
     */
    private static JsonObject shiftDates(String text) {
        JsonObject state = JsonParser.parseString(text).getAsJsonObject();
        JsonObject settings = state.getAsJsonObject("settings");
        if (settings == null || !settings.has("startDay")) {
            return state;
        }
        String zone = str(state.getAsJsonObject("tables").getAsJsonArray("DBCompany").get(0).getAsJsonObject(), "_timeZone");
        LocalDate today = LocalDate.now(ZoneId.of(zone != null ? zone : "UTC"));
        long days = ChronoUnit.DAYS.between(LocalDate.parse(settings.get("startDay").getAsString()), today);
        Matcher m = Pattern.compile("\\b\\d{4}-\\d{2}-\\d{2}\\b").matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, LocalDate.parse(m.group()).plusDays(days).toString());
        }
        m.appendTail(out);
        return JsonParser.parseString(out.toString()).getAsJsonObject();
    }

    private static JsonObject parse(Path path) throws IOException {
        return JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject obj(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    void save() throws IOException {
        if (file == null) {
            return;
        }
        JsonObject state = new JsonObject();
        state.addProperty("version", version);
        state.add("settings", settings);
        state.add("sessions", sessions);
        state.add("tables", tables);
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(state), StandardCharsets.UTF_8);
    }

    /** Writes an uploaded file to the uploads folder beside the saved state (nowhere when the state is not saved). */
    void saveFile(String name, byte[] content) throws IOException {
        if (file != null) {
            Files.createDirectories(file.resolveSibling("uploads"));
            Files.write(file.resolveSibling("uploads").resolve(name), content);
        }
    }

    long version() {
        return version;
    }

    boolean hasTable(String table) {
        return tables.has(table);
    }

    /** The stored rows of a table, in id order, as stored (with their "_" keys). */
    List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        if (tables.has(table)) {
            for (JsonElement row : tables.getAsJsonArray(table)) {
                rows.add(row.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> Long.compare(id(a), id(b)));
        return rows;
    }

    JsonObject find(String table, Predicate<JsonObject> test) {
        for (JsonObject row : rows(table)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    JsonObject findById(String table, JsonElement id) {
        return id == null ? null : find(table, row -> same(row.get("id"), id));
    }

    /**
     * Stores uploaded rows: a row whose id is stored updates it, a row already stored under its
     * mobileId (a repeated upload) updates that one, any other row is added with a new server id.
     * Returns the {key: sent row's keyField, value: stored row's valueField} pairs, by default
     * {key: mobileId, value: server id}.
     */
    JsonArray upload(String table, String keyField, String valueField, JsonArray... groups) {
        version++;
        JsonArray map = new JsonArray();
        for (JsonArray group : groups) {
            for (JsonElement element : group) {
                JsonObject row = element.getAsJsonObject();
                JsonObject stored = findById(table, row.get("id"));
                if (stored == null && row.has("mobileId") && !row.get("mobileId").isJsonNull()) {
                    stored = find(table, r -> same(r.get("mobileId"), row.get("mobileId")));
                }
                if (stored == null) {
                    stored = insert(table, new JsonObject());
                }
                for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                    if (!field.getKey().startsWith("_") && !field.getKey().equals("id")) {
                        stored.add(field.getKey(), field.getValue());
                    }
                }
                stored.remove("isInserted");
                stored.remove("isUpdated");
                stored.remove("inMemoryIdentifier");
                stored.addProperty("_v", version);
                if (row.has(keyField) && !row.get(keyField).isJsonNull()) {
                    JsonObject pair = new JsonObject();
                    pair.add("key", row.get(keyField));
                    pair.add("value", stored.get(valueField));
                    map.add(pair);
                }
            }
        }
        return map;
    }

    /** Sets a field of stored rows, as a change of those rows. */
    void set(List<JsonObject> rows, String field, JsonElement value) {
        version++;
        for (JsonObject row : rows) {
            row.add(field, value);
            row.addProperty("_v", version);
        }
    }

    /** Adds a row under a new server id, stamped with the current version. */
    JsonObject insert(String table, JsonObject row) {
        long next = 1;
        for (JsonObject stored : rows(table)) {
            next = Math.max(next, id(stored) + 1);
        }
        row.addProperty("id", next);
        row.addProperty("_v", version);
        row.addProperty("_c", version);
        if (!tables.has(table)) {
            tables.add(table, new JsonArray());
        }
        tables.getAsJsonArray(table).add(row);
        return row;
    }

    /** One page of the rows changed after the given version (all rows for null). */
    JsonObject page(List<JsonObject> rows, Long since, int page, int size) {
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject row : rows) {
            if (since == null || row.get("_v").getAsLong() > since) {
                changed.add(row);
            }
        }
        JsonArray inserted = new JsonArray();
        JsonArray updated = new JsonArray();
        for (int i = page * size; i >= 0 && i < Math.min(changed.size(), (page + 1) * size); i++) {
            JsonObject row = changed.get(i);
            boolean isNew = since == null || row.get("_c").getAsLong() > since;
            (isNew ? inserted : updated).add(out(row));
        }
        JsonObject result = new JsonObject();
        result.addProperty("page", page);
        result.addProperty("numberOfPages", Math.max(1, (changed.size() + size - 1) / size));
        result.addProperty("version", version);
        result.add("inserted", inserted);
        result.add("updated", updated);
        return result;
    }

    /** A copy of a stored row as the app receives it, without the "_" keys. */
    static JsonObject out(JsonObject row) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            if (!field.getKey().startsWith("_")) {
                copy.add(field.getKey(), field.getValue());
            }
        }
        return copy;
    }

    static long id(JsonObject row) {
        JsonElement id = row.get("id");
        return id == null || id.isJsonNull() ? 0 : id.getAsLong();
    }

    /** Equal as numbers when both read as numbers, else as text ignoring case; null matches nothing. */
    static boolean same(JsonElement a, JsonElement b) {
        if (a == null || b == null || !a.isJsonPrimitive() || !b.isJsonPrimitive()) {
            return false;
        }
        String x = a.getAsString();
        String y = b.getAsString();
        try {
            return new BigDecimal(x).compareTo(new BigDecimal(y)) == 0;
        } catch (NumberFormatException e) {
            return x.equalsIgnoreCase(y);
        }
    }

    static double num(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String str(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
