/*
 * Controls which participant attributes and editor fields are visible. There are two groups: the
 * number fields that the conversion wizard requires, and the per-region agreement-number fields
 * shown when a library definition is edited. Both visibility methods ask ParticipantService
 * whether the company, national or agreement number is required. They do so only in the conversion
 * wizard, so attribute keys and named fields stay consistent.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.services.DatabaseServices;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no state of its own; each visibility map is rebuilt from the participant and the editor
 * context on every call.
 */
public class ParticipantAttributeDependency extends AttributeDependency<Participant> {

	public ParticipantAttributeDependency(final Participant participant, final EditorContext... contexts) {
		super(participant, contexts);
	}

	/**
	 * Starts with the three conversion attributes hidden, then opens each one separately when the
	 * wizard is active and the service marks it as required.
	 */
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(final Participant entity) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
		// The return value is ignored here; the hidden entries are expected in the map that was
		// passed in.
		hideAll(visibilityMap);

		if (isConversionWizard() && (ParticipantService.isCompanyNumberRequired(entity, getContext()))) {
			visibilityMap.put(ElementAttributesExtend.COMPANY_NUMBER_CONVERSION, Visibility.VISIBLE_AND_MANDATORY);
		}
		if (isConversionWizard() && (ParticipantService.isNationalNumberRequired(entity, getContext()))) {
			visibilityMap.put(ElementAttributesExtend.NATIONAL_NUMBER_CONVERSION, Visibility.VISIBLE_AND_MANDATORY);
		}
		if (isConversionWizard() && (ParticipantService.isParticipantNumberOfAgrementRequired(entity, getContext()))) {
			visibilityMap.put(ElementAttributesExtend.PARTICIPANT_NUMBER_OF_AGREMENT_CONVERSION, Visibility.VISIBLE_AND_MANDATORY);
		}

		return visibilityMap;
	}

	/**
	 * Uses string field names rather than attribute keys, so these entries drive editor fields
	 * directly.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(final Participant entity) {
		Map<String, Visibility> visibilityMap = new HashMap<>(); //List of attributes that require GUI dependency checking

		if (isLibraryDefinition()) {
			// In a project library, only the agreement-number field of the open project's region
			// is shown; with no project open, all three stay hidden.
			if (DatabaseServices.getInstance().isProjectLibraryContext()) {
				Project project = EnergyStructureModel.getInstance().getProject();
				boolean isRwProjectOpened = (project != null) && (project.isRW());
				boolean isRbcProjectOpened = (project != null) && (project.isRB());
				boolean isRfProjectOpened = (project != null) && (project.isVL());

				visibilityMap.put("participantNumberOfAgrement_RW_library", isRwProjectOpened ? Visibility.VISIBLE : Visibility.NOT_VISIBLE);
				visibilityMap.put("participantNumberOfAgrement_RBC_library", isRbcProjectOpened ? Visibility.VISIBLE : Visibility.NOT_VISIBLE);
				visibilityMap.put("participantNumberOfAgrement_VL_library", isRfProjectOpened ? Visibility.VISIBLE : Visibility.NOT_VISIBLE);
			} else {
				// Outside a project library, the agreement numbers for all three regions can be
				// edited.
				visibilityMap.put("participantNumberOfAgrement_RW_library", Visibility.VISIBLE);
				visibilityMap.put("participantNumberOfAgrement_RBC_library", Visibility.VISIBLE);
				visibilityMap.put("participantNumberOfAgrement_VL_library", Visibility.VISIBLE);
			}
		}

		// These mirror the attribute rules in constructVisibilityMapKeys, but use field names.
		if (isConversionWizard() && (ParticipantService.isCompanyNumberRequired(entity, getContext()))) {
			visibilityMap.put("companyNumber", Visibility.VISIBLE_AND_MANDATORY);
		}
		if (isConversionWizard() && (ParticipantService.isNationalNumberRequired(entity, getContext()))) {
			visibilityMap.put("participantNationalNumber", Visibility.VISIBLE_AND_MANDATORY);
		}
		if (isConversionWizard() && (ParticipantService.isParticipantNumberOfAgrementRequired(entity, getContext()))) {
			visibilityMap.put("participantNumberOfAgrement", Visibility.VISIBLE_AND_MANDATORY);
		}
		return visibilityMap;
	}

	/**
	 * Public, and accepts a map supplied by the caller; it marks the three conversion attributes
	 * as hidden through hideAllKeys.
	 */
	public Map<IElementAttributes, Visibility> hideAll(final HashMap<IElementAttributes, Visibility> visibilityMap) {
		IElementAttributes[] allAttr = {
			ElementAttributesExtend.COMPANY_NUMBER_CONVERSION,
			ElementAttributesExtend.NATIONAL_NUMBER_CONVERSION,
			ElementAttributesExtend.PARTICIPANT_NUMBER_OF_AGREMENT_CONVERSION};
		return hideAllKeys(visibilityMap, allAttr);
	}
}
