/*
 * Scroll pane that takes its vertical bar from togpScroll_Bar and its horizontal bar from
 * sphoScroll_Bar of the static DalsalioID.stat_dalsalio instance, instead of creating its own
 * bars.
 */
package com.dalsalio.guiffyid;

import java.awt.Component;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Scroll pane that uses the shared scroll bars held by DalsalioID.
 */

// ==================================================================
public class JTogpScroll extends JScrollPane {
                         	
	String os = null;
	DalsalioID guid;


// ---------------------------------------------------
    public JTogpScroll (Component view, int vTab, int hTab, DalsalioID guid1) {
        super (view, vTab, hTab);
        guid = guid1;
		os = System.getProperty ("os.name");
    }                             


// ---------------------------------------------------
 public JScrollBar createVerticalScrollBar() {
     
     // Called from JScrollPane's constructor before guid1 is stored, so DalsalioID.stat_dalsalio
     // must be set first.
     guid = DalsalioID.stat_dalsalio;
	 return (guid.togpScroll_Bar);
 }


// ---------------------------------------------------
 public JScrollBar createHorizontalScrollBar() {
 	 
     guid = DalsalioID.stat_dalsalio;
 	 // The same sphoScroll_Bar object that JGuifScroll returns, so both pane types share one
 	 // horizontal bar.
 	 return (guid.sphoScroll_Bar);
 }


// ---------------------------------------------------
 public void setVerticalScrollBar (JScrollBar vScrollBar) {
 	
 	verticalScrollBar = vScrollBar;	
 }


// ---------------------------------------------------
 public void setHorizontalScrollBar (JScrollBar vScrollBar) {
 	
 	// Only the field is set; the base setter's other steps are skipped.
 	horizontalScrollBar = vScrollBar;	
}

}
