/*
 * Starts the image-difference tool from command-line arguments, either as a Swing window or, when
 * any argument begins with -server, as a headless run that ends with an exit code. main picks the
 * mode, and mains first splits one command string into the argument array that main takes. guimain
 * builds a frame around a DalsalioID pane, restores saved sizes and settings, and applies the
 * options. With two readable files it schedules a comparison several event-queue passes later;
 * otherwise it shows a splash. srvmain fills a DalsalioIDS from the options and exits with the
 * result of Compare_Img, or with a negative code on bad input.
 */
package com.dalsalio.guiffyid;

import de.schlichtherle.io.File;
import de.schlichtherle.io.FileOutputStream;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class DalsalioIDCLI {

    /**
     * Rebuilt by guimain and srvmain with the system properties as defaults, so getProperty falls
     * back to them for any key not put here.
     */
    static Properties prop = null;        // Dalsalio Environmental properties

  /**
   * Countdown read by the self-reposting Runnables in guimain; it is set just before each one is
   * posted, and the pass that brings it to zero does the real work.
   */
  static int passes_Left = 0;
    
  /**
   * Set only when guimain gets no second file; it holds the splash shown in place of the diff
   * panes.
   */
  static GradientButton splashButton = null;
    
  // Splits a single command line string into arguments, honouring double quotes.
  public static void mains( String args1 )
     throws IOException {
        
     int spos;
     int apos;
     int qpos;
     int cc;
     int argc = 0;
     String[] args = null;

     // argc is an upper bound: one for a non-empty string plus one per space, quoted spaces
     // included. For a "b c" d it is 4, though only 3 slots get filled; unfilled slots stay null,
     // and main and the option loops skip them. An empty string gives a zero-length array, so main
     // runs with no arguments.
     if ( args1.length() > 0 ) argc++;
     for ( cc = 0; cc < args1.length(); cc++ ) {
        if ( args1.charAt( cc ) == ' ' ) argc++;
     }

     args = new String[argc];

     if ( argc > 0 ) {
        // spos is where the current argument starts, apos is the next slot to fill, and qpos is 1
        // while inside a double-quoted argument, where spaces do not split.
        spos = 0;
        apos = 0;
        qpos = 0;
        for ( cc = 0; cc < args1.length(); cc++ ) {
           // A space outside quotes ends an argument; if a quote follows, it is stepped over and
           // quoted mode starts at the next character. Tracing a "b c" d, the first space stores
           // a, sees the quote, and moves spos to 3, at b.
           if ( ( args1.charAt( cc ) == ' ' ) && ( qpos == 0 ) ) {
              args[apos] = args1.substring( spos, cc );
              if ( ( cc + 1 < args1.length() ) && ( args1.charAt( cc + 1 ) == '"' ) ) {
                 qpos = 1;
                 cc++;
              }
              apos++;
              spos = cc + 1;
           } else
              if ( ( cc == 0 ) && ( args1.charAt( cc ) == '"' ) && ( qpos == 0 ) ) {
                 qpos = 1;
                 spos = cc + 1;
              } else
                 if ( ( args1.charAt( cc ) == '"' ) && ( qpos == 1 ) &&
                        ( cc + 1 < args1.length() ) && ( args1.charAt( cc + 1 ) == ' ' ) ) {
                    qpos = 0;
                    cc++;
                    args[apos] = args1.substring( spos, cc - 1 );
                    if ( ( cc + 1 < args1.length() ) && ( args1.charAt( cc + 1 ) == '"' ) ) {
                       qpos = 1;
                       cc++;
                    }
                    apos++;
                    spos = cc + 1;
                 }
        }
        // The last argument takes the rest of the string; if still in quoted mode, the final
        // character is treated as the closing quote and dropped, so "x y" gives x y. In the trace
        // this stores d in slot 2, and slot 3 stays null.
        if ( qpos == 0 )
           args[apos] = args1.substring( spos );
        else
           args[apos] = args1.substring( spos, cc - 1 );
     }

     main( args );
     
  }

  public static void main( String[] args )
     throws IOException {
        
     boolean serverBool = false;
     int ct;

     // Any argument starting with -server, in any case, selects the headless path; this is a
     // prefix test, so -serverX counts too.
     for ( ct = 0; ct < args.length; ct++ ) {
        if ( args[ct] != null ) {
           if ( args[ct].toLowerCase().startsWith( "-server" ) ) {
              serverBool = true;
           }
        }
     }     
        
     if ( serverBool == false ) {
        // Swing requires the window to be built and shown on the event dispatch thread.
        if ( SwingUtilities.isEventDispatchThread() ) {
           guimain( args );
        } else {
           // invokeAndWait blocks until guimain has finished on the event thread. guimain's
           // IOException cannot leave run(), so it travels wrapped in UncheckedIOException and is
           // unwrapped below, and callers of main see the original IOException.
           try {
              SwingUtilities.invokeAndWait( new Runnable() {

                 public void run() {
                    try {
                       guimain( args );
                    } catch ( IOException e ) {
                       throw new UncheckedIOException( e );
                    }
                 }
              } );
           } catch ( InvocationTargetException e ) {
              // The cause is rethrown as its own type; run declares no checked exceptions, so a
              // cause that is neither unchecked IO nor runtime is cast to Error.
              if ( e.getCause() instanceof UncheckedIOException ) throw ( (UncheckedIOException) e.getCause() ).getCause();
              if ( e.getCause() instanceof RuntimeException ) throw (RuntimeException) e.getCause();
              throw (Error) e.getCause();
           } catch ( InterruptedException e ) {
              // Interruption while waiting becomes an InterruptedIOException so it fits main's
              // IOException signature.
              throw new InterruptedIOException();
           }
        }
     } else {
        srvmain( args );
     }

  }

  private static void guimain( String[] args )
     throws IOException {
    
     final DalsalioID guid;
        
     String laf_Name = null;
        
     // On Mac OS X this object replaces the system properties, so the screen-menu-bar key becomes
     // visible through System.getProperty; the application name is set right after.
     prop          = new Properties( System.getProperties() );
   String osv      = prop.getProperty( "os.name" ); 
   if ( osv.startsWith( "Mac OS X" ) ) {
      prop.put( "apple.laf.useScreenMenuBar", "true" );
      System.setProperties( prop );
      System.setProperty( "apple.awt.application.name", "dalsalioID" );
   }
        
   try {
      // A "dalsalio.laf" property names a look and feel class that overrides the per-OS default. A
      // failure to load it is only logged, and the current look and feel stays in place.
      if ( ( laf_Name = prop.getProperty( "dalsalio.laf" ) ) == null ) {
         // Mac and any OS not in the Unix list get the platform look and feel; AIX, HP-UX, SunOS
         // and Linux get Metal.
         if ( osv.startsWith( "Mac OS X" ) ) {
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
         } else if ( osv.startsWith( "AIX" ) || osv.startsWith( "HP-UX" ) || osv.startsWith( "SunOS" ) || osv.startsWith( "Linux" ) ) {
            UIManager.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
         } else {
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
         }
      } else {
         UIManager.setLookAndFeel( laf_Name );
      }
   } catch ( Exception e ) {
      System.err.println( "Error loading L&F: " + e );
   }
   // Opens ReBu with this resource base name; the grbGet lookups for the error dialogs further
   // down depend on this having run first.
   ReBu.grbOpn( "com.dalsalio.guiffyid.resources.DalsalioID" );

   final JFrame gf = new JFrame( "DalsalioID" );
   guid = new DalsalioID( gf, null, true, true );
   gf.setTitle( "Dalsalio Image Diff 11.6" );
   // no_Exit starts false, so closing the window exits the VM unless -nx appears among the
   // options.
   guid.no_Exit = false;  
   gf.setIconImage( Toolkit.getDefaultToolkit().getImage(guid.getClass().getResource("images/GBOX16.gif")) );
        
   // Clicking the splash sends the NOSelect command, which only moves focus to the first-file
   // button.
   ActionListener splashListener = new ActionListener() {
           
      public void actionPerformed( ActionEvent e ) {
         if (e.getActionCommand().equals("NOSelect")) {
            guid.guiffir_But.requestFocus();
         }
      }
   };        

   // First pass over the arguments reads only -duser.home= and -dswtoff, before makePrefsDir and
   // getSavedSettings run, so those calls already see these values. The prefix -duser.home= is 12
   // characters long, so -Duser.home=/tmp/x yields /tmp/x, taken from the original argument to
   // keep its case.
   int ct = 0;
   boolean swton = true;
   for ( ct = 0; ct < args.length; ct++ ) {
      if ( args[ct] != null ) {
         String parm = args[ct].toLowerCase();
         if ( parm.startsWith( "-duser.home=" ) ) {
            guid.ud_userhome = args[ct].substring( 12 );
         } else if ( parm.startsWith( "-dswtoff" ) ) {
            swton = false;
         }
      }
   }
   // SWT is turned on only when the class path mentions swt.jar and a file named swt.jar exists
   // relative to the working directory; -dswtoff skips the check and leaves it off.
   boolean jarSWT = false;
   if ( swton == true ) {
      String jc_paths = prop.getProperty( "java.class.path" );
      if ( jc_paths.indexOf( "swt.jar" ) > -1 ) {
         File s = new File( "swt.jar" );
         if ( s.exists() ) jarSWT = true;
      } else {
         jarSWT = false;
      }
   }
   guid.SWTOn = jarSWT;

   guid.makePrefsDir();
   gf.setTitle( "Dalsalio Image Diff 11.6" );

   guid.guifScroll_Bar.setVisible( false );
   guid.togpScroll_Bar.setVisible( false );
   // The sizing below reads O_frlocation, the bounds and saved_number_of_Screens from guid after
   // these calls.
   guid.getSavedSettings( gf, guid, false );
   guid.getSavedFileLists( guid );
        
   // bounds is captured before any resize; the -u option reuses it later to recentre the frame.
   Rectangle bounds = gf.getBounds();
   Dimension screenSize = gf.getToolkit().getScreenSize();

   // With no saved location the frame is centred: on a screen over 1000x750 it is 780x540,
   // otherwise guid's existing sizes stay. On 1920x1080 the offset from the frame's position is
   // (1920-780)/2 = 570 across and (1080-540)/2 = 270 down.
   if ( guid.O_frlocation == null ) {
      if ( ( screenSize.width > 1000 ) && ( screenSize.height > 750 ) ) {
         guid.O_guBounds.width = 774;
         guid.O_guBounds.height = 366;
         guid.O_frBounds.width = 780;
         guid.O_frBounds.height = 540;
      }
      gf.setSize( guid.O_frBounds.width, guid.O_frBounds.height );
      guid.setPreferredSize(new Dimension(guid.O_guBounds.width, guid.O_guBounds.height));
      gf.pack();                            // get all panes to correct sizes
      gf.setLocation( bounds.x + ( screenSize.width - guid.O_frBounds.width ) / 2,
                      bounds.y + ( screenSize.height - guid.O_frBounds.height ) / 2 );
      
   } else {
      guid.number_of_Screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
      // The saved location is reused only when at least as many screens are present as when it was
      // saved. With fewer, the size falls back to 640x480, or 780x540 on a large screen, and the
      // frame is centred, so the saved position is dropped.
      if ( guid.number_of_Screens >= guid.saved_number_of_Screens ) {
        gf.setSize( guid.O_frBounds.width, guid.O_frBounds.height ); 

        // Only in this branch is the preferred size the saved pane size plus 23 by 4 pixels; the
        // other two branches use it unchanged.
        guid.setPreferredSize(new Dimension(guid.O_guBounds.width+23, guid.O_guBounds.height+4));
        gf.pack();                          // get all panes to correct sizes
        gf.setLocation( guid.O_frlocation );

      } else {
         guid.O_guBounds.width = 632;
         guid.O_guBounds.height = 316;
         guid.O_frBounds.width = 640;
         guid.O_frBounds.height = 480;
         gf.setSize( guid.O_frBounds.width, guid.O_frBounds.height );
        
         if ( (screenSize.width > 1000) && (screenSize.height > 750) ) {
            guid.O_guBounds.width = 774;
            guid.O_guBounds.height = 366;
            guid.O_frBounds.width = 780;
            guid.O_frBounds.height = 540;
         }
         guid.setPreferredSize(new Dimension(guid.O_guBounds.width, guid.O_guBounds.height));
         gf.pack();                          // get all panes to correct sizes
         gf.setLocation(bounds.x + (screenSize.width - guid.O_frBounds.width) / 2, bounds.y + (screenSize.height - guid.O_frBounds.height) / 2);
      }        
   }
        
   // The close button does nothing by itself; the listener saves settings first, then exits the VM
   // or, with -nx, only hides the frame.
   gf.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
   gf.addWindowListener( new WindowAdapter() {

      public void windowClosing( WindowEvent e ) {
         guid.save_Sets_Now( false );
         if( guid.no_Exit == false ) {
                gf.dispose();
                System.exit( 0 );
         } else {
             gf.setVisible( false );
         }
      }
   } );
        
   guid.doLazyInit();

   // Second pass runs after doLazyInit and handles every option as a prefix test in order, so -h1
   // and -h2 must stay ahead of the -h catch-all, and any other argument starting with - shows
   // usage. Arguments without a leading - fill the first file, then the second; a third is treated
   // like an unknown option.
   for ( ct = 0; ct < args.length; ct++ ) {

      if ( args[ct] != null ) {
         String parm = args[ct].toLowerCase();
         if ( parm.startsWith( "-bestfit" ) ) {
            guid.bestFitVal = true;
            guid.actualSizeVal = false;
         } else if ( parm.startsWith( "-overlay" ) ) {
            guid.showOvVal = true;
            guid.showOverC.setSelected( true );
         } else if ( parm.startsWith( "-filter=" ) ) {
            guid.filterVal = args[ct].substring( 8 );
            guid.filterCB.setSelectedItem( guid.filterVal );
         } else if ( parm.startsWith( "-threshold=" ) ) {
            guid.threshT.setText( args[ct].substring( 11 ) );
            // parseInt throws NumberFormatException for a value such as -threshold=abc, which ends
            // guimain. -threshold=7 sets the text field, the value and the slider to 7.
            guid.threshVal = Integer.parseInt( args[ct].substring( 11 ) );
            guid.threshS.setValue( guid.threshVal );
         } else if ( parm.startsWith( "-zoom=" ) ) {
            guid.scaleT.setText( args[ct].substring( 6 ) );
            // -zoom=50 sets the scale to 50 and turns off actual-size display; the value is not
            // range-checked here.
            guid.scaleVal = Integer.parseInt( args[ct].substring( 6 ) );
            guid.actualSizeVal = false;
         } else if ( parm.startsWith( "-debug" ) ) {
            // Creates debug.txt in the working directory if absent and sends System.err to it in
            // append mode; failures are ignored and stderr stays as it was.
            File s = new File( "debug.txt" );
            if ( s.exists() == false ) {
               try {
                  s.createNewFile();
               } catch ( IOException ioe ) {
               }
            }
            try {
               System.setErr( new PrintStream( new FileOutputStream( "debug.txt", true ) ) );
            } catch ( IOException ioe ) {
            }
         } else if ( parm.startsWith( "-duser.home=" ) ) {
            guid.ud_userhome = args[ct].substring( 12 );
         } else if ( parm.startsWith( "-dswtoff" ) ) {
            // already handled by the first pass
         } else if (parm.startsWith("-nx")) {
                // -nx makes closing the window only hide it; -ss sets the default back, and
                // whichever comes later wins.
                guid.no_Exit = true;       
          } else if (parm.startsWith("-ss")) {
                guid.no_Exit = false;     
         } else if ( parm.startsWith( "-gc" ) ) {
            guid.allow_Compare_Files = false;  
         } else if ( parm.startsWith( "-gs" ) ) {
            guid.allow_saves = false;  
         } else if ( parm.startsWith( "-p1" ) ) {
            // -p1 text is shown in brackets, so -p1Left labels the button [Left]; -h1 and -h2
            // below set the label without brackets.
            guid.p1s = "[" + args[ct].substring( 3 ) + "]";
            guid.guiffir_But.setToolTipText( guid.p1s );
            guid.guiffir_But.setText( guid.p1s );
         } else if ( parm.startsWith( "-p2" ) ) {
            guid.p2s = "[" + args[ct].substring( 3 ) + "]";
            guid.guifsec_But.setToolTipText( guid.p2s );
            guid.guifsec_But.setText( guid.p2s );
         } else if ( parm.startsWith( "-u" ) ) {
            // -u switches to a vertical split with toolbars shown and a prompt before autosave,
            // then resizes to 600x450 and recentres using the bounds and screen size captured
            // earlier. Being a prefix test, it catches any option starting with -u.
            guid.split_View = true;
            guid.split_Vert = true;
            guid.guiftolb.setVisible( true );
            guid.view_Tbar = true;
            guid.guifsrak.setVisible( true );
            guid.guiffrak.setVisible( true );
            guid.asav_Sets_Prompt = true;
            guid.asav_Sets_Quiet = false;
            guid.O_frBounds = new Rectangle( 600, 450 );
            guid.O_guBounds = new Rectangle( 600, 350 );

            guid.guifScroll_Bar.setVisible( false );
            guid.togpScroll_Bar.setVisible( false );
            gf.setSize( guid.O_frBounds.width, guid.O_frBounds.height );
            guid.setPreferredSize(new Dimension(guid.O_guBounds.width, guid.O_guBounds.height));
            gf.pack();                          // get all panes to correct sizes
            gf.setLocation( bounds.x + ( screenSize.width - guid.O_frBounds.width ) / 2,
                            bounds.y + ( screenSize.height - guid.O_frBounds.height ) / 2 );
         } else if ( parm.startsWith( "-h1" ) ) {
            guid.h1s = args[ct].substring( 3 );
            guid.guiffir_But.setToolTipText( guid.h1s );
            guid.guiffir_But.setText( guid.h1s );
         } else if ( parm.startsWith( "-h2" ) ) {
            guid.h2s = args[ct].substring( 3 );
            guid.guifsec_But.setToolTipText( guid.h2s );
            guid.guifsec_But.setText( guid.h2s );
         } else if ( parm.startsWith( "-help" ) || parm.startsWith( "-h" ) || parm.startsWith( "-" ) ) {
            // The whole command line is echoed in the status bar, the frame is shown with the help
            // page, and guimain returns without comparing.
            String cmdl = "Dalsalio";
            int k = 0;
            for ( k = 0; k < args.length; k++ ) {
               cmdl += " ";
               cmdl += args[k];
            }
            guid.jifStatus.setText( "Command Line:" + cmdl );
            gf.setVisible( true );
            show_Usage( guid );
            return;
         } else if ( guid.fir_fileName == null ) {
            guid.fir_fileName = args[ct];
            guid.fir_pathName = args[ct];
         } else if ( guid.sec_fileName == null ) {
            guid.sec_fileName = args[ct];
            guid.sec_pathName = args[ct];
         } else {
            String cmdl = "Dalsalio";
            int k = 0;
            for ( k = 0; k < args.length; k++ ) {
               cmdl += " ";
               cmdl += args[k];
            }
            guid.jifStatus.setText( "Command Line:" + cmdl );
            gf.setVisible( true );
            show_Usage( guid );
            return;
         }
      }
   }
   // Runs once every option and file name has been applied.
   guid.format_Headers();

   if ( osv.startsWith( "Mac OS X" ) ) {
      try {
         // About and Quit are bound by reflection to guid's About_Action and Exit_Action; if
         // either method is missing, the exception is only logged and startup continues.
         OSXAdapter.setAboutHandler( guid, guid.getClass().getDeclaredMethod( "About_Action", (Class[])null ) );
         OSXAdapter.setQuitHandler( guid, guid.getClass().getDeclaredMethod( "Exit_Action", (Class[])null ) );
         OSXAdapter.setPreferencesHandler( null, null );
      } catch (Exception e) {
         System.err.println("Error while loading the OSXAdapter:");
         e.printStackTrace();
      }
   }

   // Without a second file, including when only one file is given, the splash fills the left side,
   // the divider is hidden and no comparison is scheduled.
   if ( guid.sec_fileName == null ) {
      guid.guifScroll_Bar.setVisible( true );
      splashButton = new GradientButton( new ImageIcon(guid.getClass().getResource("images/GBOX32.gif")) );
      splashButton.setGradient(guid.dalsalioMatchBackg, guid.dalsalioMatchBackg);
      
      splashButton.setText("Dalsalio Image Diff 11.6  by Acme Imaging Ltd.  \u00a9 2013-2017");
      Font font = new Font("Serif", Font.BOLD | Font.ITALIC, 14);
      splashButton.setFont(font);
      Dimension dim = new Dimension(400,300);  
      splashButton.setFocusPainted( false );
      splashButton.setRolloverEnabled(false);
      splashButton.addActionListener(splashListener);
      splashButton.setActionCommand("NOSelect");
      splashButton.setMaximumSize(dim);  
      splashButton.setMinimumSize(dim);  
      splashButton.setPreferredSize(dim);
      splashButton.setBackground(guid.dalsalioMatchBackg);
      splashButton.setForeground(guid.dalsalioInserColor);
      splashButton.setGBorder(UIManager.getColor("controlShadow"));

      guid.setLeftComponent( splashButton );
      guid.setDividerSize(0);
      guid.setRightComponent( null );
      passes_Left = 1;
      // The Runnable re-posts itself until passes_Left reaches zero, so the frame is shown only
      // after the events already queued have been handled. With passes_Left = 1 it runs once.
      SwingUtilities.invokeLater( new Runnable() {         

         public void run() {
             passes_Left--;
             if( passes_Left > 0 ) {
                SwingUtilities.invokeLater( this );
            } else {
                gf.setVisible( true );
                guid.guiffir_But.requestFocus();
            }
         } 
      } );
      return;
   }

   gf.setVisible( true );
   // Relative names are joined onto work_Dir with w_fileSeparator: a.png with work_Dir /home/u/img
   // and separator / becomes /home/u/img/a.png. Both the file and path names are updated.
   File s1 = new File( guid.fir_fileName );
   if ( s1.isAbsolute() == false ) {
      guid.fir_fileName = guid.work_Dir + guid.w_fileSeparator + guid.fir_fileName;
      guid.fir_pathName = guid.fir_fileName;
      s1 = new File( guid.fir_fileName );
   }

   File s2 = new File( guid.sec_fileName );
   if ( s2.isAbsolute() == false ) {
      guid.sec_fileName = guid.work_Dir + guid.w_fileSeparator + guid.sec_fileName;
      guid.sec_pathName = guid.sec_fileName;
      s2 = new File( guid.sec_fileName );
   }


   // A missing or unreadable file shows an error dialog and returns, leaving the frame open with
   // no comparison; the first file is checked before the second.
   if ( s1.exists() == false ) {
      JOptionPane.showMessageDialog( gf,
                                     MessageFormat.format( ReBu.grbGet( "cd_CantFind1.text" ), new Object[] {
                                        guid.fir_fileName
                                     } ), ReBu.grbGet( "cd_OpenError.title" ), JOptionPane.ERROR_MESSAGE );
      return;
   } else if ( s1.canRead() == false ) {
      JOptionPane.showMessageDialog( gf,
                                     MessageFormat.format( ReBu.grbGet( "cd_CantRead1.text" ), new Object[] {
                                        guid.fir_fileName
                                     } ), ReBu.grbGet( "cd_OpenError.title" ), JOptionPane.ERROR_MESSAGE );
      return;
   }
        
   if ( s2.exists() == false ) {
      JOptionPane.showMessageDialog( gf, MessageFormat.format( ReBu.grbGet( "cd_CantFind2.text" ), new Object[] {
                                        guid.sec_fileName
                                     } ), ReBu.grbGet( "cd_OpenError.title" ), JOptionPane.ERROR_MESSAGE );
      return;
   } else if ( s2.canRead() == false ) {
      JOptionPane.showMessageDialog( gf, MessageFormat.format( ReBu.grbGet( "cd_CantRead2.text" ), new Object[] {
                                        guid.sec_fileName
                                     } ), ReBu.grbGet( "cd_OpenError.title" ), JOptionPane.ERROR_MESSAGE );
      return;
   }
        
   // The diff panes replace whatever the split held before, with the divider restored and placed
   // at the middle.
   guid.setDividerSize(guid.divider_Size);
   guid.setLeftComponent( guid.lefp );
   guid.setRightComponent( guid.rigp );
    
   guid.setDividerLocation( 0.5 );
        
   guid.difsp.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
   guid.difsp.setVisible( true );
   guid.difp.setVerticalScrollBar( guid.guifScroll_Bar );
         
   // Compare_Action is deferred through seven event-queue passes: each run decrements passes_Left
   // and re-posts itself until it reaches zero, so events queued meanwhile, such as those from
   // setVisible and the pane changes, are handled first. CLI is stored in Compare_Act_Next before
   // the call.
   passes_Left = 7;
   SwingUtilities.invokeLater( new Runnable() {
                                                                                                       
      public void run() {
          passes_Left--;
          if( passes_Left > 0 ) {
            SwingUtilities.invokeLater( this );
          } else {
            guid.Compare_Act_Next= "CLI";
            guid.Compare_Action( false );
          }
      }
   } );
  }
    
  private static void srvmain( String[] args)
     throws IOException {
        
     prop          = new Properties( System.getProperties() );
 
   DalsalioIDS ids = new DalsalioIDS();
   int ct;

   // Same prefix-ordered scan as the window mode, for the headless options; a third positional
   // argument names the diff image to write, and -resize turns resizing off. Options only the
   // window mode knows, such as -bestfit or -dswtoff, hit the catch-all and exit with -1.
   for ( ct = 0; ct < args.length; ct++ ) {
      if ( args[ct] != null ) {
         String parm = args[ct].toLowerCase();
         if ( parm.startsWith( "-overlay" ) ) {
            ids.showOvVal = true;
         } else if ( parm.startsWith( "-resize" ) ) {
            ids.resizeOK = false;
         } else if ( parm.startsWith( "-filter=" ) ) {
            ids.filterVal = args[ct].substring( 8 );
         } else if ( parm.startsWith( "-metrics=" ) ) {
            ids.metricsFn = args[ct].substring( 9 );
         } else if ( parm.startsWith( "-threshold=" ) ) {
             ids.threshVal = Integer.parseInt( args[ct].substring( 11 ) );
         } else if ( parm.startsWith( "-zoom=" ) ) {
            ids.scaleVal = Integer.parseInt( args[ct].substring( 6 ) );
         } else if ( parm.startsWith( "-debug" ) ) {
            File s = new File( "debug.txt" );
            if ( s.exists() == false ) {
               try {
                  s.createNewFile();
               } catch ( IOException ioe ) {
               }
            }
            try {
               System.setErr( new PrintStream( new FileOutputStream( "debug.txt", true ) ) );
            } catch ( IOException ioe ) {
            }
         } else if ( parm.startsWith( "-duser.home=" ) ) {
            ids.ud_userhome = args[ct].substring( 12 );
         } else if ( parm.startsWith( "-server" ) ) {
            // already handled by main
         } else if ( parm.startsWith( "-help") || parm.startsWith( "-h" ) || parm.startsWith( "-" ) ) {
            show_ServUsage();
            System.exit( -1 );
         } else if ( ids.fir_fileName == null ) {
            ids.fir_fileName = args[ct];
            ids.fir_pathName = args[ct];
         } else if ( ids.sec_fileName == null ) {
            ids.sec_fileName = args[ct];
            ids.sec_pathName = args[ct];
         } else if ( ids.sav_fileName == null ) {
            ids.sav_fileName = args[ct];
            ids.sav_pathName = args[ct];
         } else {
            show_ServUsage();
            System.exit( -1 );
         }
      }
   }

   // Two image files are required; with fewer, usage is printed and the exit code is -1.
   if ( ids.sec_fileName == null ) {
      show_ServUsage();
      System.exit( -1 );
   }

   File s1 = new File( ids.fir_fileName );
   if ( s1.isAbsolute() == false ) {
      ids.fir_fileName = ids.work_Dir + ids.w_fileSeparator + ids.fir_fileName;
      ids.fir_pathName = ids.fir_fileName;
      s1 = new File( ids.fir_fileName );
   }

   File s2 = new File( ids.sec_fileName );
   if ( s2.isAbsolute() == false ) {
      ids.sec_fileName = ids.work_Dir + ids.w_fileSeparator + ids.sec_fileName;
      ids.sec_pathName = ids.sec_fileName;
      s2 = new File( ids.sec_fileName );
   }
        
   File s3 = null;
   // The metrics path is made absolute the same way but is not checked for existence.
   if ( ids.metricsFn != null ) {
      s3 = new File( ids.metricsFn );
      if ( s3.isAbsolute() == false ) {
         ids.metricsFn = ids.work_Dir + ids.w_fileSeparator + ids.metricsFn;
      }
   }
   
   // Exit codes on bad input are -2 and -4 when the first file is missing or unreadable, and -3
   // and -5 for the second; System.exit does not return, so each failed check stops the run.
   if ( s1.exists() == false ) {
      System.err.println( "ERROR:Cant find 1st file: " + ids.fir_fileName );
      System.exit( -2 );
   } 
      if ( s1.canRead() == false ) {
         System.err.println( "ERROR:Cant read 1st file: " + ids.fir_fileName );
         System.exit( -4 );
      }
        
   if ( s2.exists() == false ) {
      System.err.println( "ERROR:Cant find 2nd file: " + ids.sec_fileName );
      System.exit( -3 );
   } 
      if ( s2.canRead() == false ) {
         System.err.println( "ERROR:Cant read 2nd file: " + ids.sec_fileName );
         System.exit( -5 );
      }      

   // Otherwise the process exits with whatever status Compare_Img returns.
   int status = ids.Compare_Img();
   System.exit( status );      
  }
    
  private static void show_Usage( DalsalioID guid ) {
        
     JEditorPane jep = null;
     URL helpURL = null;
     // The help page is loaded from the class's resources, and a failure to read it exits the
     // whole VM with status 1. The page then takes the left side alone, with the divider and both
     // scroll bars hidden.
     helpURL = guid.getClass().getResource("help/DalsalioIDHelp/DalsalioIDCmd.html");
        
     try {
        jep = new JEditorPane( helpURL );
     } catch ( IOException e ) {
        System.err.println( "Exception:" + e );
        System.exit( 1 );
     }
     jep.setEditable( false );
     guid.setLeftComponent( new JScrollPane( jep ) );
     guid.setDividerSize(0);
     guid.setRightComponent( null );
     guid.guifScroll_Bar.setVisible( false );
     guid.togpScroll_Bar.setVisible( false );
  }
    
  private static void show_ServUsage() {
        
     // Usage text goes to stderr; srvmain follows each call with System.exit(-1).
     System.err.println( "Usage: java DalsalioIDCLI -server [-options] <First image file> <Second image file> [Diff image file]" );
     System.err.println( "DalsalioICLI -server Compares two image files and optionally creates an image differences file." );
     System.err.println( "Where options include:" );

     System.err.println( "  -filter=spec   : Applies Filter spec (B&W, Shades, or Heat)" );
     System.err.println( "                   defaults to -filter=B&W" );
     System.err.println( "                   ie. -filter=Heat" );

     System.err.println( "  -h -help       : show this Help message" );
        
     System.err.println( "  -metrics=path  : Writes diff metrics and image files info to filepath" );
     System.err.println( "                   ie. -metrics=C:\\imagediffmetrics\\idmetrics.txt" );
        
     System.err.println( "  -overlay       : Image Diff Overlayed" );

     System.err.println( "  -resize        : Disables resizing image for compare and return error status" );
     System.err.println( "                   default: will reize if images not same size" );
       
       
     System.err.println( "  -threshold=nnn : Set Threshold to nnn (0 - 100)" );
     System.err.println( "                   defaults to -threshold=0" );
     System.err.println( "                   ie. -threshold=7" );

     System.err.println( "  -zoom=ppp      : Set Zoom percent to ppp" );
     System.err.println( "                   defaults to -zoom=100" );
     System.err.println( "                   ie. -zoom=50" );

  }
}
