/*
 * Shows monthly lighting electricity results for each lit space. Column 0 is the space name,
 * columns 1 to 12 are January to December, and column 13 is the total. Values come from the
 * LIGHT_COST_ELEC result keyed on entity.getSpace(), and when there is no result every value
 * column shows "?".
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.util.Messages;

public class LightingFPTableAdapter extends AbstractTableAdapter<SpaceLighting> {

	/**
	 * Captured at construction from the global project; the adapter keeps reading this structure
	 * afterwards.
	 */
	CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
	@Override
	public void init() {
		columns.add(Messages.getString("Space"));
		columns.add(Messages.getString("AbstractElementResultView.Jan"));
		columns.add(Messages.getString("AbstractElementResultView.Fev"));
		columns.add(Messages.getString("AbstractElementResultView.Mar"));
		columns.add(Messages.getString("AbstractElementResultView.Apr"));
		columns.add(Messages.getString("AbstractElementResultView.May"));
		columns.add(Messages.getString("AbstractElementResultView.Jun"));
		columns.add(Messages.getString("AbstractElementResultView.Jul"));
		columns.add(Messages.getString("AbstractElementResultView.Aug"));
		columns.add(Messages.getString("AbstractElementResultView.Sep"));
		columns.add(Messages.getString("AbstractElementResultView.Oct"));
		columns.add(Messages.getString("AbstractElementResultView.Nov"));
		columns.add(Messages.getString("AbstractElementResultView.Dec"));
		columns.add(Messages.getString("AbstractElementResultView.Total"));
	}
	
	@Override
	public Object getColumnValue(final SpaceLighting entity, final int index) {
		if (index == 0) {
			// Requires the entry to have a space; this line and the lookup below both dereference
			// it.
			return entity.getSpace().getName();
		}
		final Result result = calculationResultStructure.getResult(Calculation.LIGHT_COST_ELEC, entity.getSpace());
		if (result != null) {
			// The result is cast to ValueListResult and expected to hold twelve monthly values.
			final ValueListResult vr = (ValueListResult) result;
			
			if (index < 13) {
				// Column n maps to list element n-1; for example, column 12 (December) reads
				// element 11.
				return formatDouble(vr.getList().get(index - 1));
			} else if (index == 13) {
				// The total is read as a single double from the structure, not summed from the
				// list.
				return formatDouble(calculationResultStructure.getResultDouble(Calculation.LIGHT_COST_ELEC, entity.getSpace()));
			}
		}
		// Also returned for any index above 13.
		return "?";
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}


}
