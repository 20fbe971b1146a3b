/*
 * Release numbers that AboutDialog shows as major.minor and build, here 11.6 - Build 460.
 */
package com.dalsalio.guiffyid;

/*
 * GRC
 * Application release constants.
 */

public class GRC 
{
	public final static int        DALSALIO_MAJOR_RELEASE = 11;
	public final static int        DALSALIO_MINOR_RELEASE = 6;
	public final static int          DALSALIO_BUILD_NUMBER = 460; 
}
