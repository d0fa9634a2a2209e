/*
 * Displays the S_LEVEL requirement of a functional zone, followed by three stacked lists of
 * calculation results. For a zone whose service is a detached care home, the LEVEL_S value is read
 * straight from the project's calculation result structure and shown without a reference value or
 * icon. For other zones, it shows the requirement's reference and current values, with the icon
 * when the building is not exempted. The fine information and a spacer are added only for
 * non-exempted buildings. Then come the form-efficiency result, the Um/AT/protected-volume results
 * and the three HT results.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.S_LEVEL;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.result.CalculationResultListView;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SExigenceTablePanel extends AttributeEditor<AbstractElement>
{
	private AbstractElement element;

	public SExigenceTablePanel(AbstractElement element_, EditorContext... contexts)
	{
		super(element_, contexts);
		this.element = element_;

		initialize();
	}

	@Override
	protected void initialize()
	{
		setNameVisible(false);

		// The element must be a FunctionalZone; the cast throws ClassCastException otherwise.
		final FunctionalZone functionalZone = (FunctionalZone) element;
		final S_LEVEL s_level = (S_LEVEL) functionalZone.getExigence(Exigence.S_LEVEL);
		// Computed once; it controls the icon, the fine information and the spacer that follows
		// them.
		final boolean isNotExempted = !s_level.isExemptedBuilding();
		final FunctionalZoneServices service = functionalZone.getService();
		if (functionalZone.getService().isDetachedCareHome()) {
			// Optional turns a missing result into a null value instead of an exception. For
			// example, when no LEVEL_S result is stored for this element, resultValue is null and
			// that null is passed on.
			final Result resultLEVEL_S = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure()
					.getResult(Calculation.LEVEL_S, element);
			final Double resultValue = Optional.ofNullable((ValueResult) resultLEVEL_S).map(ValueResult::getValue)
					.orElseGet(() -> null);
			// Null is passed as the reference value, so only the computed value is given for care
			// homes.
			Helper.addCalculationResult(null, resultValue, Calculation.LEVEL_S, this, true);
		} else {
			if (isNotExempted) {
				Helper.addExigenceIcon(functionalZone, Exigence.S_LEVEL, this);
			}
			Helper.addCalculationResult(s_level.getReferenceValue(), s_level.getCurrentValue(), Calculation.LEVEL_S, this, true);
		}

		if (isNotExempted) {
			Helper.addFineInfo(functionalZone, Exigence.S_LEVEL, this);
			addSpacer();
		}

		List<CalculationResult> calculationResultList = new ArrayList<CalculationResult>();
		// The list view is added even when form efficiency is not calculated, with an empty list,
		// so the later groups keep the same layout.
		if (service.isFormEfficiencyCalculated()) {
			calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.FORM_EFFICIENCY_FZ, element));
		}
		// Using getComponentCount() as gridy puts each view on the row after everything already
		// added. For example, with 3 components present, the view goes on row 3.
		addGui(new CalculationResultListView(calculationResultList),
				new GridBagConstraints(0, getComponentCount(), 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		addSpacer();

		// Methode standard, pour tous les bâtiments.
		calculationResultList.clear();
		calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.LEVEL_VALEUR_Um_FZ, element));
		calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.FZ_AT, element));
		calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.PROTECTED_VOLUME_FZ, element));
		addGui(new CalculationResultListView(calculationResultList),
				new GridBagConstraints(0, getComponentCount(), 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		addSpacer();

		calculationResultList.clear();
		calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.HT_CONSTRUCTION_FZ, element));
		calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.HT_JUNCTION_FZ, element));
		calculationResultList.add(ReportServices.getInstance().createCalculationResult(Calculation.HT_SECI_FZ, element));
		addGui(new CalculationResultListView(calculationResultList),
				new GridBagConstraints(0, getComponentCount(), 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		labelizeAttribute();
		addFiller();
	}
}
