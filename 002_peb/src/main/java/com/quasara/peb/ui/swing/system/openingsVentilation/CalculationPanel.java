/*
 * Abstract base for a one-row calculation form: a label, a read-only text field and a refresh
 * button, laid out with GridBagConstraints on a BasicForm. Subclasses assign uLabel and the
 * entity-specific behaviour, and call createGUI themselves, because the constructor does not.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.PEBIcon;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTextField;

public abstract class CalculationPanel<T extends AbstractElement> extends BasicForm {

    /**
     * Stays null until a subclass assigns it; this must happen before createGUI is called.
     */
    protected GLabel     uLabel  = null;
    /**
     * Read-only, so only code can change the value it shows.
     */
    protected JTextField uField  = null;
    protected JButton    uButton = null;

    protected T          entity;

    public CalculationPanel(T entity) {
        super("CalculationPanel");
        uField = new JTextField();
        uField.setEditable(false);
        // The refresh button is created here without an action listener.
        uButton = new JButton(imageService.getSvgIconDefaultSize(PEBIcon.ARROW_REFRESH.getId()));
        this.entity = entity;
    }

    /**
     * Row 0: the label has no stretch, the field has weightx 1.0 with horizontal fill and takes
     * all spare width, and the button is anchored east with insets of 2 and 5.
     */
    protected void createGUI() {
        addGui(uLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets, 0, 0));
        addGui(uField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
        addGui(uButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
    }

}
