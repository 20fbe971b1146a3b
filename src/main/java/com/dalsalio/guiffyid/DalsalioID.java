/*
 * Shows two image files side by side in a Swing window, with a third pane holding their
 * difference, which DalsalioImageDiff computes from a threshold, a filter name and an overlay
 * flag. The constructor lays out the menu bar, toolbar, file headers, panes and shared scroll bars
 * on one GridBagLayout. runLazyInit, queued by doLazyInit, then attaches the listeners, and Action
 * routes each command string to an *_Action method. Compare_Action is the central path: it checks
 * both paths, loads and if needed rescales the images, builds the difference image and reports the
 * percentages on the status line. Paths, images and option values live in fields that the handlers
 * share. Window bounds and recent-file lists are serialized into a preferences directory under the
 * user home, and each reader must take the objects back in the order its writer stored them.
 */
package com.dalsalio.guiffyid;

import de.schlichtherle.io.File;
import de.schlichtherle.io.FileInputStream;
import de.schlichtherle.io.FileOutputStream;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.tomahawk.XFileDialog;

import org.devlib.schmidt.imageinfo.ImageInfo;
import org.imgscalr.Scalr;

/**
 * The instance is itself the lower split pane. In split view lefp and rigp sit left and right of a
 * divider at the half-way point; in single view togp fills the left side and the divider size
 * drops to zero. The other parts are added around it in the frame's content pane or in the host
 * panel.
 */
public		class 	DalsalioID
		extends	JSplitPane		{

	// GridBag cells (x, y, width) of the main window parts
	static final int	GUIF_TBAR_XC	=	0;
	/**
	 * Rows 0 to 2 hold the toolbar, an unused row and the help-button strip, and each spans all
	 * six columns; the image rows below span only three columns, which leaves columns 3 to 5 for
	 * the vertical scroll bar.
	 */
	static final int	GUIF_TBAR_YC	=	0;
	static final int	GUIF_TBAR_WI	=	6;
	static final int	GUIF_OBAR_XC	=	0;
	static final int	GUIF_OBAR_YC	=	1;
	static final int	GUIF_OBAR_WI	=	6;
	static final int	GUIF_BOTL_XC	=	0;
	static final int	GUIF_BOTL_YC	=	2;
	static final int	GUIF_BOTL_WI	=	6;

	/**
	 * Row 3 holds the difference header and row 4 the difference pane. Both are hidden until the
	 * first compare.
	 */
	static final int	GUIF_RBAR_XC	=	0;
	static final int	GUIF_RBAR_YC	=	3;
	static final int	GUIF_RBAR_WI	=	3;
	static final int	GUIF_MERG_XC	=	0;
	static final int	GUIF_MERG_YC	=	4;
	static final int	GUIF_MERG_WI	=	3;
	static final int	GUIF_MBAR_XC	=	0;
	static final int	GUIF_MBAR_YC	=	5;
	static final int	GUIF_MBAR_WI	=	3;
	// 1st, Browser and 2nd buttons
	static final int	GUIF_1BUT_XC	=	0;
	/**
	 * Within the header panel the constructor takes only the row and width from these 1BUT and
	 * 2BUT constants; it gives the column numbers as literals.
	 */
	static final int	GUIF_1BUT_YC	=	0;
	static final int	GUIF_1BUT_WI	=	1;
	static final int	GUIF_MBUT_XC	=	1;
	static final int	GUIF_MBUT_YC	=	0;
	static final int	GUIF_MBUT_WI	=	1;
	static final int	GUIF_2BUT_XC	=	2;
	static final int	GUIF_2BUT_YC	=	0;
	static final int	GUIF_2BUT_WI	=	1;

	/**
	 * Row 6 is the header panel with the 1st file name, the info button and the 2nd file name,
	 * placed just above the split pane in row 8.
	 */
	static final int	GUIF_FBAR_XC	=	0;
	static final int	GUIF_FBAR_YC	=	6;
	static final int	GUIF_FBAR_WI	=	3;

	static final int	GUIF_FDWN_XC	=	0;
	static final int	GUIF_FDWN_YC	=	0;
	static final int	GUIF_FDWN_WI	=	1;
	static final int	GUIF_FBUT_XC	=	1;
	static final int	GUIF_FBUT_YC	=	0;
	static final int	GUIF_FBUT_WI	=	1;
	static final int	GUIF_BBUT_XC	=	2;
	static final int	GUIF_BBUT_YC	=	0;
	static final int	GUIF_BBUT_WI	=	1;
	static final int	GUIF_SBUT_XC	=	3;
	static final int	GUIF_SBUT_YC	=	0;
	static final int	GUIF_SBUT_WI	=	1;
	static final int	GUIF_SDWN_XC	=	4;
	static final int	GUIF_SDWN_YC	=	0;
	static final int	GUIF_SDWN_WI	=	1;


	static final int	GUIF_DHDR_XC	=	0;
	static final int	GUIF_DHDR_YC	=	7;
	static final int	GUIF_DHDR_WI	=	3;
	static final int	GUIF_SPAN_XC	=	0;
	static final int	GUIF_SPAN_YC	=	8;
	static final int	GUIF_SPAN_WI	=	3;
	static final int	GUIF_SM1B_XC	=	3;
	static final int	GUIF_SM1B_YC	=	3;
	static final int	GUIF_SM1B_WI	=	1;
	static final int	GUIF_SCRB_XC	=	4;
	static final int	GUIF_SCRB_YC	=	3;
	static final int	GUIF_SCRB_WI	=	1;
	static final int	GUIF_SM2B_XC	=	5;
	static final int	GUIF_SM2B_YC	=	3;
	static final int	GUIF_SM2B_WI	=	1;

	/**
	 * Row 9 holds the horizontal scroll bar that the left and right panes share.
	 */
	static final int	GUIF_HSCB_XC	=	0;
	static final int	GUIF_HSCB_YC	=	9;
	static final int	GUIF_HSCB_WI	=	3;

	/**
	 * Row 10 is the status bar across all six columns; the STXT, PBAR and CBUT cells below are
	 * positions inside the status panel, not in the window.
	 */
	static final int	GUIF_SBAR_XC	=	0;
	static final int	GUIF_SBAR_YC	=	10;
	static final int	GUIF_SBAR_WI	=	6;
	static final int	GUIF_STXT_XC	=	0;
	static final int	GUIF_STXT_YC	=	0;
	static final int	GUIF_STXT_WI	=	1;
	static final int	GUIF_PBAR_XC	=	2;
	static final int	GUIF_PBAR_YC	=	0;
	static final int	GUIF_PBAR_WI	=	1;
	static final int	GUIF_CBUT_XC	=	3;
	static final int	GUIF_CBUT_YC	=	0;
	static final int	GUIF_CBUT_WI	=	1;


	// Define some Dalsalio Compare Colors 
	public static final Color DC_match	= new Color(   4,	4,	2	);
	/**
	 * Each kind comes as a pair, a text colour and a background ending in "g", for matches,
	 * deletions and insertions. The constructor copies them into the dalsalio* instance fields,
	 * and the header fields are painted with the match pair.
	 */
	public static final Color DC_matcg	= new Color( 255,	255,	255	);
	public static final Color DC_delet	= new Color( 208,	96,	0	);
	public static final Color DC_deleg	= new Color( 235,	205,	205	);
	public static final Color DC_inser	= new Color(   0,	112,	0	);
	public static final Color DC_inseg	= new Color( 205,	235,	205	);
	public static final Color DC_linoc 	= new Color(   66,   	66,	66 	);
	public static final Color DC_fillg 	= new Color( 231,   	232,	233 	);

	// Define a Dalsalio Compare fixed pitch font 
	public static 	Font DF_match  = new Font("Monospaced",Font.PLAIN,12);

	final boolean 		 etit			= false;
	final boolean 		 mrit			= false;

	/**
	 * Counts the event-queue passes still to wait before the deferred relayout that Compare_Action
	 * queues for the "CLI" case.
	 */
	static int passes_Left = 0;
	/**
	 * Created once with System.getProperties() as its defaults, so getProperty falls back to the
	 * live system values; every later instance reuses it.
	 */
	static Properties sprop = null;	// shared copy of the system properties
	JFrame	fr;				// ID's Own frame
	Frame	afr;			// afr Normalized to AWT Frame
	JPanel 	gpal;		 	// optional host panel
	Container	gcon;		// ID or panel's container
	Component 	pcom;		// ID or panel's frame or Container
	DalsalioID	this_dalsalio;	// This instance of DalsalioID
	static DalsalioID	stat_dalsalio;	// The last constructed DalsalioID

	/**
	 * Strip that holds the hidden help button. It goes into the content pane only when the
	 * constructor's firopen flag is set, but RePaint_Immed paints it in either case.
	 */
	JPanel 	guifPbotl = null;	
	/**
	 * Used in place of lefp and rigp when split_View is false; it has its own vertical bar,
	 * togpScroll_Bar.
	 */
	JTogpScroll	togp 	= null; 		// One-window view	
	JGuifScroll	lefp 	= null;			// Split view, left pane

	/**
	 * lefp and rigp share guifScroll_Bar and sphoScroll_Bar, so scrolling one image moves the
	 * other by the same amount.
	 */
	JGuifScroll	rigp 	= null;
	/**
	 * Shows the difference image. Compare_Action gives it guifScroll_Bar as its vertical bar, so
	 * it scrolls vertically with the two image panes.
	 */
	JGuifScroll	difp 	= null;
	/**
	 * Wraps difp alone with a zero-size divider. It starts hidden, and Compare_Action shows it.
	 */
	JSplitPane 	difsp 	= null;
	/**
	 * The constructor replaces these three labels with new ones before building the panes, so only
	 * the replacements are ever shown.
	 */
	JLabel 		llab = new JLabel( "1st image" );
	JLabel 		rlab = new JLabel( "2nd image" );
	JLabel 		dlab = new JLabel( "dif image" );

	/* divider size of the split view */
	int 		divider_Size;
	/* the status bar panel */
	public JPanel	guifsrak;

	/**
	 * Many methods call paintImmediately on this label so that a message appears while a long step
	 * is still running on the event thread.
	 */
	JLabel jifStatus;

	/* the file headers */
	public	JPanel		guiffrak;		// Panel for the 1st and 2nd file headers
	/**
	 * In clearScreen an h?s value replaces the header text outright, while a p?s value is put in
	 * front of the file path.
	 */
	public	String	 	p1s = null, 
			 	p2s = null, 
			 	h1s = null, 
				h2s = null;      
	public	JPanel		guifrrak;		// Panel for the Differences header
	public	JTextField	guiffir_But;	// 1st  (Left) file header
	/**
	 * Header text before the centring spaces are added. format_Headers pads a fresh copy of it
	 * each time, so repeated calls do not pile up leading spaces.
	 */
	public  String          fir_buttName = null;
	JButton 		guifBro_But;	// not used
	public	JTextField	guifsec_But;	// 2nd (right) file header
	public  String          sec_buttName = null;
	/**
	 * pms and hms play the same prefix and override roles for the difference header in
	 * format_Headers.
	 */
	public	String	 	pms = null, 
				hms = null; 
	JTextField	guifDif_But;	// Differences header
	public  String         	dif_buttName = null;

	// Menu bar and menus
	JMenuBar 		guiffbar;
	/**
	 * Only the file and help menus are placed on the menu bar; optsMenu and viewMenu are built but
	 * not attached.
	 */
	public JMenu 		fileMenu;
	public JMenu 		optsMenu;
	public JMenu 		viewMenu;
	public JMenu 		helpMenu;

	/* tool bar at the top */
	JPanel 			guiftbar;
	/**
	 * Holds the open and save buttons, the threshold, filter and overlay controls, and the size
	 * and zoom buttons.
	 */
	public	JToolBar	guiftolb;
	public JPanel 		guifobar;
	public	JToolBar		guifinfb;
	/**
	 * Vertical bar shared by lefp, rigp and, after a compare, difp. It shares its grid cell with
	 * togpScroll_Bar, and clearScreen keeps just one of the two visible.
	 */
	public JScrollBar		guifScroll_Bar = null;
	/**
	 * Vertical bar of the single-pane view, visible only when split_View is false.
	 */
	public JScrollBar		togpScroll_Bar = null;
	JScrollBar	inviScroll_Bar	= null;
	JScrollBar	diffScroll_Bar	= null;
	/**
	 * Horizontal bar of difp after a compare. SynchHor reads it to keep the difference view in
	 * line with the split view.
	 */
	JScrollBar	dihoScroll_Bar	= null;
	/**
	 * Horizontal bar that the shown panes share. It occupies grid row 9 of the window.
	 */
	JScrollBar	sphoScroll_Bar	= null;
	/**
	 * Given to whichever panes are out of view, so that only the panes on screen are tied to
	 * sphoScroll_Bar. This class never adds it to the window.
	 */
	JScrollBar	inhoScroll_Bar	= null;

	/* Dialogs & controls for many actions and options */
	FileComboDialog  filecomboDialog = null;
	/**
	 * These dialogs and helpers are built on first use; filecomboDialog, brocon and aboutDiag are
	 * then reused, while imInfDialog is built again for each Info_Action.
	 */
	BrowserControl   brocon          = null;
	AboutDialog      aboutDiag       = null;
	ImageInfoDialog  imInfDialog	 = null;

	/**
	 * threshVal follows the slider's 0 to 100 range. filterVal holds the text of the chosen filter
	 * item. showOvVal follows the overlay check box. All three are passed to DalsalioImageDiff on
	 * every compare.
	 */
	public JLabel  threshT;
	public JSlider threshS;
	public int  threshVal = 0;
	public JComboBox filterCB;
	public String filterVal = "B&W";
	public JCheckBox showOverC;
	public boolean showOvVal = false;
	public boolean actualSizeVal = true;
	public boolean bestFitVal    = false;
	public JLabel  scaleT;
	/**
	 * Scale in percent applied to both images before the diff. The zoom steps keep it between 25
	 * and 400; best fit can set any value its ratio gives.
	 */
	public int     scaleVal = 100;

	public BufferedImage fir_img    = null;// BufferedImage for left  image
	public BufferedImage sec_img    = null;//                         right
	public BufferedImage dif_img    = null;//                         diff

	/**
	 * Kept as percentages, so 12.5 means 12.5 %. Compare_Action divides them by 100 before it
	 * formats them for the status line.
	 */
	public double diffPct;
	public double colorPct;

	/**
	 * "Open" makes Compare_Action ask before it resizes a smaller image, "Redo" resizes without
	 * asking, and "CLI" adds a deferred relayout. Compare_Action calls equals on it on every run
	 * that gets through loading, so it must be set first.
	 */
	public String Compare_Act_Next = null;
	String w_fileSeparator;
	String user_Home;
	/**
	 * When set, makePrefsDir, getSavedFileLists and getSavedSettings copy it into user_Home before
	 * building the preferences path.
	 */
	String ud_userhome      = null;	// User Defined Home
	String work_Dir;
	String tmp_Dir;
	String user_Name;
	// preferences directory under the user home
	String dalsalio_Prefs     = ".guiffyid";
	/* state variables */
	public boolean SWTOn     = false;
	public boolean SWTOpen   = false;


	/* Filename & Path variables */
	public	String 	fir_pathName  = null,    // 1st   File Path
			fir_fileName  = null,    //       File Name
			fir_dropName  = null;    // 1st File Name for DnD
	public	String 	sec_pathName  = null,    // 2nd   File Path
			sec_fileName  = null,    //       File Name
			sec_dropName  = null;    // 2nd File Name for DnD
	public	String 	sav_pathName  = null;    // Save  File Path Name
	public	String 	sav_fileName  = null;    // Save  File Name & Ext

	/* data used for displaying Image Info */
	public  String	fir_Type;
	/**
	 * The fir_ and sec_ image facts are filled by Info_Action, sizes from the files and the rest
	 * from ImageInfo, and then copied into iminfdata.
	 */
	public  long	fir_Size;
	public  String	fir_Format;
	public  int		fir_Depth;
	public  int		fir_Width;
	public  int		fir_Height;
	public  int		fir_HRes;
	public  int		fir_VRes;
	public  String	sec_Type;
	public  long	sec_Size;
	public  String	sec_Format;
	public  int		sec_Depth;
	public  int		sec_Width;
	public  int		sec_Height;
	public  int		sec_HRes;
	public  int		sec_VRes;
	/**
	 * Row i holds a label in column 0 and the 1st and 2nd file values in columns 1 and 2, as
	 * Info_Action builds it.
	 */
	public  String[][]	iminfdata;	//[8][3]

	/* Data preserved between runs of Dalsalio ID */
	File 		last_1st_Dir     = null;
	/**
	 * These six values are written by save_file_Lists and read back by getSavedFileLists in a
	 * fixed order.
	 */
	File 		last_2nd_Dir     = null;
	File 		last_1st_Pth     = null;
	File 		last_2nd_Pth     = null;
	/**
	 * last_JFC_Siz keeps the save chooser's size, so the next JFileChooser opens at the same size.
	 */
	Dimension 	last_FCD_Siz     = null;
	Dimension 	last_JFC_Siz     = null;

	/* state variables */
	public	boolean view_Tbar = true;
	/**
	 * While true, Exit_Action only hides pcom instead of disposing the frame and ending the JVM.
	 */
	public 	boolean	no_Exit = true;
	public 	boolean	asav_Sets_Prompt = true;
	public 	boolean	asav_Sets_Quiet = false;
	/**
	 * The colour fields are set from the DC_ constants in the constructor; format_Headers repaints
	 * the difference header with the match pair.
	 */
	public 	Font	dalsalioMatchfont;
	public	Color	dalsalioMatchBackg;
	public	Color	dalsalioMatchColor;
	public	Color	dalsalioInserBackg;
	public	Color	dalsalioInserColor;
	public	Color	dalsalioDeletBackg;
	public	Color	dalsalioDeletColor;

	/**
	 * Applied only to the JFileChooser used for saving on systems other than Windows, Mac and
	 * Linux.
	 */
	public	Locale	guiLocale = null;

	/*state variables for splitting windows ...*/
	public boolean split_View = true;
	public boolean split_Vert = true;
	/* not used */
	String[] dirFile_extensions;
	String dirFile_description 	= null;

	/* Recent file vectors with history of RECENT_LISTS entries */
	final static int RECENT_LISTS = 8;
	/**
	 * The two vectors run in parallel: index i of each forms one compared pair, the newest pair
	 * sits at index 0, and addRecentFiles keeps at most RECENT_LISTS pairs.
	 */
	Vector recent1stFilesVec = new Vector(RECENT_LISTS);
	Vector recent2ndFilesVec = new Vector(RECENT_LISTS);
	/**
	 * Rebuilt on every call to buildRecentFileMenus, one submenu and one item per recent pair.
	 */
	JMenu[] rfm1;
	JMenuItem[] rfm2;

	/* Recent file history vectors with history of HIST_LISTS entries */
	final static int HIST_LISTS = 50;
	/**
	 * Longer histories handed to FileComboDialog and taken back from it after a compare;
	 * save_file_Lists cuts them to HIST_LISTS entries.
	 */
	Vector histFirFilesVec = new Vector(HIST_LISTS);
	Vector histSecFilesVec = new Vector(HIST_LISTS);

	/* Set recent file vectors (not used)*/
	public 	String 	set_pathName = null;
	Vector 	histSetFilesVec = new Vector(HIST_LISTS);

	/* Filetype description and extensions vectors */
	Vector fType_Desc = new Vector(30,10);
	/**
	 * fType_Desc and fType_Exts are only created here; no method shown fills them.
	 */
	Vector fType_Exts = new Vector(30,10);
	int fType_Selt = 0;

	/* Help subsystem stuff */
	static final String helpsetName  = "help/DalsalioHelp";
	static final String helpsetLabel = "DalsalioID - Help";
	/**
	 * Loaded on the first help request from a resource beside this class. A failed load leaves it
	 * null, so the next request tries again, and each request builds a new HelpBroker.
	 */
	HelpSet dalsalioHS        = null;
	HelpBroker dalsalioHB;
	JButton helpButton;

	// Initial Window bounds set herein
	public Rectangle O_frBounds = new Rectangle(640,480);
	/**
	 * O_frBounds, O_guBounds and O_frlocation are replaced by getSavedSettings with the values
	 * save_Sets_Now wrote.
	 */
	public Rectangle O_guBounds = new Rectangle(632,316);
	/**
	 * Stays null unless getSavedSettings finds a settings file.
	 */
	public Point     O_frlocation   = null;

	/**
	 * number_of_Screens is what save_Sets_Now writes; the value read back goes to
	 * saved_number_of_Screens.
	 */
	public  int             number_of_Screens = 0;
	public  int             saved_number_of_Screens = 0;

	long 	bt;
	long 	ct;
	long 	et;
	long	st;
	long	mst;


	boolean tog_Ready = true;
	boolean spl_Ready = true;

	/**
	 * One layout object serves the content pane, the status panel and the header panel. This works
	 * because GridBagLayout stores constraints per component.
	 */
	GridBagLayout gbl = new GridBagLayout();
	public boolean allow_Compare_Files = true;
	public boolean allow_saves = true;
	public boolean editable_1stHdr = true;
	public boolean editable_2ndHdr = true;
	/**
	 * Holds the last command string Action received; it starts as "init" and becomes "lazyinit"
	 * once the listeners are attached.
	 */
	public String curr_Act = "init";
	/**
	 * Filled in the constructor; setButSize skips fixed sizes when the name starts with
	 * "CDE/Motif".
	 */
	String LAFName = " ";
	String OSName = " ";
	String OSVersion = " ";
	String JVMVersion = " ";
	Font defListfont = null;
	Font defTablefont = null;
	Cursor busy_Cursor = new Cursor(Cursor.WAIT_CURSOR);


	/* Constructor and supporting code & lazy initialization */

	public JFrame getDalsalioFrame() {

		return fr;
	}

	public String getFileSeparator() {
		return w_fileSeparator;
	}

	/**
	 * No control has a listener until runLazyInit runs on the event thread, so buttons and menu
	 * items do nothing before this queued task has run.
	 */
	public void doLazyInit()  {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				runLazyInit();
			}
		}
		);
	}

	/**
	 * Blanks the three image labels, puts the panes and scroll bars back for the current
	 * split_View, then rebuilds both file headers, padded to equal length and centred. One of h1s
	 * or fir_pathName, and one of h2s or sec_pathName, must be set, since the length of the chosen
	 * text is taken. validate makes the container lay out again; repaint is not read.
	 */
	public void clearScreen(boolean validate, boolean repaint)	{

		//clear images and headers
		llab.setText("            ");
		rlab.setText("            ");
		dlab.setText("            ");

		//reset vertical scroll bars 
		if (!split_View) {
			// The panes on screen get the shared visible bars and the hidden ones get
			// inhoScroll_Bar, so a hidden pane does not move the bar the user sees.
			togpScroll_Bar.setVisible(true);
			guifScroll_Bar.setVisible(false);
			togp.setHorizontalScrollBar(sphoScroll_Bar);
			lefp.setHorizontalScrollBar(inhoScroll_Bar);
			rigp.setHorizontalScrollBar(inhoScroll_Bar);
		} else {
			guifScroll_Bar.setVisible(true);
			togpScroll_Bar.setVisible(false);
			lefp.setHorizontalScrollBar(sphoScroll_Bar);
			rigp.setHorizontalScrollBar(sphoScroll_Bar);
			togp.setHorizontalScrollBar(inhoScroll_Bar);
		}
		// Single view puts togp alone on the left with no divider. Split view restores the divider
		// size saved in the constructor and puts it at the half-way point.
		if (!split_View) {
			setDividerSize(0);
			setLeftComponent(togp);
			setRightComponent(null);
			setDividerLocation(0.0);
		} else {
			setDividerSize(divider_Size);
			setLeftComponent(lefp);
			setRightComponent(rigp);
			setDividerLocation(0.5);
		}

		if (split_View) {
			guifScroll_Bar.setVisible(true);
		} else {
			togpScroll_Bar.setVisible(true);
		}

		// pad the shorter header so both paths line up centered
		String pad1s1 = "";
		String pad2s1 = "";
		String pad1s2 = "";
		String pad2s2 = "";
		// substring(1, k) on this run of spaces gives k - 1 spaces, and all the padding below
		// relies on that.
		String spaces   = "                                                                                                                                                                                                                                                                ";
		String fit_spch = "";
		String fit_epch = "";

		String pathStr1;
		// h1s wins; otherwise the path is used, with p1s in front when it is set.
		if (h1s != null) {
			pathStr1 = h1s;
		}
		else if (p1s == null) {
			pathStr1 = fir_pathName;
		} else {
			pathStr1 = p1s + fir_pathName;
		}
		String pathStr2;
		if (h2s != null) {
			pathStr2 = h2s;
		}
		else if (p2s == null) {
			pathStr2 = sec_pathName;
		} else {
			pathStr2 = p2s + sec_pathName;
		}
		int plen1 = pathStr1.length();
		int plen2 = pathStr2.length();
		// Splits the length gap between both sides of the shorter path, with the odd space on the
		// right. For lengths 10 and 5 the gap is 5, so pad1s2 gets 2 spaces, and since 10 > 5 + 4,
		// pad2s2 gets 3; the result is 2 + 5 + 3 = 10 characters.
		if (plen1 > plen2) {
			pad1s2   = spaces.substring(1, (plen1-plen2)/2 + 1);
			pad2s2   = spaces.substring(1, (plen1-plen2)/2 + 1);
			if (plen1 > plen2 + (plen1-plen2)/2 * 2) {
				pad2s2   = spaces.substring(1, (plen1-plen2)/2 + 2);
			}
		}
		if (plen1 < plen2) {
			pad1s1   = spaces.substring(1, (plen2-plen1)/2 + 1);
			pad2s1   = spaces.substring(1, (plen2-plen1)/2 + 1);
			if (plen2 > plen1 + (plen2-plen1)/2 * 2) {
				pad2s1   = spaces.substring(1, (plen2-plen1)/2 + 2);
			}
		}
		// Capped at 11 points to match the header font built in the constructor, so the character
		// widths measured here fit the text shown.
		int fsize = jifStatus.getFont().getSize();
		if (fsize > 11){
			fsize = 11;
		}
		FontMetrics fm1 = getFontMetrics(new Font("Monospaced",Font.PLAIN,fsize));
		int charwidth1  = fm1.charWidth('w');
		// Roughly the width of one header field: half the header panel minus half the info toolbar
		// between the two fields. For a 800-pixel panel, a 30-pixel toolbar and 7-pixel
		// characters, that gives 385 / 7 = 55 characters.
		int w1  = (guiffrak.getWidth()/2 - guifinfb.getWidth()/2);
		int maxpathLen = w1/charwidth1;

		// The padded texts are kept without centring spaces, so that format_Headers can centre
		// them again later.
		fir_buttName     = pad1s1 + pathStr1 + pad2s1;
		sec_buttName = pad1s2 + pathStr2 + pad2s2;
		// Leading spaces centre the text in the field: with room for 55 characters and a
		// 21-character name, (55 - 21) / 2 = 17, which adds 16 spaces.
		if (maxpathLen > fir_buttName.length()+1) {
			fit_spch = spaces.substring(1, (maxpathLen - fir_buttName.length())/2);
		}
		guiffir_But.setText(fit_spch + fir_buttName);
		if ( maxpathLen > sec_buttName.length()+1) {
			fit_epch = spaces.substring(1, (maxpathLen - sec_buttName.length())/2);
		}
		guifsec_But.setText(fit_epch + sec_buttName);

		// The header label is put before the path only when neither a prefix nor an override text
		// is set.
		if ( p1s == null && h1s == null) {
			guiffir_But.setToolTipText( ReBu.grbGet("bd_1stFile")+pathStr1 );
		} else {
			guiffir_But.setToolTipText( pathStr1 );
		}
		if ( p2s == null && h2s == null) {
			guifsec_But.setToolTipText( ReBu.grbGet("bd_2ndFile")+pathStr2 );
		} else {
			guifsec_But.setToolTipText( pathStr2 );
		}
		reWrapBars(0);
		if (validate) gcon.validate();
	}

	/**
	 * Resolves the AWT frame if the constructor could not, then sets each shared bar's block
	 * increment to its visible extent, so a click in the track moves by one screenful. The
	 * argument is not read.
	 */
	public	void reWrapBars(int i)	{
		if (afr == null) {
			afr =  getFrameForComponent(pcom);
		}

		guifScroll_Bar.setBlockIncrement(guifScroll_Bar.getModel().getExtent());

		sphoScroll_Bar.setBlockIncrement(sphoScroll_Bar.getModel().getExtent());

	}

	/**
	 * Shows the file pair dialog and, when the user presses compare, stores the chosen paths,
	 * updates the recent and history lists, saves them to disk, rebuilds the recent menu and runs
	 * a compare in "Open" mode.
	 */
	public	boolean Open1_Action(boolean log) 	{
		boolean ans = false;

		// Built once and reused, so on a later call the dialog keeps what it had.
		if ( filecomboDialog == null ) {
			filecomboDialog = new FileComboDialog(afr, true,
												  log, this);
		}
		// Seeds the dialog with the current pair, or else with the pair saved from an earlier run;
		// dropped names below override both and are used only once.
		if (fir_pathName != null) {
			filecomboDialog.set1stFilePath(fir_pathName);
			filecomboDialog.set2ndFilePath(sec_pathName);
		} else {
			if (last_1st_Pth != null) {
				filecomboDialog.set1stFilePath(last_1st_Pth.getPath());
			}
			if (last_2nd_Pth != null) {
				filecomboDialog.set2ndFilePath(last_2nd_Pth.getPath());
			}
		}
		if (fir_dropName != null) {
			filecomboDialog.set1stFilePath(fir_dropName);
			fir_dropName = null;
		}
		if (sec_dropName != null) {
			filecomboDialog.set2ndFilePath(sec_dropName);
			sec_dropName = null;
		}

		// An empty history is not passed on, so the dialog keeps whatever list it already had.
		if ( histFirFilesVec.size() > 0 )
		    filecomboDialog.set1stFileList(histFirFilesVec);
		if ( histSecFilesVec.size() > 0 )
		    filecomboDialog.set2ndFileList(histSecFilesVec);

		// The help set must load before the dialog is shown; if it can't, the method returns
		// without opening the dialog.
		if ( ready_Help() != 0) {
			return ans;		// failed 
		}

            filecomboDialog.showFileCombo();
	    // Handle outcome of FileComboDialog

		if ( filecomboDialog.getCompareHit() ) {
			// The stored paths become the "last" pair, so that the next session can seed the
			// dialog from them.
			fir_pathName = filecomboDialog.get1stFilePath();
			sec_pathName = filecomboDialog.get2ndFilePath();
			addRecentFiles(fir_pathName,sec_pathName);
			last_1st_Pth = new File(fir_pathName);
			last_2nd_Pth = new File(sec_pathName);
			// take over the dialog's history lists
			histFirFilesVec = filecomboDialog.get1stFileList();
			histSecFilesVec = filecomboDialog.get2ndFileList();
			// Writes the recent lists, the last paths and the histories now, before the compare
			// runs.
			save_file_Lists();

			buildRecentFileMenus();

			if ( filecomboDialog.getCompareHit() )	{
				Compare_Act_Next = "Open";
				Compare_Action(false);
			}
		}
		return ans;
	}

	/**
	 * Moves the pair (fn1, fn2) to the top of the two parallel recent lists, or inserts it there,
	 * without duplicating it. A pair counts as present only when fn1 and fn2 share the same index,
	 * so the search for fn1 resumes after each index where fn2 does not also match.
	 */
	public void addRecentFiles(String fn1, String fn2) 	{

		int si = 0;

		// si is where the search for fn1 resumes. Once it passes the end of the list, the pair is
		// new and goes to the front in the else branch below, which is also what happens when the
		// list is empty.
		while (si != -1)	{
			if(si < recent1stFilesVec.size())	{
				int fi = -1;
				for (int i = si; i < recent1stFilesVec.size(); i++ ) {
					if (((String)recent1stFilesVec.elementAt(i)).equals(fn1)) {
						fi = i;
						break;
					}
				}
				// fn1 is not listed from si onward, so the pair is new. It goes to index 0, and
				// any entry pushed past RECENT_LISTS is dropped from both lists, keeping them the
				// same length.
				if( fi == -1 ) {
					recent1stFilesVec.insertElementAt(fn1,0);
					recent2ndFilesVec.insertElementAt(fn2,0);

					if (recent1stFilesVec.size() > RECENT_LISTS) {
						recent1stFilesVec.removeElementAt(RECENT_LISTS);
						recent2ndFilesVec.removeElementAt(RECENT_LISTS);
					}
					return;
				}
				// The search for fn2 starts at fi, so a match with fi2 == fi means index fi holds
				// exactly this pair.
				int fi2 = -1;
				for (int i = fi; i < recent2ndFilesVec.size(); i++ ) {
					if (((String)recent2ndFilesVec.elementAt(i)).equals(fn2)) {
						fi2 = i;
						break;
					}
				}
				// With 1st list [a, b, a] and 2nd [x, y, z], adding (a, z) finds a at 0 but z at
				// 2, so the search resumes at 1, finds a at 2 and z at 2, and moves that pair to
				// the front: [a, a, b] and [z, x, y].
				if( fi2 == fi ) {
					// same pair already listed: move it to the top
					recent1stFilesVec.removeElementAt(fi);
					recent1stFilesVec.insertElementAt(fn1,0);
					recent2ndFilesVec.removeElementAt(fi);
					recent2ndFilesVec.insertElementAt(fn2,0);
					return;
				} else {
					si = fi + 1;
					continue;
				}
			} else	{
				// Reached when si has run past the end, either because the list is empty or
				// because every fn1 match had a different fn2.
				recent1stFilesVec.insertElementAt(fn1,0);
				recent2ndFilesVec.insertElementAt(fn2,0);
				if (recent1stFilesVec.size() > RECENT_LISTS) {
					recent1stFilesVec.removeElementAt(RECENT_LISTS);
					recent2ndFilesVec.removeElementAt(RECENT_LISTS);
				}
				return;
			}
		}
	}

	/**
	 * Clears the recent menu, including the disabled placeholder, and adds one submenu per pair
	 * titled with the 1st path, holding a single item titled with the 2nd path. When the lists are
	 * empty the menu is left with no entries.
	 */
	public void buildRecentFileMenus()	{
	
		int recent1stFilesVecSize = recent1stFilesVec.size();

		RecentFiles.removeAll();
		rfm1 = new JMenu[recent1stFilesVecSize];
		rfm2 = new JMenuItem[recent1stFilesVecSize];

		String fname1st = null;
		// Index i - 1 of both vectors forms a pair, so the 1st and 2nd lists must have the same
		// length here.
		for (int i = 1; i <= recent1stFilesVecSize; i++ ) {
			fname1st = (String) this.recent1stFilesVec.elementAt(i - 1);

			this.rfm1[i - 1] = new JMenu();
			this.rfm1[i - 1].setText( ReBu.grbGet("mi_1stit.text") + fname1st);
			this.RecentFiles.add(rfm1[i - 1]);

			String fname2nd = (String) this.recent2ndFilesVec.elementAt(i - 1);
			this.rfm2[i - 1] = new JMenuItem();
			// The 1st path travels as the action command and the 2nd path inside the item text;
			// SecFListener recovers the two from these.
			this.rfm2[i - 1].setActionCommand(fname1st);
			this.rfm2[i - 1].setText( ReBu.grbGet("mi_2ndit.text")+fname2nd);
			rfm1[i - 1].add(rfm2[i - 1]);

			this.rfm2[i - 1].addActionListener(SecFListener);
		}
	}

	// Recent files menu: the item carries the 1st path as action command, the 2nd path in its text
	ActionListener SecFListener = new ActionListener()	{
		// Recovers the pair from the clicked item, shows an error and stops if either file is
		// missing or unreadable, and otherwise runs a compare by clicking the Compare item.
		public void actionPerformed(ActionEvent e)	{
			String recfiles2;
			JMenuItem source = ( JMenuItem ) e.getSource();
			fir_pathName = source.getActionCommand();
			recfiles2 = source.getText();
			String mit = ReBu.grbGet("mi_2ndit.text");
			// Removes exactly the length of the label prefix that buildRecentFileMenus put before
			// the 2nd path, so both must use the same label text.
			sec_pathName = recfiles2.substring( mit.length() );
			if ( (fir_pathName != null) && (sec_pathName != null) ) {
				// The two files are checked in order, 1st then 2nd, existence before readability;
				// each failure shows its own message with the path filled into the MessageFormat
				// pattern.
				File f0 = new File(fir_pathName);
				if (!f0.exists()) {
					Object[] messageArguments = {
						fir_pathName
					};
					MessageFormat fcdmsg = new MessageFormat(ReBu.grbGet("cd_CantFind1.text"));
					String ncdri = fcdmsg.format(messageArguments);
					JOptionPane.showMessageDialog  (pcom,
										ncdri,
										ReBu.grbGet("cd_OpenError.title"),
										JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (!f0.canRead()) {
					Object[] messageArguments = {
						fir_pathName
					};
					MessageFormat fcdmsg = new MessageFormat(ReBu.grbGet("cd_CantRead1.text"));
					String ncdri = fcdmsg.format(messageArguments);
					JOptionPane.showMessageDialog  (pcom,
										ncdri,
										ReBu.grbGet("cd_OpenError.title"),
										JOptionPane.ERROR_MESSAGE);
					return;
				}
				File f2 = new File(sec_pathName);
				if (!f2.exists()) {
					Object[] messageArguments = {
						sec_pathName
					};
	   				MessageFormat fcdmsg = new MessageFormat(ReBu.grbGet("cd_CantFind2.text"));
					String ncdri = fcdmsg.format(messageArguments);
					JOptionPane.showMessageDialog  (pcom,
										ncdri,
										ReBu.grbGet("cd_OpenError.title"),
										JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (!f2.canRead()) {
					Object[] messageArguments = {
						sec_pathName
					};
	   				MessageFormat fcdmsg = new MessageFormat(ReBu.grbGet("cd_CantRead2.text"));
					String ncdri = fcdmsg.format(messageArguments);
					JOptionPane.showMessageDialog  (pcom,
										ncdri,
										ReBu.grbGet("cd_OpenError.title"),
										JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Lays out and repaints before the compare, so the closed menu does not linger on
				// screen while the images load.
				gcon.invalidate();
				gcon.validate();
				RePaint_Immed();
				// doClick sends the "Compare" command through Action to file_Compare_Action, which
				// needs runLazyInit to have attached the listener.
				fileCompare.doClick();
			}
		}
	};

	/**
	 * The two entry points differ only in Compare_Act_Next: "Open" asks before resizing a smaller
	 * image and "Redo" does not.
	 */
	void file_Compare_Action() 	{
		Compare_Act_Next = "Open";
		Compare_Action(false);
	}

	void redo_Compare_Action() 	{
		Compare_Act_Next = "Redo";
		Compare_Action(false);
	}


	/**
	 * Loads both images, matches their sizes, applies best fit and the zoom scale, builds the
	 * difference image and shows all three with the result percentages. Each exit turns the busy
	 * cursor back to the default. The argument is not read.
	 */
	public void	Compare_Action(boolean preview_Comp) {

		// Does nothing, and shows nothing, until both paths are set.
		if(fir_pathName == null || sec_pathName == null) {
			return;	// if both varibles != null then continue
		}

		diffPct	     =  0.0;
		colorPct     =  0.0;

		// A compare always uses the split view, whatever was shown before.
		split_View = true;
		clearScreen(false, false);
		jifStatus.setText("Image diff...");
		jifStatus.paintImmediately(0,0,jifStatus.getWidth(),jifStatus.getHeight());

		guifScroll_Bar.setVisible(true);
		togpScroll_Bar.setVisible(false);
		lefp.setHorizontalScrollBar(sphoScroll_Bar);
		rigp.setHorizontalScrollBar(sphoScroll_Bar);
		togp.setHorizontalScrollBar(inhoScroll_Bar);
		setDividerSize(divider_Size);
		setLeftComponent(lefp);
		setRightComponent(rigp);
		setDividerLocation(0.5);
		// The difference pane is shown on the first compare and then stays visible.
		if (!difsp.isVisible()) {
			difsp.setBorder(new EmptyBorder(0,0,0,0));
			difsp.setVisible(true);
		}
		// Ties the difference pane to the shared vertical bar, and gives it its own horizontal
		// bar, which SynchHor follows.
		difp.setVerticalScrollBar(guifScroll_Bar);
		difp.setHorizontalScrollBar(dihoScroll_Bar);

		pcom.setCursor(busy_Cursor);

		// ImageIO.read returns null when no reader knows the format; that case is handled below,
		// while an IOException ends the compare with a status message.
		try {
    			fir_img = ImageIO.read( new File(fir_pathName) );
    		    	sec_img = ImageIO.read( new File(sec_pathName) );
		} catch(IOException ex) {

    			ex.printStackTrace();
	        	System.err.println("ImageIO Exception error");
			jifStatus.setText("ImageIO Exception error: " + ex.getMessage());

			pcom.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;

		}
			
		if (fir_img == null) {

			pcom.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			Object[] messageArguments = {
				fir_pathName
			};
			MessageFormat fcdmsg = new MessageFormat(ReBu.grbGet("cd_CantRead1.text"));
			String ncdri = fcdmsg.format(messageArguments);		
			JOptionPane.showMessageDialog  (pcom,
									ncdri,
									ReBu.grbGet("cd_OpenError.title"),
									JOptionPane.ERROR_MESSAGE);
			return;

		} else if (sec_img == null) {

			pcom.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			Object[] messageArguments = {
				sec_pathName
			};
			MessageFormat fcdmsg = new MessageFormat(ReBu.grbGet("cd_CantRead2.text"));
			String ncdri = fcdmsg.format(messageArguments);		
			JOptionPane.showMessageDialog  (pcom,
									ncdri,
									ReBu.grbGet("cd_OpenError.title"),
									JOptionPane.ERROR_MESSAGE);
			return;

		} else if (   fir_img.getWidth()  !=  sec_img.getWidth()
			   || fir_img.getHeight() !=  sec_img.getHeight()) {
			// only an image smaller in both directions is scaled up to the other one
			if (   fir_img.getWidth()  <  sec_img.getWidth()
			    && fir_img.getHeight() <  sec_img.getHeight()) {
				// An image smaller in both directions is scaled to exactly the other's size. For
				// 100x80 against 200x160 the 1st is scaled to 200x160; for 100x200 against
				// 200x100, or equal widths with different heights, neither branch applies and an
				// error is shown.
				if (Compare_Act_Next.equals("Open")) 	{
					int ryn = JOptionPane.showConfirmDialog(pcom,
	    										"1st image smaller than 2nd image, resize to 2nd image size?",
											"Resize 1st image to 2nd image size",
											JOptionPane.OK_CANCEL_OPTION);

					if (ryn != JOptionPane.OK_OPTION) {
						pcom.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return;
					}
				}
				// FIT_EXACT stretches to exactly the target width and height, whatever the aspect
				// ratio, so both images end up the same size.
				fir_img = Scalr.resize(fir_img, Scalr.Method.ULTRA_QUALITY, Scalr.Mode.FIT_EXACT,
							sec_img.getWidth(), sec_img.getHeight(),
							Scalr.OP_ANTIALIAS);
			} else	if (   fir_img.getWidth()  >  sec_img.getWidth()
				    && fir_img.getHeight() >  sec_img.getHeight()) {
				if (Compare_Act_Next.equals("Open")) 	{
	    				int ryn = JOptionPane.showConfirmDialog(pcom,
	    										"2nd image smaller than 1st image, resize to 1st image size?",
											"Resize 2nd image to 1st image size",
											JOptionPane.OK_CANCEL_OPTION);
					if (ryn != JOptionPane.OK_OPTION) {
						pcom.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return;
					}
				}
				sec_img = Scalr.resize(sec_img, Scalr.Method.ULTRA_QUALITY, Scalr.Mode.FIT_EXACT,
							fir_img.getWidth(), fir_img.getHeight(),
							Scalr.OP_ANTIALIAS);
			} else {
				JOptionPane.showMessageDialog(pcom,
							      "Images different size and cannot be resized to match",
							      "Images Different Size",
							      JOptionPane.ERROR_MESSAGE);
				pcom.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}
		}
		// best_Action(false) only works out scaleVal from the already loaded fir_img and the left
		// pane's size; it neither reloads the files nor starts another compare.
		if (bestFitVal) {
			best_Action(false);
		}

		// Both images are scaled to the same target taken from fir_img, since they match in size
		// by now. At 150 %, 640x480 becomes 960x720.
		if (scaleVal != 100) {
			int rsfw = fir_img.getWidth() * scaleVal / 100;
	    		int rsfh = fir_img.getHeight() * scaleVal / 100;
		    	fir_img = Scalr.resize(fir_img, Scalr.Method.ULTRA_QUALITY,
			    					rsfw, rsfh,
				    				Scalr.OP_ANTIALIAS);

		    	sec_img = Scalr.resize(sec_img, Scalr.Method.ULTRA_QUALITY,
			    					rsfw, rsfh,
				    				Scalr.OP_ANTIALIAS);
		}
		// A new DalsalioImageDiff is made for each compare, so no state carries over between runs.
		DalsalioImageDiff gd = new DalsalioImageDiff();
		// With overlay on, the diff starts from a luminosity copy of the 1st image. Otherwise it
		// starts from a black canvas of the same size and type (RGB for a custom type, which
		// can't be created again).
		if (showOvVal) {
			dif_img = gd.luminosity(fir_img);
		} else {
			dif_img = new BufferedImage(fir_img.getWidth(),
							fir_img.getHeight(),
							fir_img.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : fir_img.getType());
			Graphics2D big = (Graphics2D)dif_img.getGraphics();
			big.setColor(Color.black);
			big.fillRect(0,0,dif_img.getWidth(),dif_img.getHeight());
			big.dispose();
		}

		// Clearing the text after setting the icon leaves each label showing only its image.
		llab.setIcon(new ImageIcon(fir_img));
		llab.setText(null);

		rlab.setIcon(new ImageIcon(sec_img));
		rlab.setText(null);

		dlab.setIcon(new ImageIcon(dif_img));
		dlab.setText(null);

		if (!guifrrak.isVisible()) {
			guifrrak.setVisible(true);
		}

		// The current options are copied in before imageDiff, which gets the same dif_img object
		// that dlab's icon already wraps.
		gd.threshVal = threshVal;
		gd.filterVal = filterVal;
		gd.showOvVal = showOvVal;
		gd.imageDiff(fir_img, sec_img, dif_img);

		diffPct		= gd.diffPct;
		colorPct    	= gd.colorPct;
		// The percent format multiplies by 100, so diffPct is divided by 100 first: 12.5 shows as
		// 12.50% in an English locale.
		NumberFormat ntf = NumberFormat.getPercentInstance();
		ntf.setMinimumFractionDigits(2);
		jifStatus.setText("Image diff finished: Pixels diff > Threshold = " + ntf.format(diffPct/100.0) 
	                                            + "  Color diff = " 
					                    + ntf.format(colorPct/100.0));
		jifStatus.paintImmediately(0,0,jifStatus.getWidth(),jifStatus.getHeight());

		// Queued so that it runs after events already pending, which lets the bar extents reflect
		// the new images before the block increments are set.
		SwingUtilities.invokeLater( 
			new Runnable() { 
				public void run() {
					guifScroll_Bar.setBlockIncrement(guifScroll_Bar.getModel().getExtent());
					sphoScroll_Bar.setBlockIncrement(sphoScroll_Bar.getModel().getExtent());
				}
			} 
		);

		// A compare started from the command line re-runs layout one event cycle later.
		// passes_Left counts the requeues still to go, and at 1 the layout runs on the next cycle.
		if (Compare_Act_Next.equals("CLI")) {
			passes_Left = 1;
			SwingUtilities.invokeLater( 
				new Runnable() { 
					public void run() {
						passes_Left--;
						if ( passes_Left > 0 ) {
							SwingUtilities.invokeLater( this ); 
						} else {
							reWrapBars(0);
							this_dalsalio.setDividerLocation(0.5);
							RePaint_Immed();
							gcon.invalidate();
							gcon.validate();
							guifScroll_Bar.setBlockIncrement(guifScroll_Bar.getModel().getExtent());
							sphoScroll_Bar.setBlockIncrement(sphoScroll_Bar.getModel().getExtent());
						}
					}
				}
			);
		}
		// Reached only when the compare succeeds; each early return above resets the cursor
		// itself.
		pcom.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Asks for a target file with a dialog chosen by operating system, stores the result in
	 * sav_fileName and sav_pathName, and calls savImage. Without a difference image it only
	 * reports that on the status line.
	 */
	public void file_Save_Action()	{
	    JFileChooser jfc = null;	    

	    if (dif_img == null) {
			jifStatus.setText("Image diff view missing");
			jifStatus.paintImmediately(0,0,jifStatus.getWidth(),jifStatus.getHeight());
			return;
	    }
		RePaint_Immed();

	// On Windows the save dialog is queued on the event thread and this returns at once, so
	// savImage happens after this method has returned.
	if (OSName.startsWith("Win")) {
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					int rv = DalsalioID.this.browsesavXFD();
					if ( rv < 0 )	{
						return;
					}
					savImage();
				}
			});
			return;
		} else if ( (OSName.startsWith("Mac")) || (OSName.startsWith("Lin")) ) 	{ 	// native dialog on Mac & Linux
			// On Mac and Linux a native AWT FileDialog in save mode is used, placed 40 pixels
			// right and 80 down from the frame's corner.
			FileDialog dia = null;
			Rectangle olbds = null;

			olbds = fr.getBounds();
			dia = new FileDialog(fr);
			dia.setFilenameFilter(null);
			dia.setMode(FileDialog.SAVE);
			dia.setTitle(ReBu.grbGet("fd_SaveJif.title"));
			if (olbds != null) {
				Point afrts = new Point();
				afrts.setLocation(olbds.x + 40, olbds.y + 80);
				dia.setLocation(afrts);
			}
			dia.toFront();
			dia.setAlwaysOnTop(true);
			// show blocks until the dialog closes; a cancel leaves getDirectory and getFile null.
			dia.show();

			String dirName = dia.getDirectory();
			String fileName = dia.getFile();
			dia.dispose();

			// A cancel and an empty choice get different status messages, and neither leads to a
			// save.
			if (dirName == null || fileName == null) {		// Canceled
				jifStatus.setText( ReBu.grbGet("sm_SaveJifCanc"));
				return;
			} else if (dirName.length() == 0 || fileName.length() == 0) {
				jifStatus.setText( ReBu.grbGet("sm_SaveJifMiss"));
				return;
			} else {
				sav_fileName = fileName;
				sav_pathName = dirName + fileName;
			}
			savImage();
		} else {
			// Any other system falls back to a Swing JFileChooser, which takes guiLocale and the
			// size remembered from the last save.
			jfc = new JFileChooser();
		    if (guiLocale != null) {
			jfc.setLocale(guiLocale);
			jfc.updateUI();
		    }
			jfc.setDialogTitle( ReBu.grbGet("fd_SaveJif.title"));

			jfc.setMultiSelectionEnabled(false);
			if (last_JFC_Siz != null) {
				jfc.setPreferredSize(last_JFC_Siz);
			}
			int retval =  jfc.showSaveDialog(fr);
			if (retval != JFileChooser.APPROVE_OPTION) { 		// Canceled
				jifStatus.setText( ReBu.grbGet("sm_SaveJifCanc"));
				return;
			} else {
				java.io.File jfc_f = jfc.getSelectedFile();
				if (jfc_f != null) {
    		    			sav_fileName = jfc.getSelectedFile().getName();
					sav_pathName = jfc.getSelectedFile().getPath();
				    // Kept so the next chooser opens at the same size; save_file_Lists persists
				    // it.
				    last_JFC_Siz = jfc.getSize();
				} else {
					jifStatus.setText( ReBu.grbGet("sm_SaveJifMiss"));	
					return;
				}
			}
			savImage();
		}				
	}

	/**
	 * Windows save dialog. Returns -1 after a cancel or empty choice, with a status message, and 0
	 * once sav_fileName and sav_pathName are set.
	 */
	private int browsesavXFD() 	{

		XFileDialog.setTraceLevel(0);

		XFileDialog xd = new XFileDialog(fr);
		xd.setTitle( ReBu.grbGet("fd_SaveJif.title"));
		String fileName = xd.getSaveFile();
		String dirName = xd.getDirectory();
		if (fileName == null || dirName == null) {		// Canceled
			jifStatus.setText( ReBu.grbGet("sm_SaveJifCanc"));
			return -1;
		} else if (fileName.length() == 0 || dirName.length() == 0) {
			jifStatus.setText( ReBu.grbGet("sm_SaveJifMiss"));
			return -1;
		} else {
			sav_fileName = fileName;
			sav_pathName = dirName + fileName;
		}
		return 0;
	}

	/**
	 * Writes dif_img to sav_pathName after an overwrite check, taking the format from the file's
	 * extension, and reports the result on the status line.
	 */
	private void savImage()	{
		int ryn;
		boolean writeOK = false;
		// Saving the lists first also persists last_JFC_Siz, which the chooser path has just
		// updated.
		save_file_Lists();
		File cht = new File(sav_pathName);
			// An existing file is replaced only after a Yes; any other answer leaves it alone and
			// reports that.
			if (cht.exists()) {
			    Object[] messageArguments = {
					sav_pathName
			    };
			    MessageFormat kdmsg = new MessageFormat(ReBu.grbGet("cd_SaveRepOK.text"));
			    String ncdri = kdmsg.format(messageArguments);
				ryn = JOptionPane.showConfirmDialog(fr,
								ncdri, 
								ReBu.grbGet("cd_SaveJIF.title"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
				if (ryn != JOptionPane.YES_OPTION) {
					jifStatus.setText( ReBu.grbGet("sm_SaveJifRepOK"));
					return;
				}
			}
			// the image format is taken from the file extension
			String writeSuffix = null;
			// The test is case-sensitive and covers only these four lower-case extensions, so
			// "diff.PNG" or "diff.jpeg" stops with the unknown-type message.
			if (sav_pathName.endsWith(".jpg")) {
				writeSuffix = "JPEG";
			} else if (sav_pathName.endsWith(".png")) {
				writeSuffix = "PNG";
			} else if (sav_pathName.endsWith(".gif")) {
				writeSuffix = "GIF";
			} else if (sav_pathName.endsWith(".bmp")) {
				writeSuffix = "BMP";
			} else {
				jifStatus.setText( "Save error: Unknown file type");
				return;
			}
			// ImageIO.write returns false when no writer fits the image and format; that and an
			// IOException both end at the error message below.
			try {
		    		writeOK = ImageIO.write(dif_img,
							writeSuffix,
							cht);
			} catch(IOException ex) {
		        	System.err.println("ImageIO Exception: " + ex);
			}
			if (writeOK) {

		jifStatus.setText( ReBu.grbGet("sm_SaveDone"));

			} else {
			    jifStatus.setText( "Save error: ImageIO error");
			}
	}


	/**
	 * Only acts when not already at actual size: it clears best fit, resets the scale to 100 and
	 * recompares.
	 */
	public	void	actual_Action() 	{
		if (!actualSizeVal) {
			actualSizeVal = true;
			bestFitVal    = false;
			scaleVal      = 100;
			scaleT.setText("100");
			Compare_Action(false);
			redo_Compare_Action();
		}
	}

	/**
	 * Picks the largest whole-percent scale at which the 1st image fits the left pane's viewport
	 * and sets the best-fit flags. With docmpr true it reloads the files first, so the fit is
	 * measured on the original sizes, and recompares at the end.
	 */
	public	void	best_Action(boolean docmpr) {

		if(fir_pathName == null || sec_pathName == null) {
			return;	// if both varibles != null then continue
		}

		if (docmpr) {
			try {
	    			fir_img = ImageIO.read( new File(fir_pathName) );
	    		    	sec_img = ImageIO.read( new File(sec_pathName) );
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		}
		// Needs fir_img to be loaded already, either by the reload above or by an earlier compare.
		int imgx   = fir_img.getWidth(null);
		int imgy   = fir_img.getHeight(null);
		int w_ht   = lefp.getViewport().getSize().height;
		int w_wd   = lefp.getViewport().getSize().width;
		// An image smaller than the viewport in both directions is shown at 100 % and best fit is
		// turned off; an image that matches the viewport exactly in one direction goes on to the
		// ratio below.
		if (imgx < w_wd && imgy < w_ht) {
			actualSizeVal = true;
			bestFitVal    = false;
			scaleVal      = 100;
			scaleT.setText("100");
			if (docmpr) {
				redo_Compare_Action();
			}
			return;
		}
		actualSizeVal = false;
		bestFitVal    = true;
		double zdx = (double)w_wd / imgx;
		double zdy = (double)w_ht / imgy;
		double mind    = zdx < zdy ? zdx : zdy;
		// Each side gets its own ratio and the smaller one wins; the cast rounds down so the
		// result still fits. For 2000x1000 in a 500x400 view, the ratios are 0.25 and 0.4, so
		// scaleVal becomes 25.
		scaleVal = (int) (mind * 100.0);
		scaleT.setText(String.valueOf(scaleVal));
		if (docmpr) {
			redo_Compare_Action();
		}
	}

	public	void	zoomin_Action() {
			actualSizeVal = false;
			bestFitVal    = false;

			// Steps through 25, 50, 75, 100, 150, 200, 300 and 400 %, and a value between steps,
			// such as 120 from best fit, jumps up to the next one (150). At 300 or more it goes to
			// 400; below 25 nothing happens and no compare runs.
			if(scaleVal >= 300)		scaleVal = 400;
			else if(scaleVal >= 200)	scaleVal = 300;
			else if(scaleVal >= 150)	scaleVal = 200;
			else if(scaleVal >= 100)	scaleVal = 150;
			else if(scaleVal >= 75)		{	scaleVal = 100;  actualSizeVal = true; }
			else if(scaleVal >= 50)		scaleVal = 75;
			else if(scaleVal >= 25)		scaleVal = 50;
			else						return;

			String s = String.valueOf(scaleVal);
			scaleT.setText(s);
			redo_Compare_Action();
	}

	public	void	zoomout_Action() {
			actualSizeVal = false;
			bestFitVal    = false;
			// The same steps downward: 120 goes to 100, 50 or less goes to 25, and above 400
			// nothing happens. Reaching 100 sets actualSizeVal again.
			if(scaleVal <= 50)			scaleVal = 25;
			else if(scaleVal <= 75)		scaleVal = 50;
			else if(scaleVal <= 100)	scaleVal = 75;
			else if(scaleVal <= 150)	{	scaleVal = 100;  actualSizeVal = true; }
			else if(scaleVal <= 200)	scaleVal = 150;
			else if(scaleVal <= 300)	scaleVal = 200;
			else if(scaleVal <= 400)	scaleVal = 300;
			else						return;

			String s = String.valueOf(scaleVal);
			scaleT.setText(s);
			redo_Compare_Action();
	}

	/**
	 * Checks both paths, records the two file sizes, reads each file's header with ImageInfo,
	 * builds the 8-row iminfdata table and shows it in a new modal dialog. Any check or read
	 * failure returns without the dialog.
	 */
	public	void	Info_Action() 	{
	   // A null path is reported with the text "null" filled into the message.
	   if (fir_pathName == null) {
	       Object[] messageArguments = {
		       "null"
	       };
	       MessageFormat kdmsg = new MessageFormat(ReBu.grbGet("cd_CantFind1.text"));
	       String ncdri = kdmsg.format(messageArguments);
	       JOptionPane.showMessageDialog(pcom,
			       ncdri,
			       ReBu.grbGet("cd_OpenError.title"),
			       JOptionPane.ERROR_MESSAGE);
		return;
	   }
	   if (sec_pathName == null) {
	       Object[] messageArguments = {
		       "null"
	       };
	       MessageFormat kdmsg = new MessageFormat(ReBu.grbGet("cd_CantFind2.text"));
	       String ncdri = kdmsg.format(messageArguments);
	       JOptionPane.showMessageDialog(pcom,
			       ncdri,
			       ReBu.grbGet("cd_OpenError.title"),
			       JOptionPane.ERROR_MESSAGE);
		return;
	   }
	   File cht_fir = new File(fir_pathName);
	   if (!cht_fir.exists()) {
	       Object[] messageArguments = {
		       fir_pathName
	       };
	       MessageFormat kdmsg = new MessageFormat(ReBu.grbGet("cd_CantFind1.text"));
	       String ncdri = kdmsg.format(messageArguments);
	       JOptionPane.showMessageDialog(pcom,
			       ncdri,
			       ReBu.grbGet("cd_OpenError.title"),
			       JOptionPane.ERROR_MESSAGE);
		return;
	    } else {
		if (!cht_fir.canRead()) {
		    Object[] messageArguments = {
			    fir_pathName
		    };
		    MessageFormat kdmsg = new MessageFormat(ReBu.grbGet("cd_CantRead1.text"));
		    String ncdri = kdmsg.format(messageArguments);
		    JOptionPane.showMessageDialog(pcom,
				    ncdri,
				    ReBu.grbGet("cd_OpenError.title"),
				    JOptionPane.ERROR_MESSAGE);
		    return;
		}
		// The size comes from the file system, not from ImageInfo.
		fir_Size =  cht_fir.length();
	    }
	    File cht_sec = new File(sec_pathName);

	    if (!cht_sec.exists()) {
		    Object[] messageArguments = {
			    sec_pathName
		    };
		    MessageFormat kdmsg = new MessageFormat(ReBu.grbGet("cd_CantFind2.text"));
		    String ncdri = kdmsg.format(messageArguments);
		    JOptionPane.showMessageDialog(pcom,
				    ncdri,
				    ReBu.grbGet("cd_OpenError.title"),
				    JOptionPane.ERROR_MESSAGE);
		return;
	    } else {
		if (!cht_sec.canRead()) {
		    Object[] messageArguments = {
			    sec_pathName
		    };
		    MessageFormat kdmsg = new MessageFormat(ReBu.grbGet("cd_CantRead2.text"));
		    String ncdri = kdmsg.format(messageArguments);
		    JOptionPane.showMessageDialog(pcom,
				    ncdri,
				    ReBu.grbGet("cd_OpenError.title"), 
				    JOptionPane.ERROR_MESSAGE);
		    return;
		}
		sec_Size =  cht_sec.length();
	    }
		
		gcon.invalidate();
		gcon.validate();
		RePaint_Immed();

            ImageInfo ii = new ImageInfo();
            ii.setDetermineImageNumber(true);
	    InputStream fis = null;
	    try {
		if (fir_pathName.startsWith("http://")) {
			fis = new URL(fir_pathName).openConnection().getInputStream();
		} else {
			fis = new FileInputStream(fir_pathName);
		}
	        ii.setInput(fis);
	    
		// An unrecognized format returns here without showing the dialog.
		if (!ii.check()) {
		    System.err.println("Not a supported image file format.");
		    fis.close();
		    return;
		}
		
		fir_Type   = ii.getMimeType();
		fir_Format = ii.getFormatName();
		fir_Depth  = ii.getBitsPerPixel();
		fir_Width  = ii.getWidth();
		fir_Height = ii.getHeight();
		fir_HRes   = ii.getPhysicalWidthDpi();
		fir_VRes   = ii.getPhysicalHeightDpi();
	    fis.close();
	    
		if (sec_pathName.startsWith("http://")) {
			fis = new URL(sec_pathName).openConnection().getInputStream();
		} else {
			fis = new FileInputStream(sec_pathName);
		}
		
	    
		// The same ImageInfo object is given the 2nd stream, so the 1st file's values must already
		// be copied out by this point.
		ii.setInput(fis);
		
		if (!ii.check()) {
	        System.err.println("Not a supported image file format.");
		    fis.close();
		    return;
		}
	    
		sec_Type   = ii.getMimeType();
		sec_Format = ii.getFormatName();
		sec_Depth  = ii.getBitsPerPixel();
		sec_Width  = ii.getWidth();
		sec_Height = ii.getHeight();
		sec_HRes   = ii.getPhysicalWidthDpi();
		sec_VRes   = ii.getPhysicalHeightDpi();
	    
		fis.close();
		
	    
	    } catch (Exception e) {
			// Any failure while reading either header, including a bad URL, prints the exception,
			// closes the stream if one is open and returns without the dialog.
			System.out.println(e);
			try { 
				fis.close();
			} catch (Exception ce) {}
			return;
	    }
	      
		// Rows in order: type, size in bytes, format, bit depth, width, height, and horizontal and
		// vertical dpi.
		iminfdata = new String[8][3];
		for (int i = 0; i < 8; i++) {

			if (i ==0) {
				iminfdata[i][0] = "Type";
				iminfdata[i][1] = fir_Type;
				iminfdata[i][2] = sec_Type;
			}
			if (i ==1) {
				iminfdata[i][0] = "Size in bytes";
            			iminfdata[i][1] = String.valueOf(fir_Size);
				iminfdata[i][2] = String.valueOf(sec_Size);
			}
			if (i ==2) {
				iminfdata[i][0] = "Format";
				iminfdata[i][1] = fir_Format;
				iminfdata[i][2] = sec_Format;
			}
			if (i ==3) {
				iminfdata[i][0] = "Depth in bits";
            			iminfdata[i][1] = String.valueOf(fir_Depth);
				iminfdata[i][2] = String.valueOf(sec_Depth);
			}
			if (i ==4) {
				iminfdata[i][0] = "Width in pixels";
            			iminfdata[i][1] = String.valueOf(fir_Width);
				iminfdata[i][2] = String.valueOf(sec_Width);
			}
			if (i ==5) {
				iminfdata[i][0] = "Height in pixels";
            			iminfdata[i][1] = String.valueOf(fir_Height);
				iminfdata[i][2] = String.valueOf(sec_Height);
			}
			if (i ==6) {
				iminfdata[i][0] = "Horizontal resolution in dpi";
            			iminfdata[i][1] = String.valueOf(fir_HRes);
				iminfdata[i][2] = String.valueOf(sec_HRes);
			}
				if (i ==7) {
				iminfdata[i][0] = "Vertical resolution in dpi";
            			iminfdata[i][1] = String.valueOf(fir_VRes);
				iminfdata[i][2] = String.valueOf(sec_VRes);
			}
		}

		// The dialog reads iminfdata through this instance, so the table must be filled before it
		// is built.
		imInfDialog = new ImageInfoDialog(afr, true, this);
		imInfDialog.showImInf();
		if (!imInfDialog.getOKHit())	return;
	}

	/**
	 * Loads the help set if needed and opens the table of contents. Index_Action and Search_Action
	 * follow the same steps with another view.
	 */
	public	void Content_Action() 	{

		RePaint_Immed();

		if (dalsalioHS == null)	{
			try {
				ClassLoader cl = DalsalioID.class.getClassLoader();
				URL url = getClass().getResource(helpsetName + ".hs");
				dalsalioHS = new HelpSet ( cl, url );
			} catch ( Exception ee ) {
			    	System.err.println("Help Set "+helpsetName+" not found");
				return;
			}	catch (ExceptionInInitializerError e) {
				System.err.println("initialization error:");
				e.getException().printStackTrace();
				return;
			}
		}
		// A new broker is made on every request, while the loaded HelpSet is reused.
		dalsalioHB = dalsalioHS.createHelpBroker();
		dalsalioHB.setCurrentView("TOC");
		dalsalioHB.setDisplayed(true);
	}

	public	void Index_Action() 	{

		RePaint_Immed();

		if (dalsalioHS == null)	{
			try {
				ClassLoader cl = DalsalioID.class.getClassLoader();
				URL url = getClass().getResource(helpsetName + ".hs");
				dalsalioHS = new HelpSet ( cl, url );
			} catch ( Exception ee ) {
					  System.err.println("Help Set "+helpsetName+" not found");
				return;
			}	catch (ExceptionInInitializerError e) {
				System.err.println("initialization error:");
				e.getException().printStackTrace();
				return;
			}  
		}
		dalsalioHB = dalsalioHS.createHelpBroker();
		dalsalioHB.setCurrentView("Index");
		dalsalioHB.setDisplayed(true);
	}

	public	void Search_Action() 	{

       		RePaint_Immed();

		if (dalsalioHS == null)	{
			try {
				ClassLoader cl = DalsalioID.class.getClassLoader();
				URL url = getClass().getResource(helpsetName + ".hs");
				dalsalioHS = new HelpSet ( cl, url );
			} catch ( Exception ee ) {					  
					  System.err.println("Help Set "+helpsetName+" not found");
				return;
			}	catch (ExceptionInInitializerError e) {
				System.err.println("initialization error:");
				e.getException().printStackTrace();
				return;
			}
		}
		dalsalioHB = dalsalioHS.createHelpBroker();
		dalsalioHB.setCurrentView("Search");
		dalsalioHB.setDisplayed(true);
	}

	/**
	 * Opens the product home page through BrowserControl. A non-zero result means no browser could
	 * be started; the address is then shown in an input dialog.
	 */
	void WWW_Action() 	{

		RePaint_Immed();

		// without a browser, offer the address for copying
		if (brocon == null) brocon = new BrowserControl(afr, this);
		if (brocon.displayURL("http://www.vendor.example/") != 0) {
			Object msg = ReBu.grbGet("cd_BrowserNF.text");
			String bct = ReBu.grbGet("cd_BrowserNF.title");
			JOptionPane.showInputDialog  (pcom,
											msg,
											bct,
											JOptionPane.QUESTION_MESSAGE,
											null,
											null,
											"http://www.vendor.example/");
		}
	}

	/**
	 * Same steps as WWW_Action for the online help page, reusing the same BrowserControl.
	 */
	void Online_Action() 	{

		RePaint_Immed();

		if (brocon == null) brocon = new BrowserControl(afr, this);
		if (brocon.displayURL("http://www.vendor.example/hthelp.html") != 0) {
			Object msg = ReBu.grbGet("cd_BrowserNF.text");
			String bct = ReBu.grbGet("cd_BrowserNF.title");
			JOptionPane.showInputDialog  (pcom,
											msg,
											bct,
											JOptionPane.QUESTION_MESSAGE,
											null,
											null,
											"http://www.vendor.example/hthelp.html");
		}
	}

	/**
	 * Opens the help window at the "support" topic in the index view.
	 */
	void Support_Action() 	{

		RePaint_Immed();

		if (dalsalioHS == null)	{
			try {
				ClassLoader cl = DalsalioID.class.getClassLoader();
				URL url = getClass().getResource(helpsetName + ".hs");
				dalsalioHS = new HelpSet ( cl, url );
			} catch ( Exception ee ) {					  
					  System.err.println("Help Set "+helpsetName+" not found");
				return;
			}	catch (ExceptionInInitializerError e) {
				System.err.println("initialization error:");
				e.getException().printStackTrace();
				return;
			}
		}
		dalsalioHB = dalsalioHS.createHelpBroker();
		dalsalioHB.setCurrentView("Index");
		dalsalioHB.setCurrentID("support");
		dalsalioHB.setDisplayed(true);
	}

	/**
	 * The about dialog is built and filled once, then shown again on later calls.
	 */
	public	void About_Action() 	{

		RePaint_Immed();

		if (aboutDiag == null)	{
		    aboutDiag = new AboutDialog(afr, this, true);
		    aboutDiag.createComponents();
		}
		aboutDiag.showAbout();
	}

	/**
	 * Settings are always saved first; the process ends only when no_Exit is false.
	 */
	void Exit_Action() 	{

		save_Sets_Now(false);
		if (!no_Exit) {
			if (fr  != null) fr.dispose();
			System.exit(0);
		} else {
			pcom.  setVisible(false);
		}
	}

	/**
	 * Loads the help set if needed and prepares a broker without showing it. Returns 0 on success
	 * and -1 when the help set can't be loaded.
	 */
	public int ready_Help() {
		if (dalsalioHS == null)	{
			try {
  		    		ClassLoader cl = DalsalioID.class.getClassLoader();
				URL url = getClass().getResource(helpsetName + ".hs");
				dalsalioHS = new HelpSet ( cl, url );
			} catch ( Exception ee ) {		
					  System.err.println("Help Set "+helpsetName+" not found");
				return -1;
			}	catch (ExceptionInInitializerError e) {
				System.err.println("initialization error:");
				e.getException().printStackTrace();
				return -1;
			}  
		}
		dalsalioHB = dalsalioHS.createHelpBroker();
		dalsalioHB.setCurrentView("Index");
		return 0;
        }

	// Menu item with a mnemonic, except on Mac
	JMenuItem gmenuit(String name, char mn) {
		return isamac != null ? new JMenuItem(name) : new JMenuItem(name, mn);
	}

	/**
	 * Must stay above the menu item fields: instance initializers run in textual order, and
	 * gmenuit reads this value while those fields are built.
	 */
	String isamac = System.getProperty("mrj.version");

	// Dalsalio recent files menu item(s)
	JMenu RecentFiles = new JMenu (ReBu.grbGet("mi_RecFi.text"));
	JMenu Recent1stFiles = new JMenu (ReBu.grbGet("mi_1stFi.text"));
	JMenu Recent2ndFiles = new JMenu (ReBu.grbGet("mi_2ndFi.text"));
	/**
	 * Disabled placeholder that shows under the recent menu until buildRecentFileMenus replaces
	 * it.
	 */
	JMenu Recent1stFilesList = new JMenu (ReBu.grbGet("mi_Empty.text"));
	JMenuItem empty2ndFilesListItem = new JMenuItem (ReBu.grbGet("mi_Empty.text"));
	// Dalsalio file menu items
	JMenuItem fileFirOpen = gmenuit( ReBu.grbGet("mi_FOpen.text"), ReBu.grbGetc("mi_FOpen.key"));
	/**
	 * Not placed in any menu; SecFListener calls its doClick to start a compare through Action.
	 */
	JMenuItem fileCompare = gmenuit(ReBu.grbGet("mi_CompF.text"), ReBu.grbGetc("mi_CompF.key"));
	JMenuItem fileSave    = gmenuit( ReBu.grbGet("mi_SavJi.text"), ReBu.grbGetc("mi_SavJi.key"));
	JMenuItem viewClos    = gmenuit( ReBu.grbGet("mi_Vclos.text"), ReBu.grbGetc("mi_Vclos.key"));
	JMenuItem fileExit    = gmenuit( ReBu.grbGet("mi_Exit-.text"), ReBu.grbGetc("mi_Exit-.key"));
	// Dalsalio options menu items
	JMenuItem optsComp	  = gmenuit( ReBu.grbGet("mi_COpts.text"), ReBu.grbGetc("mi_COpts.key"));
	JMenuItem optsDefa	  = gmenuit( ReBu.grbGet("mi_Defau.text"), ReBu.grbGetc("mi_Defau.key"));
	// Dalsalio view menu items
	JCheckBoxMenuItem viewTbar	= new JCheckBoxMenuItem( ReBu.grbGet("mi_Vtbar.text"), true);
	JCheckBoxMenuItem viewObar	= new JCheckBoxMenuItem( ReBu.grbGet("mi_Vobar.text"), true);
	JCheckBoxMenuItem viewInfo	= new JCheckBoxMenuItem( ReBu.grbGet("mi_VInfo.text"), true);
	JRadioButtonMenuItem viewActu = new JRadioButtonMenuItem( ReBu.grbGet("mi_IASiz.text"), true);
	JRadioButtonMenuItem viewBest = new JRadioButtonMenuItem( ReBu.grbGet("mi_IBFit.text"), false);
	JMenuItem viewZoomI	  = gmenuit(ReBu.grbGet("mi_ZoomI.text"), ReBu.grbGetc("mi_ZoomI.key"));
	JMenuItem viewZoomO	  = gmenuit(ReBu.grbGet("mi_ZoomO.text"), ReBu.grbGetc("mi_ZoomO.key"));
	// Dalsalio help menu items
	JMenuItem helpContents = gmenuit( ReBu.grbGet("mi_Conte.text"), ReBu.grbGetc("mi_Conte.key"));
	JMenuItem helpIndex    = gmenuit( ReBu.grbGet("mi_Index.text"), ReBu.grbGetc("mi_Index.key"));
	JMenuItem helpSearch   = gmenuit( ReBu.grbGet("mi_Searc.text"), ReBu.grbGetc("mi_Searc.key"));
	// Dalsalio online help menu items
	JMenuItem helpWWW      = gmenuit( ReBu.grbGet("mi_www.text"), ReBu.grbGetc("mi_www.key"));
	JMenuItem helpOnline   = gmenuit( ReBu.grbGet("mi_Onlin.text"), ReBu.grbGetc("mi_Onlin.key"));
	JMenuItem helpSupport  = gmenuit( ReBu.grbGet("mi_Suppo.text"), ReBu.grbGetc("mi_Suppo.key"));
	JMenuItem helpAbout    = gmenuit( ReBu.grbGet("mi_About.text"), ReBu.grbGetc("mi_About.key"));

	/* Dalsalio Buttons and toolbar icons& instances */

	Class gcl=getClass();
	/**
	 * The icons are looked up relative to this class's package through getClass().getResource.
	 */
	JButton openButton = new JButton(new ImageIcon(gcl.getResource("buttonicons/open.png")));
	JButton saveButton = new JButton(new ImageIcon(gcl.getResource("buttonicons/save.png")));
	JButton actuButton = new JButton(new ImageIcon(gcl.getResource("buttonicons/ActualSize.png")));
	JButton bestButton = new JButton(new ImageIcon(gcl.getResource("buttonicons/BestFit.png")));
	JButton zomiButton = new JButton(new ImageIcon(gcl.getResource("buttonicons/zoom_in.png")));
	JButton zomoButton = new JButton(new ImageIcon(gcl.getResource("buttonicons/zoom_out.png")));
	JButton infoButton = new JButton(new ImageIcon(gcl.getResource("buttonicons/info.png")));

	/**
	 * Builds the whole window into fr's content pane, or into gpal when one is given. fr must not
	 * be null, since its menu bar is set and its content pane is used directly. firopen decides
	 * whether the help-button strip is added. Listeners are attached later by runLazyInit.
	 */
	public	DalsalioID(JFrame fr, JPanel gpal, boolean expand, boolean firopen) {

		// Horizontal split without continuous layout, so the panes are laid out again only when a
		// divider drag ends.
		super(JSplitPane.HORIZONTAL_SPLIT, false);

                this.fr   = fr;
		this.gpal = gpal;

		// A host panel takes priority over the frame, both as container and as the component used
		// for dialogs, cursors and sizing.
		gcon = null;
		if (this.fr   != null)  gcon = this.fr.getContentPane();
		if (this.gpal != null)	gcon = this.gpal;

		pcom = this;

		if (this.fr != null) pcom = this.fr;
		if (this.gpal != null)	pcom = this.gpal;

		// May be null if pcom is not inside a Frame yet; reWrapBars tries again later.
		afr =  getFrameForComponent(pcom);

		this_dalsalio = this;
		// stat_dalsalio always points at the newest instance, and it is what the pane objects
		// below receive.
		stat_dalsalio = this;

                LAFName    = UIManager.getLookAndFeel().getName();

		dalsalioMatchBackg = DC_matcg;
		dalsalioMatchColor = DC_match;
		dalsalioInserBackg = DC_inseg;
		dalsalioInserColor = DC_inser;
		dalsalioDeletBackg = DC_deleg;
		dalsalioDeletColor = DC_delet;

		// Three vertical and three horizontal bars are built once and handed between panes as the
		// view changes; only guifScroll_Bar, togpScroll_Bar and sphoScroll_Bar are placed in the
		// window's grid.
		togpScroll_Bar = new  JScrollBar(JScrollBar.VERTICAL);
		guifScroll_Bar = new  JScrollBar(JScrollBar.VERTICAL);
		inviScroll_Bar = new  JScrollBar(JScrollBar.VERTICAL);

		dihoScroll_Bar = new  JScrollBar(JScrollBar.HORIZONTAL);
		sphoScroll_Bar = new  JScrollBar(JScrollBar.HORIZONTAL);
		inhoScroll_Bar = new  JScrollBar(JScrollBar.HORIZONTAL);

		this.setBorder(new EmptyBorder(0,0,0,0));

		JLabel txta = new JLabel("              ");

		// The single-pane view starts with its own vertical bar and the unused horizontal bar.
		togp = new JTogpScroll(txta, JTogpScroll.VERTICAL_SCROLLBAR_AS_NEEDED,
				 JTogpScroll.HORIZONTAL_SCROLLBAR_AS_NEEDED, stat_dalsalio);

		togp.setVerticalScrollBar(togpScroll_Bar);

		togp.setHorizontalScrollBar(inhoScroll_Bar);


		dlab = new JLabel("          ");
		difp = new   JGuifScroll(dlab,
					 JGuifScroll.VERTICAL_SCROLLBAR_ALWAYS,
					 JGuifScroll.HORIZONTAL_SCROLLBAR_ALWAYS,
					 stat_dalsalio);
		// These bars stand only until the first compare, when Compare_Action gives difp
		// guifScroll_Bar and dihoScroll_Bar.
		difp.setVerticalScrollBar(diffScroll_Bar);
		difp.setHorizontalScrollBar(inhoScroll_Bar);


		llab = new JLabel("          ");
		lefp = new   JGuifScroll(llab,
					 JGuifScroll.VERTICAL_SCROLLBAR_AS_NEEDED,
					 JGuifScroll.HORIZONTAL_SCROLLBAR_ALWAYS,
					 stat_dalsalio);
		// lefp and rigp share both bars, so the two images scroll together.
		lefp.setVerticalScrollBar(guifScroll_Bar);
		lefp.setHorizontalScrollBar(sphoScroll_Bar);

		rlab = new JLabel("          ");
		rigp = new   JGuifScroll(rlab,
					 JGuifScroll.VERTICAL_SCROLLBAR_AS_NEEDED,
					 JGuifScroll.HORIZONTAL_SCROLLBAR_ALWAYS,
					 stat_dalsalio);
		rigp.setVerticalScrollBar(guifScroll_Bar);
		rigp.setHorizontalScrollBar(sphoScroll_Bar);



		// The look and feel's default divider size is saved before any view change, since single
		// view sets it to zero and split view restores this value.
		divider_Size =  this.getDividerSize();

		if(sprop == null){
			sprop = new Properties(System.getProperties());
		}


		// OS and user specific system properties
		OSName    = sprop.getProperty("os.name"      );
		OSVersion = sprop.getProperty("os.version"   );
		JVMVersion= sprop.getProperty("java.version" );

		// The file separator and user home are later joined to build the preferences file paths.
		w_fileSeparator = sprop.getProperty("file.separator");
		tmp_Dir   = sprop.getProperty("java.io.tmpdir");
		user_Home = sprop.getProperty("user.home");
		user_Name = sprop.getProperty("user.name");
		work_Dir  = sprop.getProperty("user.dir" );


		// Add menu stuff

		guiffbar =  new JMenuBar();
		// Menu titles and mnemonics come from ReBu.grbGet and ReBu.grbGetc with the given keys.
		fileMenu = new JMenu(ReBu.grbGet("mb_File.text"));
		fileMenu.setMnemonic(ReBu.grbGetc("mb_File.Mne"));
		optsMenu = new JMenu(ReBu.grbGet("mb_Opts.text"));
		optsMenu.setMnemonic(ReBu.grbGetc("mb_Opts.Mne"));
		viewMenu = new JMenu( ReBu.grbGet("mb_View.text"));
		viewMenu.setMnemonic(ReBu.grbGetc("mb_View.Mne"));
		helpMenu = new JMenu( ReBu.grbGet("mb_Help.text"));
		helpMenu.setMnemonic(ReBu.grbGetc("mb_Help.Mne"));
		// Add menu stuff
		fileMenu.add(fileFirOpen);
		fileMenu.add(RecentFiles);

		// The recent menu starts with a disabled placeholder, which getSavedFileLists replaces
		// through buildRecentFileMenus when saved pairs exist.
		Recent1stFilesList.setEnabled(false);
		RecentFiles.add(Recent1stFilesList); 	// disabled placeholder until recent files exist


		empty2ndFilesListItem.setEnabled(false);
		Recent1stFilesList.add(empty2ndFilesListItem);

		fileMenu.addSeparator();
		fileMenu.add(fileSave);
		fileMenu.addSeparator();
		fileMenu.add(viewClos);
		fileMenu.add(fileExit);

		// Add Dalsalio compare options & defaults menu
		optsComp.setEnabled(true);
		optsMenu.add(optsComp);
		optsDefa.setEnabled(true);
		optsMenu.add(optsDefa);

		// Add Dalsalio view options menu
		viewMenu.add(viewTbar);
		viewMenu.add(viewObar);
		viewMenu.add(viewInfo);
		viewMenu.addSeparator();

		viewMenu.add(viewActu);
		viewMenu.add(viewBest);

		viewMenu.addSeparator();
		viewMenu.add(viewZoomI);
		viewMenu.add(viewZoomO);

		// Add help menu stuff
		helpContents.setEnabled(true);
		helpMenu.add(helpContents);
		helpIndex.setEnabled(true);
		helpMenu.add(helpIndex);
		helpSearch.setEnabled(true);
		helpMenu.add(helpSearch);
		helpMenu.addSeparator();
		// and the online help menu stuff
		helpWWW.setEnabled(true);
		helpMenu.add(helpWWW);
		helpOnline.setEnabled(true);
		helpMenu.add(helpOnline);
		helpSupport.setEnabled(true);
		helpMenu.add(helpSupport);
		helpMenu.addSeparator();
		helpMenu.add(helpAbout		 );

		// only the file and help menus go on the menu bar
		guiffbar.add(fileMenu);
		guiffbar.add(helpMenu);

		// Done on fr directly, even when a host panel was given.
		this.fr.setJMenuBar(guiffbar);
		// Every component added to gcon from here on is positioned by its constraints in gbl.
		gcon.setLayout(gbl);
		GridBagConstraints constraints = new GridBagConstraints();

		Insets  aainsets 				= new Insets (2,		 2,  2,  2);
		Insets  insets 				= new Insets (0,		0,  0,  0);
		Insets  guiffinsets			= new Insets (0,	6,  0,  0);
		Insets  spaninsets			= new Insets (0,	0,  4,  0);
		Insets  scrninsets			= new Insets (3,	6,  6,  6);
		Insets  vscrninsets			= new Insets (0,	0,  0,  6);


		// Status Bar

		guifsrak = new JPanel(gbl);
		// controlShadow comes from the current look and feel, so the border colour follows it.
		guifsrak.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));

		jifStatus = new JLabel();
		jifStatus.setText( ReBu.grbGet("sm_Ready"));
		jifStatus.setBackground(guiffbar.getBackground());
		constraints.fill 		= GridBagConstraints.HORIZONTAL;
		constraints.anchor 		= GridBagConstraints.SOUTHWEST;
		constraints.gridx 		= GUIF_STXT_XC;	// 0
		constraints.gridy 		= GUIF_STXT_YC;	// 0
		constraints.weightx 	= 1;
		constraints.weighty 	= 0;
		constraints.insets 		= aainsets	;
		constraints.gridwidth 	= GUIF_STXT_WI;
		constraints.gridheight 	= 1;

		gbl.setConstraints(jifStatus,constraints);
		guifsrak.add(jifStatus);
		constraints.fill 		= GridBagConstraints.HORIZONTAL;
		constraints.anchor 		= GridBagConstraints.NORTHWEST;
		constraints.gridx 		= GUIF_SBAR_XC;
		constraints.gridy 		= GUIF_SBAR_YC;
		constraints.weightx 	= 1;
		constraints.weighty 	= 0;
		constraints.gridwidth 	= GUIF_SBAR_WI;
		constraints.gridheight 	= 1;
		constraints.ipadx 		= 0;
		constraints.ipady 		= 0;
		constraints.insets 		= scrninsets;
		// The status panel takes row 10 across all six columns, with a margin from scrninsets.
		gbl.setConstraints(guifsrak,constraints);
		gcon.add(guifsrak);


		// One GridBagConstraints object is reused for every component. setConstraints stores a
		// copy, so each field has to be reset or it keeps the previous component's value.
		constraints.insets 		= insets;

		EmptyBorder txtbdr = new EmptyBorder (0,0,0,0);

		guiftbar = new JPanel();

		FlowLayout fwidth = new FlowLayout(FlowLayout.LEFT,1,1);

		guiftbar.setLayout(fwidth);

		guiftolb = new JToolBar();
		guiftolb.setFloatable(false);
		guifinfb = new JToolBar();
		guifinfb.setFloatable(false);
	        guifinfb.setBorder(txtbdr);			

		// Every toolbar button gets this 24x24 size, except under CDE/Motif where setButSize
		// leaves it alone.
		Dimension buttdim  = new Dimension(24,24);
		setButSize(openButton, buttdim);
		openButton.setToolTipText( ReBu.grbGet("tb_Open.text"));
		openButton.setFocusPainted(false);
		openButton.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		setButSize(saveButton, buttdim);

		saveButton.setToolTipText( ReBu.grbGet("tb_Save.text"));
		saveButton.setFocusPainted(false);
		saveButton.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		guiftolb.add(openButton);
		guiftolb.add(saveButton);

/* Threshold, filter and overlay controls */
		JSeparator separatorj = new JSeparator(JSeparator.VERTICAL);

		guiftolb.add(separatorj);

		JLabel threshJL = new JLabel( " " + ReBu.grbGet("tb_Othresh.text") + ":");
		threshJL.setBackground(guiffbar.getBackground());
		// Starts in the same padded form that Slide writes, 3 characters and a space, and is
		// widened by 10 pixels so the label does not shift as the value changes.
		threshT = new JLabel("  0 ");
		Font jpf = threshJL.getFont();
		threshT.setFont(jpf);
		Dimension threshDim = threshT.getPreferredSize();
		threshDim.width += 10;
		threshT.setPreferredSize(threshDim);
		threshT.setMinimumSize(threshDim);
		//Create the slider.
		threshS = new JSlider(JSlider.HORIZONTAL,0,100,0);
		Font jtf = new Font("Monospaced",Font.PLAIN,8);
		threshS.setFont(jtf);
		threshS.setMajorTickSpacing(25);				  
		threshS.setMinorTickSpacing(5);
		threshS.setPaintTicks(true);
		threshS.setPaintLabels(true);
		threshS.setPreferredSize(new Dimension(160,40));
		JLabel filterJL =  new JLabel( "  " + ReBu.grbGet("tb_Ofilter.text"));

		// FilterListener copies the chosen item's text into filterVal, so these strings are what
		// DalsalioImageDiff receives; the first item matches filterVal's initial "B&W".
		filterCB = new JComboBox();
		filterCB.addItem("B&W");
		filterCB.addItem("Shades");
		filterCB.addItem("Heat");

		JLabel spaceJL = new JLabel("   ");
		Dimension filterDim = filterCB.getPreferredSize();
		filterCB.setMaximumSize(filterDim);

		showOverC = new JCheckBox( ReBu.grbGet("tb_Oshowov.text") + " ");
		guiftolb.setBackground(guiffbar.getBackground());
		guiftolb.setBorder(txtbdr);
		guiftolb.setOpaque(false);
		guiftolb.add(threshJL);
		guiftolb.add(threshT);
		guiftolb.add(threshS);
		guiftolb.add(filterJL);
		guiftolb.add(filterCB);
		guiftolb.add(spaceJL);
		guiftolb.add(showOverC);

/* Actual Size */
		JSeparator separator = new JSeparator(JSeparator.VERTICAL);

		guiftolb.add(separator);

		setButSize(actuButton, buttdim);
		actuButton.setToolTipText( ReBu.grbGet("tb_actu.text"));
		actuButton.setFocusPainted(false);
		actuButton.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		guiftolb.add(actuButton);
/* Best Fit */
		setButSize(bestButton, buttdim);
		bestButton.setToolTipText( ReBu.grbGet("tb_best.text"));
		bestButton.setFocusPainted(false);
		bestButton.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		guiftolb.add(bestButton);

/* Zoom In */
		setButSize(zomiButton, buttdim);
		zomiButton.setToolTipText( ReBu.grbGet("tb_zomi.text"));
		zomiButton.setFocusPainted(false);
		zomiButton.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		guiftolb.add(zomiButton);

/* Zoom Out */
		setButSize(zomoButton, buttdim);
		zomoButton.setToolTipText( ReBu.grbGet("tb_zomo.text"));
		zomoButton.setFocusPainted(false);
		zomoButton.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		guiftolb.add(zomoButton);

		// Shows scaleVal; the zoom and fit actions keep it up to date.
		scaleT 	= new JLabel("100");
		scaleT.setFont(jpf);
		guiftolb.add(scaleT);
		JLabel lbl = new JLabel("%");
		lbl.setFont(jpf);
		guiftolb.add(lbl);

/* Image info button between the file headers */
		setButSize(infoButton, buttdim);
		infoButton.setToolTipText( ReBu.grbGet("tb_Info.text"));
		infoButton.setFocusPainted(false);
	       guifinfb.add(infoButton);

		// Unlike the other buttons, the info button keeps a line border and sits between the two
		// file headers.
		infoButton.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));

		guiftbar.add(guiftolb);

		helpButton = new JButton( ReBu.grbGet("en_hebut"));

		setButSize(helpButton, buttdim);
		helpButton.setVisible(false);

		// Adding helpButton to guifPbotl below takes it out of guiftbar again, since a component
		// can have only one parent.
		guiftbar.add(helpButton);


		constraints.fill 				= GridBagConstraints.HORIZONTAL;
		constraints.anchor 		        = GridBagConstraints.NORTHWEST; 		        
		constraints.gridx 		= GUIF_TBAR_XC;
		constraints.gridy 		= GUIF_TBAR_YC;
		constraints.weightx 	= 1;
		constraints.weighty 	= 0;
		constraints.gridwidth 	= GUIF_TBAR_WI;
		constraints.gridheight 	= 1;
		constraints.insets 		= insets;
		gbl.setConstraints(guiftbar,constraints);
		// Goes into fr's content pane in row 0, even when a host panel is the container.
		this.fr.getContentPane().    	        add(guiftbar);

		constraints.fill 		= GridBagConstraints.HORIZONTAL;
		constraints.anchor 		= GridBagConstraints.NORTHWEST;
		constraints.gridx 		= GUIF_BOTL_XC;
		constraints.gridy 		= GUIF_BOTL_YC;
		constraints.weightx 	= 1;
		constraints.weighty 	= 0;
		constraints.gridwidth 	= GUIF_BOTL_WI;
		constraints.gridheight 	= 1;
		guifPbotl = new JPanel();
		guifPbotl.setLayout(fwidth);
		guifPbotl.add(helpButton);

		Color Lcntl = DC_fillg;

		Color csdw	 = UIManager.getColor("controlShadow");
		// Falls back to DC_linoc when the look and feel has no controlShadow colour.
		Color Lcsdw  = (csdw  == null) ? DC_linoc	: csdw;

		MatteBorder navysp1 = new MatteBorder(0,0,1   ,0,Lcntl);
		MatteBorder navysp2 = new MatteBorder(0,0,1   ,0,Lcsdw);

		// Two 1-pixel bottom lines, a light fill colour over the shadow colour, give the strip a
		// double rule.
		CompoundBorder navyguifPbotl = new CompoundBorder( navysp1,navysp2 );
	       guifPbotl.setBorder(navyguifPbotl);
	       constraints.insets 		= spaninsets;
		gbl.setConstraints(guifPbotl,constraints);
		if (firopen) this.fr.getContentPane().		add(guifPbotl);

		guifrrak = new JPanel();
		
		guifrrak.setLayout(new BorderLayout());
		guifrrak.setBorder(new EmptyBorder(1,0,0,0));
		// Hidden until Compare_Action shows it on the first compare.
		guifrrak.setVisible(false);

		constraints.fill 		= GridBagConstraints.HORIZONTAL;
		constraints.anchor 		= GridBagConstraints.NORTHWEST;
		constraints.gridx 		= GUIF_RBAR_XC;
		constraints.gridy 		= GUIF_RBAR_YC;
		constraints.weightx 	= 1;
		constraints.weighty 	= 0;
		constraints.gridwidth 	= GUIF_RBAR_WI;
		constraints.gridheight 	= 1;
		constraints.ipady 		= 0;
		constraints.ipadx 		= 0;
		constraints.insets 		= guiffinsets;
		gbl.setConstraints(guifrrak,constraints);
		gcon.add(guifrrak);

   /* The Differences header */

		int fsize = jifStatus.getFont().getSize();
		if (fsize > 11){
			fsize = 11;
		}
		Font butFont = new Font("Monospaced",Font.PLAIN,fsize);
		guifDif_But = new JTextField();
		guifDif_But.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));
		guifDif_But.setText( ReBu.grbGet("bd_DifView"));
		guifDif_But.setBackground(dalsalioMatchBackg);
		guifDif_But.setForeground(dalsalioMatchColor);
		guifDif_But.setFont(butFont);
		guifDif_But.setToolTipText( ReBu.grbGet("bd_DifView"));
		guifDif_But.setEditable(false);
		guifrrak.add(guifDif_But, "Center");

  /* The file names headers */
		guiffrak  = new JPanel(gbl);
		// The header panel uses the shared gbl; columns 1, 2 and 3 hold the 1st header, the info
		// toolbar and the 2nd header.
		guiffrak.setBorder(new EmptyBorder(1,0,0,0));

		guiffir_But = new JTextField();
		guiffir_But.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));
		guiffir_But.setText( ReBu.grbGet("bd_1stFile"));
		guiffir_But.setBackground(dalsalioMatchBackg);
		guiffir_But.setForeground(dalsalioMatchColor);
		guiffir_But.setFont(butFont);
		guiffir_But.setToolTipText( ReBu.grbGet("bd_1stFile"));
		guiffir_But.setEditable(false);

		constraints.fill 		= GridBagConstraints.BOTH;
		constraints.anchor 		= GridBagConstraints.NORTHWEST;
		constraints.gridx 		= 1;
		constraints.gridy 		= GUIF_1BUT_YC;
		constraints.weightx 	= 1;
		constraints.weighty 	= 0;
		constraints.gridwidth 	= GUIF_1BUT_WI;
		constraints.gridheight 	= 1;
		constraints.ipady 		= 0;
		constraints.insets 		= insets;
		gbl.setConstraints(guiffir_But,constraints);
		guiffrak.add(guiffir_But);


		constraints.fill 		= GridBagConstraints.VERTICAL;
		constraints.anchor 		= GridBagConstraints.NORTHEAST;
		constraints.gridx 		= 2;
		constraints.gridy 		= 0;
		// The info toolbar has weight 0, so the two headers, each with weight 1, share the extra
		// width equally.
		constraints.weightx 	=  0;
		constraints.weighty 	=  0;
		constraints.gridwidth 	=  1;
		constraints.gridheight 	=  1;
		constraints.ipady 		=  0;
		constraints.insets 		= insets;
		gbl.setConstraints(guifinfb,constraints);
		guiffrak.add(guifinfb);


		guifsec_But = new JTextField();
		guifsec_But.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));
		guifsec_But.setBackground(dalsalioMatchBackg);
		guifsec_But.setForeground(dalsalioMatchColor);
		guifsec_But.setText( ReBu.grbGet("bd_2ndFile"));
		guifsec_But.setFont(butFont);
		guifsec_But.setToolTipText( ReBu.grbGet("bd_2ndFile"));
		guifsec_But.setEditable(false);
		constraints.fill 		= GridBagConstraints.BOTH;
		constraints.anchor 		= GridBagConstraints.NORTHEAST;
		constraints.gridx 		= 3;
		constraints.gridy 		= GUIF_2BUT_YC;
		constraints.weightx 	= 1;
		constraints.weighty 	= 0;
		constraints.gridwidth   = GUIF_2BUT_WI;
		constraints.gridheight 	= 1;
		constraints.ipady 		= 0;
		constraints.insets 		= insets;
		gbl.setConstraints(guifsec_But,constraints);
		guiffrak.add(guifsec_But);



		constraints.fill 		= GridBagConstraints.HORIZONTAL;
		constraints.anchor 		= GridBagConstraints.NORTHWEST;
		constraints.gridx 		= GUIF_FBAR_XC;
		constraints.gridy 		= GUIF_FBAR_YC;
		constraints.weightx 	= 1;
		constraints.weighty 	= 0;
		constraints.gridwidth 	= GUIF_FBAR_WI;
		constraints.gridheight 	= 1;
		constraints.ipady 		= 0;
		constraints.ipadx 		= 0;
		constraints.insets 		= guiffinsets;

		// Row 6, directly above the split pane in row 8.
		gbl.setConstraints(guiffrak,constraints);
		gcon.add(guiffrak);

		// Pane holding the difference image
		difsp = new JSplitPane();
		// A split pane with no right side and a zero-size divider serves as a plain frame for
		// difp.
		difsp.setVisible(false);
		difsp.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		difsp.setDividerSize(0);
		difsp.setLeftComponent(difp);
		difsp.setRightComponent(null);
		difsp.setDividerLocation(0.0);

		constraints.fill 	= GridBagConstraints.BOTH;
		constraints.anchor 	= GridBagConstraints.NORTHWEST;
		constraints.gridx 	= GUIF_MERG_XC;
		constraints.gridy 	= GUIF_MERG_YC;
		constraints.weightx 	= 1;
		// The difference pane (row 4) and the split pane (row 8) both have weight 2, so they share
		// spare height equally once the difference pane is visible.
		constraints.weighty 	= 2;
		constraints.gridwidth 	= GUIF_MERG_WI;
		constraints.gridheight 	= 1;
		constraints.insets 	= guiffinsets;

		gbl.setConstraints(difsp,constraints);
		gcon.add(difsp);

		constraints.fill 	= GridBagConstraints.BOTH;
		constraints.anchor 	= GridBagConstraints.NORTHWEST;
		constraints.gridx 	= GUIF_SPAN_XC;
		constraints.gridy 	= GUIF_SPAN_YC;
		constraints.weightx 	= 1;
		constraints.weighty 	= 2;
		constraints.gridwidth 	= GUIF_SPAN_WI;
		constraints.gridheight 	= 1;
		constraints.ipadx		= 0;
		constraints.ipady 		= 0;
		constraints.insets 	= guiffinsets;
		// The split pane itself fills row 8.
		gbl.setConstraints(this,constraints);
		gcon.add(this);

	constraints.fill 	= GridBagConstraints.VERTICAL;
	constraints.anchor 	= GridBagConstraints.NORTHWEST;
	constraints.gridx 	= GUIF_SCRB_XC;
	constraints.gridy 	= GUIF_SCRB_YC;
	constraints.weightx 	= 0;
	constraints.weighty 	= 0;
	constraints.gridwidth 	= GUIF_SCRB_WI;
	// Column 4, rows 3 to 9, beside everything from the difference header down to the horizontal
	// bar.
	constraints.gridheight 	= 7;
	constraints.ipadx 	= 0;
	constraints.insets 	= vscrninsets;

		// both vertical scroll bars share the same cell
		gbl.setConstraints(guifScroll_Bar,constraints);
		gbl.setConstraints(togpScroll_Bar,constraints);

		gcon.add(guifScroll_Bar);
		gcon.add(togpScroll_Bar);


		constraints.fill 	= GridBagConstraints.HORIZONTAL;
		constraints.anchor 	= GridBagConstraints.WEST;
		constraints.gridx 	= GUIF_HSCB_XC;
		constraints.gridy 	= GUIF_HSCB_YC;
		constraints.weightx 	= 1;
		constraints.weighty 	= 0;
		constraints.gridwidth 	= GUIF_HSCB_WI;
		constraints.gridheight 	= 1;
		constraints.ipadx	= 0;
		constraints.insets 		= guiffinsets;

		// The shared horizontal bar is placed in the window in row 9 rather than inside a pane.
		gbl.setConstraints(sphoScroll_Bar,constraints);
		gcon.add(sphoScroll_Bar);

		// Starting size of 640x480 for the frame or host panel.
		pcom.setSize(new Dimension(640, 480));
	}

	void setButSize(JButton bt, Dimension dim) {
        	// Under CDE/Motif the buttons keep the sizes that look and feel gives them.
        	if (LAFName.startsWith("CDE/Motif")) return;
		bt.setMaximumSize(dim);
		bt.setMinimumSize(dim);
		bt.setPreferredSize(dim);
        }

	/**
	 * Climbs the parent chain and returns the first Frame found, or null when none of the
	 * ancestors is a Frame.
	 */
	public static Frame getFrameForComponent(Component component) {
		if (component == null) {
			return null;
		}
		if (component instanceof Frame) {
			return (Frame) component;
		}
		return getFrameForComponent(component.getParent());
	    }

	/**
	 * Attaches every listener: one shared Action for the buttons and menu items, plus the slider,
	 * filter, overlay, scroll-sync and resize listeners. It must run only once, since a second run
	 * would add each listener again and run every command twice.
	 */
	public void runLazyInit()  {

		 Action 		action 		= new Action();
		 Slide 		slide 		= new Slide();
		 FilterListener 	filterl = new FilterListener();
		 OverlayListener overrl  = new OverlayListener();
		 SynchHor 	synchhor 	= new SynchHor();

		// Only the split view's horizontal bar is watched; the difference view follows it, never
		// the other way round.
		sphoScroll_Bar.addAdjustmentListener(synchhor);


		fileFirOpen.addActionListener(action);
		fileFirOpen.setActionCommand("Open1");

		openButton.addActionListener(action);
		openButton.setActionCommand("Open1");

		saveButton.addActionListener(action);
		saveButton.setActionCommand("Save");

		threshS.addChangeListener(slide);
		filterCB.addItemListener(filterl);
		showOverC.addItemListener(overrl);

		actuButton.addActionListener(action);
		actuButton.setActionCommand("Actual");
		bestButton.addActionListener(action);
		bestButton.setActionCommand("Best");
		zomiButton.addActionListener(action);
		zomiButton.setActionCommand("ZoomIn");
		zomoButton.addActionListener(action);
		zomoButton.setActionCommand("ZoomOut");

		fileCompare.addActionListener(action);
		fileCompare.setActionCommand("Compare");

		fileSave.addActionListener(action);
		fileSave.setActionCommand("Save");

		infoButton.addActionListener(action);
		infoButton.setActionCommand("Info");

		viewClos.addActionListener(action);
		viewClos.setActionCommand("Exit");

		fileExit.addActionListener(action);
		fileExit.setActionCommand("Exit");

		helpContents.addActionListener(action);
		helpContents.setActionCommand("Contents");

		helpIndex.addActionListener(action);
		helpIndex.setActionCommand("Index");

		helpSearch.addActionListener(action);
		helpSearch.setActionCommand("Search");

		helpWWW.addActionListener(action);
		helpWWW.setActionCommand("WWW");

		helpOnline.addActionListener(action);
		helpOnline.setActionCommand("Online");

		helpSupport.addActionListener(action);
		helpSupport.setActionCommand("Support");

		helpAbout.addActionListener(action);
		helpAbout.setActionCommand("About");

		// Attached to pcom, the frame or host panel, so resizing the window relays the panes out.
		pcom   .addComponentListener(Dalsalio_Resized);
		curr_Act = "lazyinit";

	} // end runLazyInit

	// Keeps the diff view horizontally in step with the split view scroll bar
	class SynchHor implements AdjustmentListener {
		/**
		 * Moves the difference view as little as it can so that it covers the range the split view
		 * shows.
		 */
		public void adjustmentValueChanged(AdjustmentEvent e) {	
		    boolean valueAdjusting = e.getValueIsAdjusting();
		    // Waits for the drag to end, and does nothing while the difference pane is hidden.
		    if (valueAdjusting) return;
		    if (!difsp.isVisible()) 				return;
		    if (!difp .isVisible())		  	return;

		    int  shp = sphoScroll_Bar.getValue();
		    int vshp = sphoScroll_Bar.getVisibleAmount();
		    int  dhp = dihoScroll_Bar.getValue();
		    int vdhp = dihoScroll_Bar.getVisibleAmount();

		    // If the difference view is narrower than the split view it can't cover that range, so
		    // it is left where it is.
		    if (vdhp < vshp) 	return;
		    // With split range 50 to 250 and difference range 100 to 500, the difference view
		    // moves left to start at 50.
		    if (shp  < dhp) {
				Point p = difp.getViewport().getViewPosition();
				p.x = shp;
				difp.getViewport().setViewPosition(p);
			    }
		    // With split range 400 to 600 and difference range 100 to 500, the view moves to 400 +
		    // 200 - 400 = 200, so it covers 200 to 600.
		    if ((shp+vshp)  > (dhp+vdhp)) {
				Point p = difp.getViewport().getViewPosition();
				p.x =  shp + vshp - vdhp;
				difp.getViewport().setViewPosition(p);
			    }
	    }
	    
	}

	// Threshold slider
	class Slide implements ChangeListener {
		/**
		 * Acts only when the slider is released; then it stores the threshold, updates the label
		 * and recompares.
		 */
		public void stateChanged(ChangeEvent e) 	{

			JSlider source = (JSlider)e.getSource();
			 	if (!source.getValueIsAdjusting()) {
		    		int iT = source.getValue();
		    		String s = String.valueOf(iT);
				// Pads to three characters plus a space, so 5 becomes "  5 ", 50 becomes " 50 "
				// and 100 becomes "100 ", and the label width stays the same.
				if (s.length() < 2) {
					s = "  " + s;
				} else if (s.length() < 3) {
					s = " " + s;
				}
				s += " ";
				threshVal = iT;
				threshT.setText(s);
				threshT.requestFocus();
				// Redo mode recompares without asking about resizing.
				redo_Compare_Action();
			}
		}
	}

	class FilterListener implements ItemListener {

		/**
		 * A combo box fires one event for the deselected item and one for the selected one; acting
		 * only on SELECTED gives one recompare per change.
		 */
		public void itemStateChanged(ItemEvent evt) {

			Object item = evt.getItem();
			int states = evt.getStateChange();
			if (states == ItemEvent.SELECTED) {
				filterVal = item.toString();
				redo_Compare_Action();
			}
		}
	}

	class OverlayListener implements ItemListener {

		/**
		 * Copies the check box state into showOvVal and recompares on every change.
		 */
		public void itemStateChanged(ItemEvent evt) {
			if (showOverC.isSelected() == true)
			{
				showOvVal = true;
			}
			else
			{
				showOvVal = false;
			}
			redo_Compare_Action();
		}
	}

	// Dispatches menu and button commands
	class Action implements ActionListener 	{
	                          /**
	                           * Stores the command in curr_Act and calls the matching action. Both
	                           * the close and exit items send "Exit", and a command not listed
	                           * here does nothing.
	                           */
	                          public void actionPerformed(ActionEvent evt) 	{

				String e = evt.getActionCommand();

				curr_Act = e;
		if (e.equals("Open1")) {
	            Open1_Action(false);
		} else if (e.equals("Compare")) {
		    file_Compare_Action();
		} else if (e.equals("Save")) {
		    file_Save_Action();
		} else if (e.equals("Actual")) {
		    actual_Action();
		} else if (e.equals("Best")) {
		    best_Action(true);
		} else if (e.equals("ZoomIn")) {
		    zoomin_Action();
		} else if (e.equals("ZoomOut")) {
		    zoomout_Action();
		} else if (e.equals("Info")) {
		    Info_Action();
		 } else if (e.equals("Exit")) {
		    Exit_Action();
		} else if (e.equals("Contents")) {
		    Content_Action();
		} else if (e.equals("Index")) {
		    Index_Action();
		} else if (e.equals("Search")) {
		    Search_Action();
		} else if (e.equals("WWW")) {
		    WWW_Action();
		} else if (e.equals("Online")) {
		    Online_Action();
		} else if (e.equals("Support")) {
		    Support_Action();
		} else if (e.equals("About")) {
		    About_Action();
		}
	   } // end actionPerformed
	 } // end class Action

	/**
	 * On a resize it resets the split divider to half, repaints at once and lays out the container
	 * again.
	 */
	ComponentListener Dalsalio_Resized = new ComponentAdapter()  {
			public void componentResized(ComponentEvent c) {		
			reWrapBars(0);
			this_dalsalio.setDividerLocation(0.5);
			RePaint_Immed();
			gcon.invalidate();
			gcon.validate();
		}
	};

	/**
	 * paintImmediately redraws at once, not in a later event, so the window updates while the
	 * calling handler still holds the event thread. format_Headers runs in between to centre the
	 * headers again for the current widths.
	 */
	public	void RePaint_Immed() 	{

       		paintImmediately(0,0,getWidth(),getHeight());
	       	format_Headers();
		guiffrak.paintImmediately(0,0,guiffrak.getWidth(),guiffrak.getHeight());

       		guifPbotl.paintImmediately(0,0,guifPbotl.getWidth(),guifPbotl.getHeight());
		guiftbar.paintImmediately(0,0,guiftbar.getWidth(),guiftbar.getHeight());
		guiffbar.paintImmediately(0,0,guiffbar.getWidth(),guiffbar.getHeight());

       		sphoScroll_Bar.paintImmediately(0,0,sphoScroll_Bar.getWidth(),sphoScroll_Bar.getHeight());
       		jifStatus.paintImmediately(0,0,jifStatus.getWidth(),jifStatus.getHeight());
	}

	// Centers the header texts in their fields
      	public void format_Headers() 	{
		// substring(1, k) on these spaces gives k - 1 spaces, as in clearScreen.
		String tabc    = "                                                                                                                                                                                                                                                          ";
		String fit_spch1 = "";
		String fit_spch2 = "";
		int cw = 0, lb = 0, rb = 0;


		int fsize = jifStatus.getFont().getSize();
		if (fsize > 11){
			fsize = 11;
		}
		FontMetrics fm2 = getFontMetrics(new Font("Monospaced",Font.PLAIN,fsize));
		int charwidth2  = fm2.charWidth('w');
		// The room for one file header is half the header panel minus half the info toolbar, or
		// the whole half when the toolbar is hidden.
		int w2  = guiffrak.getWidth();
		lb =   w2/2;
		if (guifinfb.isVisible()) {
			rb =   guifinfb.getWidth()/2;
		} else {
			rb = 0;
		}
		cw = (lb - rb)/charwidth2;
		// Before any compare the saved name is null, so the field's current text, which includes
		// any padding, is taken as the base.
		if (fir_buttName == null) {
			fir_buttName = guiffir_But.getText();
		}

		fit_spch1 = "";
		// Centring spaces are added only when the text is at least two characters shorter than the
		// room; otherwise it is shown unpadded.
		if (cw > fir_buttName.length()+1) {
			fit_spch1 += tabc.substring(1, (cw - fir_buttName.length())/2);
		}
		guiffir_But.setText(fit_spch1 + fir_buttName);

		if (sec_buttName == null) {
			sec_buttName = guifsec_But.getText();
		}
		fit_spch2 = "";
		if (cw > sec_buttName.length()+1) {
			fit_spch2 += tabc.substring(1, (cw - sec_buttName.length())/2);
		}
		guifsec_But.setText(fit_spch2 + sec_buttName);

		// The tooltip takes hms first, then pms with the name, and otherwise the label with the
		// name.
		if (hms != null) {
			guifDif_But.setToolTipText(hms);
		} else if (pms == null) {
			guifDif_But.setToolTipText( ReBu.grbGet("bd_DifView")+dif_buttName);
		} else {
			guifDif_But.setToolTipText(pms + dif_buttName);
		}

		String hmsg;
		// Header text: hms wins; otherwise the name, with pms before it when set; with no name,
		// pms alone or the plain label.
		if (dif_buttName != null) {
			if (hms != null) {
				hmsg   = hms;
			} else if (pms == null) {
				hmsg   = dif_buttName;
			} else {
				hmsg   = pms + dif_buttName;
			}
		} else if (hms != null) {
			hmsg   = hms;
		} else if (pms == null) {
			hmsg   = ReBu.grbGet("bd_DifView");
		} else {
			hmsg   = pms;
		}

		fit_spch1 = "";
		w2  = guifrrak.getWidth();

		// not laid out yet: use the status bar width
		if (w2 == 0) w2  = guifsrak.getWidth()-1;

		// For a 700-pixel header, 7-pixel characters and a 30-character text, cw is 100 and (100 -
		// 30) / 2 = 35, which adds 34 spaces.
		cw = w2/ charwidth2;
		if (cw > (hmsg.length()+1)) {
				fit_spch1 += tabc.substring(1, (cw - hmsg.length())/2);
		}
		guifDif_But.setText(fit_spch1 + hmsg);
		guifDif_But.setForeground(dalsalioMatchColor);
		guifDif_But.setBackground(dalsalioMatchBackg);
	}


/**
 * Serializes four objects to the settings file: pcom's bounds, this pane's bounds, pcom's location
 * and the screen count. getSavedSettings reads them back in that order. The argument is not read.
 */
public	void save_Sets_Now(boolean isdnd) 	{

		reWrapBars(0);
		gcon.validate();

		// The preferences directory must already exist, as makePrefsDir ensures, or this throws
		// and an error dialog appears. The file is closed on either path.
		try	(FileOutputStream fos = new FileOutputStream(user_Home +w_fileSeparator+dalsalio_Prefs+ w_fileSeparator +"DalsalioIDSettings.sob")) {

			// The stream wraps fos, which the try block closes even if a write fails.
			ObjectOutputStream oos = new     ObjectOutputStream(fos);

			oos.writeObject(pcom.getBounds());
			if (difsp.isVisible()) {
				int h = this.getHeight();
				int w = this.getWidth();
				Rectangle orient = this.getBounds();

				// count the shown diff pane in the saved height
				orient.setSize(w,(h*2)+20);
				// While the difference pane is shown, the saved height is doubled plus 20 to
				// include it: a 300-pixel pane is saved as 620.
				oos.writeObject(orient);
			} else {
				oos.writeObject(this.getBounds());
			}
			oos.writeObject(pcom.getLocation());
			// Written boxed as an Integer, since getSavedSettings casts the object it reads back
			// to Integer.
			oos.writeObject(new Integer(number_of_Screens));		
			oos.flush();
			oos.close();
		} catch(IOException ff) {
			// Any write failure, including a missing preferences directory, is shown in a dialog
			// and the save is abandoned.
			JOptionPane.showMessageDialog  (pcom,
							ff.getClass().getName() + ": "+
							 ff.getMessage(),
							"Dalsalio Error 007",
							JOptionPane.ERROR_MESSAGE);

		}
		return;
	}

	void save_file_Lists() 	{

		try (FileOutputStream fos    = new FileOutputStream(user_Home +w_fileSeparator+dalsalio_Prefs+ w_fileSeparator +"DalsalioIDRecents.sob")) {
			ObjectOutputStream oos = new ObjectOutputStream (fos);
			// The write order must match the read order in getSavedFileLists exactly, since each
			// object is cast to its expected type.
			oos.writeObject(recent1stFilesVec);
			oos.writeObject(recent2ndFilesVec);
			oos.writeObject(last_1st_Dir);
			oos.writeObject(last_2nd_Dir);
			oos.writeObject(last_FCD_Siz);
			oos.writeObject(last_1st_Pth);
			oos.writeObject(last_2nd_Pth);
			// Cuts the live history vectors, not just the saved copies: a list of 53 entries loses
			// its last 3 and keeps 50.
			int fsize = histFirFilesVec.size();
			if (fsize  > HIST_LISTS) {
				for (int i = HIST_LISTS ; i < fsize; i++) {
					histFirFilesVec.removeElementAt(HIST_LISTS);
				}
			}
			oos.writeObject(histFirFilesVec);
			fsize = histSecFilesVec.size();
			if (fsize  > HIST_LISTS) {
				for (int i = HIST_LISTS ; i < fsize; i++) {
					histSecFilesVec.removeElementAt(HIST_LISTS);
				}
			}
			oos.writeObject(histSecFilesVec);
			oos.writeObject(last_JFC_Siz);
			oos.flush();
			oos.close();

		} catch(IOException ff) {
			JOptionPane.showMessageDialog(pcom,
						      ff.getClass().getName() + ": "+
							      ff.getMessage(),
						      "Dalsalio Error 007",
						      JOptionPane.ERROR_MESSAGE);
        	}

		return;
	}

	// Makes sure the preferences directory exists
	public boolean makePrefsDir() 	{

		// The preferences directory goes under user_Home, or under ud_userhome when that is set.
		boolean setup = true;

		if(ud_userhome != null) user_Home = ud_userhome;
		java.io.File guifDir = new java.io.File(user_Home +w_fileSeparator+dalsalio_Prefs);
		if (guifDir == null)                System.err.println("File guifDir is null");
		// mkdir creates only the last directory level, so the user home itself must already exist.
		if (!guifDir.exists())				guifDir.mkdir();

		return setup;
	}

	// Reads the recent file lists saved by save_file_Lists
	public void getSavedFileLists(DalsalioID gidp) 	{

		if(ud_userhome != null) user_Home = ud_userhome;
		// Any failure, such as a missing file on first run or a saved object of another type, is
		// swallowed; values read before the failure stay, and the rest keep their current values.
		try (FileInputStream fis = new      FileInputStream(user_Home +w_fileSeparator+dalsalio_Prefs+ w_fileSeparator +"DalsalioIDRecents.sob")) {
		ObjectInputStream ois = new ObjectInputStream(fis);
		gidp.recent1stFilesVec = (Vector) ois.readObject();
		gidp.recent2ndFilesVec = (Vector) ois.readObject();
		// The menu is rebuilt only when there are saved pairs, so the placeholder stays otherwise.
		if (gidp.recent2ndFilesVec.size() > 0) {
			gidp.buildRecentFileMenus();
		}
		// A stored null leaves the current value in place, for the last directories, paths and
		// sizes alike.
		File	lv1d = (File) ois.readObject();
			if (lv1d != null)	last_1st_Dir = lv1d;
			File lv2d       = (File) ois.readObject();
			if (lv2d != null)	last_2nd_Dir 	= lv2d;
		Dimension lfcds = (Dimension) ois.readObject();
			if (lfcds != null) {
				last_FCD_Siz = lfcds;
			}
			File 	lv1p	= (File) ois.readObject();
			if (lv1p != null)	last_1st_Pth 	= lv1p;
			File 	lv2p	= (File) ois.readObject();
			if (lv2p != null)	last_2nd_Pth 	= lv2p;
		gidp.histFirFilesVec = (Vector) ois.readObject();
		gidp.histSecFilesVec = (Vector) ois.readObject();
		Dimension lfids = (Dimension) ois.readObject();
			if (lfids != null) {
				last_JFC_Siz = lfids;
			}
			ois.close();

		} catch (Exception exo) {
		}

		// seed empty histories from the recent lists
		if (gidp.histFirFilesVec.size() == 0) {
			// An empty history is seeded from the recent list in the same order, newest first.
			int fsize = gidp.recent1stFilesVec.size();
			if (fsize > 0) {
				for (int i = 0; i < fsize; i++) {
					gidp.histFirFilesVec.addElement(gidp.recent1stFilesVec.elementAt(i)) ;
				}
			}
		}
		if (gidp.histSecFilesVec.size() == 0) {
			int fsize = gidp.recent2ndFilesVec.size();
			if (fsize > 0) {
				for (int i = 0; i < fsize; i++) {
					gidp.histSecFilesVec.addElement(gidp.recent2ndFilesVec.elementAt(i)) ;
				}
			}
		}
		return;
	}

	/**
	 * Reads back the bounds, location and screen count that save_Sets_Now wrote. When useset is
	 * true it reads the ForkedIDSettings file instead; any failure leaves the defaults in place.
	 */
	public void getSavedSettings(JFrame gfr, DalsalioID gidp, boolean useset) 	{
		if(ud_userhome != null) user_Home = ud_userhome;
		try {
			FileInputStream fis   = null;
			if (!useset) {
				 	  fis =  new            FileInputStream(user_Home +w_fileSeparator+dalsalio_Prefs+ w_fileSeparator +"DalsalioIDSettings.sob");
		        } else {
				 fis = new        FileInputStream(user_Home +w_fileSeparator+dalsalio_Prefs+ w_fileSeparator +"ForkedIDSettings.sob");
			}
	    		ObjectInputStream ois = new ObjectInputStream(fis);
	    		// The cast order must match the write order in save_Sets_Now: frame bounds, pane
	    		// bounds, location, then the screen count.
	    		gidp.O_frBounds = (Rectangle) ois.readObject();
			gidp.O_guBounds = (Rectangle) ois.readObject();
			gidp.O_frlocation  = (Point) ois.readObject();
			saved_number_of_Screens = ((Integer) ois.readObject()).intValue();
	       		ois.close();

	    } catch (Exception ffo) {
	    }
	}
}
