/*
 * Shows the U_WINDOW requirement of the element's functional zone through the inherited entity
 * field. The requirement's icon is always added. The panel then stops there if the project's
 * requirement result is NOT_APPLICABLE, or if the zone is RS_RBC and its administrative attribute
 * marks the requirement as met. Otherwise it adds a row with the total window area, then the
 * reference versus current UVALUE, and usually the fine information.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

public class WindowsExigenceTablePanel extends AttributeEditor<AbstractElement>
{

	public WindowsExigenceTablePanel(AbstractElement element, EditorContext... contexts)
	{
		super(element, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize()
	{

		// Exigence
		FunctionalZone fz = entity.getFunctionalZone();
		U_WINDOW u_window = (U_WINDOW) fz.getExigence(Exigence.U_WINDOW);

		showExigenceInfo(fz, u_window);

		labelizeAttribute();
		addFiller();
	}

	private void showExigenceInfo(FunctionalZone fz, U_WINDOW u_window)
	{
		// Added before the applicability check, so the icon appears even when the requirement does
		// not apply.
		Helper.addExigenceIcon(entity.getFunctionalZone(), Exigence.U_WINDOW, this);

		// The result is looked up in the project's requirement result structure, keyed by the
		// requirement object itself.
		ExigenceResult.RESULT result = ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure().getExigenceResult(u_window);
		if (result == ExigenceResult.RESULT.NOT_APPLICABLE) {
			return;
		}

		// for RS_RBC, skip the details when the administrative attribute marks the requirement as met
		if (fz != null && fz.isRS_RBC()) {
			Boolean exOk = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK, Boolean.class);
			if (exOk != null && exOk.booleanValue()) {
				return;
			}
		}
		displaySurfaceWindows(u_window);
		Helper.addCalculationResult(u_window.getReferenceValue(), u_window.getCurrentValue(), Calculation.UVALUE, this, false);

		// Fine information is skipped only for an RS_RBC zone under the pre-2015 RBC regulation.
		// An RS_RBC zone with the flag false still gets it, and a zone that is not RS_RBC always
		// gets it.
		if (!fz.isRS_RBC() || !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			Helper.addFineInfo(fz, Exigence.U_WINDOW, this);
		}

	}

	/**
	 * Builds a one-row form: the caption goes in column 0 with no horizontal weight, and the bold
	 * value with its unit goes in column 1 with weightx 1, so that column takes the spare width.
	 */
	private void displaySurfaceWindows(U_WINDOW u_window)
	{
		final Double sumAwValue = u_window.getSumAw();

		StringBuilder msg = new StringBuilder();
		BasicForm resumePanel = new BasicForm("");
		// Text starting with html makes JLabel render it as HTML, which is what makes the b tag
		// below display bold.
		msg.append("<html>");
		msg.append(Messages.getString("window.total.surface")).append(": ");
		msg.append("</html>");
		JLabel pane = new JLabel(msg.toString());

		resumePanel.addGui(pane, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets, 0, 0));

		msg = new StringBuilder();
		msg.append("<html>");
		msg.append("<b>").append(UITools.formatDouble(sumAwValue, 2, "?")).append("</b> ");
		msg.append(Messages.getAttribUnit("AREA"));
		msg.append("</html>");

		pane = new JLabel(msg.toString());
		resumePanel.addGui(pane, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets, 0, 0));
		addGui(resumePanel);
	}

}
