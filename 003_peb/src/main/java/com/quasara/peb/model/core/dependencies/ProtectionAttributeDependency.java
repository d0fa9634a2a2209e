/*
 * Decides which solar-protection attributes are shown for a protection element. Every managed
 * attribute starts hidden and is then switched on according to the protection type, the command
 * type, the plan position and the chosen FC method. The plan entry is set last and depends on the
 * sunlight-calculation type of the enclosing glass or wall. Named fields are not managed.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Protection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtectionAttributeDependency<U extends Protection> extends AttributeDependency<Protection> {

	public ProtectionAttributeDependency(Protection entity, EditorContext... contexts) {
		super(entity, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Protection protection) {
		// Starts from the map that hideAll builds for the nine attributes this method may show.
		// Every later put replaces one of those entries.
		HashMap<IElementAttributes, Visibility> dependencyMap = hideAll();

		dependencyMap.put(ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE, Visibility.VISIBLE_AND_MANDATORY);

		// The reduction factor is added only outside library definitions, with the second flag set
		// to false.
		if (!isLibraryDefinition()) {
			dependencyMap.put(ElementAttributes.FACTEUR_REDUCTION_FC, convertBooleanToVisibleAndMandatory_Editable(true, false));
		}

		IElementAttributes typeProtSol = entity.getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE, ElementAttributes.class);
		// An unanswered (null) type is not FIXED, so the command type is also asked when no type
		// has been chosen yet.
		if (typeProtSol != ElementAttributes.WINDOW_SOLAR_PROTECTION_FIXED) {
			dependencyMap.put(ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_TYPE, Visibility.VISIBLE_AND_MANDATORY);
			IElementAttributes commandTypeProtSol = entity.getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_TYPE, ElementAttributes.class);
			// The remain-closed question needs both automatic command and either a non-residential
			// element or a library definition.
			if ((entity.isNonResidential() || isLibraryDefinition()) && commandTypeProtSol == ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_AUTO) {
				dependencyMap.put(ElementAttributes.WINDOW_SOLAR_PROTECTION_REMAIN_CLOSED_SPECIAL_CASES, Visibility.VISIBLE_AND_MANDATORY);
			}
		}

		IElementAttributes positionProtSol = entity.getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class);
		// Only the inside plan leads to the FC method choice. Any other plan, including an
		// unanswered one, shows the overhang angle instead.
		if (positionProtSol == ElementAttributes.WINDOW_SOLAR_PROTECTION_INSIDE_PLAN) {
			dependencyMap.put(ElementAttributes.FACTEUR_FC_LIST, Visibility.VISIBLE_AND_MANDATORY);
			IElementAttributes ggi = entity.getAttributeValue(ElementAttributes.FACTEUR_FC_LIST, ElementAttributes.class);
			// The default and simple FC methods both ask for the protection type, and direct entry
			// asks for the gg,i value. With no method chosen, neither is shown.
			if (ggi == ElementAttributes.FACTEUR_FC_VALUE_DEFAUT) {
				dependencyMap.put(ElementAttributes.WINDOW_PROTECTION_TYPE, Visibility.VISIBLE_AND_MANDATORY);
			}
			else if (ggi == ElementAttributes.FACTEUR_FC_METHOD_SIMPLE) {
				dependencyMap.put(ElementAttributes.WINDOW_PROTECTION_TYPE, Visibility.VISIBLE_AND_MANDATORY);
			}
			else if (ggi == ElementAttributes.FACTEUR_FC_INTRODUCTION_DIRECTE) {
				dependencyMap.put(ElementAttributes.GG_I_PS, Visibility.VISIBLE_AND_MANDATORY);
			}
		}
		else {
			dependencyMap.put(ElementAttributes.ALPHA_V_OVERHANG, Visibility.VISIBLE_AND_MANDATORY);
		}


		// The enclosing glass is preferred; the wall is used only when there is no glass holder.
		AbstractElement elementContainer = entity.getOneContextHolder(Glass.class);
		if (elementContainer == null) {
			elementContainer = entity.getOneContextHolder(Paroi.class);
		}
		if (elementContainer != null) {
			ElementAttributes computationtypeDefault = elementContainer.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.class);

			// The plan is always visible and mandatory. The only difference is that under the
			// container's DEFAULT_VALUE sunlight calculation it receives a second flag of false.
			if (computationtypeDefault == ElementAttributes.DEFAULT_VALUE) {
				dependencyMap.put(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, convertBooleanToVisibleAndMandatory_Editable(true, false));
			}
			else {
				dependencyMap.put(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, Visibility.VISIBLE_AND_MANDATORY);
			}

		}
		else {
			dependencyMap.put(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, Visibility.VISIBLE_AND_MANDATORY);
		}

		return dependencyMap;
	}

	/**
	 * Lists every attribute this dependency controls. Any new attribute that the method above
	 * shows should also be added here, so that it starts hidden.
	 */
	private HashMap<IElementAttributes, Visibility> hideAll() {
		List<IElementAttributes> attrs = new ArrayList<>(Arrays.asList(ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE,
				ElementAttributes.FACTEUR_REDUCTION_FC,
				ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_TYPE,
				ElementAttributes.WINDOW_SOLAR_PROTECTION_REMAIN_CLOSED_SPECIAL_CASES,
				ElementAttributes.FACTEUR_FC_LIST,
				ElementAttributes.WINDOW_PROTECTION_TYPE,
				ElementAttributes.GG_I_PS,
				ElementAttributes.ALPHA_V_OVERHANG,
				ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN
				));
		return hideAllKeys(new HashMap<>(), attrs);
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(Protection protection) {
		// No named fields depend on the protection, so this always returns an empty map.
		HashMap<String, Visibility> dependencyMapFields = new HashMap<>();

		return dependencyMapFields;
	}


}
