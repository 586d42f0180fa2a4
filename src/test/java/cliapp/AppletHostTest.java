/*
 * Hosts a CLIApp applet the way an applet host does, with a codebase URL that points at a
 * DeviceStubProcess whose web root holds a small command configuration. host() hands over the
 * stub, calls init, puts the applet in a shown frame and then calls start. answer() runs on its
 * own thread so that modal dialogs raised while the applet starts can be read and dismissed. The
 * first test checks the configuration, the cookie and a stop/start cycle; the second checks the
 * JRE release warning.
 */
package cliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Applet mode (S2, J10, J11): the test plays the host's part, with a codebase on the device stand-in.
 */
public class AppletHostTest {

    /**
     * Two commands, but the first test expects exactly one entry in the list. The syntax of
     * echo_text is the text the first test later finds echoed back in the results.
     */
    private static final String CONFIG = "<properties><commands type=\"CHOICE\">"
            + "<command name=\"echo_text\" syntax=\"echo served by the codebase\"/>"
            + "<command name=\"restart_httpd\" syntax=\"echo restarted\"/>"
            + "</commands></properties>";

    /** Does what the host does: gives the applet its stub, calls init() and start(), shows it. */
    private static CLIApp host(URL codebase, Map<String, String> params) {
        CLIApp applet = new CLIApp();
        // Document base and code base are both the device URL, parameters come from the map, and
        // there is no applet context.
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return codebase;
            }

            public URL getCodeBase() {
                return codebase;
            }

            public String getParameter(String name) {
                return params.get(name);
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        // init runs before the applet is added to the frame and start runs only after the frame is
        // visible, in that order, as a host would do it.
        applet.init();
        JFrame frame = new JFrame("host");
        frame.getContentPane().add(applet);
        frame.pack();
        frame.setVisible(true);
        applet.start();
        return applet;
    }

    /** Answers, in order, the dialogs with these titles, each with its Ok button; returns their messages. */
    private static Thread answer(String[] messages, String... titles) {
        // Gui.dialog polls for up to 20 seconds, so this thread must be started before the call
        // that opens a modal dialog, because that call blocks its own thread until the dialog is
        // answered. Each message is stored at its title's index and should be read only after
        // join.
        Thread user = new Thread(() -> {
            for (int i = 0; i < titles.length; i++) {
                JDialog dialog = Gui.dialog(titles[i]);
                messages[i] = Gui.message(dialog);
                Gui.answer(dialog, "Ok");
            }
        });
        user.start();
        return user;
    }

    /** The device stand-in, with the configuration in its web root. */
    private static DeviceStubProcess device() throws Exception {
        // The applet fetches properties.xml relative to its codebase, so the file goes in the root
        // the device process serves.
        Path root = Files.createTempDirectory("webroot");
        Files.writeString(root.resolve("properties.xml"), CONFIG);
        return new DeviceStubProcess(root, false);
    }

    private static URL codebase(DeviceStubProcess device) throws Exception {
        // The trailing slash makes relative names such as properties.xml resolve inside the web
        // root.
        return new URL("http://127.0.0.1:" + device.mPort + "/");
    }

    @Test
    public void appletLoadsItsConfigurationFromTheCodebaseAndSendsTheCookie() throws Exception {
        try (DeviceStubProcess device = device()) {
            CLIApp applet = host(codebase(device),
                    Map.of("cookies", "session=abc", "disabled", "1"));

            JComboBox<?> commands = Gui.field(applet, "mCommandsChoice");
            // Only one of the two configured commands is offered under these parameters.
            assertEquals(1, commands.getItemCount());
            assertEquals("Echo a message", commands.getItemAt(0));
            Gui.press(applet, "Run");
            JTextArea results = Gui.field(applet, "mResultArea");
            // press clicks later on the event thread and the command runs asynchronously, so the
            // text is polled for rather than checked at once.
            Gui.waitUntil(() -> results.getText().contains("Echo a message\n==============\nserved by the codebase\n"));
            // mOutput holds what the device process printed, so finding the header there shows the
            // "cookies" parameter went out with the request.
            assertTrue(device.mOutput.toString(), device.mOutput.indexOf("Cookie: session=abc") >= 0);

            // the host stops and starts the applet again when its page is left and revisited
            applet.stop();
            applet.start();
            // Joining the runner waits for anything the restart started. Splitting on the heading
            // gives one more piece than there are matches: one run gives 2 pieces, so 1.
            Gui.<Thread>field(applet, "mRunner").join();
            assertEquals(results.getText(), 1, results.getText().split("Echo a message\n").length - 1);
        }
    }

    @Test
    public void aJreOlderThanTheRequiredReleaseIsWarnedOf() throws Exception {
        try (DeviceStubProcess device = device()) {
            String[] messages = new String[1];
            // Started before host() because the warning dialog can block host() until someone
            // answers it.
            Thread user = answer(messages, "JRE Version Warning");
            host(codebase(device), Map.of("major-rel", "99", "minor-rel", "0"));
            user.join();
            // Release 99 is above any JRE the test runs on, so the warning must appear and name
            // that release.
            assertTrue(messages[0], messages[0].contains("</b>99.0.x or above."));
        }
    }
}
