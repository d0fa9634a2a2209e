/*
 * Prices a NOK metering requirement at 2.5 per square metre of net surface. The surface is read
 * from the heating or the cooling net surface attribute, depending on the system's type. OK gives
 * zero. A system of neither type, or a missing surface, leaves the fine null.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_METER;

public class E_ETECH_METER_fine extends AbstractFine{

	@Override
	void calculateFine() {
		fineValue=null;
		E_ETECH_METER e_etech_meter = (E_ETECH_METER)result.getExigence();


		if(result.getResult() == RESULT.OK) {
			fineValue= 0.0;
		}

		if(result.getResult() == RESULT.NOK) {

			ET_SubSystemWithMeters  et_subSystemWithMeters= e_etech_meter.getEt_system();

			Double surface = null;

			if( et_subSystemWithMeters instanceof ET_HeatProductionSystem){
				surface=getRoundedValue(et_subSystemWithMeters.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_NET, Double.class),2);
			}

			// This check runs after the heating case, so a system of both types takes the cooling
			// surface.
			if(et_subSystemWithMeters instanceof ET_InstallationCooling){
				surface=getRoundedValue(et_subSystemWithMeters.getAttributeValue( ElementAttributesExtend.COOL_SURFACE_NET, Double.class),2);
			}
			
			if(surface != null)
			fineValue =surface * 2.5;
		}	

	}
}
