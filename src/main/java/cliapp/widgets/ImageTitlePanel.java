/*
 * Builds a title bar with two rows in a GridBagLayout: an icon label with a stretching spacer
 * beside it, then a full-width colored line below. The title text is kept in a field and pushed to
 * the label by refreshLabels, which the parent class also calls on resource updates.
 */
package cliapp.widgets;

import cliapp.data.GUILayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImageTitlePanel extends ContainerPanel {

    // OBJECTS
    private JPanel mImagePanel = null;
    private JLabel mTitleLabel = null;
    private GUILayout mGUI = null;
    private String mTitleString = null;

    /**
     * Constructor.
     */
    public ImageTitlePanel(ImageIcon icon) {

        mGUI = GUILayout.getInstance();

        int v_pos = 0;
        int h_pos = 0;
        int img_width = 5;

        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);

        // One constraints object is shared by all three components, so any field not reset before
        // a later setConstraints call carries over.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        // imagen
        mTitleLabel = new JLabel(icon);
        c.weightx = 0;
        c.weighty = 0;
        c.gridx = h_pos;
        c.gridy = v_pos;
        c.ipadx = 15;
        c.ipady = 10;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridheight = 1;
        mTitleLabel.setBackground(this.getBackground());
        mTitleLabel.setForeground(mGUI.COLOR_2);
        mTitleLabel.setFont(mGUI.FONT_BOLD_BIG);
        gb.setConstraints(mTitleLabel, c);
        add(mTitleLabel);

        h_pos++;

        // spacer
        JPanel temp = new JPanel();
        // Weight 1 lets the spacer take all spare width, so the icon stays at its preferred size
        // on the left.
        c.weightx = 1;
        c.gridx = h_pos;
        c.gridy = v_pos;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gb.setConstraints(temp, c);
        temp.setBackground(mGUI.COLOR_4);
        add(temp);

        v_pos++;
        h_pos = 0;

        // linea delimitadora horizontal
        JPanel line = new JPanel();
        c.weightx = 1;
        c.weighty = 0;
        c.gridx = h_pos;
        c.gridy = v_pos;
        c.ipadx = 0;
        c.ipady = 0;
        c.gridheight = 1;
        // REMAINDER makes the line span every column used by the first row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(0, 0, 0, 0);
        gb.setConstraints(line, c);
        line.setBackground(mGUI.COLOR_3);
        add(line);
    }

    public void setText(String str) {

        mTitleString = str;
        refreshLabels();
    }

    /**
     * Implementación del ContainerPanel: Svc para refrescar el texto del panel
     */
    public void refreshLabels() {

        // Until setText is called the text is null, so the label shows only its icon.
        mTitleLabel.setText(mTitleString);
    }
}
