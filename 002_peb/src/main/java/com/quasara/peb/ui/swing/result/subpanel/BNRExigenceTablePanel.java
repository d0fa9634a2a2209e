/*
 * Lays out the BNR requirement result for the functional zone of an element. A total derogation
 * that was not refused shows only its details. Otherwise a form with the requirement icon and the
 * reference-versus-current comparison goes in row 0, with the fine message in row 1.
 * labelizeAttribute and addFiller run in both cases.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.BNR;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

public class BNRExigenceTablePanel extends AttributeEditor<AbstractElement> {

	private AbstractElement element;

	public BNRExigenceTablePanel(AbstractElement element, EditorContext... contexts) {
		super(element, contexts);
		this.element = element;
		this.initialize();
	}

	@Override
	protected void initialize() {
		setNameVisible(false);
		FunctionalZone fz = element.getFunctionalZone();

		Derogation derogation = fz.getDerogation((Exigence.BNR));
		// The derogation only replaces the result when it is total and its acceptation is anything
		// but REFUSED.
		if (derogation != null && (derogation.getDerogationType() == Derogation.DerogationType.TOTAL)
				&& derogation.getAcceptation() != Derogation.Acceptation.REFUSED) {
			Helper.addDerogationInfo(derogation, this);

		} else {
			// Assumes the zone returns a BNR instance for Exigence.BNR; any other type would throw
			// ClassCastException.
			BNR bnr_level = (BNR) fz.getExigence(Exigence.BNR);
			BasicForm form = new BasicForm("ExigenceInfo");

			// label
			Helper.addExigenceIcon(fz, Exigence.BNR, form);

			// result
			Helper.addCalculationResult(bnr_level.getReferenceValue(), bnr_level.getCurrentValue(),
					Calculation.COOL_NET_NEEDS_FZ_KWH_BY_SURFACE, form, false);

			addGui(form,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, labelInsets, 0, 0));

			JLabel info = Helper.addFineMessage(Messages.getString("exigence.fine.msgRBC"));
			// The message sits in row 1, directly below the form in row 0.
			addGui(info, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, labelInsets, 0, 0));
		}

		labelizeAttribute();
		addFiller();

	}
}
