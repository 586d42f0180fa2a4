/*
 * Parses a request XML document into an operation code, a request source and the first data
 * element. It reads header attributes and the data child in one pass over the root's children. Any
 * AppDataException from parsing is rethrown as an AppException that carries the raw input.
 */
package cliapp.comms;

import cliapp.data.XMLConstants;
import nanoxml.XMLElement;
import cliapp.utils.AppDataException;
import cliapp.utils.AppException;
import cliapp.utils.AppUtils;

import java.util.Vector;

public class ClientRequest implements XMLConstants {

    /**
     * Stays -1 when no header is present or when its opcode attribute does not parse as an
     * integer.
     */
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
            for (int i = 0; i<children.size(); i++) {
                XMLElement xmlContent = (XMLElement) children.elementAt(i);
                String name = xmlContent.getName();
                // Tag names compare case-insensitively, so a later header child overwrites the
                // source read from an earlier one.
                if (name != null && name.equalsIgnoreCase(TAG_REQ_HDR)) {
                    String opcode = xmlContent.getProperty(ATTR_REQ_OPCODE);
                    try {
                        mOpCode = Integer.parseInt(opcode);
                    } catch (NumberFormatException nfe) {
                    }
                    mRequestSource = xmlContent.getProperty(ATTR_REQ_SOURCE);
                }
                else
                if (name != null && name.equalsIgnoreCase(TAG_REQ_DATA)) {
                    Vector dataChildren = xmlContent.getChildren();
                    // Only the first element under the data tag is kept, as XML text, and an empty
                    // data tag leaves this null.
                    if(dataChildren.size() > 0){
                        XMLElement xmlItem = (XMLElement) dataChildren.elementAt(0);
                        mRequestData = xmlItem.toString();
                    }
                }
            }
        } catch (AppDataException ade) {
            throw new AppException("Invalid XML data",input);
        }
    }
}
