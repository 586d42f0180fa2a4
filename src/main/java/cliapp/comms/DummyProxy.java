/*
 * Stands in for the network proxy without contacting a device. File reads come from local files,
 * and saves either log the data or write it to a local path. Requests echo the command parameter
 * back with placeholder text. Saves return a fixed response XML that DeviceResponse parses as code
 * 0 with a message and one data element. Private helpers run a command on the local host, pick one
 * of five fixed topology documents at random, and wrap data in the response structure.
 */
package cliapp.comms;

import cliapp.data.AppConstants;
import cliapp.utils.AppDataException;
import cliapp.utils.AppException;
import cliapp.utils.AppLog;
import cliapp.utils.AppUtils;

import java.applet.AppletContext;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class DummyProxy extends DeviceProxy implements AppConstants {

    /**
     * Constructor.
     */
    public DummyProxy() {
    }

    /**
     * Get the contents of a local file specified by the resource
     */
    public String getFileData(String resource) throws AppException, AppDataException {
        // Reads a local file with the same arguments the HTTP proxy uses on its non-applet path.
        return AppUtils.getFileData(resource, true, COMMENT_CODE);
    }

    /**
     * Log the data and return a canned response
     */
    public String saveFileData(String resource, String reqData) throws AppException, AppDataException {
        AppLog.log(LOG_DEBUG, "**** POST DATA ****\n\n"+reqData+"\n");
        // The data is only logged and never stored, and the reply is constant whatever the input.
        return "<response><reshdr opcode='0' msg='CGI message goes here' ></reshdr><resdata><data value='somedata' /></resdata></response>";
    }

    /**
     * Save data to a local file specified by path
     */
    public String saveFileData(String resource, String path, String reqData) throws AppException, AppDataException {
        // Unlike the two-argument overload, this one writes reqData to the local path, and the
        // resource argument is not used.
        AppUtils.saveFileData(path, reqData);
        return "<response><reshdr opcode='0' msg='CGI message goes here' ></reshdr><resdata><data value='somedata' /></resdata></response>";
    }

    /**
     * Show HTML Help by URL
     */
    public void showHtml (String urlStr, AppletContext cntxt) throws AppException {
    	// Always throws, so callers must handle AppException to report that help is unavailable
    	// here.
    	throw new AppException("<html><b>Help not available in dummy proxy</b></html>", "No help in dummy proxy");
    }

    /**
     * Pretend to make a request to the server.
     * The request data is actually a command string.
     */
    public String sendRequest (String cgi, String request)
        throws AppException {

        AppLog.log(LOG_DEBUG, "**** POST REQUEST ****\n\n"+request+"\n");
        // The cgi argument is ignored, and only the value of the command attribute is taken from
        // the request text.
        String cmd = AppUtils.getParamValue(request, ATTR_COMMAND);
        System.out.println("COMMAND>>>>>>"+cmd);
        // For example, a command "ls" yields "ls", a blank line, then "Result goes here ......".
        String cmdResp = cmd+"\n\nResult goes here ......";
        return cmdResp;
    }

    /**
     * Execute the command string in the host
     */
    private String executeCommand(String cmd) throws AppException, AppDataException {

        String result = "";
        // A null or empty command is rejected with AppDataException and is never passed to exec.
        if(cmd != null && cmd.length() > 0) {
            try {
                String resp = "";
                Runtime runTime = Runtime.getRuntime();
                // Runtime.exec splits the string on whitespace into a program and its arguments,
                // and only standard output is collected.
                Process process = runTime.exec(cmd);
                InputStream in = process.getInputStream();
                int next;
                // Reads one byte at a time until end of stream, turning each byte into one char.
                while((next = in.read()) != -1) {
                  resp = resp + (char) next;
                }
                return resp;
	        } catch (IOException ie) {
	            // An IOException from starting the process or reading its output becomes
	            // AppDataException with the exception text as detail.
	            throw new AppDataException("Command Exec Failed", ie.toString());
	        }
        } else {
            throw new AppDataException("No Command", "Command syntax not specified.");
        }
    }

    /**
     * Build a random sample topology response
     */
    private String getTopologyData(String resource) {

        Random nextRandom = new Random();
        // nextInt(100) gives 0 to 99, and the remainder by 5 picks one of five layouts, 20 values
        // each; for example, 37 gives remainder 2 and the third layout.
        int nextInt = nextRandom.nextInt(100);
        String topoData = null;
        if(nextInt%5 == 0) {
            // Every layout has an empty node list and the same six edges among node1 to node7, and
            // only the edge statuses differ.
            topoData = "<nw-topology><nodes-list></nodes-list><edges-list>"+
             "<edge label=''  first-node-id='node1'  second-node-id='node2' status='DOWN' />"+
             "<edge label=''  first-node-id='node1'  second-node-id='node4' status='DOWN' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node3' status='UP' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node5' status='UNKNOWN' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node6' status='UNKNOWN' />"+
             "<edge label=''  first-node-id='node3'  second-node-id='node7' status='UNKNOWN' />"+
             "</edges-list></nw-topology>";
        }
        else
        if(nextInt%5 == 1) {
            topoData = "<nw-topology><nodes-list></nodes-list><edges-list>"+
             "<edge label=''  first-node-id='node1'  second-node-id='node2' status='UP' />"+
             "<edge label=''  first-node-id='node1'  second-node-id='node4' status='UP' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node3' status='UP' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node5' status='DOWN' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node6' status='DOWN' />"+
             "<edge label=''  first-node-id='node3'  second-node-id='node7' status='DOWN' />"+
             "</edges-list></nw-topology>";
        }
        else
        if(nextInt%5 == 2) {
            topoData = "<nw-topology><nodes-list></nodes-list><edges-list>"+
             "<edge label=''  first-node-id='node1'  second-node-id='node2' status='UP' />"+
             "<edge label=''  first-node-id='node1'  second-node-id='node4' status='DOWN' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node3' status='UP' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node5' status='UNKNOWN' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node6' status='DOWN' />"+
             "<edge label=''  first-node-id='node3'  second-node-id='node7' status='UNKNOWN' />"+
             "</edges-list></nw-topology>";
        }
        else
        if(nextInt%5 == 3) {
            // Remainder 3 is the layout with every edge UP.
            topoData = "<nw-topology><nodes-list></nodes-list><edges-list>"+
             "<edge label=''  first-node-id='node1'  second-node-id='node2' status='UP' />"+
             "<edge label=''  first-node-id='node1'  second-node-id='node4' status='UP' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node3' status='UP' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node5' status='UP' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node6' status='UP' />"+
             "<edge label=''  first-node-id='node3'  second-node-id='node7' status='UP' />"+
             "</edges-list></nw-topology>";
        }
        else {
            // Remainder 4 falls through to this last layout.
            topoData = "<nw-topology><nodes-list></nodes-list><edges-list>"+
             "<edge label=''  first-node-id='node1'  second-node-id='node2' status='UP' />"+
             "<edge label=''  first-node-id='node1'  second-node-id='node4' status='UP' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node3' status='UP' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node5' status='DOWN' />"+
             "<edge label=''  first-node-id='node2'  second-node-id='node6' status='UNKNOWN' />"+
             "<edge label=''  first-node-id='node3'  second-node-id='node7' status='DOWN' />"+
             "</edges-list></nw-topology>";
        }
        // Wrapped with opcode 0 and an empty message.
        return getResponseXml(0, null, topoData);
    }

    private String getResponseXml(int opcode, String msg, String data) {

        String respXml = null;
        String opcodeStr = ""+opcode;
        // Null message or data become empty strings, so the built XML never contains the text
        // "null".
        if(msg == null)msg = "";
        if(data == null)data = "";
        // Builds the response, reshdr and resdata nesting that DeviceResponse reads, with the
        // opcode and message as header attributes named by ATTR_RES_OPCODE and ATTR_RES_MSG, and
        // the data placed inside resdata.
        respXml = "<response>"+
                  "<reshdr "+ATTR_RES_OPCODE+"='"+opcodeStr+"' "+
                   ATTR_RES_MSG+"='"+msg+"' >"+
                  "</reshdr>"+
                  "<resdata>"+
                  data+
                  "</resdata>"+
                  "</response>";
        return respXml;
    }
}
