/*
 * Stand-in for the web interface of a RAID unit, a device that is not rebuilt here. It listens on
 * 127.0.0.1, asks every request for HTTP Digest authentication (RFC 2617, MD5, qop="auth"),
 * answers a GET with the file at the request's path under its folder, and a POST with the form
 * data that it received.
 *
 * Run: java stubs/RaidWebServer.java PORT NAME PASSWORD FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RaidWebServer {

    private static final String REALM = "RAID";

    private static final Pattern FIELD = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], Paths.get(args[3]));
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on 127.0.0.1; port 0 lets the system pick a free one.
     */
    public static HttpServer start(int port, String name, String password, Path folder) throws IOException {
        String nonce = UUID.randomUUID().toString();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                if (!authorized(exchange, name, password, nonce)) {
                    exchange.getResponseHeaders().add("WWW-Authenticate",
                            "Digest realm=\"" + REALM + "\", qop=\"auth\", algorithm=MD5, nonce=\"" + nonce + "\"");
                    reply(exchange, 401, new byte[0]);
                } else if ("POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 200, exchange.getRequestBody().readAllBytes());
                } else {
                    Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
                    if (Files.isRegularFile(file)) {
                        reply(exchange, 200, Files.readAllBytes(file));
                    } else {
                        reply(exchange, 404, new byte[0]);
                    }
                }
            }
        });
        server.start();
        return server;
    }

    /**
     * Checks the request's Digest answer against the one that the name and password give.
     */
    private static boolean authorized(HttpExchange exchange, String name, String password, String nonce) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (null == header || !header.startsWith("Digest ")) {
            return false;
        }
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = FIELD.matcher(header);
        while (matcher.find()) {
            fields.put(matcher.group(1), null != matcher.group(2) ? matcher.group(2) : matcher.group(3));
        }
        String ha1 = md5(name + ":" + REALM + ":" + password);
        String ha2 = md5(exchange.getRequestMethod() + ":" + exchange.getRequestURI());
        String expected = md5(ha1 + ":" + nonce + ":" + fields.get("nc") + ":" + fields.get("cnonce") + ":auth:" + ha2);
        return name.equals(fields.get("username")) && nonce.equals(fields.get("nonce"))
                && "auth".equals(fields.get("qop")) && expected.equals(fields.get("response"));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, 0 == body.length ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
