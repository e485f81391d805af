// Stands in for the release-record server that UpdateChecker reads: a local HTTP server that
// answers any path with one JSON release record and serves a few bytes as /app.apk.
package stubs.update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServerStandIn {

    private final HttpServer server;
    private final String base;

    private UpdateServerStandIn(HttpServer server) {
        this.server = server;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static UpdateServerStandIn start(int version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        UpdateServerStandIn standIn = new UpdateServerStandIn(server);
        String record = "{\"version\":\"" + version + "\",\"name\":\"Music panel\",\"versionShort\":\""
                + version + ".0\",\"direct_install_url\":\"" + standIn.base + "/app.apk\"}";
        server.createContext("/", exchange -> {
            boolean apk = "/app.apk".equals(exchange.getRequestURI().getPath());
            // The download is only the four-byte ZIP signature, so unlike a real release it cannot
            // be installed as an APK.
            byte[] body = apk ? new byte[]{'P', 'K', 3, 4} : record.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    apk ? "application/vnd.android.package-archive" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return standIn;
    }

    /**
     * The release record's address.
     */
    public String url() {
        return base + "/apps/latest";
    }

    public void stop() {
        server.stop(0);
    }
}
