/*
 * Carries project data into a newer format by patching three kinds of element one at a time in
 * executeOnce, and lists the buildings it could not map for the conversion wizard. Functional
 * zones for which isRB is true lose an air-tightness justification attachment outside
 * administration mode. Qualifying outside layers are marked protected from outside, and new VL
 * buildings have their construction type precision checked against the options now allowed.
 * Buildings whose precision had to be cleared go into a shared list that
 * buildingNeedsToBeShownInConversionWindow and getWizardElements read, so the wizard sees only
 * buildings already passed to executeOnce.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_13_0_0 extends SemanticConverter {

	/**
	 * Filled by executeOnce with each building whose precision was reset to null; it drives both
	 * the wizard filter and whether the buildings section exists at all.
	 */
	public List<Building> convertedBuildingsWithTypeBuildingPrecisionVlConvertedEmptyValue = new ArrayList<>();
	public boolean isConstructionTypeBuildingPrecisionVlConverted = false;

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {

		if(element instanceof FunctionalZone) {
			FunctionalZone functionalZone = (FunctionalZone) element;
			Attachment attachment = functionalZone.getAttachment();
			// The attachment is dropped only when all hold: isRB is true, the application is not
			// in administration mode, and the attachment key is exactly
			// JUSTIFICATION_AIR_TIGHTNESS.
			if(functionalZone.isRB() && !GlobalValues.isAdministration && attachment != null
					&& attachment.getAnnexesKey().equals("JUSTIFICATION_AIR_TIGHTNESS")) {
				functionalZone.setAttachment(null);
			}
		}

		if (element instanceof Layer) {

			Layer layer = (Layer) element;
			// Layers without a paroi type, or whose paroi type takes thermal data directly, are
			// skipped entirely.
			if (layer.getParoiType() != null && !ParoiClassifier.isThermalDataDirectlyIntroduced(layer.getParoiType())) {
				Paroi paroi = layer.getParoi();
				// Empty materials and materials whose R value is given directly are filtered out
				// before the per-material test.
				layer.getMaterials().stream().filter(m -> !MaterialServices.isEmpty(m))
						.filter(m -> !m.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class))
						.forEach(material -> {
							IElementAttributes matGrp = (IElementAttributes) material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
							// Every clause must hold: not the air group, homogeneous or coated,
							// both lambda values present and exactly equal by Double.equals (0.9
							// and 0.9 qualify, 0.9 and 0.91 do not), a paroi without the special
							// Uier calculation with layers, and a layer outside or considered
							// outside. The presence checks come first, so the comparison is only
							// reached once both lambdas are present.
							if (
									!(matGrp == ElementAttributes.MATERIAL_GRP_AIR) &&
									(material.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class) || material.getService().isCoated()) &&
									material.isValuePresent(ElementAttributes.LAMBDA_Ue) &&
									material.isValuePresent(ElementAttributes.LAMBDA_Ui) &&
									material.getAttributeValue(ElementAttributes.LAMBDA_Ui, Double.class).equals(material.getAttributeValue(ElementAttributes.LAMBDA_Ue, Double.class)) &&
									paroi != null && !ParoiClassifier.isSpecialUierCalculationWithLayers(paroi.getType()) &&
									material.getLayer().getService().isLayerOutsideOrConsideredAsOutside()
							) {
								// The flag is set on the layer returned by the material, and is
								// only ever set to true here, never cleared.
								material.getLayer().setAttributeValue(ElementAttributes.PROTECTED_FROM_OUTSIDE, true);
							}
						});
			}
		}

		// Applies only under the VL regulation from March 2017 onward and only to new VL
		// buildings; a null precision, or one still among the options allowed for the building, is
		// kept as is.
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()
				&& element instanceof Building) {
			Building building = (Building) element;
			if (building.isVL() && building.isNewBuilding()) {
				List<IElementAttributes> constructionTypePrecisionOptionsForBuilding = 
						AttributeServices.getConstructionTypePrecisionOptions(building );
				IElementAttributes buildingConstructionTypePrecision = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, 
						IElementAttributes.class);
					
				if(buildingConstructionTypePrecision != null){
					if(!constructionTypePrecisionOptionsForBuilding.contains(buildingConstructionTypePrecision)) {
						// The two old extension values both map to the combined option, so such a
						// building is rewritten without the wizard. Any other value no longer
						// offered is cleared, and the building is recorded so the wizard asks for
						// it again.
						switch (buildingConstructionTypePrecision.getElementAttributes()) {
							case BUILDING_PRECISION_EXTENSION_VOLUME_MORE_THAN_800_VL:
							case BUILDING_PRECISION_EXTENSION_WITH_RESIDENTIAL_VL:
								building.setAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL,ElementAttributes.BUILDING_PRECISION_EXTENSION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL);
								break;
							default:
								convertedBuildingsWithTypeBuildingPrecisionVlConvertedEmptyValue.add(building);
								building.setAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, null);
								break;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Filter handed to the wizard section: true only for buildings whose precision was cleared in
	 * executeOnce.
	 */
	public boolean buildingNeedsToBeShownInConversionWindow(Building building) {
		return convertedBuildingsWithTypeBuildingPrecisionVlConvertedEmptyValue.contains(building);
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

		// No section is created when no building had its precision cleared; buildings mapped to
		// the combined option never land in the list.
		if (!convertedBuildingsWithTypeBuildingPrecisionVlConvertedEmptyValue.isEmpty()) {
			WizardElement<Building> wizardElementBuildings = WizardElementService.getInstance().addElementToWizard(wizardElements,
					Messages.getString("wizard.buildings"), this::buildingNeedsToBeShownInConversionWindow, Building.class,
					new IElementAttributes[] { ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL });
			wizardElementBuildings.addWizardInfoLabel(new WizardInfoLabel("wizard.infolabel.NEW_BUIlDING_TYPE_PRECISION_OPTIONS.VL"));
		}

		return wizardElements;
	}

	public List<Building> getConvertedBuildingsWithTypeBuildingPrecisionVlConvertedEmptyValue() {
		return convertedBuildingsWithTypeBuildingPrecisionVlConvertedEmptyValue;
	}

	public boolean isConstructionTypeBuildingPrecisionVlConverted() {
		return isConstructionTypeBuildingPrecisionVlConverted;
	}

	/**
	 * Replaces the list outright, so later executeOnce calls and the wizard filter both use the
	 * new list.
	 */
	public void setConvertedBuildingsWithTypeBuildingPrecisionVlConvertedEmptyValue(List<Building> convertedBuildingsWithTypeBuildingPrecisionVlConvertedEmptyValue) {
		this.convertedBuildingsWithTypeBuildingPrecisionVlConvertedEmptyValue = convertedBuildingsWithTypeBuildingPrecisionVlConvertedEmptyValue;

	}

	public void setConstructionTypeBuildingPrecisionVlConverted(boolean isConstructionTypeBuildingPrecisionVlConverted) {
		this.isConstructionTypeBuildingPrecisionVlConverted = isConstructionTypeBuildingPrecisionVlConverted;

	}
}
