/*
 * Prices a NOK ventilation-system requirement from three inputs: the absolute gap between current
 * and reference value, a per-unit cost, and the installation's net ventilation surface rounded to
 * two decimals. The cost basis depends on the regulation flag in the version-dependent values. OK
 * gives zero.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class E_ETECH_VENTILATION_SYSTEM_fine extends AbstractFine{

	@Override
	void calculateFine() {
		fineValue=null;
		E_ETECH_VENTILATION_SYSTEM e_ETECH_VENTILATION_SYSTEM = (E_ETECH_VENTILATION_SYSTEM)result.getExigence();

		if(result.getResult() == RESULT.OK) {
			fineValue= 0.0;
		}

		if(result.getResult() == RESULT.NOK) {
			Double currentValue = e_ETECH_VENTILATION_SYSTEM.getCurrentValue();
			Double referenceValue = e_ETECH_VENTILATION_SYSTEM.getReferenceValue();

			double dif = Math.abs(currentValue-referenceValue);

			double cost;

			if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
				cost = 22;
			} else {
				// Outside that regulation the gap is scaled by 100 at 0.3 per unit, so a gap of
				// 0.5 on 10 m² gives 150. Under it, the same gap gives 22*0.5*10 = 110.
				dif*=100;
				cost = 0.3;
			}

			Double surface = getRoundedValue(e_ETECH_VENTILATION_SYSTEM.getEt_InstallationVentilation().getAttributeValue(ElementAttributesExtend.VENTILATION_SURFACE_NET,Double.class),2);
			if(surface != null) 
				fineValue = cost*dif*surface;

		}	
	}
}
