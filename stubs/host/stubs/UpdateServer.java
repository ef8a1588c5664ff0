package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the union SDK's update server, on the JDK's own HTTP server on a free loopback
 * port. /service/version/union answers the version published for the client_id, platform_tag and
 * packageHd it is asked for, or {} when there is none; /apk/update.apk serves the APK bytes.
 */
public class UpdateServer {
    private final Map<String, String> versions = new ConcurrentHashMap<String, String>();
    private final byte[] apk;
    private final HttpServer server;

    public UpdateServer(byte[] apk) throws IOException {
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/service/version/union", this::version);
        server.createContext("/apk/update.apk", exchange -> LogServer.answer(exchange, 200, this.apk));
        server.start();
    }

    /** The version URL, ending in '?', as the update manager appends its query. */
    public String url() {
        return base() + "service/version/union?";
    }

    public String apkUrl() {
        return base() + "apk/update.apk";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void publish(String clientId, String platformTag, String packageHd, String versionName,
            String downloadUrl, String forceUpdate, String updateDesc) {
        try {
            versions.put(clientId + "|" + platformTag + "|" + packageHd, new JSONObject()
                    .put("versionName", versionName).put("downloadUrl", downloadUrl)
                    .put("forceUpdate", forceUpdate).put("updateDesc", updateDesc).toString());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void version(HttpExchange exchange) throws IOException {
        Map<String, String> p = LogServer.params(exchange);
        String found = versions.get(p.get("client_id") + "|" + p.get("platform_tag") + "|" + p.get("packageHd"));
        LogServer.answer(exchange, 200, (found == null ? "{}" : found).getBytes(StandardCharsets.UTF_8));
    }
}
