package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;

public class Formulaf_control_ventilation {

	/**
	 * 0.98 when an electrical meter applies but not all meters are present,
	 * installed and conform; 1.0 otherwise.
	 * 
	 * @param ventilation the ventilation installation
	 * @return the control factor tree
	 */
	public static ASTNode getTree(ET_InstallationVentilation ventilation) {
		// Stays 1.0 whenever no electrical meter is visible for the calculation source.
		ASTNumber fmon = new ASTNumber(1.0);
		
		final SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
		// Short-circuit evaluation means the meter conformity check runs only when a meter is
		// visible.
		if (systemServices.isElectricalMeterVisibleForVentilation(ventilation, ServiceOptions.SOURCE_CALCULATION) &&
				!FormulaF_mon.areAllMetersPresentAndInstalledAndConform(ventilation)) {
			fmon = new ASTNumber(0.98);
		}
		
		return fmon;
	}

}
