/*
 * Runs the command-line tool in a child JVM with headless AWT, with the test's temporary folder as
 * its working directory, and checks the exit status, the diff image or metrics file it writes, and
 * its stderr. java() builds the command, waits for the child and reads its stderr back into the
 * shared stderr field. server() puts -server in front of the arguments, and read() loads the
 * output images from the same folder. Input images come from image() or pairFiles() in that
 * folder, so the bare names passed to the child resolve there.
 */
package com.dalsalio.guiffyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/** DalsalioIDCLI -server, run in a child java as a user runs it. */
public class BatchModeTest extends GuiTestBase {

    /**
     * Overwritten by each java() call, so any check on it must come right after the call it
     * describes.
     */
    String stderr;

    /** Runs the main class given in a child java in the test's folder; the exit status. */
    int java(String main, String... args) throws Exception {
        // The child uses the test JVM's own java executable and classpath so it finds the classes
        // under test; headless mode lets it run without a display.
        List<String> cmd = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), main));
        cmd.addAll(Arrays.asList(args));
        // stderr goes to a file that each run truncates, so the text read afterwards belongs to
        // this run only.
        File err = new File(tmp.getRoot(), "stderr.txt");
        // The working directory is the temporary folder, so relative names such as a.png, d.png or
        // debug.txt are read and written there.
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectError(err).start();
        // The OS keeps only the low 8 bits of the exit status, which is why the tests compare
        // against values such as -2 & 0xff, that is 254.
        int status = p.waitFor();
        stderr = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
        return status;
    }

    int server(String... args) throws Exception {
        // For example ("a.png", "b.png") becomes ["-server", "a.png", "b.png"].
        String[] all = new String[args.length + 1];
        all[0] = "-server";
        System.arraycopy(args, 0, all, 1, args.length);
        return java(DalsalioIDCLI.class.getName(), all);
    }

    BufferedImage read(String name) throws Exception {
        return ImageIO.read(new File(tmp.getRoot(), name));
    }

    @Test
    public void comparesAndWritesTheDiffImage() throws Exception {
        pairFiles();
        // The status carries the differing percentage: the 20x10 rectangle is 200 of 100x50 = 5000
        // pixels, so 4.
        assertEquals(4, server("a.png", "b.png", "d.png"));
        BufferedImage d = read("d.png");
        assertEquals(100, d.getWidth());
        // (15,15) lies inside the rectangle at 10..29 x 10..19 and comes out white, while the
        // unchanged (50,40) comes out black.
        assertEquals(Color.WHITE.getRGB(), d.getRGB(15, 15));
        assertEquals(Color.BLACK.getRGB(), d.getRGB(50, 40));

        // a TIFF loads as a custom image type, which the diff image can't copy
        image("a.tif", 100, 50, 20, 10);
        image("b.tif", 100, 50, 0, 0);
        // The TIFF pair gives the same 4% and a white rectangle, so the diff is made even though
        // the decoded type differs.
        assertEquals(4, server("a.tif", "b.tif", "t.png"));
        assertEquals(Color.WHITE.getRGB(), read("t.png").getRGB(15, 15));
    }

    @Test
    public void metricsFileHoldsTheReport() throws Exception {
        pairFiles();
        assertEquals(4, server("-metrics=m.txt", "a.png", "b.png"));
        List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "m.txt").toPath());
        // The 12 lines are the header line, two path lines, the table heading and 8 attribute
        // rows.
        assertEquals(12, lines.size());
        assertEquals("Image diff finished: Pixels diff > Threshold = 4.00%  Color diff = 4.00%", lines.get(0));
        assertEquals("1st file path: " + a.getPath(), lines.get(1));
        assertEquals("2nd file path: " + b.getPath(), lines.get(2));
        assertEquals("Attribute                     1st File    2nd File", lines.get(3));
        assertEquals("Type                          image/png   image/png", lines.get(4));
        assertEquals("Width in pixels               100         100", lines.get(8));
        assertTrue(lines.get(11).startsWith("Vertical resolution in dpi"));

        // the attribute reader doesn't know TIFF: the report stops before the table, status -8
        image("a.tif", 100, 50, 20, 10);
        image("b.tif", 100, 50, 0, 0);
        // -8 becomes 248 as an exit status.
        assertEquals(-8 & 0xff, server("-metrics=t.txt", "a.tif", "b.tif"));
        // Only the header and the two path lines were written before the stop.
        assertEquals(3, Files.readAllLines(new File(tmp.getRoot(), "t.txt").toPath()).size());
    }

    @Test
    public void optionsChangeTheDiff() throws Exception {
        pairFiles();
        // At 100% the limit is the full summed difference of 765, and even black against white is
        // not larger, so no pixel counts and the status is 0.
        assertEquals(0, server("-threshold=100", "a.png", "b.png"));
        server("-filter=Heat", "-overlay", "-zoom=50", "a.png", "b.png", "d.png");
        BufferedImage d = read("d.png");
        // -zoom=50 halves 100x50 to 50x25.
        assertEquals(50, d.getWidth());
        assertEquals(25, d.getHeight());
        // (10,7) at half size maps to about (20,14), inside the rectangle, which the Heat filter
        // paints yellow.
        assertEquals(Color.YELLOW.getRGB(), d.getRGB(10, 7));
        assertTrue((d.getRGB(45, 20) & 0xff) > 250);    // the 1st image shows through
    }

    @Test
    public void smallerImageIsResizedToTheOthersExactSize() throws Exception {
        image("a.png", 100, 50, 20, 10);
        image("big.png", 400, 100, 0, 0);
        image("wide.png", 200, 40, 0, 0);
        // The 100x50 image is scaled up to 400x100 in both directions, so the diff takes the
        // larger size.
        server("a.png", "big.png", "d.png");
        assertEquals(400, read("d.png").getWidth());
        assertEquals(100, read("d.png").getHeight());
        // The same pair given with -resize ends with status -7, shown as 249.
        assertEquals(-7 & 0xff, server("-resize", "a.png", "big.png"));
        // 200x40 is wider but shorter than 100x50, so neither image fits inside the other and no
        // resize is possible.
        assertEquals(-7 & 0xff, server("a.png", "wide.png"));
        assertTrue(stderr.contains("Images different size and cannot be resized to match"));
    }

    @Test
    public void errorsGiveUsageAndStatus() throws Exception {
        image("a.png", 10, 10, 1, 1);
        Files.write(new File(tmp.getRoot(), "text.png").toPath(), "no image".getBytes(StandardCharsets.UTF_8));
        // An unknown option gives status -1 (255) and the usage text on stderr.
        assertEquals(-1 & 0xff, server("-bogus", "a.png", "a.png"));
        assertTrue(stderr.startsWith("Usage: java DalsalioIDCLI -server"));
        assertEquals(-1 & 0xff, server("a.png"));
        assertTrue(stderr.startsWith("Usage:"));
        // The status tells which file failed: -2/-3 for a missing 1st/2nd file, -4/-5 for a
        // 1st/2nd file that is not an image.
        assertEquals(-2 & 0xff, server("gone.png", "a.png"));
        assertEquals(-3 & 0xff, server("a.png", "gone.png"));
        assertTrue(stderr.contains("ERROR:Cant find 2nd file: " + new File(tmp.getRoot(), "gone.png")));
        // text.png holds plain text, so it exists but cannot be read as an image.
        assertEquals(-4 & 0xff, server("text.png", "a.png"));
        assertEquals(-5 & 0xff, server("a.png", "text.png"));

        assertEquals(-3 & 0xff, server("-debug", "a.png", "gone.png"));
        // With -debug the messages also go to debug.txt in the child's working directory.
        String debug = new String(Files.readAllBytes(new File(tmp.getRoot(), "debug.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(debug.contains("ERROR:Cant find 2nd file"));
    }

    /** Runs DalsalioIDCLI.mains on its one argument. */
    public static class Mains {
        public static void main(String[] args) throws Exception {
            // mains receives the whole command line as one string and splits it itself.
            DalsalioIDCLI.mains(args[0]);
        }
    }

    @Test
    public void mainsSplitsOneCommandLineHonouringQuotes() throws Exception {
        image("x y.png", 100, 50, 20, 10);
        image("b.png", 100, 50, 0, 0);
        // The quotes keep "x y.png" and "d z.png" as single names; x y.png matches a.png, so the
        // status is again 4.
        assertEquals(4, java(Mains.class.getName(), "-server \"x y.png\" b.png \"d z.png\""));
        assertEquals(100, read("d z.png").getWidth());
    }
}
