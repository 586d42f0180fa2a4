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
            for (int cAId = 0; cAId<children.size(); cAId++) {
                XMLElement xmlContent = (XMLElement) children.elementAt(cAId);
                String cAName = xmlContent.getName();
                if (cAName != null && cAName.equalsIgnoreCase("reshdr")) {
                    String opcode = xmlContent.getProperty("opcode");
                    try {
                        mResponseCode = Integer.parseInt(opcode);
                    } catch (NumberFormatException nfe) {
                    }
                    String msg = xmlContent.getProperty("msg");
                    mResponseMsg = msg;
                }
                else
                if (cAName != null && cAName.equalsIgnoreCase("resdata")) {
                    Vector childrenD = xmlContent.getChildren();
                    if(childrenD.size() > 0){
                        XMLElement xmlItem = (XMLElement) childrenD.elementAt(0);
                        mResponseData = (String)xmlItem.toString();
                    }
                }
            }
        } catch (AppDataException ade) {
            throw new AppException(mResources.getString("dataexception.xml.invaliddata"),input);
        }
        AppLog.log(LOG_DEBUG, "Response Code: "+mResponseCode);
        AppLog.log(LOG_DEBUG, "Response Message: "+mResponseMsg);
        AppLog.log(LOG_DEBUG, "Response Data: \n"+mResponseData);
    }
}
