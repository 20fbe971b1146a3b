/*
 * Drives the open dialog, in which two combo boxes take the 1st and 2nd paths, "v" and "^" copy
 * one path to the other, and Browse, Help, Compare and Cancel act on the pair. It also covers
 * dropped files, the Recent Files menu with its saved file, and the resize confirmation. open()
 * queues a click on openButton and waits for the dialog titled TITLE; set changes a combo on the
 * event thread, and comparePair chains these into a full compare.
 */
package com.dalsalio.guiffyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;

import org.junit.Test;

/** The open dialog, recent files and resizing on open. */
public class OpenDialogTest extends GuiTestBase {

    static final String TITLE = "Open images to compare";

    Dialog open() throws Exception {
        later(() -> guid.openButton.doClick());
        return dialog(TITLE);
    }

    /**
     * In traversal order the first combo is the 1st file and the second is the 2nd file.
     */
    List<JComboBox> combos(Dialog d) {
        return all(d, JComboBox.class);
    }

    void set(JComboBox c, Object path) throws Exception {
        onEdt(() -> { c.setSelectedItem(path); return null; });
    }

    void comparePair(File a, File b) throws Exception {
        Dialog d = open();
        set(combos(d).get(0), a.getPath());
        set(combos(d).get(1), b.getPath());
        click(d, "Compare");
    }

    @Test
    public void openDialogPicksAndComparesAPair() throws Exception {
        File a = image("a.png", 60, 40, 10, 10);
        File b = image("b.png", 60, 40, 20, 20);
        File c = image("c.png", 60, 40, 5, 5);
        start();
        Dialog d = open();
        JComboBox first = combos(d).get(0);
        JComboBox second = combos(d).get(1);

        set(first, "");
        click(d, "Compare");
        // An empty 1st path only sets the status, and the dialog stays open.
        waitFor("empty 1st", () -> guid.jifStatus.getText().equals("No 1st image given"));
        set(first, a.getPath());
        set(second, "");
        click(d, "Compare");
        waitFor("empty 2nd", () -> guid.jifStatus.getText().equals("No 2nd image given"));

        // "v" copies the 1st path into the 2nd, and "^" copies the 2nd into the 1st.
        click(d, "v");
        waitFor("copy to 2nd", () -> a.getPath().equals(second.getSelectedItem()));
        set(second, b.getPath());
        click(d, "^");
        waitFor("copy to 1st", () -> b.getPath().equals(first.getSelectedItem()));

        set(first, new File(tmp.getRoot(), "gone.png").getPath());
        click(d, "Compare");
        // A path that does not exist brings up a modal error dialog instead of a compare.
        Dialog err = dialog("Open error");
        assertTrue(labels(err).contains("Cannot find the 1st file"));
        click(err, "OK");

        // Browse shows the AWT file dialog on Linux; the user picks c.png in it
        onEdt(() -> { guid.OSName = "Linux"; return null; });
        later(() -> all(d, javax.swing.JButton.class).stream()
                .filter(x -> x.getText().equals("Browse...")).findFirst().get().doClick());
        FileDialog fd = window(FileDialog.class, x -> true);
        assertEquals("Open 1st image", fd.getTitle());
        fd.setDirectory(tmp.getRoot().getPath() + File.separator);
        fd.setFile("c.png");
        // Hiding the dialog returns from its show with the directory and file set, as if the user
        // had picked them; the combo then gets the full path.
        fd.setVisible(false);
        waitFor("browsed", () -> c.getPath().equals(first.getSelectedItem()));

        // a file dropped on the 2nd combo lands in it
        DropTarget dt = second.getEditor().getEditorComponent().getDropTarget();
        // The drop is called directly with a FileDrop, so no real drag session is needed.
        onEdt(() -> { dt.drop(new FileDrop(dt, a)); return null; });
        assertEquals(a.getPath(), second.getSelectedItem());

        click(d, "Help");
        waitFor("help window", () -> guid.dalsalioHB.isDisplayed());
        // Help from this dialog opens the page whose id is OpComb.
        assertEquals("OpComb", guid.dalsalioHB.getCurrentID().id);

        click(d, "Compare");
        waitForCompare();
        // Compare closes the dialog and loads c from Browse and a from the drop.
        assertFalse(d.isShowing());
        assertEquals(c.getPath(), guid.fir_pathName);
        assertEquals(a.getPath(), guid.sec_pathName);

        // Cancel leaves the view as it was
        String before = status();
        Dialog again = open();
        set(combos(again).get(0), b.getPath());
        click(again, "Cancel");
        waitFor("cancel", () -> !again.isShowing());
        assertEquals(before, status());
        assertEquals(c.getPath(), guid.fir_pathName);
    }

    @Test
    public void secondChooserSizeIsKept() throws Exception {
        start();
        // With OSName "SunOS", Browse uses a JFileChooser dialog instead of the AWT one.
        onEdt(() -> { guid.OSName = "SunOS"; return null; });
        Dialog d = open();
        later(() -> all(d, javax.swing.JButton.class).stream()
                .filter(x -> x.getText().equals("Browse...")).reduce((x, y) -> y).get().doClick());
        Dialog chooser = dialog("Open 2nd image");
        onEdt(() -> { all(chooser, JFileChooser.class).get(0).cancelSelection(); return null; });
        waitFor("cancel", () -> guid.jifStatus.getText().equals("Open 2nd image cancelled"));
        // The chooser's size is recorded even when the user cancels.
        assertNotNull(guid.last_JFC_Siz);
    }

    @Test
    public void recentFilesAreListedPickedAndKept() throws Exception {
        File a = image("a.png", 60, 40, 10, 10);
        File b = image("b.png", 60, 40, 20, 20);
        File c = image("c.png", 60, 40, 5, 5);
        // A home of its own puts the recents file in a known place that the second start reads
        // again.
        String home = tmp.newFolder().getPath();
        startIn(home);
        comparePair(a, b);
        waitForCompare();
        comparePair(c, b);
        // Two different pairs give two entries, newest first.
        waitFor("second compare", () -> c.getPath().equals(guid.fir_pathName) && guid.RecentFiles.getItemCount() == 2);
        // Each entry is a submenu titled with the 1st path, whose item carries the 2nd path.
        JMenu top = (JMenu) guid.RecentFiles.getItem(0);
        assertEquals("1st: " + c.getPath(), top.getText());
        assertEquals("2nd: " + b.getPath(), top.getItem(0).getText());
        assertTrue(new File(home, ".guiffyid/DalsalioIDRecents.sob").exists());

        JMenu older = (JMenu) guid.RecentFiles.getItem(1);
        // Picking the older pair's item compares a with b again.
        later(() -> older.getItem(0).doClick());
        waitFor("recompare", () -> a.getPath().equals(guid.fir_pathName) && guid.jifStatus.getText().startsWith("Image diff finished"));
        assertEquals(b.getPath(), guid.sec_pathName);

        closeWindows();
        // A new start with the same home reads the list back from the saved file.
        startIn(home);
        waitFor("lists back", () -> guid.RecentFiles.getItemCount() == 2);
        assertEquals("1st: " + c.getPath(), guid.RecentFiles.getItem(0).getText());
    }

    @Test
    public void recentListKeepsEightPairsAndMovesARepeatToTop() throws Exception {
        start();
        // Nine pairs a0..a8 go in; only 8 are kept, newest at index 0, so a0 drops out and a1 sits
        // at index 7.
        for (int i = 0; i < 9; i++) guid.addRecentFiles("a" + i, "b" + i);
        assertEquals(8, guid.recent1stFilesVec.size());
        assertEquals("a8", guid.recent1stFilesVec.get(0));
        assertEquals("a1", guid.recent1stFilesVec.get(7));
        // Adding a pair already listed moves it to the top without changing the size.
        guid.addRecentFiles("a3", "b3");
        assertEquals(8, guid.recent1stFilesVec.size());
        assertEquals("a3", guid.recent1stFilesVec.get(0));
        assertEquals("b3", guid.recent2ndFilesVec.get(0));
        // The same 1st path with a new 2nd path replaces the entry at the top and still leaves 8
        // entries.
        guid.addRecentFiles("a3", "other");
        assertEquals(8, guid.recent1stFilesVec.size());
        assertEquals("other", guid.recent2ndFilesVec.get(0));
    }

    @Test
    public void smallerImageIsResizedAfterConfirm() throws Exception {
        File small = image("small.png", 100, 50, 10, 10);
        File big = image("big.png", 400, 100, 10, 10);
        start();
        comparePair(small, big);
        // Cancel skips the compare and leaves the status at "Image diff...".
        click(dialog("Resize 1st image to 2nd image size"), "Cancel");
        waitFor("declined", () -> guid.jifStatus.getText().equals("Image diff..."));
        comparePair(small, big);
        click(dialog("Resize 1st image to 2nd image size"), "OK");
        waitForCompare();
        // After OK the 100x50 image was scaled to 400x100, and the diff image has that size too.
        assertEquals(400, guid.fir_img.getWidth());
        assertEquals(100, guid.fir_img.getHeight());
        assertEquals(400, guid.dif_img.getWidth());
    }

    @Test
    public void mixedSizesCannotBeResized() throws Exception {
        File wide = image("wide.png", 200, 50, 10, 10);
        File tall = image("tall.png", 100, 100, 10, 10);
        // 200x50 against 100x100 is wider but shorter, so no resize can match them and a message
        // dialog appears.
        start(wide.getPath(), tall.getPath());
        Dialog d = dialog("Images Different Size");
        assertTrue(labels(d).contains("Images different size and cannot be resized to match"));
    }

    /** A drop of one file, as the desktop delivers it. */
    static class FileDrop extends DropTargetDropEvent {
        /**
         * The file handed out by the transferable.
         */
        private final File file;

        FileDrop(DropTarget dt, File file) {
            // The drop lands at (1,1), with copy as both the drop action and the source actions.
            super(dt.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
            this.file = file;
        }

        @Override
        public Transferable getTransferable() {
            // Offers only the Java file-list flavor, with the one file as its list.
            return new Transferable() {
                public DataFlavor[] getTransferDataFlavors() {
                    return new DataFlavor[] {DataFlavor.javaFileListFlavor};
                }

                public boolean isDataFlavorSupported(DataFlavor f) {
                    return DataFlavor.javaFileListFlavor.equals(f);
                }

                public Object getTransferData(DataFlavor f) {
                    return Collections.singletonList(file);
                }
            };
        }

        @Override
        public void acceptDrop(int action) {
        }

        @Override
        public void dropComplete(boolean success) {
        }
    }
}
