/*
 * Fetches the unit's temperature page with Digest credentials from the arguments and prints it or
 * the error, then posts a disk rebuild request and prints that reply, then prints the page parsed
 * as a float.
 */
import melreno.utils.HttpClientDigest;
import melreno.utils.Parser;

/**
 * Reads a page of the RAID unit, sends it form data and reads a number from the page.
 * Arguments: the unit's address, the name and the password.
 */
public class Example {

    public static void main(String[] args) {
        char[] pass = args[2].toCharArray();
        StringBuilder error = new StringBuilder();

        String page = HttpClientDigest.Get(args[0] + "/temperature", null, "Example", 5000, args[1], pass, error);
        System.out.println(null != page ? page : "Error: " + error);

        System.out.println(HttpClientDigest.Post(args[0] + "/", "disk=2&action=rebuild", null, "Example", 5000, args[1], pass, error));

        // If Get failed, page is null, and Parser.parseFloat gives 0 for null, as ParserTest
        // checks.
        System.out.println("Temperature: " + Parser.parseFloat(page));
    }
}
