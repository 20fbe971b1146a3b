/*
 * Exercises the view controls of a comparison window and checks what they do to the difference
 * image, the scale label and the status line. Each test opens images through helpers from
 * GuiTestBase, changes a control inside later, and then waits on a condition through waitFor. Only
 * after that does it assert the exact pixels, widths or texts.
 */
package com.dalsalio.guiffyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import org.junit.Test;

/** Threshold, filter and overlay; actual size, best fit and zoom. */
public class ViewControlsTest extends GuiTestBase {

    @Test
    public void thresholdFilterAndOverlayRecompare() throws Exception {
        startPair();
        // Before any control is changed, pixel (15, 15) of dif_img is white.
        assertEquals(Color.WHITE.getRGB(), guid.dif_img.getRGB(15, 15));

        // With the slider at 100 the status reports a threshold of 0.00%, and the text field shows
        // the value with a trailing space.
        later(() -> guid.threshS.setValue(100));
        waitFor("threshold", () -> guid.jifStatus.getText().contains("Threshold = 0.00%"));
        assertEquals("100 ", guid.threshT.getText());
        later(() -> guid.threshS.setValue(0));
        // Setting the slider back to 0 restores 4.00%, the figure this image pair gives at start.
        waitFor("threshold back", () -> guid.jifStatus.getText().contains("Threshold = 4.00%"));

        later(() -> guid.filterCB.setSelectedItem("Heat"));
        // The Heat filter turns that same pixel yellow.
        waitFor("heat", () -> guid.dif_img.getRGB(15, 15) == Color.YELLOW.getRGB());
        later(() -> guid.showOverC.setSelected(true));
        // The wait ends once pixel (90, 40) is no longer black.
        waitFor("overlay", () -> guid.dif_img.getRGB(90, 40) != Color.BLACK.getRGB());
        // After the wait, the filtered pixel at (15, 15) is still yellow.
        assertEquals(Color.YELLOW.getRGB(), guid.dif_img.getRGB(15, 15));
        // the overlay background is the luminosity of the 1st image: white stays white
        assertEquals(Color.WHITE.getRGB(), guid.dif_img.getRGB(90, 40));
    }

    @Test
    public void zoomButtonsRescaleAndTheLabelFollows() throws Exception {
        // A 60 by 40 image is compared with itself, so each zoom step can be checked against exact
        // widths.
        File a = image("a.png", 60, 40, 10, 10);
        start(a.getPath(), a.getPath());
        waitForCompare();
        later(() -> guid.zomiButton.doClick());
        // A width of 90 is 60 at 150%.
        waitFor("zoom in", () -> guid.fir_img.getWidth() == 90);
        assertEquals("150", guid.scaleT.getText());
        later(() -> guid.zomoButton.doClick());
        later(() -> guid.zomoButton.doClick());
        // A width of 45 is 60 at 75%.
        waitFor("zoom out", () -> guid.fir_img.getWidth() == 45);
        assertEquals("75", guid.scaleT.getText());
        later(() -> guid.actuButton.doClick());
        waitFor("actual size", () -> guid.fir_img.getWidth() == 60);
        assertEquals("100", guid.scaleT.getText());

        // best fit of images that already fit shows them at 100%
        later(() -> guid.zomiButton.doClick());
        later(() -> guid.zomiButton.doClick());
        // A width of 120 is 60 at 200%.
        waitFor("200%", () -> guid.fir_img.getWidth() == 120);
        later(() -> guid.bestButton.doClick());
        // The wait is on the icon width of llab, and it checks that dif_img also goes back to 60.
        waitFor("best fit", () -> guid.llab.getIcon().getIconWidth() == 60);
        assertEquals(60, guid.dif_img.getWidth());
        assertEquals("100", guid.scaleT.getText());
    }

    @Test
    public void bestFitShrinksImagesLargerThanTheView() throws Exception {
        File big = image("big.png", 3000, 1500, 10, 10);
        start(big.getPath(), big.getPath());
        waitForCompare();
        later(() -> guid.bestButton.doClick());
        waitFor("best fit", () -> guid.fir_img.getWidth() < 3000);
        int scale = Integer.parseInt(guid.scaleT.getText());
        assertTrue(scale < 100);
        // The displayed width must match integer scaling: at a scale of 40, 3000 * 40 / 100 gives
        // 1200.
        assertEquals(3000 * scale / 100, guid.fir_img.getWidth());
        // The scaled image must also fit within the viewport width of lefp.
        assertTrue(guid.fir_img.getWidth() <= guid.lefp.getViewport().getWidth());
    }
}
