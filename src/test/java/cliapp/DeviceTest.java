/*
 * Sends commands to a DeviceStubProcess in application mode, both through HTTPDeviceProxy directly
 * and through CLIApp.main with -host, -proto and -port. It covers plain HTTP, HTTPS with a trust
 * store that the device process reports, a TLS peer whose certificate that store does not hold, a
 * port with nothing listening, and a missing host.
 */
package cliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cliapp.comms.HTTPDeviceProxy;
import cliapp.data.AppConstants;
import cliapp.utils.AppException;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Commands sent to a device (J10) in application mode, against the device stand-in.
 */
public class DeviceTest {

    /**
     * URL-encoded form body; the command is "echo hello && printf device", which is why both words
     * come back on separate lines.
     */
    private static final String POST = "plugin-opcode=10&command=echo+hello+%26%26+printf+device&daemon=false";

    private static String send(String protocol, int port) throws AppException {
        HTTPDeviceProxy proxy = new HTTPDeviceProxy();
        // Application mode, so the proxy connects to the host and port given here itself.
        proxy.isApplet(false);
        proxy.setHostInfo("127.0.0.1", port, protocol);
        // The answer includes the status line, which the caller checks for "HTTP/1.1 200 OK".
        return proxy.sendRequest(AppConstants.CGI_PATH, POST);
    }

    @Test
    public void applicationPostsOverHttpAndHttps() throws Exception {
        Path root = Files.createTempDirectory("webroot");
        try (DeviceStubProcess device = new DeviceStubProcess(root, false)) {
            String answer = send("http", device.mPort);
            assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK\n"));
            assertTrue(answer, answer.endsWith("\nhello\ndevice\n"));
        }
        // Two TLS device processes; only the first one's trust store is installed, so the second
        // presents a certificate the client does not trust.
        try (DeviceStubProcess device = new DeviceStubProcess(root, true);
                DeviceStubProcess stranger = new DeviceStubProcess(root, true)) {
            // The device process prints the path of its trust store, which is read back here from
            // its output.
            Matcher store = Pattern.compile("Trust store: (\\S+)").matcher(device.mOutput);
            assertTrue(device.mOutput.toString(), store.find());
            // These system properties are JVM-wide and stay set for anything that later runs in
            // the same JVM.
            System.setProperty("javax.net.ssl.trustStore", store.group(1));
            System.setProperty("javax.net.ssl.trustStorePassword", "devicestub");
            String answer = send("https", device.mPort);
            assertTrue(answer, answer.endsWith("\nhello\ndevice\n"));
            try {
                send("https", stranger.mPort);
                fail("a certificate that the trust store does not hold");
            } catch (AppException e) {
                // A refused handshake is reported as an AppException with the same user message as
                // any failed POST.
                assertEquals("POST operation Failed", e.getUserMsg());
            }
        }
    }

    @Test
    public void aPortWhereNothingListensFails() throws Exception {
        int port;
        // The socket is closed at once, leaving a port on which nothing listens.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        try {
            send("http", port);
            fail("no device");
        } catch (AppException e) {
            assertEquals("POST operation Failed", e.getUserMsg());
        }
    }

    private static File cliConfig() throws Exception {
        File config = File.createTempFile("cli", ".xml");
        config.deleteOnExit();
        Files.writeString(config.toPath(), "<properties><commands type=\"CLI\"></commands></properties>");
        return config;
    }

    private static void run(CLIApp app, String command) {
        // The text is set on the event thread before Run is pressed, so the click sees it.
        Gui.onEdt(() -> Gui.<JTextField>field(app, "mCommandsField").setText(command));
        Gui.press(app, "Run");
    }

    @Test
    public void mainHandsHostProtocolAndPortToTheDevice() throws Exception {
        try (DeviceStubProcess device = new DeviceStubProcess(Files.createTempDirectory("webroot"), false)) {
            CLIApp app = Gui.startMain("-file", cliConfig().getPath(), "-host", "127.0.0.1", "-proto", "http",
                    "-port", String.valueOf(device.mPort));
            run(app, "echo from the device");
            JTextArea results = Gui.field(app, "mResultArea");
            Gui.waitUntil(() -> results.getText().contains("\nfrom the device\n"));
            // The device process logs the decoded command it received.
            assertTrue(device.mOutput.toString(), device.mOutput.indexOf("command=echo from the device") >= 0);
        }
    }

    @Test
    public void mainWithoutHostSaysNoTargetIsSpecified() throws Exception {
        CLIApp app = Gui.startMain("-file", cliConfig().getPath());
        run(app, "uptime");
        JDialog error = Gui.dialog("Warning");
        // The message comes from the proxy because no -host option was given.
        assertEquals("The command failed.\nTarget Device IP/DNS address not specified\n\n", Gui.message(error));
        Gui.answer(error, "Ok");
    }
}
