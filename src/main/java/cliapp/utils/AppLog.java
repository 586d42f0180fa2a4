package cliapp.utils;

import cliapp.data.AppConstants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessControlException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/*********************************************************
 *	
 *	Purpose: takes care of logging messages
 *	Description: logs messages based on log level.
 *
 *********************************************************/

public class AppLog implements AppConstants {
	private static String mLogFile = null;
	/**
	 * Until init is called, only error messages reach the console, without a prefix and never in
	 * the log file.
	 */
	private static int mLogLevel = LOG_NONE;
	private static boolean mEnable = false;

   /*****************************************************
   * initializes static data members.
 	*****************************************************/
	public static void init( String level, String logFile ) {
		// A missing or non-numeric level leaves the previous level in place, while logging is
		// still marked enabled.
		if((level != null) && (AppUtils.isNumber(level) == true)) {
			mLogLevel = Integer.parseInt( level );
		}
		mEnable = true;
		mLogFile = logFile;
	}
   /*****************************************************
   * initializes static data members.
 	*****************************************************/
	public static void init( boolean enable, int level, String logFile ) {
		mEnable = enable;
		mLogLevel = level;
		mLogFile = logFile;
	}
   /*****************************************************
   * sets default logging state
 	*****************************************************/
	public static void setDefault() {
		mEnable = false;
		mLogFile = null;
		mLogLevel = LOG_NONE;
	}
   /*****************************************************
   * @return logging state
 	*****************************************************/
	public static boolean getState() {
		return(mEnable);
	}
   /*****************************************************
   * @return current log level
 	*****************************************************/
	public static int getLogLevel() {
		return(mLogLevel);
	}
   /*****************************************************
   * @return logfile name
 	*****************************************************/
	public static String getLogFile() {
		return(mLogFile);
	}
   /*****************************************************
   * log message based on log level. If error message,
	* then if log level not defined then prints the message.
	* 	@param level		- log level
	*	@param msg			- message to log
 	*****************************************************/
	public static void log( int level, String msg ) {
		// The enabled flag is not read here. A message passes only when its level is above
		// LOG_NONE and not above the configured level.
		if((level > LOG_NONE) && (level <= mLogLevel)) {
			String s = "";

			if(level == LOG_ERROR) {
				s = ERROR_STR;
			} else if(level == LOG_WARNING) {
				s = WARNING_STR;
			} else if(level == LOG_DEBUG) {
				s = DEBUG_STR;
			} else if(level == LOG_INFO) {
				s = INFO_STR;
			}
			System.out.println( s + ": " + msg );
			writeLog( s, msg );
		} else {
			// With logging at LOG_NONE, errors still reach the console, unprefixed and not written
			// to the file.
			if((mLogLevel == LOG_NONE) && (level == LOG_ERROR)) {
				System.out.println( msg );
			}
		}
	}
	// private methods
   /*****************************************************
   * writes message to the log file.
 	*****************************************************/
	private static void writeLog( String level, String msg ) {
		// With no log file set, messages go only to the console.
		if( (mLogFile == null) || (msg == null) ) {
			return;
		}
		Date date = new GregorianCalendar().getTime();
		String fmt = "";
		String dateStr = "";
		try {
			// A formatter is made per call because SimpleDateFormat is not safe to share between
			// threads.
			SimpleDateFormat sdf = 
				new SimpleDateFormat( "EEE MMM dd yyyy HH:mm:ss" );
			dateStr = sdf.format( date );
		} catch( IllegalArgumentException ex ) {
			// use default if pattern is wrong
			dateStr = date.toString();
		}
		String s = dateStr + ", " + level + ": " + msg + "\n";
		try {
			File f = new File(mLogFile);
			// Length is 0 for a missing file and "rw" creates it, so seeking to the old length
			// appends. For example, a 120-byte file gets the new line from offset 120.
			long size = f.length();
			try (RandomAccessFile ras = new RandomAccessFile(f, "rw")) {
				ras.seek(size);
				// writeBytes keeps only the low eight bits of each char.
				ras.writeBytes(s);
			}
		} catch(IOException e) {
			System.out.println( "Log Msg: " + msg );
			System.out.println( 
				"Failed to open log file (" + mLogFile 
					+ ") for writing log msg. " + e.toString() );
		} catch(AccessControlException e1) {
			System.out.println( "Log Msg: " + msg );
			System.out.println( 
				"Failed to open log file (" + mLogFile 
					+ ") for writing log msg. " + e1.toString() );
		}
	}

}
