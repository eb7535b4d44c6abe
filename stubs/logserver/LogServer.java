package logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the crash-log server that LogUploader posts to: an HTTP server on loopback for
 * POST /log/app. It reads the body (gunzipped when Content-Encoding is gzip), prints each batch
 * with its LOG-ID and SESSION-ID, and answers {"err":0}, or a non-zero err with a msg for an
 * empty body. Start: java -cp target/classes logserver.LogServer [port]
 */
public class LogServer {
    /** Each batch taken, as "LOG-ID SESSION-ID Content-Encoding\nbody". */
    public final BlockingQueue<String> batches = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/log/app", this::handle);
        server.start();
    }

    /** The address to give LogUploader (its log.server.url setting). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/log/app";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if ("gzip".equals(encoding)) {
            in = new GZIPInputStream(in);
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        String logId = exchange.getRequestHeaders().getFirst("LOG-ID");
        String sessionId = exchange.getRequestHeaders().getFirst("SESSION-ID");
        boolean taken = "POST".equals(exchange.getRequestMethod()) && !body.isEmpty();
        if (taken) {
            System.out.println("LOG-ID " + logId + " SESSION-ID " + sessionId + " (" + encoding + ")\n" + body);
        }
        String reply = taken ? "{\"err\":0}" : "{\"err\":1,\"msg\":\"empty batch\"}";
        byte[] bytes = (reply + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        if (taken) {
            batches.add(logId + " " + sessionId + " " + encoding + "\n" + body);
        }
    }

    public static void main(String[] args) throws IOException {
        LogServer logServer = new LogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("log server at " + logServer.url());
    }
}
