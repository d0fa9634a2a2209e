/*
 * Builds the overall technical-installations fine for a functional zone. It sums the fines already
 * attached to the zone's applicable requirements of the shared abstract type. OK gives zero, and
 * the sum is taken only on NOK.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_AbstractExigence;

public class E_ETECH_fine extends AbstractFine{

	@Override
	void calculateFine() {
		fineValue=null;
		E_ETECH e_etech = (E_ETECH)result.getExigence();


		if(result.getResult() == RESULT.OK) {
			fineValue= 0.0;
		}

		if(result.getResult() == RESULT.NOK) {
			double totalFine = 0.0;

			FunctionalZone fz = e_etech.getFunctionalZone();		
			for(IExigence exigence : fz.getExigences()) {
				if(! (exigence instanceof E_ETECH_AbstractExigence))
					continue;

				if(!exigence.isApplicable())
					continue;

				// The sum reads each requirement's current fine value, so those fines must be
				// computed before this one. A missing fine or a null value adds nothing.
				if(exigence.getFine() == null || exigence.getFine().getValue() == null)
					continue;
				
				totalFine+=exigence.getFine().getValue();

			}

			fineValue= totalFine;
		}	

	}

}
