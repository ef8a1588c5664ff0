/*
 * GameTestBase makes a fresh one for each test, points the SDK's log, order and pay URLs at it,
 * and stops it afterwards.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the union SDK's log and order server, on the JDK's own HTTP server on a free
 * loopback port. init_info.php gives this server's clock; the report pages check the flag that
 * signs each report and keep its data; /order/ and /demo/pay.php keep the orders. Every request
 * is kept in requests, in the order received, with its parameters, its parsed data and the answer.
 */
public class LogServer {
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final List<String> REPORT_PAGES = Arrays.asList("/activity_open.php", "/activity_before_login.php",
            "/user_login.php", "/user_server_login.php", "/user_create_role.php", "/role_level.php",
            "/user_online.php", "/download_activity.php", "/download_activity_small.php");

    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final JSONObject data;
        public final String answer;

        Request(String path, Map<String, String> params, JSONObject data, String answer) {
            this.path = path;
            this.params = params;
            this.data = data;
            this.answer = answer;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    public int sendIntervalForOnlineLog = 5;
    public int sendOnlyWifiForOnlineLog = 0;
    private final HttpServer server;

    public LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange);
        String time = p.get("time"), flag = p.get("flag"), data = p.get("data");
        JSONObject json = null;
        String answer;
        if (path.equals("/order/") || path.equals("/demo/pay.php")) {
            answer = "1";
        } else if (path.equals("/init_info.php")) {
            // Answers -1 when time or flag is missing and -2 when flag is not the MD5 of time then
            // SIGN_KEY; otherwise it sends serverTime in whole seconds.
            answer = time == null || flag == null ? "-1" : !flag.equals(md5(time + SIGN_KEY)) ? "-2"
                    : "{\"serverTime\":" + System.currentTimeMillis() / 1000 + ",\"sendIntervalForOnlineLog\":"
                    + sendIntervalForOnlineLog + ",\"sendOnlyWifiForOnlineLog\":" + sendOnlyWifiForOnlineLog + "}";
        } else if (REPORT_PAGES.contains(path)) {
            // Report flags hash data, then time, then the key. A flag over any other order gets
            // -2, and data that is not a JSON object gets -1 with json left null.
            if (time == null || flag == null || data == null) {
                answer = "-1";
            } else if (!flag.equals(md5(data + time + SIGN_KEY))) {
                answer = "-2";
            } else {
                try {
                    json = new JSONObject(data);
                    answer = "1";
                } catch (Exception e) {
                    answer = "-1";
                }
            }
        } else {
            // Unknown paths get 404 and are not added to requests.
            answer(exchange, 404, "no such page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        requests.add(new Request(path, p, json, answer));
        answer(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** The kept requests to one page, such as "/user_login.php". */
    public List<Request> requestsTo(String path) {
        List<Request> found = new ArrayList<Request>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The query's parameters, and the form body's for a POST. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        String form = body.toString(StandardCharsets.UTF_8);
        String all = (raw == null ? "" : raw) + (form.isEmpty() ? "" : "&" + form);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
