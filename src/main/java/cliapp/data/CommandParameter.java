/*
 * Models one input field of a command, parsed from a param element or from a table column. The
 * constructor copies attributes as raw strings and gathers the values of option children under
 * choice-options. It also turns every child of table-cols into a nested CommandParameter, so
 * tables recurse. Accessors convert the strings on demand: yes/no flags accept only "yes", and
 * numeric attributes parse to -1 when missing or invalid. validateValue checks user text against
 * the limits, returning a localized message for the first rule broken or null when the text
 * passes; labels and messages come from the AppResources singleton.
 */
package cliapp.data;

import nanoxml.XMLElement;
import cliapp.utils.AppDataException;
import cliapp.utils.AppResources;
import cliapp.utils.AppUtils;

import java.util.StringTokenizer;
import java.util.Vector;

public class CommandParameter implements AppConstants {

    public String mName = null;
    public String mType = null;
    public String mPrefferedWidth = null;
    public String mHelp = null;
    public String mToolTip = null;
    public String mMaxChars = null;
    public String mInvalidChars = null;
    public String mMinVal = null;
    public String mMaxVal = null;
    public String mFont = null;
    public String mBlockedValues = null;
    public String mDefaultValue = null;
    public String mConfigMandatory = null;
    public String mAllowBlankTitle = null;
    public String mIndent = null;
    public String mSyntax = null;

    public String mVisibleRows = null;
    public String mSelectedVal = null;
    public String mUnselectedVal = null;

    /**
     * mChoiceOptions holds option value strings in document order; mColProperties holds one
     * CommandParameter per table column.
     */
    public Vector mChoiceOptions = new Vector();
    public Vector mColProperties = new Vector();
    /**
     * Set only through setAttributeValue. It is never read from XML, and the copy constructor
     * leaves it null.
     */
    private String mAttrValue = null;

    /**
     * Stays false unless a caller uses setDependent; the copy constructor does not carry it over.
     */
    public boolean mIsDependent = false;

    public CommandParameter(XMLElement xmlParameter) throws AppDataException {
        mName = xmlParameter.getProperty("name");
        mType = xmlParameter.getProperty("type");
        mPrefferedWidth = xmlParameter.getProperty("preferred-width");
        mHelp = xmlParameter.getProperty("help");
        mToolTip = xmlParameter.getProperty("tooltip");
        mMaxChars = xmlParameter.getProperty("max-chars");
        mInvalidChars = xmlParameter.getProperty("invalid-chars");
        mMinVal = xmlParameter.getProperty("min-val");
        mMaxVal = xmlParameter.getProperty("max-val");

        mSelectedVal = xmlParameter.getProperty("selected-val");
        mUnselectedVal = xmlParameter.getProperty("unselected-val");
        mVisibleRows = xmlParameter.getProperty("visible-rows");

        mFont = xmlParameter.getProperty("font");
        mBlockedValues = xmlParameter.getProperty("blocked-vals");

        mDefaultValue = xmlParameter.getProperty("default-val");
        mConfigMandatory = xmlParameter.getProperty("config-mandatory");
        mAllowBlankTitle = xmlParameter.getProperty("allow-blank-title");
        mIndent = xmlParameter.getProperty("indent");

        mSyntax = xmlParameter.getProperty("syntax");

        Vector children = xmlParameter.getChildren();
        for (int i=0; i<children.size(); i++) {
            XMLElement childElement = (XMLElement)children.elementAt(i);
            String name = childElement.getName();
            // Only option elements with a value attribute add an entry. An option without one is
            // skipped, so the option list can be shorter than the number of option elements.
            if (name != null && name.equalsIgnoreCase("choice-options")) {
                 Vector options = childElement.getChildren();
                 for (int j=0; j<options.size(); j++) {
                    XMLElement optElement = (XMLElement)options.elementAt(j);
                    String optName = optElement.getName();
                    if (optName.equalsIgnoreCase("option")) {
                        String optValue = optElement.getProperty("value");
                        if (optValue != null) {
                            mChoiceOptions.addElement(optValue); 
                        } 
                    }
                 }
            } else if (name != null && name.equalsIgnoreCase("table-cols")) {
                 Vector columns = childElement.getChildren();
                 for (int j=0; j<columns.size(); j++) {
                    XMLElement colElement = (XMLElement)columns.elementAt(j);
                    CommandParameter colParameter = new CommandParameter(colElement);
                    mColProperties.addElement(colParameter);
                 }
            }
        }


    }

    /**
     * Copies the scalar attributes but shares the same mChoiceOptions Vector with the source, so
     * options added to one show in both. Columns are not copied, which leaves mColProperties
     * empty, and mAttrValue and mIsDependent keep their defaults.
     */
    public CommandParameter(CommandParameter originalParam) {
        mName = originalParam.mName;
        mType = originalParam.mType;
        mPrefferedWidth = originalParam.mPrefferedWidth;
        mHelp = originalParam.mHelp;
        mToolTip = originalParam.mToolTip;
        mMaxChars = originalParam.mMaxChars;
        mInvalidChars = originalParam.mInvalidChars;
        mMinVal = originalParam.mMinVal;
        mMaxVal = originalParam.mMaxVal;

        mSelectedVal = originalParam.mSelectedVal;
        mUnselectedVal = originalParam.mUnselectedVal;
        mVisibleRows = originalParam.mVisibleRows;

        mChoiceOptions = originalParam.mChoiceOptions;
        mColProperties = new Vector();

        mFont = originalParam.mFont;
        mBlockedValues = originalParam.mBlockedValues;
        mDefaultValue = originalParam.mDefaultValue;
        mConfigMandatory = originalParam.mConfigMandatory;
        mAllowBlankTitle = originalParam.mAllowBlankTitle;
        mIndent = originalParam.mIndent;
        mSyntax = originalParam.mSyntax;
    }

    public String toString() {
        String str =  "Name = " + mName +
               ", Type=" + mType + 
               ", Help=" + mHelp + 
               ", Tootip=" + mToolTip + 
               ", Preferred Width="+ getPreferredWidth(); 
        return str;
    }

    public boolean showHelp() {
        boolean show = false;
        if (mHelp != null && mHelp.equalsIgnoreCase("yes")) {
            show = true;
        }
        return show;
    }

    public boolean showTooltip() {
        boolean show = false;
        if (mToolTip != null && mToolTip.equalsIgnoreCase("yes")) {
            show = true;
        }
        return show;
    }

    /**
     * Returns -1 both when preferred-width is absent and when it does not parse. For example,
     * "120" gives 120, while "wide" or "12.5" gives -1.
     */
    public int getPreferredWidth() {
        int width = -1;
        if (mPrefferedWidth != null) {
            try {
                width = Integer.parseInt(mPrefferedWidth);
            } catch (NumberFormatException nfe) {
            }
        }
        return width;
    }

    /**
     * Uses the same -1 convention as getPreferredWidth for a missing or unparsable visible-rows
     * value.
     */
    public int getVisibleRows() {
        int visibleRows = -1;
        if (mVisibleRows != null) {
            try {
                visibleRows = Integer.parseInt(mVisibleRows);
            } catch (NumberFormatException nfe) {
            }
        }
        return visibleRows;
    }
  
    /**
     * Checks run in a fixed order, and the first failure returns at once: empty text, maximum
     * length, forbidden characters, minimum, maximum, then blocked values. Each message is
     * prefixed by the label found under the resource key app.label plus the lowercased name. A
     * null result means the value passed.
     */
    public String validateValue(String valueText) {
        String returnMessage = null;
        AppResources resources = AppResources.getInstance();
        String commandName = resources.getString("app.label." +mName.toLowerCase());
        // Empty text is rejected only when config-mandatory is yes. Otherwise this returns null
        // and skips every later check, so limits such as min-val never apply to blank input.
        if (valueText == null || valueText.length() == 0) {
            if (isConfigMandatory()) {
                returnMessage = getReturnMsg(commandName , 
                        resources.getString("app.warning.valuemandatory"));
            }
            return returnMessage;
        }

        // With max-chars="5", "abcdef" has length 6 and fails with a message ending in "(5
        // chars)". A max-chars value that does not parse skips the length check.
        if (mMaxChars != null) {
            try {
                int maxChars = Integer.parseInt(mMaxChars);
                if (valueText.length() > maxChars) {
                    returnMessage = getReturnMsg(commandName , 
                        resources.getString("app.warning.maxchars") + " (" 
                        + mMaxChars + " chars)" );
                     return returnMessage;
                }
            } catch (NumberFormatException nfe) {
            }
        }

        // Any single character of the value found anywhere in invalid-chars fails. With
        // invalid-chars "<>", the value "a>b" fails at its second character.
        if (mInvalidChars != null && mInvalidChars.length() > 0) {
            for (int i=0; i<valueText.length(); i++) {
                char ch = valueText.charAt(i);
                int ind = mInvalidChars.indexOf(ch);
                if (ind >= 0) {
                    returnMessage = getReturnMsg(commandName , 
                        resources.getString("app.warning.invalidchars") + " \"" 
                        + mInvalidChars + "\"" ); 
                    return returnMessage;
                }
            }
        }

        // A bound applies only when AppUtils.isNumber accepts it, and the value must then also
        // pass isNumber. If either parseInt still throws, the comparison is skipped and the value
        // passes this bound.
        if (AppUtils.isNumber(mMinVal)) {
            if (!AppUtils.isNumber(valueText)) {
                returnMessage = getReturnMsg(commandName, 
                        resources.getString("app.warning.invalidvalue"));
                return returnMessage;
            }

            try {
                int minVal = Integer.parseInt(mMinVal);
                int value = Integer.parseInt(valueText);
                if (value < minVal) {
                    returnMessage = getReturnMsg(commandName, 
                        resources.getString("app.warning.invalidvalue"));
                    return returnMessage;
                }
            } catch (NumberFormatException nfe) {
            }
        }

        // With min-val="1" and max-val="10", the value 12 passes the minimum check above and fails
        // here, while 0 already fails at the minimum.
        if (AppUtils.isNumber(mMaxVal)) {
            if (!AppUtils.isNumber(valueText)) {
                returnMessage = getReturnMsg(commandName, 
                        resources.getString("app.warning.invalidvalue"));
                return returnMessage;
            }

            try {
                int maxVal = Integer.parseInt(mMaxVal);
                int value = Integer.parseInt(valueText);
                if (value > maxVal) {
                    returnMessage = getReturnMsg(commandName, 
                        resources.getString("app.warning.invalidvalue"));
                    return returnMessage;
                }
            } catch (NumberFormatException nfe) {
            }
        }

        // blocked-vals is a comma-separated list compared by exact, case-sensitive match. With
        // "0,255", the value 255 fails, but " 255" passes because tokens are not trimmed.
        if (mBlockedValues != null && mBlockedValues.length() > 0) {
            StringTokenizer tokens = new StringTokenizer(mBlockedValues, ",");
            while (tokens.hasMoreElements()) {
                String token = tokens.nextToken();
                if (token != null && token.length() > 0) {
                    if (token.equals(valueText)) {
                        returnMessage = getReturnMsg(commandName, 
                            resources.getString("app.warning.blockedvalues") 
                            + " (" + mBlockedValues + ")"); 
                        return returnMessage;
                    }
                }
            }
        }
        return returnMessage;
    }

    /**
     * Joins label and message as "label: message".
     */
    private String getReturnMsg(String commandName, String messageString) {
        String returnMsg = commandName + ": " + messageString;
        return returnMsg;
    }

    /**
     * Returns the empty string, not null, for an index outside the option list.
     */
    public String getOption(int i) {
        String optionStr = "";
        if (i >= 0 && i < mChoiceOptions.size()) {
            optionStr = (String)mChoiceOptions.elementAt(i);
        }
        return optionStr;
    }

    public String getDependentOption(int i) {
        String optionStr = "";
         
        return optionStr;
    }


    /**
     * Builds the resource key from the parameter name and the option value, so name speed with
     * option auto looks up app.attr.speed.auto. An index at or past the end of the list returns
     * the empty string.
     */
    public String getOptionLabel(int i) {
        String optionLabelStr = "";
        AppResources resources = AppResources.getInstance();
        resources.getString("app.attr."+mName);
        if (i < mChoiceOptions.size()) {
            String optionStr = (String)mChoiceOptions.elementAt(i);
            optionLabelStr = resources.getString("app.attr."+mName+"."+optionStr);
        }
        return optionLabelStr;
    }

    public void setAttributeValue(String value) {
        mAttrValue = value;
    }   

    public String getAttributeValue() {
        return mAttrValue;
    }   
  
    public boolean hasDependencies() {
        boolean hasDependencies = false;
        return hasDependencies;
    }
 
    public Vector getDependentAttributes(String optionName) {
        Vector dependAttributes = new Vector();
        return dependAttributes;
    }
 
    public Vector getAllDependentAttributes() {
        Vector dependAttributes = new Vector();
        return dependAttributes;
    }
 
    public void setDependentChoiceOptions(Vector options) {
    }

    public void setDependent(boolean isDependent) {
        mIsDependent = isDependent;
    }
 
    public boolean isDependent() {
        return mIsDependent;
    }
 
    /**
     * Only font="bold", in any letter case, counts as bold.
     */
    public boolean isBoldFont() {
        boolean isBold = false;
        if (mFont != null && mFont.equalsIgnoreCase("bold")) {
            isBold = true;
        }
        return isBold;
    }

    public boolean isConfigMandatory() {
        boolean isMandatory = false;
        if (mConfigMandatory != null && 
                mConfigMandatory.equalsIgnoreCase("yes")) {
            isMandatory= true;
        }
        return isMandatory;
    }

    /**
     * True only when allow-blank-title is yes, in any letter case.
     */
    public boolean isBlankTitle() {
        boolean isBlankTitle = false;
        if (mAllowBlankTitle != null && 
                mAllowBlankTitle.equalsIgnoreCase("yes")) {
            isBlankTitle= true;
        }
        return isBlankTitle;
    }

}
