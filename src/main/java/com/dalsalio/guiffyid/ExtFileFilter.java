/*
 * File chooser filter that accepts directories and files whose lower-cased extension was
 * registered with addExtension. Each accept call also copies the description, and the dotted
 * extensions written inside its parentheses, into shared fields of the DalsalioID object. For that
 * reason setDescription must be given a text with '(' before ')' before the chooser asks about any
 * file.
 */
package com.dalsalio.guiffyid;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/*
 * ExtFileFilter
 * File filter that accepts directories and files with any of a set
 * of extensions.
 */

public class ExtFileFilter extends FileFilter 
{
    /**
     * Keys are lower-cased extensions without the dot, and the value is only a non-null marker;
     * adding the same key twice keeps one entry.
     */
    private Hashtable extensions = null;
    private String description = null;
    private DalsalioID gufy;
    
    public ExtFileFilter(DalsalioID gufyParm)
    {
      super();

      this.extensions = new Hashtable();
      this.gufy = gufyParm;
    }

    public boolean accept(File ffarg) 
    {
        // Publish the description and the extensions listed in its parentheses
        gufy.dirFile_description = new String(this.description);

        int extssz1 = this.extensions.size();
        gufy.dirFile_extensions = new String[extssz1];

        int pixx, extindexx, pixx2;
        extindexx = 0;

        pixx = description.indexOf('(');
        pixx2 = description.indexOf(')');
        String des1part = new String(description.substring(pixx, pixx2));

        // Pulls one entry per registered extension from the parenthesized part. Each entry runs
        // from a dot to one character before the next dot, and the last runs to the end. With
        // "(*.png *.gif" this gives ".png " and ".gif"; once no later dot is found the loop stops
        // and any remaining slots stay null.
        for ( int ix1 = 0; ix1 < extssz1 && extindexx >= 0; ix1++)
        {
            pixx = des1part.indexOf('.', extindexx);
            extindexx = des1part.indexOf('.', pixx + 1);

            if (extindexx > 0)
                gufy.dirFile_extensions[ix1] = des1part.substring(pixx, extindexx - 1);
            else
                gufy.dirFile_extensions[ix1] = des1part.substring(pixx);
        }

        if (ffarg != null) 
        {
            if (ffarg.isDirectory()) 
            {
                return true;
            }

            String extension = getExtension(ffarg);

            if ((extension != null) && 
                (this.extensions.get(getExtension(ffarg)) != null))
            {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns the text after the last dot, lower-cased, so "Photo.PNG" gives "png". A leading dot
     * as in ".profile", or a trailing one as in "name.", gives null.
     */
    public String getExtension(File ffarg) 
    {
        if (ffarg != null) 
        {
            String filename = ffarg.getName();
            int i = filename.lastIndexOf('.');

            if ((i > 0) && (i < filename.length() - 1)) 
            {
                return filename.substring(i + 1).toLowerCase();
            }
        }

        return null;
    }


    public void addExtension(String exts)
    {
        if (this.extensions == null) 
        {
            this.extensions = new Hashtable(5);
        }

        this.extensions.put(exts.toLowerCase(), this);
    }


    public String getDescription()
    {
        return this.description;
    }


    public void setDescription(String textParm)
    {
        this.description = textParm;
    }

}
