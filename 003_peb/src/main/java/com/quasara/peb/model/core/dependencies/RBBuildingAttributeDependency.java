/*
 * Works out which building attributes and named form fields are shown under the RBC regulation
 * before 2015. Both methods start from a fully hidden map and switch entries on only when that
 * regulation is active and the building is RS_RBC or RL_RBC. The key map follows the extension
 * flag, the work-surface flag and the chosen surface encoding method. The field map shows
 * "BUILDING_AT" for the encodings where the key map does not show BUILDING_DOCUMENT_AT. Both read
 * the building's current attribute values, so the result reflects whatever was last stored.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Map;

public class RBBuildingAttributeDependency<U extends Building> extends BuildingAttributeDependency<U> {

	public RBBuildingAttributeDependency(Building buildingEssModel, EditorContext... contexts) {
		super(buildingEssModel, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Building building) {
		// Initialize the map by hiding all attributes, we will show only
		// explicitly those that should be shown.
		Map<IElementAttributes, Visibility> visibilityMap = hideAll();

		// Both conditions must hold; otherwise every attribute keeps the hidden state set by
		// hideAll.
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015() && (building.isRS_RBC() || building.isRL_RBC())) {

			// The two extension sub-questions appear only when the building is flagged as an
			// extension.
			if (building.getAttributeBooleanValue(ElementAttributes.BUILDING_DOCUMENT_IS_EXTENSION)) {
				visibilityMap.put(ElementAttributes.BUILDING_DOCUMENT_EXTENSION_OVER_250, Visibility.VISIBLE_AND_MANDATORY);
				visibilityMap.put(ElementAttributes.BUILDING_DOCUMENT_EXTENSION_IS_HI, Visibility.VISIBLE_AND_MANDATORY);
			}
			// This flag gates the whole group of surface attributes below, in both this method and
			// constructVisibilityMapFields.
			boolean ATFormVisible = building.getAttributeBooleanValue(ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM);
			if (ATFormVisible) {
				visibilityMap.put(ElementAttributes.BUILDING_DOCUMENT_SUPERFICIE_NON_RENOV, Visibility.VISIBLE_AND_MANDATORY);
				visibilityMap.put(ElementAttributesExtend.SURFACE_ENCODING_METHOD, Visibility.VISIBLE_AND_MANDATORY);

				ElementAttributesExtend surfaceEncoding = building.getAttributeValue(ElementAttributesExtend.SURFACE_ENCODING_METHOD,
						ElementAttributesExtend.class);

				// The encoding picks which single surface attribute is required; any other value,
				// including null when nothing is chosen yet, shows neither.
				if (surfaceEncoding == ElementAttributesExtend.SURFACE_ENCODING_NON_SUJET_A_TRAVAUX) {
					visibilityMap.put(ElementAttributesExtend.BUILDING_DOCUMENT_AT_SANS_TRAVAUX, Visibility.VISIBLE_AND_MANDATORY);
				} else if (surfaceEncoding == ElementAttributesExtend.SURFACE_ENCODING_TOTAL) {
					visibilityMap.put(ElementAttributes.BUILDING_DOCUMENT_AT, Visibility.VISIBLE_AND_MANDATORY);
				}
				// These four attributes are passed (true, false) to the helper whenever the
				// work-surface flag is set, whatever encoding is chosen.
				visibilityMap.put(ElementAttributes.BUILDING_DOCUMENT_AT_RECONST, convertBooleanToVisibleAndMandatory_Editable(true, false));
				visibilityMap.put(ElementAttributes.BUILDING_DOCUMENT_AT_RENOV, convertBooleanToVisibleAndMandatory_Editable(true, false));
				visibilityMap.put(ElementAttributes.BUILDING_DOCUMENT_ATRECONST_DIVIDE_AT, convertBooleanToVisibleAndMandatory_Editable(true, false));
				visibilityMap.put(ElementAttributes.BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT, convertBooleanToVisibleAndMandatory_Editable(true, false));
			}
		}
		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(Building building) {
		Map<String, Visibility> visibilityMap = hideAllFields();
		// BUILDING_AT starts as NOT_VISIBLE and is only overridden below, so every path returns an
		// entry for it.
		visibilityMap.put("BUILDING_AT", Visibility.NOT_VISIBLE);

		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015() && (building.isRS_RBC() || building.isRL_RBC())) {
			boolean ATFormVisible = building.getAttributeBooleanValue(ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM);
			if (ATFormVisible) {
				ElementAttributesExtend surfaceEncoding = building.getAttributeValue(ElementAttributesExtend.SURFACE_ENCODING_METHOD,
						ElementAttributesExtend.class);
				// This mirrors the key map. With SURFACE_ENCODING_NON_SUJET_A_TRAVAUX, both this
				// field and BUILDING_DOCUMENT_AT_SANS_TRAVAUX are shown. With
				// SURFACE_ENCODING_TOTAL, only the BUILDING_DOCUMENT_AT key is shown. With no
				// encoding set, neither is shown.
				if (surfaceEncoding != null && surfaceEncoding != ElementAttributesExtend.SURFACE_ENCODING_TOTAL) {
					visibilityMap.put("BUILDING_AT", Visibility.VISIBLE_AND_MANDATORY);
				}
			}
		}
		return visibilityMap;
	}
}
