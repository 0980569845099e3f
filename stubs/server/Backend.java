// Stand-in for the app's backend (REST API, Deal-of-the-Day, calculator and rewards services, SMS
// gateway) and, through ChatServer, its socket.io chat server: plain Java on 127.0.0.1.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start: java -cp <classes>:<jars> server.Backend [port [chatPort]] (or -Dbackend.port, -Dchat.port;
 * defaults 18080 and 18081, BuildConfig's). Tests: Backend.start(0, 0) takes free ports, returns the
 * HTTP port and sets the system properties backend.host/backend.port/chat.port that AppConstants
 * reads; Backend.stop() ends both parts. The OTP that GenerateOTP "sends" is logged
 * ("[backend] SMS to ...") and returned by Backend.lastOtp(mobileNo).
 */
public class Backend {

    public static final String HOST = "127.0.0.1";

    private static HttpServer http;
    private static ExecutorService executor;
    private static ChatServer chat;
    private static Store store;
    private static Dispatch dispatch;
    private static int port = -1;
    private static int chatPort = -1;

    public static void main(String[] args) throws Exception {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 18080);
        int c = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("chat.port", 18081);
        start(p, c);
        log("running; stop with Ctrl-C");
        Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
        Thread.currentThread().join();
    }

    /** Starts on the ports of the settings (backend.port, chat.port). */
    public static int start() throws IOException {
        return start(Integer.getInteger("backend.port", 18080), Integer.getInteger("chat.port", 18081));
    }

    /** Starts both parts with fresh records from the seed; 0 picks a free port. Returns the HTTP port. */
    public static synchronized int start(int httpPort, int chatPortWanted) throws IOException {
        stop();
        store = Store.load();
        dispatch = new Dispatch(store);
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.createContext("/", dispatch);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        port = http.getAddress().getPort();
        chatPort = chatPortWanted > 0 ? chatPortWanted : freePort();
        chat = new ChatServer(store, HOST, chatPort);
        chat.start();
        System.setProperty("backend.host", HOST);
        System.setProperty("backend.port", String.valueOf(port));
        System.setProperty("chat.port", String.valueOf(chatPort));
        log("HTTP on http://" + HOST + ":" + port + "/ (api/, pod/, ecc/ ...), socket.io chat on " + HOST + ":" + chatPort);
        return port;
    }

    public static synchronized void stop() {
        if (chat != null) {
            chat.stop();
            chat = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        port = -1;
        chatPort = -1;
    }

    public static int port() {
        return port;
    }

    public static int chatPort() {
        return chatPort;
    }

    /** The records of the running server (tests may read them, or set a value only a test may set). */
    public static Store store() {
        return store;
    }

    /** The last OTP sent by SMS to this mobile number (any spelling of it), or null. */
    public static String lastOtp(String mobileNo) {
        if (store == null) return null;
        synchronized (store) {
            String wanted = Store.normalMobile(mobileNo);
            List<JsonObject> otps = store.table("otps");
            for (int i = otps.size() - 1; i >= 0; i--) {
                JsonObject o = otps.get(i);
                if (Store.normalMobile(o.get("MobileNo").getAsString()).equals(wanted)) return o.get("Otp").getAsString();
            }
            return null;
        }
    }

    /** Everything that a gateway would have sent (SMS, e-mail), oldest first. */
    public static List<JsonObject> sent() {
        return store == null ? null : store.table("sent");
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 0, java.net.InetAddress.getByName(HOST))) {
            return s.getLocalPort();
        }
    }
}
