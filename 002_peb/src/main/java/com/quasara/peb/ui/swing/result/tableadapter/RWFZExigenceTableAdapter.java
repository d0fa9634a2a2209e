/*
 * Defines the columns of a functional zone exigence table for the RW regulation, followed by the
 * parent's columns. The local columns are name, U, K, an optional S level, Ew, Es, an optional
 * percentage column, V, S and an optional system column. The optional columns depend on
 * isSLevelApplicable and isRegulationRWEqualOrAfter2026. Both checks are applied the same way in
 * setColumHeaders and getColumnValue so headers and values stay aligned. getColumnValue passes the
 * index beyond its own columns, rebased to zero, to the parent.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

/**
 * The Class RWFZExigenceTableAdapter.
 */
public class RWFZExigenceTableAdapter extends AbstractFZExigenceTableAdapter {

	/**
	 * Instantiates a new RW FZ Exigence table adapter.
	 *
	 * @param showTableHeader           the show table header
	 * @param showInDetailResultWindow  the show in detail result window
	 * @param showExigenceUnitInHeader  the show exigence unit in header
	 * @param abstractElement           the abstractElement
	 */
	public RWFZExigenceTableAdapter(boolean showTableHeader, boolean showInDetailResultWindow, boolean showExigenceUnitInHeader, AbstractElement abstractElement) {
		super(showTableHeader, showInDetailResultWindow, showExigenceUnitInHeader, abstractElement);
	}

	/**
	 * Builds 7 to 10 local headers depending on the regulation checks; the S level header does not
	 * take the ".long" suffix, unlike the others.
	 */
	@Override
	protected void setColumHeaders() {
		String labelPrecision = showInDetailResultWindow ? ".long" : "";
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("exigenceBar.U" + labelPrecision));
		columns.add(Messages.getString("exigenceBar.K" + labelPrecision));
		if (VersionDependantValues.getInstance().isSLevelApplicable()) {
			columns.add(Messages.getString("exigenceBar.SLevel"));
		}
		columns.add(Messages.getString("exigenceBar.Ew" + labelPrecision));
		
		columns.add(Messages.getString("exigenceBar.Es" + labelPrecision) + getUnitForHeader(Calculation.E_CHAR_SURFACE));
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026()) {
			columns.add(Messages.getString("exigenceBar.PERCENTAGE_RE_VP" + labelPrecision) + getUnitForHeader(Calculation.PERCENTAGE_RE_VP));
		}
		columns.add(Messages.getString("exigenceBar.V" + labelPrecision));
		columns.add(Messages.getString("exigenceBar.S" + labelPrecision) + getUnitForHeader(Calculation.OVERHEAT_RISK_FZ));
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026()) {
			columns.add(Messages.getString("exigenceBar.system" + labelPrecision));
		}
		
		super.setColumHeaders();
	}

	/**
	 * Optional columns use condition && index == i++, so when the condition is false i is not
	 * incremented and stays equal to the number of headers actually added. Example with no options
	 * active: index 7 passes 7 checks, i becomes 7 and the parent gets column 0. With all three
	 * options on, parent column 0 is index 10. A null entity passes the index unchanged.
	 */
	@Override
	public Object getColumnValue(FunctionalZone entity, int index) {
		int i = 0;
		if (entity != null) {
			if (index == i++) {
				return entity;
			} else {
				if (index == i++) {
					return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.U_R_VALUE);
				} else if (index == i++) {
					return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.K_LEVEL);
				} else if (VersionDependantValues.getInstance().isSLevelApplicable() && index == i++) {
					return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.S_LEVEL);
				} else if (index == i++) {
					// The Ew header maps to E_LEVEL and the Es header to E_ESPEC, in that order.
					return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.E_LEVEL);
				} else if (index == i++) {
					return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.E_ESPEC);
				} else if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && index == i++) {
					return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.PERCENTAGE_RE_VP);
				} else if (index == i++) {
					return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.VENTILATION);
				} else if (index == i++) {
					return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.OVERHEATING);
				} else if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && index == i++) {
					return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.SYSTEM);
				}
			}
		}
		return super.getColumnValue(entity, index - i);

	}
}
