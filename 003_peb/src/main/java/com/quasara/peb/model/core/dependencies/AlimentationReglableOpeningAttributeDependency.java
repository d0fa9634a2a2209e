/*
 * Works out which fields of an adjustable supply opening are shown, mandatory and editable,
 * through a chain of questions. Under IER, the existing-opening answer unlocks the
 * RTO-on-openable-window question, which unlocks 10 Pa flow known, which unlocks RTO type. The
 * flags this chain produces, together with the designed-at-10-Pa answer, the variable-length
 * answer and the ventilation system of the enclosing zone, then decide the class, length and flow
 * fields. Every managed key starts hidden, and each rule overwrites its own entry. The field-name
 * map is always empty.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.services.VentilationOpeningService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class AlimentationReglableOpeningAttributeDependency<U extends AlimentationReglableOpening> extends AttributeDependency<AlimentationReglableOpening> {


	public AlimentationReglableOpeningAttributeDependency(AlimentationReglableOpening alimentationReglableOpening, EditorContext... contexts) {
		super(alimentationReglableOpening, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(AlimentationReglableOpening alimentationReglableOpening) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

		// Every key starts hidden, so keys that no branch below writes still have an entry. For
		// example, a variable-length opening leaves V_D2pa and V_D10pa hidden.
		hideAll(visibilityMap);

		// Etat de l'AlimentationReglableOpening

		// state
		boolean isEPBD = alimentationReglableOpening.isEPBD();
		boolean isIER = alimentationReglableOpening.isIER();

		// Niveau 1
		visibilityMap.put(ElementAttributesExtend.EXISTING_OPENING_ALIM, convertBooleanToVisibleAndMandatory(isIER));

		// An unanswered existing-opening question counts as "no" here, so the existing-opening
		// path opens only on an explicit yes.
		boolean isExistingOpening = isIER && getBooleanValueNullAsFalse(alimentationReglableOpening, ElementAttributesExtend.EXISTING_OPENING_ALIM);
		// Here the same unanswered question counts as "yes". With IER and no answer, both this
		// flag and isExistingOpening are false, so neither path opens and only the question itself
		// is shown.
		boolean isNormalEncoding = !isIER || !getBooleanValueNullAsTrue(alimentationReglableOpening, ElementAttributesExtend.EXISTING_OPENING_ALIM);

		// Niveau 2
		visibilityMap.put(ElementAttributesExtend.RTO_ON_OPENABLE_WINDOW, convertBooleanToVisibleAndMandatory(isExistingOpening));
		// A null RTO-on-window answer counts as true, so the next level appears only when the user
		// explicitly answers false.
		boolean longeurVariableSpecialIERVisible = isExistingOpening && !getBooleanValueNullAsTrue(alimentationReglableOpening, ElementAttributesExtend.RTO_ON_OPENABLE_WINDOW);

		// Niveau 3
		boolean isResidential = alimentationReglableOpening.isResidential();
		visibilityMap.put(ElementAttributesExtend.DEBIT_10PA_KNOWN, convertBooleanToVisibleAndMandatory(longeurVariableSpecialIERVisible));

		// Niveau 4
		boolean typeRTOVisible = longeurVariableSpecialIERVisible && !getBooleanValueNullAsTrue(alimentationReglableOpening, ElementAttributesExtend.DEBIT_10PA_KNOWN);
		visibilityMap.put(ElementAttributesExtend.RTO_TYPE, convertBooleanToVisibleAndMandatory(typeRTOVisible));

		// With no context, the element is treated as outside a library definition.
		boolean isLibraryDefinition = getContext() != null && getContext().isLibraryDefinition();
		VentilationOpeningService openingService = alimentationReglableOpening.getService();

		// Designed-at-10-Pa is offered on the special IER path, or in normal encoding when the
		// service allows a 10 Pa opening.
		boolean designed10PaVisible = longeurVariableSpecialIERVisible || (isNormalEncoding && openingService.isPossible10PaOpening());
		boolean valbDesigned = getBooleanValue(alimentationReglableOpening, ElementAttributes.OPENING_DESIGNED_10PA);
		// The zone is found through the element's context holders. When there is none, the system
		// stays null and the A-or-C flag stays false.
		VentilationZone ventilationZone = alimentationReglableOpening.getOneContextHolder(VentilationZone.class);
		boolean isSystemAOrC = false;
		VentilationSystem ventilationSystem = null;
		if (ventilationZone != null) {
			// Only the first ventilation system of the zone is consulted. System A or C means the
			// type is natural or simple extraction.
			ventilationSystem = ventilationZone.getVentilationSystems().get(0);
			isSystemAOrC = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE) == ElementAttributes.VENTILATION_NATURAL
					|| ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE) == ElementAttributes.VENTILATION_SIMPLE_EXTRACTION;
		}

		// The opening class is shown only for residential openings, and otherwise only on the
		// special IER path or in long structure view with normal encoding.
		boolean openingClassVisible = isResidential && (longeurVariableSpecialIERVisible || (isNormalEncoding && alimentationReglableOpening.getStructureViewMode().isLong()));

		// classeBouche niveau 1 IER
		if (longeurVariableSpecialIERVisible || (isNormalEncoding && openingService.isOpeningClasseOARNeeded())) {
			// Level 1: when the opening is VL, the class is shown only if it is not designed at 10
			// Pa. It can be edited only outside EPBD.
			boolean isNotDesigned = !valbDesigned;
			visibilityMap.put(ElementAttributes.OPENING__CLASSE_OAR,
					convertBooleanToVisibleAndMandatory_Editable(
						(!alimentationReglableOpening.isVL() || isNotDesigned) && (isLibraryDefinition || openingClassVisible), !isEPBD));
		} else {
			// classeBouche niveau 2
			boolean isDetailedQualityCalc = ventilationSystem != null && ventilationSystem.getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION,
				ElementAttributes.class) == ElementAttributes.QUALITE_EXECUTION_DETAILED && isSystemAOrC;

			// Level 2: for a VL opening, the class is shown only with the detailed
			// execution-quality method on a system A or C. Outside EPBD, it becomes read-only only
			// when the VL check, the pre-MC2019 version check, the not-designed check and the
			// not-detailed check all fail.
			visibilityMap.put(ElementAttributes.OPENING__CLASSE_OAR,
					convertBooleanToVisibleAndMandatory_Editable(
						(!alimentationReglableOpening.isVL() || isDetailedQualityCalc) && (isLibraryDefinition || openingClassVisible),
						!isEPBD && (entity.isVL() || !VersionDependantValues.getInstance().isEqualOrAfterMC2019() || !valbDesigned || !isDetailedQualityCalc)));
		}
		// Outside IER this is always visible. Under IER it needs the special path or an explicit
		// "no" to the existing-opening question.
		boolean longeurVariableVisible = !isIER || longeurVariableSpecialIERVisible || isNormalEncoding;
		// These two stay read-only while RTO type is shown or under EPBD.
		visibilityMap
			.put(ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE, convertBooleanToVisibleAndMandatory_Editable(longeurVariableVisible, !typeRTOVisible && !isEPBD));
		visibilityMap.put(ElementAttributes.OPENING_DESIGNED_10PA,
				convertBooleanToVisibleAndMandatory_Editable(isLibraryDefinition || designed10PaVisible, !typeRTOVisible && !isEPBD));

		// 2 formules suivants isLongueurVariable
		boolean isVariableLength = alimentationReglableOpening.getAttributeBooleanValue(ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE);
		// A known 10 Pa flow counts only while its question is on screen, so a stale answer hidden
		// by an earlier level is ignored.
		boolean debit10PaKnown = longeurVariableSpecialIERVisible && getBooleanValue(alimentationReglableOpening, ElementAttributesExtend.DEBIT_10PA_KNOWN);
		// The 2 Pa flow is asked for only when the opening is not designed at 10 Pa.
		boolean is2PaNeeded = !valbDesigned && (debit10PaKnown || isNormalEncoding);
		// A variable-length opening uses the Q1 pair of flow fields. Otherwise the V_D pair is
		// used, and the other pair keeps its hidden entry from hideAll.
		if (isVariableLength) {
			boolean Q1_2PaVisible = longeurVariableVisible && is2PaNeeded;
			visibilityMap.put(ElementAttributes.Q1_2pa, convertBooleanToVisibleAndMandatory_Editable(Q1_2PaVisible, !isEPBD));

			// Q1_10PaValue
			boolean Q1_10PaVisible = designed10PaVisible && valbDesigned && (debit10PaKnown || isNormalEncoding);
			visibilityMap.put(ElementAttributes.Q1_10pa, convertBooleanToVisibleAndMandatory_Editable(Q1_10PaVisible, !isEPBD));

		} else {
			boolean V_D2paValuevisible = longeurVariableVisible && is2PaNeeded;
			visibilityMap.put(ElementAttributes.V_D2pa, convertBooleanToVisibleAndMandatory_Editable(V_D2paValuevisible, !isEPBD));

			boolean V_D10PaVisible = designed10PaVisible && valbDesigned;
			visibilityMap.put(ElementAttributes.V_D10pa, convertBooleanToVisibleAndMandatory_Editable(V_D10PaVisible, !isEPBD));
		}
		// bouche mesure du jour
		boolean L0KnownVisible = longeurVariableSpecialIERVisible && isVariableLength;
		// The day-measure field is never shown in a library definition. When shown it is always
		// editable, even under EPBD.
		visibilityMap.put(ElementAttributes.BOUCHE_MESURE_JOUR,
			convertBooleanToVisibleAndMandatory_Editable(!isLibraryDefinition && (L0KnownVisible || (isNormalEncoding && isVariableLength)), true));
		visibilityMap.put(ElementAttributesExtend.L0_KNOWN, convertBooleanToVisibleAndMandatory(L0KnownVisible));

		// L0 is shown after an explicit "L0 known", or in normal encoding for a variable-length
		// opening.
		boolean boucheMesureJourValueL0Visible = (L0KnownVisible && alimentationReglableOpening.getAttributeBooleanValue(ElementAttributesExtend.L0_KNOWN))
				|| (isNormalEncoding && isVariableLength);
		visibilityMap.put(ElementAttributes.BOUCHE_MESURE_JOUR_L0, convertBooleanToVisibleAndMandatory_Editable(boucheMesureJourValueL0Visible, !isEPBD));
		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(AlimentationReglableOpening alimentationReglableOpening) {
		// This dependency sets no visibility on named fields.
		return new HashMap<>();
	}

	/**
	 * Lists exactly the fourteen keys that the method above writes. A key added there must also be
	 * added here so that it starts hidden.
	 */
	public Map<IElementAttributes, Visibility> hideAll(HashMap<IElementAttributes, Visibility> visibilityMap) {
		IElementAttributes[] allAttr = {
				ElementAttributesExtend.EXISTING_OPENING_ALIM, ElementAttributesExtend.RTO_ON_OPENABLE_WINDOW,
				ElementAttributesExtend.DEBIT_10PA_KNOWN, ElementAttributesExtend.RTO_TYPE,
				ElementAttributes.OPENING__CLASSE_OAR, ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE,
				ElementAttributes.OPENING_DESIGNED_10PA, ElementAttributes.Q1_2pa,
				ElementAttributes.Q1_10pa, ElementAttributes.V_D2pa, ElementAttributes.V_D10pa, ElementAttributes.BOUCHE_MESURE_JOUR, ElementAttributesExtend.L0_KNOWN, ElementAttributes.BOUCHE_MESURE_JOUR_L0
		};
		return hideAllKeys(visibilityMap, allAttr);
	}
}
