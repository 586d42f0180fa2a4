package cliapp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts CLIApp as its main does and works its window and dialogs as a user does.
 */
final class Gui {

    private Gui() {
    }

    /** Runs CLIApp.main in its own thread and returns the applet of the frame it opens. */
    static CLIApp startMain(String... args) {
        // Frames that already exist, so a window left by an earlier test is not taken for this
        // one.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Throwable[] failed = new Throwable[1];
        // main runs on its own thread because it may block, for example on a modal dialog. As a
        // daemon it does not keep the JVM alive.
        Thread main = new Thread(() -> {
            try {
                CLIApp.main(args);
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        main.setDaemon(true);
        main.start();
        JFrame[] frame = new JFrame[1];
        waitUntil(() -> {
            // A failure in main is reported at once, instead of after the 20 s timeout.
            if (failed[0] != null) {
                throw new AssertionError("main failed", failed[0]);
            }
            for (Frame f : Frame.getFrames()) {
                if (f instanceof JFrame && f.isShowing() && !before.contains(f)) {
                    frame[0] = (JFrame) f;
                    return true;
                }
            }
            return false;
        });
        // The applet is expected as the first component of the frame's content pane.
        return (CLIApp) frame[0].getContentPane().getComponent(0);
    }

    /** Waits for a showing dialog with this title. */
    static JDialog dialog(String title) {
        JDialog[] found = new JDialog[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    found[0] = (JDialog) w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The message of the option pane in a dialog. */
    static String message(JDialog dialog) {
        // The dialog must hold a JOptionPane; otherwise find returns null and this throws. The
        // message is an Object, hence valueOf.
        return String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage());
    }

    /** Presses the button with this text, later on the event thread, as a click does. */
    static void press(Container c, String text) {
        AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
        // invokeLater rather than invokeAndWait: a click that opens a modal dialog would otherwise
        // block the caller until that dialog closes.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Answers a dialog with the button of this text and waits for it to close. */
    static void answer(JDialog dialog, String text) {
        press(dialog, text);
        // Waits for the close, so a following dialog lookup with the same title cannot find this
        // one again.
        waitUntil(() -> !dialog.isShowing());
    }

    /**
     * Depth-first, in component order. Returns the first match, or null when none matches.
     */
    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Types this text into a field: sets it and sends the key release its listener waits for. */
    static void type(JTextField field, String text) {
        onEdt(() -> {
            field.setText(text);
            // setText alone fires no key event. The listener acts on a key release; the key code
            // and character carry no meaning.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, 'x'));
        });
    }

    /** Clicks a component that acts on the mouse's release, later on the event thread. */
    static void click(Component c) {
        // Only a release is sent, at (1,1) with a click count of 1, so the component must react to
        // releases.
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), 0, 1, 1, 1, false)));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            // Looks only at fields declared by the object's own class, not superclasses. A field
            // holding null is returned as null.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void onEdt(Runnable r) {
        try {
            // Must not be called from the event thread, where invokeAndWait throws.
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitUntil(BooleanSupplier condition) {
        // Polls every 50 ms for up to 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
