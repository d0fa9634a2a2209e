/*
 * Exposes one energetic sector's name and two of its calculation results as display strings: the
 * overheating risk as a plain value and the cooling probability as a percentage. Both values are
 * looked up through DocumentToolsUtil by their calculation key.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Calculation;

public class ReportRW_6_1_2 {

	private EnergeticSector energeticSector;

	public ReportRW_6_1_2(EnergeticSector energeticSector) {
		this.energeticSector = energeticSector;

	}

	public EnergeticSector getEnergeticSector() {
		return energeticSector;
	}

	public String getName() {
		return energeticSector.getName();
	}
	
	public String getOverheat_risk_es() {
		return DocumentToolsUtil.getCalculationResult(Calculation.OVERHEAT_RISK_ES, energeticSector);
	}
	
	public String getCool_proba_cool_installed() {
		return DocumentToolsUtil.getCalculationResultPercentage(Calculation.COOL_PROBA_COOL_INSTALLED, energeticSector);
	}

}
