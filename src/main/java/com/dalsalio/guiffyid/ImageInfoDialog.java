/*
 * Shows a dialog with the two compared image paths as read-only text fields above a read-only
 * three-column table of attribute values, all read once from the DalsalioID instance given to the
 * constructor. The constructor builds every component at once, so the dialog shows the data as it
 * stood at construction. Callers then call showImInf, which sizes, centers and shows the dialog,
 * and afterwards call getOKHit to learn whether the close button, rather than Escape or the
 * window's close box, hid it. Hiding never disposes the dialog, so it can be shown again.
 */
package com.dalsalio.guiffyid;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Dialog of DalsalioID showing attribute info of the two compared images.
 */


// ==================================================================
public class ImageInfoDialog extends JDialog {
  private JTable              iminfTable;                 // is for application of displaying info on underlying image files
  private AbstractTableModel  iminfModel;
  private JScrollPane         iminfPane;                  // Scroll Pane
  /**
   * Set true only by the button whose action command is "OK"; showImInf resets it to false before
   * each showing.
   */
  private boolean             OKHit;
  private JButton             helpButton;
  /**
   * Private 8 by 3 copy of the attribute data that backs the table model.
   */
  private Object[][]          iminfobjs;
  /**
   * Alias of this, used by the anonymous window listener to hide the dialog.
   */
  private JDialog             thisDialog = this;
  private DalsalioID            gufy;


// ------------------------------------------------------------------
  public ImageInfoDialog (Frame frame, boolean modal, DalsalioID gufy) {
    // The title comes from a resource key through ReBu, so ReBu's bundle is opened here on first
    // use.
    super ( frame, ReBu.grbGet("ii_title"), modal);
    this.gufy = gufy;
    createComponents ();
  }


// ------------------------------------------------------------------
  public Dimension getPreferredSize() {
    int x, y, xNew, yNew;
    FontMetrics fm = getFontMetrics (getFont());
    // Width is twice the measured width of a fixed sample text plus 48 pixels, and height is 19
    // line heights plus 40; e.g. a 200 px sample and 15 px lines give 448 by 325.
    x = 2*fm.stringWidth ("Image Info pane     <<<<X--X>>>>");
    y = 19*fm.getHeight ();

    xNew = x+48;
    yNew = y+40;
    return ( new Dimension (xNew, yNew));
  }


// ------------------------------------------------------------------
  private void createComponents() {
    GridBagLayout gridBag = new GridBagLayout ();
    GridBagConstraints c = new GridBagConstraints ();

    getContentPane().setLayout (gridBag);

    // ---------------- OK situate panel --------------------
    c.gridx = 0;
    // GridBagLayout orders rows only by index and gives empty rows no space, so row 25 simply puts
    // the button panel below the table's rows 10 to 17.
    c.gridy = 25;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0.05;
    c.anchor = GridBagConstraints.SOUTH;
    c.insets = new Insets (20, 20, 20, 20);
    c.fill = GridBagConstraints.NONE;

    JPanel panel = new JPanel ();

    InfoActionListener okListener = new InfoActionListener ();
    JButton ok = new JButton (ReBu.grbGet("ii_clbut"));
    ok.addActionListener (okListener);
    ok.setActionCommand ("OK");
    panel.add (ok);
    gridBag.setConstraints (panel, c);
    getContentPane().add (panel);

    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.01;
    c.weighty = 0.05;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets (0, 0, 0, 0);
    c.fill = GridBagConstraints.NONE;
    // A blank label in row 1 only adds a line of space above the path rows.
    JLabel earlabel = new JLabel ("  ");
    gridBag.setConstraints (earlabel, c);
    getContentPane().add (earlabel);

    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.01;
    c.weighty = 0.05;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets (0, 20, 0, 0);
    c.fill = GridBagConstraints.NONE;
    JLabel firPathLabel = new JLabel (ReBu.grbGet("ii_1stpn"));
    gridBag.setConstraints (firPathLabel, c);
    getContentPane().add (firPathLabel);

    EmptyBorder emptyBorder = new EmptyBorder (0, 0, 0, 0);
    c.gridx = 1;
    c.gridy = 2;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.;
    c.weighty = 0.05;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets (0, 0, 0, 20);
    c.fill = GridBagConstraints.HORIZONTAL;

    JTextField firPathText;
    // 69 columns sets the field's preferred width; the HORIZONTAL fill and weightx 1 let it
    // stretch further.
    firPathText = new JTextField (69);
    firPathText.setText (gufy.fir_pathName);
	firPathText.setBorder (emptyBorder);
    // Start and end both 0 leave nothing selected and put the caret at the start, so a long path
    // is shown from its beginning.
    firPathText.setSelectionStart (0);
    firPathText.setSelectionEnd (0);
    firPathText.setEditable (false);       // protect from editing
    firPathText.setRequestFocusEnabled (false);  // protect from getting focus with TAB key
    gridBag.setConstraints (firPathText, c);
    getContentPane().add (firPathText);

    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.01;
    c.weighty = 0.05;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets (0, 20, 0, 0);
    c.fill = GridBagConstraints.NONE;
    JLabel secPathLabel = new JLabel (ReBu.grbGet("ii_2ndpn"));
    gridBag.setConstraints (secPathLabel, c);
    getContentPane().add (secPathLabel);

    c.gridx = 1;
    c.gridy = 3;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.;
    c.weighty = 0.05;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets (0, 0, 0, 20);
    c.fill = GridBagConstraints.HORIZONTAL;

    JTextField secPathText;
    secPathText = new JTextField (69);
    secPathText.setText (gufy.sec_pathName);
	secPathText.setBorder (emptyBorder);
    secPathText.setSelectionStart (0);
    secPathText.setSelectionEnd (0);
    secPathText.setEditable (false);       // protect from editing
    secPathText.setRequestFocusEnabled (false);  // protect from getting focus with TAB key
    gridBag.setConstraints (secPathText, c);
    getContentPane().add (secPathText);

    // ------------------------ iminfPane ---------------------------
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 10;
    c.gridwidth = 2;
    c.gridheight = 8;
    c.weightx = 1;
    c.weighty = 0.9;
    c.insets = new Insets (8, 20, 0, 20);

	// gufy.iminfdata must have at least 8 rows of at least 3 entries, or this loop throws
	// ArrayIndexOutOfBoundsException; only the element references are copied into a new array.
	iminfobjs = new Object [8][3];
    for (int i=0; i<8; i++) {
      for (int j=0; j<3; j++)
		iminfobjs [i][j] = gufy.iminfdata [i][j];
    }

    iminfModel = new AbstractTableModel() {

      String headers[] = { ReBu.grbGet("ii_attri"), ReBu.grbGet("ii_1sthd"), ReBu.grbGet("ii_2ndhd") };

      public int getRowCount() {
		// Always 8 rows, the fixed size of the copy.
		return (iminfobjs.length);
      }

      public int getColumnCount() {
		return headers.length;
      }

      public Object getValueAt(int row, int col) {
		return iminfobjs [row][col];
      }

      // Writes go only to the local copy, never back to gufy.iminfdata; isCellEditable returns
      // false, so the table itself never calls this.
      public void setValueAt(Object obj, int row, int col) {
		iminfobjs [row][col] = obj;
      }

      public String getColumnName(int col) {
		return headers[col];
      }

      public Class getColumnClass(int col) {
		// The class is taken from row 0, so every column needs a non-null value in row 0 or this
		// throws NullPointerException.
		return getValueAt (0, col).getClass();
      }

      public boolean isCellEditable(int row, int col) {
        return false;
      }
    };
    iminfTable = new JTable( iminfModel );
    iminfTable.setShowGrid (true);

	FontMetrics fmi = getFontMetrics (iminfTable.getTableHeader().getFont ());
	// The attribute column keeps its default width and takes the space the two fixed columns
	// leave. Header text plus padding characters gives a fixed width for column 1, applied to
	// both the header model and the table model.
	int columnWidth = fmi.stringWidth (ReBu.grbGet("ii_1sthd") + "<<<>>>>");  // add both extra space for separating columns
	// Setting min, max and preferred width to the same value pins column 1 so it cannot be
	// resized.
	TableColumn hdCol = iminfTable.getTableHeader().getColumnModel().getColumn(1);
    hdCol.setPreferredWidth(columnWidth);
    hdCol.setMaxWidth(columnWidth);
    hdCol.setMinWidth(columnWidth);
    hdCol.setWidth(columnWidth);

	TableColumnModel tcm = iminfTable.getColumnModel();
	tcm.getColumn(1).setMaxWidth(columnWidth);
	tcm.getColumn(1).setMinWidth(columnWidth);
	tcm.getColumn(1).setWidth(columnWidth);
	tcm.getColumn(1).setPreferredWidth(columnWidth);

	// Column 2 is pinned the same way, measured from its own header text.
	columnWidth = fmi.stringWidth (ReBu.grbGet("ii_2ndhd") + "<<<>>>");  // add both extra space for separating columns
	hdCol = iminfTable.getTableHeader().getColumnModel().getColumn(2);
    hdCol.setPreferredWidth(columnWidth);
    hdCol.setMaxWidth(columnWidth);
    hdCol.setMinWidth(columnWidth);
    hdCol.setWidth(columnWidth);

	tcm = iminfTable.getColumnModel();
	tcm.getColumn(2).setMaxWidth(columnWidth);
	tcm.getColumn(2).setMinWidth(columnWidth);
	tcm.getColumn(2).setWidth(columnWidth);
	tcm.getColumn(2).setPreferredWidth(columnWidth);

    iminfPane = new JScrollPane (iminfTable);
    gridBag.setConstraints (iminfPane, c);
    getContentPane().add (iminfPane);

    // Escape and the window's close box both hide the dialog without setting OKHit, so getOKHit
    // stays false for them.
    registerEscapeKeyToCancel(getRootPane());
    WindowListener wListener = new WindowListener() {
      public void windowOpened(WindowEvent e) { }
      // Only hides, so the built components stay and showImInf can show the same dialog again.
      public void windowClosing(WindowEvent e) {
		thisDialog.setVisible(false);
      }
      public void windowClosed(WindowEvent e) { }
      public void windowIconified(WindowEvent e) { }
      public void windowDeiconified(WindowEvent e) { }
      public void windowActivated(WindowEvent e) { }
      public void windowDeactivated(WindowEvent e) { }
    };
    addWindowListener (wListener);
  }


// ------------------------------------------------------------------
  public void showImInf () {

    // Cleared before showing, so a result from an earlier showing never leaks into this one.
    OKHit = false;
    pack();
    // pack lays out the children, then setSize replaces the packed size with the computed
    // preferred size.
    this.setSize (getPreferredSize());

    // center over the parent window
    Rectangle parBounds = getParent().getBounds();
    Rectangle bounds = getBounds();
    // Centers on the owner, e.g. a parent at x 100 and 800 wide with a 448 wide dialog gives x =
    // 100 + 352 / 2 = 276; a dialog larger than its parent gets a negative offset and overlaps it
    // on both sides.
    this.setLocation(parBounds.x + (parBounds.width - bounds.width) / 2,
		     parBounds.y + (parBounds.height - bounds.height) / 2);
    // For a modal dialog this call blocks until the dialog is hidden, so getOKHit can be read
    // right after showImInf returns.
    super.setVisible(true);
  }


// ------------------------------------------------------------------
  public boolean getOKHit() {
    // Meaningful only after showImInf has returned for the current showing.
    return OKHit;
  }


// ------------------------------------------------------------------
  private void registerEscapeKeyToCancel( JComponent c) {
    // Registered on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape works
    // wherever focus is inside the dialog.
    c.registerKeyboardAction( new AbstractAction() {
      public void actionPerformed( ActionEvent e ) {
        setVisible (false);
      }
    },
			      KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
			      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
  }


// ==================================================================================================
  private class InfoActionListener implements ActionListener {

    public void actionPerformed (ActionEvent evt) {
      // Any action hides the dialog, but only the "OK" command marks it as confirmed.
      if (evt.getActionCommand().equals ("OK"))
		OKHit = true;
      setVisible (false);
    }
  }
  
}
