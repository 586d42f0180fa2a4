/*
 * Parses a device response XML document into a numeric response code, a message and the first data
 * element. It makes the same single pass over the root's children as ClientRequest, but uses the
 * response tags. Parse failures are reported with a localized message from AppResources. The raw
 * input and the parsed results are logged at debug level.
 */
package cliapp.comms;

import cliapp.data.AppConstants;
import cliapp.data.XMLConstants;
import nanoxml.XMLElement;
import cliapp.utils.AppDataException;
import cliapp.utils.AppException;
import cliapp.utils.AppLog;
import cliapp.utils.AppResources;
import cliapp.utils.AppUtils;

import java.util.Vector;

public class DeviceResponse implements AppConstants, XMLConstants {

    /**
     * Remains -1 if the header is absent or its opcode attribute does not parse as an integer.
     */
    public int mResponseCode = -1;
    public String mResponseData = null;
    public String mResponseMsg = null;
    private AppResources mResources;

    /**
     * Constructor. This parses the XML and saves the values.
     */
    public DeviceResponse(String input) throws AppException {
        mResources = AppResources.getInstance();
        AppLog.log(LOG_DEBUG, "Device Response:\n"+input);
        try {
            XMLElement xmlDoc = AppUtils.getXmlElement(input);
            Vector children = xmlDoc.getChildren();
            for (int i = 0; i<children.size(); i++) {
                XMLElement xmlContent = (XMLElement) children.elementAt(i);
                String name = xmlContent.getName();
                if (name != null && name.equalsIgnoreCase(TAG_RES_HDR)) {
                    String opcode = xmlContent.getProperty(ATTR_RES_OPCODE);
                    try {
                        // A non-numeric opcode is skipped here, leaving the previous value, while
                        // the message below is still read.
                        mResponseCode = Integer.parseInt(opcode);
                    } catch (NumberFormatException nfe) {
                    }
                    mResponseMsg = xmlContent.getProperty(ATTR_RES_MSG);
                }
                else
                if (name != null && name.equalsIgnoreCase(TAG_RES_DATA)) {
                    Vector dataChildren = xmlContent.getChildren();
                    // Keeps only the first child of the data tag as XML text, so a data tag
                    // holding two items yields just the first one's markup.
                    if(dataChildren.size() > 0){
                        XMLElement xmlItem = (XMLElement) dataChildren.elementAt(0);
                        mResponseData = xmlItem.toString();
                    }
                }
            }
        } catch (AppDataException ade) {
            // The raw input goes into the exception detail, so the caller can show what failed to
            // parse.
            throw new AppException(mResources.getString("dataexception.xml.invaliddata"),input);
        }
        AppLog.log(LOG_DEBUG, "Response Code: "+mResponseCode);
        AppLog.log(LOG_DEBUG, "Response Message: "+mResponseMsg);
        AppLog.log(LOG_DEBUG, "Response Data: \n"+mResponseData);
    }
}
