/*
 * Stand-in for the ads servers (an ad service that can't be had here), on this machine's loopback
 * for the launcher and the tests. It answers the config request (FetchAdsTask) with the JSON file
 * it is given, or HTTP 500 when that file can't be read, and a click report (AdClickReporter) with
 * [{"code":"200"}]. It prints what each request sent and keeps it in received.
 */
package adsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsServer {

    public static final File DEFAULT_CONFIG = new File("stubs/server/adsserver/ads-config.json");

    public final HttpServer server;
    /**
     * The config request's reply.
     */
    public File config;
    /**
     * Each request as its path, query and decoded form body.
     */
    public final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * Starts on a free loopback port and points the app's ads.config.url and ads.click.url at it.
     */
    public AdsServer(File config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        System.setProperty("ads.config.url", base + "/api/adsidv117");
        System.setProperty("ads.click.url", base + "/api_ads.php");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
        String request = exchange.getRequestURI() + " " + body;
        received.add(request);
        System.out.println("ads server got: " + request);
        int status = 200;
        byte[] reply;
        if (exchange.getRequestURI().getPath().endsWith("/api_ads.php")) {
            reply = "[{\"code\":\"200\"}]".getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                reply = Files.readAllBytes(config.toPath());
            } catch (IOException e) {
                status = 500;
                reply = e.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
