/*
 * Base for the individual technical-system requirements. Each one is applicable only when its
 * zone's TECHNICAL_SYSTEMS requirement is. engineExecute sets the DataManager context to
 * TECHNICAL_SYSTEMS and the zone's requirement element, runs the subclass's pre-2015 or post-2015
 * method by regulation version, and then clears the context.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.versionning.VersionDependantValues;

public abstract class TECHNICAL_SYSTEM_AbstractExigence extends AbstractExigence {
	protected TECHNICAL_SYSTEM_AbstractExigence() {
		super();
	}

	public TECHNICAL_SYSTEM_AbstractExigence(AbstractExigence original) {
		super(original);
	}

	@Override
	public boolean isApplicable() {
		// conditions d'applicabilité : celles de l'exigence TECHNICAL_SYSTEMS de la zone
		boolean applicable = false;
		FunctionalZone functionalZone = this.getFunctionalZone();
		// A requirement with no functional zone is never applicable.
		if (functionalZone != null && functionalZone.getExigence(Exigence.TECHNICAL_SYSTEMS).isApplicable()) {
			applicable = true;
		}
		return applicable;

	}

	@Override
	public void engineExecute() {
		// The context is set before the subclass method runs, so the needed attributes it
		// registers with DataManager are recorded under this requirement and element.
		DataManager.getInstance().setContext(Exigence.TECHNICAL_SYSTEMS, this.getFunctionalZone().getExigenceElement());
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			this.TECHNICAL_SYSTEM_engineExecute();
		} else {
			this.TECHNICAL_SYSTEM_engineExecute_after2015();
		}
		
		DataManager.getInstance().clearContext();

	}
	public abstract void TECHNICAL_SYSTEM_engineExecute();
	public abstract void TECHNICAL_SYSTEM_engineExecute_after2015();
	

	@Override
	public boolean isDisplayedInDashBoard() {
		return false;
	}

}
