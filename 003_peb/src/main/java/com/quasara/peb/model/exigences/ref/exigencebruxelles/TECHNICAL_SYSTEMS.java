/*
 * Aggregates a functional zone's technical-system requirements into one result computed by
 * ExigenceResumeHelper.getEtechResult. It also supplies the applicability that every
 * TECHNICAL_SYSTEM_AbstractExigence subclass inherits.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResumeHelper;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;

/**
 * Exigence ETech
 *
 */
public class TECHNICAL_SYSTEMS extends AbstractExigence {

	public TECHNICAL_SYSTEMS() {
		type = Exigence.TECHNICAL_SYSTEMS;
	}

	public TECHNICAL_SYSTEMS(AbstractExigence original) {
		super(original);
	}

	@Override
	public boolean isApplicable() {
		FunctionalZone functionalZone = this.getFunctionalZone();
		// Without a zone or a building the requirement is not applicable. Otherwise the building
		// must be new and must not satisfy
		// isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023.
		if (functionalZone != null) {
			if (null != functionalZone.getBuilding()) {
				return functionalZone.isNewBuilding()
						&& !functionalZone.isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023();
			}
		}
		return false;
	}

	@Override
	public void engineExecute() {
		ExigenceResult.RESULT globalResult = ExigenceResumeHelper.getEtechResult(this.getFunctionalZone());

		// The result is attached to the TECHNICAL_SYSTEMS requirement fetched from the zone, not
		// to this instance.
		ExigenceResult functionZoneExigenceResult = new ExigenceResult(
				this.getFunctionalZone().getExigence(Exigence.TECHNICAL_SYSTEMS), globalResult);
		getExigenceResultStructure().addEntry(this.getFunctionalZone(), functionZoneExigenceResult);
	}
}
