package cliapp.widgets;

import cliapp.data.AppConstants;
import cliapp.utils.AppEventListener;
import cliapp.utils.AppResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

/**
 * ContainerPanel
 *
 * Clase abstracta implementada por los paneles de contenido
 * de la aplicación.
 */

abstract public class ContainerPanel
    extends JPanel
    implements Observer, AppEventListener,
               AppConstants, ActionListener, ItemListener {

    // OBJECTS
    protected AppResources mResources = null;

    /**
     * Constructor.
     */
    public ContainerPanel() {

        // obtiene una instancia a los Recursos de la Aplicación.
        mResources = AppResources.getInstance();

        // el contenedor se inscribe como un Observador de los Recursos
        // de la Aplicación.
        mResources.addObserver(this);
    }

    /**
     * Svc que activa el panel (para mostrarse)
     */
    public void activate() { }

    /**
     * Svc implementado por los paneles de contenido para abandonar el panel
     */
    public boolean deActivate() { return true; }

    /**
     * Svc para forzar la actualización de las etiquetas del panel
     */
    abstract public void refreshLabels();

    /**
     * Implementacion del ActionListener
     * @param a ActionEvent
     */
    public void actionPerformed(ActionEvent a) { }

    /**
     * Implementación del AppEventListener
     */
    public void processEvent() { }

    /**
     * Implementación del ItemListener
     * @param i ItemEvent
     */
    public void itemStateChanged(ItemEvent i) { }

    /**
     * Svc implementado por el Observer (Recursos de la Aplicación)
     * Un cambio en los recursos implica refrescar las etiquetas
     * del panel.
     * @param obs Observable
     * @param o Object
     */
    public void update(Observable obs, Object o) { refreshLabels();  }
}
