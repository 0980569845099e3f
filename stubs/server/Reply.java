// Part of the backend stand-in (stubs/server): the reply shapes that the app's parsers read.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * A reply body: {"Status":200,"Message":"...","data":...} by default, any other JSON (an array, a
 * bare object) through raw. httpCode is the HTTP status line: AsyncLoader reads non-200 answers of
 * GET requests as failures, so the app's own status codes travel in "Status" with HTTP 200.
 */
public class Reply {
    public int httpCode = 200;
    public JsonElement json;
    /** A file body (a stored image) sent instead of JSON. */
    public byte[] bytes;

    public static Reply ok(JsonElement data) {
        return status(200, "Success", data);
    }

    public static Reply ok(String data) {
        return ok(new JsonPrimitive(data));
    }

    public static Reply ok(boolean data) {
        return ok(new JsonPrimitive(data));
    }

    public static Reply status(int status, String message) {
        return status(status, message, null);
    }

    public static Reply status(int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        if (data != null) o.add("data", data);
        Reply r = new Reply();
        r.json = o;
        return r;
    }

    /** Adds a top-level field beside Status (e.g. GenerateOTP's "Limit"). */
    public Reply with(String name, JsonElement value) {
        json.getAsJsonObject().add(name, value);
        return this;
    }

    public Reply with(String name, String value) {
        return with(name, new JsonPrimitive(value));
    }

    public Reply with(String name, Number value) {
        return with(name, new JsonPrimitive(value));
    }

    public static Reply raw(JsonElement body) {
        Reply r = new Reply();
        r.json = body;
        return r;
    }

    public static Reply bytes(byte[] body) {
        Reply r = new Reply();
        r.bytes = body;
        return r;
    }

    public static Reply unauthorized() {
        return status(401, "Unauthorized");
    }
}
