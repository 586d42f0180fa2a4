package cliapp.comms;

import cliapp.data.XMLConstants;
import nanoxml.XMLElement;
import cliapp.utils.AppDataException;
import cliapp.utils.AppException;
import cliapp.utils.AppUtils;

import java.util.Vector;

public class ClientRequest implements XMLConstants {

    public int mOpCode = -1;
    public String mRequestSource = null;
    public String mRequestData = null;

    /**
     * Constructor. This parses the request XML and saves the values.
     */
    public ClientRequest(String input) throws AppException {
        try {
            XMLElement xmlDoc = AppUtils.getXmlElement(input);
            Vector children = xmlDoc.getChildren();
            for (int cAId = 0; cAId<children.size(); cAId++) {
                XMLElement xmlContent = (XMLElement) children.elementAt(cAId);
                String cAName = xmlContent.getName();
                if (cAName != null && cAName.equalsIgnoreCase("reqhdr")) {
                    String opcode = xmlContent.getProperty("opcode");
                    try {
                        mOpCode = Integer.parseInt(opcode);
                    } catch (NumberFormatException nfe) {
                    }
                    String source = xmlContent.getProperty("source");
                    mRequestSource = source;
                }
                else
                if (cAName != null && cAName.equalsIgnoreCase("reqdata")) {
                    Vector childrenD = xmlContent.getChildren();
                    if(childrenD.size() > 0){
                        XMLElement xmlItem = (XMLElement) childrenD.elementAt(0);
                        mRequestData = (String)xmlItem.toString();
                    }
                }
            }
        } catch (AppDataException ade) {
            throw new AppException("Invalid XML data",input);
        }
    }
}
