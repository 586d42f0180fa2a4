package cliapp.data;

/**
 * 
 * This class holds the constants specific to XML Format
 *
 */
public interface  XMLConstants 
{
	// These are for XML INPUT Format
	
	// Required request header tags 
	public final static String TAG_REQ_HDR = "reqhdr";
	/**
	 * These names must match the element names in the exchanged XML, so renaming one breaks
	 * existing documents.
	 */
	public final static String TAG_REQ_DATA= "reqdata";
	/**
	 * The request and response opcode attributes share the name "opcode", which differs from
	 * ATTR_OPCODE, "plugin-opcode".
	 */
	public final static String ATTR_REQ_OPCODE = "opcode";
	
	// These are for XML OUTPUT Format
	
	// Required response header tags 
	public final static String TAG_RES_HDR = "reshdr";
	public final static String TAG_RES_DATA= "resdata";
	public final static String ATTR_RES_OPCODE = "opcode";
	
	// The attributes below come from within the body of the response
	public final static String ATTR_RES_MSG = "msg";
	
	// More attribute names
	// ATTR_REQ_SOURCE tells the source of an incoming request
	// ATTR_OPCODE tells the opcode that the server-side function supports
	// ATTR_COMMAND tell the command syntax that is being send to the server for exexution
	// ATTR_DAEMON tells is a given command is daemon in-nature or not
	public final static String ATTR_REQ_SOURCE = "source";
	public final static String ATTR_OPCODE 	   = "plugin-opcode";
	public final static String ATTR_COMMAND	   = "command";
	public final static String ATTR_DAEMON	   = "daemon";
	
	public final static String ATTR_APP_ID		  	  = "app-id";
	public final static String ATTR_CMD_SUCCESS_MSG   = "cmd-success-msg";
	public final static String ATTR_CMD_ERROR_MSG	  = "cmd-error-msg";
	
	// Some commonly used values
	public final static String VAL_TRUE = "true";
	public final static String VAL_FALSE = "false";

}
