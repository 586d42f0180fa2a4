/*
 * Talks to the device over HTTP or HTTPS, using the host, port, protocol and cookies held in the
 * DeviceProxy fields. In applet mode, requests and file reads are POSTs through URLConnection. In
 * application mode, files come from local disk and requests go out as a hand-built HTTP/1.0 POST
 * on a plain or SSL socket. Each POST path reads the reply line by line through
 * getPostResponseData and wraps failures in AppException. Host info must be set before any remote
 * call, because each one first rejects a null host name.
 */
package cliapp.comms;

import cliapp.utils.AppDataException;
import cliapp.utils.AppException;
import cliapp.utils.AppLog;
import cliapp.utils.AppUtils;

import java.applet.AppletContext;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HTTPDeviceProxy extends DeviceProxy {

    /**
     * Constructor.
     */
    public HTTPDeviceProxy() {
        super();
    }

    /**
     * Get the contents of a local/remote file specified by the resource
     */
    public String getFileData(String resource) throws AppException, AppDataException {

        String resp = null;
        // mIsApplet defaults to true in DeviceProxy, so files are fetched from the server unless
        // isApplet(false) was called.
        if(!mIsApplet) {
            resp = getLocalFileData(resource);
        } else {
            resp = getServerFileData(resource);
        }
        return resp;
    }

    /**
     * Get the contents of a local file specified by the resource
     */
    private String getLocalFileData(String resource) throws AppException, AppDataException {
        // Reads from the local file system with the same arguments the dummy proxy uses.
        return AppUtils.getFileData(resource, true, COMMENT_CODE);
    }

    /**
     * Get the contents of a remote file specified by the resource
     */
    private String getServerFileData(String resource) throws AppException {

        // Checked before building the URL, because the host comes only from setHostInfo.
        if(mHostName == null) {
            throw new AppException("Target Device IP/DNS address not specified", "");
        }

        String respBuf = "";
        try {
            URL url = new URL(mProtocol, mHostName, mPortNumber, resource);
            AppLog.log(LOG_DEBUG, "URL: "+ url.toString());
            URLConnection urlConnection = url.openConnection();
            // Caching is turned off for this connection and as the default for later ones, so each
            // read gets the current file.
            urlConnection.setUseCaches(false);
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setDoInput(true);
            // Enabling output makes the connection send a POST, so the file is fetched by POSTing
            // an empty body.
            urlConnection.setDoOutput(true);

            urlConnection.setRequestProperty("Content-Type", "text/plain");
            // Sends the session cookies saved by setCookies with the read.
            urlConnection.setRequestProperty("Cookie", mCookies);

            //write data//
            String requestData =  "";
            // The body must be written and the stream closed before getInputStream, which sends
            // the request and waits for the reply.
            try (DataOutputStream outStream = new DataOutputStream(urlConnection.getOutputStream())) {
                outStream.writeBytes(requestData);
            }

            //get the response data//
            try (InputStream inStream = urlConnection.getInputStream();
                 BufferedReader inputReader = new BufferedReader(new InputStreamReader(inStream))) {
                return getPostResponseData (inputReader);
            }

        } catch (MalformedURLException eUrl) {
            // Each failure is wrapped with a title, a detail and the cause, and every IOException
            // gets the same detail text, whatever its actual reason.
            throw new AppException("Malformed URL Exception", eUrl.toString(), eUrl);
        } catch (IOException eIo) {
            throw new AppException("HTTPS request failed.", "Connection timed out", eIo);
        } catch (NullPointerException eNul) {
            throw new AppException("Null pointer exception during HTTPS request", eNul.toString(), eNul);
        }
    }

    /**
     * Save data to a remote file specified by path
     */
    public String saveFileData(String resource, String reqData) throws AppException {

        if(mHostName == null) {
            throw new AppException("Target Device IP/DNS address not specified", "");
        }

        // A null body is sent as empty instead of failing in getBytes.
        if(reqData == null) reqData = "";
        String respBuf = "";
        try {
            URL url = new URL(mProtocol, mHostName, mPortNumber, resource);
            AppLog.log(LOG_DEBUG, "URL: "+ url.toString());
            URLConnection urlConnection = url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Unlike the read and request paths, no Cookie header is set on saves.
            urlConnection.setRequestProperty("Content-Type", "text/plain");

            //write data//
            try (DataOutputStream outStream = new DataOutputStream(urlConnection.getOutputStream())) {
                // The body is encoded as UTF-8 bytes, so non-ASCII text reaches the device intact.
                outStream.write(reqData.getBytes("UTF8"));
            }

            //get the response data//
            try (InputStream inStream = urlConnection.getInputStream();
                 BufferedReader inputReader = new BufferedReader(new InputStreamReader(inStream))) {
                return getPostResponseData (inputReader);
            }

        } catch (MalformedURLException eUrl) {
            throw new AppException("Malformed URL Exception", eUrl.toString(), eUrl);
        } catch (IOException eIo) {
            throw new AppException("HTTPS request failed.", "Connection timed out", eIo);
        } catch (NullPointerException eNul) {
            throw new AppException("Null pointer exception during HTTPS request", eNul.toString(), eNul);
        }
    }

    /**
     * Make a request to the server, through the applet or the application path.
     */
    public String sendRequest (String cgi, String request)
                throws AppException {

        String result = null;
        // A null request becomes empty before dispatch, so both transports send an empty body.
        if (request == null) request = "";
        // Applets go through URLConnection, and applications go through a raw socket.
        if(mIsApplet) {
            result = sendAppletPostRequest(cgi, request);
        } else {
            result = sendApplicationPostRequest(cgi, request);
        }
        return result;
    }

    /**
     * Make a POST request to the server through a URL connection.
     */
    private String sendAppletPostRequest (String cgi, String request)
                                        throws AppException {

        if(mHostName == null) {
            throw new AppException("Target Device IP/DNS address not specified", "");
        }

        if(request == null) request = "";
        String respBuf = "";
        try {
            AppLog.log(LOG_DEBUG, "Protocol: "+ mProtocol);
            AppLog.log(LOG_DEBUG, "Host: "+ mHostName);
            AppLog.log(LOG_DEBUG, "Port: "+ mPortNumber);
            AppLog.log(LOG_DEBUG, "Cgi Path: "+ cgi);
            AppLog.log(LOG_DEBUG, "Post Data: "+ request);
            // Only whether a cookie is set is logged, never its value.
            AppLog.log(LOG_DEBUG, "Cookie: "+ (mCookies != null ? "<hidden>" : "none"));

            // cgi is the file part of the URL and is appended right after the port, so
            // "/cgi-bin/x" gives a path of /cgi-bin/x.
            URL url = new URL(mProtocol, mHostName, mPortNumber, cgi);
            AppLog.log(LOG_DEBUG, "URL: "+ url.toString());
            URLConnection urlConnection = url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            urlConnection.setRequestProperty("Content-Type", "text/plain");
            // Carries the login cookies, so the device sees the same session as the login.
            urlConnection.setRequestProperty("Cookie", mCookies);

            //write data//
            try (DataOutputStream outStream = new DataOutputStream(urlConnection.getOutputStream())) {
                // Closing the stream at the end of the try block completes the UTF-8 body before
                // the response is requested.
                outStream.write(request.getBytes("UTF8"));
            }

            //get the response data//
            try (InputStream inStream = urlConnection.getInputStream();
                 BufferedReader inputReader = new BufferedReader(new InputStreamReader(inStream))) {
                return getPostResponseData (inputReader);
            }
        } catch (MalformedURLException eUrl) {
            throw new AppException("Malformed URL Exception", eUrl.toString(), eUrl);
        } catch (IOException eIo) {
            throw new AppException("HTTPS request failed.", "Connection timed out", eIo);
        } catch (NullPointerException eNul) {
            throw new AppException("Null pointer exception during HTTPS request", eNul.toString(), eNul);
        }
    }

    /**
     * Make a POST request to the server over a raw socket (SSL when the protocol is https).
     */
    private String sendApplicationPostRequest (String cgi, String request)
                                        throws AppException {

        AppLog.log(LOG_DEBUG, "Application Communicating with Device. Please wait ...");

        if(mHostName == null) {
            throw new AppException("Target Device IP/DNS address not specified", "");
        }

        boolean useSSL = false;
        // Only an exact match of PROTO_HTTPS selects SSL, and any other protocol value uses a
        // plain socket.
        if(mProtocol.equals(PROTO_HTTPS)) {
            useSSL = true;
        }

        if(request == null) request = "";
        String respBuf = "";
        SSLSocketFactory factory = null;
        SSLSocket sslSock = null;
        Socket sock = null;
        BufferedReader in = null;
        BufferedWriter wr = null;
        try {
            // Get instances of SSLSocket and SocketFactory
            if(useSSL) {
                // Uses the nested factory, whose context is initialized with the default key and
                // trust managers.
                factory = new TrustStoreSSLSocketFactory();
                sslSock = (SSLSocket) factory.createSocket(mHostName, mPortNumber);
                // the certificate must name the host we asked for
                SSLParameters sslParams = sslSock.getSSLParameters();
                // Turns on host name checking, so the handshake fails if the certificate does not
                // name mHostName.
                sslParams.setEndpointIdentificationAlgorithm("HTTPS");
                sslSock.setSSLParameters(sslParams);
                // Running the handshake now makes certificate failures surface here, before any
                // request bytes are written.
                sslSock.startHandshake();
                wr = new BufferedWriter(new OutputStreamWriter(sslSock.getOutputStream(), "UTF8"));
            } else {
                sock = new Socket(mHostName, mPortNumber);
                wr = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream(), "UTF8"));
            }

            // Setup the output stream
	        wr.write("POST "+cgi+" HTTP/1.0\r\n");
	        // Content-Length counts UTF-8 bytes, not chars, to match what the writer encodes; for
	        // example, "é" is 1 char but 2 bytes.
	        wr.write("Content-Length: "+request.getBytes("UTF8").length+"\r\n");
	        wr.write("Content-Type: text/plain\r\n");
	        // The blank line ends the headers, and the body follows; with HTTP/1.0 the server
	        // closes the connection after replying, which lets the line reader stop at end of
	        // stream.
	        wr.write("\r\n");
	        wr.write(request);
            // The flush pushes the buffered request out before reading; without it both sides
            // could wait on each other.
            wr.flush();
            // Wraps the writer only to ask checkError about a write failure, and nothing more is
            // written through it.
            PrintWriter out = new PrintWriter(wr);
            if (out.checkError())
                AppLog.log(LOG_ERROR, "SSLSocketClient: java.io.PrintWriter error");

            // Get the response data//
            if(useSSL) {
                in = new BufferedReader(new InputStreamReader(sslSock.getInputStream()));
            } else {
                in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            }
            // The returned text is the raw HTTP reply, status line and headers included, because
            // nothing here strips them.
            String responseData = getPostResponseData (in);

            // On success, the reader, writer and socket are closed in that order.
            in.close();
            wr.close();
            if(useSSL) {
                sslSock.close();
            } else {
                sock.close();
            }
            AppLog.log(LOG_DEBUG, "Communicating with Device. Done.");
            return responseData;
        } catch (Exception se) {
            // On any failure, whatever streams and socket were opened are closed, ignoring close
            // errors, and then the original exception is logged and rethrown.
            try {
                if (in != null) in.close();
                if (wr != null) wr.close();
                if(useSSL) {
                    if (sslSock != null) sslSock.close();
                } else {
                    if (sock != null) sock.close();
                }
            } catch(Exception ex) {}
            AppLog.log(LOG_ERROR, se.toString());
            throw new AppException("POST operation Failed", se.toString(), se);
        }
    }

    /**
     * Get the response from POST
     */
    private String getPostResponseData (BufferedReader inpReader) throws AppException {
        // Each line gets a trailing "\n", so CRLF endings become LF and an empty reply gives "".
        String responseBuf = "";
        try {
            String read = "";
            while ((read = inpReader.readLine()) != null)
                responseBuf = responseBuf + read + "\n";
        } catch (IOException eIo) {
            throw new AppException("HTTPS request failed.", "Connection timed out", eIo);
        }
        // The full reply is logged at debug level before it is returned.
        AppLog.log(LOG_DEBUG, "\n**** POST RESPONSE ****"+"\n"+responseBuf+"\n");
        return responseBuf;
    }

    /**
     * Show HTML page specified by the URL string
     */
    public void showHtml (String urlStr, AppletContext cntxt) throws AppException {

        if(mHostName == null) {
            throw new AppException("Target Device IP/DNS address not specified", "");
        }

        try {
            URL url = new URL(mProtocol, mHostName, mPortNumber, urlStr);
            AppLog.log(LOG_DEBUG, "HELP URL: "+ url.toString());
            // An applet context opens the page in a new browser window; otherwise the desktop
            // browser is used if the platform supports browsing.
            if (cntxt != null) {
                cntxt.showDocument(url, "_blank");
            } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            } else {
                // With neither available, the URL is put in the exception detail.
                throw new AppException("No browser to show the help", url.toString());
            }
        } catch (URISyntaxException eUri) {
            // toURI fails with URISyntaxException for URLs that are not valid URIs, and that is
            // reported like a malformed URL.
            throw new AppException("Malformed URL Exception", eUri.toString(), eUri);
        } catch (MalformedURLException eUrl) {
            throw new AppException("Malformed URL Exception", eUrl.toString(), eUrl);
        } catch (IOException eIo) {
            throw new AppException("HTTPS request failed.", "Connection timed out", eIo);
        }
    }

    // SSL socket factory that delegates to a factory checking certificates against the JRE's trust store
    public static class TrustStoreSSLSocketFactory extends SSLSocketFactory {

        private SSLSocketFactory factory;

        public TrustStoreSSLSocketFactory() {
            try {
                // Initializing with null key and trust managers uses the JRE defaults, so server
                // certificates are checked against the default trust store.
                SSLContext sslcontext = SSLContext.getInstance("SSL");
                sslcontext.init(null, null, new SecureRandom());

                // want to save the factory to an instance variable for use
                // in createSocket later
                factory = sslcontext.getSocketFactory();
            } catch(Exception ex) {
                // If context setup fails, the exception is only printed and factory stays null.
                ex.printStackTrace();
            }
        }

        /**
         * Returns a new instance on every call, matching the static getDefault of
         * SSLSocketFactory.
         */
        public static SocketFactory getDefault() {
            return new TrustStoreSSLSocketFactory();
        }

        /**
         * Layers SSL over an already connected socket, and autoClose decides whether closing the
         * SSL socket also closes s.
         */
        public Socket createSocket(Socket s, java.lang.String host, int port, boolean autoClose) throws IOException {
            return factory.createSocket(s, host, port, autoClose);
        }

        public String[] getDefaultCipherSuites() {
            return factory.getSupportedCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            return factory.getSupportedCipherSuites();
        }

        public Socket createSocket(InetAddress address, int port,InetAddress localAddress, int localPort) throws IOException
        {
            return factory.createSocket(address, port, localAddress, localPort);
        }


        public Socket createSocket(InetAddress host, int port) throws IOException
        {
            return factory.createSocket(host, port);
        }


        public Socket createSocket(String host, int port,InetAddress localHost, int localPort)  throws IOException
        {
            return factory.createSocket(host, port, localHost, localPort);
        }

        /**
         * This is the overload used by sendApplicationPostRequest: it connects to the host, and
         * the handshake waits for startHandshake or the first I/O.
         */
        public Socket createSocket(String host, int port) throws IOException
        {
            return factory.createSocket(host, port);
        }

    }

}
