package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.services.TechnicalExigenceService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversion v10.9.0 :
 * - renseignement de la valeur par défaut de la question complémentaire de l'exigence technique du compteur de gaz
 * - message d'information sur le changement de forme juridique d'une personne
 */

public class SemanticConverter_10_9_0 extends SemanticConverter {
	/**
	 * Set only through setLegalFormChanged; executeOnce never changes it.
	 */
	private boolean isLegalFormChanged = false;

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// Si l'exigence technique du compteur de gaz est présente, applique une valeur par
		// défaut à la  nouvelle question complémentaire
		if (element instanceof FunctionalZone) {
			// The default is written only for RBC regulation from 2015 onward, outside the 2017
			// systems mode, and when a gas installation is present in the zone.
			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && 
					(!VersionDependantValues.getInstance().isSystems2017()) &&
					TechnicalExigenceService.isGazInstallationPresent(((FunctionalZone) element))) {
				((FunctionalZone) element).getExigenceElement().setAttributeValue(ElementAttributesExtend.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE_2015,true);
			}
		}
		return null;
	}
	
	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<WizardElement<? extends IElement>>();
		// The message has no elements attached. It appears only if a caller has raised the flag.
		if (isLegalFormChanged()) {
			WizardElementService.getInstance().addMessageToWizard(wizardElements,
					"wizard.legalForm.changed.for.person.message");
		}
		return wizardElements;
	}

	public boolean isLegalFormChanged() {
		return isLegalFormChanged;
	}

	public void setLegalFormChanged(boolean isLegalFormChanged) {
		this.isLegalFormChanged = isLegalFormChanged;
	}
}
