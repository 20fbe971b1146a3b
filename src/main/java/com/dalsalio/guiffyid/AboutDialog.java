/*
 * Builds and shows an About box. createComponents lays out the formatted release and environment
 * text as a column of labels, then a scrolling list of credit lines and an OK button. showAbout
 * then sizes the dialog, centres it over its parent and makes it visible. createComponents must
 * run before showAbout or setOKText, because the content and okb are only created there. OK,
 * Enter, Escape and the window's close box all just hide the dialog, so the same instance can be
 * shown again; OKHit records whether the OK button ended the last showing.
 */
package com.dalsalio.guiffyid;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/*
 * AboutDialog
 * Displays program version, build number and credits information
 */

public class AboutDialog extends JDialog 
{
    /**
     * Reset to false by showAbout and set true only when the OK button's action fires; Escape and
     * the close box leave it false.
     */
    private boolean OKHit;
    private Frame myparent;
    private DalsalioID gufy;
    private JDialog thisdialog = this;
    private JButton okb;
    private String abmsg;

    public AboutDialog(Frame parent, DalsalioID gufyParm, boolean modal)
    {
        // The title is the localized text looked up by the key, followed by the program name.
        super(parent, ReBu.grbGet("ad_title") + " DalsalioID ", modal);

        this.myparent = parent;
        this.gufy = gufyParm;
    }

    /**
     * Sizes the dialog from the font rather than in fixed pixels: the width is the width of the
     * sample sentence plus 160, and the height is twenty text lines plus 40. For example, a
     * sentence 340 pixels wide with a 16-pixel line height gives 500 by 360.
     */
    public Dimension getPreferredSize()
    {
        FontMetrics fm;
        fm = this.getFontMetrics(this.getFont());
        int ls = fm.stringWidth("Your Registration key file should be saved in>>>>-->>");
        int ldh = 20 * fm.getHeight();
        return new Dimension(ls + 160, ldh + 40);
    }


    public void createComponents()
    {
        GridBagLayout l = new GridBagLayout();
        this.getContentPane().setLayout(l);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHWEST;

        c.gridx = 0;
        // RELATIVE puts each component added with these constraints in the row below the
        // previous one.
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHWEST;

        // MessageFormat template whose {0} to {3} are filled from loMV in the order Java version,
        // look and feel, OS name, OS version. A single quote added here would be read by
        // MessageFormat as a quoting character and not printed. Each line must end in a newline to
        // get its own label.
        abmsg = "DalsalioID - Dalsalio Image Diff\n" +
                "             Created by Jordan Doe\n" +
                "Example Corp. - Copyright 2013-2017\n" +
                "              DalsalioID " + GRC.DALSALIO_MAJOR_RELEASE + "." + GRC.DALSALIO_MINOR_RELEASE + " - Build " + GRC.DALSALIO_BUILD_NUMBER + "\n" + 
                " \n" +
                "System & Java environment information:\n" +
                "              On JDK/JRE - {0}\n" +
                "              OS={2} ({3}), LAF={1}\n" +
                " \n";

        // Wrapping the system properties as defaults lets getProperty fall back to them, so this
        // yields the running Java version.
        String sys_jre_version = (new Properties( System.getProperties( ) )).
                                      getProperty("java.version");
        Object [] loMV = { sys_jre_version, gufy.LAFName, gufy.OSName, gufy.OSVersion };
       
        String logos = MessageFormat.format(abmsg, loMV);

        // One label per line of the formatted message
        int      end = -1, beg = -1;
        String   line;
        JLabel   jl;
        // beg starts at -1 so the first line begins at index 0, and each pass takes the text up to
        // the next newline. The loop stops once no newline follows: tracing "ab\ncd\n" gives
        // labels "ab" and "cd", then indexOf returns -1 and the loop breaks. Text after the last
        // newline would get no label, and blank " " lines become spacer labels.
        while (beg < logos.length())
        {
            end = logos.indexOf('\n', beg + 1);
            if (end < beg + 1) break;
            line = logos.substring(beg + 1, end);
            jl = new JLabel(line);
            l.setConstraints(jl, c);
            this.getContentPane().add(jl);
            beg = end;
        }

        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        // The credits list spans two columns.
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHWEST;

        String[] lsa = {
                "DalsalioID includes the BrowserLauncher package to launch", 
                "the user's default browser.  BrowserLauncher was developed", 
                "by Alex Roe (http://browserlaunch2.sourceforge.net/).",
                " ",
                "DalsalioID includes the TrueZip package for its archive files",
                "as folders functions.  TrueZip was developed",
                "by Morgan Poe (https://truezip.dev.java.net/).",
                " ",
                "DalsalioID includes the Ant package for its tar files", 
                "folder compare functions.  Ant was developed",
                "by the Apache Software Foundation (http://ant.apache.org/).",
                };

        JList ljl = new JList(lsa);
        JScrollPane l2jsp = new JScrollPane(ljl);
        // The viewport is fixed at 400 by 84, so the list scrolls, and both scroll bars are always
        // shown.
        l2jsp.setPreferredSize(new Dimension(400,84));
        l2jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        l2jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        l.setConstraints(l2jsp, c);

        this.getContentPane().add(l2jsp);

        c.gridx = 0;
        // Absolute rows 25 and 26 lie below the nine label rows and the list. GridBagLayout gives
        // empty rows no height, so the spacer and the button follow the list directly.
        c.gridy = 25;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHWEST;

        JLabel loJ = new JLabel("              ");
        l.setConstraints(loJ, c);
        this.getContentPane().add(loJ);

        c.gridx = 0;
        c.gridy = 26;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.SOUTH;

        JPanel p3 = new JPanel();
        okb = new JButton(ReBu.grbGet("fd_okbut"));
        AboutActionListener pal = new AboutActionListener();
        okb.addActionListener(pal);
       
        okb.setActionCommand("OK");
        p3.add(okb);
        l.setConstraints(p3, c);
        this.getContentPane().add(p3);

        // Enter anywhere in the dialog presses OK, which sets OKHit.
        getRootPane().setDefaultButton(okb);
      
        this.registerEscapeKeyToCancel(this.getRootPane());
        
        // Closing from the title bar only hides the dialog, matching OK and Escape.
        this.addWindowListener(new WindowListener()
        {
          public void windowClosing(WindowEvent evt)
          {
            setVisible(false);
          }
          
          public void windowOpened(WindowEvent evt) {}
          public void windowClosed(WindowEvent evt) {}
          public void windowIconified(WindowEvent evt) {}
          public void windowDeiconified(WindowEvent evt) {}
          public void windowActivated(WindowEvent evt) {}
          public void windowDeactivated(WindowEvent evt) {}
        });
    }
    
    /**
     * OKHit is reset first so a value left from a previous showing is not reported again. Centring
     * example: a parent at (100,50) sized 800 by 600 with a 500 by 360 dialog gives a location of
     * (250,170). When the dialog is modal, setVisible blocks until one of the hide paths runs.
     */
    public void showAbout()
    {
        this.OKHit = false;
        this.setSize(this.getPreferredSize());
        Rectangle boundr = this.getParent().getBounds();
        Rectangle boundt = getBounds();
        setLocation(boundr.x + (boundr.width - boundt.width) / 2, 
                    boundr.y + (boundr.height - boundt.height) / 2);
        super.setVisible(true);
    }
    
    /**
     * Needs createComponents to have run, since okb is created there; revalidating lets the button
     * resize to fit the new text.
     */
    public void setOKText(String textParm)
    {
        this.okb.setText(textParm);
        this.okb.invalidate();
        this.okb.validate();
    }

    /**
     * Registered only on okb, whose action command is set to "OK", so any event reaching it marks
     * OK and hides the dialog.
     */
    private class AboutActionListener implements ActionListener
    {
      public void actionPerformed(ActionEvent evt)
      {
        String comstr = (evt.getActionCommand());
        if (comstr.equals("OK")) OKHit = true;
       
        setVisible(false);
      }
    }


    /**
     * Binds Escape on the root pane while focus is anywhere inside the dialog; it hides the dialog
     * without touching OKHit, so it acts as a cancel.
     */
    private void registerEscapeKeyToCancel(JComponent comp) 
    {
      int ifw = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
      comp.registerKeyboardAction(new AbstractAction() 
        { 
          public void actionPerformed(ActionEvent e)
          {
            setVisible(false);
          }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ifw);
    }
}
