/*
 * Calls the comparison classes without a window: DalsalioIDS.Compare_Img on file paths,
 * DalsalioImageDiff.imageDiff and luminosity on in-memory images, and ReBu's bundle lookups. plain
 * builds a solid ARGB image so each test controls every pixel value.
 */
package com.dalsalio.guiffyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;

/** DalsalioIDS, DalsalioImageDiff and ReBu called directly. */
public class PublicCallsTest extends GuiTestBase {

    static BufferedImage plain(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Sets every pixel one by one to the same color.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, c.getRGB());
        return img;
    }

    @Test
    public void compareImgFillsTheFieldsAndRefusesAnUnknownSaveType() throws Exception {
        pairFiles();
        DalsalioIDS ids = new DalsalioIDS();
        // With no paths set, the compare returns the exception code.
        assertEquals(DalsalioIDS.ERRORIS_EXCEPTION, ids.Compare_Img());
        ids.fir_pathName = a.getPath();
        ids.sec_pathName = b.getPath();
        ids.filterVal = "Shades";
        ids.showOvVal = true;
        // The return value is the whole percentage: 200 of 5000 pixels is 4.
        assertEquals(4, ids.Compare_Img());
        assertEquals(4.0, ids.diffPct, 1e-9);
        // With the Shades filter and the overlay on, a pixel inside the rectangle is pale pink.
        assertEquals(DalsalioImageDiff.PALEPINK.getRGB(), ids.dif_img.getRGB(15, 15));
        ids.sav_pathName = new File(tmp.getRoot(), "d.tif").getPath();
        // A .tif save name gives the exception code, and no file is written.
        assertEquals(DalsalioIDS.ERRORIS_EXCEPTION, ids.Compare_Img());
        assertFalse(new File(ids.sav_pathName).exists());
    }

    @Test
    public void thresholdAndShadeBandsFollowTheSummedDifference() {
        // one pixel per summed difference: 252, 253, 505 and 689 against black
        BufferedImage first = plain(4, 1, Color.BLACK);
        BufferedImage second = plain(4, 1, Color.BLACK);
        second.setRGB(0, 0, new Color(84, 84, 84).getRGB());
        second.setRGB(1, 0, new Color(85, 84, 84).getRGB());
        second.setRGB(2, 0, new Color(169, 168, 168).getRGB());
        second.setRGB(3, 0, new Color(230, 230, 229).getRGB());
        BufferedImage diff = plain(4, 1, Color.BLACK);
        DalsalioImageDiff gd = new DalsalioImageDiff();
        gd.threshVal = 33;              // 33% of 765 is 252: only larger differences count
        gd.filterVal = "Shades";
        gd.imageDiff(first, second, diff);
        // Three of the four sums are above 252, so 75% of the pixels count.
        assertEquals(75.0, gd.diffPct, 1e-9);
        assertEquals(Color.BLACK.getRGB(), diff.getRGB(0, 0));
        // 253 falls in the gray band, 505 in light gray and 689 in white; 252 is not counted and
        // stays black.
        assertEquals(Color.GRAY.getRGB(), diff.getRGB(1, 0));
        assertEquals(Color.LIGHT_GRAY.getRGB(), diff.getRGB(2, 0));
        assertEquals(Color.WHITE.getRGB(), diff.getRGB(3, 0));
        // only the counted pixels add to the color difference
        assertEquals((253 + 505 + 689) / 12.0 / 255 * 100, gd.colorPct, 1e-9);
    }

    @Test
    public void luminosityKeepsWhiteWhiteAndWeighsGreenMost() throws Exception {
        DalsalioImageDiff gd = new DalsalioImageDiff();
        assertEquals(Color.WHITE.getRGB(), gd.luminosity(plain(1, 1, Color.WHITE)).getRGB(0, 0));
        // Full green maps to grey 184, about 72% of 255, and full red to 54, about 21%.
        assertEquals(new Color(184, 184, 184).getRGB(), gd.luminosity(plain(1, 1, Color.GREEN)).getRGB(0, 0));
        assertEquals(new Color(54, 54, 54).getRGB(), gd.luminosity(plain(1, 1, Color.RED)).getRGB(0, 0));
        // a TIFF loads as a custom image type, which can't be created again
        BufferedImage tif = ImageIO.read(image("c.tif", 2, 2, 0, 0));
        // Luminosity also works on the decoded TIFF, and white stays white.
        assertEquals(Color.WHITE.getRGB(), gd.luminosity(tif).getRGB(0, 0));
    }

    @Test
    public void reBuReadsTextsAndMnemonicsOfTheChosenBundle() {
        // Opens the bundle for the German locale; the keys below are read from it.
        ReBu.grbOpnLoc("com.dalsalio.guiffyid.resources.DalsalioID", Locale.GERMAN);
        assertEquals("File", ReBu.grbGet("mb_File.text"));
        assertEquals('X', ReBu.grbGetc("mi_Exit-.key"));
        // An unknown key comes back as the key itself.
        assertEquals("no_such.key", ReBu.grbGet("no_such.key"));
        assertEquals('s', ReBu.grbGetc("no_such.key"));   // its fourth character
        // After naming a bundle that does not exist, lookups still return texts.
        ReBu.grbOpn("com.dalsalio.guiffyid.resources.Missing");
        assertEquals("Help", ReBu.grbGet("mb_Help.text"));
    }
}
