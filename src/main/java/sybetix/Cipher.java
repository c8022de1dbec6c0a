/*
 * Implements textbook RSA in int arithmetic. The fields derive a key pair from two fixed factors,
 * EncryptStringToFile writes each byte as one encrypted int, and DecryptFileToString reverses that
 * with the private exponent. Both directions use modPow, and mulInv derives the private exponent
 * by the extended Euclidean algorithm.
 */
package sybetix;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Cipher {

    int e = 65537;
    int p = 641;
    int q = 37;
    /**
     * Here fn = 640 * 36 = 23040 and n = 641 * 37 = 23717. Fields initialise in order, so d must
     * stay after fn.
     */
    int fn = (p - 1) * (q - 1);
    int n = p * q;
    int d = mulInv(e, fn);

    public void EncryptStringToFile(String inString, String file) {
        try {

            FileOutputStream enfile = new FileOutputStream(file);
            DataOutputStream dtenfile = new DataOutputStream(enfile);

            byte[] inbytes = inString.getBytes();
            int i, envalue;

            for (i = 0; i < inbytes.length; i++) {

                // each byte is written as one encrypted int
                envalue = Encrypt(inbytes[i], e, n);
                dtenfile.writeInt(envalue);
            }

            dtenfile.close();
            enfile.close();
        } catch (Exception e) {
        }
    }

    public String DecryptFileToString(String file) {
        String outString = "";
        try {
            FileInputStream eInfile = new FileInputStream(file);
            DataInputStream dtcipher = new DataInputStream(eInfile);

            BufferedInputStream eInfileBuff = new BufferedInputStream(eInfile);
            ByteArrayOutputStream sos = new ByteArrayOutputStream();
            int i;

            int envalue, devalue;
            // Each value takes four bytes, so a 12-byte file gives 3 reads, based on the byte
            // count reported by available().
            int num = eInfileBuff.available() / 4;

            for (i = 0; i < num; i++) {
                envalue = dtcipher.readInt();
                devalue = Encrypt(envalue, d, n);

                // Only the low 8 bits of each decrypted value are written, restoring one byte.
                // outString is refreshed on every pass, so a failure returns the text decoded so
                // far.
                sos.write(devalue);
                outString = sos.toString();
            }


            dtcipher.close();
            eInfile.close();
        } catch (Exception e) {
            return outString;
        }

        return outString;
    }

    public static int Encrypt(int message, int exponent, int modulus) {
        return modPow(message, exponent, modulus);
    }

    public static boolean prime(int number) {
        for (int i = 2; i < Math.sqrt(number); i++) {
            if (number % i == 0) {
                return false;
            }
        }
        return true;
    }

    public static int gcd(int dividend, int divisor) {
        if ((dividend % divisor) == 0) {
            return divisor;
        } else {
            return gcd(divisor, dividend % divisor);
        }
    }

    public static int mulInv(int value, int modulus) {
        int k1 = 1, l1 = 0;
        int k2 = 0, l2 = 1;
        int k3 = 0, l3 = 0;
        int thuong = 1, sodu = 0;
        // The coefficients are tracked so that k3 multiplies the original value. For example,
        // mulInv(3, 7) ends with k3 = -2, which is 5 modulo 7, and 3 * 5 = 15 = 1 mod 7, so the
        // result can be negative.
        while (value % modulus != 0) {

            thuong = (int) value / modulus;
            k3 = k1 - k2 * thuong;
            l3 = l1 - l2 * thuong;

            k1 = k2;
            l1 = l2;
            k2 = k3;
            l2 = l3;

            sodu = value % modulus;
            value = modulus;
            modulus = sodu;
        }
        return k3;
    }

    public static int modPow(int base, int exponent, int modulus) {
        int b1 = exponent;
        int i = 1;

        // Counts the binary digits of the exponent: 5 is 101, giving i = 3.
        while ((int) b1 / 2 != 0) {
            b1 = (int) b1 / 2;
            i++;
        }

        // binary digits of the exponent, least significant first
        int[] b_nhiphan = new int[i];
        int j = 0;
        while ((int) exponent / 2 != 0) {
            b_nhiphan[j] = exponent % 2;
            exponent = (int) exponent / 2;
            j++;
        }
        b_nhiphan[j] = exponent % 2;

        int result = 1;
        // Square-and-multiply runs from the top bit down. For modPow(3, 5, 7), result goes to 3,
        // then 2, then 5, and 3^5 = 243 = 5 mod 7.
        for (j = i - 1; j >= 0; j--) {
            result = (result * result) % modulus;

            if (b_nhiphan[j] == 1) {
                result = (result * base) % modulus;
            }
        }

        return result;
    }
}
