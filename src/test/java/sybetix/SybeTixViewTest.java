/*
 * Drives a SybeTixView over a temporary music folder holding three generated MP3s and a text file.
 * Two of the songs share title and artist apart from case, and one has a one-character title. The
 * tests cover scanning, duplicate grouping, the selection buttons, tag editing, moving checked
 * files to a backup folder, refused activation and the About box. The @Before method builds the
 * folder and runs a first rescan, so every test starts from a three-row table. The helpers find
 * components by name, poll until a background scan ends, and read column 0 (group), 1 (checked)
 * and 2 (title).
 */
package sybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SybeTixViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SybeTixView view;
    private File music;

    /** An MP3 file of silent MPEG frames (417 bytes each) with a title and artist tag. */
    static File song(File dir, String name, String title, String artist, int frames) throws Exception {
        File file = new File(dir, name);
        byte[] frame = new byte[417];
        // Only the first four bytes of the frame are set and the rest stay zero. At 417 bytes a
        // frame, 720 frames make 300,240 bytes, 240 make 100,080 and 10 make 4,170, the sizes the
        // setup rounds to 300 KB and 100 KB.
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = 0x64;
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
        AudioFile audio = AudioFileIO.read(file);
        // The tag is added only after the raw frames are on disk; commit writes it into that file.
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        audio.commit();
        return file;
    }

    static Component find(Container root, String name) {
        for (Component c : root.getComponents()) {
            // The search is depth-first and returns the first match in component order; a named
            // container matches before its children are searched.
            Component found = name.equals(c.getName()) ? c : c instanceof Container ? find((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 50 ms and fails the test once 20 seconds have passed.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
        // The empty task flushes events already queued on the event thread, so GUI updates that
        // follow the condition have run before the test reads the GUI.
        EventQueue.invokeAndWait(() -> { });
    }

    /** The showing window of the given class, or null. */
    static Window showing(Class<?> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return w;
            }
        }
        return null;
    }

    private AbstractButton button(String name) {
        return (AbstractButton) find(view.getComponent(), name);
    }

    /** The checked state of the row whose title is given (titles here differ by case). */
    private boolean checked(String title) {
        // Column 1 holds the checked state as a Boolean.
        return (Boolean) view.tableModel.getValueAt(row(title), 1);
    }

    private int row(String title) {
        for (int row = 0; row < view.tableModel.getRowCount(); row++) {
            // Titles are compared case-sensitively, so Hello and hello are found as different
            // rows.
            if (view.tableModel.getValueAt(row, 2).equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Clicks the button and waits for the scan it starts to fill the table; false if the table changed off the event thread. */
    private boolean clickAndWaitForScan(String name) throws Exception {
        button(name).doClick();
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        // The listener is added after the click, so it records only the changes this scan makes,
        // noting for each table event whether it came on the event dispatch thread.
        view.tableModel.addTableModelListener(e -> onEventThread.add(EventQueue.isDispatchThread()));
        // Requiring at least one table event as well as the enabled button stops a button that was
        // still enabled from before the scan from ending the wait early.
        waitFor(() -> !onEventThread.isEmpty() && button("rescanFolderButton").isEnabled());
        return !onEventThread.contains(false);
    }

    @Before
    public void scan() throws Exception {
        music = tmp.newFolder("music");
        File sub = new File(music, "sub");
        sub.mkdir();
        song(sub, "Hello.mp3", "Hello", "Adele", 720);          // 300 KB: the copy to keep
        song(music, "hello copy.mp3", "hello", "ADELE", 240);   // 100 KB
        song(music, "Z.mp3", "Z", "Solo", 10);                  // unknown: its title is one character
        // This is not an MP3, so the scan has to skip it for the table to hold three rows.
        new FileOutputStream(new File(music, "notes.txt")).close();

        view = new SybeTixView(SybeTixApp.getApplication());
        // The view's folder is set directly on the field before the first rescan.
        view.userMusicDirectory = music.getPath();
        button("rescanFolderButton").doClick();
        waitFor(() -> view.tableModel.getRowCount() == 3 && button("rescanFolderButton").isEnabled());
    }

    @Test
    public void rescanGroupsSameTitleAndArtistAndChecksAllButTheLargest() throws Exception {
        assertTrue("the table changed off the event thread", clickAndWaitForScan("rescanFolderButton"));
        assertEquals(3, view.tableModel.getRowCount());
        // Column 0 holds a group number: both Hello rows share one, and Z gets another.
        int group = (Integer) view.tableModel.getValueAt(row("Hello"), 0);
        assertEquals(group, view.tableModel.getValueAt(row("hello"), 0));
        assertNotEquals(group, view.tableModel.getValueAt(row("Z"), 0));
        assertFalse(checked("Hello"));
        assertTrue(checked("hello"));
        assertFalse(checked("Z"));
    }

    @Test
    public void rescanOfAMissingFolderGivesAnEmptyTable() throws Exception {
        view.userMusicDirectory = new File(tmp.getRoot(), "missing").getPath();
        clickAndWaitForScan("rescanFolderButton");
        assertEquals(0, view.tableModel.getRowCount());
        assertFalse(find(view.getComponent(), "jProgressBar1").isVisible());
    }

    @Test
    public void selectionButtonsCheckTheSongsTheirRulesName() {
        // Each press switches between the two ends of every duplicate group. Z is alone in its
        // group, so these presses never check it.
        button("selectAllDuplicatesButton").doClick();          // the larger file of each group
        assertTrue(checked("Hello"));
        assertFalse(checked("hello"));
        assertFalse(checked("Z"));
        button("selectAllDuplicatesButton").doClick();          // then the smaller
        assertFalse(checked("Hello"));
        assertTrue(checked("hello"));
        assertFalse(checked("Z"));

        button("selectAllUnknownSongsButton").doClick();
        assertFalse(checked("Hello"));
        assertFalse(checked("hello"));
        assertTrue(checked("Z"));

        button("unselectAllButton").doClick();
        assertFalse(checked("Z"));

        ((JSlider) find(view.getComponent(), "customValueSlider")).setValue(1);   // 0.25 MB
        // With the threshold at 0.25 MB, Hello at about 300 KB is above it, while hello at about
        // 100 KB and Z at about 4 KB are below. The two toggle states therefore check opposite
        // sides.
        button("toggleMode").doClick();                         // songs larger than that
        assertTrue(checked("Hello"));
        assertFalse(checked("hello"));
        assertFalse(checked("Z"));
        button("toggleMode").doClick();                         // songs smaller than that
        assertFalse(checked("Hello"));
        assertTrue(checked("hello"));
        assertTrue(checked("Z"));
    }

    @Test
    public void editingATitleCellWritesTheTag() throws Exception {
        // Z has no album or year: the empty cells must not stop the write
        view.tableModel.setValueAt("Zed", row("Z"), 2);
        // The edit goes through the table model, and the check reads the tag back from disk.
        assertEquals("Zed", AudioFileIO.read(new File(music, "Z.mp3")).getTag().getFirst(FieldKey.TITLE));
    }

    @Test
    public void startCrunchingMovesTheCheckedFilesToTheBackupFolder() throws Exception {
        File backup = new File(tmp.getRoot(), "backup");
        view.backupFolder = backup.getPath() + "/";
        // Called directly because the tests hold no licence that would unlock the button.
        view.enableCrunching();
        button("selectAllDuplicatesButton").doClick();          // the larger copy, in place of the default
        // The move ends with a rescan, so this helper can wait for it. Hello.mp3 lands directly in
        // the backup folder, without its sub folder.
        clickAndWaitForScan("startCrunchingButton");
        assertTrue(new File(backup, "Hello.mp3").isFile());
        assertFalse(new File(music, "sub/Hello.mp3").exists());
        assertTrue(new File(music, "hello copy.mp3").isFile());
        assertEquals(2, view.tableModel.getRowCount());          // the rescan after the move lists what is left
        row("hello");
        row("Z");
    }

    @Test
    public void activationRefusedWritesNoLicence() throws Exception {
        button("activeButton").doClick();
        Window form = showing(ActiveForm1.class);
        try {
            ((JTextField) find(form, "keyField")).setText("ABCD-1234");
            ((AbstractButton) find(form, "activateButton")).doClick();
            assertEquals("The activation key was refused.", ((JLabel) find(form, "messageLabel")).getText());
            assertFalse(new File("data.txt").exists());
            // A refused key must leave no data.txt behind, and CheckActive must still report
            // false.
            assertFalse(new CheckActive().checkActive());
        } finally {
            new File("data.txt").delete();      // never leave a licence behind
            form.dispose();
        }
    }

    @Test
    public void aboutBoxShowsTheApplicationTitle() throws Exception {
        EventQueue.invokeLater(() -> view.showAboutBox());      // modal: it blocks its caller
        waitFor(() -> showing(SybeTixAboutBox.class) != null);
        JDialog about = (JDialog) showing(SybeTixAboutBox.class);
        // The title and the label text come from resource injection, not from code.
        assertEquals("About: SybeTix 1.0", about.getTitle());
        assertEquals("SybeTix", ((JLabel) find(about.getContentPane(), "appTitleLabel")).getText());
        // The click runs on the event thread, so dispose has finished before isShowing is checked.
        EventQueue.invokeAndWait(() -> ((AbstractButton) find(about.getContentPane(), "closeButton")).doClick());
        assertFalse(about.isShowing());
    }
}
