/*
 * Defines the columns of a functional zone exigence table for the RBC regulation. The column set
 * depends on whether the pre-2015 RBC regulation is active and whether the table is shown in the
 * detail result window. setColumHeaders appends this adapter's headers before the inherited ones.
 * getColumnValue counts its own columns with i and hands the remaining index, rebased to zero, to
 * the parent. Both methods must list the same columns in the same order, and
 * getDefaultVisibleColums hides the fine columns by default.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.List;

/**
 * The Class RBCFZExigenceTableAdapter.
 */
public class RBCFZExigenceTableAdapter extends AbstractFZExigenceTableAdapter {

	/**
	 * Instantiates a new RBC FZ Exigence table adapter.
	 *
	 * @param showTableHeader 				the show table header
	 * @param showInDetailResultWindow 		the show in detail result window
	 * @param showExigenceUnitInHeader 		the show exigence unit in header
	 * @param abstractElement 				the abstractElement
	 */
	public RBCFZExigenceTableAdapter(boolean showTableHeader, boolean showInDetailResultWindow, boolean showExigenceUnitInHeader, AbstractElement abstractElement) {
		super(showTableHeader, showInDetailResultWindow, showExigenceUnitInHeader, abstractElement);
	}

	/**
	 * Detail mode selects the ".long" message keys. Name, three regulation-specific exigences (U,
	 * K, E before 2015; U, BNC, CEP after), Et, V and S give 7 columns, and detail mode adds 6
	 * fine columns for 13. super.setColumHeaders runs last so the parent's columns follow.
	 */
	@Override
	protected void setColumHeaders() {
		String labelPrecision = showInDetailResultWindow ? ".long" : "";
		columns.add(Messages.getString("name"));

		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) { // Before RBC2015
			columns.add(Messages.getString("exigenceBar.U" + labelPrecision));
			columns.add(Messages.getString("exigenceBar.K" + labelPrecision));
			columns.add(Messages.getString("exigenceBar.E" + labelPrecision));
		} else {
			columns.add(Messages.getString("exigenceBar.U" + labelPrecision));
			columns.add(Messages.getString("exigenceBar.BNC" + labelPrecision) + getUnitForHeader(Calculation.HEAT_NET_NEEDS_PASSIF_EXIGENCE));
			columns.add(Messages.getString("exigenceBar.CEP" + labelPrecision) + getUnitForHeader(Calculation.E_CHAR_SURFACE_RB));
		}
		columns.add(Messages.getString("exigenceBar.Et" + labelPrecision));
		columns.add(Messages.getString("exigenceBar.V" + labelPrecision));
		// The S header unit comes from OVERHEAT_RISK_FZ before 2015 and from
		// OVERHEAT_TIME_FRACTION after.
		columns.add(Messages.getString("exigenceBar.S" + labelPrecision) + getUnitForHeader(VersionDependantValues.getInstance().isRegulationRBCBefore2015()?Calculation.OVERHEAT_RISK_FZ: Calculation.OVERHEAT_TIME_FRACTION));

		
		
		if (showInDetailResultWindow) {
			if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
				columns.add(Messages.getString("exigenceBar.fines.U") + " (€)");
				columns.add(Messages.getString("exigenceBar.fines.K") + " (€)");
				columns.add(Messages.getString("exigenceBar.fines.E") + " (€)");
			} else {
				columns.add(Messages.getString("exigenceBar.fines.U") + " (€)");
				columns.add(Messages.getString("exigenceBar.fines.BNC") + " (€)");
				columns.add(Messages.getString("exigenceBar.fines.CEP") + " (€)");
			}

			columns.add(Messages.getString("exigenceBar.fines.Et") + " (€)");
			columns.add(Messages.getString("exigenceBar.fines.V") + " (€)");
			columns.add(Messages.getString("exigenceBar.fines.S") + " (€)");
		}
		super.setColumHeaders();
	}

	/**
	 * Each i++ comparison consumes one column, so once the local branches are passed, i equals the
	 * number of local columns and super receives index - i. Example, pre-2015 without detail
	 * window: index 7 fails 7 checks, i becomes 7 and the parent gets column 0. In the detail
	 * window the 6 fine checks also run, so index 13 becomes parent column 0. A null entity skips
	 * every local column and passes the index unchanged.
	 */
	@Override
	public Object getColumnValue(FunctionalZone entity, int index) {
		int i = 0;
		if (entity != null) {
			if (index == i++) {
				return entity;
			} else {
				// Exigence columns return the result from
				// ConceptInnovationServices.getExigenceResultWithCI, in the same
				// regulation-dependent order as the headers.
				if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) { // Before RBC2015
					if (index == i++) {
						return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.U_R_VALUE);
					} else if (index == i++) {
						return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.K_LEVEL);
					} else if (index == i++) {
						return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.E_LEVEL);
					}
				} else { // After RBC2015
					if (index == i++) {
						return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.U_R_VALUE);
					} else if (index == i++) {
						return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.BNC);
					} else if (index == i++) {
						return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.CEP);
					}
				}

				if (index == i++) {
					return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.TECHNICAL_SYSTEMS);
				} else if (index == i++) {
					return  ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.VENTILATION) ;
				} else if (index == i++) {
					return  ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.OVERHEATING) ;
				} else if (showInDetailResultWindow) {
					if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) { // Before RBC2015
						if (index == i++) {
							return entity.getExigence(Exigence.U_R_VALUE);
						} else if (index == i++) {
							return entity.getExigence(Exigence.K_LEVEL);
						} else if (index == i++) {
							return entity.getExigence(Exigence.E_LEVEL);
						}
					} else { // After RBC2015
						if (index == i++) {
							return entity.getExigence(Exigence.U_R_VALUE);
						} else if (index == i++) {
							return entity.getExigence(Exigence.BNC);
						} else if (index == i++) {
							return entity.getExigence(Exigence.CEP);
						}
					}
					if (index == i++) {
						return entity.getExigence(Exigence.TECHNICAL_SYSTEMS);
					} else if (index == i++) {
						return entity.getExigence(Exigence.VENTILATION);
					} else if (index == i++) {
						return entity.getExigence(Exigence.OVERHEATING);
					}

				}
			}
		}
		return super.getColumnValue(entity, index - i);

	}

	/**
	 * Removes every fine header, for both regulation variants, from the parent's default visible
	 * list so fine columns start hidden. List.remove ignores strings that are absent, and these
	 * strings must match those built in setColumHeaders exactly.
	 */
	@Override
	protected List<String> getDefaultVisibleColums() {
		List<String> defaultVisibleColumns = super.getDefaultVisibleColums();
		defaultVisibleColumns.remove(Messages.getString("exigenceBar.fines.U") + " (€)");
		defaultVisibleColumns.remove(Messages.getString("exigenceBar.fines.K") + " (€)");
		defaultVisibleColumns.remove(Messages.getString("exigenceBar.fines.E") + " (€)");
		defaultVisibleColumns.remove(Messages.getString("exigenceBar.fines.BNC") + " (€)");
		defaultVisibleColumns.remove(Messages.getString("exigenceBar.fines.CEP") + " (€)");
		defaultVisibleColumns.remove(Messages.getString("exigenceBar.fines.Et") + " (€)");
		defaultVisibleColumns.remove(Messages.getString("exigenceBar.fines.V") + " (€)");
		defaultVisibleColumns.remove(Messages.getString("exigenceBar.fines.S") + " (€)");
		return defaultVisibleColumns;
	}
}
