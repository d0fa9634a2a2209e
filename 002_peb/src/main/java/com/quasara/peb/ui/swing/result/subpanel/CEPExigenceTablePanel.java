/*
 * Lays out the CEP requirement result for the functional zone of an element. A total derogation
 * that was not refused shows only its details. Otherwise the result form fills row 0, and for a
 * non-residential zone whose BNC reference had x calculated, an explanation with the BNC standard
 * reference value fills row 1. Fine information follows, and the fine message goes in row 2.
 * labelizeAttribute and addFiller always run last.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.CEP;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

public class CEPExigenceTablePanel extends AttributeEditor<AbstractElement> {

    private AbstractElement element;

    public CEPExigenceTablePanel(AbstractElement element, EditorContext... contexts) {
        super(element, contexts);
        this.element = element;
        this.initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(false);
        FunctionalZone fz = element.getFunctionalZone();
        Derogation derogation = fz.getDerogation(Exigence.CEP);
        // The derogation wins only if it is total and its acceptation is anything other than
        // REFUSED.
        if (derogation != null && (derogation.getDerogationType() == Derogation.DerogationType.TOTAL)
                && derogation.getAcceptation() != Derogation.Acceptation.REFUSED) {
            Helper.addDerogationInfo(derogation, this);
        } else {
            // Assumes the zone returns a CEP instance for Exigence.CEP; any other type would throw
            // ClassCastException.
            CEP cep_level = (CEP) fz.getExigence(Exigence.CEP);
            BasicForm form = new BasicForm("ExigenceInfo");

            // label
            Helper.addExigenceIcon(fz, Exigence.CEP, form);

            // result
            Helper.addCalculationResult(cep_level.getReferenceValue(), cep_level.getCurrentValue(),
                Calculation.E_CHAR_SURFACE_RB, form, false);

            // Row 0 holds the form at its preferred size, anchored to the west.
            addGui(form, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, labelInsets, 0, 0));

            // Non-residential zone whose BNC reference was calculated
            if (!fz.isResidential() && cep_level.hasBncCalculatedX()) {
                JLabel explanation = Helper.addFineMessage(Messages.getString("exigence.explanation.cep",
                    cep_level.getBNCStandardReferenceValue()));
                addGui(explanation, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, labelInsets, 0, 0));
            }
            // Fine information is added to the panel itself rather than to the form.
            Helper.addFineInfo(fz, Exigence.CEP, this);

            JLabel info = Helper.addFineMessage(Messages.getString("exigence.fine.msgRBC"));
            // When row 1 is skipped it has zero height, so the message sits right under the form.
            addGui(info, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, labelInsets, 0, 0));

        }

        labelizeAttribute();
        addFiller();

    }
}
