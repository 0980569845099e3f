// Part of the backend stand-in (stubs/server): routes each request to the handler of its endpoint.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Endpoints are registered by name: "UserLogin", or with more path segments where a name alone is
 * ambiguous ("Task/AssignTask", "pod/GenerateOTP"). A request path is matched on its last segments,
 * the longest registered suffix first, case-insensitively, so /api/UserLogin, /UserLogin and
 * /x/api/UserLogin all reach "UserLogin" while /pod/GenerateOTP prefers "pod/GenerateOTP" over
 * "GenerateOTP". Each area file adds its endpoints in its register method.
 */
public class Dispatch implements HttpHandler {

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Map<String, Handler> handlers = new HashMap<>();
    final Store store;

    Dispatch(Store store) {
        this.store = store;
        StartPath.register(this);
        Intercom.register(this);
        Polls.register(this);
        IntercomMore.register(this);
        Chat.register(this);
        Contacts.register(this);
        Tasks.register(this);
        Crm.register(this);
        Gc.register(this);
        Mmb.register(this);
        PodEccRewards.register(this);
        SocialShops.register(this);
        PushSos.register(this);
        Brochures.register(this);
        Offers.register(this);
    }

    public void add(String name, Handler handler) {
        handlers.put(trim(name).toLowerCase(), handler);
    }

    static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    Handler lookup(String path) {
        String[] segs = trim(path).split("/");
        for (int from = 0; from < segs.length; from++) {
            StringBuilder key = new StringBuilder();
            for (int i = from; i < segs.length; i++) {
                if (key.length() > 0) key.append('/');
                key.append(segs[i]);
            }
            Handler h = handlers.get(key.toString().toLowerCase());
            if (h != null) return h;
        }
        // A name registered with a trailing "/*" also takes path arguments after it
        // ("pod/ProductsWithCategory/*" serves /pod/ProductsWithCategory/12-15-26).
        for (int end = segs.length - 1; end > 0; end--) {
            for (int from = 0; from < end; from++) {
                Handler h = handlers.get((String.join("/", java.util.Arrays.copyOfRange(segs, from, end)) + "/*").toLowerCase());
                if (h != null) return h;
            }
        }
        return null;
    }

    /** Runs one request against the store (also usable without HTTP). */
    public Reply call(Req req) {
        Handler h = lookup(req.path);
        if (h == null) {
            Backend.log("no handler for " + req.method + " " + req.path);
            Reply r = Reply.status(404, "No endpoint " + req.path);
            r.httpCode = 404;
            return r;
        }
        synchronized (store) {
            try {
                Polls.publishDue(store);
                Reply r = h.handle(req);
                return r != null ? r : Reply.status(500, "No reply");
            } catch (Exception e) {
                Backend.log("handler failed on " + req.path + ": " + e);
                e.printStackTrace();
                return Reply.status(500, "Server error: " + e);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), body, store);
            Reply reply = call(req);
            byte[] out = reply.bytes != null ? reply.bytes : GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
            Backend.log(req.method + " " + req.path + (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : "")
                    + " -> " + reply.httpCode + " " + statusOf(reply));
            ex.getResponseHeaders().set("Content-Type", reply.bytes != null ? "application/octet-stream" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply.httpCode, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    static String statusOf(Reply r) {
        if (r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("Status")) {
            return "Status " + r.json.getAsJsonObject().get("Status");
        }
        return "";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) bo.write(b, 0, n);
        return bo.toByteArray();
    }
}
