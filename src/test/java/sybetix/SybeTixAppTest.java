/*
 * Starts the whole application against a temporary home folder holding one tagged song. It checks
 * that the main frame appears, that the start-up scan lists that song, and that Start Crunching
 * stays disabled because no data.txt exists. System.out is swapped for a sink before start-up, and
 * every wait goes through SybeTixViewTest.waitFor.
 */
package sybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Frame;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.AbstractButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SybeTixAppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns null until start-up has shown the frame named mainFrame, which is the condition
     * waitFor polls on.
     */
    private static Frame mainFrame() {
        for (Frame f : Frame.getFrames()) {
            if ("mainFrame".equals(f.getName()) && f.isShowing()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void startScansTheDefaultFolderAndKeepsCrunchingLockedWithoutLicence() throws Exception {
        assertFalse("a data.txt is already here", new File("data.txt").exists());
        File home = tmp.newFolder("home");
        // The test relies on the start-up scan reading this path under user.home, which is why
        // user.home is set before main runs.
        File music = new File(home, "Music/iTunes/iTunes Media/Music");
        music.mkdirs();
        SybeTixViewTest.song(music, "a.mp3", "Title", "Artist", 10);
        System.setProperty("user.home", home.getPath());
        System.setOut(new PrintStream(new OutputStream() {      // the licence threads print without end
            public void write(int b) {
            }
        }));

        SybeTixApp.main(new String[0]);
        SybeTixViewTest.waitFor(() -> mainFrame() != null);
        assertEquals("SybeTix", mainFrame().getTitle());

        SybeTixView view = SybeTixApp.getApplication().zzz;
        AbstractButton rescan = (AbstractButton) SybeTixViewTest.find(view.getComponent(), "rescanFolderButton");
        SybeTixViewTest.waitFor(() -> view.tableModel.getRowCount() == 1 && rescan.isEnabled());
        assertEquals("Title", view.tableModel.getValueAt(0, 2));

        Thread.sleep(200);      // the scan's end enables every button; the licence thread disables this one again
        assertFalse(SybeTixViewTest.find(view.getComponent(), "startCrunchingButton").isEnabled());
    }
}
