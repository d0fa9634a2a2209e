/*
 * Lays out the EA requirement result for the functional zone of an element. A total derogation
 * that was not refused shows only its details. Otherwise the requirement icon and the
 * reference-versus-current comparison for the zone's n50 calculation go in a form in row 0, with
 * the fine message in row 1. labelizeAttribute and addFiller end both paths.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.EA;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

public class EAExigenceTablePanel extends AttributeEditor<AbstractElement> {

    private AbstractElement element;

    public EAExigenceTablePanel(AbstractElement element, EditorContext... contexts) {
        super(element, contexts);
        this.element = element;
        this.initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(false);
        FunctionalZone fz = element.getFunctionalZone();

        Derogation derogation = fz.getDerogation((Exigence.EA));
        // Only a total derogation whose acceptation is not REFUSED suppresses the result form.
        if (derogation != null && (derogation.getDerogationType() == Derogation.DerogationType.TOTAL)
                && derogation.getAcceptation() != Derogation.Acceptation.REFUSED) {
            Helper.addDerogationInfo(derogation, this);
        } else {
            // Assumes the zone returns an EA instance for Exigence.EA; any other type would throw
            // ClassCastException.
            EA ea = (EA) fz.getExigence(Exigence.EA);
            BasicForm form = new BasicForm("ExigenceInfo");

            // label
            Helper.addExigenceIcon(fz, Exigence.EA, form);

            // result
            Helper.addCalculationResult(ea.getReferenceValue(), ea.getCurrentValue(), Calculation.n50_FZ, form, false);

            // The form stays at its preferred size in row 0, anchored to the west.
            addGui(form,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, labelInsets, 0, 0));

            JLabel info = Helper.addFineMessage(Messages.getString("exigence.fine.msgRBC"));
            // The message goes in row 1, under the form.
            addGui(info, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, labelInsets, 0, 0));

        }

        labelizeAttribute();
        addFiller();

    }
}
