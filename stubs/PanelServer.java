/*
 * Stand-in for the panel and host-list servers that the app names (hosts-a.example, hosts-b.example,
 * app-host.example, panel.example, proxy-list-a.example, proxy-list-b.example): HTTPS on
 * 127.0.0.1:443 with the JDK's com.sun.net.httpserver and the certificate in stubs/panel.p12.
 * A GET answers <data>/<Host>/<path> (a folder answers 200 with an empty body, a missing file 404);
 * a form POST to client/api/v1/crash appends its fields as one line to <data>/<Host>/crashes.txt.
 * Run: java stubs/PanelServer.java <data folder>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PanelServer {
    private PanelServer() {
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]));
        System.out.println("panel stand-in on https://127.0.0.1:443, data " + args[0]);
    }

    public static HttpsServer start(Path data) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream("stubs/panel.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> handle(exchange, data));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path data) throws IOException {
        try (exchange) {
            Path hostDir = data.resolve(exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", ""));
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("client/api/v1/crash")) {
                StringBuilder line = new StringBuilder();
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String field : form.split("&")) {
                    line.append(line.length() > 0 ? "\t" : "").append(URLDecoder.decode(field, StandardCharsets.UTF_8));
                }
                Files.createDirectories(hostDir);
                Files.write(hostDir.resolve("crashes.txt"), (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = hostDir.resolve(path);
            if (Files.isDirectory(file)) {
                send(exchange, 200, new byte[0]);
            } else if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
