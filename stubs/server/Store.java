// Stand-in for the app's backend database: the records that the backend stand-in keeps in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Tables of JSON records by name (users, companies, shops, intercomGroups ...), filled from the seed
 * file and changed by the requests. Dispatch holds the store's lock while a handler runs, so handlers
 * read and write it freely.
 */
public class Store {

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    JsonObject settings = new JsonObject();
    final SecureRandom random = new SecureRandom();

    /** Seed from the system property backend.seed, else stubs/server/seed.json, else the class path. */
    static Store load() {
        Store store = new Store();
        try {
            String text = null;
            String path = System.getProperty("backend.seed");
            File file = new File(path != null ? path : "stubs/server/seed.json");
            if (file.isFile()) {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else {
                InputStream in = Store.class.getResourceAsStream("seed.json");
                if (in == null) in = Store.class.getResourceAsStream("/server/seed.json");
                if (in != null) {
                    try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        text = JsonParser.parseReader(reader).toString();
                    }
                }
            }
            if (text == null) throw new IllegalStateException("seed.json not found (set -Dbackend.seed=<file>)");
            store.fill(JsonParser.parseString(text).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: cannot read the seed: " + e, e);
        }
        return store;
    }

    void fill(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("settings")) {
                settings = e.getValue().getAsJsonObject();
            } else if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject().deepCopy());
            }
        }
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds the record, giving it the next free number under idField (unless it holds one). */
    public JsonObject insert(String table, String idField, JsonObject record) {
        if (idField != null && !record.has(idField)) record.addProperty(idField, nextId(table, idField));
        table(table).add(record);
        return record;
    }

    public int nextId(String table, String idField) {
        int max = 0;
        for (JsonObject row : table(table)) {
            if (row.has(idField)) max = Math.max(max, row.get(idField).getAsInt());
        }
        return max + 1;
    }

    /** First record whose field equals the value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (matches(row, field, value)) return row;
        }
        return null;
    }

    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (matches(row, field, value)) found.add(row);
        }
        return found;
    }

    public boolean remove(String table, String field, Object value) {
        return table(table).removeIf(row -> matches(row, field, value));
    }

    static boolean matches(JsonObject row, String field, Object value) {
        JsonElement v = row.get(field);
        if (v == null || v.isJsonNull() || value == null) return false;
        String have = v.isJsonPrimitive() ? v.getAsString() : v.toString();
        return have.equals(String.valueOf(value));
    }

    public String setting(String name, String def) {
        JsonElement v = settings.get(name);
        return v == null || v.isJsonNull() ? def : v.getAsString();
    }

    public int setting(String name, int def) {
        JsonElement v = settings.get(name);
        return v == null || v.isJsonNull() ? def : v.getAsInt();
    }

    // ---- users ----

    /** Digits only, without leading zeros: the app sends a number once typed, once through Long. */
    public static String normalMobile(String mobile) {
        if (mobile == null) return "";
        String digits = mobile.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
        return digits;
    }

    public JsonObject userByMobile(String mobile) {
        return userByMobileIn("users", mobile);
    }

    /** The record of the table whose MobileNo is this number in any spelling, or null. */
    public JsonObject userByMobileIn(String table, String mobile) {
        String wanted = normalMobile(mobile);
        if (wanted.isEmpty()) return null;
        for (JsonObject row : table(table)) {
            if (row.has("MobileNo") && normalMobile(row.get("MobileNo").getAsString()).equals(wanted)) return row;
        }
        return null;
    }

    public JsonObject user(int userId) {
        return find("users", "UserId", userId);
    }

    // ---- sent messages (the SMS/e-mail gateway's part) ----

    /** Records what a gateway would send and logs it; Backend.sent/lastOtp read it back. */
    public void send(String type, String to, String text) {
        JsonObject msg = new JsonObject();
        msg.addProperty("Type", type);
        msg.addProperty("To", to);
        msg.addProperty("Text", text);
        msg.addProperty("SentDate", now());
        table("sent").add(msg);
        Backend.log(type + " to " + to + ": " + text);
    }

    // ---- values ----

    public String digits(int n) {
        StringBuilder b = new StringBuilder();
        b.append(1 + random.nextInt(9));
        while (b.length() < n) b.append(random.nextInt(10));
        return b.toString();
    }

    public String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    /** The server's date form, as the app's own headers use it (UTC, no zone suffix). */
    public static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }
}
