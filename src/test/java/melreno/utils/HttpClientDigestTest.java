/*
 * Checks HttpClientDigest.Get and Post against the stub RaidWebServer, which demands Digest
 * authentication on every request. One server, using the client's name and password and serving a
 * temporary folder that holds page.txt, is started once for the class and shared by every test.
 * start must run before the tests and stop after them. The failure tests add a second server with
 * another password and a port where nothing listens, and compare the error text each case leaves.
 */
package melreno.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.RaidWebServer;

public class HttpClientDigestTest {

    private static final char[] PASSWORD = "secret".toCharArray();

    /**
     * Being static, the folder is created once for the whole class, so it is ready when start
     * writes page.txt into it.
     */
    @TempDir
    static Path folder;

    static HttpServer server;

    static String address;

    @BeforeAll
    static void start() throws Exception {
        // The file uses CRLF line ends, while getReturnsThePage expects LF. The stub sends the
        // bytes unchanged, so the conversion is Get's work.
        Files.write(folder.resolve("page.txt"), "one\r\ntwo\r\n".getBytes("UTF-8"));
        server = RaidWebServer.start(0, "admin", "secret", folder);
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    public void getReturnsThePage() {
        StringBuilder error = new StringBuilder();
        // The result is "one\ntwo\n": each line ends in LF, and the empty string in error shows
        // that success writes nothing there.
        assertEquals("one\ntwo\n", HttpClientDigest.Get(address + "page.txt", null, "test", 5000, "admin", PASSWORD, error));
        assertEquals("", error.toString());
    }

    @Test
    public void postSendsTheFormData() {
        StringBuilder error = new StringBuilder();
        // The stub echoes the body "a=1&b=2" unchanged, so the trailing newline in the expected
        // text comes from how Post reads the reply.
        assertEquals("a=1&b=2\n", HttpClientDigest.Post(address, "a=1&b=2", null, null, 5000, "admin", PASSWORD, error));
        assertEquals("", error.toString());
    }

    @Test
    public void getNamesEachFailure() throws Exception {
        // The server's password "other" differs from PASSWORD, so every request gets 401 and Get
        // reports the credential error.
        HttpServer other = RaidWebServer.start(0, "admin", "other", folder);
        try {
            String wrong = "http://127.0.0.1:" + other.getAddress().getPort() + "/page.txt";
            assertEquals("Wrong name/password combination", getError(wrong));
        } finally {
            other.stop(0);
        }
        // The name and password match here, but the file is missing, so the stub answers 404.
        assertTrue(getError(address + "missing.txt").startsWith("Server is not using"));
        assertEquals("HTTP server is not present", getError(closedAddress()));
    }

    @Test
    public void postFailsWithoutText() throws Exception {
        StringBuilder error = new StringBuilder();
        // Unlike Get, a failed Post returns null and leaves error empty.
        assertNull(HttpClientDigest.Post(closedAddress(), "a=1", null, null, 5000, "admin", PASSWORD, error));
        assertEquals("", error.toString());
    }

    private static String getError(String url) {
        StringBuilder error = new StringBuilder();
        assertNull(HttpClientDigest.Get(url, null, null, 5000, "admin", PASSWORD, error));
        return error.toString();
    }

    /** An address on this machine where nothing listens. */
    private static String closedAddress() throws Exception {
        // The socket is closed when the try block ends, so the port it was given is free and
        // nothing listens on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }
}
