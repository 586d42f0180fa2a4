/*
 * Starts the application through CLIApp.main, via Gui.startMain, and checks the window it opens:
 * the command list of the shipped configuration, a CLI configuration given with -file, and the
 * -laf option, including the warning for a look and feel the platform cannot use.
 */
package cliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The application start: CLIApp.main opens the main window (S1, J1, J8).
 */
public class CLIAppStartTest {

    @Test
    public void mainListsTheEnabledCommandsOfTheShippedConfiguration() {
        // With -usedummy true, no device is contacted.
        CLIApp app = Gui.startMain("-usedummy", "true");
        JComboBox<?> commands = Gui.field(app, "mCommandsChoice");
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < commands.getItemCount(); i++) {
            items.add(commands.getItemAt(i));
        }
        // The list follows the order of the shipped configuration and omits any command it does
        // not enable.
        assertEquals(List.of("List a directory", "Echo a message", "Checksum of a secret",
                "Start a sleep job", "Restart the web server"), items);
        assertTrue(commands.isShowing());
    }

    @Test
    public void fileOptionLoadsACliConfiguration() throws Exception {
        File config = File.createTempFile("cli", ".xml");
        config.deleteOnExit();
        // A commands element of type CLI gives a free text field in place of the command list,
        // which is why mCommandsChoice stays null.
        Files.writeString(config.toPath(), "<properties><commands type=\"CLI\"></commands></properties>");
        CLIApp app = Gui.startMain("-usedummy", "true", "-file", config.getPath());
        JTextField field = Gui.field(app, "mCommandsField");
        assertTrue(field.isShowing());
        assertNull(Gui.field(app, "mCommandsChoice"));
    }

    @Test
    public void lookAndFeelChoiceHoldsAndAnUnsupportedOneWarns() throws Exception {
        // UIManager is global to the JVM, so the look and feel set here stays in place for
        // whatever runs after it.
        Gui.startMain("-usedummy", "true", "-laf", "motif");
        assertEquals(cliapp.data.AppConstants.LF_MOTIF, UIManager.getLookAndFeel().getClass().getName());

        String[] seen = new String[1];
        // Started first because startMain waits for the frame, and a modal warning shown before
        // the frame would keep it from appearing until it is answered.
        Thread user = new Thread(() -> {
            JDialog warning = Gui.dialog("Look and Feel");
            seen[0] = Gui.message(warning);
            Gui.answer(warning, "Ok");
        });
        user.start();
        CLIApp app = Gui.startMain("-usedummy", "true", "-laf", "mac");
        user.join();
        assertEquals("This look and feel is not supported on this platform.", seen[0]);
        // The application still opens after an unsupported look and feel has been refused.
        assertTrue(app.isShowing());
    }
}
