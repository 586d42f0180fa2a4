package cliapp.comms;

import cliapp.data.AppConstants;
import cliapp.data.XMLConstants;
import cliapp.utils.AppDataException;
import cliapp.utils.AppException;
import cliapp.utils.AppResources;

import java.applet.AppletContext;

/**
 * Base for transports to the device. Port, CGI path and protocol start from the HTTPS constants
 * until setHostInfo replaces them. HTTPDeviceProxy refuses every request while mHostName is still
 * null.
 */
public abstract class DeviceProxy implements AppConstants, XMLConstants {

    /**
     * Defaults to true, so HTTPDeviceProxy goes through URLConnection unless isApplet(false) is
     * called.
     */
    protected boolean mIsApplet = true;
    protected String mHostName = null;
    protected int mPortNumber = HTTPS_PORT;
    protected String mCgiPath = CGI_PATH;
    protected String mProtocol = PROTO_HTTPS;
    /**
     * Sent as the Cookie header on some URLConnection requests. It is null until setCookies is
     * called.
     */
    protected String mCookies = null;

    private static DeviceProxy mDeviceProxy = null;
    private AppResources mResources = null;
    private Thread mRunner = null;

    /**
     * Get an instance of DeviceProxy
     */
    public static DeviceProxy getDeviceProxy(boolean useDummy) {
        // The first call fixes the subclass for the rest of the process. useDummy is ignored on
        // every later call.
        if(mDeviceProxy == null) {
            if(useDummy) {
                mDeviceProxy = new DummyProxy(); //For testing
            } else {
                mDeviceProxy = new HTTPDeviceProxy();
            }
        }
        return mDeviceProxy;
    }

    /**
     * To mark whether the caller is an applet or an application
     */
    public void isApplet(boolean b) {
        mIsApplet = b;
    }

    /**
     * To check whether we are using a dummy proxy
     */
    public boolean isDummy() {
        return this instanceof DummyProxy;
    }

    /**
     * Set resource instance
     */
    public void setResources(AppResources rsrc) {
        mResources = rsrc;
    }

    /**
     * Set host, port number, and protocol
     */
    public void setHostInfo(String host, int port, String protocol) {
        mHostName = host;
        mPortNumber = port;
        mProtocol = protocol;
    }

    /**
     * Who we are talking to?
     */
    public String getHostName() {
        return mHostName;
    }

    /**
     * Which port are we using?
     */
    public int getPort(int choice) {
        return mPortNumber;
    }

    /**
     * Save cookies received from the server after login
     */
    public void setCookies (String cookies) {
        mCookies = cookies;
    }

    /**
     * Make a request to the server.
     */
    public abstract String sendRequest (String cgi, String request) throws AppException;

    /**
     * Get data from a file specified by the path.
     */
    public abstract String getFileData(String path) throws AppException, AppDataException;

    /**
     * Save data to a file specified by the path
     */
    public abstract String saveFileData(String path, String reqData) throws AppException, AppDataException;

    /**
     * Save data to a file specified by the path; does nothing by default
     */
    public String saveFileData(String resource, String path, String reqData) throws AppException, AppDataException
    {
        // Subclasses that can write to a local path override this. Here the result is always null
        // and nothing is written.
        return null;
    };

    /**
     * Get help file
     */
    public abstract void showHtml (String urlStr, AppletContext cntxt) throws AppException;
}
