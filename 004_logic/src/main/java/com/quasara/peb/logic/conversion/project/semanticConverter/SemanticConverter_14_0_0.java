/*
 * Runs conversion steps keyed on element type and collects what the conversion wizard must ask
 * afterwards. A project with isRW() gets its permit period corrected. The first building met in
 * such a project becomes the primary building, and later ones are ignored because primaryBuilding
 * stays set on this instance. Functional zones with isRB() either get the public organization flag
 * forced to true or are queued for the wizard. getWizardElements then builds a primary building
 * entry plus a public organization entry that applies only to the queued zones.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_14_0_0 extends SemanticConverter {

	private static final Logger log = LogManager.getLogger(SemanticConverter_14_0_0.class);

	/**
	 * The first building seen in an isRW() project. executeOnce never replaces it once it is set,
	 * so each converter instance keeps a single primary building.
	 */
	private Building primaryBuilding;
	/**
	 * Zones for which the public organization question must be asked in the wizard. executeOnce
	 * fills it, and functionalZoneNeedsToBeShown reads it.
	 */
	private List<FunctionalZone> functionalZonesToDisplayInWizzard = new ArrayList<>();

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof Project project && project.isRW()) {
			PermisRequestDateUtil.executePeriodCorrection(project);
		}

		//Mark the first building as primary
		if (element instanceof Building building && building.getProject().isRW()) {
			log.debug("project isRW");
			setPrimaryBuildingAddress(element);
		}

		// For zones with isURLNonResidentialAfter2023(), having more than one ventilation zone,
		// energetic sector or functional part sets the attribute directly; for example, two
		// ventilation zones give true with no wizard row. A zone with at most one of each, or any
		// other isRB() zone, is queued only when the question is visible for it.
		if (element instanceof FunctionalZone functionalZone && functionalZone.isRB()) {
			if (functionalZone.isURLNonResidentialAfter2023()) {
				if (functionalZone.getVentilationZones().size() > 1 || functionalZone.getEnergeticSectors().size() > 1
						|| functionalZone.getFunctionalParts().size() > 1) {
					functionalZone.setAttributeValue(ElementAttributes.PUBLIC_ORGANIZATION, true);

				} else {

					if (AbstractElementUtil.isPublicOrganizationQuestionVisible(functionalZone)) {
						functionalZonesToDisplayInWizzard.add(functionalZone);
					}
				}
			} else {
				if (AbstractElementUtil.isPublicOrganizationQuestionVisible(functionalZone)) {
					functionalZonesToDisplayInWizzard.add(functionalZone);
				}
			}
		}
		return null;
	}

	private void setPrimaryBuildingAddress(IContextHolder element) {
		if (element instanceof Building building) {
			log.debug("put first building : [{}] as primary by default", building);
			// The null check lets only the first building win; a second building in the same run
			// leaves the earlier primary in place.
			if (primaryBuilding == null) {
				primaryBuilding = building;
				building.getProject().markBuildingAsPrimary(primaryBuilding);
			}
		}
	}

	//getter to check if we have one or multiple building into project to display in UI correctly
	public boolean projectHasOnlyOneBuilding() {
		// Counts the buildings of the project held by the EnergyStructureModel singleton, not of
		// the project passed to getWizardElements.
		return EnergyStructureModel.getInstance().getProject().getBuildings().size() == 1;
	}

	public boolean functionalZoneNeedsToBeShown(FunctionalZone functionalZone) {
		return functionalZonesToDisplayInWizzard.contains(functionalZone);
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();
		// The primary building entry is added whatever executeOnce found.
		WizardElement<? extends IElement> primaryBuildingWizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("Project.selectPrimaryBuilding.title"), Building.class, ElementAttributesExtend.PRIMARY_BUILDING);


		//configuration of extra elements
		String globalInformationLabelKey = "Project.selectPrimaryBuilding.info";
		// With exactly one building the .one key is used; zero or several buildings keep the
		// general key.
		if (projectHasOnlyOneBuilding()) {
			globalInformationLabelKey = "Project.selectPrimaryBuilding.info.one";
		}
		primaryBuildingWizardElement.setGlobalInformationLabelKey(new WizardInfoLabel(globalInformationLabelKey));
		primaryBuildingWizardElement.setPropagate(false);

		// This entry is shown only for the zones queued by executeOnce, through
		// functionalZoneNeedsToBeShown.
		WizardElementService.getInstance().addElementToWizard(wizardElements,
				ElementAttributes.PUBLIC_ORGANIZATION.getAttribLabel(),
				this::functionalZoneNeedsToBeShown, FunctionalZone.class,
				ElementAttributes.PUBLIC_ORGANIZATION);
		return wizardElements;
	}

	/**
	 * Getter of param primaryBuilding
	 *
	 * @return primaryBuilding
	 */
	public Building getPrimaryBuilding() {
		return primaryBuilding;
	}

	/**
	 * Getter of param functionalZonesToDisplayInWizzard
	 *
	 * @return functionalZonesToDisplayInWizzard
	 */
	public List<FunctionalZone> getFunctionalZonesToDisplayInWizzard() {
		return functionalZonesToDisplayInWizzard;
	}

	/**
	 * Setter of param primaryBuilding
	 *
	 * @param primaryBuilding :  New value for primaryBuilding
	 */
	public void setPrimaryBuilding(Building primaryBuilding) {
		this.primaryBuilding = primaryBuilding;
	}

	/**
	 * Setter of param functionalZonesToDisplayInWizzard
	 *
	 * @param functionalZonesToDisplayInWizzard :  New value for functionalZonesToDisplayInWizzard
	 */
	public void setFunctionalZonesToDisplayInWizzard(List<FunctionalZone> functionalZonesToDisplayInWizzard) {
		this.functionalZonesToDisplayInWizzard = functionalZonesToDisplayInWizzard;
	}
}
