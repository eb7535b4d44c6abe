package dnsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the public DNS service's JSON endpoint that DNSResolver asks: an HTTP server on
 * loopback answering GET /resolve?name=...&type=1 in the JSON DNS form (Status, Answer with name,
 * type, TTL, data) from this machine's own resolver (localhost, the hosts file), and NXDOMAIN
 * (Status 3) for names it can't resolve. Start: java -cp target/classes dnsserver.DnsServer [port]
 */
public class DnsServer {
    /**
     * One fixed TTL goes on every answer, where the real service gives each record its own.
     */
    private static final int TTL = 60;
    private final HttpServer server;

    public DnsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/resolve", this::handle);
        server.start();
    }

    /** The address to give DNSResolver (its pdns.service.url setting). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/resolve";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String name = query.getOrDefault("name", "");
        StringBuilder answer = new StringBuilder();
        int status = 0;
        try {
            for (InetAddress address : InetAddress.getAllByName(name)) {
                // Only A records for type 1 are returned; other types get Status 0 and no Answer,
                // where the real service answers them.
                if (address instanceof Inet4Address && "1".equals(query.get("type"))) {
                    answer.append(answer.length() == 0 ? "" : ",").append("{\"name\":\"").append(name)
                            .append(".\",\"type\":1,\"TTL\":").append(TTL).append(",\"data\":\"")
                            .append(address.getHostAddress()).append("\"}");
                }
            }
        } catch (UnknownHostException e) {
            status = 3;
        }
        // The real JSON form also carries flags such as TC, RD and RA, which this reply leaves
        // out.
        String reply = "{\"Status\":" + status + ",\"Question\":[{\"name\":\"" + name + ".\",\"type\":"
                + query.get("type") + "}]" + (answer.length() > 0 ? ",\"Answer\":[" + answer + "]" : "") + "}";
        System.out.println(exchange.getRequestURI() + " -> " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/dns-json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        DnsServer dnsServer = new DnsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8053);
        System.out.println("DNS service at " + dnsServer.url());
    }
}
