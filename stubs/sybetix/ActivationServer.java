/*
 * STAND-IN for the vendor's activation server, which can't be reached from here.
 * It refuses every key, so the program stays locked: it is no way past the licence check.
 */
package sybetix;

public class ActivationServer {

    /** Whether the server accepts this activation key for this user name: never, here. */
    public static boolean isKeyValid(String userName, String key) {
        return false;
    }
}
