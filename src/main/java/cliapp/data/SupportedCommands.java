/*
 * Reads a commands XML element into a list of AppCommand objects and answers questions about those
 * commands by name. The constructor takes the usage and type attributes, maps the type to a known
 * value, and fills mCommandsVector from the children named "command", dropping a fixed set of
 * commands when appMode is "1". Each lookup method scans the vector in order, compares names
 * ignoring case, and uses the first match. When nothing matches, it returns a default: null, an
 * empty Vector or false. Lookups only read mCommandsVector, so they reflect whatever the
 * constructor kept.
 */
package cliapp.data;

import nanoxml.XMLElement;
import cliapp.utils.AppDataException;

import java.util.Vector;

/**
 * 
 * This class will hold the list of all commands that are supported for an application.
 * There will be another sub-class for handling all details relevant to a specific command.
 *   
 *
 */
public class SupportedCommands implements AppConstants
{
	public static String COMMANDS_TYPE_UNKNOWN 	= "UNKNOWN";
	public static String COMMANDS_TYPE_CLI	 	= "CLI";
	public static String COMMANDS_TYPE_CHOICE 	= "CHOICE";
	
	public String mUsage = null;
	public String mType = null;
	/**
	 * Holds AppCommand objects in XML order. Since every lookup stops at the first name match, a
	 * later command with the same name (in any case) is never reached by name.
	 */
	public Vector mCommandsVector = new Vector ();
	
	public SupportedCommands (XMLElement commands, String appMode) throws AppDataException
	{
		// Get the usage and type
		mUsage = commands.getProperty ("usage");
		mType = commands.getProperty ("type");
		// A missing attribute, or any value other than CLI or CHOICE, becomes UNKNOWN. A match is
		// kept as written, so "cli" stays "cli" and is not turned into "CLI".
		if (mType == null || !(mType.equalsIgnoreCase (COMMANDS_TYPE_CLI) || mType.equalsIgnoreCase (COMMANDS_TYPE_CHOICE)))
			mType = COMMANDS_TYPE_UNKNOWN;
			
		// Iterate over all commands and populate values
		Vector commandsVector = commands.getChildren ();
		for (int i=0; i<commandsVector.size(); i++)
		{
			XMLElement eachCommand = (XMLElement) commandsVector.elementAt (i);
			String commandElementName = eachCommand.getName ();
			// Children with any other element name are skipped without error.
			if (commandElementName != null && commandElementName.equalsIgnoreCase ("command"))
			{						
				// Create a command and add it to the commands vector
				AppCommand cmdData = new AppCommand (eachCommand);
				
				// In app mode "1", skip the SNMP, N+1 and httpd restart commands
				String cmdAttrName = cmdData.mName;
				// Only the exact string "1" turns this filter on, and names here are compared
				// case-sensitively, unlike the lookups below. For example, "SNMP_START" would be
				// kept in mode "1".
				if("1".equals(appMode) && (cmdAttrName.equals("snmp_start") || cmdAttrName.equals("snmp_stop") || cmdAttrName.equals("nplus1_stop") || 
						cmdAttrName.equals("nplus1_start_master") || cmdAttrName.equals("nplus1_start_slave") || cmdAttrName.equals("nplus1_revert") || 
						cmdAttrName.equals("nplus1_add") || cmdAttrName.equals("nplus1_enable") || cmdAttrName.equals("nplus1_disable") || 
						cmdAttrName.equals("nplus1_access") || cmdAttrName.equals("nplus1_delete") || cmdAttrName.equals("nplus1_wtr_set") || 
						cmdAttrName.equals("nplus1_wtr_clear") || cmdAttrName.equals("restart_httpd")))
				{
					continue;
				}
				mCommandsVector.addElement (cmdData);
			}
		}
	}
	
	/**
	 * True when at least one command survived parsing and filtering. Disabled commands count too,
	 * so this can be true while getAllCommandNames returns an empty list.
	 */
	public boolean commandsSupported ()
	{
		boolean commandsSupported = false;
		
		if (mCommandsVector.size() > 0)
			commandsSupported = true;
		
		return commandsSupported;
	}
	
	public Vector getAllCommandNames()
	{
		// Collect the names of all commands that are not disabled
		Vector cmdVector = new Vector ();
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			String commandName = appCmd.mName;
			// Null or empty names and disabled commands are left out, so this list can be shorter
			// than mCommandsVector.
			if(commandName != null && commandName.length() > 0 && !appCmd.isDisabled())
			{
				cmdVector.addElement(commandName);
			}
		}
		return cmdVector;
	}
	
	public String getCommandSyntax (String commandName)
	{
		String syntax = null;
		// A null or empty name returns null without scanning the list.
		if (commandName == null || commandName.length() == 0)
			return syntax;
		
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			String cmdAttrName = appCmd.mName;
			if (cmdAttrName != null && cmdAttrName.equalsIgnoreCase (commandName))
			{
				syntax = appCmd.mSyntax;
				break;
			}
		}
		return syntax;
	}
	
	/**
	 * This method returns command_group associated with the command.
	 */
	public String getCommandGroup (String commandName)
	{
		String cmdGroup = null;
		if (commandName == null || commandName.length() == 0)
			return cmdGroup;
		
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			String cmdAttrName = appCmd.mName;
			if (cmdAttrName != null && cmdAttrName.equalsIgnoreCase (commandName))
			{
				cmdGroup = appCmd.mCmdGroup;
				break;
			}
		}
		return cmdGroup;
	}

	public Vector getCommandParameters (String commandName)
	{
		Vector parameters = new Vector ();
		if (commandName == null || commandName.length() == 0)
			return parameters;
		
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			String cmdAttrName = appCmd.mName;
			if (cmdAttrName != null && cmdAttrName.equalsIgnoreCase (commandName))
			{
				// Hands back the command's own parameter vector, so changes the caller makes to it
				// alter the stored command. With no match, a fresh empty Vector is returned
				// instead.
				parameters = appCmd.mParametersVector;
				break;
			}
		}
		return parameters;
	}
	
	public Vector getParamOptions (String commandName, String attrName)
	{
		Vector options = new Vector();
		
		if (commandName == null || commandName.length() == 0)
			return options;
		
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			String cmdAttrName = appCmd.mName;
			// When the command matches, the options come from AppCommand's own lookup by attribute
			// name. attrName is passed on without a check, and an unknown command yields an empty
			// Vector.
			if (commandName != null && commandName.equalsIgnoreCase (cmdAttrName))
			{				
				options = appCmd.getParamOptions (attrName);
				break;
			}
		}
		return options;
	}
	
	public String getParamSyntax (String commandName, String attrName)
	{
		String syntax = null;
		if (commandName == null || commandName.length() == 0)
			return syntax;
		
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			String cmdAttrName = appCmd.mName;
			if (commandName != null && commandName.equalsIgnoreCase (cmdAttrName))
			{				
				// Returns null both for an unknown command and for whatever AppCommand returns
				// when it does not know attrName, so callers can't tell these cases apart.
				syntax = appCmd.getParamSyntax (attrName);
				break;
			}
		}
		return syntax;
		
	}
	
	/**
	 * There is no early return for an empty name here; a null commandName simply never matches, so
	 * the result is null.
	 */
	public CommandParameter getCommandParameter	 (String commandName, String attrName)
	{
		CommandParameter cmdParamater = null;
		String cmdAttrName = null;
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			cmdAttrName = appCmd.mName;
			if (commandName != null && commandName.equalsIgnoreCase (cmdAttrName))
			{				
				cmdParamater = appCmd.getCommandParameter (attrName);
				break;
			}
		}
		return cmdParamater;
	}
	
	/**
	 * Defaults to false when no command matches, so an unknown command is treated as having no
	 * combo-box parameter.
	 */
	public boolean isComboBox (String commandName, String attrName)
	{
		boolean isCombo = false;
		String cmdAttrName = null;
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			cmdAttrName = appCmd.mName;
			if (commandName != null && commandName.equalsIgnoreCase (cmdAttrName))
			{				
				isCombo = appCmd.isComboBox (attrName);
				break;
			}
		}
		return isCombo;
	}
	
	/**
	 * This method is used to find if the command is daemon or not
	 */
	public boolean isDaemonCommand (String commandName)
	{
		boolean isDaemon = false;
		String cmdAttrName = null;
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			cmdAttrName = appCmd.mName;
			if (commandName != null && commandName.equalsIgnoreCase (cmdAttrName))
			{				
				// Only the first command with a matching name decides the answer.
				isDaemon = appCmd.isDaemonCommand();
				break;
			}
		}
		return isDaemon;
	}
	
	/**
	 * Like the flag lookups after it, this returns false for an unknown command, so no warning is
	 * shown for a name that isn't listed.
	 */
	public boolean showWarning (String commandName)
	{
		boolean showWarning = false;
		String cmdAttrName = null;
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			cmdAttrName = appCmd.mName;
			if (commandName != null && commandName.equalsIgnoreCase (cmdAttrName))
			{				
				showWarning = appCmd.showWarning();
				break;
			}
		}
		return showWarning;
		
	}

	public boolean showGUIMsg (String commandName)
	{
		boolean showGUIMsg = false;
		String cmdAttrName = null;
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			cmdAttrName = appCmd.mName;
			if (commandName != null && commandName.equalsIgnoreCase (cmdAttrName))
			{				
				// The value comes from the matched AppCommand and is false when nothing matched.
				showGUIMsg = appCmd.showGUIMsg();
				break;
			}
		}
		return showGUIMsg;
	}
	
	public boolean showHelp (String commandName)
	{
		boolean showHelp = false;
		String cmdAttrName = null;
		for (int i=0; i<mCommandsVector.size(); i++)
		{
			AppCommand appCmd = (AppCommand) mCommandsVector.elementAt (i);
			cmdAttrName = appCmd.mName;
			if (commandName != null && commandName.equalsIgnoreCase (cmdAttrName))
			{				
				// An unknown or null name gives false, which means no help is shown.
				showHelp = appCmd.showHelp();
				break;
			}
		}
		return showHelp;
	}	
}
