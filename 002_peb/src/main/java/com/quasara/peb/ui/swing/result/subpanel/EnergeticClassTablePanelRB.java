/*
 * Shows a label next to a bordered, fixed-size box holding the functional zone's energy class in
 * bold. The box background comes from the EnergyClassRBColor constant whose name appears in the
 * zone's RBC energy class enum. When there is no match, the zone is not RB or the enum is null,
 * the theme's panel background is used. The components are built once when initialize runs from
 * the constructor.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.ref.energyClass.EnergyClassRBC;
import com.quasara.peb.model.ref.energyClass.IEnergyClassEnum;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class EnergeticClassTablePanelRB extends AttributeEditor<FunctionalZone> {

    /**
     * The zone is handed to the superclass and later read through entity, so initialize runs only
     * after super has returned.
     */
    public EnergeticClassTablePanelRB(FunctionalZone functionalZone, EditorContext... contexts) {
        super(functionalZone, contexts);
        initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(false);

        JLabel energeticClassFieldLabel = createEnergeticClassFieldLabel(
                Messages.getString("AbstractElementResultView.TABLEVIEW_ENERGETIC_CLASS_RB"));
        JLabel energeticClassTextField = createEnergeticClassField();

        // The label gets 5% of the extra horizontal space and the class box 95%, and both stay at
        // their preferred size.
        add(energeticClassFieldLabel, new GridBagConstraints(0, 0, 1, 1, 0.05, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        add(energeticClassTextField, new GridBagConstraints(1, 0, 1, 1, 0.95, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }

    private JLabel createEnergeticClassFieldLabel(String labelText) {
        JLabel label = new JLabel();
        String msg = "<html>" + labelText + ": </html>";
        label.setText(msg);
        return label;
    }

    private JLabel createEnergeticClassField() {
        JLabel energeticClassTextField = new JLabel();

        // HTML bold markup is wrapped around the class label; a zone with no energetic class would
        // throw NullPointerException here.
        String txt = "<html><b>" + entity.getEnergeticClass().getLabel() + "</b></html>";

        energeticClassTextField.setText(txt);
        energeticClassTextField.setBackground(getBackgroundColor());
        // Opaque is needed for the background colour to be painted on a JLabel.
        energeticClassTextField.setOpaque(true);
        energeticClassTextField.setHorizontalAlignment(JLabel.CENTER);
        energeticClassTextField.setBorder(BorderFactory.createLineBorder(new Color(127, 157, 185)));

        // A fixed preferred size keeps the box the same size whatever the class text.
        energeticClassTextField.setPreferredSize(new Dimension(107, 30));
        return energeticClassTextField;
    }

    private Color getBackgroundColor() {
        if (entity.isRB()) {
            IEnergyClassEnum energeticClassEnum = new EnergyClassRBC(entity).getEnum();
            if (energeticClassEnum != null) {
                for (EnergyClassRBCColor colorEnum : EnergyClassRBCColor.values()) {
                    // The match is by substring of the enum's toString, and the loop returns the
                    // first hit. When several colour names occur in one class name, the constant
                    // declared earliest in EnergyClassRBCColor wins.
                    if (energeticClassEnum.toString().contains(colorEnum.toString())) {
                        return colorEnum.getColor();
                    }
                }
            }
        }

        // By default, we return the default color used by the default theme
        return UIManager.getColor("Panel.background");
    }
}
