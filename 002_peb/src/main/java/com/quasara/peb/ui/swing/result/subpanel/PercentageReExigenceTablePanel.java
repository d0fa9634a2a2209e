/*
 * Builds the result panel for the PERCENTAGE_RE_VP requirement of the element's functional zone.
 * The constructor stores the element and then calls initialize(), which reads that zone's
 * requirement object and adds its icon. It then takes one of two layouts, chosen by the building's
 * DEROGATION_EXIGENCE_RE attribute: a direct reference-versus-current comparison, or sub-panels
 * for the E_LEVEL and E_ESPEC requirements plus an info panel. Both layouts end with the fine
 * information for the requirement. When the element has no functional zone, only
 * labelizeAttribute() and addFiller() run, so the panel stays empty apart from them.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigencewallonie.PERCENTAGE_RE_VP;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagLayout;
import java.math.RoundingMode;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PercentageReExigenceTablePanel extends AttributeEditor<AbstractElement>
{
	/**
	 * Assigned in the constructor before initialize() is called, because initialize() reads it.
	 */
	private AbstractElement element;

	public PercentageReExigenceTablePanel(AbstractElement element_, EditorContext... contexts)
	{
		super(element_, contexts);
		this.element = element_;

		initialize();
	}

	@Override
	protected void initialize()
	{
		setNameVisible(false);
		FunctionalZone fz = element.getFunctionalZone();

		if (fz != null) {

			// The cast expects the zone to return a PERCENTAGE_RE_VP object for this key; both
			// branches below read values from it.
			PERCENTAGE_RE_VP percentageRe = (PERCENTAGE_RE_VP) fz.getExigence(Exigence.PERCENTAGE_RE_VP);

			Helper.addExigenceIcon(fz, Exigence.PERCENTAGE_RE_VP, this);
			// The flag is read from the building rather than the zone, so every zone of the same
			// building takes the same branch.
			if (!fz.getBuilding().getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE)) {
				// Calcul principal.
				JPanel panel = Helper.addCalculationResult(percentageRe.getReferenceValue(), percentageRe.getCurrentValue(),
						Calculation.PERCENTAGE_RE_VP, true, true, RoundingMode.FLOOR, true);
				// The zone-level value is fetched separately and added to the panel that the main
				// call returned, at index 2, after what that call placed there; FLOOR rounding
				// never shows a value above the computed one, e.g. 12.97 at one decimal shows as
				// 12.9.
				Double fzCalculatedValue = Utils.getCalculationDoubleResult(fz, Calculation.PERCENTAGE_RE_FZ);
				Helper.addCalculationResult(panel, 2, "Exigences.calculated.value.FZ", Calculation.PERCENTAGE_RE_FZ, fzCalculatedValue, true,
						RoundingMode.FLOOR);

				addGui(panel);

			} else {

				// In the derogation case, each sub-panel appears only when its requirement applies
				// to the zone, and the spacer is added only before the E_LEVEL one.
				if (fz.isExigenceApplicable(Exigence.E_LEVEL)) {
					addSpacer();
					BasicForm eLevelSubPanel = new BasicForm("");
					Helper.addCalculationResult(percentageRe.getEwVpReq(), percentageRe.getEwVp(), Calculation.LEVEL_E, eLevelSubPanel, true);
					eLevelSubPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigences.PERCENTAGE_RE.derogation.Ew")));
					addGui(eLevelSubPanel);
				}
				if (fz.isExigenceApplicable(Exigence.E_ESPEC)) {
					BasicForm eSpecSubPanel = new BasicForm("");
					Helper.addCalculationResult(percentageRe.getEspecReq(), percentageRe.getEspecVp(), Calculation.E_CHAR_SURFACE, eSpecSubPanel,
							false);
					eSpecSubPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigences.PERCENTAGE_RE.derogation.Espec")));
					addGui(eSpecSubPanel);
				}

				// Panel final pour les informations "calculées".
				Double fzCalculatedValue = Utils.getCalculationDoubleResult(fz, Calculation.PERCENTAGE_RE_FZ);
				// The info panel places the protected-volume value at index 0, the zone value at
				// index 1 and the explanatory label at index 2. The volume value is looked up on
				// fz.getProtectedVolume(), not on the zone.
				BasicForm panel = new BasicForm(new GridBagLayout());
				String labelKeyVP = "Exigences.calculated.value.PERCENTAGE_RE_VP";
				String labelKeyFZ = "Exigences.calculated.value.FZ";
				Double vpCalculatedValue = Utils.getCalculationDoubleResult(fz.getProtectedVolume(), Calculation.PERCENTAGE_RE_VP);
				Helper.addCalculationResult(panel, 0, labelKeyVP, Calculation.PERCENTAGE_RE_VP, vpCalculatedValue, true, RoundingMode.FLOOR);
				Helper.addCalculationResult(panel, 1, labelKeyFZ, Calculation.PERCENTAGE_RE_FZ, fzCalculatedValue, true, RoundingMode.FLOOR);
				Helper.addInfoLabel(panel, 2, "Exigences.PERCENTAGE_RE.derogation.info.label");
				panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigences.PERCENTAGE_RE.derogation.info.title")));
				addGui(panel);
			}

			// Runs for both branches, so the fine information always comes after the calculated
			// values.
			Helper.addFineInfo(fz, Exigence.PERCENTAGE_RE_VP, this);
		}

		// Runs even when there is no functional zone.
		labelizeAttribute();

		addFiller();
	}

}
