package com.quasara.peb.model.services;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.JustificationDocumentElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Queries and updates on one building: the mix of functional zones, the suggested main
 * destination, primary-building eligibility and the declarant roles.
 */
public class BuildingServices  extends AbstractService {
	public final Building building;

	/**
	 * Read from the building once in the constructor. The area totals iterate this reference,
	 * while the have-none checks ask the building again on each call.
	 */
	private final List<FunctionalZone> functionalZones;

	public BuildingServices(Building building) {
		this.functionalZones = building.getFunctionalZones();
		this.building = building;
	}

	/**
	 * Predicate used to filter a collection of {@link FunctionalZone}
	 * All the {@link FunctionalZone} whose class is industrial or non-residential will be kept.
	 *
	 * @return a predicate
	 */
	public Predicate<FunctionalZone> getPredicateIsPENorIndustrial() {
		return functionalZone -> {
			// Industrial and non-residential zones both count. A common area counts only if its
			// class is one of these two.
			return (functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW) == ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW
					|| functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW) == ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);
		};
	}

	/**
	 * Predicate used to filter a collection of {@link FunctionalZone}
	 * All the {@link FunctionalZone} whose class is industrial or which are common areas will be kept.
	 *
	 * @return a predicate
	 */
	public Predicate<FunctionalZone> getPredicateIsCommonOrIndustrial() {
		return functionalZone -> {
			// Common areas count whatever their class is.
			return (functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW) == ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW
					|| functionalZone.isCommonAreas());
		};
	}

	/**
	 * Predicate used to filter a collection of {@link FunctionalZone}
	 * All the {@link FunctionalZone} whose class is non-residential will be kept.
	 *
	 * @return a predicate
	 */
	public Predicate<FunctionalZone> getPredicateIsPEN() {
		return functionalZone -> functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW) == ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL;
	}

	/**
	 * Predicate used to filter a collection of {@link FunctionalZone}
	 * All the {@link FunctionalZone} whose class is single residential will be kept.
	 *
	 * @return a predicate
	 */
	public Predicate<FunctionalZone> getPredicateIsPER() {
		return functionalZone -> functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW) == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW;
	}

	/**
	 * Applies only to RW buildings, under the regulation version checked here, and only for new
	 * construction or big renovation.
	 */
	public boolean isElectroMobilityApplicable() {
		return building.isRW() &&
				VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021()
				&&
				ConstructionTypeService.isRWConstructionOfType(building
						, ConstructionType.NEW
						, ConstructionType.BIG_RENOVATION);
	}

	/**
	 * Return true if and only if the list of {@link FunctionalZone} does not contain any PEN and no industrial zone.
	 *
	 * @return whether the {@link #building} has no PEN or industrial zone
	 */
	public boolean buildingHaveNonePENorIndustrial() {
		// A building with no functional zone at all yields true here, as do the other have-none
		// checks.
		return building.getFunctionalZones(getPredicateIsPENorIndustrial()).isEmpty();
	}

	/**
	 * Return true if and only if the list of {@link FunctionalZone} does not contain any PEN zone.
	 *
	 * @return whether the {@link #building} has no PEN zone
	 */
	public boolean buildingHaveNonePEN() {
		return building.getFunctionalZones(getPredicateIsPEN()).isEmpty();
	}

	/**
	 * Return true if and only if the list of {@link FunctionalZone} does not contain any common or industrial zone.
	 *
	 * @return whether the {@link #building} has no common or industrial zone
	 */
	public boolean buildingHaveNoneCommonOrIndustrial() {
		return building.getFunctionalZones(getPredicateIsCommonOrIndustrial()).isEmpty();
	}

	/**
	 * Return true if and only if the list of {@link FunctionalZone} does not contain any residential zone.
	 *
	 * @return whether the {@link #building} has no residential zone
	 */
	public boolean buildingHaveNonePER() {
		return building.getFunctionalZones(getPredicateIsPER()).isEmpty();
	}

	/**
	 * Get the sum of floor areas for all floor areas of all functional zone of type PEN
	 *
	 * @return arch surface for PEN
	 */
	public Double getTotalArchSufaceForPEN() {
		// Starting at zero means a building with no PEN zone totals 0, not null. For example, PEN
		// zones of 120 and 80 give 200.
		Double result = 0D;
		for (FunctionalZone functionalZone : functionalZones) {
			if (getPredicateIsPEN().test(functionalZone)) {
				// Each area is unboxed into the sum. getMainBuildingDestinationTypeValue calls
				// these totals only after isASurfaceAchValueMissing has returned false.
				result += functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class);
			}
		}
		return result;
	}

	/**
	 * Get the sum of floor areas for all floor areas of all functional zone of type PER
	 *
	 * @return arch surface for PER
	 */
	public Double getTotalArchSufaceForPER() {
		// Same rule as the PEN total, applied to single-residential zones only.
		Double result = 0D;
		for (FunctionalZone functionalZone : functionalZones) {
			if (getPredicateIsPER().test(functionalZone)) {
				result += functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class);
			}
		}
		return result;
	}


	/**
	 * Check if the property, "Bestemming hoofdgebouw" should be editable.
	 * This property should not be edditable if ONLY the building has two kind of functional zone.
	 * Example : So if the building has PEN and nothing else, it's not editable.
	 * Example : So if the building has PER and nothing else, it's not editable.
	 *
	 * @return a boolean
	 */
	public boolean getEditablePropertyForDestinationType() {
		// For a new building, the property is editable only when there is neither a PEN/industrial
		// zone nor a PER zone, or when both kinds are present together with a common or industrial
		// zone. A building whose construction type is not new is always editable.
		if (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) == ElementAttributes.BUILDING_NEW_RW) {
			if (buildingHaveNoneCommonOrIndustrial() && !buildingHaveNonePEN() && !buildingHaveNonePER())
				return false; // Only PEN and PER => Not editable
			else if (!buildingHaveNonePENorIndustrial() && buildingHaveNonePER())
				return false; // ONLY PEN => Not editable
			else if (buildingHaveNonePENorIndustrial() && !buildingHaveNonePER())
				return false; // ONLY PER => Not editable
		} else
			return true;
		return true;
	}

	/**
	 * Check if at least one functional zone, other than industrial and common areas, has no value in its area field
	 *
	 * @return true if at least 1 value is missing
	 */
	public boolean isASurfaceAchValueMissing() {
		// Industrial zones and common areas may leave their area empty, so only other zones count
		// as missing. A building with no zones returns false.
		return !this.building.getFunctionalZones(functionalZone -> !functionalZone.isIndustrial()
				&& !functionalZone.isCommonAreas()
				&& functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class) == null)
				.isEmpty();
	}

	/**
	 * The message to display is considered visible if and only if all theses conditions are respected :
	 * For a new building :
	 * - There are both PEN and PER zones.
	 * - There are no common or industrial zones.
	 * - At least one functional zone has no area value.
	 *
	 * @return a boolean to enable the label
	 */
	public boolean isVisibileInfoLabelMainBuildingDestination() {
		// This is the zone mix that blocks a destination suggestion when an area is missing: a new
		// building with PEN and PER zones and no common or industrial zone.
		if (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) == ElementAttributes.BUILDING_NEW_RW
				&& !buildingHaveNonePEN()
				&& !buildingHaveNonePER()
				&& buildingHaveNoneCommonOrIndustrial()) {
			return isASurfaceAchValueMissing();
		}
		return false;
	}

	/**
	 * Suggests the main destination of a new building from its functional zones.
	 *
	 * @return A destination to suggest. It can be RESIDENTIAL, NON_RESIDENTIAL, or NULL if no destination could be suggested.
	 */
	public ElementAttributesExtend getMainBuildingDestinationTypeValue() {
		ElementAttributesExtend elementAttributesExtend = null;
		// Before this regulation version, no destination is ever suggested.
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021()) {
			if (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) == ElementAttributes.BUILDING_NEW_RW) {
				// The order matters. Single-kind cases are settled before the common/industrial
				// check, so PEN plus industrial with no PER still gives NON_RESIDENTIAL. When both
				// kinds are present, PER 150 against PEN 100 gives RESIDENTIAL, and a tie such as
				// 100 against 100 gives NON_RESIDENTIAL.
				if (buildingHaveNonePENorIndustrial() && buildingHaveNonePER())
					elementAttributesExtend = null; // No Areas
				else if (buildingHaveNonePENorIndustrial()) // No PEN
					elementAttributesExtend = ElementAttributesExtend.RESIDENTIAL;
				else if (buildingHaveNonePER()) // No PER
					elementAttributesExtend = ElementAttributesExtend.NON_RESIDENTIAL;
				else if (buildingHaveNonePEN() && buildingHaveNonePER() || !buildingHaveNoneCommonOrIndustrial())
					elementAttributesExtend = null; // Common or industrial zones present
				else if (isASurfaceAchValueMissing())
					elementAttributesExtend = null;
				else if (getTotalArchSufaceForPER() > getTotalArchSufaceForPEN())
					elementAttributesExtend = ElementAttributesExtend.RESIDENTIAL;
				else if (getTotalArchSufaceForPER() <= getTotalArchSufaceForPEN())
					elementAttributesExtend = ElementAttributesExtend.NON_RESIDENTIAL;
			}
		}
		// Null means no suggestion: older regulation, not a new building, no zones of either kind,
		// common or industrial zones mixed in, or a missing area.
		return elementAttributesExtend;
	}

	/**
	 * Clears the stored main destination whenever no suggestion can be made. A non-null suggestion
	 * is not written; the stored value is left as it is. Non-RW buildings are not touched.
	 */
	public void cleanDestinationType() {
		if (this.building.isRW()) {
			ElementAttributesExtend elementAttributesExtend = getMainBuildingDestinationTypeValue();
			if (elementAttributesExtend == null)
				this.building.clearAttributeValue(ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE);
		}
	}

	/**
	 * This method will do a simple check.
	 * 1. If the building is the only building new type in for this project then it could be primary building.
	 * 2. If the building is the only building of vital type in for this project then it could be primary building.
	 * 3. If the building is of type new but some other vital building for the project has also been define then it could be primary building.
	 * 4. If the building is of vital type but some other new building for the project has also been define then it could not be primary building.
	 *
	 * @return a boolean
	 */
	public boolean couldBePrimaryBuilding() {
		// Non-RW buildings can never be primary.
		if (building.isRW() ) {
			Project project = EnergyStructureModel.getInstance().getProject();
			// With no project loaded there is nothing to compare against, so the building
			// qualifies.
			if (project == null)
				return true;

			List<Building> buildings = project.getBuildings();
			// Other buildings are separated from this one with equals, not identity.
			List<Building> otherBuildings = buildings.stream().filter(b -> !b.equals(building)).toList();
			boolean isNewBuilding = this.building.isNewBuilding();

			// A building that is not new qualifies only when it is alone or no other building of
			// the project is new.
			if (isNewBuilding && otherBuildings.isEmpty())
				return true; // (1)
			else if (isNewBuilding && !otherBuildings.isEmpty())
				return (otherBuildings.stream().noneMatch(Building::isNewBuilding))
						|| (!otherBuildings.stream().filter(Building::isNewBuilding).toList().isEmpty()); // (3)
			else if (!isNewBuilding && otherBuildings.isEmpty())
				return true; // (2)
			else if (!isNewBuilding && !otherBuildings.isEmpty())
				return otherBuildings.stream().noneMatch(Building::isNewBuilding); // (4)
		}
		return false;
	}

	/**
	 * Generate a list of {@link JustificationDocumentElement} containing all the justificator fields for all visible
	 * attribute holders.
	 *
	 * @return the list created
	 */
	public List<JustificationDocumentElement> getJustificationDocumentElements() {
		List<JustificationDocumentElement> list = new ArrayList<>();

		for (AttachmentHolder attachmentHolder : AbstractElementUtil.getAllVisibleElement(this.building, AttachmentHolder.class)) {
			// The HashSet yields each attribute at most once, but the order of the resulting
			// elements is not fixed.
			for (IElementAttributes attribute : new HashSet<>(attachmentHolder.getAttachmentAttributes())) {
				if(attribute.isJustificationNeeded()){
					JustificationDocumentElement justificationDocumentElement = new JustificationDocumentElement(attachmentHolder, attribute);
					list.add(justificationDocumentElement);
				}
			}

			// Named fields are added with no justification-needed filter and no de-duplication.
			for (String field : attachmentHolder.getAttachmentFields()) {
				JustificationDocumentElement justificationDocumentElement = new JustificationDocumentElement(attachmentHolder, field);
				list.add(justificationDocumentElement);
			}
		}
		return list;
	}

	public void handleBuildingChangeBetweenDeclarationSimpleAndDeclarationInitiale(Object newConstructionTypeValue) {
		IElementAttributes buildingConstructionType = AbstractElementUtil.getConstructionTypeValue(building);
		boolean isChangeToRenovationSimple = isConstructionTypeSimpleRenovation(newConstructionTypeValue);
		boolean isChangeFromRenovationSimple = isConstructionTypeSimpleRenovation(buildingConstructionType);
		// Only a switch into or out of simple renovation matters, and only under the regulation
		// from 2015 onward. A switch between the two simple variants, or between two other types,
		// changes nothing.
		boolean isChangeBetweenDeclarationSimpleAndDeclarationInitiale = VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && (isChangeFromRenovationSimple != isChangeToRenovationSimple);

		if (isChangeBetweenDeclarationSimpleAndDeclarationInitiale) {
			updateParticipantsInDestinationRole(isChangeToRenovationSimple);
		}
	}

	/**
	 * Both simple-renovation variants count. The comparison is by identity, so the argument must
	 * be the constant itself.
	 */
	private boolean isConstructionTypeSimpleRenovation(Object constructionTypeValue) {
		return ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW == constructionTypeValue
				|| ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW == constructionTypeValue;
	}

	public void updateParticipantsInDestinationRole(boolean isChangeToRenovationSimple) {
		// When moving to simple renovation, participants flow from ENGAGEMENT_PEB_RI to
		// RW_DECLARATION_SIMPLE. Otherwise they flow the other way.
		String originDocumentName = findDocumentNameValue(isChangeToRenovationSimple);
		String destinationDocumentName = findDocumentNameValue(!isChangeToRenovationSimple);

		Optional<Roles> optionalOriginRole = building.getDeclarantRoleForType(originDocumentName);
		Optional<Roles> optionalDestinationRole = building.getDeclarantRoleForType(destinationDocumentName);
		// If either role is missing, nothing changes.
		if (optionalOriginRole.isPresent() && optionalDestinationRole.isPresent()) {
			Roles originRole = optionalOriginRole.get();
			Roles destinationRole = optionalDestinationRole.get();

			// These snapshots keep the add and remove actions below from disturbing the iteration.
			List<Participant> originParticipants = new ArrayList<>(originRole.getParticipantList());
			List<Participant> destinationParticipants = new ArrayList<>(destinationRole.getParticipantList());
			List<Long> originParticipantIds = originRole.getParticipantPebIdentifierList();
			List<Long> destinationParticipantIds = destinationRole.getParticipantPebIdentifierList();

			Consumer<Participant> addParticipantAction = destinationRole::setParticipant;
			Consumer<Participant> removeParticipantAction = participant -> destinationRole.removeDeclarantInInitialStageFrom2015(participant, building);

			// First, every origin participant missing from the destination is added. Then every
			// destination participant absent from the origin is removed. Origin ids {1,2} and
			// destination ids {2,3} add 1 and remove 3.
			identifyParticipantsNotFoundInOtherIdListAndPerformAction(originParticipants, destinationParticipantIds, addParticipantAction);
			identifyParticipantsNotFoundInOtherIdListAndPerformAction(destinationParticipants, originParticipantIds, removeParticipantAction);
		}
	}

	/**
	 * The document name can be "ENGAGEMENT_PEB_RI" or "RW_DECLARATION_SIMPLE"
	 */
	private String findDocumentNameValue(boolean isDeclarationInitiale) {
		return isDeclarationInitiale ? "ENGAGEMENT_PEB_RI" : "RW_DECLARATION_SIMPLE";
	}

	private static void identifyParticipantsNotFoundInOtherIdListAndPerformAction(List<Participant> participantList, List<Long> otherParticipantIdList, Consumer<Participant> participantAction) {
		for (Participant participant : participantList) {
			// Matching is by PEB identifier, not by object equality.
			if (!otherParticipantIdList.contains(participant.getPebIdentifer())) {
				participantAction.accept(participant);
			}
		}
	}

}
