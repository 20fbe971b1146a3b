/*
 * Clicks the Help menu items on a started window and checks which view or page the help browser
 * shows. A search query is run directly against the help set's Search view, and its results are
 * collected from listener callbacks. The WWW item is checked through a fake xdg-open script that
 * records the address it gets. Once that script is removed, the Online item shows the "Browser not
 * found" dialog.
 */
package com.dalsalio.guiffyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.help.SearchView;
import javax.help.search.SearchEvent;
import javax.help.search.SearchItem;
import javax.help.search.MergingSearchEngine;
import javax.help.search.SearchListener;
import javax.help.search.SearchQuery;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.Test;

/** The help window and its views, WWW and Online help. */
public class HelpMenuTest extends GuiTestBase {

    void pick(JMenuItem item) {
        // Queued, because a menu action may open a modal window.
        later(item::doClick);
    }

    @Test
    public void helpMenuOpensEachViewAndSearchFindsPages() throws Exception {
        start();
        pick(guid.helpContents);
        waitFor("contents", () -> guid.dalsalioHB != null && guid.dalsalioHB.isDisplayed());
        // Contents opens the browser on its TOC view.
        assertEquals("TOC", guid.dalsalioHB.getCurrentView());
        pick(guid.helpIndex);
        waitFor("index", () -> guid.dalsalioHB.getCurrentView().equals("Index"));
        pick(guid.helpSearch);
        waitFor("search", () -> guid.dalsalioHB.getCurrentView().equals("Search"));
        pick(guid.helpSupport);
        // The current ID is null until a page is shown, so it is checked before its id.
        waitFor("support", () -> guid.dalsalioHB.getCurrentID() != null
                && guid.dalsalioHB.getCurrentID().id.equals("support"));

        SearchView view = (SearchView) guid.dalsalioHS.getNavigatorView("Search");
        // The query runs on the Search view's engine without using the window's search field;
        // results arrive on other threads, hence the synchronized list and the latch.
        SearchQuery query = new MergingSearchEngine(view).createQuery();
        List<SearchItem> found = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        query.addSearchListener(new SearchListener() {
            public void itemsFound(SearchEvent e) {
                found.addAll(Collections.list(e.getSearchItems()));
            }

            public void searchStarted(SearchEvent e) {
            }

            public void searchFinished(SearchEvent e) {
                done.countDown();
            }
        });
        query.start("replaced", Locale.getDefault());
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The word is expected on exactly one help page.
        assertEquals(1, found.size());
        assertEquals("DalsalioIDHelp/SaveDiff.html", found.get(0).getFilename());
    }

    @Test
    public void wwwStartsTheBrowserOrShowsTheAddress() throws Exception {
        // surefire's PATH is target/fakebin alone: the browsers found are the ones put there
        Path bin = Paths.get("target", "fakebin");
        Files.createDirectories(bin);
        Files.deleteIfExists(bin.resolve("which"));
        // which is linked in so that the program's browser lookup still works with the restricted
        // PATH.
        Files.createSymbolicLink(bin.resolve("which"), Paths.get("/usr/bin/which"));
        File record = new File(tmp.getRoot(), "opened.txt");
        Path opener = bin.resolve("xdg-open");
        // The fake opener appends its arguments to opened.txt, so the test can read back the
        // address it was given.
        Files.write(opener, ("#!/bin/sh\necho \"$@\" >> " + record + "\n").getBytes(StandardCharsets.UTF_8));
        opener.toFile().setExecutable(true);
        try {
            start();
            pick(guid.helpWWW);
            waitFor("browser", () -> record.exists());
            assertEquals("http://www.vendor.example/",
                    new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8).trim());
        } finally {
            // Deleting it in finally means the Online item below finds no browser.
            Files.delete(opener);
        }
        pick(guid.helpOnline);
        JDialog d = window(JDialog.class, x -> x.getTitle().equals("Browser not found"));
        assertEquals("http://www.vendor.example/hthelp.html",
                all(d, JOptionPane.class).get(0).getInitialSelectionValue());
        click(d, "Cancel");
    }
}
