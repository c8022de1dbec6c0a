package sybetix;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class SybeTixApp extends SingleFrameApplication implements Runnable {

    SybeTixView zzz;
    Thread th;
    Thread c;

    @Override
    public void run() {

        // Busy-waits, disabling crunching on every pass, until the check thread sets the flag.
        while (Global.globalData == false) {
            System.out.println("SybeTixApp + false");
            zzz.disableCrunching();
        }
        zzz.enableCrunching();
        // Reached only after the flag has become true.
        th.destroy();
        c.destroy();
        System.out.println("SybeTixApp + ture");

    }

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        // The check thread starts before the view exists, which works because it only writes the
        // flag.
        CheckActive ca = new CheckActive();
        th = new Thread(ca);
        th.start();
        zzz = new SybeTixView(this);

        show(zzz);
        // Started only after zzz is assigned, since run() uses it at once.
        c = new Thread(this);
        c.start();


    }

    /**
     * No additional configuration is applied to the window.
     */
    @Override
    protected void configureWindow(java.awt.Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of SybeTixApp
     */
    public static SybeTixApp getApplication() {
        return Application.getInstance(SybeTixApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(SybeTixApp.class, args);
    }
}
