package cliapp.utils;

import cliapp.data.AppConstants;
import cliapp.data.GUILayout;
import cliapp.data.KeyValuePair;
import nanoxml.XMLElement;
import nanoxml.XMLParseException;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/*********************************************************
 *	
 *	Purpose: Provides application utilities. all 
 *			 the methods are implemented as static methods 
 *
 *********************************************************/

public class AppUtils implements AppConstants {
   private static GUILayout mGUI = GUILayout.getInstance();
	/**
	 * Directory the next file dialog opens in. Null lets the chooser use its default, and
	 * getFileName updates it after each approved choice.
	 */
	private static String mCurrentFilePath = null;
   /*****************************************************
   * @return given file data 
	* @param	filename - name of the file to be read
	* @param	appendNewLine - if true, a newline is appended
	*			after each line
	* @param 	sKipLinePrefix - lines with this prefix are skipped
 	*****************************************************/
	public static String getFileData( String filename, boolean appendNewLine,
				String sKipLinePrefix ) throws AppDataException {
		String fileData = "";

		if(filename == null) {
			throw( new AppDataException( "Invalid Name", filename ) );
		}
		// readLine strips line ends, so without appendNewLine the lines "a" and "b" give "ab".
		// With it they give "a\nb\n", even when the file has no final newline. An empty file gives
		// "". FileReader decodes with the platform default charset.
		try (FileReader fReader = new FileReader(filename);
			 BufferedReader bReader = new BufferedReader(fReader)) {
			String line = bReader.readLine();
			while(line != null) {
				if(sKipLinePrefix == null) {
					if(appendNewLine == true) {
						fileData = fileData + line + "\n";
					} else {
						fileData = fileData + line;
					}
				} else if(!line.trim().startsWith(sKipLinePrefix)) {
					if(appendNewLine == true) {
						fileData = fileData + line + "\n";
					} else {
						fileData = fileData + line;
					}
				}
				line = bReader.readLine();
			}
		} catch( FileNotFoundException ex ) {
			throw( new AppDataException( "File not found", 
								filename, ex ) );
		} catch( IOException ex ) {
			throw( new AppDataException( "IO Error",
								filename, ex ) );
		} 
		return( fileData );
	}

   /*****************************************************
   * @return given file data 
	* @param	filename - name of the file to be read
	* @param 	sKipLinePrefix - lines that needs to be skipped
	*			This is useful for javascript includes, which if provided
	*			inside html file then in CDATA section and still will get
	*			parsed and end up in DOM text. If line is prefixed with
	*			comments then it wont have any issues
	*
 	*****************************************************/
	public static String getFileData( String filename, 
				String sKipLinePrefix ) throws AppDataException {
		String fileData = "";

		if(filename == null) {
			throw( new AppDataException( "Invalid name", filename ) );
		}
		// Reads the same way as the three-argument version with appendNewLine false.
		try (FileReader fReader = new FileReader(filename);
			 BufferedReader bReader = new BufferedReader(fReader)) {
			String line = bReader.readLine();
			while(line != null) {
				if(sKipLinePrefix == null) {
					fileData = fileData + line;
				} else if(!line.trim().startsWith(sKipLinePrefix)) {
					fileData = fileData + line;
				}
				line = bReader.readLine();
			}
		} catch( FileNotFoundException ex ) {
			throw( new AppDataException( "File not found", 
								filename, ex ) );
		} catch( IOException ex ) {
			throw( new AppDataException( "IO Error",
								filename, ex ) );
		}
		return( fileData );
	}

   /*****************************************************
   * @return given file data without newlines.
	* @param	filename - name of the file to be read
 	*****************************************************/
	public static String getFileData( String filename )
			throws AppDataException {
		return( getFileData( filename, null ) );
	}

   /*****************************************************
   * @return given file data without newlines.
	* @param stream - stream of the file to be read
 	*****************************************************/
	public static String getFileData( InputStream stream )
			throws AppDataException {
		return( getFileData( stream, null ) );
	}

   /*****************************************************
   * @return given file data without newlines.
	* @param stream - stream of the file to be read
	* @param 	sKipLinePrefix - lines that needs to be skipped
	*			This is useful for javascript includes, which if provided
	*			inside html file then in CDATA section and still will get
	*			parsed and end up in DOM text. If line is prefixed with
	*			comments then it wont have any issues
	*
 	*****************************************************/
	public static String getFileData( InputStream stream, 
								String sKipLinePrefix )
			throws AppDataException {
		return( getFileData( stream, false, sKipLinePrefix ) );
	}

   /*****************************************************
   * this method loads a given stream data to the buffer
	* @param stream - stream to read
	* @param appendNewLine - whether to append new line char
	*				or not.
	* @param 	sKipLinePrefix - lines that needs to be skipped
	*			This is useful for javascript includes, which if provided
	*			inside html file then in CDATA section and still will get
	*			parsed and end up in DOM text. If line is prefixed with
	*			comments then it wont have any issues
	*
	*
	* @throws AppDataException
 	*****************************************************/
	public static String getFileData( InputStream stream, 
					boolean appendNewLine, String sKipLinePrefix )
			throws AppDataException {
		String fileData = "";

		if(stream == null) { 
			throw( new AppDataException( 
						"Input Stream not initialized" ) );
		}
		// On normal completion, closing the readers also closes the caller's stream; when reading
		// throws, the stream is left open.
		try {
			InputStreamReader fReader = new InputStreamReader(stream);
			BufferedReader bReader = new BufferedReader(fReader);
			String line = bReader.readLine();
			while(line != null) {
				if(sKipLinePrefix == null) {
					if(appendNewLine == true) {
						fileData = fileData + line + "\n";
					} else {
						fileData = fileData + line;
					}
				} else if(!line.trim().startsWith(sKipLinePrefix)) {
					if(appendNewLine == true) {
						fileData = fileData + line + "\n";
					} else {
						fileData = fileData + line;
					}
				}
				line = bReader.readLine();
			}
			bReader.close();
			fReader.close();
		} catch( FileNotFoundException ex ) {
			throw( new AppDataException( "File not found", 
								null, ex ) );
		} catch( IOException ex ) {
			throw( new AppDataException( 
								"IO Error",
								null, ex ) );
		}
		return( fileData );
	}

   /*****************************************************
   * writes data to the given filename. it creates the
	* new file if it is not found, otherwise overwrites
	* the file contents.
	*  	@param filename - filename to write
	*  	@param data - data to write
	*  	@throws AppDataException
 	*****************************************************/
	public static void saveFileData( String filename, String data) 
			throws AppDataException {
		// An empty name is rejected here but not by the readers.
		if((filename == null) || (filename.length() == 0)) {
			throw( new AppDataException( "Invalid Name", filename ) );
		}
		if(data == null) {
			throw( new AppDataException( "Invalid data", data ) );
		}
		// FileWriter truncates an existing file and uses the platform default charset. Empty data
		// yields an empty file.
		try (FileWriter fWriter = new FileWriter(filename)) {
			fWriter.write(data);
		} catch(IOException ex) {
			throw( new AppDataException( "IO Error", 
								null, ex ) );
		}
	}

   /*****************************************************
   * @return xml element for the given xml string..
	*  	@param xml - xml string 
	*  	@throws AppDataException
 	*****************************************************/
	public static XMLElement getXmlElement( String xml ) 
			throws AppDataException {
		XMLElement xmlElem = null;

		if(xml == null) {
			AppLog.log(LOG_ERROR, "Invalid XML format"+"\n"
					 + "XML Data:" + "\n" + xml );
			throw( new AppDataException( "Invalid XML format", "" ) );
		}
		// The full XML text goes to the log on every failure, while the thrown exception carries
		// empty details and no cause.
		try {
			Reader reader;
			reader = new StringReader(xml);
			BufferedReader bReader = new BufferedReader(reader);
			xmlElem = new XMLElement();
			xmlElem.parseFromReader(bReader);
			bReader.close();
			reader.close();
		} catch(IOException ex) {
			AppLog.log(LOG_ERROR, "IO Error" + "\n"
					 + "XML Data:" + "\n" + xml + "\n" + ex.toString() );
			throw( new AppDataException( "IO Error",
								"" ) );
		} catch(XMLParseException ex1) {
			AppLog.log(LOG_ERROR, "Parser Error"+ "\n" 
					+ "XML Data:" + "\n" + xml );
			throw( new AppDataException( "Parser Error",
								"" ) );
		}
		return( xmlElem );
	}

   /*****************************************************
   * tests whether given input is number or not
	* @param input - string to test 
	* @return true if number
 	*****************************************************/
	public static boolean isNumber( String input ) {
		boolean isNumber = false;

		if(input == null) {
			// input - may be null
			return( false );
		}
		try {
			// Accepts an optional sign and decimal digits within int range; "2147483648", " 5" and
			// "5.0" all give false.
			new Integer(input);
			isNumber = true;
		} catch(NumberFormatException ex) {
			isNumber = false;
		}
		return( isNumber );
	}
   /*****************************************************
   * tests whether given input is number or not 
	* and in specified range
	* @param input - string to test 
	* @return true if number
 	*****************************************************/
	public static boolean isValidRange( String input, int lo, int hi ) {
		boolean isValidRange = false;

		if(input == null) {
			// input - may be null
			return( false );
		}
		try {
			int number = Integer.parseInt(input);
			// Both bounds are inclusive, so "5" with 1..5 passes. When lo exceeds hi, nothing
			// passes.
			if((number >= lo) && (number <= hi)) {
				isValidRange = true;
			} else {
				isValidRange = false;
			}
		} catch(NumberFormatException ex) {
			isValidRange = false;
		}
		return( isValidRange );
	}

	/*****************************************************
	*	displays warning message
	*	inputs: component to display dialog
	*		title - dialog title	
	*		message - message to display
	*		optionType - option type
	*		msgType - message type
	 *****************************************************/
	public static int showOptionDialog( Component parentComp, String title, 
			 String message, int optionType, int msgType ) {	
		Object array[];
		int answer = 0;				
		String okText = "Ok";
		String cancelText = "Cancel";
		String yesText = "Yes";
		String noText = "No";

		// Returns the index of the chosen button, or JOptionPane.CLOSED_OPTION when the dialog is
		// closed. The last button, No or Cancel, gets initial focus except for the single Ok. Any
		// other option type shows nothing and returns 0.
		if(optionType == JOptionPane.DEFAULT_OPTION) {
			array = new Object[] { okText };
			answer = JOptionPane.showOptionDialog
				( parentComp, message, title, optionType, msgType, 
						null, array, array[0] );
		} else if(optionType == JOptionPane.YES_NO_OPTION) {
			array = new Object[] { yesText, noText };
			answer = JOptionPane.showOptionDialog
				( parentComp, message, title, optionType, msgType, 
						null, array, array[1] );
		} else if(optionType == JOptionPane.YES_NO_CANCEL_OPTION) {
			array = new Object[] { yesText, noText, cancelText };
			answer = JOptionPane.showOptionDialog
				( parentComp, message, title, optionType, msgType,
						null, array, array[2] );
		} else if(optionType == JOptionPane.OK_CANCEL_OPTION) {
			array = new Object[] { okText, cancelText };
			answer = JOptionPane.showOptionDialog
				( parentComp, message, title, optionType, msgType,
						null, array, array[1] );
		}
		return(answer);
	}	

   /*****************************************************
   * formats given xml string by inserting newline 
	* character after  each tag. Each element is moved to
	* separate line which doesnt work for non-xml
 	*****************************************************/
	public static String formatXml( String xml ) {
		if(xml == null) {
			return(null);
		}
		int index = -1;
		String formatted = "";
		String endTag = ">";
		// Cuts after every '>' and adds a newline, and text after the last '>' is appended without
		// one. For example, "<a><b/>x" gives "<a>\n<b/>\nx", and "" gives "".
		do {
			if(xml.length() > 0) {
				index = xml.indexOf(endTag);
				if(index >= 0) {
					try {
						String data = xml.substring( 0, index + endTag.length() );
						xml = xml.substring(data.length());
						formatted = formatted.concat(data+"\n");
					} catch(StringIndexOutOfBoundsException siob) { 
						formatted = formatted.concat(xml);
						xml = "";
					}
				} else {
					formatted = formatted.concat(xml);
					xml = "";
				}
			}
		} while(!xml.equals(""));
		return( formatted );
	}
   /*****************************************************
   * converts ascii string to hex string.
 	*****************************************************/
	public static String toHex( String str ) {
		StringBuffer hexStr = new StringBuffer();

		for(int i = 0; i < str.length(); i++) {
			// Pads to at least two digits, so "A\n" gives "410a". Chars above 0xFF give three or
			// four digits, which toAscii reads back as separate pairs.
			String hex = Integer.toHexString(str.charAt(i));
			if(hex.length() == 1) {
				hex = "0" + hex;
			}
			hexStr.append(hex);
		}
		return(hexStr.toString());
	}
   /*****************************************************
   * converts hex string to ascii string.
 	*****************************************************/
	public static String toAscii( String str ) throws AppException {
		StringBuffer asciiStr = new StringBuffer();

		// Each two-digit pair becomes one char, so "4142" gives "AB" and "" gives "".
		if((str == null) || ((str.length() % 2) != 0)) {
			throw( new AppException( "Invalid Hex", str ) );
		}
		for(int i = 0; i < str.length()/2; i++) {
			try {
				String hex = str.substring( i*2, (i*2)+2);
				int code = Integer.parseInt( hex, 16);
				asciiStr.append( (char)code );
			} catch( NumberFormatException ex ) {
				throw( new AppException( "Invalid Hex", str, ex ) );
			}
		}
		return(asciiStr.toString());
	}
   /*****************************************************
   * substitutes character in the given string by string
	* @param source - string to substitute into 
	* @param chr - the character to be replaced 
	* @param repl - the string to be replaces by
	* @return substituted string - either null or original 
	*							source string if any of the 
	*							input is null
 	*****************************************************/
	public static String substitute( String source, char chr, String repl ) {
		if(source == null) {
			return( source );
		}
		StringBuffer newStr = new StringBuffer();
		int i;
		for( i = 0; i < source.length(); i++ ) { 
			char ch = source.charAt(i);
			if(ch == chr) {
				// A null repl is appended as the text null.
				newStr.append( repl );	
			} else {
				newStr.append( ch );
			}
		}
		return( newStr.toString() );
	}
   /*****************************************************
   * substitutes string in the given string by string
	* @param source - string to substitute into 
	* @param match - string to be replaced 
	* @param repl - the string to be replaces by
	* @return substituted string - either null or original 
	*							source string if any of the 
	*							input is null
 	*****************************************************/
	public static String substitute( String source, String match, String repl ) {
		int pos = -1;
		String head = "";
		String tail = "";

		// Any null argument returns source unchanged.
		if((source == null) || (match == null) || (repl == null)) {
			return( source );
		}
		if( source.equals(match) == true ) {
			return( repl );
		} else if( match.equals(repl) == true ) {
			return( source );
		}
		// After each replacement the search resumes past the inserted text, so a replacement
		// containing the match is not replaced again: ("aXa", "a", "aa") gives "aaXaa".
		try {
			int endIdx = -1;
			if( (pos = source.indexOf( match, endIdx+1 )) >= 0 ) {
				do {
					endIdx = pos;
					head = source.substring( 0, pos );
					if( source.length() >= (pos + match.length()) ) {
						tail = source.substring( pos + match.length() );
					} else {
						tail = "";
					}
					source = head + repl + tail;
				} while( ( (pos = source.indexOf( match, endIdx + repl.length() )) >= 0 ));
			}
		} catch( StringIndexOutOfBoundsException ex ) {
			// do nothing
		}
		return( source );
	}
   /*****************************************************
   * substitutes string in the given string by string
	* @param source - string to substitute into 
	* @param match - string to be replaced 
	* @param repl - the character to be replaces by
	* @return substituted string - either null or original 
	*							source string if any of the 
	*							input is null
 	*****************************************************/
	public static String substitute( String source, String match, char repl ) {
		int pos = -1;
		String head = "";
		String tail = "";

		if((source == null) || (match == null)) {
			return( source );
		}
		if( source.equals(match) == true ) {
			return( String.valueOf(repl) );
		}
		// The search resumes just past the inserted character; for example, ("a&&b", "&&", '&')
		// gives "a&b".
		try {
			int endIdx = -1;
			if( (pos = source.indexOf( match, endIdx+1 )) >= 0 ) {
				do {
					endIdx = pos;
					head = source.substring( 0, pos );
					if( source.length() >= (pos + match.length()) ) {
						tail = source.substring( pos + match.length() );
					} else {
						tail = "";
					}
					source = head + repl + tail;
				} while( ( (pos = source.indexOf( match, endIdx + 1 )) >= 0 ));
			}
		} catch( StringIndexOutOfBoundsException ex ) {
			// do nothing
		}
		return( source );
	}
   /*****************************************************
   * brings file save or open dialog box
 	*****************************************************/
	public static String getFileName( boolean save, Component parent ) {
		String filename = null;
		JFileChooser fileChooser;
		File file;
		int result;

		// open a file chooser Dialog
		fileChooser = new JFileChooser( mCurrentFilePath );

		if( save == true ) {
			fileChooser.setDialogTitle("Save File");		
			result = fileChooser.showSaveDialog(parent);
		} else {
			fileChooser.setDialogTitle("Open File");		
			result = fileChooser.showOpenDialog(parent);
		}
		// Null when the dialog is cancelled or closed.
		if(result != JFileChooser.APPROVE_OPTION) {
			return( filename );
		}
		file = fileChooser.getSelectedFile();
		if(file != null) {	
			filename = file.getPath();
			// set the directory path for next open
			mCurrentFilePath = file.getParent();
		}
		return( filename );
	}

   /*****************************************************
   * @return post format data string for the given Key value 
	*				pair vector. 
 	*****************************************************/
	public static String getPostFormatData( Vector keyValVec ) {
		String postData = "";
		// Elements must be KeyValuePair. Pairs with a null key are skipped, a null value becomes
		// empty, and only the value is URL-encoded: {q, "a b"} and {n, null} give "q=a+b&n=".
		for( int i = 0; i < keyValVec.size(); i++ ) {
			KeyValuePair keyValPair = (KeyValuePair)keyValVec.elementAt(i);
			String key = keyValPair.mKey;
			if(key == null) {
				continue;
			}
			String val = keyValPair.mValue;
			if(val == null) {
				val = "";
			}
			try {
				val = URLEncoder.encode( val, "UTF-8" );
			} catch( UnsupportedEncodingException ex ) {}
			String param = key + "=" + val;
			if(postData.length() > 0) {
				postData = postData + "&";
			}
			postData = postData + param;
		}
		return( postData );
	}

   /*****************************************************
   * @return xml element for the given opcode and xml data 
 	*****************************************************/
	public static XMLElement getRequestXml( int opcode, XMLElement data ) {
		// Builds <request><reqhdr opcode="N"/><reqdata>data</reqdata></request>, with children in
		// the order added, header first. With null data, reqdata stays empty.
		XMLElement reqXml = new XMLElement();
		reqXml.setName("request");
		// header
		XMLElement reqHdr = new XMLElement();
		reqHdr.setName( "reqhdr" );
		reqHdr.addProperty( "opcode", opcode );
		// data
		XMLElement reqData = new XMLElement();
		reqData.setName( "reqdata" );
		if( data != null ) {
			reqData.addChild(data);
		}
		reqXml.addChild( reqHdr );
		reqXml.addChild( reqData );
		return(reqXml);
	}

   /*****************************************************
   * decodes DOM entity encodings in the given string.
 	*****************************************************/
	public static String decodeDOMEncoding( String source ) {
		Hashtable encTable = new Hashtable();
		// &#xa; is dropped rather than turned into a newline. Hashtable gives no fixed order for
		// these entries.
		encTable.put( "&#xa;", "" );
		encTable.put( "&quot;", "\"" );
		encTable.put( "&apos;", "'" );
		encTable.put( "&lt;", "<" );
		encTable.put( "&gt;", ">" );

		// A null source comes back as null.
		String decodedStr = source;
		Enumeration keys = encTable.keys();
		while( keys.hasMoreElements() == true ) {
			String match = (String)keys.nextElement();
			String replStr = (String)encTable.get(match);
			decodedStr = substitute( decodedStr, match, replStr );
		}
		// the ampersand last, so that what it gives is not decoded again
		decodedStr = substitute( decodedStr, "&amp;", "&" );
		return( decodedStr	);
	}

   /*****************************************************
   * this method gets parameter value from the location 
	* query string
	* 	@param locQuery		- query string
	*	@param name			- key 
	* @return query value for the parameter
 	*****************************************************/
	public static String getParamValue( String locQuery, String name ) {
		String queryValue = null;
  		// Returns the decoded value of the first pair whose trimmed key matches name ignoring
  		// case, or null. Pairs without '=', with an empty key or with an empty value are skipped,
  		// so "a=" gives null.
  		StringTokenizer tok1 = new StringTokenizer( locQuery, "&" );
		int count = tok1.countTokens();
		for(int i = 0; i < count; i++) {
			String token1 = tok1.nextToken();
			if(token1.length() > 0) {
				// the value may hold '=' itself, as padded base64 does
				int eq = token1.indexOf( '=' );
				if( (eq > 0) && (eq < token1.length()-1) ) {
					String key 	= token1.substring( 0, eq ).trim();
					String value = token1.substring( eq+1 ).trim();
					if(key.equalsIgnoreCase(name) == true) {
						try {
							return( URLDecoder.decode( value, "UTF-8" ) );
						} catch( UnsupportedEncodingException ex ) {}
					}
				}
			}
		}
		return(queryValue);
	}
}
