package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_ETECH_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.FunctionalZoneServices;

import java.util.ArrayList;
import java.util.List;

/**
 * E-Tech [Flemish]
 * An overview of the efficiency of the technical elements in the PEB project
 */
public class E_ETECH extends AbstractExigence {

	/**
	 * Default constructor sets the type; the copy constructor leaves it to super(origin).
	 */
	public E_ETECH() {
		super();
		this.type = Exigence.E_ETECH;
	}

	public E_ETECH(AbstractExigence origin) {
		super(origin);
	}

	/**
	 * When the E-TECH node is displayed, an unanswered yes/no counts as applicable so that
	 * engineExecute can run and ask for the answer. Without the node, applicability follows the
	 * low-temperature water and installation efficiency results, so those must already be
	 * calculated.
	 */
	@Override
	public boolean isApplicable() {
		FunctionalZone fz = getFunctionalZone();
		FunctionalZoneServices functionalZoneService = fz.getService();

		//If the E-TECH node is present in the model, we leave the default applicability condition
		if (functionalZoneService.isETNodeDisplayed()) {
			InstallationsTechnic techNode = fz.getInstallationsTechnic();
			Boolean etech_isApplicable = techNode.getAttributeValue(ElementAttributes.E_TECH_IS_APPLICABLE, Boolean.class);
			return etech_isApplicable == null || etech_isApplicable;
		}

		return fz.getExigence(Exigence.E_ETECH_LOW_TEMP_WATER).isExigenceApplicableAndExigenceResultApplicable()
				|| fz.getExigence(Exigence.E_ETECH_INST_EFFICIENCY).isExigenceApplicableAndExigenceResultApplicable();
	}

	/**
	 * Stricter than isApplicable: an unanswered node gives false here, and so does a zone where
	 * the node isn't displayed.
	 */
	public boolean isETNodeExigenceApplicable() {
		FunctionalZone fz = getFunctionalZone();
		FunctionalZoneServices functionalZoneService = fz.getService();

		//If the E-TECH node is present in the model, we leave the default applicability condition
		if (functionalZoneService.isETNodeDisplayed()) {
			InstallationsTechnic techNode = fz.getInstallationsTechnic();
			Boolean etech_isApplicable = techNode.getAttributeValue(ElementAttributes.E_TECH_IS_APPLICABLE, Boolean.class);
			return etech_isApplicable != null && etech_isApplicable;
		}

		return false;
	}

	@Override
	public void engineExecute() {
		FunctionalZone functionalZone = getFunctionalZone();
		FunctionalZoneServices functionalZoneService = functionalZone.getService();

		// Result and fine go to the E_ETECH registered in the zone, which need not be this
		// instance.
		E_ETECH e_etech = (E_ETECH) functionalZone.getExigence(Exigence.E_ETECH);
		ExigenceResult functionZoneExigenceResult = new ExigenceResult(e_etech, RESULT.CANNOT_CALCULATE);

		InstallationsTechnic techNode = functionalZone.getInstallationsTechnic();
		Boolean etech_node_isApplicable = techNode.getAttributeValue(ElementAttributes.E_TECH_IS_APPLICABLE, Boolean.class);

		//We still need to check if there are missing answers from the user
		//The user hasn't selected yes or no for this node while it is displayed
		if (functionalZoneService.isETNodeDisplayed() && etech_node_isApplicable == null) {
			// The result stays CANNOT_CALCULATE and no fine is set until the user answers.
			DataManager.getInstance().addNeededAttribute(techNode, ElementAttributes.E_TECH_IS_APPLICABLE);
		}

		//The user has selected NO, we put it on NOT APPLICABLE
		else if (functionalZoneService.isETNodeDisplayed() && !etech_node_isApplicable) {
			// Reached only when the node is displayed and the answer is non-null, so the unboxing
			// above cannot fail. No fine is set in this branch.
			functionZoneExigenceResult.setResult(RESULT.NOT_APPLICABLE);
		} else {

			boolean nodeActivated = false;

			//The default value is OK if the node is activated, otherwise it's NOT APPLICABLE
			RESULT globalResult;
			if (functionalZoneService.isETNodeDisplayed()) {
				globalResult = RESULT.OK;
			} else {
				globalResult = RESULT.NOT_APPLICABLE;
			}

			//We combine the results of all E-TECH sub exigences, starting from the default value
			for (IExigence exigence : functionalZone.getExigences()) {
				if (exigence instanceof E_ETECH_AbstractExigence) {
					// Only sub exigences outside these four count as activating the node; if just
					// these four apply, a displayed node ends as NOT_DONE.
					if (exigence.isApplicable() &&
							!(exigence instanceof E_ETECH_METER) &&
							!(exigence instanceof E_ETECH_CIRC) &&
							!(exigence instanceof E_ETECH_LOW_TEMP_WATER) &&
							!(exigence instanceof E_ETECH_INST_EFFICIENCY)) {
						nodeActivated = true;
					}

					// Reads results already stored, so the sub exigences must run before this one.
					RESULT result = getExigenceResultStructure().getExigenceResult(exigence);
					globalResult = getResultCombination(globalResult, result);
				}
			}

			//If the E-TECH node is present, we must have at least one node activated to show OK/NOK
			//Otherwise we must indicate NOT DONE
			if (functionalZoneService.isETNodeDisplayed() && !nodeActivated) {
				globalResult = RESULT.NOT_DONE;
			}

			functionZoneExigenceResult.setResult(globalResult);
			AbstractFine fine = e_etech.getNewFine();
			fine.setResult(functionZoneExigenceResult);
			e_etech.setFine(fine);
		}

		// An entry is added in every branch, including the CANNOT_CALCULATE one.
		getExigenceResultStructure().addEntry(functionalZone, functionZoneExigenceResult);
	}

	@Override
	public AbstractFine getNewFine() {
		return new E_ETECH_fine();
	}

	@Override
	protected IExigence createExigence() {
		return new E_ETECH(this);
	}

	/**
	 * Returns every E-TECH sub exigence of the zone, applicable or not.
	 */
	@Override
	public List<IExigence> getSubExigences() {
		List<IExigence> subExigences = new ArrayList<>();
		for (IExigence iExigence : getFunctionalZone().getExigences()) {
			if (iExigence instanceof E_ETECH_AbstractExigence) {
				subExigences.add(iExigence);
			}
		}
		return subExigences;
	}
}
