/*
 * Drives the main window as a user would, on CLIApp as main starts it with -usedummy true.
 * startWithLog copies the shipped properties.xml, raises its log level and points its log file at
 * a temporary file, so tests can check both the results area and what the log says was posted.
 * Widgets are reached by private field name or by component name inside mParamsPanel. Actions are
 * pressed on the event thread and then polled for, and modal dialogs are answered with Gui.answer.
 */
package cliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.junit.Test;

/**
 * The main window's jobs with the trial proxy (J2 to J7, J9), through CLIApp as main starts it.
 */
public class MainWindowJobsTest {

    /**
     * Set by startWithLog; log() reads it, so log() is valid only after startWithLog.
     */
    private File mLog;

    /** Starts the application on the shipped configuration, logging at debug level to a file. */
    private CLIApp startWithLog() throws Exception {
        String config;
        try (InputStream in = getClass().getResourceAsStream("/properties.xml")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        mLog = File.createTempFile("cliapp", ".log");
        mLog.deleteOnExit();
        // The replacement only takes effect if the shipped file contains log-level="1" exactly;
        // otherwise no log file is written and the log checks fail.
        config = config.replace("log-level=\"1\"", "log-level=\"2\" log-file=\"" + mLog.getPath() + "\"");
        return Gui.startMain("-usedummy", "true", "-file", temp(config).getPath());
    }

    private static File temp(String content) throws Exception {
        File file = File.createTempFile("cliapp", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), content);
        return file;
    }

    private String log() throws Exception {
        return Files.readString(mLog.toPath());
    }

    private static void choose(CLIApp app, String command) {
        JComboBox<?> commands = Gui.field(app, "mCommandsChoice");
        // The string must equal an entry in the list, or the selection does not change.
        Gui.onEdt(() -> commands.setSelectedItem(command));
    }

    private static <T extends JComponent> T param(CLIApp app, Class<T> type, String name) {
        JPanel params = Gui.field(app, "mParamsPanel");
        // Parameter widgets carry the parameter name as their component name, and labels carry
        // that name too or name plus ".help".
        return Gui.find(params, type, c -> name.equals(c.getName()));
    }

    private static String results(CLIApp app) {
        return Gui.<JTextArea>field(app, "mResultArea").getText();
    }

    @Test
    public void cliCommandRunsAndAnEmptyOneWarns() throws Exception {
        CLIApp app = Gui.startMain("-usedummy", "true", "-file",
                temp("<properties><commands type=\"CLI\"></commands></properties>").getPath());
        // With the command field empty, Run warns and leaves the results area untouched.
        Gui.press(app, "Run");
        JDialog warning = Gui.dialog("Warning");
        assertEquals("Enter a command.\n", Gui.message(warning));
        Gui.answer(warning, "Ok");
        assertEquals("", results(app));

        Gui.onEdt(() -> Gui.<JTextField>field(app, "mCommandsField").setText("uname -a"));
        Gui.press(app, "Run");
        // An entry in the results ends with a blank line, so "\n\n" marks the run as finished.
        Gui.waitUntil(() -> results(app).endsWith("\n\n"));
        // The heading is the command underlined with as many "=" as it has characters (8 for
        // "uname -a"), followed by the echoed command and the result.
        assertEquals("uname -a\n========\nuname -a\n\nResult goes here ......\n\n", results(app));
    }

    @Test
    public void choosingACommandDrawsItsParameters() throws Exception {
        CLIApp app = startWithLog();
        choose(app, "Echo a message");
        assertTrue(param(app, JTextArea.class, "message").isShowing());
        // Only the chosen command's parameters are drawn, so Echo has no dir field.
        assertEquals(null, param(app, JTextField.class, "dir"));

        choose(app, "List a directory");
        JTextField dir = param(app, JTextField.class, "dir");
        // The default value, tooltip, labels, selection and bold note all come from the shipped
        // configuration for this command.
        assertEquals("/tmp", dir.getText());
        assertEquals("The directory to list", dir.getToolTipText());
        assertEquals("(absolute path)", param(app, JLabel.class, "dir.help").getText());
        assertEquals("Directory", param(app, JLabel.class, "dir").getText());
        assertEquals("Newest first", param(app, JComboBox.class, "order").getSelectedItem());
        assertTrue(param(app, JCheckBox.class, "long").isSelected());
        assertEquals("Long listing", param(app, JCheckBox.class, "long").getText());
        JLabel note = param(app, JLabel.class, "dir_note");
        assertEquals("Lists the files of a directory on the device", note.getText());
        assertEquals(Font.BOLD, note.getFont().getStyle());
    }

    @Test
    public void runShowsEveryInvalidValueInOneDialogAndSendsNothing() throws Exception {
        CLIApp app = startWithLog();
        choose(app, "Checksum of a secret");
        Gui.onEdt(() -> param(app, JTextField.class, "salt").setText("a;b"));
        Gui.press(app, "Run");
        JDialog error = Gui.dialog("Warning");
        // Every invalid value is listed in one dialog, one "Label: reason" line each: Salt for its
        // forbidden ';' and Secret for being empty.
        assertEquals("Salt: must not contain \"' ;|&\"\nSecret: a value is required\n", Gui.message(error));
        Gui.answer(error, "Ok");
        assertEquals("", results(app));
        // Nothing is posted when validation fails, so the log has no POST REQUEST.
        assertFalse(log().contains("POST REQUEST"));
    }

    @Test
    public void runSendsTheCommandWithItsGroupMessagesAndGuiMessage() throws Exception {
        CLIApp app = startWithLog();
        // List a directory is selected at start, so Run sends it with its default values.
        Gui.press(app, "Run");
        Gui.waitUntil(() -> results(app).endsWith("\n\n"));
        assertTrue(results(app).startsWith("List a directory -l -t /tmp\n"));
        // In the posted form, spaces become + and the slash becomes %2F, and app-id=files is
        // appended.
        assertTrue(log().contains("plugin-opcode=10&command=ls+-l+-t+%2Ftmp&daemon=false&app-id=files"));

        choose(app, "Echo a message");
        Gui.onEdt(() -> param(app, JTextArea.class, "message").setText("hello"));
        Gui.press(app, "Run");
        // The results end with the command's own message after the device answer.
        Gui.waitUntil(() -> results(app).endsWith("Message echoed by the device.\n\n"));

        choose(app, "Checksum of a secret");
        Gui.onEdt(() -> param(app, JPasswordField.class, "secret").setText("hunter2"));
        Gui.press(app, "Run");
        Gui.waitUntil(() -> results(app).endsWith("Result goes here ......\n\n"));
        // The secret's value is shown as ******** in the results.
        assertTrue(results(app), results(app).contains("\nChecksum of a secret  ******** | wc -c\n"));

        choose(app, "Start a sleep job");
        Gui.press(app, "Run");
        JDialog ask = Gui.dialog("Warning");
        assertEquals("Start a background job on the device?", Gui.message(ask));
        // Answering No sends nothing, so no sleep command appears in the log.
        Gui.answer(ask, "No");
        assertFalse(log().contains("command=sleep"));
        Gui.press(app, "Run");
        Gui.answer(Gui.dialog("Warning"), "Yes");
        Gui.waitUntil(() -> results(app).contains("sleep 60"));
        // The background job is posted with daemon=true and with its success and error messages.
        assertTrue(log().contains("command=sleep+60&daemon=true&cmd-success-msg=Sleep+job+started."
                + "&cmd-error-msg=Sleep+job+could+not+start.&app-id="));
    }

    @Test
    public void searchHighlightsEveryMatchAndNextPreviousGoRound() throws Exception {
        CLIApp app = startWithLog();
        JTextArea area = Gui.field(app, "mResultArea");
        // Three matches when case is ignored: "abc" at 0, "ABC" at 6 and "abc" at 12.
        Gui.onEdt(() -> area.setText("abc x ABC x abc"));
        JTextField search = Gui.field(app, "mSearchField");
        Gui.type(search, "abc");
        // Typing highlights every match and leaves the caret at the first, offset 0.
        assertEquals(3, area.getHighlighter().getHighlights().length);
        assertEquals(0, area.getCaretPosition());

        Gui.press(app, "Next");
        Gui.waitUntil(() -> current(area) == 6);
        Gui.press(app, "Next");
        Gui.waitUntil(() -> current(area) == 12);
        Gui.press(app, "Next");
        // Next wraps from the last match at 12 back to 0, and Previous wraps from 0 back to 12.
        Gui.waitUntil(() -> current(area) == 0);
        Gui.press(app, "Previous");
        Gui.waitUntil(() -> current(area) == 12);

        Gui.onEdt(() -> Gui.<JCheckBox>field(app, "mMatchCase").setSelected(true));
        // With Match case on, only "ABC" at 6 matches, and the caret moves to it.
        Gui.type(search, "ABC");
        assertEquals(1, area.getHighlighter().getHighlights().length);
        assertEquals(6, area.getCaretPosition());

        Gui.press(app, "Clear highlights");
        Gui.waitUntil(() -> area.getHighlighter().getHighlights().length == 0);
    }

    /** Start of the green (current) match, or -1. */
    private static int current(JTextArea area) {
        for (Highlighter.Highlight h : area.getHighlighter().getHighlights()) {
            // Casts every highlight's painter to DefaultHighlightPainter; the current match is the
            // one painted green.
            if (Color.green.equals(((DefaultHighlighter.DefaultHighlightPainter) h.getPainter()).getColor())) {
                return h.getStartOffset();
            }
        }
        return -1;
    }

    @Test
    public void clearEmptiesTheResultsOnlyOnceConfirmed() throws Exception {
        CLIApp app = startWithLog();
        JTextArea area = Gui.field(app, "mResultArea");
        Gui.onEdt(() -> area.setText("old results"));
        Gui.press(app, "Clear");
        JDialog ask = Gui.dialog("Warning");
        assertEquals("Clear all results?", Gui.message(ask));
        // Cancel leaves the text as it was.
        Gui.answer(ask, "Cancel");
        assertEquals("old results", area.getText());
        Gui.press(app, "Clear");
        Gui.answer(Gui.dialog("Warning"), "OK");
        Gui.waitUntil(() -> area.getText().isEmpty());
    }

    @Test
    public void saveWritesTheResultsAndAsksBeforeOverwriting() throws Exception {
        CLIApp app = startWithLog();
        JTextArea area = Gui.field(app, "mResultArea");
        File file = new File(Files.createTempDirectory("cliapp").toFile(), "results.txt");
        file.deleteOnExit();
        Gui.onEdt(() -> area.setText("first"));
        save(app, file);
        // read returns null while the file is missing or unreadable, so polling waits for the save
        // to finish.
        Gui.waitUntil(() -> "first".equals(read(file)));

        Gui.onEdt(() -> area.setText("second"));
        save(app, file);
        JDialog ask = Gui.dialog("Warning");
        assertEquals("The file exists. Overwrite it?", Gui.message(ask));
        Gui.answer(ask, "No");
        // Answering No leaves the earlier contents in place.
        assertEquals("first", Files.readString(file.toPath()));
        save(app, file);
        Gui.answer(Gui.dialog("Warning"), "Yes");
        Gui.waitUntil(() -> "second".equals(read(file)));
    }

    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (Exception e) {
            return null;
        }
    }

    private static void save(CLIApp app, File file) {
        Gui.press(app, "Save");
        // The chooser sits in a dialog titled "Save File"; selecting the file and approving it is
        // done on the event thread.
        JFileChooser chooser = Gui.find(Gui.dialog("Save File"), JFileChooser.class, c -> true);
        Gui.onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    @Test
    public void helpWithTheTrialProxyTellsItIsNotAvailable() throws Exception {
        CLIApp app = startWithLog();
        // The help label reacts to a mouse release, which Gui.click dispatches.
        Gui.click(Gui.field(app, "mHelpLabel"));
        JDialog error = Gui.dialog("Warning");
        // Only the start of the message is checked.
        assertTrue(Gui.message(error).startsWith("Help is not available.\n"
                + "<html><b>Help not available in dummy proxy</b></html>\nNo help in dummy proxy"));
        Gui.answer(error, "Ok");
    }
}
