package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.PEBIcon;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * The Class CalculationPanel.Abstract class to support calculation panels on Heating and ventilation systems
 */
public abstract class CalculationPanel<T extends AbstractSystem> extends BasicForm {

    /**
     * uLabel is not created here. createGUI adds whatever a subclass has assigned to it.
     */
    protected GLabel uLabel = null;
    protected JTextField uField = null;
    protected JButton uButton = null;
    protected T entity;

    /**
     * Instantiates a new calculation panel
     *
     * @param system
     *            the system linked to this panel
     */
    public CalculationPanel(T system) {
        super("CalculationPanel"); //$NON-NLS-1$
        uField = new JTextField();
        // The field is display-only. The button gets only its refresh icon here, with no action
        // attached.
        uField.setEditable(false);
        uButton = new JButton(imageService.getSvgIconDefaultSize(PEBIcon.ARROW_REFRESH.getId()));
        this.entity = system;
    }

    /**
     * Creates the GUI
     */
    protected void createGUI() {
        // A single row: label in column 0, field in column 1 taking all extra width (weightx 1,
        // horizontal fill), button in column 2 at the east with 2/5 px insets.
        addGui(uLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets, 0, 0));
        addGui(uField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
        addGui(uButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
    }
}
