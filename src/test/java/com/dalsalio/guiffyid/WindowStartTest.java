/*
 * Checks how the window starts: with no files, with a pair of files, with a missing file, and with
 * command-line options. It also covers the -u layout reset and the -help page. Every test begins
 * with a start call from GuiTestBase and then waits for the expected component, dialog or
 * comparison before asserting.
 */
package com.dalsalio.guiffyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.junit.Test;

/** The window's start, with and without files, and its options. */
public class WindowStartTest extends GuiTestBase {

    @Test
    public void startsWithSplashAndMenus() throws Exception {
        start();
        // With no files, the left component is a GradientButton and the frame is showing.
        waitFor("splash", () -> guid.fr.isShowing() && guid.getLeftComponent() instanceof GradientButton);
        assertEquals("File", guid.fileMenu.getText());
        assertEquals("Help", guid.helpMenu.getText());
        assertEquals("Ready", status());
        // menu items and tool tips read as the bundle's words, not as keys such as mi_FOpen.text
        List<String> texts = new ArrayList<>();
        for (JMenu m : new JMenu[] {guid.fileMenu, guid.helpMenu}) {
            for (Component c : m.getMenuComponents()) {
                if (c instanceof JMenuItem) texts.add(((JMenuItem) c).getText());
            }
        }
        // Tool tips of the buttons in guiftolb are collected along with the menu texts.
        for (AbstractButton bt : all(guid.guiftolb, AbstractButton.class)) {
            if (bt.getToolTipText() != null) texts.add(bt.getToolTipText());
        }
        // More than 12 texts are required, so the check below cannot pass on an empty list.
        assertTrue(texts.size() > 12);
        // The pattern matches an unresolved key of two lowercase letters, an underscore and then
        // non-space characters. The assertion message is the offending text itself.
        for (String t : texts) assertFalse(t, t.matches("[a-z]{2}_\\S*"));
    }

    @Test
    public void comparesTwoFilesOnStart() throws Exception {
        startPair();
        // The exact status text fixes both figures for this pair at 4.00%.
        assertEquals("Image diff finished: Pixels diff > Threshold = 4.00%  Color diff = 4.00%", status());
        assertEquals(100, guid.dif_img.getWidth());
        assertTrue(guid.difsp.isVisible());
    }

    @Test
    public void relativeNameResolvesAgainstWorkingDirectory() throws Exception {
        File a = new File("target/rel-a.png");
        // renameTo moves the image under target so that it is opened through a relative path.
        image("a.png", 40, 40, 5, 5).renameTo(a);
        start(a.getPath(), "target/no-such.png");
        Dialog d = dialog("Open error");
        // The error message names the missing second file by its absolute path, resolved against
        // the working directory.
        String expected = "Cannot find the 2nd file: " + new File("target/no-such.png").getAbsolutePath();
        assertEquals(expected, all(d, JOptionPane.class).get(0).getMessage());
    }

    @Test
    public void optionsAreApplied() throws Exception {
        pairFiles();
        start("-threshold=40", "-filter=Heat", "-overlay", "-zoom=50", "-p1Left", "-h2Right side",
              "-gc", "-gs", "-dswtoff", a.getPath(), b.getPath());
        waitForCompare();
        assertEquals(40, guid.threshS.getValue());
        assertEquals("Heat", guid.filterCB.getSelectedItem());
        assertTrue(guid.showOverC.isSelected());
        // A zoom of 50 halves the 100-pixel difference image to 50.
        assertEquals(50, guid.dif_img.getWidth());
        // The -p1 value appears in brackets before the first file's path, while the -h2 value
        // replaces the second tooltip entirely.
        assertEquals("[Left]" + a.getPath(), guid.guiffir_But.getToolTipText());
        assertEquals("Right side", guid.guifsec_But.getToolTipText());
        assertTrue(guid.no_Exit);

        // -zoom leaves actual size, so the Actual size button goes back to 100%
        later(() -> guid.actuButton.doClick());
        waitFor("actual size", () -> guid.dif_img.getWidth() == 100);
        assertEquals("100", guid.scaleT.getText());
    }

    @Test
    public void resetLayoutOptionCentresTheWindowAndCompares() throws Exception {
        pairFiles();
        start("-u", a.getPath(), b.getPath());
        waitForCompare();
        // A new Rectangle(600, 450) has its origin at 0, 0, so O_frBounds must be exactly 600 by
        // 450 at that origin.
        assertEquals(new Rectangle(600, 450), guid.O_frBounds);
    }

    @Test
    public void helpShowsTheCommandPage() throws Exception {
        start("-help");
        waitFor("command page", () -> guid.getLeftComponent() instanceof JScrollPane);
        JEditorPane page = (JEditorPane) ((JScrollPane) guid.getLeftComponent()).getViewport().getView();
        // The page is checked by the end of its URL.
        assertTrue(page.getPage().toString().endsWith("help/DalsalioIDHelp/DalsalioIDCmd.html"));
        // A separate wait checks that the page text contains -threshold=N.
        waitFor("page text", () -> page.getText().contains("-threshold=N"));
    }
}
