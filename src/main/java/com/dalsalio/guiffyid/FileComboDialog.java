/*
 * Lets the user pick the two files to compare, each in an editable combo box that can hold a
 * history list, with browse buttons, drag and drop, and buttons that copy one box's path into the
 * other. The caller fills paths and histories through the setters, calls showFileCombo, and after
 * the dialog is hidden reads getCompareHit, the chosen paths and the merged histories. One shared
 * listener handles every button by its action command. Browsing uses a native Windows dialog, an
 * AWT FileDialog on Linux and Mac, or a JFileChooser on other systems, and each route writes the
 * picked path back into its box. Compare checks that both paths exist, are readable and are plain
 * files before setting compareHit and hiding the dialog; Cancel, Escape and the close box only
 * hide it.
 */
package com.dalsalio.guiffyid;

import de.schlichtherle.io.File;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.tomahawk.ExtensionsFilter;
import net.tomahawk.XFileDialog;

/**
 * 比較する２つのファイルを、履歴付きのコンボボックスと参照ダイアログで選択させるダイアログ。
 */
public class FileComboDialog extends JDialog
{

    // Privates  変数

    private JDialog       thisdialog;
    /**
     * Owner for the JFileChooser and the error boxes, and the fallback owner for the AWT and
     * Windows file dialogs when gufy has neither fr nor afr set.
     */
    private Frame         myparent;               // myparent は保持しておく
    private boolean       suremode;
    /**
     * Shared application object: this class reads its OS name, JVM version, locale, status bar,
     * file type lists and dalsalioHB, and writes the last file dialog size back into it.
     */
    private DalsalioID      gufy;

    // combo/dialog
    private JFileChooser  FC1 = null;
    /**
     * FC1 and FC2 are built on first use and then reused, so their settings carry over between
     * opens; the AWT and Windows dialogs are created anew on every browse and disposed after it.
     */
    private JFileChooser  FC2 = null;
    private FileDialog    AFD1 = null;      // awt
    private FileDialog    AFD2 = null;      // awt
    private XFileDialog   XFD1 = null;   // windows
    private XFileDialog   XFD2 = null;   // windows

    // ヘルプボタン
    private JButton helpButton;

    private JTextField   firFileName;
    /**
     * Editable path boxes for the first and second file. Their selected item, typed or chosen, is
     * the value that Compare, the browse routes and the copy buttons all read.
     */
    private JComboBox<Object>    firFilePath;
    private JComboBox<Object>    secFilePath;

    /**
     * Paths passed in by the setters, or taken from the boxes when Compare is pressed; the getters
     * return them as they stand.
     */
    private String    current_1stFile  = null;
    private String    current_2ndFile  = null;
    /**
     * History lists from the caller, shown as combo items; the return_ lists hold the merged
     * results last built by the getters.
     */
    private Vector    current_1stFileList = null;
    private Vector    current_2ndFileList = null;
    private Vector    return_1stFileList  = null;
    private Vector    return_2ndFileList  = null;

    /**
     * Result flags, all reset at the start of each showFileCombo; compareHit records a Compare
     * that passed every file check.
     */
    private boolean   compareHit;
    private boolean   merge2wHit;
    private boolean   merge3wHit;


// ******************************************************************************
    public FileComboDialog(Frame parent, boolean modal, boolean suremode, DalsalioID gufy)
    {
        // The title comes from the resource lookup ReBu.grbGet, as do the label and button texts
        // built in createComponents.
        super(parent, ReBu.grbGet("od_title"), modal);
        // Kept so the anonymous window listener and Escape action below can hide this dialog.
        thisdialog      = this;
        this.myparent   = parent;
        this.suremode   = suremode;
        this.gufy       = gufy;
        this.suremode   = false;
        FC1 = null;
        FC2 = null;
        AFD1 = null;
        AFD2 = null;
        XFD1 = null;
        XFD2 = null;
        // Components are built and laid out once here; showFileCombo only refreshes their
        // contents, so one dialog object can be shown many times.
        createComponents();
    }

    /**
     * Used by showFileCombo, which calls setSize with this value before centering, so the window
     * size does not follow the packed component sizes.
     */
    @Override
    public Dimension getPreferredSize()
    {
        // Fixed size of 583x360.
        return (new Dimension(475+108, 360));
    }


   // ダイアログの要素の構築（並びも含め）
   private void createComponents()
    {
        // One GridBagConstraints object is reused for every component, so any field a block does
        // not set again keeps the previous block's value. For example, the function button panel
        // inherits fill NONE and weightx 0 from the second Select button and insets (8, 0, 0, 0)
        // from the spacer above it.
        GridBagLayout         layout        = new GridBagLayout();
        GridBagConstraints    constraints;
        JLabel                label;
        JButton               button;
        JPanel                panel;

        getContentPane().setLayout(layout);
        constraints = new GridBagConstraints();

 // part[0-1] Space Information

        constraints.gridx      = 0;
        // Row 0 holds a blank label whose only job is to take a 0.10 share of spare height as top
        // spacing.
        constraints.gridy      = 0;
        constraints.gridwidth  = 2;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.weighty    = 0.10;
        constraints.insets     = new Insets(0, 0, 0, 0);
        label = new JLabel("              ");
        layout.setConstraints(label, constraints);
        getContentPane().add(label);

  // part[0-2] Caption file1

        constraints.gridx      = 0;
        constraints.gridy      = 1;
        constraints.gridwidth  = 1;
        constraints.gridheight = 1;
        // Caption rows take a 0.14 weighty share, spacer rows 0.10, which sets how extra height is
        // split when the dialog grows.
        constraints.weighty    = 0.14;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.insets     = new Insets(0, 20, 0, 0);
        label = new JLabel(ReBu.grbGet("od_1stFi"));
        layout.setConstraints(label, constraints);
        getContentPane().add(label);

  // part[0-3] Transfer button from file1 to file2

        constraints.gridx      = 1;
        constraints.gridy      = 1;
        constraints.gridwidth  = 1;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.insets     = new Insets(0, 14, 0, 0);
        label = new JLabel(ReBu.grbGet("od_cp1st"));
        layout.setConstraints(label, constraints);
        getContentPane().add(label);

        constraints.gridx      = 2;
        constraints.gridy      = 1;
        constraints.gridwidth  = 1;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.fill       = GridBagConstraints.NONE;
        constraints.weightx    = 0;
        constraints.insets     = new Insets(0, 14, 4, 0);
        button = new JButton(ReBu.grbGet("od_to2nd"));
        // Every button in the dialog uses this one listener instance, which tells them apart by
        // action command; a new button needs its own command string and a matching branch in
        // actionPerformed.
        FComboActionListener class_to2nd_action = new FComboActionListener();
        button.addActionListener(class_to2nd_action);
        // The '122' command copies the first box's path into the second box.
        button.setActionCommand("122");
        layout.setConstraints(button, constraints);
        getContentPane().add(button);

  // part[0-4] Name Path1

        constraints.gridx      = 0;
        constraints.gridy      = 2;
        // Like the second path box, this one gets fill HORIZONTAL and weightx 1.0, so extra width
        // goes to the path boxes while the buttons keep their own size.
        constraints.gridwidth  = 4;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.fill       = GridBagConstraints.HORIZONTAL;
        constraints.weightx    = 1.0;

        firFilePath = new JComboBox<Object>();
        // Editable, so a path can be typed; setSelectedItem elsewhere may then show a path that is
        // not among the box's items.
        firFilePath.setEditable(true);
        // Up to ten history entries show before the popup list scrolls.
        firFilePath.setMaximumRowCount(10);

        // The drop target is attached to the editor component inside the combo, the text field the
        // user sees, rather than to the combo itself.
        Component comp = firFilePath.getEditor().getEditorComponent();

        // Drag and drop is set up except on Mac systems whose name does not start with 'Mac OS X'
        // and on JVMs whose version string starts with '1.1'; there the box still works by typing
        // and browsing.
        if((gufy.OSName.startsWith("Mac") && !gufy.OSName.startsWith("Mac OS X")) || gufy.JVMVersion.startsWith("1.1"))
        {
        }
        else
        {
          // Constructing a DropTarget on a component registers it with that component, so the
          // local variable is not needed after this line.
          DropTarget dt = new DropTarget (
                                comp,
                                DnDConstants.ACTION_COPY_OR_MOVE,
                                new FileFolderNameDropTargetListener(firFilePath));
        }
        // Keeps the height the combo reports but pins the preferred width at 312 pixels, which
        // GridBag uses as the base width before sharing out extra space.
        Dimension size = firFilePath.getPreferredSize();
        size.width = 312;
        firFilePath.setPreferredSize(size);
        layout.setConstraints(firFilePath, constraints);
        getContentPane().add(firFilePath);

  // part[0-5] Select Button
        constraints.gridx      = 4;
        constraints.gridy      = 2;
        constraints.gridwidth  = 1;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.fill       = GridBagConstraints.NONE;
        constraints.weightx    = 0;
        constraints.insets     = new Insets(0, 14, 0, 20);
        // Browse button for the first file; its '1st' command leads to browse1st.
        button = new JButton(ReBu.grbGet("od_brbut"));
        button.addActionListener(class_to2nd_action);
        button.setActionCommand("1st");
        layout.setConstraints(button, constraints);
        getContentPane().add(button);

 // part[1-1] Space Information

        constraints.gridx      = 0;
        constraints.gridy      = 3;
        constraints.gridwidth  = 2;
        constraints.gridheight = 1;
        constraints.weighty    = 0.10;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        // A top inset of 8 pixels separates the first file's group from the second's.
        constraints.insets     = new Insets(8, 0, 0, 0);
        label = new JLabel("              ");
        layout.setConstraints(label, constraints);
        getContentPane().add(label);

 // part[1-2] Caption file2

        constraints.gridx      = 0;
        constraints.gridy      = 4;
        constraints.gridwidth  = 1;
        constraints.gridheight = 1;
        constraints.weighty    = 0.14;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.insets     = new Insets(0, 20, 0, 0);
        label = new JLabel(ReBu.grbGet("od_2ndFi"));
        layout.setConstraints(label, constraints);
        getContentPane().add(label);

 // part[1-3] Transfer button from file2 to file1

        constraints.gridx      = 1;
        constraints.gridy      = 4;
        constraints.gridwidth  = 1;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.insets     = new Insets(0, 14, 0, 0);
        label = new JLabel(ReBu.grbGet("od_cp2nd"));
        layout.setConstraints(label, constraints);
        getContentPane().add(label);

        constraints.gridx      = 2;
        constraints.gridy      = 4;
        constraints.gridwidth  = 1;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.fill       = GridBagConstraints.NONE;
        constraints.weightx    = 0;
        constraints.insets     = new Insets(0, 14, 4, 0);
        button = new JButton(ReBu.grbGet("od_to1st"));
        button.addActionListener(class_to2nd_action);
        // The '221' command copies the second box's path into the first box.
        button.setActionCommand("221");
        layout.setConstraints(button, constraints);
        getContentPane().add(button);

 // part[1-4] Name Path2

        constraints.gridx      = 0;
        constraints.gridy      = 5;
        constraints.gridwidth  = 4;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.fill       = GridBagConstraints.HORIZONTAL;
        constraints.weightx    = 1.0;
        secFilePath = new JComboBox<Object>();
        secFilePath.setEditable(true);
        secFilePath.setMaximumRowCount(10);

        Component comp2 = secFilePath.getEditor().getEditorComponent();
        if((gufy.OSName.startsWith("Mac") && !gufy.OSName.startsWith("Mac OS X")) || gufy.JVMVersion.startsWith("1.1"))
        {
        }
        else
        {
          DropTarget dt2 = new DropTarget (
                                comp2,
                                DnDConstants.ACTION_COPY_OR_MOVE,
                                new FileFolderNameDropTargetListener(secFilePath));
        }

        Dimension size2 = secFilePath.getPreferredSize();
        size2.width = 312;
        secFilePath.setPreferredSize(size2);
        layout.setConstraints(secFilePath, constraints);
        getContentPane().add(secFilePath);

  // part[1-5] Select Button

        constraints.gridx      = 4;
        constraints.gridy      = 5;
        constraints.gridwidth  = 1;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.fill       = GridBagConstraints.NONE;
        constraints.weightx    = 0;
        constraints.insets     = new Insets(0, 14, 0, 20);
        button = new JButton(ReBu.grbGet("od_brbut"));
        button.addActionListener(class_to2nd_action);
        // Browse button for the second file; its '2nd' command leads to browse2nd.
        button.setActionCommand("2nd");
        layout.setConstraints(button, constraints);
        getContentPane().add(button);

 // part[2-1] Space Information

        constraints.gridx      = 0;
        constraints.gridy      = 6;
        constraints.gridwidth  = 2;
        constraints.gridheight = 1;
        constraints.weighty    = 0.10;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.insets     = new Insets(8, 0, 0, 0);
        label = new JLabel("              ");
        layout.setConstraints(label, constraints);
        getContentPane().add(label);


 // part[3] function button

        constraints.gridx      = 0;
        // Row 14 sits far below row 6, but GridBag gives empty rows no height, so the unused rows
        // add no space by themselves.
        constraints.gridy      = 14;
        constraints.gridwidth  = 5;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.SOUTH;
        // REMAINDER overrides the gridwidth of 5 set a few lines above, so the button panel runs
        // to the end of its row.
        constraints.gridwidth  = GridBagConstraints.REMAINDER;
        constraints.weighty    = 0.14;

        panel = new JPanel();

        button = new JButton(ReBu.grbGet("od_cmbut"));
        button.addActionListener(class_to2nd_action);
        // Compare is kept in compareButton so it can become the default button below.
        button.setActionCommand("Compare");
        panel.add(button);
        JButton compareButton = button;

        button = new JButton(ReBu.grbGet("od_cabut"));
        button.addActionListener(class_to2nd_action);
        // 'CAN' matches no branch in the listener and so reaches only its final setVisible(false),
        // leaving every flag false.
        button.setActionCommand("CAN");
        panel.add(button);

        // No listener is added to the help button here; showFileCombo hooks it to the help topic
        // 'OpComb' each time the dialog is shown.
        helpButton = new JButton(ReBu.grbGet("od_hebut"));
        panel.add(helpButton);

        layout.setConstraints(panel, constraints);
        getContentPane().add(panel);

 // part[4] Space Information

        constraints.gridx      = 0;
        constraints.gridy      = 16;
        constraints.gridwidth  = 1;
        constraints.gridheight = 1;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        constraints.weighty    = 0.10;
        label = new JLabel("              ");
        layout.setConstraints(label, constraints);
        getContentPane().add(label);

        // Enter pressed anywhere in the dialog triggers Compare through the root pane's default
        // button.
        getRootPane().setDefaultButton(compareButton);

        // Escape is bound so it hides the dialog just like Cancel.
        registerEscapeKeyToCancel(getRootPane());

        // Closing the window only hides it, like Cancel, and the dialog is not disposed, so the
        // caller can show it again with its components intact.
        addWindowListener ( new WindowListener ()
            {
                public void windowClosing     (WindowEvent evt)    { thisdialog.setVisible(false);  }
                public void windowOpened      (WindowEvent evt)    {  }
                public void windowClosed      (WindowEvent evt)    {  }
                public void windowIconified   (WindowEvent evt)    {  }
                public void windowDeiconified (WindowEvent evt)    {  }
                public void windowActivated   (WindowEvent evt)    {  }
                public void windowDeactivated (WindowEvent evt)    {  }
            });

    }


// **********************************
// Show dialog centered on the parent
    public void showFileCombo()
    {
        // The three flags are cleared first so a result from an earlier showing cannot leak into
        // this one; only a Compare that passes its checks sets compareHit again.
        int siz1, siz2;
        compareHit      = false;
        merge2wHit      = false;
        merge3wHit      = false;

        // A history list replaces the box's items only when it has entries; with a null or empty
        // list the items from the last showing stay. Null entries in the list are skipped.
        if (current_1stFileList != null && current_1stFileList.size() > 0)
        {
            firFilePath.removeAllItems();
            for(siz1 = 0; siz1 < current_1stFileList.size(); siz1++)
            {
                if (current_1stFileList.elementAt(siz1) != null)
                {
                    firFilePath.addItem(current_1stFileList.elementAt(siz1));
                }
            }
        }
        if (current_2ndFileList != null && current_2ndFileList.size() > 0)
        {
            secFilePath.removeAllItems();
            for(siz2 = 0; siz2 < current_2ndFileList.size(); siz2++)
            {
                if (current_2ndFileList.elementAt(siz2) != null)
                {
                    secFilePath.addItem(current_2ndFileList.elementAt(siz2));
                }
            }
        }
        // The current path is added as an item only when the box has no items; otherwise it is
        // just selected, and as the box is editable it appears in the editor even when it is not
        // among the items.
        if (current_1stFile != null)
        {
            if (firFilePath.getItemCount() == 0)
            {
                firFilePath.addItem(current_1stFile);
            }
            firFilePath.setSelectedItem(current_1stFile);
        }
        if (current_2ndFile != null)
        {
            if (secFilePath.getItemCount() == 0)
            {
                secFilePath.addItem(current_2ndFile);
            }
            secFilePath.setSelectedItem(current_2ndFile);
        }

        // このダイアログのヘルプファイルを有効化
        gufy.dalsalioHB.enableHelpOnButton  (helpButton, "OpComb", null);

        // Sizes to the fixed preferred size, then centres on the parent with integer division. For
        // example, parent bounds (100, 50, 1000, 800) and size 583x360 give x = 100 + 417/2 = 308
        // and y = 50 + 440/2 = 270.
        setSize(getPreferredSize());
        Rectangle parentRect = getParent().getBounds();
        Rectangle myRect = getBounds();
        setLocation(parentRect.x + (parentRect.width - myRect.width)/2,
                    parentRect.y + (parentRect.height - myRect.height)/2);
        // When the dialog was built modal, setVisible(true) blocks until Compare, Cancel, Escape
        // or the close box hides it, so the caller can read the results as soon as this method
        // returns.
        super.setVisible(true);
    }



    /**
     * Returns the path as last stored, either by set1stFilePath or by a Compare click; Compare
     * stores the box's text even when a later file check fails, and stores null when the box is
     * empty.
     */
    public String get1stFilePath()
    {
        return (current_1stFile);
    }
    public String get2ndFilePath()
    {
        return (current_2ndFile);
    }
    /**
     * Builds a fresh history with the current first path on top, followed by the stored entries in
     * order, skipping nulls and any entry equal to one already taken. For example, current 'b' and
     * history ['a', 'b', null, 'a'] give ['b', 'a']. The current path goes first even when it is
     * null. The result is kept in return_1stFileList but not written back to the history the
     * dialog shows.
     */
    public Vector get1stFileList()
    {
        int siz1, siz2;
        return_1stFileList = new Vector(20);
        return_1stFileList.addElement(current_1stFile);
        if (current_1stFileList != null)
        {
            for(siz1 = 0; siz1 < current_1stFileList.size(); siz1++)
            {
                for(siz2 = 0; siz2 < return_1stFileList.size(); siz2++)
                {
                    // The null test keeps equals from being called on a null entry; such an entry
                    // runs the inner loop to its end and is then dropped by the null check below.
                    if (current_1stFileList.elementAt(siz1) != null && current_1stFileList.elementAt(siz1).equals(return_1stFileList.elementAt(siz2)))
                    {
                        break;
                    }
                }
                // The inner loop reaches the list's size only when no equal entry was found, and
                // that is the signal to append the entry.
                if(siz2 == return_1stFileList.size())
                {
                    if (current_1stFileList.elementAt(siz1) != null)
                        return_1stFileList.addElement(current_1stFileList.elementAt(siz1));
                }
            }
        }
        return (return_1stFileList);
    }
    /**
     * Same merge as get1stFileList, applied to the second path and its history.
     */
    public Vector get2ndFileList()
    {
        int siz1, siz2;
        return_2ndFileList = new Vector(20);
        return_2ndFileList.addElement(current_2ndFile);
        if (current_2ndFileList != null)
        {
            for(siz1 = 0; siz1 < current_2ndFileList.size(); siz1++)
            {
                for(siz2 = 0; siz2 < return_2ndFileList.size(); siz2++)
                {
                    if (current_2ndFileList.elementAt(siz1) != null && current_2ndFileList.elementAt(siz1).equals(return_2ndFileList.elementAt(siz2)))
                    {
                        break;
                    }
                }
                if(siz2 == return_2ndFileList.size())
                {
                    if (current_2ndFileList.elementAt(siz1) != null)
                        return_2ndFileList.addElement(current_2ndFileList.elementAt(siz1));
                }
            }
        }
        return (return_2ndFileList);
    }
    /**
     * True only when Compare passed every file check during the latest showing, since
     * showFileCombo clears it each time.
     */
    public boolean getCompareHit()
    {
         return (compareHit);
    }


    /**
     * The setters only store their values; the boxes are not updated until the next showFileCombo.
     */
    public void set1stFilePath(String path)
    {
        current_1stFile = path;
    }
    public void set2ndFilePath(String path)
    {
        current_2ndFile = path;
    }
    /**
     * The list is stored as the caller passed it, and showFileCombo reads it again each time the
     * dialog opens.
     */
    public void set1stFileList(Vector list)
    {
        current_1stFileList = list;
    }
    public void set2ndFileList(Vector list)
    {
        current_2ndFileList = list;
    }


    // private method  --------------


    // ESCをキーとして閉じる
    private void registerEscapeKeyToCancel(JComponent comp)
    {
        // Escape hides the dialog while focus is anywhere inside the given component, the root
        // pane here, with the same effect as Cancel: no flag is set.
        comp.registerKeyboardAction(new AbstractAction()
            { public void actionPerformed(ActionEvent ae)
                { thisdialog.setVisible(false); } }
            ,  KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
            ,  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }


// private method  --------------
   ///////////////////////////////////////////////////////////////////////////////
   //
  /////
 // first Open Button action
   //
  /////
   ///////////////////////////////////////////////////////////////////////////////
    private void browse1st()
    {
      // On Windows the native dialog is queued on the event thread, so this action returns at
      // once. The combo is updated there later, when the user picks a file.
      if (gufy.OSName.startsWith("Win"))
      {
          SwingUtilities.invokeLater(new Runnable()
          {
              public void run()
              {
                  browse1stXFD();
              }
          });
      }
      else  if (gufy.OSName.startsWith("Lin"))
      {
          // Linux and Mac both use the AWT FileDialog route; any other OS name falls through to
          // the JFileChooser code below.
          browse1stAWT();
      }
      else  if (gufy.OSName.startsWith("Mac"))
      {
          browse1stAWT();
      }
      else
      {
          // i1 counts the extension pieces, i2 holds the position of the next dot, and dotpos the
          // dot that starts the current piece.
          int i1,i2,k,k1,dotpos;
          String   punct = null;

        // Open ファイル名 1 ダイアログボックスの生成 初期化
          if (FC1 == null)
          {
            // FC1 is created once and reused, so whatever is not reset below, such as the current
            // folder, carries over to the next open.
            FC1 = new JFileChooser();
          }

        if (gufy.guiLocale != null)
        {
          FC1.setLocale(gufy.guiLocale);
          // updateUI rebuilds the chooser's look so its built-in texts follow the newly set
          // locale.
          FC1.updateUI();
        }

          FC1.setMultiSelectionEnabled(false);

          FC1.setDialogTitle(ReBu.grbGet("fd_Open1st.title"));
        // プログラムから渡されたパスを優先的に利用する
          String tmppath = (String)firFilePath.getSelectedItem();
          // A path already in the box picks the starting folder. A missing file is reported in the
          // status bar, painted immediately rather than at the next repaint, and the parent folder
          // is still used if it exists.
          if (tmppath != null && tmppath.length() > 0)
          {
            File f = null;
            f = new File(tmppath);
            if (f.exists() == false)
            {
              String mes_od            = ReBu.grbGet("cd_CantFind1.text");
              Object[] messageArgument = { tmppath };
              gufy.jifStatus.setText(MessageFormat.format(mes_od, messageArgument));
              gufy.jifStatus.paintImmediately(0,0,gufy.jifStatus.getWidth(),gufy.jifStatus.getHeight());
            }
            String apath = f.getParent();
            if (apath != null)
            {
              File ff = new File(apath);
              if (ff.exists())
                FC1.setCurrentDirectory(ff);
            }
          }
          // 前回オープン時のパレットのサイズを設定する
          if (gufy.last_JFC_Siz != null)
          {
            if (gufy.last_JFC_Siz.width > 0)
            {
              FC1.setPreferredSize(gufy.last_JFC_Siz);
            }
          }
          // Filters are rebuilt on every open from gufy's parallel lists fType_Desc and
          // fType_Exts; this loop takes indexes from 1 upward and skips fType_Selt, which is
          // handled separately below as the active filter.
          FC1.resetChoosableFileFilters();

          int typeCount = gufy.fType_Desc.size();
          for(k1 = 1; k1 < typeCount; k1++)
          {
            if(k1 != gufy.fType_Selt)
            {
                punct       = (String)gufy.fType_Desc.elementAt(k1);
                String atmp = (String)gufy.fType_Exts.elementAt(k1);
                String[] ar = new String[50];

                dotpos  = 0;
                i1      = 0;
                i2      = 0;                                  // 拡張子の位置記録保存用

                // Splits the extension list at its dots: each piece runs from a dot up to, but not
                // including, the character just before the next dot. For an input such as '.c;.h',
                // the first pass stores '.c' (indexes 0 to 2) with i2 = 3, the second stores '.h'
                // with i2 = -1, ending with i1 = 2. The array has room for 50 pieces.
                while(i2 >= 0)
                {
                    dotpos  = atmp.indexOf('.',i2);
                    i2      = atmp.indexOf('.',dotpos+1);    // 次の'.'の位置を探す
                    if (dotpos >= 0)
                    {
                        if(i2>0)
                        {
                            ar[i1] = atmp.substring(dotpos, i2-1);
                        }
                        else
                        {
                            ar[i1] = atmp.substring(dotpos);
                        }
                    }
                    i1++;
                }
                ExtFileFilter filter1 = new ExtFileFilter(gufy);
                for(k = 0; k < i1; k++)
                {
                     // substring(1) strips the leading dot, so the example above gives the filter
                     // the extensions 'c' and 'h'.
                     if (ar[k].substring(1) != null)
                       filter1.addExtension(ar[k].substring(1));
                }

                String atmp2 = (String)gufy.fType_Exts.elementAt(k1);
                if (atmp2 != null)
                {
                  // The description shows the raw extension list in brackets, so a description
                  // 'Text' with the list '.c;.h' reads 'Text (.c;.h)'.
                  filter1.setDescription(punct + " (" + atmp2 + ")");
                  FC1.addChoosableFileFilter(filter1);
                }
            }
          }
          // A non-zero fType_Selt makes that type the active filter, parsed the same way as above;
          // with 0 the accept-all filter is active.
          if(gufy.fType_Selt != 0)
          {
            k  = gufy.fType_Selt;
            punct = (String)gufy.fType_Desc.elementAt(k);
            String atmp   = (String)gufy.fType_Exts.elementAt(k);
            String[] ar = new String[50];

            dotpos  = 0;
            i1      = 0;
            i2      = 0;                                  // 拡張子の位置記録保存用

            while(i2 >= 0)
            {
                dotpos  = atmp.indexOf('.',i2);
                i2      = atmp.indexOf('.',dotpos+1);    // 次の'.'を探す
                if(i2>0)
                {
                    ar[i1] = atmp.substring(dotpos,i2-1);
                }
                else
                {
                    ar[i1] = atmp.substring(dotpos);
                }
                i1++;
            }
            ExtFileFilter filter1 = new ExtFileFilter(gufy);
            for(k = 0; k < i1; k++)
            {
                filter1.addExtension(ar[k].substring(1));
            }

            filter1.setDescription(punct + " (" + gufy.fType_Exts.elementAt(gufy.fType_Selt) + ")");

            FC1.setFileFilter(filter1);
          }
          else
          {
            FC1.setFileFilter(FC1.getAcceptAllFileFilter());
          }

          // ２回目以降のオープンで、メインボックスか履歴ボックスに選択界があれば、それを利用する
            String tmptxt = (String)firFilePath.getSelectedItem();
            // Only the last name in the box's path is preselected, since the folder came from
            // setCurrentDirectory above; a path ending in '/work/a.txt' preselects 'a.txt'.
            File f = null;
            if (tmptxt != null)
            {
                f = new File(tmptxt);
                tmptxt = f.getPath();
                if (tmptxt != null)
                {
                  f =  new File(tmptxt);
                  tmptxt = f.getName();
                }
                f = new File(tmptxt);
                FC1.setSelectedFile(f);
            }

          // 表示
          int returnVal = FC1.showOpenDialog(myparent);
          // showOpenDialog blocks until the chooser closes; its size is then saved so the next
          // open, for either box, starts at the same size.
          gufy.last_JFC_Siz = FC1.getSize();

          // Cancel and an empty selection both leave the box unchanged but report different status
          // texts; a real choice becomes the box's selected text only, not a new history item.
          if (returnVal != JFileChooser.APPROVE_OPTION)
          {
            gufy.jifStatus.setText(ReBu.grbGet("sm_Open1stCanc"));
            return;
          }
          if (FC1.getSelectedFile() == null)
          {
            gufy.jifStatus.setText(ReBu.grbGet("sm_Open1stMiss"));
            return;
          }


   // 第一ファイルの選択
              firFilePath.setSelectedItem(FC1.getSelectedFile().getPath());
              return;

      }
    }


// 1st -------------------------------------------------------------------------------
   ///////////////////////////////////////////////////////////////////////////////
   //
  /////
 // first Open Button action awt
   //
  /////
   ///////////////////////////////////////////////////////////////////////////////
    private void browse1stAWT()
    {
      // A new FileDialog is created on every call and disposed after use, owned by gufy.fr if set,
      // else gufy.afr, else this dialog's parent frame. When fr or afr exists, the dialog is
      // placed 40 pixels right of and 80 pixels below that frame's corner.
      int    i1,i2,k,dotpos;
      Point  dp;
      Rectangle myptr = null;

      // 親フレームLocation座標を取得
      if (gufy.fr != null)
      {
        myptr = gufy.fr.getBounds();
      }
      else if (gufy.afr != null)
      {
        myptr = gufy.afr.getBounds();
      }

      // Open ファイル名 1 ダイアログボックスの生成 初期化
      if (gufy.fr != null)
      {
        AFD1 = new FileDialog(gufy.fr);
      }
      else if (gufy.afr != null)
      {
        AFD1 = new FileDialog(gufy.afr);
      }
      else
      {
        AFD1 = new FileDialog(this.myparent);
      }

      if (gufy.guiLocale != null)
      {
        AFD1.setLocale(gufy.guiLocale);
      }

      // Any earlier filter is cleared before one may be set below for the selected type; LOAD mode
      // makes this an open dialog.
      AFD1.setFilenameFilter(null);
      AFD1.setMode(FileDialog.LOAD);

      gufy.dirFile_description = null;

      AFD1.setTitle(ReBu.grbGet("fd_Open1st.title"));
        // プログラムから渡されたパスを優先的に利用する
      String tmppath = (String)firFilePath.getSelectedItem();
      // Same start-folder rule as the chooser route: a missing file is reported in the status bar,
      // and its parent folder is used only if it exists.
      if (tmppath != null && tmppath.length() > 0)
      {
        File f = null;
        f = new File(tmppath);
        if (f.exists() == false)
        {
          String mes_od            = ReBu.grbGet("cd_CantFind1.text");
          Object[] messageArgument = { tmppath };
          gufy.jifStatus.setText(MessageFormat.format(mes_od, messageArgument));
          gufy.jifStatus.paintImmediately(0,0,gufy.jifStatus.getWidth(),gufy.jifStatus.getHeight());
        }
        String apath = f.getParent();
        if (apath != null)
        {
          File ff = new File(apath);
          if (ff.exists())
            AFD1.setDirectory(apath);
        }
      }

      FilenameFilter  filter = null;
      // Only the selected type filters the AWT dialog; with fType_Selt 0 no filter is set.
      if(gufy.fType_Selt != 0)
      {
          k  = gufy.fType_Selt;
          String atmp   = (String)gufy.fType_Exts.elementAt(k);
          String[] ar = new String[50];

          dotpos  = 0;
          i1      = 0;
          i2      = 0;                                  // 拡張子の位置記録保存用

          while(i2 >= 0)
          {
              dotpos  = atmp.indexOf('.',i2);
              i2      = atmp.indexOf('.',dotpos+1);    // 次の'.'を探す
              if(i2>0)
              {
                  // Pieces keep their leading dot here, so the filter below matches by name
                  // suffix: '.c' accepts 'main.c'.
                  ar[i1] = atmp.substring(dotpos,i2-1);
              }
              else
              {
                  ar[i1] = atmp.substring(dotpos);
              }
              i1++;
          }
          // i1 changes inside the loop, so a final copy is made for the anonymous filter to read;
          // ar is never reassigned, so the filter can use it as it is.
          final int finali = i1;
          filter = new FilenameFilter() {
              // Accepts a name when it ends with any of the first finali pieces; the folder
              // argument is not used.
              public boolean accept(java.io.File dir, String fname) {
                  int k1;
                  for (k1 = 0; k1 < finali; k1++)
                  {
                     if (fname.endsWith(ar[k1]))
                     {
                       return (true);
                     }
                  }
                  return (false);
              }
          };
          AFD1.setFilenameFilter(filter);
      }

      // 前回オープンしたファイル名をセットする
      String tmptxt = (String)firFilePath.getSelectedItem();
      tmppath = null;
      if (tmptxt != null)
      {
          File f = new File(tmptxt);
          tmptxt = f.getPath();
          if (tmptxt != null)
          {
            f =  new File(tmptxt);
            tmptxt = f.getName();
          }
          // Preselects only the last name in the box's path, as the chooser route does.
          AFD1.setFile(tmptxt);
      }
      if (myptr != null)
      {
        dp = new Point();
        dp.setLocation(myptr.x + 40, myptr.y + 80);
        AFD1.setLocation(dp);
      }
      // Brought to the front and kept on top so it stays above this dialog; show blocks until the
      // user closes it, as an AWT FileDialog is modal.
      AFD1.toFront();
      AFD1.setAlwaysOnTop(true);
      AFD1.show();    // 表示

      // The AWT dialog's size also goes into gufy.last_JFC_Siz, which the JFileChooser route reads
      // on its next open.
      gufy.last_JFC_Siz = AFD1.getSize();

      // Both parts are read before dispose. A null name means the dialog was cancelled, and an
      // empty part is reported as a miss.
      String adirectory = AFD1.getDirectory();
      String adfile     = AFD1.getFile();
      AFD1.dispose();
      if (adirectory == null || adfile == null)
      {
        gufy.jifStatus.setText(ReBu.grbGet("sm_Open1stCanc"));
        return;
      }
      if (adirectory.length() == 0  || adfile.length() == 0)
      {
        gufy.jifStatus.setText(ReBu.grbGet("sm_Open1stMiss"));
        return;
      }

      // Folder and name are joined as they stand, with no separator added here, and the result
      // becomes the box's selected text, not a new history item.
      firFilePath.setSelectedItem(adirectory + adfile);
      return;


    }

// 1st -------------------------------------------------------------------------------
   ///////////////////////////////////////////////////////////////////////////////
   //
  /////
 // first Open Button action Windows
   //
  /////
   ///////////////////////////////////////////////////////////////////////////////
    private void browse1stXFD()
    {
      // Windows route: builds a new XFileDialog on each call, with the same owner choice and
      // start-folder rule as the AWT route, but passes the type filters as ExtensionsFilter
      // objects whose extensions have no leading dot.
      int    i1,i2,k,k1,dotpos;
      String punct = null;

      int    tracelevel = 0;
      // Trace level 0 is set on the XFileDialog class before each use.
      XFileDialog.setTraceLevel(tracelevel);

      // Open ファイル名 1 ダイアログボックスの生成 初期化
      if (gufy.fr != null)
      {
        XFD1  = new XFileDialog(gufy.fr);
      }
      else if (gufy.afr != null)
      {
        XFD1 = new XFileDialog(gufy.afr);
      }
      else
      {
        XFD1 = new XFileDialog(this.myparent);
      }

      gufy.dirFile_description = null;

      XFD1.setTitle(ReBu.grbGet("fd_Open1st.title"));
        // プログラムから渡されたパスを優先的に利用する
      String tmppath = (String)firFilePath.getSelectedItem();
      if (tmppath != null && tmppath.length() > 0)
      {
        File f = null;
        f = new File(tmppath);
        if (f.exists() == false)
        {
          String mes_od            = ReBu.grbGet("cd_CantFind1.text");
          Object[] messageArgument = { tmppath };
          gufy.jifStatus.setText(MessageFormat.format(mes_od, messageArgument));
          gufy.jifStatus.paintImmediately(0,0,gufy.jifStatus.getWidth(),gufy.jifStatus.getHeight());
        }
        String apath = f.getParent();
        if (apath != null)
        {
          File ff = new File(apath);
          if (ff.exists())
            XFD1.setDirectory(apath);
        }
      }

      // The selected type's filter is added before the loop below adds the others, so it heads the
      // filter list.
      if(gufy.fType_Selt != 0)
      {
          k  = gufy.fType_Selt;
          punct = (String)gufy.fType_Desc.elementAt(k);
          String atmp   = (String)gufy.fType_Exts.elementAt(k);
          String[] ar = new String[50];

          dotpos  = 0;
          i1      = 0;
          i2      = 0;                                  // 拡張子の位置記録保存用
          ArrayList foms = new ArrayList();

          while(i2 >= 0)
          {
              dotpos  = atmp.indexOf('.',i2);
              i2      = atmp.indexOf('.',dotpos+1);    // 次の'.'を探す
              if(i2>0)
              {
                  // dotpos+1 leaves out the dot, so '.c;.h' yields 'c' and 'h', collected in foms
                  // for the ExtensionsFilter.
                  ar[i1] = atmp.substring(dotpos+1,i2-1);
              }
              else
              {
                  ar[i1] = atmp.substring(dotpos+1);
              }
              foms.add(ar[i1]);
              i1++;
          }
          ExtensionsFilter extensionsFilter = new ExtensionsFilter(punct, foms);
          XFD1.addFilters(new ExtensionsFilter[]{extensionsFilter});
      }

      int typeCount = gufy.fType_Desc.size();
      int diskselt = 0;
      // Unlike the chooser route, this loop starts at index 0. The type already added above is
      // skipped; when fType_Selt is 0, every index is added, including index 0.
      for(k1 = diskselt; k1 < typeCount; k1++)
      {
          if(gufy.fType_Selt == 0 || gufy.fType_Selt != k1)
          {
              punct       = (String)gufy.fType_Desc.elementAt(k1);
              String atmp = (String)gufy.fType_Exts.elementAt(k1);
              // For index 0 the stored description and extensions are replaced by 'All Files' and
              // '.*', which the split below turns into the single piece '*'.
              if (k1 == 0)
              {
                atmp = ".*";  // .* full file
              }
              if (k1 == 0)
              {
                punct = "All Files";
              }
              String[] ar = new String[50];

              dotpos  = 0;
              i1      = 0;
              i2      = 0;                                  // 拡張子の位置記録保存用
              ArrayList foms2 = new ArrayList();

              while(i2 >= 0)
              {
                  dotpos  = atmp.indexOf('.',i2);
                  i2      = atmp.indexOf('.',dotpos+1);    // 次の'.'を探す
                  if(i2>0)
                  {
                      ar[i1] = atmp.substring(dotpos+1,i2-1);
                  }
                  else
                  {
                      ar[i1] = atmp.substring(dotpos+1);
                  }
                  foms2.add(ar[i1]);
                  i1++;
              }
              ExtensionsFilter extensionsFilter = new ExtensionsFilter(punct, foms2);
              XFD1.addFilters(new ExtensionsFilter[]{extensionsFilter});
          }
      }

      // ２回目以降のオープンで、メインボックスか履歴ボックスに選択界があれば、それを利用する
        String tmptxt = (String)firFilePath.getSelectedItem();
        // Preselects only the last name in the box's path, as the other routes do.
        File f = null;
        if (tmptxt != null)
        {
            f = new File(tmptxt);
            tmptxt = f.getPath();
            if (tmptxt != null)
            {
              f =  new File(tmptxt);
              tmptxt = f.getName();
            }
            XFD1.setFile(tmptxt);
        }

      //表示
        String adirectory = null;
        String adfile = null;
        // No separate show call appears here: getFile is read first and getDirectory second, and
        // the dialog is disposed once both are read.
        adfile     = XFD1.getFile();
        adirectory = XFD1.getDirectory();
        XFD1.dispose();


      // A null part counts as cancelled and an empty part as a miss; only a full pick replaces the
      // box's text, with folder and name joined as they stand.
      if (adirectory == null || adfile == null)
      {
        gufy.jifStatus.setText(ReBu.grbGet("sm_Open1stCanc"));
          return;
      }
      if (adirectory.length() == 0  || adfile.length() == 0)
      {
        gufy.jifStatus.setText(ReBu.grbGet("sm_Open1stMiss"));
          return;
      }
 // 第一ファイルの選択
      firFilePath.setSelectedItem(adirectory + adfile);
      return;

    }





   ///////////////////////////////////////////////////////////////////////////////
   //
  /////
 // second Open Button action
   //
  /////
   ///////////////////////////////////////////////////////////////////////////////
    private void browse2nd()
    {
      // Mirrors browse1st for the second box, with FC2 and the 'Open2nd' texts; on Windows the
      // native dialog is queued with invokeLater, so this action returns before it opens.
      if (gufy.OSName.startsWith("Win"))
      {
          SwingUtilities.invokeLater(new Runnable()
          {
              public void run()
              {
                  browse2ndXFD();
              }
          });
      }
      else if (gufy.OSName.startsWith("Lin"))
      {
          browse2ndAWT();
      }
      else  if (gufy.OSName.startsWith("Mac"))
      {
          browse2ndAWT();
      }
      else
      {
        int     i1,i2,k,k1,dotpos;
        String  punct = null;

      // Open ファイル名 2 ダイアログボックスの生成→初期化
          if (FC2 == null)
          {
              // FC2 is separate from FC1, so each box keeps its own chooser folder between opens.
              FC2 = new JFileChooser();
          }

        if (gufy.guiLocale != null)
        {
          FC2.setLocale(gufy.guiLocale);
          FC2.updateUI();
        }

          gufy.dirFile_description = null;
          FC2.setMultiSelectionEnabled(false);
          FC2.setDialogTitle(ReBu.grbGet("fd_Open2nd.title"));

        // プログラムから渡されたパスを優先的に利用する
          String tmppath = (String)secFilePath.getSelectedItem();
          // The second box's path picks the starting folder; a missing file produces the
          // 'cd_CantFind2' status text.
          if (tmppath != null && tmppath.length() > 0)
          {
            File f = null;
            f = new File(tmppath);
            if (f.exists() == false)
            {
              String mes_od            = ReBu.grbGet("cd_CantFind2.text");
              Object[] messageArgument = { tmppath };
              gufy.jifStatus.setText(MessageFormat.format(mes_od, messageArgument));
              gufy.jifStatus.paintImmediately(0,0,gufy.jifStatus.getWidth(),gufy.jifStatus.getHeight());
            }
            String apath = f.getParent();
            if (apath != null)
            {
              File ff = new File(apath);
              if (ff.exists())
                FC2.setCurrentDirectory(ff);
            }
          }

          // 前回オープン時のパレットのサイズを設定する
          if (gufy.last_JFC_Siz != null)
          {
            // The saved size is shared with the first chooser through gufy.last_JFC_Siz.
            if (gufy.last_JFC_Siz.width > 0)
            {
              FC2.setPreferredSize(gufy.last_JFC_Siz);
            }
          }
          FC2.resetChoosableFileFilters();

          // Same filter rule as the first chooser: types from index 1 onward, except fType_Selt,
          // become choosable filters, and '.c;.h' would yield 'c' and 'h'.
          int typeCount = gufy.fType_Desc.size();
          for(k1 = 1; k1 < typeCount; k1++)
          {
            if(k1 != gufy.fType_Selt)
            {
                punct       = (String)gufy.fType_Desc.elementAt(k1);
                String atmp = (String)gufy.fType_Exts.elementAt(k1);
                String[] ar = new String[50];

                dotpos  = 0;
                i1      = 0;
                i2      = 0;                                  // 拡張子の位置記録保存用

                while(i2 >= 0)
                {
                    dotpos  = atmp.indexOf('.',i2);
                    i2      = atmp.indexOf('.',dotpos+1);    // 次の'.'の位置を探す
                    if (dotpos >= 0)
                    {
                        if(i2>0)
                        {
                            ar[i1] = atmp.substring(dotpos, i2-1);
                        }
                        else
                        {
                            ar[i1] = atmp.substring(dotpos);
                        }
                    }
                    i1++;
                }
                ExtFileFilter filter2 = new ExtFileFilter(gufy);
                for(k = 0; k < i1; k++)
                {
                     if (ar[k].substring(1) != null)
                       filter2.addExtension(ar[k].substring(1));
                }
                String atmp2 = (String)gufy.fType_Exts.elementAt(k1);
                if (atmp2 != null)
                {
                  filter2.setDescription(punct + " (" + atmp2 + ")");
                  FC2.addChoosableFileFilter(filter2);
                }
            }
          }
          // The selected type becomes the active filter, or the accept-all filter when fType_Selt
          // is 0.
          if(gufy.fType_Selt != 0)
          {
            k  = gufy.fType_Selt;
            punct = (String)gufy.fType_Desc.elementAt(k);
            String atmp   = (String)gufy.fType_Exts.elementAt(k);
            String[] ar = new String[50];

            dotpos  = 0;
            i1      = 0;
            i2      = 0;                                  // 拡張子の位置記録保存用

            while(i2 >= 0)
            {
                dotpos  = atmp.indexOf('.',i2);
                i2      = atmp.indexOf('.',dotpos+1);    // 次の'.'を探す
                if(i2>0)
                {
                    ar[i1] = atmp.substring(dotpos,i2-1);
                }
                else
                {
                    ar[i1] = atmp.substring(dotpos);
                }
                i1++;
            }
            ExtFileFilter filter2 = new ExtFileFilter(gufy);
            for(k = 0; k < i1; k++)
            {
                filter2.addExtension(ar[k].substring(1));
            }

            filter2.setDescription(punct + " (" + gufy.fType_Exts.elementAt(gufy.fType_Selt) + ")");

            FC2.setFileFilter(filter2);
          }
          else
          {
            FC2.setFileFilter(FC2.getAcceptAllFileFilter());
          }

          // ２回目以降のオープンで、メインボックスか履歴ボックスに選択界があれば、それを利用する
            String tmptxt = (String)secFilePath.getSelectedItem();
            // Preselects just the file name; the folder was already set from the same path above.
            File tmpf = null;
            if (tmptxt != null)
            {
                tmpf = new File(tmptxt);
                tmptxt = tmpf.getPath();
                if (tmptxt != null)
                {
                  tmpf =  new File(tmptxt);
                  tmptxt = tmpf.getName();
                }
                tmpf = new File(tmptxt);
                FC2.setSelectedFile(tmpf);
            }

        // 表示
            int returnVal = FC2.showOpenDialog(myparent);
            // The chooser's size is saved after it closes, for the next open of either box.
            gufy.last_JFC_Siz = FC2.getSize();

            // Cancel and an empty selection leave the second box unchanged and report the
            // 'Open2nd' status texts.
            if (returnVal != JFileChooser.APPROVE_OPTION)
            {
                gufy.jifStatus.setText(ReBu.grbGet("sm_Open2ndCanc"));
                return;
            }
            if (FC2.getSelectedFile() == null)
            {
              gufy.jifStatus.setText(ReBu.grbGet("sm_Open2ndMiss"));
                    return;
            }
 // 第二ファイルの選択
        secFilePath.setSelectedItem(FC2.getSelectedFile().getPath());
        return;

      }
    }

// 2nd -------------------------------------------------------------------------------
   ///////////////////////////////////////////////////////////////////////////////
   //
  /////
 // second Open Button action
   //
  /////
   ///////////////////////////////////////////////////////////////////////////////
    private void browse2ndAWT()
    {
      // Mirrors browse1stAWT for the second box: a new FileDialog on each call, placed 40 and 80
      // pixels from the owner frame's corner, and filtered only by the selected type.
      int    i1,i2,k,dotpos;
      Point  dp;
      Rectangle myptr = null;

      // 親フレームLocation座標を取得
      if (gufy.fr != null)
      {
        myptr = gufy.fr.getBounds();
      }
      else if (gufy.afr != null)
      {
        myptr = gufy.afr.getBounds();
      }

      // Open ファイル名 2 ダイアログボックスの生成 初期化
      if (gufy.fr != null)
      {
        AFD2  = new FileDialog(gufy.fr);
      }
      else if (gufy.afr != null)
      {
        AFD2  = new FileDialog(gufy.afr);
      }
      else
      {
        AFD2  = new FileDialog(this.myparent);
      }

      AFD2.setFilenameFilter(null);
      AFD2.setMode(FileDialog.LOAD);

      if (gufy.guiLocale != null)
      {
        AFD2.setLocale(gufy.guiLocale);
      }
      gufy.dirFile_description = null;
      AFD2.setTitle(ReBu.grbGet("fd_Open2nd.title"));

        // プログラムから渡されたパスを優先的に利用する
      String tmppath = (String)secFilePath.getSelectedItem();
      // Same start-folder rule as the first box, with the 'cd_CantFind2' status text.
      if (tmppath != null && tmppath.length() > 0)
      {
        File f = null;
        f = new File(tmppath);
        if (f.exists() == false)
        {
          String mes_od            = ReBu.grbGet("cd_CantFind2.text");
          Object[] messageArgument = { tmppath };
          gufy.jifStatus.setText(MessageFormat.format(mes_od, messageArgument));
          gufy.jifStatus.paintImmediately(0,0,gufy.jifStatus.getWidth(),gufy.jifStatus.getHeight());
        }
        String apath = f.getParent();
        if (apath != null)
        {
          File ff = new File(apath);
          if (ff.exists())
            AFD2.setDirectory(apath);
        }
      }

      FilenameFilter  filter = null;
      // Pieces keep their leading dot, so matching is by name suffix.
      if(gufy.fType_Selt != 0)
      {
          k  = gufy.fType_Selt;
          String atmp   = (String)gufy.fType_Exts.elementAt(k);
          String[] ar = new String[50];

          dotpos  = 0;
          i1      = 0;
          i2      = 0;                                  // 拡張子の位置記録保存用

          while(i2 >= 0)
          {
              dotpos  = atmp.indexOf('.',i2);
              i2      = atmp.indexOf('.',dotpos+1);    // 次の'.'を探す
              if(i2>0)
              {
                  ar[i1] = atmp.substring(dotpos,i2-1);
              }
              else
              {
                  ar[i1] = atmp.substring(dotpos);
              }
              i1++;
          }

          // A final copy of the changing count i1 lets the anonymous filter read it.
          final int finali = i1;
          filter = new FilenameFilter() {
              public boolean accept(java.io.File dir, String fname) {
                  int k1;
                  for (k1 = 0; k1 < finali; k1++)
                  {
                     if (fname.endsWith(ar[k1]))
                     {
                       return (true);
                     }
                  }
                  return (false);
              }
          };
          AFD2.setFilenameFilter(filter);
      }

        // 前回オープンしたファイル名をセットする
      String tmptxt = (String)secFilePath.getSelectedItem();
      tmppath = null;
      if (tmptxt != null)
      {
          File f = new File(tmptxt);
          tmptxt = f.getPath();
          if (tmptxt != null)
          {
            f =  new File(tmptxt);
            tmptxt = f.getName();
          }
          AFD2.setFile(tmptxt);
      }
      if (myptr != null)
      {
        dp = new Point();
        dp.setLocation(myptr.x + 40, myptr.y + 80);
        AFD2.setLocation(dp);
      }
      AFD2.toFront();
      AFD2.setAlwaysOnTop(true);
      // show blocks until the modal dialog closes; the size saved next is shared with the chooser
      // route.
      AFD2.show();    // 表示

      gufy.last_JFC_Siz = AFD2.getSize();

      String adirectory = AFD2.getDirectory();
      String adfile     = AFD2.getFile();
      AFD2.dispose();
      // A null part counts as cancelled and an empty part as a miss; otherwise the joined path
      // replaces the second box's text.
      if (adirectory == null || adfile == null)
      {
        gufy.jifStatus.setText(ReBu.grbGet("sm_Open2ndCanc"));
        return;
      }
      if (adirectory.length() == 0  || adfile.length() == 0)
      {
        gufy.jifStatus.setText(ReBu.grbGet("sm_Open2ndMiss"));
        return;
      }
     // 第二ファイルの選択
      secFilePath.setSelectedItem(adirectory + adfile);
      return;

    }

// 2nd -------------------------------------------------------------------------------
   ///////////////////////////////////////////////////////////////////////////////
   //
  /////
 // second Open Button action xfd
   //
  /////
   ///////////////////////////////////////////////////////////////////////////////
    private void browse2ndXFD()
    {
      // Mirrors browse1stXFD for the second box, using XFD2 and the 'Open2nd' texts.
      int      i1,i2,k,k1,dotpos;
      String   punct = null;

      int    tracelevel = 0;
      XFileDialog.setTraceLevel(tracelevel);

      // Open ファイル名 2 ダイアログボックスの生成 初期化
      if (gufy.fr != null)
      {
        XFD2 = new XFileDialog(gufy.fr);
      }
      else if (gufy.afr != null)
      {
        XFD2 = new XFileDialog(gufy.afr);
      }
      else
      {
        XFD2 = new XFileDialog(this.myparent);
      }

      gufy.dirFile_description = null;

      XFD2.setTitle(ReBu.grbGet("fd_Open2nd.title"));
        // プログラムから渡されたパスを優先的に利用する
      String tmppath = (String)secFilePath.getSelectedItem();
      if (tmppath != null && tmppath.length() > 0)
      {
        File f = null;
        f = new File(tmppath);
        if (f.exists() == false)
        {
          String mes_od            = ReBu.grbGet("cd_CantFind2.text");
          Object[] messageArgument = { tmppath };
          gufy.jifStatus.setText(MessageFormat.format(mes_od, messageArgument));
          gufy.jifStatus.paintImmediately(0,0,gufy.jifStatus.getWidth(),gufy.jifStatus.getHeight());
        }
        String apath = f.getParent();
        if (apath != null)
        {
          File ff = new File(apath);
          if (ff.exists())
            XFD2.setDirectory(apath);
        }
      }
      // The selected type's filter is added first so it heads the list.
      if(gufy.fType_Selt != 0)
      {
          k  = gufy.fType_Selt;
          punct = (String)gufy.fType_Desc.elementAt(k);
          String atmp   = (String)gufy.fType_Exts.elementAt(k);
          String[] ar = new String[50];

          dotpos  = 0;
          i1      = 0;
          i2      = 0;                                  // 拡張子の位置記録保存用
          ArrayList foms = new ArrayList();

          while(i2 >= 0)
          {
              dotpos  = atmp.indexOf('.',i2);
              i2      = atmp.indexOf('.',dotpos+1);    // 次の'.'を探す
              if(i2>0)
              {
                  ar[i1] = atmp.substring(dotpos+1,i2-1);
              }
              else
              {
                  ar[i1] = atmp.substring(dotpos+1);
              }
              foms.add(ar[i1]);
              i1++;
          }
          ExtensionsFilter extensionsFilter = new ExtensionsFilter(punct, foms);
          XFD2.addFilters(new ExtensionsFilter[]{extensionsFilter});
      }

      int typeCount = gufy.fType_Desc.size();
      int diskselt = 0;
      // Index 0 becomes 'All Files' with extension '*'; the selected type is skipped because it
      // was added above.
      for(k1 = diskselt; k1 < typeCount; k1++)
      {
          if(gufy.fType_Selt == 0 || gufy.fType_Selt != k1)
          {
              punct       = (String)gufy.fType_Desc.elementAt(k1);
              String atmp = (String)gufy.fType_Exts.elementAt(k1);
              if (k1 == 0)
              {
                atmp = ".*";  // .* full file
              }
              if (k1 == 0)
              {
                punct = "All Files";
              }
              String[] ar = new String[50];

              dotpos  = 0;
              i1      = 0;
              i2      = 0;                                  // 拡張子の位置記録保存用
              ArrayList foms2 = new ArrayList();

              while(i2 >= 0)
              {
                  dotpos  = atmp.indexOf('.',i2);
                  i2      = atmp.indexOf('.',dotpos+1);    // 次の'.'を探す
                  if(i2>0)
                  {
                      ar[i1] = atmp.substring(dotpos+1,i2-1);
                  }
                  else
                  {
                      ar[i1] = atmp.substring(dotpos+1);
                  }
                  foms2.add(ar[i1]);
                  i1++;
              }
              ExtensionsFilter extensionsFilter = new ExtensionsFilter(punct, foms2);
              XFD2.addFilters(new ExtensionsFilter[]{extensionsFilter});
          }
      }

      // ２回目以降のオープンで、メインボックスか履歴ボックスに選択界があれば、それを利用する
        String tmptxt = (String)secFilePath.getSelectedItem();
        File f = null;
        if (tmptxt != null)
        {
            f = new File(tmptxt);
            tmptxt = f.getPath();
            if (tmptxt != null)
            {
              f =  new File(tmptxt);
              tmptxt = f.getName();
            }
            XFD2.setFile(tmptxt);
        }

      //表示
        String adirectory = null;
        String adfile = null;
        // getFile is read before getDirectory, as in the first box's route, and the dialog is
        // disposed right after.
        adfile     = XFD2.getFile();
        adirectory = XFD2.getDirectory();
        XFD2.dispose();


      // A null part counts as cancelled and an empty part as a miss; only a full pick replaces the
      // second box's text.
      if (adirectory == null || adfile == null)
      {
        gufy.jifStatus.setText(ReBu.grbGet("sm_Open2ndCanc"));
          return;
      }
      if (adirectory.length() == 0  || adfile.length() == 0)
      {
        gufy.jifStatus.setText(ReBu.grbGet("sm_Open2ndMiss"));
          return;
      }

 // 第二ファイルの選択
      secFilePath.setSelectedItem(adirectory + adfile);
      return;

    }










// private method  --------------

   ////////////////////////////////////////////////////////////////////
   //
  ////
 // action class for buttons
   //
  ////
   ////////////////////////////////////////////////////////////////////
    private class FComboActionListener implements ActionListener
    {
        /**
         * Dispatches on the action command. Browse and copy commands return and leave the dialog
         * open; the compare branch hides it only after both files pass their checks; any command
         * that matches no branch, such as 'CAN', just hides it.
         */
        public void actionPerformed(ActionEvent evt)
        {
            String       cmd       = evt.getActionCommand();

            if (cmd.equals("1st"))
            {
                browse1st();
                return;
            }
            else if (cmd.equals("2nd"))
            {
                browse2nd();
                return;
            }

            // 1st to 2ndのアクション
            else if (cmd.equals("122"))
            {
              // Copies the first box's text, typed or chosen, into the second box. The text is
              // added as an item only when the second box has none; otherwise it is only shown as
              // the selection. A null selection changes nothing.
              String tmpstg = (String)firFilePath.getSelectedItem();
              if (tmpstg != null)
              {
                if (secFilePath.getItemCount() == 0)
                {
                  secFilePath.addItem(tmpstg);
                }
                secFilePath.setSelectedItem(tmpstg);
              }
              return;
            }

            // 2nd to 1stのアクション
            else if (cmd.equals("221"))
            {
              // Same as above in the other direction: the second box's text becomes the first
              // box's selection.
              String tmpstg = (String)secFilePath.getSelectedItem();
              if (tmpstg != null)
              {
                if (firFilePath.getItemCount() == 0)
                {
                  firFilePath.addItem(tmpstg);
                }
                firFilePath.setSelectedItem(tmpstg);
              }
              return;
            }

            // compareまたはmerge実行のアクション
            else if (cmd.equals("Compare") || cmd.equals("M2W") || cmd.equals("M3W"))
            {

                // 第一ファイルの取得
                current_1stFile = (String)firFilePath.getSelectedItem();
                // The box text is stored in current_1stFile before any check, so it stays stored
                // even if a later check fails; an empty box stores null and keeps the dialog open.
                if (current_1stFile == null || current_1stFile.length() == 0)
                {
                  current_1stFile = null;
                  gufy.jifStatus.setText(ReBu.grbGet("sm_Open1stMiss"));
                  return;
                }

    		   // 第二ファイルの取得
                current_2ndFile = (String)secFilePath.getSelectedItem();
                // The second path is read only once the first is present, so an empty first box
                // leaves current_2ndFile as it was.
                if (current_2ndFile == null || current_2ndFile.length() == 0)
                {
                  current_2ndFile = null;
                  gufy.jifStatus.setText(ReBu.grbGet("sm_Open2ndMiss"));
                  return;
                }

                // ファイルの存在、読み込み可否、タイプチェック
              File f1, f2;
              // Checks run in the order exists, readable, plain file, first for the first path and
              // then for the second. The first failure shows an error box and returns, so the
              // dialog stays open for correction.
              f1 = new File(current_1stFile);
              if (!f1.exists())
              {
                String mes_od            = ReBu.grbGet("cd_CantFind1.text");
                Object []messageArgument = { current_1stFile };
                JOptionPane.showMessageDialog(myparent, MessageFormat.format(mes_od, messageArgument),
                                                         ReBu.grbGet("cd_OpenError.title"), JOptionPane.ERROR_MESSAGE);
                return;
              }
              if (!f1.canRead())
              {
                String mes_od            = ReBu.grbGet("cd_CantRead1.text");
                Object []messageArgument = { current_1stFile };
                JOptionPane.showMessageDialog(myparent, MessageFormat.format(mes_od, messageArgument),
                                                         ReBu.grbGet("cd_OpenError.title"), JOptionPane.ERROR_MESSAGE);
                return;
              }
              if (!f1.isFile())
              {
                String mes_od            = ReBu.grbGet("cd_CantRead1.text");
                Object []messageArgument = { current_1stFile };
                // On Mac OS X, a Compare on a path ending in '.app' passes even though it is not a
                // plain file, as such a bundle is a folder; the empty branch is that pass.
                if (gufy.OSName.startsWith("Mac OS X") && cmd.equals("Compare") && current_1stFile.endsWith(".app"))
                {
                }
                else
                {
                  JOptionPane.showMessageDialog(myparent, MessageFormat.format(mes_od, messageArgument),
                                                         ReBu.grbGet("cd_OpenError.title"), JOptionPane.ERROR_MESSAGE);
                  return;
                }
              }

              f2 = new File(current_2ndFile);
              if (!f2.exists())
              {
                String mes_od            = ReBu.grbGet("cd_CantFind2.text");
                Object []messageArgument = { current_2ndFile };
                JOptionPane.showMessageDialog(myparent, MessageFormat.format(mes_od, messageArgument),
                                                         ReBu.grbGet("cd_OpenError.title"), JOptionPane.ERROR_MESSAGE);
                return;
              }
              if (!f2.canRead())
              {
                String mes_od            = ReBu.grbGet("cd_CantRead2.text");
                Object []messageArgument = { current_2ndFile };
                JOptionPane.showMessageDialog(myparent, MessageFormat.format(mes_od, messageArgument),
                                                         ReBu.grbGet("cd_OpenError.title"), JOptionPane.ERROR_MESSAGE);
                return;
              }
              if (!f2.isFile())
              {
                String mes_od            = ReBu.grbGet("cd_CantRead2.text");
                Object[] messageArgument = { current_2ndFile };
                // Same '.app' pass for the second path.
                if (gufy.OSName.startsWith("Mac OS X") && cmd.equals("Compare") && current_2ndFile.endsWith(".app"))
                {
                }
                else
                {
                  JOptionPane.showMessageDialog(myparent, MessageFormat.format(mes_od, messageArgument),
                                                           ReBu.grbGet("cd_OpenError.title"), JOptionPane.ERROR_MESSAGE);
                  return;
                }
              }

          // このレベルまで来てコンペアヒットならっと
            if (cmd.equals("Compare"))
            {
                // Only the Compare command sets a flag here.
                compareHit = true;
            }
            }
            // Reached by every command that did not return earlier. When the dialog is modal,
            // hiding it lets the pending showFileCombo call return.
            setVisible(false);
        }

    }


    // s の中の str1 をすべて str2 に置換する
    static String keyReplace(String s, String str1, String str2 )
    {

        // Replaces each match of str1 from left to right and resumes after it, so inserted str2
        // text is never searched again. For example, ('a-b-c', '-', '+') appends 'a+' for the
        // match at 1, 'b+' for the match at 3, then the tail 'c', giving 'a+b+c'. str1 must be
        // non-empty, because an empty match would not move strix forward.
        int strix = 0;
        int poni  = 0;
        StringBuffer sbuf = new StringBuffer();

        while( (poni = s.indexOf( str1, strix )) >= 0 )
        {
            sbuf.append( s.substring(strix, poni) );
            sbuf.append( str2 );
            strix = poni + str1.length();
        }
        sbuf.append( s.substring(strix) );
        return( sbuf.toString() );
    }

}
