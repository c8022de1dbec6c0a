/*
 * Checks that CheckActive reports no licence in two cases: with no data.txt, and with a data.txt
 * holding a name other than the current user's. The Cipher round trip confirms the file really
 * holds that other name, and the finally block removes the file.
 */
package sybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class CheckActiveTest {

    @Test
    public void licenceHoldsOnlyForADataFileOfThisUsersName() {
        File data = new File("data.txt");
        assertFalse("a data.txt is already here", data.exists());
        assertFalse(new CheckActive().checkActive());

        String other = System.getProperty("user.name") + "-other";
        try {
            new Cipher().EncryptStringToFile(other, "data.txt");
            assertEquals(other, new Cipher().DecryptFileToString("data.txt"));
            assertFalse(new CheckActive().checkActive());
        } finally {
            data.delete();
        }
    }
}
