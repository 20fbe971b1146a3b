/*
 * Holds one static ResourceBundle shared by all callers and reads strings and single characters
 * from it. When a key is missing, each getter returns a value built from the key itself.
 */
package com.dalsalio.guiffyid;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *  Opens the desired Resource Bundle
 *
 */


public class ReBu {

  /**
   * Replaced by each successful grbOpn or grbOpnLoc call, so all later lookups use the most
   * recently opened bundle.
   */
  static public ResourceBundle grb = null;

// ------------------------------------------------------------------
 public static void grbOpn (String packageq) {
  try {
	// If both lookups fail, only a message is printed and grb keeps its previous value.
	grb = ResourceBundle.getBundle( packageq, Locale.getDefault () );
  }
  catch( MissingResourceException mre ) {
    try { 
		grb = ResourceBundle.getBundle (packageq);
 		} catch (MissingResourceException mer) {
    	System.err.println (packageq + " properties not found");
    } 
  } 
}


// ------------------------------------------------------------------
 public static void grbOpnLoc (String packageq, Locale loc) {
  try {
	 grb = ResourceBundle.getBundle (packageq, loc);
 	}
  catch( MissingResourceException mre ) {
    try { 
		grb = ResourceBundle.getBundle (packageq);
     	} catch (MissingResourceException mer) {
    	 System.err.println (packageq + " properties not found");
    	} 
   } 
 }


// ------------------------------------------------------------------
 public static String grbGet (String keyq) {
  // Lazily opens the default bundle on first lookup.
  if (grb == null)
    grbOpn ("com.dalsalio.guiffyid.resources.DalsalioID");
  try {
   	 String Stringa = grb.getString (keyq);
     // a leading '~' is stripped from the resource value
     if (Stringa.startsWith ("~"))
	   return (Stringa.substring (1));
	 else
	   return Stringa;
  } catch( MissingResourceException mre ) {
      // A missing key returns the key text itself, so the UI shows the key instead of failing.
      return( keyq );
   } 
 }


// ------------------------------------------------------------------
 public static char grbGetc (String keyq) {
  if (grb == null)
    grbOpn ("com.dalsalio.guiffyid.resources.DalsalioID");
  // fallback is the fourth character of the key itself
  char oldchar = keyq.charAt (3);
  try {
	 String Stringa = grb.getString (keyq);
	 // No '~' stripping here, and an empty value throws StringIndexOutOfBoundsException, which is
	 // not caught.
	 char newchar = Stringa.charAt (0);
	 return (newchar);
  	} catch (MissingResourceException mre) {
      return (oldchar);
   } 
 }

}
