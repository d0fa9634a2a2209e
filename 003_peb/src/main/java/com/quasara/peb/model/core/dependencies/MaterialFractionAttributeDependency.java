/*
 * Decides whether the wood fraction of a material fraction appears in the editor. The single
 * attribute starts hidden and becomes visible only when three checks agree: direct introduction is
 * selected, the underlying material belongs to the wood group, and that material is not a
 * MaterialUser. The field map is always empty.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialUser;

import java.util.HashMap;
import java.util.Map;

public class MaterialFractionAttributeDependency<U extends MaterialFraction> extends AttributeDependency<U> {

	public MaterialFractionAttributeDependency(U materialFraction, EditorContext... contexts) {
		super(materialFraction, contexts);
	}

	/**
	 * This static array is shared by all instances and holds the one attribute this class
	 * controls.
	 */
	private static IElementAttributes[] allAttributes =
			{   ElementAttributesExtend.BOIS_FRACTION };

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(U element) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<IElementAttributes, Visibility>();

		// Hiding first makes BOIS_FRACTION hidden unless the check below puts VISIBLE over it.
		hideAll(visibilityMap);
		boolean introDirect = element.getAttributeValue(ElementAttributes.WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION, IElementAttributes.class)== ElementAttributes.DIRECT_INTRODUCTION;
		// getMaterial() must be non-null for this and the next line; both compare by reference.
		boolean isWood =element.getMaterial().getAttributeValue(ElementAttributes.MATERIAL_GRP)==ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS;
		boolean isUserMaterial = element.getMaterial() instanceof MaterialUser;

		// For example, a wood material with direct introduction stays hidden if it is a
		// MaterialUser.
		if(isWood && introDirect && !isUserMaterial){
			// wood fraction entered directly
			visibilityMap.put(ElementAttributesExtend.BOIS_FRACTION,	Visibility.VISIBLE);
		}
		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(U element) {
		return new HashMap<String, Visibility>();
	}

	/**
	 * The method is public, so other code can reuse the hide step on its own map.
	 */
	public void hideAll(HashMap<IElementAttributes, Visibility> visibilityMap){
		hideAllKeys(visibilityMap, allAttributes);
	}

}
