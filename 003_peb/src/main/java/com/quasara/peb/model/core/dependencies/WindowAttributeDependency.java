/*
 * Extends the wall-type visibility rules for a Window with glazing questions. It takes the
 * parent's attribute map and resets the five window-specific keys through hideAllKeys. It then
 * decides whether the other-than-glass question is shown, and from that answer and the U_DIRECT
 * flag, whether Ug or Utp is asked. TranslucidElementService decides whether the operational
 * variant of the chosen value appears and whether it can be edited.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.TranslucidElementService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindowAttributeDependency extends ParoiTypeAttributeDependency<Window> {
	public WindowAttributeDependency(Window window, EditorContext... validationModes) {
		super(window, validationModes);
	}
	
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Window window) {
		// The cast requires the parent to return a HashMap; any other Map type would throw
		// ClassCastException here.
		HashMap<IElementAttributes, Visibility> visibilityMap = (HashMap<IElementAttributes, Visibility>) super.constructVisibilityMapKeys(window);
		// The returned map replaces the local reference, so later puts go to whatever hideAllKeys
		// returns.
		visibilityMap = hideAllWindowAttributes(visibilityMap);
		
		if (isOtherThanGlassVisible(visibilityMap)) {
			visibilityMap.put(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS, Visibility.VISIBLE_AND_MANDATORY);
			// Without a direct U value neither Ug nor Utp is put here, so both stay as
			// hideAllWindowAttributes left them.
			if (entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
				Boolean isTranslucidElementOtherThanGlass = window.getAttributeValue(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS, Boolean.class);
				// An unanswered (null) question counts as no and leads to Ug.
				if (isTranslucidElementOtherThanGlass != null && isTranslucidElementOtherThanGlass)
					displayUtpAttributes(visibilityMap);
				else
					displayUgAttributes(visibilityMap);
			}
		} else {
			// When the other-than-glass question is not shown, Ug is always asked, whatever
			// U_DIRECT holds.
			displayUgAttributes(visibilityMap);
		}
		return visibilityMap;
	}
	
	private void displayUgAttributes(HashMap<IElementAttributes, Visibility> visibilityMap) {
		visibilityMap.put(ElementAttributes.Ug, Visibility.VISIBLE_AND_MANDATORY);
		TranslucidElementService translucidElementService = TranslucidElementService.getInstance();
		// The operational Ug appears only when the service says it applies to the entity; the
		// service also decides whether it is editable.
		boolean operationalUgApplicable = translucidElementService.isOperationalUgApplicable(entity);
		if (operationalUgApplicable) {
			boolean operationalUgEditable = translucidElementService.isUgOperationalEditable(entity);
			visibilityMap.put(ElementAttributesExtend.Ug_OPERATIONAL, convertBooleanToVisibleAndMandatory_Editable(true, operationalUgEditable));
		}
	}
	private void displayUtpAttributes(HashMap<IElementAttributes, Visibility> visibilityMap) {
		visibilityMap.put(ElementAttributes.Utp, Visibility.VISIBLE_AND_MANDATORY);
		TranslucidElementService translucidElementService = TranslucidElementService.getInstance();
		// Utp_OPERATIONAL is gated by the same operational-Ug applicability and editability checks
		// as in displayUgAttributes.
		boolean operationalUgApplicable = translucidElementService.isOperationalUgApplicable(entity);
		if (operationalUgApplicable) {
			boolean operationalUgEditable = translucidElementService.isUgOperationalEditable(entity);
			visibilityMap.put(ElementAttributesExtend.Utp_OPERATIONAL, convertBooleanToVisibleAndMandatory_Editable(true, operationalUgEditable));
		}
	}
	private boolean isOtherThanGlassVisible(HashMap<IElementAttributes, Visibility> visibilityMap) {
		// The ternary binds loosest. The result is true when the entity is a library definition or
		// VL and the composition question is not both visible and answered no; otherwise the
		// regulation check decides. Example: a non-library, non-VL window gives true only if RW
		// 2017 or RBC July 2017 rules or later apply.
		return (isLibraryDefinition() || entity.isVL())
				&& !(isVisible(visibilityMap, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)
				&& !entity.getAttributeBooleanValue(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN))
				? true : VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017()
				|| VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017();
	}

	private HashMap<IElementAttributes, Visibility> hideAllWindowAttributes(HashMap<IElementAttributes, Visibility> visibilityMap) {
		// The five keys this class may reveal; each key put above needs to be listed here to get
		// the hidden baseline.
		List<IElementAttributes> allAttributes = new ArrayList<>(List.of(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS,
				ElementAttributes.Ug, ElementAttributesExtend.Ug_OPERATIONAL,
				ElementAttributes.Utp, ElementAttributesExtend.Utp_OPERATIONAL));
		
		return hideAllKeys(visibilityMap, allAttributes);
	}
}
