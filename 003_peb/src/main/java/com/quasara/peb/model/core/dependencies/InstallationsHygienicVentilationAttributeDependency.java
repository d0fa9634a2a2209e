/*
 * Decides visibility of the ventilation type and of the measured-flow question for a hygienic
 * ventilation system, from construction type, residential status, ventilation type and regulation
 * version. Both keys are recomputed on each call; without a building only VENTILATION_TYPE gets an
 * entry.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class InstallationsHygienicVentilationAttributeDependency<U extends VentilationSystem>
		extends AttributeDependency<VentilationSystem> {

	public InstallationsHygienicVentilationAttributeDependency(VentilationSystem element,
			com.quasara.peb.model.core.EditorContext... expectedContexts) {
		super(element, expectedContexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(VentilationSystem element) {

		HashMap<IElementAttributes, Visibility> hashMap = new HashMap<IElementAttributes, Visibility>();

		// Visible but not marked mandatory; hidden when the functional zone is an RW simple or big
		// renovation.
		hashMap.put(ElementAttributes.VENTILATION_TYPE, convertBooleanToVisible(
				!ConstructionTypeService.isRWSimpleOrBigRenovation(this.entity.getFunctionalZone())));

		ElementAttributes ventilationType = element
				.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

		// Without a building, IS_DEBIT_ENCODES_MESURES gets no entry at all.
		if (entity.getBuilding() != null) {
			if (element.isNonResidential()) {
				// For non-residential systems the question needs RBC 2019 or later and a set type
				// that is neither none nor natural.
				hashMap.put(ElementAttributes.IS_DEBIT_ENCODES_MESURES,
						convertBooleanToVisibleAndMandatory(
								VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()
										&& ventilationType != null && !element.isNoneOrNatural()));
			}

			if (element.isResidential()) {
				// True when the building is not one of the two RW simple renovations, the type is
				// set and neither none nor natural, and the zone is not an RBC simple or big
				// renovation under rules from 2015 up to before 2019.
				boolean condition = (entity.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) != ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW 
								&& entity.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) != ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW
								&& !SystemServices.isNone(ventilationType)
								&& !SystemServices.isNatural(ventilationType) && ventilationType != null && 
								(!(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && VersionDependantValues.getInstance().isRegulationRBCBefore2019() && ConstructionTypeService.isRBCConstructionOfType(
										entity.getFunctionalZone(), ConstructionType.SIMPLE_RENOVATION, ConstructionType.BIG_RENOVATION))));
				
				// The answer stays visible but locked when the zone's service reports a VL or
				// default ventilation calculation report; this put replaces any entry from the
				// non-residential block.
				boolean isVl_orDefault = entity.getFunctionalZone().getService().isVLDefaultReportVentilationCalculation();
				hashMap.put(ElementAttributes.IS_DEBIT_ENCODES_MESURES,convertBooleanToVisibleAndMandatory_Editable(condition,!isVl_orDefault));								
			}
		}

		return hashMap;
	}

	/**
	 * No string-keyed fields; returns an empty map.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(VentilationSystem element) {

		HashMap<String, Visibility> hashMap = new HashMap<String, Visibility>();

		return hashMap;
	}

}
