/*
 * Scans a music folder tree for tagged audio files in a Swing window and groups files whose title
 * and artist match, ignoring case. The user marks rows for removal, and the marked files are moved
 * into a backup folder. A full scan runs in the Task background worker: rescanFolder counts
 * entries, reads tags through jaudiotagger into myFileRecords, and then processMusicFiles turns
 * them into grouped rows in myDataObjects, the same list the table model displays. The selection
 * buttons rewrite each row's checkedBox flag and fire one table refresh, and editing a cell writes
 * the tags back to the file. The first resize of the main panel starts the spinner timer and the
 * first scan, and the crunch button moves checked files and then starts another scan.
 */
package sybetix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

/**
 * The application's main frame.
 */
public class SybeTixView extends FrameView implements ActionListener, PropertyChangeListener {

    String fileName = "";
    /**
     * Working directory with a trailing separator added in the constructor; savedFilesFolder and
     * existingFilesFolder are built from it.
     */
    String currentDirectory;
    String savedFilesFolder;
    /**
     * Starting directory of the folder chooser opened by openFolderButtonActionPerformed.
     */
    String existingFilesFolder = "";
    String mp3Filename = "";
    String currentWord = "";
    /**
     * Destination for files moved by the crunch button; a file's base name is appended by plain
     * concatenation, so the constructor ends it with a separator.
     */
    String backupFolder = "";
    
    /**
     * Root folder walked by rescanFolder; the constructor sets a default under the user's home,
     * and the folder chooser replaces it.
     */
    String userMusicDirectory = "";
    String userHomeDirectory = "";

    
    /**
     * Running count fed to jProgressBar1: one step per directory entry visited by
     * getFilesFromFolder, then one per record handled by processMusicFiles; rescanFolder resets it
     * to 0 before each scan.
     */
    int progress = 0;
    /**
     * Number of entries below the scan root, filled by getSubFolderFiles and used to size the
     * progress bar before tags are read.
     */
    int totalNumberOfFiles = 0;
    /**
     * Index of the next spinner frame, advanced by doUpdateSpinner and reset to 0 at the start of
     * each scan.
     */
    int spinnerCounter = 0;
    
    /**
     * Size threshold in megabyte units of 1,024,000 bytes, taken from the slider as value / 4; the
     * initial 1.0 matches the slider's start value of 4.
     */
    double customValue = 1.0f;
    double incrementalValue = 0.0f;

    /**
     * A SwingWorker can be executed only once, so each scan creates a new Task, and this field
     * holds the most recent one.
     */
    private Task task;                            // Current task
    
    boolean unixLike = false;
    /**
     * Chooses which branch the duplicates button runs on its next click; each click flips it.
     */
    boolean largerFileSelected = true;
    /**
     * Flips on every click of the crunch button: false means the next click moves files, true
     * means the next click only resets the flag and refreshes the table.
     */
    boolean stopCrunching = false;
    /**
     * Set to false by the first resize of the main panel, which is when the spinner timer and the
     * initial scan start.
     */
    boolean firstTime = true;
            
    /**
     * Formats a megabyte figure with two decimals and the literal suffix MB; for example 5.0
     * becomes 5.00MB.
     */
    DecimalFormat decimal = new DecimalFormat("#0.00MB");

    
    /**
     * Sixteen spinner frames loaded in the constructor; a slot stays null when its image resource
     * is not found.
     */
    ImageIcon[] spinnerImages = new ImageIcon[16];
    
    /**
     * A java.util.Timer runs its tasks on its own thread, so the spinner update is passed to the
     * event thread rather than touching the label directly.
     */
    Timer spinnerTimer;
    JFrame spinnerFrame = new JFrame();
   
    /**
     * Seven headers whose order matches the column indexes used by getValueAt and setValueAt in
     * MyTableModel.
     */
    public static final String[] columnNames = {"Group #", "Remove", "Song Title", "Artist Name", "Album Name", "Song Size", "Year"};
                                                
    /**
     * Rows shown in the table; tableModel holds this same list, so a change here is visible to the
     * table once a fire call is made. processMusicFiles replaces its contents on the event thread.
     */
    ArrayList<MusicRecord> myDataObjects = new ArrayList<>();
    /**
     * Every tagged file read by getFilesFromFolder; processMusicFiles marks these records with
     * doNotUse as it assigns them to groups.
     */
    ArrayList<MusicRecord> myFileRecords = new ArrayList<>();

    protected MyTableModel tableModel;

    //***********************************************************

    public void enableCrunching()
    {
        // Re-enables the crunch button and logs the change to standard output; disableCrunching
        // below does the reverse.
        startCrunchingButton.setEnabled(true);   
        System.out.println("enabled");
    }
    
    public void disableCrunching()
    {
        startCrunchingButton.setEnabled(false);
        System.out.println("disabled");
    }    
   
    // Timer Action
    final Runnable doUpdateSpinner = new Runnable()
    {
        
        @Override
        public void run()
        {
            // Cycles through the sixteen frames: counters 0 to 15 each set an icon, and the tick
            // after frame 15 only resets the counter. One full turn therefore takes 17 ticks,
            // which is 680 ms at the 40 ms period scheduled in mainPanelComponentResized.
            if (spinnerCounter >= spinnerImages.length)
                spinnerCounter = 0;
            else {
                spinnerLabel.setIcon(spinnerImages[spinnerCounter]);
                spinnerCounter++;
            }       
        }
    };

    // Timer task
    TimerTask updateSpinnerTask = new TimerTask() {
        
        @Override
        public void run() {
           // Each tick of the timer thread queues doUpdateSpinner on the event dispatch thread,
           // where Swing components may be changed.
           EventQueue.invokeLater(doUpdateSpinner);
        }
        
    };
    
    /**
     * One scanned audio file: its tag text, its size both in bytes and as formatted text, and the
     * flags used for grouping, shading and removal. Fields start at Java defaults, so a record
     * created by addEmptyRow has null strings, size 0 and no check.
     */
    class MusicRecord
    {
        public String title;
        public String artistName;
        public String albumName;
        /**
         * Absolute path, used both to reopen the file when a cell is edited and as the source when
         * the crunch button moves it.
         */
        public String fileNameFullPath;
        public String year;
        /**
         * Display text for the Size column; for example, 5,000,000 bytes is shown as 4.88MB.
         */
        public String size;
        
        public int groupNumber;     // Association to duplicates
        
        /**
         * Raw length in bytes; the largest-in-group choice and the custom threshold compare this
         * value, not the formatted text.
         */
        public long fileSize;
        
        /**
         * Value of the Remove column; the crunch button moves every row that has it set.
         */
        public boolean checkedBox;
        /**
         * Alternates from one group to the next so the renderer shades every other group light
         * gray.
         */
        public boolean changeColor;
        /**
         * Set once a record has been placed in a group, so the outer loop of processMusicFiles
         * does not open a second group for it.
         */
        public boolean doNotUse;
    }
    
    /**
     * Background worker for one full scan. doInBackground disables the controls, shows the spinner
     * and runs rescanFolder. done runs on the event thread afterwards and turns everything back
     * on.
     */
    class Task extends SwingWorker<Void, Void> 
    {
        @Override
        public Void doInBackground() throws IOException
        {
            mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Every control that changes selections, starts a scan or moves files stays disabled
            // until done runs, along with the slider and the toggle.
            customSelectButton.setEnabled(false);
            customValueSlider.setEnabled(false);          
            openFolderButton.setEnabled(false);
            toggleMode.setEnabled(false);            
            unselectAllButton.setEnabled(false);
            startCrunchingButton.setEnabled(false);
            rescanFolderButton.setEnabled(false);
            selectAllUnknownSongsButton.setEnabled(false); 
            selectAllDuplicatesButton.setEnabled(false); 
            
            // Show spinner icon
            spinnerLabel.setVisible(true);
            activeButton.setEnabled(false);
        
            rescanFolder();         // Do work here in background
            return null;
        }
 
        @Override
        public void done() 
        {
            try {
                get();              // Report what went wrong in the background
            } catch (InterruptedException ex) {
                Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex) {
                Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
            }
            // done runs whether or not the scan threw, so the beep and the restored cursor always
            // mark the end of a scan.
            Toolkit.getDefaultToolkit().beep();
            mainPanel.setCursor(null);          // null restores the cursor 
            
            customSelectButton.setEnabled(true);
            customValueSlider.setEnabled(true);          
            openFolderButton.setEnabled(true);
            toggleMode.setEnabled(true); 
            unselectAllButton.setEnabled(true);            
            startCrunchingButton.setEnabled(true);
            rescanFolderButton.setEnabled(true);
            selectAllUnknownSongsButton.setEnabled(true);  
            selectAllDuplicatesButton.setEnabled(true);
            
            // Hide spinner icon
            spinnerLabel.setVisible(false);
            activeButton.setEnabled(true);
        }
    }
    
    /**
     * Groups myFileRecords by case-insensitive title and artist and publishes the groups as table
     * rows. Each record not yet assigned opens a new group and pulls in every later match, and
     * within a group every record except the largest file gets checkedBox set. Groups are appended
     * one after another and numbered from 1, which the duplicates button relies on; a record with
     * no match forms a group of one. Example: three copies of one song at 3, 5 and 4 MB become
     * consecutive rows, with the 5 MB copy unchecked and the other two checked.
     */
    public void processMusicFiles()
    {
        // Rows are built here and handed to the table on the event thread
        final ArrayList<MusicRecord> rows = new ArrayList<>();
        // Shading flag flipped after each group, so neighbouring groups alternate between light
        // gray and the default background.
        boolean changeColor  = false;
        ArrayList<MusicRecord> tempArray = new ArrayList<>();
        
        // Position inside tempArray of the largest file in the current group, or -1 if no positive
        // size has been seen.
        int idValue = -1;
        int groupNo = 0;
        
        long maxValue = 0;
        
        for (int i=0; i < myFileRecords.size(); i++)
        {
            MusicRecord myRecord = myFileRecords.get(i);
            
            // Records already taken into an earlier group are skipped here, but they still advance
            // the progress count below.
            if (myRecord.doNotUse == false)
            {
                // Grab always the first element
                groupNo++;
                myRecord.doNotUse = true;
                myRecord.changeColor = changeColor;
                myRecord.groupNumber = groupNo;
                
                myFileRecords.set(i, myRecord);
                tempArray.add(myRecord);

                // Go forward from current element
                for (int j = i + 1; j < myFileRecords.size(); j++)
                {
                    // Grab array element
                    MusicRecord duplicateRecord = myFileRecords.get(j);

                    // Attempt to find a duplicate
                    if  (myRecord.title.equalsIgnoreCase(duplicateRecord.title) && 
                         myRecord.artistName.equalsIgnoreCase(duplicateRecord.artistName))
                    {
                        // Marking the match here keeps the outer loop from starting another group
                        // when it reaches this record.
                        duplicateRecord.doNotUse = true;
                        duplicateRecord.changeColor = changeColor;
                        duplicateRecord.groupNumber = groupNo;
                        tempArray.add(duplicateRecord);
                    }
                    Thread.yield();
                }

                // Scan duplicates list and leave behind the record with the largest filesize. All others, mark
                // as checked and add to final table.
                
                // Start the search fresh for this group
                maxValue = 0;
                // Starting from 0 and -1 means that only a strictly positive size can win. If
                // every file in the group has length 0, idValue stays -1 and every record in the
                // group is checked. On ties the earliest record with the top size wins, because
                // the comparison is strict.
                idValue = -1;
                
                for (int k = 0; k < tempArray.size(); k++)
                {
                    MusicRecord duplicateRecord = tempArray.get(k);
                    
                    if (duplicateRecord.fileSize > maxValue)
                    {
                        maxValue = duplicateRecord.fileSize;
                        idValue = k;
                    }               
                }
                    
                // Only the records that are not the largest are switched on here. Fresh records
                // from getFilesFromFolder start unchecked, and every record of the group is
                // appended to rows in scan order.
                for (int k = 0; k < tempArray.size(); k++)
                {
                    MusicRecord duplicateRecord = tempArray.get(k);
                    if (k != idValue)
                    {
                        duplicateRecord.checkedBox = true;
                    }
                    rows.add(duplicateRecord);
                }
                
                // The buffer is reused for the next group, so it must be emptied before the outer
                // loop continues.
                tempArray.clear();

                if (changeColor == false)
                    changeColor = true;
                else
                    changeColor = false;
            }
            // Counts every record, grouped or skipped, so the progress value ends exactly at the
            // maximum that rescanFolder set before calling this method.
            progress++;
            jProgressBar1.setValue(progress);
            Thread.yield();
        }
        Thread.yield();
        // The finished row list is swapped in on the event thread in one step, so the table never
        // reads a half-built list while the worker thread is still grouping.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                myDataObjects.clear();
                myDataObjects.addAll(rows);
                tableModel.fireTableDataChanged();
            }
        });
        jProgressBar1.setVisible(false);
        spinnerLabel.setVisible(false);
    }

    //**************************************************************************
    
    public void getFilesFromFolder(final File folder)
    {
        // Walks the folder tree depth first, reads each regular file with jaudiotagger, and
        // appends a MusicRecord to myFileRecords when the file has a tag. Files that cannot be
        // read or parsed are logged and skipped. Every entry, file or folder, adds one to
        // progress, which matches the count made by getSubFolderFiles.
        File[] files = folder.listFiles();
        if (files == null)      // Folder missing or unreadable
            return;
        for (File src : files) 
        {
            // Anything that is not a regular file is treated as a folder; if it cannot be listed,
            // listFiles gives null and the recursive call returns at once.
            if (src.isFile())
            {
                try {
                    AudioFile f;
                    Tag tag;                
                    MusicRecord myRecord = new MusicRecord();

                    // Get information from mp3 file
                    f = AudioFileIO.read(src);
                    tag = f.getTag();
                    
                    // A file without a tag produces no record, though it still counts toward
                    // progress.
                    if (tag != null)
                    {          
                        myRecord.fileNameFullPath = src.getAbsolutePath();
                        myRecord.fileSize = src.length();                 
                        // Dividing the byte count by 1,024,000 gives the megabyte figure used
                        // throughout this view; the custom threshold in
                        // customSelectButtonActionPerformed uses the same factor.
                        myRecord.size = decimal.format(myRecord.fileSize / 1024000.0f);
                        
                        // Get information from mp3 file
                        myRecord.title = tag.getFirst(FieldKey.TITLE).trim();
                        myRecord.artistName = tag.getFirst(FieldKey.ARTIST).trim();
                        myRecord.albumName = tag.getFirst(FieldKey.ALBUM).trim();
                        myRecord.year = tag.getFirst(FieldKey.YEAR).trim();
                        
                        // A new record starts unassigned and unchecked, which makes it eligible
                        // for grouping in processMusicFiles.
                        myRecord.doNotUse = false;
                        myRecord.checkedBox = false;

                        myFileRecords.add(myRecord);
                        
                    }
                } catch (CannotReadException ex) {
                    Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (TagException ex) {
                    Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ReadOnlyFileException ex) {
                    Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvalidAudioFrameException ex) {
                    Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
                }
            } 
            else
            {
                // Recursion covers subfolders at any depth; the folder entry itself is counted
                // after its whole subtree has been read.
                getFilesFromFolder(src);
            }
            progress++;
            jProgressBar1.setValue(progress);
            Thread.yield();
        }      
    }
    
    //**************************************************************************
    
    public class MyTableModel extends AbstractTableModel {
    
        private String[] columnNames;
        /**
         * The same list as myDataObjects, because the constructor of the view passes that list in.
         * Changes made under either name are seen by both, but the table learns of them only
         * through the fire calls.
         */
        private ArrayList<MusicRecord> data;
 
        public MyTableModel(final ArrayList<MusicRecord> data, final String[] columnNames) {
            this.columnNames = columnNames;
            this.data = data;
        }
    
        @Override
        public int getColumnCount() {
            return columnNames.length;
        }
 
        @Override
        public int getRowCount() {
            return data.size();
        }
 
        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }
       
        @Override
        public Object getValueAt(int row, int col) {
            // Maps the column index to a record field in the order of columnNames. The group
            // number and checkedBox come back boxed as Integer and Boolean, and getColumnClass
            // reports those classes, so JTable draws number and check-box cells for them.
            final MusicRecord record = data.get(row);
            switch (col) {
                case 0: return record.groupNumber;
                case 1: return record.checkedBox;
                case 2: return record.title;
                case 3: return record.artistName;
                case 4: return record.albumName;
                case 5: return record.size;
                case 6: return record.year;
                 // An out-of-range column yields a plain Object rather than null.
                 default: return new Object();
            }
        }
        
        @Override
        public boolean isCellEditable(final int row, final int col) {
        
            // Group number and size are produced by the scan, so columns 0 and 5 are read-only;
            // every other cell can be edited, including the Remove check box.
            if (col == 0 || col == 5)
                return false;
            else
                return true;
        }

        @Override
        public Class getColumnClass(int c) {
            // Derives each column's class from the value in the first row; for scanned records,
            // columns 0 and 1 are Integer and Boolean and the rest are String.
            return getValueAt(0, c).getClass();
        }
        
         @Override
        public void setValueAt(final Object value, final int row, final int col) {
            
            try {                
         
                final MusicRecord record = data.get(row);
                switch (col) {
                    case 0:     // Group #
                        // Each cast matches the class that getValueAt returns for the same column,
                        // which is the class the table's editor hands back.
                        record.groupNumber = (int)value;

                        break;
                    case 1:     // Removed
                        record.checkedBox = (boolean)value;
                        break;
                    case 2:     // Title
                        record.title = (String)value;
                        break;
                    case 3:     // Artist
                        record.artistName = (String)value;
                        break;
                    case 4:     // Album
                        record.albumName = (String)value;
                        break;
                    case 5:     // Size
                        record.size = (String)value;
                        break;
                    case 6:     // Year
                        record.year = (String)value;
                        break;

                    default:
                        System.out.println("invalid index");
                        break;
                }

                // The table is updated before the file is touched, so the new value is shown even
                // when the file cannot be written.
                fireTableCellUpdated(row, col);
                // data and myDataObjects are the same list, so this stores the record back at its
                // own position.
                myDataObjects.set(row, record);
   
                final File src = new File(record.fileNameFullPath);

                AudioFile f;
                Tag tag;                
              
                // Open mp3 file
                f = AudioFileIO.read(src);
                tag = f.getTag();

                // A file that has no tag is left as it is; only the row in memory changes.
                if (tag != null)
                {
                    // Set information in mp3 file
                    setTagField(tag, FieldKey.TITLE, record.title);
                    setTagField(tag, FieldKey.ARTIST, record.artistName);
                    setTagField(tag, FieldKey.ALBUM, record.albumName);
                    setTagField(tag, FieldKey.YEAR, record.year);
	
                    try {                    
                        // Writes the changed tag to the file on disk; until commit the edits exist
                        // only in the in-memory tag object.
                        f.commit();
                        f.setFile(src);
                    } catch (final CannotWriteException ex) {
                        Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }            
            } catch (CannotReadException ex) {
                Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (TagException ex) {
                Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ReadOnlyFileException ex) {
                Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvalidAudioFrameException ex) {
                Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        // jaudiotagger refuses an empty value: an empty cell removes the field instead
        private void setTagField(Tag tag, FieldKey key, String value) throws TagException {
            // For example, clearing the album cell removes the ALBUM field from the file instead
            // of writing an empty value.
            if (value.isEmpty())
                tag.deleteField(key);
            else
                tag.setField(key, value);
        }

        /**
         * Reports whether the last row has a blank title, artist and album after trimming; an
         * empty list has no last row and gives false.
         */
        public boolean hasEmptyRow() {
        
            if (data.isEmpty())
                return false;
            final MusicRecord record = data.get(data.size() - 1);
            if (record.title.trim().equals("") && record.artistName.trim().equals("") &&
                    record.albumName.trim().equals(""))
                return true;
            else
                return false;
        }
 
        /**
         * Appends a record with default fields and tells the table that exactly one row was
         * inserted, at the last index.
         */
        public void addEmptyRow() {
        
            data.add(new MusicRecord());
            fireTableRowsInserted(data.size() - 1, data.size() - 1);
       }
        
        /**
         * Removes one row from the shared list and tells the table which index went away, so only
         * that row is redrawn.
         */
        public void removeRow(final int row) {
        
            data.remove(row);        
            fireTableRowsDeleted(row, row);
        }    
    }
    
    /**
     * Registered as the default renderer for Object.class, so it paints the String columns. JTable
     * keeps its own renderers for the Integer and Boolean columns, so those cells are not shaded.
     */
    public class MyTableCellRenderer extends DefaultTableCellRenderer    
    {            
        public MyTableCellRenderer()
        {           
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            MyTableModel model = (MyTableModel) table.getModel();
            // The view row index is used directly against the model list, which matches only while
            // the table does no sorting or filtering that reorders rows.
            MusicRecord myRecord = model.data.get(row);

            // setBackground sets the colour used when the cell is not selected; null falls back to
            // the table's own background, and selected cells still use the selection colour set in
            // initComponents.
            if (myRecord.changeColor)
            {
                this.setBackground(Color.lightGray);
            }
            else         
                this.setBackground(null);
                
            // The superclass call must come after the colour is chosen, because it applies the
            // stored background together with the value text and the focus border.
            super.getTableCellRendererComponent(table, value,
            isSelected, hasFocus, row, column);
   
            return this;
        }
    }    
    
    //**************************************************************************

    public void getSubFolderFiles(final File folder)
    {
        // Counts every entry below folder recursively, files and subfolders alike, into
        // totalNumberOfFiles; the folder itself is not counted. Example: a root that holds one
        // subfolder with three songs counts 1 + 3 = 4.
        final File[] files = folder.listFiles();
        if (files == null)      // Folder missing or unreadable
            return;
        
        // Determine how many directories and files exist in music folder
        for (final File src : files) 
        {
            if (src.isFile()) {
                totalNumberOfFiles++;
            } 
            else {
                totalNumberOfFiles++;
                getSubFolderFiles(src);
            }
            Thread.yield();
        }
    }
    
    /**
     * Runs one full scan on the calling thread, which in this class is the Task worker: reset the
     * counters, count entries to size the progress bar, read the tags, then group. Example: 4
     * entries give a first maximum of 8. If 3 files had tags, progress is 4 after reading and the
     * maximum becomes 4 + 3 = 7, which processMusicFiles reaches with one step per record.
     */
    public final void rescanFolder() throws IOException
    {
        jProgressBar1.setVisible(true);
        
        spinnerCounter = 0;
        spinnerLabel.setVisible(true);         
        totalNumberOfFiles = 0;
        progress = 0;
        jProgressBar1.setValue(0);
        getSubFolderFiles(new File(userMusicDirectory));
       
        // A provisional maximum of twice the entry count, used only while tags are read; it is
        // replaced once the number of records is known.
        jProgressBar1.setMaximum(totalNumberOfFiles * 2);
        
        // Get mp3 files from music folder and subfolders
        getFilesFromFolder(new File(userMusicDirectory));
        
        // The final range is the steps already taken plus one step per record still to be grouped.
        jProgressBar1.setMaximum(progress + myFileRecords.size());

        // Find duplicates and place results in compacted array
        processMusicFiles();

        spinnerLabel.setVisible(false);
    }
    
    //**************************************************************************
    
    public SybeTixView(SingleFrameApplication app) {
        super(app);
        
        initComponents();
        
        // If the platform look and feel cannot be set, the failure is ignored and the default look
        // stays.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            // Do nothing
        }

        currentDirectory = System.getProperty("user.dir");
        userHomeDirectory = System.getProperty("user.home");
        
        String osName = System.getProperty("os.name" );
        
        // Only these two exact os.name values count as Unix-like; every other system gets
        // backslash separators in the paths below.
        if (osName.equals("Mac OS X") || osName.equals("Linux"))
            unixLike = true;
        else
            unixLike = false;
        
        if (unixLike)
        {
            // Every folder path ends with a separator so that a file name can be appended by
            // string concatenation, as the crunch button does with backupFolder.
            currentDirectory = currentDirectory + "/";
            savedFilesFolder = currentDirectory + "Saved Files/";
            existingFilesFolder = currentDirectory + "Existing Files/";

            // Default scan root and backup folder, both under the user's home directory.
            userMusicDirectory = userHomeDirectory + "/Music/iTunes/iTunes Media/Music/";
            backupFolder = userHomeDirectory + "/Music/iTunes/iTunes Media/Duplicates Backup/";
        }
        else
        {
            currentDirectory = currentDirectory + "\\";
            savedFilesFolder = currentDirectory + "Saved Files\\";  
            existingFilesFolder = currentDirectory + "Existing Files\\";      

            userMusicDirectory = userHomeDirectory + "\\Music\\iTunes\\iTunes Media\\Music\\";
            backupFolder = userHomeDirectory + "\\Music\\iTunes\\iTunes Media\\Duplicates Backup\\";
       }

        Toolkit tk = Toolkit.getDefaultToolkit();       // Used to load the spinner images
        String imageName = null;
        URL imageURL;
        
        // Loads Spinner1.png through Spinner16.png relative to this class; a frame whose resource
        // is missing stays null.
        for (int i=0; i < spinnerImages.length; i++)
        {
            imageName = "resources/Images/Spinner" + (i+1) + ".png";
            imageURL = getClass().getResource(imageName);
            if (imageURL != null) 
            {
                spinnerImages[i] = new ImageIcon(tk.getImage(imageURL));
            }
        }
        // The label shows the last frame until the spinner timer starts cycling.
        spinnerLabel.setIcon(spinnerImages[15]);

        // Set column widths
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(30);
        jTable1.getColumnModel().getColumn(0).setResizable(false);
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(30);
        jTable1.getColumnModel().getColumn(1).setResizable(false);
        jTable1.getColumnModel().getColumn(5).setPreferredWidth(35);
        jTable1.getColumnModel().getColumn(5).setResizable(true);   
        jTable1.getColumnModel().getColumn(6).setPreferredWidth(30);
        jTable1.getColumnModel().getColumn(6).setResizable(false);
        
        // Create custom table model
        tableModel = new MyTableModel(myDataObjects, columnNames);
        // The model wraps myDataObjects itself, so later changes to that list reach the table
        // after a fire call.
        jTable1.setModel(tableModel);

        MyTableCellRenderer myRenderer = new MyTableCellRenderer();
        // Applies to every column whose class has no more specific renderer in JTable, which here
        // means the String columns.
        jTable1.setDefaultRenderer(Object.class, myRenderer);
        
        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // Timings for the status area are read from the application's resource bundle for this
        // view.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        messageTimer = new javax.swing.Timer(messageTimeout, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Fills all 15 busy-icon slots from indexed resource keys, from 0 to 14.
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new javax.swing.Timer(busyAnimationRate, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The index advances by one per tick and wraps from 14 back to 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        
        // connecting action tasks to status bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        // Starts the busy timer from index 0 on a started event when it is not already running,
        // stops it on done, and restarts the message timer on each message event.
        taskMonitor.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {

                String propertyName = evt.getPropertyName();
                if ("started".equals(propertyName)) {
                    if (!busyIconTimer.isRunning()) {
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                } else if ("message".equals(propertyName)) {
                    String text = (String) (evt.getNewValue());
                    messageTimer.restart();
                } else if ("progress".equals(propertyName)) {
                    int value = (Integer) (evt.getNewValue());
                }
            }
        });
    }

    /**
     * Creates the about dialog on first use, centred on the main frame, and reuses that same
     * instance on every later call.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = SybeTixApp.getApplication().getMainFrame();
            aboutBox = new SybeTixAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        SybeTixApp.getApplication().show(aboutBox);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds the window: the west panel holds the crunch button at the bottom and the column
        // of controls above it, and the centre panel holds the spinner and the table.
        mainPanel = new javax.swing.JPanel();
        jPanelWest = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        startCrunchingButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        openFolderButton = new javax.swing.JButton();
        rescanFolderButton = new javax.swing.JButton();
        selectAllDuplicatesButton = new javax.swing.JButton();
        selectAllUnknownSongsButton = new javax.swing.JButton();
        unselectAllButton = new javax.swing.JButton();
        customSelectButton = new javax.swing.JButton();
        toggleMode = new javax.swing.JCheckBox();
        customValueSlider = new javax.swing.JSlider();
        jProgressBar1 = new javax.swing.JProgressBar();
        activeButton = new javax.swing.JButton();
        jPanelCenter = new javax.swing.JPanel();
        spinnerLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        menuBar = new javax.swing.JMenuBar();
        JMenu fileMenu = new JMenu();
        JMenuItem exitMenuItem = new JMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutMenuItem = new JMenuItem();

        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setPreferredSize(new java.awt.Dimension(650, 400));
        // Resizes drive mainPanelComponentResized, which also starts the spinner and the first
        // scan.
        mainPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                mainPanelComponentResized(evt);
            }
        });
        mainPanel.setLayout(new java.awt.BorderLayout());

        jPanelWest.setName("jPanelWest"); // NOI18N
        jPanelWest.setPreferredSize(new java.awt.Dimension(310, 100));
        jPanelWest.setLayout(new java.awt.BorderLayout());

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(295, 100));
        jPanel1.setLayout(new java.awt.BorderLayout());

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(sybetix.SybeTixApp.class).getContext().getResourceMap(SybeTixView.class);
        startCrunchingButton.setIcon(resourceMap.getIcon("startCrunchingButton.icon")); // NOI18N
        startCrunchingButton.setText(resourceMap.getString("startCrunchingButton.text")); // NOI18N
        startCrunchingButton.setBorderPainted(false);
        startCrunchingButton.setMaximumSize(new java.awt.Dimension(250, 84));
        startCrunchingButton.setMinimumSize(new java.awt.Dimension(250, 84));
        startCrunchingButton.setName("startCrunchingButton"); // NOI18N
        startCrunchingButton.setPreferredSize(new java.awt.Dimension(250, 84));
        startCrunchingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startCrunchingButtonActionPerformed(evt);
            }
        });
        jPanel1.add(startCrunchingButton, java.awt.BorderLayout.CENTER);

        jPanelWest.add(jPanel1, java.awt.BorderLayout.SOUTH);

        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setPreferredSize(new java.awt.Dimension(250, 578));

        openFolderButton.setIcon(resourceMap.getIcon("openFolderButton.icon")); // NOI18N
        openFolderButton.setText(resourceMap.getString("openFolderButton.text")); // NOI18N
        openFolderButton.setToolTipText(resourceMap.getString("openFolderButton.toolTipText")); // NOI18N
        openFolderButton.setBorderPainted(false);
        openFolderButton.setContentAreaFilled(false);
        openFolderButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openFolderButton.setIconTextGap(2);
        openFolderButton.setMaximumSize(new java.awt.Dimension(91, 102));
        openFolderButton.setMinimumSize(new java.awt.Dimension(91, 102));
        openFolderButton.setName("openFolderButton"); // NOI18N
        openFolderButton.setPreferredSize(new java.awt.Dimension(91, 102));
        openFolderButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openFolderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openFolderButtonActionPerformed(evt);
            }
        });

        rescanFolderButton.setIcon(resourceMap.getIcon("rescanFolderButton.icon")); // NOI18N
        rescanFolderButton.setText(resourceMap.getString("rescanFolderButton.text")); // NOI18N
        rescanFolderButton.setBorderPainted(false);
        rescanFolderButton.setHideActionText(true);
        rescanFolderButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        rescanFolderButton.setName("rescanFolderButton"); // NOI18N
        rescanFolderButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        rescanFolderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rescanFolderButtonActionPerformed(evt);
            }
        });

        selectAllDuplicatesButton.setIcon(resourceMap.getIcon("selectAllDuplicatesButton.icon")); // NOI18N
        selectAllDuplicatesButton.setText(resourceMap.getString("selectAllDuplicatesButton.text")); // NOI18N
        selectAllDuplicatesButton.setToolTipText(resourceMap.getString("selectAllDuplicatesButton.toolTipText")); // NOI18N
        selectAllDuplicatesButton.setBorderPainted(false);
        selectAllDuplicatesButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        selectAllDuplicatesButton.setName("selectAllDuplicatesButton"); // NOI18N
        selectAllDuplicatesButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        selectAllDuplicatesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllDuplicatesButtonActionPerformed(evt);
            }
        });

        selectAllUnknownSongsButton.setIcon(resourceMap.getIcon("selectAllUnknownSongsButton.icon")); // NOI18N
        selectAllUnknownSongsButton.setText(resourceMap.getString("selectAllUnknownSongsButton.text")); // NOI18N
        selectAllUnknownSongsButton.setToolTipText(resourceMap.getString("selectAllUnknownSongsButton.toolTipText")); // NOI18N
        selectAllUnknownSongsButton.setBorderPainted(false);
        selectAllUnknownSongsButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        selectAllUnknownSongsButton.setName("selectAllUnknownSongsButton"); // NOI18N
        selectAllUnknownSongsButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        selectAllUnknownSongsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllUnknownSongsButtonActionPerformed(evt);
            }
        });

        unselectAllButton.setIcon(resourceMap.getIcon("unselectAllButton.icon")); // NOI18N
        unselectAllButton.setText(resourceMap.getString("unselectAllButton.text")); // NOI18N
        unselectAllButton.setBorderPainted(false);
        unselectAllButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        unselectAllButton.setName("unselectAllButton"); // NOI18N
        unselectAllButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        unselectAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unselectAllButtonActionPerformed(evt);
            }
        });

        customSelectButton.setIcon(resourceMap.getIcon("customSelectButton.icon")); // NOI18N
        customSelectButton.setText(resourceMap.getString("customSelectButton.text")); // NOI18N
        customSelectButton.setToolTipText(resourceMap.getString("customSelectButton.toolTipText")); // NOI18N
        customSelectButton.setBorderPainted(false);
        customSelectButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        customSelectButton.setName("customSelectButton"); // NOI18N
        customSelectButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        customSelectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customSelectButtonActionPerformed(evt);
            }
        });

        toggleMode.setToolTipText(resourceMap.getString("toggleMode.toolTipText")); // NOI18N
        toggleMode.setName("toggleMode"); // NOI18N
        toggleMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleModeActionPerformed(evt);
            }
        });

        // Slider values become value / 4 in customValueSliderStateChanged: the start value 4 gives
        // 1.00MB, the minimum 1 gives 0.25MB, and JSlider's default maximum of 100 gives 25.00MB.
        customValueSlider.setMinimum(1);
        customValueSlider.setValue(4);
        customValueSlider.setName("customValueSlider"); // NOI18N
        customValueSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                customValueSliderStateChanged(evt);
            }
        });

        jProgressBar1.setDebugGraphicsOptions(-1);
        jProgressBar1.setName("jProgressBar1"); // NOI18N
        jProgressBar1.setStringPainted(true);

        activeButton.setIcon(resourceMap.getIcon("activeButton.icon")); // NOI18N
        activeButton.setText(resourceMap.getString("activeButton.text")); // NOI18N
        activeButton.setBorderPainted(false);
        activeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        activeButton.setName("activeButton"); // NOI18N
        activeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        activeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showActiveForm(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(18, 18, 18)
                        .add(jProgressBar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 226, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, selectAllUnknownSongsButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, unselectAllButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, customSelectButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(18, 18, 18)
                        .add(toggleMode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 42, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(50, 50, 50))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, openFolderButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, rescanFolderButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, selectAllDuplicatesButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                        .add(customValueSlider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE)
                        .add(34, 34, 34))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(activeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 182, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(121, Short.MAX_VALUE))))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(openFolderButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 71, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(rescanFolderButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 70, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(selectAllDuplicatesButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(selectAllUnknownSongsButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(unselectAllButton)
                        .add(2, 2, 2)
                        .add(customSelectButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(toggleMode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 29, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(38, 38, 38)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(customValueSlider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jProgressBar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(27, 27, 27)
                .add(activeButton)
                .addContainerGap(122, Short.MAX_VALUE))
        );

        jPanelWest.add(jPanel2, java.awt.BorderLayout.CENTER);

        mainPanel.add(jPanelWest, java.awt.BorderLayout.WEST);

        jPanelCenter.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanelCenter.setName("jPanelCenter"); // NOI18N
        // With a null layout, spinnerLabel and jScrollPane1 are placed by hand, and
        // mainPanelComponentResized re-centres and resizes them whenever the panel changes size.
        jPanelCenter.setLayout(null);

        spinnerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        spinnerLabel.setName("spinnerLabel"); // NOI18N
        // Added before the scroll pane, the label has the lower index in this container, so Swing
        // paints it above the table.
        jPanelCenter.add(spinnerLabel);
        spinnerLabel.setBounds(140, 60, 310, 310);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTable1.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Placeholder model only; the constructor replaces it with tableModel after this method
        // returns.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null}
            },
            new String [] {
                "Index", "Song Title", "Artist Name", "Album Name", "Duration (Time)", "Year", "*"
            }
        ));
        jTable1.setGridColor(resourceMap.getColor("jTable1.gridColor")); // NOI18N
        jTable1.setName("jTable1"); // NOI18N
        jTable1.setSelectionBackground(resourceMap.getColor("jTable1.selectionBackground")); // NOI18N
        jTable1.setSelectionForeground(resourceMap.getColor("jTable1.selectionForeground")); // NOI18N
        jTable1.setShowGrid(true);
        jScrollPane1.setViewportView(jTable1);

        jPanelCenter.add(jScrollPane1);
        jScrollPane1.setBounds(0, 3, 560, 450);

        mainPanel.add(jPanelCenter, java.awt.BorderLayout.CENTER);

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(sybetix.SybeTixApp.class).getContext().getActionMap(SybeTixView.class, this);
        // Menu items are bound by name to actions in the framework's action map: quit for the exit
        // item and showAboutBox for the about item.
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setComponent(mainPanel);
        setMenuBar(menuBar);
    }// </editor-fold>

    /**
     * Two-state handler driven by stopCrunching. On a moving click it goes through myDataObjects
     * and moves each checked file into backupFolder under its own base name. It then drops the
     * moved rows, refreshes the table and starts a new background scan. On the next click it only
     * resets the flag and refreshes.
     */
    private void startCrunchingButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                     
              
        if (stopCrunching == false)
        {
            stopCrunching = true;

            String destFilename = null;
            int lastIndex = 0;

            // Show spinner icon
            spinnerLabel.setVisible(true);  

            // Walk down object tree and move all selected files to the backup folder
            for (int i = 0; i < myDataObjects.size(); i++)
            {
                MusicRecord myRecord = myDataObjects.get(i);

                if (myRecord.checkedBox == true)
                {
                    File sourceFile = new File(myRecord.fileNameFullPath);
                    
                    // The base name is taken after the last separator for this platform; when none
                    // is found, lastIndexOf gives -1 and the whole path is used. Example: a path
                    // ending in /A/song.mp3 gives backupFolder plus song.mp3.
                    if (unixLike)
                        lastIndex = myRecord.fileNameFullPath.lastIndexOf("/");
                    else
                        lastIndex = myRecord.fileNameFullPath.lastIndexOf("\\");
                        
                    destFilename = myRecord.fileNameFullPath.substring(lastIndex+1);
                    destFilename = backupFolder + destFilename;

                    File destFile = new File(destFilename);  

                    try {
                        // The row is removed only when FileUtility.moveFile returns without an
                        // IOException; on failure the row stays and is still checked.
                        FileUtility.moveFile(sourceFile, destFile);

                        // Purge mp3 object from tree
                        myDataObjects.remove(i);
                        // Stepping i back makes up for the shift after remove, so the element that
                        // slid into position i is examined next. Example: rows A and B are both
                        // checked; A is removed at 0, B moves to 0, and i becomes -1 and then 0
                        // again.
                        i = i - 1;
                    } catch (IOException ex) {
                        Logger.getLogger(SybeTixView.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    Thread.yield();
                }
                Thread.yield();
           }

            // Rows were removed from the list directly without per-row events, so one full refresh
            // after the loop brings the table in line.
            tableModel.fireTableDataChanged();
            spinnerLabel.setVisible(false);
            jProgressBar1.setVisible(false);

            // Start background scan, once the files have moved
            task = new Task();
            task.addPropertyChangeListener(this);
            task.execute();
        }
        else
        {
            // On the reset click no files move, and the following click moves checked files again.
            stopCrunching = false;
            tableModel.fireTableDataChanged();
            spinnerLabel.setVisible(false);
        }
   }                                                    

    /**
     * Lets the user pick a directory, starting in existingFilesFolder. On approval the chosen
     * directory becomes the scan root, both record lists and the table are emptied, and a new Task
     * scans it. Cancelling leaves everything as it was.
     */
    private void openFolderButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                 

        JFrame frame = new JFrame("Musics Folder");
        JFileChooser jFileChooser = new JFileChooser();
        jFileChooser.setCurrentDirectory(new File(existingFilesFolder));
        jFileChooser.setDialogTitle("Musics Folder");
        jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        int retVal = jFileChooser.showOpenDialog(frame);
        if (retVal == JFileChooser.APPROVE_OPTION)
        {
            userMusicDirectory = jFileChooser.getSelectedFile().getAbsolutePath();
            
            myFileRecords.clear();
            myDataObjects.clear();
            tableModel.fireTableDataChanged();
            mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            task = new Task();
            task.addPropertyChangeListener(this);
            task.execute();
        }
    }                                                

    /**
     * Empties the displayed rows and starts a new background scan of the current root.
     */
    private void rescanFolderButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        myDataObjects.clear();
        tableModel.fireTableDataChanged();
        mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        task = new Task();
        task.addPropertyChangeListener(this);
        task.execute();
    }                                                  

    /**
     * Walks myDataObjects group by group and relies on processMusicFiles having placed each
     * group's rows next to each other. One click checks only the largest file of every group with
     * two or more rows; the next click checks every row except the largest. In both modes a group
     * of one is unchecked, and the button text and largerFileSelected flip each time.
     */
    private void selectAllDuplicatesButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                          
         
        if (largerFileSelected == true)
        {
            largerFileSelected = false;
            selectAllDuplicatesButton.setText("Select All Duplicates (Larger File)");
            
            ArrayList<MusicRecord> tempArray = new ArrayList<>();

            long maxValue = 0;
            int idValue = -1;
            int savePosition = 0;

            // Grab the first element
            for (int i=0; i < myDataObjects.size(); i++)
            {
                MusicRecord myRecord = myDataObjects.get(i);
                savePosition = i;
                // maxValue starts at the first row's size and idValue at 0, so the first row
                // stands unless a later row is strictly larger; ties keep the earliest row.
                // Example: sizes of 4, 6 and 6 MB pick index 1.
                maxValue = myRecord.fileSize;
                tempArray.add(myRecord);

                // Go forward and look for duplicates
                for (int j = i + 1; j < myDataObjects.size(); j++)
                {
                    // Grab array element
                    MusicRecord duplicateRecord = myDataObjects.get(j);

                    // The inner scan stops at the first row with another group number, which
                    // collects a whole group only because each group's rows are consecutive.
                    if (myRecord.groupNumber != duplicateRecord.groupNumber)
                        break;

                    tempArray.add(duplicateRecord);
                    Thread.yield();
                }

                // Scan duplicates list and check only the record with the largest filesize. All others
                // are unchecked.
                if (tempArray.size() > 1)
                {
                    idValue = 0;
                    for (int k = 0; k < tempArray.size(); k++)
                    {
                        MusicRecord duplicateRecord = tempArray.get(k);
                        if (duplicateRecord.fileSize > maxValue)
                        {
                            maxValue = duplicateRecord.fileSize;
                            idValue = k;
                        }
                    }

                    for (int k = 0; k < tempArray.size(); k++)
                    {
                        MusicRecord duplicateRecord = tempArray.get(k);
                        if (k == idValue)
                        {
                            duplicateRecord.checkedBox = true;
                            // savePosition + k maps the index within the group back to the row
                            // index; this holds because the group's rows run consecutively from
                            // savePosition.
                            myDataObjects.set(savePosition + k, duplicateRecord);
                        }
                        else
                        {
                            duplicateRecord.checkedBox = false;
                            myDataObjects.set(savePosition + k, duplicateRecord);
                        }                   
                    }
                }
                else
                {
                    myRecord.checkedBox = false;
                    myDataObjects.set(savePosition, myRecord);
                }
                // Skips past the rest of this group, so that after the loop's own i++ the next
                // pass starts at the first row of the following group. Example: a group of 3 rows
                // found at i = 5 sets i to 7, and the next pass reads row 8.
                i = i + tempArray.size() - 1;
                tempArray.clear();
                Thread.yield();
            }

            tableModel.fireTableDataChanged();
        }
        else
        {
            largerFileSelected = true;
            selectAllDuplicatesButton.setText("Select All Duplicates (Smaller File)");
            ArrayList<MusicRecord> tempArray = new ArrayList<>();
        
            long maxValue = 0;
            int idValue = -1;
            int savePosition = 0;

            // Grab the first element
            for (int i=0; i < myDataObjects.size(); i++)
            {
                // Go forward and look for duplicates
                savePosition = i;
                
                MusicRecord myRecord = myDataObjects.get(i);
                // Same grouping and largest-file choice as the branch above, with the check marks
                // inverted so that only the largest row stays unchecked.
                maxValue = myRecord.fileSize;
                tempArray.add(myRecord);
                
                for (int j = i + 1; j < myDataObjects.size(); j++)
                {
                    // Grab array element
                    MusicRecord duplicateRecord = myDataObjects.get(j);

                    if (myRecord.groupNumber != duplicateRecord.groupNumber)
                        break;

                    tempArray.add(duplicateRecord);
                    Thread.yield();
                }

                // Scan duplicates list and leave behind the record with the largest filesize. All others, mark
                // as checked.
                if (tempArray.size() > 1)
                {
                    idValue = 0;
                    for (int k = 0; k < tempArray.size(); k++)
                    {
                        MusicRecord duplicateRecord = tempArray.get(k);
                        if (duplicateRecord.fileSize > maxValue)
                        {
                            maxValue = duplicateRecord.fileSize;
                            idValue = k;
                        }
                    }

                    for (int k = 0; k < tempArray.size(); k++)
                    {
                        MusicRecord duplicateRecord = tempArray.get(k);
                        if (k == idValue)
                        {
                            duplicateRecord.checkedBox = false;
                            myDataObjects.set(savePosition + k, duplicateRecord);
                        }
                        else
                        {
                            duplicateRecord.checkedBox = true;
                            myDataObjects.set(savePosition + k, duplicateRecord);
                        }                   
                    }
                }
                else
                {
                    myRecord.checkedBox = false;
                    myDataObjects.set(savePosition, myRecord);
                }
                i = i + tempArray.size() - 1;
                tempArray.clear();
                Thread.yield();
            }
            tableModel.fireTableDataChanged();
        }
    }                                                         

    private void selectAllUnknownSongsButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                            
        // Select all songs whose title is missing or shorter than two characters
        for (int i = 0; i < myDataObjects.size(); i++)
        {
            MusicRecord myRecord = myDataObjects.get(i);

            // Every row is overwritten, not just added to. Example: an empty title or a single
            // character such as A becomes checked, while AB becomes unchecked, clearing any
            // earlier check.
            if (myRecord.title.isEmpty() == false && myRecord.title.length() >= 2)
                myRecord.checkedBox = false;
            else
            {
                myRecord.checkedBox = true;
            }
            myDataObjects.set(i, myRecord);
            Thread.yield();
       }
        tableModel.fireTableDataChanged();
    }                                                           

    private void unselectAllButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                  
                
        // Walk down object tree and clear all selections
        for (int i = 0; i < myDataObjects.size(); i++)
        {
            MusicRecord myRecord = myDataObjects.get(i);

            // A single table refresh after the loop covers all the changed rows, instead of one
            // event per row.
            if (myRecord.checkedBox == true)
            {
                myRecord.checkedBox = false;
                myDataObjects.set(i, myRecord);
            }
            Thread.yield();
       }
        tableModel.fireTableDataChanged();
    }                                                 

    private void customSelectButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        
        // Converts customValue to bytes with the same 1,024,000 factor used for the Size column.
        // Example: 2.5 gives 2,560,000 bytes.
        long userValue = (long)(customValue * 1024 * 1000);
        MusicRecord myRecord = null;

        // Walk down objects and select all objects larger or smaller than userValue, depending on toggle mode
        for (int i = 0; i < myDataObjects.size(); i++)
        {
            myRecord = myDataObjects.get(i);
            
            // With the toggle selected, files strictly larger than the threshold are checked;
            // otherwise files strictly smaller are. A file of exactly the threshold size is
            // unchecked in both modes; for example, 3,000,000 bytes against 2,560,000 is checked
            // only with the toggle on.
            if (toggleMode.isSelected() == true)
            {               
                if (myRecord.fileSize > userValue)
                    myRecord.checkedBox = true;
                else
                    myRecord.checkedBox = false;
            }
            else
            {
                if (myRecord.fileSize < userValue)
                    myRecord.checkedBox = true;
                else
                    myRecord.checkedBox = false;
            }
            myDataObjects.set(i, myRecord);
            Thread.yield();
        }
        tableModel.fireTableDataChanged();                
    }                                                  

    private void toggleModeActionPerformed(java.awt.event.ActionEvent evt) {                                           
       // Relabels the custom button for the new direction, then clicks it programmatically so the
       // checks are recomputed at once.
       if (toggleMode.isSelected() == true)       
           customSelectButton.setText("Select all songs > than " + decimal.format(customValue));
       else
           customSelectButton.setText("Select all songs < than " + decimal.format(customValue));
       customSelectButton.doClick();
    }                                          

    private void customValueSliderStateChanged(javax.swing.event.ChangeEvent evt) {                                               
        // Slider units are quarter megabytes; for example, a value of 10 gives 2.5.
        customValue = customValueSlider.getValue() / 4.0;
        System.out.println("Value: " + customValue);
        
        // Only the label changes here; the checks are recomputed when the custom button or the
        // toggle is clicked.
        if (toggleMode.isSelected() == true)
          customSelectButton.setText("Select all songs > than " + decimal.format(customValue));
        else
            customSelectButton.setText("Select all songs < than " + decimal.format(customValue));                
    }                                              

    /**
     * Runs on every size change of mainPanel. It re-centres a 300 by 300 spinner in the centre
     * panel and stretches the table's scroll pane over the whole panel. The first call also starts
     * the spinner timer and the first background scan, so the initial scan begins once the panel
     * first gets a size.
     */
    private void mainPanelComponentResized(java.awt.event.ComponentEvent evt) {                                           
         
        spinnerLabel.setSize(300, 300);     
        int w = jPanelCenter.getWidth();
        int h = jPanelCenter.getHeight();
        // Example: a 560 by 450 centre panel places the label's top-left corner at (130, 75).
        int ox = (w - spinnerLabel.getWidth()) / 2;
        int oy = (h - spinnerLabel.getHeight()) / 2;
        Point myPoint = new Point(ox, oy);
        spinnerLabel.setLocation(myPoint);     
        
        // Position table correctly
        jScrollPane1.setBounds(0, 0, jPanelCenter.getWidth(), jPanelCenter.getHeight());
        
        if (firstTime == true)
        {
            spinnerLabel.setVisible(true);
        
            // The timer is created only on the first resize, because updateSpinnerTask is a single
            // TimerTask instance, and a TimerTask can be scheduled only once.
            spinnerTimer = new Timer();
            spinnerTimer.schedule(updateSpinnerTask, 0, 40);
            
            firstTime = false;
           
            task = new Task();
            task.addPropertyChangeListener(this);
            task.execute();
            // The initial label matches the starting threshold of 1.0 from the slider value of 4
            // and the default direction of the toggle.
            customSelectButton.setText("Select all songs < than 1.00MB");
        }
    }                                          

    
    private void showActiveForm(java.awt.event.ActionEvent evt) {                                           
        // Constructs an ActiveForm1 and keeps no reference to it.
        new ActiveForm1();
    }                                          
    
    //**************************************************************************
    
    private JButton activeButton;
    private JButton customSelectButton;
    private JSlider customValueSlider;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanelCenter;
    private JPanel jPanelWest;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JPanel mainPanel;
    private JMenuBar menuBar;
    private JButton openFolderButton;
    private JButton rescanFolderButton;
    private JButton selectAllDuplicatesButton;
    private JButton selectAllUnknownSongsButton;
    private JButton startCrunchingButton;
    private JCheckBox toggleMode;
    private JButton unselectAllButton;
    private JLabel spinnerLabel;
    
    
    private final javax.swing.Timer messageTimer;
    private final javax.swing.Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Fifteen busy frames, stepped through by busyIconTimer using busyIconIndex.
     */
    private final Icon[] busyIcons = new Icon[15];
    private int busyIconIndex = 0;

    /**
     * Stays null until showAboutBox first creates the dialog.
     */
    private JDialog aboutBox;

    /**
     * Copies each progress event from a task this view is registered on into the progress bar;
     * other property names are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress".equals(evt.getPropertyName())) {
            int progress = (Integer) evt.getNewValue();
            jProgressBar1.setValue(progress);
        }
    }

    public void actionPerformed(ActionEvent ae) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
