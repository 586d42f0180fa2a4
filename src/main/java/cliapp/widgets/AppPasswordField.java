package cliapp.widgets;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPasswordField;

/**
 * The field listens to its own key events, so each typed key can be passed on to the owning panel.
 */
public class AppPasswordField extends JPasswordField implements KeyListener {

    // PROPERTIES
    private ContainerPanel mParent = null;

    /**
     * Constructor.
     * @param columns
     */
    public AppPasswordField(int columns) {

        super(columns);

        super.addKeyListener(this);

        // Every typed character is shown as '*' instead of the default echo character.
        super.setEchoChar('*');
    }

    /**
     * Constructor.
     * @param parent
     * @param columns
     */
    public AppPasswordField(ContainerPanel parent, int columns) {

        // The listener and echo character are set up first; the parent may be null, in which case
        // keyTyped notifies no one.
        this(columns);
        
        mParent = parent;
    }

    /**
     * Establece el panel padre del TextField.
     * @param parent ContainerPanel: panel padre
     */
    public void setParent(ContainerPanel parent) { mParent = parent; }


    /**
     * Obtiene el password
     * @return String con el password del campo.
     */
    public String getPasswordText() {

        // The text is built from the character array returned by getPassword.
        return new String(super.getPassword());
    }

    /**
     * Establece si el campo es editable o no.
     * @param bool si la caja de texto es editable o no
     */
    public void setEnabled(boolean bool) {

        super.setEnabled(bool);

        // The background follows the state: white when enabled, the container's background when
        // disabled. getParent() is the Swing container, not mParent; if not yet added to one, the
        // colour is left unchanged.
        if (bool)
            super.setBackground(Color.white);
        else if (this.getParent() != null)
            super.setBackground(this.getParent().getBackground());
    }

    /**
     * Implementación del KeyListener
     * @param k_e KeyEvent
     */
    public void keyTyped(KeyEvent k_e) {

        // si el padre esta establecido
        if (mParent != null) {

            // notifica el evento
            mParent.processEvent();
        }
    }

    /**
     * Implementación del KeyListener
     * @param k_e KeyEvent
     */
    public void keyPressed(KeyEvent k_e) {

    }

    /**
     * Implementación del KeyListener
     * @param k_e KeyEvent
     */
    public void keyReleased(KeyEvent k_e) {

    }
}
