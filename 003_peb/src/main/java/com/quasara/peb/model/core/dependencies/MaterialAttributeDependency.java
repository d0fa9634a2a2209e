/*
 * Sets the attribute visibility for a material in the editor. A seeded map of all material and
 * in-situ attributes is overwritten in sequence: base parameters first, then the direct-R
 * override, then the in-situ correction block that the material service enables. Materials opt out
 * of EPBD handling, since the EPBD update does nothing and no field is editable for EPBD. The
 * static attribute lists are also available to other code.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class MaterialAttributeDependency extends AttributeDependency< Material >
{
	public MaterialAttributeDependency(Material material, EditorContext... contexts)
	{
		super(material, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Material element)
	{
		// Seeds the map with all 11 attributes, 8 material and 3 in-situ, before the puts below
		// override entries.
		Map<IElementAttributes, Visibility> visibilityMap = initializeVisibilityMap(getAllAttributes());

		// Material group
		visibilityMap.put(ElementAttributes.MATERIAL_GRP, Visibility.VISIBLE);

		// Direct definition of R value
		visibilityMap.put(ElementAttributes.MATERIAL_R_DIRECT, convertBooleanToVisible(element instanceof MaterialUser));

		// Type of material
		visibilityMap.put(ElementAttributes.MATERIAL_TYPE, Visibility.VISIBLE);

		// Calculation parameters for the material
		visibilityMap.put(ElementAttributes.LAMBDA_Ui, Visibility.VISIBLE);
		visibilityMap.put(ElementAttributes.LAMBDA_Ue, Visibility.VISIBLE);
		visibilityMap.put(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE, Visibility.VISIBLE);
		visibilityMap.put(ElementAttributes.MATERIAL_MASSIC_HEAT, Visibility.VISIBLE);

		// If R value is given directly then let user modify it
		Boolean rDirect = entity.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class);
		if (rDirect != null && rDirect)
		{
			// These puts must come after the VISIBLE ones above: direct R shows R as mandatory and
			// replaces the four calculation parameters with NOT_VISIBLE.
			visibilityMap.put(ElementAttributes.R, Visibility.VISIBLE_AND_MANDATORY);
			visibilityMap.put(ElementAttributes.LAMBDA_Ui, Visibility.NOT_VISIBLE);
			visibilityMap.put(ElementAttributes.LAMBDA_Ue, Visibility.NOT_VISIBLE);
			visibilityMap.put(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE, Visibility.NOT_VISIBLE);
			visibilityMap.put(ElementAttributes.MATERIAL_MASSIC_HEAT, Visibility.NOT_VISIBLE);
		}

		// The in-situ block runs only when the material service, built with serviceOptions, allows
		// it; the f value itself is shown read-only.
		if (element.getService(serviceOptions).inSituAttributesVisible()) {
			visibilityMap.put(ElementAttributesExtend.F_IN_SITU, Visibility.VISIBLE_NOT_EDITABLE);
			visibilityMap.put(ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA, Visibility.VISIBLE_AND_MANDATORY);
			ElementAttributes materialType = element.getAttributeValue(ElementAttributes.MATERIAL_TYPE,ElementAttributes.class);
			// A null value is treated like false, so f counts as not included in lambda until set.
			Boolean includedInLambda = element.getAttributeValue(ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA, Boolean.class);
			// For example, type UNKNOW with the included flag unset shows the formation attribute;
			// the same type with the flag TRUE hides it, and any other type never shows it.
			if (!Boolean.TRUE.equals(includedInLambda) && (materialType==ElementAttributes.UNKNOW || materialType==ElementAttributes.MATERIAL_AUTRE_IN_SITU)) {
				visibilityMap.put(ElementAttributesExtend.F_IN_SITU_FORMATION, Visibility.VISIBLE_AND_MANDATORY);
			}
		}

		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(Material element)
	{
		return new HashMap<String, Visibility>();
	}

	@Override
	public void updateMapForEPBDElements() {
		//Do nothing
	}

	/**
	 * Every field reports false, so no material field is editable in the EPBD context.
	 */
	@Override
	protected boolean isEditableForEpbd(String field){
		return false;
	}

	public IElementAttributes[] getAllAttributes()
	{
		// ArrayUtils.addAll returns a new array with the material attributes first and the in-situ
		// ones after.
		return ArrayUtils.addAll(getMaterialAttributes(),getInSituAttributes());
	}

	/**
	 * Each call builds a new array, so a caller can change the result without affecting the next
	 * caller.
	 */
	public static  IElementAttributes[] getInSituAttributes(){
		return new IElementAttributes[] {
				ElementAttributesExtend.F_IN_SITU,
				ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA,
				ElementAttributesExtend.F_IN_SITU_FORMATION
		};
	}

	public static  IElementAttributes[] getMaterialAttributes(){
		return new IElementAttributes[] {
				ElementAttributes.MATERIAL_MASSIC_HEAT,
				ElementAttributes.LAMBDA_Ui,
				ElementAttributes.LAMBDA_Ue,
				ElementAttributes.MATERIAL_MASSE_VOLUMIQUE,
				ElementAttributes.MATERIAL_GRP,
				ElementAttributes.MATERIAL_R_DIRECT,
				ElementAttributes.MATERIAL_TYPE,
				ElementAttributes.R
		};
	}
}
