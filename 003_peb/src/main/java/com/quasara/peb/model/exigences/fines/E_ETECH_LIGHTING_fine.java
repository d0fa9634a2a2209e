/*
 * Prices a NOK lighting requirement as 1.75 times the gap between current and reference value
 * times the space's net lighting surface, rounded to two decimals. OK gives zero. Other results,
 * or a missing surface, leave the fine null.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LIGHTING;

public class E_ETECH_LIGHTING_fine extends AbstractFine {
	@Override
	void calculateFine() {
		fineValue=null;
		E_ETECH_LIGHTING e_ETECH_INST_EFFICIENCY = (E_ETECH_LIGHTING)result.getExigence();
		
		if(result.getResult() == RESULT.OK) {
			fineValue= 0.0;
		}
		
		if(result.getResult() == RESULT.NOK) {
			ET_Space et_space = e_ETECH_INST_EFFICIENCY.getEt_space();


				Double currentValue = e_ETECH_INST_EFFICIENCY.getCurrentValue();
				Double referenceValue = e_ETECH_INST_EFFICIENCY.getReferenceValue();


				// The gap is absolute, so a value on either side of the reference raises the fine:
				// a gap of 2 on 50 m² gives 175.
				Double dif = Math.abs(currentValue-referenceValue);

				Double cost = 1.75;
				Double surface = getRoundedValue(et_space.getAttributeValue(ElementAttributesExtend.LIGHT_SURFACE_NET, Double.class),2);
				if(surface != null)
					fineValue = cost*dif*surface;
			

		}	
		}
	

}
