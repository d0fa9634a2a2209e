/*
 * Abstract visibility base for a Building that leaves the key rules to subclasses. It provides a
 * hide-everything map for a fixed list of building attributes and another for two named fields. By
 * default it sets no field visibility.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;

import java.util.HashMap;
import java.util.Map;

public abstract class BuildingAttributeDependency<U extends Building> extends AttributeDependency<Building> {

	protected BuildingAttributeDependency(Building element, EditorContext... contexts) {
		super(element, contexts);
	}

	/**
	 * Builds a fresh map on each call, with every listed building attribute hidden, so callers can
	 * overwrite entries without touching other maps.
	 */
	protected Map<IElementAttributes, Visibility> hideAll() {
		IElementAttributes[] allAttr = { ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributesExtend.VENTILATION_PRE_DESIGN,
				ElementAttributesExtend.VENTILATION_PRE_DESIGN_DEVELOPER, ElementAttributesExtend.VENTILATION_PRE_DESIGN_DATE,
				ElementAttributesExtend.VENTILATION_PRE_DESIGN_REFERENCE_CODE, ElementAttributesExtend.VENTILATION_PRE_DESIGN_ORGANIZER,
				ElementAttributes.DOC_BUILDING_RW_DEC_FINALE_EVENEMENT, ElementAttributes.PLANCHER_AREA_HEATING_FLOOR_BUILDING,
				ElementAttributes.CONSTRUCTIONFORM, ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE,
				ElementAttributes.PROJECTINFO_PERMIS_RW, ElementAttributes.BUILDING_DOCUMENT_EXTENSION_IS_HI,
				ElementAttributes.BUILDING_DOCUMENT_SUPERFICIE_NON_RENOV, ElementAttributesExtend.SURFACE_ENCODING_METHOD,
				ElementAttributesExtend.BUILDING_DOCUMENT_AT_SANS_TRAVAUX, ElementAttributes.BUILDING_DOCUMENT_AT,
				ElementAttributes.BUILDING_DOCUMENT_AT_RECONST, ElementAttributes.BUILDING_DOCUMENT_AT_RENOV,
				ElementAttributes.BUILDING_DOCUMENT_ATRECONST_DIVIDE_AT, ElementAttributes.BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT,
				ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM, ElementAttributesExtend.REBUILT_PROTECTED_VOLUME_SUM,
				ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT, ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT
		};
		return hideAllKeys(new HashMap<>(), allAttr);
	}

	/**
	 * Like hideAll, but for two field names, returning a new map each time.
	 */
	protected Map<String, Visibility> hideAllFields() {
		String[] allFields = { "evtFinalDeclarationDate", "BUILDING_AT" };
		return hideAllFields(new HashMap<>(), allFields);
	}

	/**
	 * Returns an empty map rather than the hidden-field map from hideAllFields, so a subclass must
	 * override this to hide those fields.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(Building building) {
		return new HashMap<>();
	}
}
