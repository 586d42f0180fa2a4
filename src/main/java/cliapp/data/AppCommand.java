/*
 * Builds one command definition from an XML element. Its attributes are stored as raw strings, and
 * each nested param element becomes a CommandParameter, kept in document order. The lookup methods
 * scan that list by case-insensitive name and stop at the first match, so a later parameter with a
 * duplicate name is never reached. The flag methods turn the raw attribute strings into booleans,
 * and only a case-insensitive "yes" counts as true.
 */
package cliapp.data;

import nanoxml.XMLElement;
import cliapp.utils.AppDataException;

import java.util.Vector;

public class AppCommand implements AppConstants {

    /**
     * Copied as-is from the element's attributes. The accessors below test the warning, help, GUI
     * message and disabled values against "yes".
     */
    public String mName = null;
    public String mType = null;
    public String mCmdGroup = null; 
    public String mSyntax = null;
    public String mWarning = null;
    public String mShowHelp = null;
    public String mShowGUIMsg = null;
    public String mDisabled = null;

    /**
     * Holds only CommandParameter objects, in the order their param elements appear, and is filled
     * once by the constructor.
     */
    public Vector mParametersVector = new Vector();

    public AppCommand(XMLElement xmlCommand) throws AppDataException {
        mName = xmlCommand.getProperty("name");
        mType = xmlCommand.getProperty("type");
        mCmdGroup = xmlCommand.getProperty("cmd-group");
        mSyntax = xmlCommand.getProperty("syntax");
        mWarning = xmlCommand.getProperty("warning");
        mShowHelp = xmlCommand.getProperty("show-help");
        mShowGUIMsg = xmlCommand.getProperty("show-gui-msg");
        mDisabled = xmlCommand.getProperty("disabled");
        
        // Only children named param, in any letter case, are kept; every other child element is
        // ignored.
        Vector children = xmlCommand.getChildren();
        for (int i=0; i<children.size(); i++) {
            XMLElement childElement = (XMLElement)children.elementAt(i);
            String name = childElement.getName();
            if (name != null && name.equalsIgnoreCase("param")) {
                CommandParameter parameter = new CommandParameter(childElement);
                mParametersVector.addElement(parameter);
            }
        }
    }

    /**
     * Returns the matching parameter's own mChoiceOptions Vector, not a copy, so a caller's
     * changes show up in that parameter. A null or empty name, or no match, yields a new empty
     * Vector.
     */
    public Vector getParamOptions(String name) {
        Vector options = new Vector();
        if (name != null && name.length() != 0) {
            for (int i=0; i<mParametersVector.size(); i++) {
                CommandParameter parameter = (CommandParameter)mParametersVector.elementAt(i);
                if (parameter.mName.equalsIgnoreCase(name)) {
                    options = parameter.mChoiceOptions;
                    break;
                }
            }
        }
        return options;
    }

    /**
     * Returns null for a null or empty name, when no parameter matches, or when the matching
     * parameter has no syntax attribute.
     */
    public String getParamSyntax(String name) {
        String syntax = null;
        if (name != null && name.length() != 0) {
            for (int i=0; i<mParametersVector.size(); i++) {
                CommandParameter parameter = (CommandParameter)mParametersVector.elementAt(i);
                if (parameter.mName.equalsIgnoreCase(name)) {
                    syntax = parameter.mSyntax;
                    break;
                }
            }
        }
        return syntax;
    }

    /**
     * Unlike the two lookups above, this has no empty-name guard. A null name matches nothing,
     * because equalsIgnoreCase(null) is false, so the result is null.
     */
    public CommandParameter getCommandParameter(String name) {
        CommandParameter returnParameter = null;
        for (int i=0; i<mParametersVector.size(); i++) {
            CommandParameter parameter = (CommandParameter)mParametersVector.elementAt(i);
            if (parameter.mName.equalsIgnoreCase(name)) {
                returnParameter = parameter;
                break;
            }
        }
        return returnParameter;
    }

    /**
     * The loop breaks on the first name match even when that parameter is not a choice box. For
     * example, type="Choice" gives true, while type="textfield" or a missing type gives false.
     */
    public boolean isComboBox(String name) {
        boolean combobox = false;
        for (int i=0; i<mParametersVector.size(); i++) {
            CommandParameter parameter = (CommandParameter)mParametersVector.elementAt(i);
            if (parameter.mName.equalsIgnoreCase(name)) {
                if (parameter.mType != null && parameter.mType.equalsIgnoreCase(CHOICE_BOX)) {
                    combobox = true;
                }
                break;
            }
        }
        return combobox;
    }

    /**
     * Type "DAEMON" or "daemon" gives true; a missing type or any other value gives false.
     */
    public boolean isDaemonCommand() {
        boolean cmdType = false;
        if (mType != null && mType.equalsIgnoreCase("daemon")) {
            cmdType = true;
        }
        return cmdType;
    }

    public boolean showWarning() {
        boolean show = false;
        if (mWarning != null && mWarning.equalsIgnoreCase("yes")) {
            show = true;
        }
        return show;
    }

    public boolean showHelp() {
        boolean show = false;
        if (mShowHelp != null && mShowHelp.equalsIgnoreCase("yes")) {
            show = true;
        }
        return show;
    }

    public boolean showGUIMsg() {
        boolean show = false;
        if (mShowGUIMsg != null && mShowGUIMsg.equalsIgnoreCase("yes")) {
            show = true;
        }
        return show;
    }

    /**
     * As with the other flags, disabled="Yes" gives true, while "true" or "1" gives false, because
     * only the word yes is accepted.
     */
    public boolean isDisabled() {
        boolean disabled = false;
        if (mDisabled != null && mDisabled.equalsIgnoreCase("yes")) {
            disabled = true;
        }
        return disabled;
    }

}
