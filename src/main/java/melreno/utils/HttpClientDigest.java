/*
 * Fetches text from HTTP URLs with GET or form-encoded POST, sending a user name and password
 * through a JVM-wide Authenticator and keeping cookies in a JVM-wide CookieManager set up once
 * when the class loads. Each method builds an HttpURLConnection, sets headers and timeouts before
 * the connection opens, then reads the whole UTF-8 body line by line into one string. Failures are
 * logged and turned into a null return; Get also writes a readable message into the caller's error
 * builder.
 */
package melreno.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import melreno.MainFrame;

import org.apache.commons.lang3.StringUtils;

/**
 * HTTP stuff
 * 
 */
public class HttpClientDigest {

    static {
        // handle cookies
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    /**
     * Returns the body with each line ending in '\n' (for example "a\r\nb" becomes "a\nb\n", and
     * an empty body gives ""), or null on failure. A timeout of 0 waits without limit, and a
     * negative one throws from setConnectTimeout and lands in the general catch, so its message
     * goes into error.
     */
    public static String Get(String address, String referer, String useragent, int timeout, final String user, final char[] pass, StringBuilder error) {

        URL url = null;
        HttpURLConnection urlConn = null;
        BufferedReader reader = null;

        try {

            // Replaces the default Authenticator for the whole JVM, so a concurrent call to Get or
            // Post on another thread can swap in its own credentials.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, pass);
                }
            });

            // Open a connection to the site
            url = new URL(address);
            urlConn = (HttpURLConnection) url.openConnection();

            // Activate input
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);

            // Headers must be set here, before getInputStream opens the connection; setting them
            // afterwards throws.
            urlConn.setRequestProperty("Accept-Language", "en-US");

            urlConn.setConnectTimeout(timeout);
            urlConn.setReadTimeout(timeout);

            if (!StringUtils.isBlank(useragent)) {
                urlConn.setRequestProperty("User-Agent", useragent);
            }

            if (!StringUtils.isBlank(referer)) {
                urlConn.setRequestProperty("Referer", referer);
            }

            // Opening the input stream sends the request, so HTTP and network errors surface here;
            // a 404 or 410 response throws FileNotFoundException, which is mapped below.
            reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), Charset.forName("UTF-8")));

            String line;

            StringBuilder sb = new StringBuilder();

            // readLine strips '\r', '\n' or "\r\n", so line endings are rebuilt as a single '\n'.
            while (null != (line = reader.readLine())) {
                sb.append(line);
                sb.append('\n');
            }

            // The finally block still runs; if closing the reader throws, its return null replaces
            // this result.
            return sb.toString();
        } catch (ProtocolException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, "GET", ex);
            error.append("Wrong name/password combination");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, "GET", ex);
            error.append("Server is not using JetStor or no RAID installed");
        } catch (ConnectException ex) {
            // Picks a message by matching text inside the exception message; a message that
            // matches neither phrase is only logged and leaves error unchanged.
            if (ex.getMessage().contains("Connection refused")) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, "GET", ex);
                error.append("HTTP server is not present");
            }
            if (ex.getMessage().contains("Connection timed out")) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, "GET", ex);
                error.append("Wrong IP Address");
            }
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, "GET", ex);
        } catch (Exception ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, "GET", ex);
            error.append(ex.getMessage());
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, "POST", ex);
                return null;
            }
        }

        return null;
    }

    /**
     * Sends data as a form-encoded body and returns the response the same way as Get. Unlike Get,
     * it logs every failure without writing to error, so a null result carries no message; a null
     * data fails at getBytes and also returns null.
     */
    public static String Post(String address, String data, String referer,
            String useragent, int timeout, final String user, final char[] pass, StringBuilder error) {
        URL url = null;
        HttpURLConnection urlConn = null;
        BufferedReader reader = null;
        DataOutputStream writer = null;

        try {
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, pass);
                }
            });

            // Open a connection to the site
            url = new URL(address);
            urlConn = (HttpURLConnection) url.openConnection();

            // Activate input and output (to write some data as arguments)
            urlConn.setDoInput(true);
            // Output must be enabled before getOutputStream, or that call throws
            // ProtocolException.
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);

            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.setRequestProperty("Accept-Language", "en-US");

            urlConn.setConnectTimeout(timeout);
            urlConn.setReadTimeout(timeout);

            if (!StringUtils.isBlank(useragent)) {
                urlConn.setRequestProperty("User-Agent", useragent);
            }

            if (!StringUtils.isBlank(referer)) {
                urlConn.setRequestProperty("Referer", referer);
            }

            // The header is set before the output stream opens, because headers cannot change once
            // the connection starts.
            urlConn.setRequestProperty("Content-Length", Integer.toString(data.getBytes().length));

            // Write data
            writer = new DataOutputStream(urlConn.getOutputStream());
            writer.writeBytes(data);
            writer.flush();
            // The body is finished and closed before reading, since getInputStream completes the
            // request and reads the response.
            writer.close();

            reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), Charset.forName("UTF-8")));

            String line;

            StringBuilder sb = new StringBuilder();

            while (null != (line = reader.readLine())) {
                sb.append(line);
                sb.append('\n');
            }

            return sb.toString();
        } catch (Exception ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, "POST", ex);
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, "POST", ex);
                return null;
            }
        }

        return null;
    }
}
