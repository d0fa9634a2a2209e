/*
 * Evaluates the gas-consumption meter requirement for one functional zone and adds exactly one
 * result for that zone to the shared result structure. isApplicable turns the requirement off from
 * the 2019 regulation on and otherwise defers to the zone's TECHNICAL_SYSTEMS applicability. The
 * inherited engineExecute picks one of the two execute methods by regulation version. The pre-2015
 * one reads the applicable and respected answers through getAttribute, which can throw
 * UserChoiceNeededException. The post-2015 one reads the 2015 attributes as plain values and maps
 * a missing answer to CANNOT_CALCULATE.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Exigence COUNTER_GAZ_CONSO
 */
public class COUNTER_GAZ_CONSO extends TECHNICAL_SYSTEM_AbstractExigence {
	public COUNTER_GAZ_CONSO() {
		type = Exigence.COUNTER_GAZ_CONSO;
	}

	/**
	 * Constructeur de copie
	 * 
	 * @param original
	 */
	public COUNTER_GAZ_CONSO(COUNTER_GAZ_CONSO original) {
		super(original);
	}

	@Override
	public boolean isApplicable() {
		// The 2019 check comes first, so from that regulation on the requirement is off whatever
		// the zone's other conditions are.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
			return false;
		}
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			return super.isApplicable();
		} else {
			getFunctionalZone().getExigenceElement();
			return super.isApplicable();
		}
	}

	@Override
	public void TECHNICAL_SYSTEM_engineExecute() {
		/*
		 * 1 - CONDITIONS D’APPLICABILITE
		 */
		ExigenceElement eel = getFunctionalZone().getExigenceElement();
		// The result is attached to a new instance built from this one through the copy
		// constructor, not to this instance.
		COUNTER_GAZ_CONSO thisExigence = new COUNTER_GAZ_CONSO(this);
		// The result starts as CANNOT_CALCULATE, so a UserChoiceNeededException from either read
		// leaves that value.
		ExigenceResult res = new ExigenceResult(thisExigence, ExigenceResult.RESULT.CANNOT_CALCULATE);

		try {
			Boolean applicable = eel.getAttribute(ElementAttributes.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE,
					Boolean.class);
			// The respected answer is read only when applicable is true; applicable false gives
			// NOT_APPLICABLE without asking it.
			if (applicable) {
				Boolean respect = eel.getAttribute(ElementAttributes.EX_TECH_COUNTER_GAZ_CONSO_RESPECTEE,
						Boolean.class);
				if (respect) {
					res.setResult(ExigenceResult.RESULT.OK);
				} else {
					res.setResult(ExigenceResult.RESULT.NOK);
				}
			} else {
				res.setResult(ExigenceResult.RESULT.NOT_APPLICABLE);
			}
				
		} catch (UserChoiceNeededException e) {
			res.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
		}
		getExigenceResultStructure().addEntry(getFunctionalZone(), res);
	}

	@Override
	public void TECHNICAL_SYSTEM_engineExecute_after2015() {
		ExigenceElement eel = getFunctionalZone().getExigenceElement();
		COUNTER_GAZ_CONSO thisExigence = new COUNTER_GAZ_CONSO(this);

		// Stays CANNOT_CALCULATE while the 'respected' answer is missing; otherwise OK, NOK or NOT_APPLICABLE.
		ExigenceResult.RESULT res = ExigenceResult.RESULT.CANNOT_CALCULATE;
		// For example, applicable true with respected null gives CANNOT_CALCULATE, respected false
		// gives NOK, and applicable false gives NOT_APPLICABLE whatever respected holds.
		if (eel.getAttributeBooleanValue(ElementAttributesExtend.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE_2015)) {
			Boolean respect = eel
					.getAttributeValue(ElementAttributesExtend.EX_TECH_COUNTER_GAZ_CONSO_RESPECTEE_2015, Boolean.class);
			res = respect == null ? ExigenceResult.RESULT.CANNOT_CALCULATE : respect ? ExigenceResult.RESULT.OK : ExigenceResult.RESULT.NOK;
		} else {
			res = ExigenceResult.RESULT.NOT_APPLICABLE;
		}
		ExigenceResult exigenceResult = new ExigenceResult(thisExigence, res);
		getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);
	}

}
