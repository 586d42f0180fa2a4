/*
 * Checked exception that carries a short user message, an optional detail text and an optional
 * underlying exception. Only the user message goes to the superclass; the cause is kept in its own
 * field. getDetails builds a printable report from all three, first walking down any chain of
 * nested AppDataException causes.
 */
package cliapp.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/*********************************************************
 *	
 *	Purpose: CLIApp application data exception
 *
 *********************************************************/
 
public class AppDataException extends Exception {
	private String mDetailedMsg = "";
	private String mUserMsg = "";
 	/**
 	 * Cause kept here rather than passed to super; getDetails reads it and follows it down the
 	 * chain.
 	 */
 	private Exception mException = null;
   /*****************************************************
   *   parametrized Constructor
   *****************************************************/
	public AppDataException( String usrMsg, String details, Exception e ) {
		super(usrMsg);
		mUserMsg = usrMsg;
		mDetailedMsg = details;
		mException = e;
	}
   /*****************************************************
   *   parametrized Constructor
   *****************************************************/
	public AppDataException( String usrMsg, String details ) {
		this(usrMsg, details, null);
	}
   /*****************************************************
   *   parametrized Constructor
   *****************************************************/
	public AppDataException( String usrMsg ) {
		// Details stay null here, so getDetails writes the text "null" on the second line.
		this(usrMsg, null, null);
	}
   /*****************************************************
   *  @return user message
   *****************************************************/
	public String getUserMsg() {
		return(mUserMsg);
	}
   /*****************************************************
   *  @return detailed message
   *****************************************************/
	public String getDetailedMessage() {
		return(mDetailedMsg);
	}
   /*****************************************************
   *  @return string representation of this object
   *****************************************************/
	public String toString() {
		return(super.toString());
	}
   /*****************************************************
   *  @return exception details 
   *****************************************************/
	public String getDetails() {
		String s;

		// The first two lines are always present, even with no cause.
		s = mUserMsg + "\n" + mDetailedMsg + "\n";
		if(mException != null) {
			// get to the deepest exception.
			Exception e = mException;
			// Walks only through AppDataException links. For example, A wrapping B wrapping an
			// IOException stops at the IOException, so only that innermost trace is printed and
			// B's messages are not included.
			while((e instanceof AppDataException) 
							&& (((AppDataException)e).mException != null)) {
				e = ((AppDataException)e).mException;
			}
			ByteArrayOutputStream s1;
			s1 = new ByteArrayOutputStream();
			PrintWriter p = new PrintWriter(s1);
			e.printStackTrace(p);
			// Flush before reading the buffer, or the PrintWriter may still hold the trace text.
			p.flush();
			s = s + s1.toString();
			p.close();
		}
		return(s);
	}
}
