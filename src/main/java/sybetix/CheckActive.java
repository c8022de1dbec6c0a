/*
 * Polls until an encrypted data.txt in the working directory decrypts to the current user name,
 * keeping the shared Global flag false while it waits and setting it true once the name matches.
 */
package sybetix;

import java.io.File;

public class CheckActive implements Runnable {

    @Override
    public void run() {

        while (checkActive() == false) {
            Global.globalData = false;
            System.out.println("activeForm + false");
        }


        Global.globalData = true;
        System.out.println("activeForm + true");
    }

    public boolean checkActive() {
        String checkString;

        try {
            File file = new File("data.txt");
            if (file.exists() == false) {
                return false;
            } else {
                // the stored value must match the current user name
                checkString = new Cipher().DecryptFileToString("data.txt");
                String temp = System.getProperty("user.name");
                // The comparison ignores case, so a stored name that differs only in letter case
                // still passes.
                if (checkString.equalsIgnoreCase(temp) == false) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
