/*
 * Computes the visibility of an adjustable evacuation opening. After seeding every managed
 * attribute through hideAll, it builds chains of conditions. Editability in an IER gates the
 * existing-opening question, which gates the 10 Pa debit questions. Ventilated, residential
 * openings walk the ENOUGH_REGLABLE_ER, CORRECTION_FACTOR_KNOWN and R_NAT_EXH_ZONE chain. Openings
 * counted for the E-level get design-pressure and section attributes. A library-definition context
 * turns off editing of the opening and the section and pipe values.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;

import java.util.HashMap;
import java.util.Map;

public class EvacuationReglableOpeningAttributeDependency<U extends EvacuationReglableOpening> extends AttributeDependency<EvacuationReglableOpening> {

	public EvacuationReglableOpeningAttributeDependency(EvacuationReglableOpening evacuationReglableOpening, EditorContext... contexts) {
		super(evacuationReglableOpening, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(
			EvacuationReglableOpening evacuationReglableOpening) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
		
		// The return value is discarded, so this relies on hideAll filling the map passed in
		// before any entry is overridden below.
		hideAll(visibilityMap);
		
		// opening is only editable when we are in an IER
		boolean isLibraryDroExported = getContext()!=null && getContext().isLibraryDefinition();
		// Editable only outside a library definition and inside an IER; with a null context, only
		// the IER test applies.
		boolean isOpeningEditable = !isLibraryDroExported && evacuationReglableOpening.isIER();
		visibilityMap.put(ElementAttributesExtend.EXISTING_OPENING, convertBooleanToVisibleAndMandatory(isOpeningEditable));
		
		// is present, if it's an IER
		boolean isRAOPresent = isOpeningEditable && getBooleanValueNullAsFalse(evacuationReglableOpening, ElementAttributesExtend.EXISTING_OPENING);
		
		boolean isVl = entity.isVL();
		boolean isResidential = evacuationReglableOpening.isResidential();

		// debit at 10Pa is possible only if RAO is present
		boolean isValueAt10PaVisible = isRAOPresent && !getBooleanValueNullAsTrue(evacuationReglableOpening, ElementAttributesExtend.DEBIT_10PA_KNOWN);
		// RAO_SURFACE_GROSS needs DEBIT_10PA_KNOWN to be explicitly false: null counts as true.
		// For example, an editable IER opening with EXISTING_OPENING true and DEBIT_10PA_KNOWN
		// unanswered shows the known-debit question but not the gross surface.
		visibilityMap.put(ElementAttributesExtend.DEBIT_10PA_KNOWN, convertBooleanToVisibleAndMandatory(isRAOPresent));
		visibilityMap.put(ElementAttributesExtend.RAO_SURFACE_GROSS, convertBooleanToVisibleAndMandatory(isValueAt10PaVisible));
		
		// Each step of this chain repeats the earlier conditions, so clearing ENOUGH_REGLABLE_ER
		// hides both CORRECTION_FACTOR_KNOWN and R_NAT_EXH_ZONE.
		visibilityMap.put(ElementAttributes.ENOUGH_REGLABLE_ER, convertBooleanToVisibleAndMandatory(isVl && isResidential));
		
		// the section is at 2Pa in residential land only if the cascoSystem has enough ER
		visibilityMap.put(ElementAttributes.CORRECTION_FACTOR_KNOWN, convertBooleanToVisibleAndMandatory(isVl && isResidential && getBooleanValue(evacuationReglableOpening, ElementAttributes.ENOUGH_REGLABLE_ER)));
		
		visibilityMap.put(ElementAttributes.R_NAT_EXH_ZONE, convertBooleanToVisibleAndMandatory(
				isVl && isResidential && getBooleanValue(evacuationReglableOpening, ElementAttributes.ENOUGH_REGLABLE_ER) && getBooleanValue(evacuationReglableOpening, ElementAttributes.CORRECTION_FACTOR_KNOWN)));
		
		
		// Read before the E-level check but used only inside it, together with the possibility
		// test.
		boolean is10PaOpening = getBooleanValue(evacuationReglableOpening, ElementAttributes.OPENING_DESIGNED_10PA);
		// 10Pa values
		if (evacuationReglableOpening.shouldBeTakenIntoAccountForELevel()) {
			// check if the opening is eligible.
			boolean isOpening10PaPossible = evacuationReglableOpening.getService().isPossible10PaOpening();
			// The second argument is false whenever the gross RAO surface is being asked, so these
			// 10 Pa design values lose their editable flag in that case.
			if (isOpening10PaPossible)
				visibilityMap.put(ElementAttributes.OPENING_DESIGNED_10PA, convertBooleanToVisibleAndMandatory_Editable(true, !isValueAt10PaVisible));
			// V_D10pa needs both the designed flag and the service saying 10 Pa is possible. Any
			// other case, including a 10 Pa design that is not possible, falls back to V_D2pa.
			if (is10PaOpening && isOpening10PaPossible)
				// if opening is designed at 10 Pa ==> V_d10pa
				visibilityMap.put(ElementAttributes.V_D10pa, convertBooleanToVisibleAndMandatory_Editable(true, !isValueAt10PaVisible));
			else
				// if opening is designed at 2Pa ==> V_d2pa
				visibilityMap.put(ElementAttributes.V_D2pa, convertBooleanToVisibleAndMandatory_Editable(true, !isValueAt10PaVisible));
			// Library definitions skip the section and pipe entries, which keep their seeded value
			// from hideAll.
			if (!isLibraryDroExported) {
				visibilityMap.put(ElementAttributes.SECTION_ER_MINI, convertBooleanToVisibleAndMandatory_Editable(true, false));
				// the section is computed in any case
				visibilityMap.put(ElementAttributes.SECTION_ER, convertBooleanToVisibleAndMandatory(true));
				// Debit through pipe: always visible at LevelE
				visibilityMap.put(ElementAttributesExtend.PIPE_DEBIT, convertBooleanToVisibleAndMandatory_Editable(true, false));
			}
		}
		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(EvacuationReglableOpening evacuationReglableOpening) {
		HashMap<String, Visibility> visibilityMap = new HashMap<>();
		
		return visibilityMap;
	}

	/**
	 * Lists exactly the twelve attributes this class may override, so any new attribute set in
	 * constructVisibilityMapKeys belongs here too, or it has no seeded value.
	 */
	public Map<IElementAttributes, Visibility> hideAll(HashMap<IElementAttributes, Visibility> visibilityMap) {
		IElementAttributes[] allAttr = { 
				ElementAttributesExtend.EXISTING_OPENING,
				ElementAttributesExtend.DEBIT_10PA_KNOWN,
				ElementAttributesExtend.RAO_SURFACE_GROSS,
				ElementAttributes.ENOUGH_REGLABLE_ER,
				ElementAttributes.CORRECTION_FACTOR_KNOWN,
				ElementAttributes.R_NAT_EXH_ZONE,
				// 10Pa values
				ElementAttributes.OPENING_DESIGNED_10PA,
				ElementAttributes.V_D2pa,
				ElementAttributes.V_D10pa,
				ElementAttributes.SECTION_ER_MINI,
				ElementAttributes.SECTION_ER,
				ElementAttributesExtend.PIPE_DEBIT};
		return hideAllKeys(visibilityMap, allAttr);
	}

}
