// Part of the backend stand-in (stubs/server): one request as the app's AsyncLoader sends it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Method, path, query, the headers that AsyncLoader sets (MobileNo, ImeiNo, UTCTimeStamp, UserTypeId,
 * Signature, UserId) and the body (JSON, or form fields for SOAP_POST). Values are looked up in the
 * query first, then in the body.
 */
public class Req {
    public final String method;
    public final String path;
    public final Headers headers;
    public final String bodyText;
    public final Map<String, String> query = new LinkedHashMap<>();
    /** The body as JSON (an object, or an array under "items"); empty when it is not JSON. */
    public JsonObject body = new JsonObject();
    public JsonElement bodyJson;
    public final Store store;

    Req(String method, String path, String rawQuery, Headers headers, String bodyText, Store store) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.bodyText = bodyText == null ? "" : bodyText;
        this.store = store;
        parseForm(rawQuery, query);
        String t = this.bodyText.trim();
        if (t.startsWith("{") || t.startsWith("[")) {
            try {
                bodyJson = JsonParser.parseString(t);
                if (bodyJson.isJsonObject()) body = bodyJson.getAsJsonObject();
                else body.add("items", bodyJson);
            } catch (RuntimeException e) {
                Backend.log("body is not JSON on " + path + ": " + e.getMessage());
            }
        } else if (t.contains("=")) {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(t, form);
            for (Map.Entry<String, String> e : form.entrySet()) body.addProperty(e.getKey(), e.getValue());
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    /** The value of a query parameter or body field (exact name, else any case), or null. */
    public JsonElement get(String name) {
        String q = query.get(name);
        if (q == null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) q = e.getValue();
            }
        }
        if (q != null) return new com.google.gson.JsonPrimitive(q);
        JsonElement v = body.get(name);
        if (v == null) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) v = e.getValue();
            }
        }
        return v == null || v.isJsonNull() ? null : v;
    }

    public boolean has(String name) {
        return get(name) != null;
    }

    public String str(String name, String def) {
        JsonElement v = get(name);
        if (v == null) return def;
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    public int integer(String name, int def) {
        try {
            JsonElement v = get(name);
            return v == null ? def : (int) Double.parseDouble(v.getAsString().trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public double dbl(String name, double def) {
        try {
            JsonElement v = get(name);
            return v == null ? def : Double.parseDouble(v.getAsString().trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public boolean bool(String name, boolean def) {
        JsonElement v = get(name);
        if (v == null) return def;
        String s = v.getAsString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    public String header(String name) {
        return headers == null ? null : headers.getFirst(name);
    }

    /** The caller: the UserId header (set on GET, GET_HEADER and POST_HEADER), else the body's UserId. */
    public int userId() {
        int id = -1;
        try {
            String h = header("UserId");
            if (h != null) id = Integer.parseInt(h.trim());
        } catch (NumberFormatException e) {
            id = -1;
        }
        return id > 0 ? id : integer("UserId", -1);
    }

    /** The caller's user record, or null. */
    public JsonObject user() {
        JsonObject u = store.user(userId());
        if (u == null && header("MobileNo") != null) u = store.userByMobile(header("MobileNo"));
        return u;
    }
}
