/*
 * Holds one flag, shared between threads, that CheckActive sets once active.
 */
package sybetix;

public class Global {
    public static boolean globalData=false;
}
