/*
 * Lays out the BNC requirement result for the functional zone of an element. If the zone has a
 * total derogation that was not refused, only the derogation details are shown. Otherwise, for
 * zones that are not non-residential, or under rules earlier than the July 2017 regulation, a
 * result form and explanation labels are stacked in GridBag rows. A non-residential zone under the
 * later rules matches neither branch and shows only the common tail. labelizeAttribute and
 * addFiller run in every case.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.BNC;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

public class BNCExigenceTablePanel extends AttributeEditor<AbstractElement> {

    /**
     * Kept so initialize can reach the functional zone; it is assigned before the explicit
     * initialize call in the constructor.
     */
    private AbstractElement element;

    public BNCExigenceTablePanel(AbstractElement element, EditorContext... contexts) {
        super(element, contexts);
        this.element = element;
        this.initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(false);
        FunctionalZone fz = element.getFunctionalZone();

        Derogation derogation = fz.getDerogation(Exigence.BNC);
        // Any acceptation other than REFUSED counts, so a total derogation still pending
        // acceptance also replaces the result display.
        if (derogation != null && (derogation.getDerogationType() == Derogation.DerogationType.TOTAL)
                && derogation.getAcceptation() != Derogation.Acceptation.REFUSED) {
            Helper.addDerogationInfo(derogation, this);

        } else if (!fz.isNonResidential() || !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
            // Assumes the zone returns a BNC instance for Exigence.BNC; any other type would throw
            // ClassCastException.
            BNC bnc = (BNC) fz.getExigence(Exigence.BNC);
            BasicForm form = new BasicForm("ExigenceInfo");

            // label
            Helper.addExigenceIcon(fz, Exigence.BNC, form);

            // result
            Helper.addCalculationResult(bnc.getReferenceValue(), bnc.getCurrentValue(),
                    Calculation.HEAT_NET_NEEDS_PASSIF_EXIGENCE, form, false);

            // The form takes row 0, stays at its preferred size (NONE) and is anchored to the
            // west, with all horizontal weight in this column.
            addGui(form,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, labelInsets, 0, 0));

            // explanation message
            JLabel explanation = Helper.addFineMessage(Messages.getString("exigence.explanation.bnc.generic"));
            addGui(explanation,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, labelInsets, 0, 0));

            // The conditional explanation fills row 2 only when x was calculated, and it embeds
            // the standard reference value in the message.
            if (bnc.isxCalculated()) {
                JLabel conditionalExplanation = Helper.addFineMessage(Messages.getString("exigence.explanation.bnc.conditional",
                        bnc.getStandardReferenceValue()));
                addGui(conditionalExplanation,
                        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, labelInsets, 0, 0));
            }

            Helper.addFineInfo(fz, Exigence.BNC, this);

            // Row 3 is used even when row 2 is absent; GridBagLayout gives an empty row zero
            // height, so no gap appears.
            JLabel info = Helper.addFineMessage(Messages.getString("exigence.fine.msgRBC"));
            addGui(info, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, labelInsets, 0, 0));
        }

        labelizeAttribute();
        addFiller();
    }
}
