/*
 * Checks that Parser's one-argument forms return the number, or 0 for null, blank, malformed or
 * out-of-range text. Also checks that the two-argument forms return whether parsing succeeded.
 */
package melreno.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ParserTest {

    @Test
    public void parsesLenientlyToZero() {
        assertEquals(42, Parser.parseInt("42"));
        assertEquals(-7L, Parser.parseLong("-7"));
        // Spaces around the number are accepted and exponent notation parses: " 1e3 " gives 1000.
        // A string of spaces alone still gives 0.
        assertEquals(1000f, Parser.parseFloat(" 1e3 "));
        for (String bad : new String[] {null, "", " ", "12a"}) {
            assertEquals(0, Parser.parseInt(bad));
            assertEquals(0L, Parser.parseLong(bad));
            assertEquals(0f, Parser.parseFloat(bad));
        }
        // Each value is one past Integer.MAX_VALUE or Long.MAX_VALUE, and both give 0 instead of
        // wrapping around.
        assertEquals(0, Parser.parseInt("2147483648"));
        assertEquals(0L, Parser.parseLong("9223372036854775808"));
    }

    @Test
    public void flagFormsReportTheOutcome() {
        // Every call passes null as the second argument, so only the returned flag is tested here.
        assertTrue(Parser.parseInt("42", null));
        assertTrue(Parser.parseLong("-7", null));
        assertTrue(Parser.parseFloat("1.5", null));
        for (String bad : new String[] {" ", "12a"}) {
            assertFalse(Parser.parseInt(bad, null));
            assertFalse(Parser.parseLong(bad, null));
            assertFalse(Parser.parseFloat(bad, null));
        }
    }
}
