/*
 * Covers File > Save through the AWT save dialog, including the replace prompt and an unknown file
 * type. It also checks the Image info table and the About dialog. The last test checks the window
 * position and size written to a settings file under a per-test home, read back by a new start
 * after File > Exit or the close box. saveAs and moveAndClose do the user's part, and the tests
 * check the outcome through status text, files and fields.
 */
package com.dalsalio.guiffyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

/** Save, image info, about, and settings kept over a restart. */
public class SaveInfoExitTest extends GuiTestBase {

    /** File > Save, and the name typed in the save dialog. */
    void saveAs(File dir, String name) throws Exception {
        later(() -> guid.fileSave.doClick());
        // Only the dialog in SAVE mode is accepted.
        FileDialog fd = window(FileDialog.class, x -> x.getMode() == FileDialog.SAVE);
        fd.setDirectory(dir.getPath() + File.separator);
        fd.setFile(name);
        // Hiding the dialog returns from its show with the typed name, as if the user had pressed
        // Save.
        fd.setVisible(false);
    }

    @Test
    public void savesTheDiffImageAndAsksBeforeReplacing() throws Exception {
        startPair();
        File dir = tmp.newFolder();
        saveAs(dir, "d.png");
        waitFor("saved", () -> guid.jifStatus.getText().equals("Difference image saved"));
        // The saved diff keeps the 100-pixel width of the inputs.
        assertEquals(100, ImageIO.read(new File(dir, "d.png")).getWidth());
        saveAs(dir, "d.jpg");
        waitFor("jpg", () -> new File(dir, "d.jpg").exists());
        assertNotNull(ImageIO.read(new File(dir, "d.jpg")));

        // Clearing the status makes sure the next wait sees a new message.
        onEdt(() -> { guid.jifStatus.setText(""); return null; });
        saveAs(dir, "d.png");
        // Saving over d.png asks first, and No keeps the existing file.
        click(window(JDialog.class, d -> d.getTitle().equals("Save difference image")), "No");
        waitFor("kept", () -> guid.jifStatus.getText().equals("Existing file kept, nothing saved"));

        // A suffix with no known image format is refused, and nothing is written.
        saveAs(dir, "d.txt");
        waitFor("unknown", () -> guid.jifStatus.getText().equals("Save error: Unknown file type"));
        assertFalse(new File(dir, "d.txt").exists());
    }

    @Test
    public void infoButtonShowsEightAttributesOfBothFiles() throws Exception {
        startPair();
        later(() -> guid.infoButton.doClick());
        Dialog d = dialog("Image info");
        JTable table = all(d, JTable.class).get(0);
        // Rows are attributes; column 1 holds the 1st file and column 2 the 2nd. Row 0 is the
        // type, row 1 the size in bytes, rows 4 and 5 width and height.
        assertEquals(8, table.getRowCount());
        assertEquals("Width in pixels", table.getValueAt(4, 0));
        assertEquals("100", table.getValueAt(4, 1));
        assertEquals("50", table.getValueAt(5, 2));
        assertEquals("image/png", table.getValueAt(0, 1));
        assertEquals(String.valueOf(b.length()), table.getValueAt(1, 2));
        click(d, "Close");
        waitFor("closed", () -> !d.isShowing());
    }

    @Test
    public void aboutShowsVersionAndBuild() throws Exception {
        start();
        later(() -> guid.helpAbout.doClick());
        // The title is matched exactly, trailing space included.
        Dialog d = dialog("About DalsalioID ");
        String text = labels(d);
        assertTrue(text, text.contains("DalsalioID 11.6 - Build 460"));
        assertTrue(text, text.contains("On JDK/JRE - " + System.getProperty("java.version")));
        click(d, "OK");
        waitFor("closed", () -> !d.isShowing());
    }

    /**
     * Moves the window and, in the same event, closes it the way the user chose; the place the
     * window had then. The X server may still adjust a move, so the place is read, not assumed.
     */
    Point moveAndClose(int x, int y, Runnable close) throws Exception {
        waitFor("shown", () -> guid.fr.isShowing());
        onEdt(() -> { guid.fr.setLocation(x, y); return null; });
        // The pause gives the window manager time to finish the move before the position is read.
        Thread.sleep(300);
        // Reading the position and closing happen in one event-thread task, so nothing can move
        // the window in between.
        Point place = onEdt(() -> {
            Point p = guid.fr.getLocation();
            close.run();
            return p;
        });
        assertFalse(guid.fr.isShowing());
        return place;
    }

    @Test
    public void exitAndCloseBoxSaveTheWindowPlace() throws Exception {
        String home = tmp.newFolder().getPath();
        startIn(home);
        waitFor("shown", () -> guid.fr.isShowing());
        onEdt(() -> { guid.fr.setSize(700, 520); return null; });
        Point place = moveAndClose(123, 77, () -> guid.fileExit.doClick());
        // File > Exit wrote the settings file under the home's .guiffyid folder.
        assertTrue(new File(home, ".guiffyid/DalsalioIDSettings.sob").exists());
        closeWindows();

        startIn(home);
        // The saved position is loaded into O_frlocation during start, before the window is shown.
        assertEquals(place, guid.O_frlocation);
        waitFor("shown", () -> guid.fr.isShowing());
        assertEquals(700, guid.fr.getWidth(), 25);     // packed around the saved pane size
        assertEquals(520, guid.fr.getHeight(), 25);
        Point closed = moveAndClose(40, 30,
                () -> guid.fr.dispatchEvent(new WindowEvent(guid.fr, WindowEvent.WINDOW_CLOSING)));
        closeWindows();

        startIn(home);
        assertEquals(closed, guid.O_frlocation);
    }
}
