/*
 * Opens a URL in the default browser through BrowserLauncher and reports the outcome as a status
 * code. It returns 0 when the launcher was built and the URL handed over, and -1 when either step
 * threw, after printing the error to standard error.
 */
package com.dalsalio.guiffyid;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Frame;

/*
 * BrowserControl
 * Opens URLs in the user's default browser via BrowserLauncher.
 */

public class BrowserControl 
{
    private Frame myparent;
    private DalsalioID gufy;

    public BrowserControl(Frame myparentParm, DalsalioID gufyParm)
    {
        this.myparent = myparentParm;
        this.gufy     = gufyParm;
    }

    public int displayURL(String textParm)
    {
        BrowserLauncher launcher = null;
        String url = textParm;
        try
        {
            launcher = new BrowserLauncher(null);
            launcher.openURLinBrowser(url);
        }
        catch (Exception ex0) 
        {
            System.err.println("Could not launch browser");
            System.err.println("Caught: " + ex0);
            return -1;
        }
        return 0;
    }
}
