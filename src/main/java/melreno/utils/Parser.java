/*
 * Turns text into int, long or float values, treating null, empty or whitespace-only text and
 * unparsable text alike as failures. The single-argument forms return 0 on failure, so a real "0"
 * cannot be told apart from bad input; the two-argument forms return true or false instead. Parse
 * errors are logged rather than thrown.
 */
package melreno.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class Parser {

    /**
     * Integer.parseInt does not trim, so " 12" fails and gives 0, and values past the int range,
     * such as "3000000000", also give 0.
     */
    public static int parseInt(String string) {
        if (StringUtils.isBlank(string)) {
            return 0;
        }
        try {
            return Integer.parseInt(string);
        } catch (Exception ex) {
            Logger.getLogger(HttpClientDigest.class.getName()).log(Level.SEVERE, "parseInt", ex);
        }
        return 0;
    }

    public static long parseLong(String string) {
        if (StringUtils.isBlank(string)) {
            return 0;
        }
        try {
            return Long.parseLong(string);
        } catch (Exception ex) {
            Logger.getLogger(HttpClientDigest.class.getName()).log(Level.SEVERE, "parseLonge", ex);
        }
        return 0;
    }

    /**
     * Float.parseFloat trims surrounding whitespace, so " 1.5 " gives 1.5, unlike the int and long
     * forms.
     */
    public static float parseFloat(String string) {
        if (StringUtils.isBlank(string)) {
            return 0;
        }
        try {
            return Float.parseFloat(string);
        } catch (Exception ex) {
            Logger.getLogger(HttpClientDigest.class.getName()).log(Level.SEVERE, "parseFloat", ex);
        }
        return 0;
    }

    /**
     * Returns true only when the text parses as an int; blank text returns false without logging.
     */
    public static boolean parseInt(String string, Integer result) {

        if (StringUtils.isBlank(string)) {
            return false;
        }
        try {
            result = Integer.parseInt(string);
            return true;
        } catch (Exception ex) {
            Logger.getLogger(HttpClientDigest.class.getName()).log(Level.SEVERE, "parseInt", ex);
        }

        return false;
    }

    public static boolean parseLong(String string, Long result) {

        if (StringUtils.isBlank(string)) {
            return false;
        }
        try {
            result = Long.parseLong(string);
            return true;
        } catch (Exception ex) {
            Logger.getLogger(HttpClientDigest.class.getName()).log(Level.SEVERE, "parseLong", ex);
        }

        return false;
    }

    public static boolean parseFloat(String string, Float result) {

        if (StringUtils.isBlank(string)) {
            return false;
        }
        try {
            result = Float.parseFloat(string);
            return true;
        } catch (Exception ex) {
            Logger.getLogger(HttpClientDigest.class.getName()).log(Level.SEVERE, "parseFloat", ex);
        }

        return false;
    }

}
