/*
 * Heating-reception requirement that applies only before 2015 and never yields OK or NOK. Its
 * execute reads the needed, present and conforme answers in a chain. It records NOT_APPLICABLE
 * when every answer it asks for is available, or CANNOT_CALCULATE when one read throws
 * UserChoiceNeededException. From 2015 isApplicable returns false, and the post-2015 execute adds
 * no entry.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Exigence HEATING_RECEPTION
 */
public class HEATING_RECEPTION extends TECHNICAL_SYSTEM_AbstractExigence {
	public HEATING_RECEPTION() {
		type = Exigence.HEATING_RECEPTION;
	}

	/**
	 * Constructeur de copie
	 * 
	 * @param original
	 */
	public HEATING_RECEPTION(HEATING_RECEPTION original) {
		super(original);
	}



	@Override
	public boolean isApplicable()
	{
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			return super.isApplicable();
		} else {
			return false;
		}
	}

	@Override
	public void TECHNICAL_SYSTEM_engineExecute() {
		/*
		 * 1 - CONDITIONS D’APPLICABILITE
		 */
		ExigenceElement eel = getFunctionalZone().getExigenceElement();
		HEATING_RECEPTION thisExigence = new HEATING_RECEPTION(this);
		ExigenceResult res = new ExigenceResult(thisExigence, ExigenceResult.RESULT.CANNOT_CALCULATE);

		try {
			// les attributs sont lus pour détecter un choix utilisateur manquant
			Boolean applicable = eel.getAttribute(ElementAttributes.EX_TECH_HEATING_RECEPTION_NEEDED,
					Boolean.class);
			// present is asked only when needed is true, and conforme only when present is true,
			// so later questions depend on earlier answers.
			if (applicable) {
				Boolean present = eel.getAttribute(ElementAttributes.EX_TECH_HEATING_RECEPTION_PRESENT,
						Boolean.class);
				if (present) {
					eel.getAttribute(ElementAttributes.EX_TECH_HEATING_RECEPTION_CONFORME, Boolean.class);
				}
			}
			// This is reached only when no read threw; the values of the answers do not change the
			// outcome.
			res.setResult(ExigenceResult.RESULT.NOT_APPLICABLE);
				
		} catch (UserChoiceNeededException e) {
			res.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
		}
		getExigenceResultStructure().addEntry(getFunctionalZone(), res);

	}

	/**
	 * The body is empty, so under post-2015 regulations this requirement adds no entry for the
	 * zone.
	 */
	@Override
	public void TECHNICAL_SYSTEM_engineExecute_after2015() {
	}
}
