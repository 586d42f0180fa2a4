/*
 * Holds application settings read from an XML document and exposes the command catalog inside it.
 * Each load path reduces its source to a string. initXmlData then parses that string, takes the
 * log level and log file from the root element's attributes, and builds a SupportedCommands from a
 * commands child. Every query method forwards to that SupportedCommands and falls back to a
 * neutral answer (an empty Vector, null, false or the unknown type) while none has been loaded.
 * Callers can therefore query before, or without, a successful load.
 */
package cliapp.data;

import nanoxml.XMLElement;
import cliapp.utils.AppDataException;
import cliapp.utils.AppUtils;

import java.io.InputStream;
import java.util.Vector;

public class AppProperties implements AppConstants {

    /**
     * Language and country start at English and US. initXmlData never reads them from the XML; it
     * only restores these defaults when a caller has set either one to null.
     */
    public String mLanguage = LANG_ENGLISH;
    public String mCountry = COUNTRY_US;

    public String mGuiTheme = null;
    public String mLogLevel = null;
    public String mLogFile = null;

    public SupportedCommands mSupportedCommands = null;
    
    public AppProperties() {
        mLanguage = LANG_ENGLISH;
        mCountry = COUNTRY_US;
        mGuiTheme = null;
        mLogLevel = null;
        mLogFile = null;
    }

    /**
     * File and stream loading both pass "0" as the version to SupportedCommands; only
     * loadPropertiesFromData lets the caller choose it.
     */
    public void loadProperties(String fileName) throws AppDataException {
        String fileData = AppUtils.getFileData(fileName, COMMENT_CODE);
        initXmlData(fileData, "0");
    }

    public void loadProperties(InputStream inputStream) throws AppDataException {
        String fileData = AppUtils.getFileData(inputStream, COMMENT_CODE);
        initXmlData(fileData, "0");
    }

    public void loadPropertiesFromData(String fileData, String version) 
        throws AppDataException {
        initXmlData(fileData, version);
    }
    
    /**
     * Throws AppDataException as soon as AppUtils.getXmlElement returns null, before any field is
     * assigned, so a failed parse leaves earlier settings in place.
     */
    private void initXmlData(String fileData, String version) 
        throws AppDataException {
        XMLElement xmlData = AppUtils.getXmlElement(fileData);
        if (xmlData == null) {
            throw new AppDataException("Invalid XML Data", "Xml data is null");
        }
        
        // Overwritten on every load, so a reload whose root lacks these attributes replaces the
        // earlier values.
        mLogLevel = xmlData.getProperty("log-level");
        mLogFile = xmlData.getProperty("log-file");
    
        if (mLanguage == null) mLanguage = LANG_ENGLISH; 
        if (mCountry == null) mCountry = COUNTRY_US; 

        // If several commands children exist, the last one wins. If there is none,
        // mSupportedCommands keeps whatever an earlier load set, or null on a fresh object.
        Vector children = xmlData.getChildren();
        for (int i=0; i<children.size(); i++) {
            XMLElement childElement = (XMLElement)children.elementAt(i);
            String name = childElement.getName();
            if (name != null && name.equalsIgnoreCase("commands")) {
                mSupportedCommands = new SupportedCommands(childElement, version);
            }
        }
    }

    public boolean commandsSupported() {
        boolean supported = false;
        if (mSupportedCommands != null) {
            supported = mSupportedCommands.commandsSupported();
        }
        return supported;
    }

    /**
     * The new empty Vector is returned only when no commands were loaded; otherwise the result is
     * whatever SupportedCommands returns.
     */
    public Vector getAllCommandNames() {
        Vector commandNames = new Vector();
        if (mSupportedCommands != null) {
            commandNames = mSupportedCommands.getAllCommandNames();
        }
        return commandNames;
    }

    public Vector getCommandParameters(String commandName) {
        Vector parameters = new Vector();
        if (mSupportedCommands != null) {
            parameters = mSupportedCommands.getCommandParameters(commandName);
        }
        return parameters;
    }

    public Vector getParamOptions(String commandName, String paramName) {
        Vector options = new Vector();
        if (mSupportedCommands != null) {
            options = mSupportedCommands.getParamOptions(commandName, paramName);
        }
        return options;
    }

    public CommandParameter getCommandParameter(String commandName, String parameterName) {
        CommandParameter parameter = null;
        if (mSupportedCommands != null) {
            parameter = mSupportedCommands.getCommandParameter(commandName, parameterName);
        }
        return parameter;
    }

    public boolean isComboBox(String commandName, String parameterName) {
        boolean combobox = false;
        if (mSupportedCommands != null) {
            combobox = mSupportedCommands.isComboBox(commandName, parameterName);
        }
        return combobox;
    }

    /**
     * Reads the type field directly rather than through a method, and reports
     * COMMANDS_TYPE_UNKNOWN until commands are loaded.
     */
    public String getCommandsType() {
        String type = SupportedCommands.COMMANDS_TYPE_UNKNOWN;
        if (mSupportedCommands != null) {
            type = mSupportedCommands.mType;
        }
        return type;
    }

    public String getCommandSyntax(String commandName) {
        String syntax = null;
        if (mSupportedCommands != null) {
            syntax = mSupportedCommands.getCommandSyntax(commandName);
        }
        return syntax;
    }

    public String getParamSyntax(String commandName, String parameterName) {
        String syntax = null;
        if (mSupportedCommands != null) {
            syntax = mSupportedCommands.getParamSyntax(commandName, parameterName);
        }
        return syntax;
    }

    public String getCommandGroup(String commandName) {
        String cmdGroup = null;
        if (mSupportedCommands != null) {
            cmdGroup = mSupportedCommands.getCommandGroup(commandName);
        }
        return cmdGroup;
    }

    public boolean isDaemonCommand(String commandName) {
        boolean daemonCommand = false;
        if (mSupportedCommands != null) {
            daemonCommand = mSupportedCommands.isDaemonCommand(commandName);
        }
        return daemonCommand;
    }

    public boolean showWarning(String commandName) {
        boolean showWarning = false;
        if (mSupportedCommands != null) {
            showWarning = mSupportedCommands.showWarning(commandName);
        }
        return showWarning;
    }

    public boolean showGUIMsg(String commandName) {
        boolean showGUIMsg = false;
        if (mSupportedCommands != null) {
            showGUIMsg = mSupportedCommands.showGUIMsg(commandName);            
        }
        return showGUIMsg;
    }

    public boolean showHelp(String commandName) {
        boolean showHelp = false;
        if (mSupportedCommands != null) {
            showHelp = mSupportedCommands.showHelp(commandName);
        }
        return showHelp;
    }
}
