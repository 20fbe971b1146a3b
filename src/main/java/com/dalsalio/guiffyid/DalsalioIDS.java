package com.dalsalio.guiffyid;

import de.schlichtherle.io.File;
import de.schlichtherle.io.FileInputStream;
import de.schlichtherle.io.FileOutputStream;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.devlib.schmidt.imageinfo.ImageInfo;
import org.imgscalr.Scalr;

/**
 * guifffyDiff image comparison.
 * 
 * DalsalioIDS implements a system to compare two image files, identify the
 * differences, and optionally produce an output image file showing the
 * differences.
 */
public class DalsalioIDS
{

	//CLASS VARIABLES

//		SYSTEM CONSTANTS

		public static final int OK = 0; // Execution returned with no errors
		/**
		 * Error codes are negative so a caller can tell them from Compare_Img's normal result,
		 * which is a rounded difference percentage from 0 to 100.
		 */
		public static final int CLI_ERROR = -1;			 // No File specified as input
		public static final int CANT_FIND_1STFILE = -2;   // Could not find/access 1st file
		public static final int CANT_FIND_2NDFILE = -3;   // Could not find/access 2nd file
		public static final int CANT_READ_1STFILE = -4; 	 // Could not read image content of 1st file
		public static final int CANT_READ_2NDFILE = -5;  // Could not read image content of 2nd file
		public static final int CANT_WRIT_DIFFILE = -6;   // Could not write diff file or is an invalid file
		public static final int IMG_FILS_DIFSIZE = -7; // First or 2nd file is a different size 
		public static final int IMG_FORM_UNSUPRT = -8; // First or 2nd image file format not supported
		/**
		 * Used for null paths, ImageIO and metrics I/O failures, and save failures, so this code
		 * alone does not say which step failed.
		 */
		public static final int ERRORIS_EXCEPTION = -12;    // An unknown Exception occured

		// dalsalio ID diagnostics flags 
		final boolean etit = false;		// Debug diagnostics
		final boolean mrit = false;		// Debug diagnostics for general reporting mechanism

		/**
		 * Shared by all instances; the first constructor call fills it and later instances reuse
		 * the same defaults.
		 */
		static Properties sprop = null;

		/**
		 * Compared against the summed RGB distance: 10 means a pixel counts as changed only when
		 * its R+G+B difference exceeds 76 (10% of 765).
		 */
		public int threshVal =0;				//Threshold pixel difference value in percent

		/**
		 * Only the first letter is checked downstream: "B" marks, "S" and "H" shade by size of
		 * difference; any other value counts pixels but draws nothing.
		 */
		public String filterVal ="B&W";   // Algorithm for processing difference image 
		public boolean showOvVal = false;     //true shows diffs over 1st file or false shows diffs plain

		public boolean actualSizeVal = true;	//true indicates 1-1 ratio
		public boolean bestFitVal = false;

   		public boolean resizeOK=true;  // is it ok to resize mismatched files dynamically ?
		/**
		 * Applied after any size matching, to both images alike; 50 halves each side, so a 400x300
		 * pair is compared at 200x150.
		 */
		public int scaleVal = 100; //scale size of input and output images in percent. Default is 100% no change

		public BufferedImage fir_img = null;
		public BufferedImage sec_img = null;
		public BufferedImage dif_img = null;

		public String metricsFn = null;

		/**
		 * Filled by Compare_Img; reset to 0 at the start of each call so a failed read does not
		 * leave the previous run's values.
		 */
		public double diffPct;	//pct  of total pixels exceeding threshold
		public double colorPct; //pct of total color change

		private BufferedWriter write_Now = null; // metrics writer

//		SYSTEM
		// platform operating system and file system values
		String	w_fileSeparator;		// File separator, / or \
		String	user_Home;			// Home dir for current user
        String ud_userhome = null; //User defined home dir for current user
		String	work_Dir;				// Current user directory
		String	tmp_Dir;            // java.io.tmpdir
		String	user_Name;				// Current user name
		String	dalsalio_Prefs=".guiffyid";// Dalsalio prefernces directory

		String	EOL_opts;				// Value of OS line eol seperator
		
//      IMAGE FILE INFORMATION (valid once Compare_Img has been called)

		public String fir_pathName=null;	// Valid path to the first file
		public String fir_fileName=null;	// File name of first file
		public String fir_dropName=null;    // raw display String
	    
		public String sec_pathName=null;	// Valid path to the second file
		public String sec_fileName=null;	// File name of 2nd file
		public String sec_dropName=null;    // raw display String

		public String sav_pathName=null;	// Valid path to the file to save difference image
		public String sav_fileName=null;    // filename to save diff image

		public String fir_Type;
		public long fir_Size;
		public String fir_Format;
		public int fir_Depth;
		public int fir_Width;
		public int fir_Height;
		public int fir_HRes;
		public int fir_VRes;

		public String sec_Type;
		public long sec_Size;
		public String sec_Format;
		public int sec_Depth;
		public int sec_Width;
		public int sec_Height;
		public int sec_HRes;
		public int sec_VRes;

		/**
		 * Eight rows of {label, 1st value, 2nd value}; built by getInfo and read back as exactly 8
		 * rows when the metrics file is written.
		 */
		public String iminfdata[][];

		long bt;						// operation's begin time (beginTime)
		long ct;							// operation's completion time (completionTime)
		long et;					// operation's elapsed time (elapsedTime)
		long st;					// operation's start time time (startTime)
		long mst;					// math operation's start time

    public String curr_Act = "init";  // current action

//      PROPERTIES
		String LAFName = " ";	// Look and Feel
		String OSName = " ";    // Operating System Name
		String OSVersion = " ";	// Operating System Version
		String JVMVersion = " ";// JVM Verion

	 // CONSTRUCTOR - establishes the local environment
	 //
	 public DalsalioIDS()
	 {

        // Environment properties are captured once per JVM; later changes to system properties are
        // not seen by new instances.
        if ( sprop == null ) {
        	sprop = new Properties(System.getProperties());
        }

		// Environment Properties first
		OSName = sprop.getProperty("os.name");
		OSVersion = sprop.getProperty("os.version");
		JVMVersion = sprop.getProperty("java.version");

		w_fileSeparator = sprop.getProperty("file.separator");
		tmp_Dir = sprop.getProperty("java.io.tmpdir");
		user_Home = sprop.getProperty("user.home");
		user_Name = sprop.getProperty("user.name");
		work_Dir = sprop.getProperty("user.dir");

		EOL_opts = sprop.getProperty("line.separator");

	}

	//********************************************

		public int Compare_Img()
		// This method compares two image files and builds a
		// difference image. Returns the rounded percentage of
		// differing pixels, or a negative error code.
		{
	       String infomsg = new String();

		    // Both input paths must be set before any file is touched; a missing one returns
		    // ERRORIS_EXCEPTION, not CLI_ERROR.
		    if ((this.fir_pathName == null) || (this.sec_pathName == null))
		    {
				System.err.println("Null file name");

		    	return(ERRORIS_EXCEPTION);
		    }
	 
		    // Cleared early so every return path below leaves the metrics at zero rather than
		    // stale.
		    diffPct = 0;
		    colorPct = 0;

	//		Read the input files as BufferedImages.

			try { /* Read can generate exceptions as well */
				this.fir_img = ImageIO.read(new File(this.fir_pathName));
				this.sec_img = ImageIO.read(new File(this.sec_pathName));

			}
			catch (IOException e) 
			{
				e.printStackTrace();
				System.err.println("ImageIO Exception error");
				return (ERRORIS_EXCEPTION);
			}

			// ImageIO.read returns null, without throwing, when no reader recognises the content,
			// so null means unreadable format here.
			if ( this.fir_img == null )
			{
			    infomsg = "ERROR:Cant read 1st file: " ;
			    infomsg += this.fir_pathName;
			    System.err.println(infomsg);
			    return(CANT_READ_1STFILE);
			}

			if ( this.sec_img == null )
			{
			    infomsg = "ERROR:Cant read 2nd file: " ;
			    infomsg += this.sec_pathName;
			    System.err.println(infomsg);
			    return(CANT_READ_2NDFILE);
			}

			// Resizing only happens when one image is smaller in both width and height; the
			// smaller image is stretched up to the larger size. Mixed cases, such as wider but
			// shorter, are rejected.
			if ( (this.fir_img.getWidth() != this.sec_img.getWidth()) ||
				 (this.fir_img.getHeight() != this.sec_img.getHeight()) )
			{

				if ( (this.fir_img.getWidth() < this.sec_img.getWidth()) &&
					 (this.fir_img.getHeight() < this.sec_img.getHeight()) )
				{
					if ( this.resizeOK == true )

					{
						int rw = this.sec_img.getWidth();
						int rh = this.sec_img.getHeight();

						// Scaling goes up to the second image's exact size, so the aspect ratio
						// can change when the two ratios differ.
						this.fir_img = Scalr.resize(this.fir_img, Scalr.Method.ULTRA_QUALITY, Scalr.Mode.FIT_EXACT,
							rw, rh, Scalr.OP_ANTIALIAS);
					}
					else
					{
								infomsg = "Images different size and resize disabled";
								System.err.println(infomsg);
									return(IMG_FILS_DIFSIZE);
					}
				}
				else if ( (this.fir_img.getWidth() > this.sec_img.getWidth()) &&
					 (this.fir_img.getHeight() > this.sec_img.getHeight()) )
				{ 
					if ( this.resizeOK == true ) 
					{
						int rw = this.fir_img.getWidth();
						int rh = this.fir_img.getHeight();

						this.sec_img = Scalr.resize(this.sec_img,
							 Scalr.Method.ULTRA_QUALITY, Scalr.Mode.FIT_EXACT, rw, rh, Scalr.OP_ANTIALIAS);
					}
							else
							{
					infomsg = "Images different size and resize disabled";
					System.err.println(infomsg);
						return(IMG_FILS_DIFSIZE);
							}
				}
				else // file1 and file2 are badly different sizes
				{
					infomsg = "Images different size and cannot be resized to match";
					System.err.println(infomsg);
					return(IMG_FILS_DIFSIZE);
				}
			}

	//	Did user ask to change the size of the images before we compare them?
			if ( this.scaleVal != 100 )
			{
				// Integer division truncates: a width of 101 at 50% gives 50. Both images use the
				// first image's size, which already matches the second's after the step above.
				int rw = (this.fir_img.getWidth()* this.scaleVal)/100;
				int rh = (this.fir_img.getHeight() * this.scaleVal)/100;

				this.fir_img = Scalr.resize(this.fir_img, Scalr.Method.ULTRA_QUALITY, rw , rh ,
							 Scalr.OP_ANTIALIAS);

				this.sec_img = Scalr.resize(this.sec_img, Scalr.Method.ULTRA_QUALITY, rw , rh ,
							 Scalr.OP_ANTIALIAS);
			}

			DalsalioImageDiff mimediff = new DalsalioImageDiff();

	//	Create difference image: a grayscale copy of the 1st image when
	//	showing diffs over it, otherwise a plain black image.
			if ( this.showOvVal == true)
			{
			    // Overlay mode starts from a grayscale copy of the first image so coloured marks
			    // stand out; plain mode starts from black so marks show alone.
			    this.dif_img = mimediff.luminosity(this.fir_img);
			}
			else
			{
				// Must match the first image's size, since imageDiff writes to every changed
				// coordinate inside the shared bounds. A custom type (0) can't be created again.
				this.dif_img = new BufferedImage(this.fir_img.getWidth(), this.fir_img.getHeight(),
					this.fir_img.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : this.fir_img.getType());
				Graphics2D g = (Graphics2D) this.dif_img.getGraphics();
				g.setColor(Color.black);
				g.fillRect(0, 0, dif_img.getWidth(), dif_img.getHeight());
				g.dispose();
			}

			// Settings are copied each call because DalsalioImageDiff keeps its own fields and does
			// not read this object.
			mimediff.threshVal = this.threshVal;
			mimediff.filterVal = this.filterVal;
			mimediff.showOvVal = this.showOvVal;
			mimediff.imageDiff(this.fir_img, this.sec_img, this.dif_img);

				this.diffPct = mimediff.diffPct;
				this.colorPct = mimediff.colorPct;

				if ( this.metricsFn  != null )
				{
				   BufferedWriter mestream = null;
				   FileOutputStream os = null;
				   try 
				   {
			    	   // The metrics file is truncated and rewritten on each run.
			    	   os = new FileOutputStream(metricsFn);
			    	   mestream = new BufferedWriter(new OutputStreamWriter(os));
				   }
				   catch (IOException e)
				   {
					e.printStackTrace();
					System.err.println("MetricsIO Exception error");
					return (ERRORIS_EXCEPTION);
				   }
			        // println writes only through write_Now, so it must be assigned before the
			        // first report line.
			        write_Now = mestream;

					NumberFormat fmt = NumberFormat.getPercentInstance();
					fmt.setMinimumFractionDigits(2);

					infomsg="Image diff finished: ";
					infomsg += "Pixels diff > Threshold = ";
					// The stored values are already percentages (0-100); dividing by 100 suits the
					// percent formatter, so 12.5 prints as "12.50%".
					infomsg += fmt.format(this.diffPct/100);
					infomsg += "  Color diff = ";
					infomsg += fmt.format(this.colorPct/100);
					println(infomsg);

					infomsg = "1st file path: " + this.fir_pathName;
					println(infomsg);

					infomsg = "2nd file path: " + this.sec_pathName;
					println(infomsg);

					// Without the attribute table the report is cut short and the error returned.
					int infrc = this.getInfo();
					if ( infrc != OK )
					{
						try { mestream.close(); } catch ( IOException inner ) { }
						return (infrc);
					}

				    infomsg="Attribute                     1st File    2nd File";
				    println(infomsg);

					for ( int rw = 0; rw < 8; rw++ )
					{
						String row1 = this.rightpad(this.iminfdata[rw][0], 30);
						String row2 = this.rightpad(this.iminfdata[rw][1], 12);
						String row3 = this.iminfdata[rw][2];

				    	infomsg=row1 + row2 + row3;
				    	println(infomsg);
					}
					
				  	/** Close the metrics writer */
				   	 if ( mestream != null )
				     { 
				        	try { mestream.flush(); mestream.close();
				        } catch ( Exception inner ) 
				        { 
				           System.err.println("MetricsIO Error: " +
				               inner.toString() ); 
				               return (ERRORIS_EXCEPTION);
				        }
				     }

				} // end write metrics file

			int savrc = 0;
			if ( this.sav_pathName != null ) savrc = this.savImage();
			if ( savrc != 0 ) return savrc;
			else	return (int) (this.diffPct + 0.5);

		} // end of compare_Img method

		//**********************************************
		private String rightpad(String text, int length)
		{
		    // Pads and also truncates to exactly length characters, so long values are cut to keep
		    // the columns aligned; null prints as "null".
		    return String.format("%-" + length + "." + length + "s", text);
		}

		//**********************************************
	    private int savImage()
	    {
	    	boolean wroutok = false;
			File fil = new File(this.sav_pathName);
			String iftr = null;

			// The suffix check is case-sensitive; names such as ".JPG" or ".jpeg" are rejected as
			// unknown.
			if ( this.sav_pathName.endsWith(".jpg"))
				iftr= "JPEG";
			else if ( this.sav_pathName.endsWith(".png"))
				iftr= "PNG";
			else if ( this.sav_pathName.endsWith(".gif"))
				iftr= "GIF";
			else if ( this.sav_pathName.endsWith(".bmp"))
				iftr= "BMP";

			else
			{
				System.err.println("Save error: Unknown file type");
				return (ERRORIS_EXCEPTION);
			}

			try
			{ /* Write can generate Exceptions as well */
				// False means no writer exists for the image with that format, which is handled
				// separately from an I/O exception.
				wroutok = ImageIO.write(this.dif_img, iftr, fil);
			} catch (java.io.IOException e)
			{
				System.err.println("ImageIO Exception: " + e);
				return (ERRORIS_EXCEPTION);
			}
			
			if ( !wroutok )
			{
				System.err.println("Save error: ImageIO error");
				return (ERRORIS_EXCEPTION);
			}

			return (OK);
	    }

		//**********************************************
		private int getInfo()
		{
			String emsi = null;

			this.fir_Size = (new File(this.fir_pathName)).length();
			this.sec_Size = (new File(this.sec_pathName)).length();

		/*  Read detailed information from image files.
		*/
			ImageInfo ftrImg = new ImageInfo();
			ftrImg.setDetermineImageNumber(true);
			InputStream istrm = null;

			try
			{
				if ( this.fir_pathName.startsWith("http://") )
				{
					URL url = new URL(this.fir_pathName);
					URLConnection urlconn = url.openConnection();
					istrm = urlconn.getInputStream();
				} else
				{
					istrm = new FileInputStream(this.fir_pathName);
				}

				ftrImg.setInput(istrm);

				if (!ftrImg.check())
				{
					emsi = "First File Error: Not a supported image file format.";
					System.err.println(emsi);
					istrm.close();
					return(IMG_FORM_UNSUPRT);
				}

				this.fir_Type = ftrImg.getMimeType();
				this.fir_Format = ftrImg.getFormatName();
				this.fir_Depth = ftrImg.getBitsPerPixel();
				this.fir_Width = ftrImg.getWidth();
				this.fir_Height = ftrImg.getHeight();
				this.fir_HRes = ftrImg.getPhysicalWidthDpi();
				this.fir_VRes = ftrImg.getPhysicalHeightDpi();

				// Closed here because the same variable is reused for the second file's stream.
				istrm.close();

				if ( this.sec_pathName.startsWith("http://") )
				{
					URL url = new URL(this.sec_pathName);
					URLConnection urlconn = url.openConnection();
					istrm = urlconn.getInputStream();
				} else
				{
					istrm = new FileInputStream(this.sec_pathName);
				}

				ftrImg.setInput(istrm);

				if (!ftrImg.check())
				{
					emsi = "Second File Error: Not a supported image file format.";
					System.err.println(emsi);
					istrm.close();
					return(IMG_FORM_UNSUPRT);
				}

				this.sec_Type = ftrImg.getMimeType();
				this.sec_Format = ftrImg.getFormatName();
				this.sec_Depth = ftrImg.getBitsPerPixel();
				this.sec_Width = ftrImg.getWidth();
				this.sec_Height = ftrImg.getHeight();
				this.sec_HRes = ftrImg.getPhysicalWidthDpi();
				this.sec_VRes = ftrImg.getPhysicalHeightDpi();

				istrm.close();
			} catch (Exception e)
			{
				System.err.println(e);
				try { istrm.close(); } catch (Exception ce) { }
				return (ERRORIS_EXCEPTION);
			}

			try {
				// Closes the second stream a second time; reaching here means both streams were
				// already closed above.
				istrm.close();
			}
			catch(Exception e)
			{
			System.err.println(e);
			return (ERRORIS_EXCEPTION);
			}

//		set up matrix to send back for external display
			this.iminfdata = new String [8][3];
			for ( int rw = 0; rw < 8; rw++ )
			{
				if ( rw == 0)
				{
	    			this.iminfdata[rw][0] = "Type";
	    			this.iminfdata[rw][1] = this.fir_Type;
	    			this.iminfdata[rw][2] = this.sec_Type;
				}
	 			if ( rw == 1)
				{
					this.iminfdata[rw][0] = "Size in bytes";
	    			this.iminfdata[rw][1] = String.valueOf(this.fir_Size);
	    			this.iminfdata[rw][2] = String.valueOf(this.sec_Size);
				}
	 			if ( rw == 2)
				{
					this.iminfdata[rw][0] = "Format";
	    			this.iminfdata[rw][1] = this.fir_Format;
	    			this.iminfdata[rw][2] = this.sec_Format;
				}
	 			if ( rw == 3)
				{
					this.iminfdata[rw][0] = "Depth in bits";
	    			this.iminfdata[rw][1] = String.valueOf(this.fir_Depth);
	    			this.iminfdata[rw][2] = String.valueOf(this.sec_Depth);
				}
	 			if ( rw == 4)
				{
					this.iminfdata[rw][0] = "Width in pixels";
	    			this.iminfdata[rw][1] = String.valueOf(this.fir_Width);
	    			this.iminfdata[rw][2] = String.valueOf(this.sec_Width);
				}
	 			if ( rw == 5)
				{
					this.iminfdata[rw][0] = "Height in pixels";
	    			this.iminfdata[rw][1] = String.valueOf(this.fir_Height);
	    			this.iminfdata[rw][2] = String.valueOf(this.sec_Height);
				}
	 			if ( rw == 6)
				{
					this.iminfdata[rw][0] = "Horizontal resolution in dpi";
	    			this.iminfdata[rw][1] = String.valueOf(this.fir_HRes);
	    			this.iminfdata[rw][2] = String.valueOf(this.sec_HRes);
				}
	 			if ( rw == 7)
				{
					this.iminfdata[rw][0] = "Vertical resolution in dpi";
	    			this.iminfdata[rw][1] = String.valueOf(this.fir_VRes);
	    			this.iminfdata[rw][2] = String.valueOf(this.sec_VRes);
				}
			}

			return (OK);
		}

		//********************************************

			  	 // Make sure the preferences directory exists in the user home
			     public boolean makePrefsDir()
			     {
			    	boolean retshl = true;

					// A user-defined home, when set, replaces the system one permanently for this
					// instance.
					if ( this.ud_userhome != null ) this.user_Home = this.ud_userhome;

			 		java.io.File guifDir = new java.io.File(user_Home + 
				     w_fileSeparator + dalsalio_Prefs);

					if ( guifDir == null )
					{
						String infomsg = "File guifDir is null";
						System.err.println(infomsg);
					}

					if ( !guifDir.exists() )
			     	{    
				  		// mkdir creates only the last level and its result is ignored, so this
				  		// method returns true whether or not the directory exists afterwards.
				  		guifDir.mkdir();
			     	}

			         retshl = true;

				  return retshl;

			     }

		          /**
		           * Does nothing when no metrics file is open, and write errors are ignored, so a
		           * failed line is skipped without notice.
		           */
		          private void println(String msg)
		          {
//      	The metrics get issued onto write_Now
	
					    if ( write_Now == null )
					    {
					        return;
					    }
					    try
					    {
					        // Uses the platform line separator captured in the constructor.
					        write_Now.write(msg + this.EOL_opts);
					    }
					    catch (Exception e)
					    {
					    }

		          } // end of println method
 
} // End of DalsalioIDS class
