/*
 * Shows a functional zone's calculation results as stacked CalculationResultListView blocks, each
 * built from ReportServices.createCalculationResult for a group of Calculation values.
 * Non-agricultural zones start with a block holding the S level (only when isSLevelCalculated) and
 * the form efficiency. Every zone then gets the Um, AT and protected-volume block, and
 * non-agricultural zones end with the construction, junction and SECI HT block. A single list is
 * filled for each block and cleared once that block has been added.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.result.CalculationResultListView;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

public class FormEfficiencyTablePanel extends AttributeEditor<FunctionalZone> {

	public FormEfficiencyTablePanel(FunctionalZone functionalZone, EditorContext... contexts) {
		super(functionalZone, contexts);
		// The editor's name is hidden before initialize adds the blocks.
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {

		List<CalculationResult> calculationResultList = new ArrayList<>();
		if (!entity.isAgriculture()) {
			if (entity.getService().isSLevelCalculated()) {
				calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.LEVEL_S, entity));
			}
			calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.FORM_EFFICIENCY_FZ, entity));

			// gridy is the current component count, so each block lands on the row after
			// everything added so far, spacers included. For example, with two components present,
			// the block goes on row 2, anchored west, filling both directions with zero insets.
			addGui(new CalculationResultListView(calculationResultList), new GridBagConstraints(0, getComponentCount(), 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			addSpacer();
			calculationResultList.clear();
		}

		calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.LEVEL_VALEUR_Um_FZ, entity));
		calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.FZ_AT, entity));
		calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.PROTECTED_VOLUME_FZ, entity));

		// This block is added for agricultural zones too, so an agricultural zone shows only Um,
		// AT and protected volume.
		addGui(new CalculationResultListView(calculationResultList), new GridBagConstraints(0, getComponentCount(), 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		addSpacer();
		calculationResultList.clear();

		if (!entity.isAgriculture()) {
			calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.HT_CONSTRUCTION_FZ, entity));
			calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.HT_JUNCTION_FZ, entity));
			calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.HT_SECI_FZ, entity));

			addGui(new CalculationResultListView(calculationResultList), new GridBagConstraints(0, getComponentCount(), 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}

		// The filler is added last, after the attribute labels, so it comes below all result
		// blocks.
		labelizeAttribute();
		addFiller();
	}

}
