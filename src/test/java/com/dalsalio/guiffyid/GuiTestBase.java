/*
 * Base class for the GUI tests. Each test gets a temporary folder, a 60-second timeout and,
 * afterwards, disposal of every open window. startIn runs DalsalioIDCLI.main on a daemon thread
 * and polls until the static DalsalioID instance exists and its curr_Act is "lazyinit", then keeps
 * it in guid for the other helpers. Swing state is read only on the event thread through waitFor
 * and onEdt, while actions that may open a modal dialog are queued with later so the test thread
 * can go on to find that dialog. image and pairFiles write the input images into the temporary
 * folder.
 */
package com.dalsalio.guiffyid;

import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** Starts the window as DalsalioIDCLI does and drives it the way a user would. */
public abstract class GuiTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A start that deadlocks fails its test, not hangs the run. */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * Set only by startIn, so any helper that touches it needs a start first.
     */
    DalsalioID guid;

    /** a.png has a 20x10 black rectangle that b.png lacks: 4% of their pixels differ. */
    File a;
    /**
     * Set by pairFiles; null in tests that never call it.
     */
    File b;

    @After
    public void closeWindows() throws Exception {
        // invokeAndWait makes sure every window, including dialogs left open, is gone before the
        // next test starts a window.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    /** Runs DalsalioIDCLI.main with -nx and a home of its own; a blocking dialog is left open. */
    DalsalioID startIn(String home, String... args) throws Exception {
        // For example startIn("/h", "x.png") gives ["-nx", "-duser.home=/h", "x.png"].
        String[] all = new String[args.length + 2];
        all[0] = "-nx";
        all[1] = "-duser.home=" + home;
        System.arraycopy(args, 0, all, 2, args.length);
        // Clearing the static field keeps the wait below from seeing the instance left by an
        // earlier start.
        DalsalioID.stat_dalsalio = null;
        // main runs on its own thread because it may stay blocked behind a modal dialog; as a
        // daemon thread, a stuck start does not keep the JVM alive.
        Thread t = new Thread(() -> {
            try {
                DalsalioIDCLI.main(all);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        waitFor("window", () -> DalsalioID.stat_dalsalio != null && DalsalioID.stat_dalsalio.curr_Act.equals("lazyinit"));
        guid = DalsalioID.stat_dalsalio;
        return guid;
    }

    DalsalioID start(String... args) throws Exception {
        return startIn(tmp.newFolder().getPath(), args);
    }

    void waitFor(String what, Callable<Boolean> cond) throws Exception {
        // Polls every 50 ms for up to 20 seconds, which is well inside the 60-second rule.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            AtomicReference<Boolean> ok = new AtomicReference<>(false);
            // The condition runs on the event thread, and an exception counts as not yet true, so
            // a field still null during startup just means another poll.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ok.set(cond.call());
                } catch (Exception e) {
                    ok.set(false);
                }
            });
            if (ok.get()) return;
            Thread.sleep(50);
        }
        // fail throws, so a caller never continues after a timeout.
        fail("timed out waiting for " + what);
    }

    String status() throws Exception {
        return onEdt(() -> guid.jifStatus.getText());
    }

    void waitForCompare() throws Exception {
        waitFor("compare", () -> guid.jifStatus.getText().startsWith("Image diff finished"));
    }

    <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception e) {
                // A checked exception from the task is wrapped and reaches the caller through
                // invokeAndWait.
                throw new RuntimeException(e);
            }
        });
        return r.get();
    }

    /** Queued, not waited for: the action may open a modal dialog. */
    void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** The first showing window of the type that the test accepts. */
    <W extends Window> W window(Class<W> type, Predicate<W> which) throws Exception {
        AtomicReference<W> found = new AtomicReference<>();
        // Scans the windows again on each poll and returns the first one that is showing and
        // passes the test's predicate.
        waitFor(type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w))) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    Dialog dialog(String title) throws Exception {
        return window(Dialog.class, d -> d.getTitle().equals(title));
    }

    /**
     * Walks the tree depth-first, adding a matching container before its children, so results
     * follow on-screen nesting order.
     */
    static <C extends Component> List<C> all(Container root, Class<C> type) {
        List<C> out = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) out.add(type.cast(c));
            if (c instanceof Container) out.addAll(all((Container) c, type));
        }
        return out;
    }

    void click(Container root, String text) throws Exception {
        for (AbstractButton b : all(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                // Only the first button whose text matches exactly is clicked, and the click is
                // queued rather than waited for.
                later(b::doClick);
                return;
            }
        }
        fail("no button " + text);
    }

    static String labels(Container root) {
        StringBuilder sb = new StringBuilder();
        // One label text per line, for substring checks.
        for (JLabel l : all(root, JLabel.class)) sb.append(l.getText()).append('\n');
        return sb.toString();
    }

    void pairFiles() throws Exception {
        a = image("a.png", 100, 50, 20, 10);
        b = image("b.png", 100, 50, 0, 0);
    }

    void startPair() throws Exception {
        pairFiles();
        start(a.getPath(), b.getPath());
        waitForCompare();
    }

    /** A white w x h image, PNG or as the name's suffix says, with a black rw x rh at (10,10). */
    File image(String name, int w, int h, int rw, int rh) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLACK);
        // Covers x 10..10+rw-1 and y 10..10+rh-1; rw or rh of 0 leaves the image all white.
        g.fillRect(10, 10, rw, rh);
        g.dispose();
        File f = new File(tmp.getRoot(), name);
        // The format is the text after the last dot, so "a.tif" is written as "tif".
        ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
        return f;
    }
}
