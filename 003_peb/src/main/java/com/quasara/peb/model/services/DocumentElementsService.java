/*
 * Answers the applicability and visibility questions of the electromobility part of a Walloon
 * declaration from attributes stored on DocumentElements and its building. The checks build on
 * each other: applicability, then the requirement for the kind of building, then whether the
 * exception answers are complete, then whether an exception holds. Each answer is read again
 * through getAttributeValue with the service options, so nothing is cached between calls.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Electromobility questions of a Walloon declaration (from the 11 March 2021 regulation): the
 * requirement concerns new buildings and buildings under a big renovation with more than ten car
 * places in or next to them (for a renovation, only when the works concern the car park or the
 * electrical infrastructure), unless an exception applies (isolated micro network, small or
 * medium companies).
 */
public class DocumentElementsService extends AbstractService {

	private final DocumentElements documentElements;

	public DocumentElementsService(DocumentElements documentElements, ServiceOptions... serviceOptions) {
		this.documentElements = documentElements;
		// The options are kept on the service and passed to the document attribute reads below.
		addServiceOptions(serviceOptions);
	}

	/**
	 * @return true for an initial, final or provisional declaration of a new or big-renovation
	 *         building under the 11 March 2021 regulation or later
	 */
	public boolean isElectromobilityApplicable() {
		// Needs the regulation version, one of three declaration kinds and a building that is new
		// or under big renovation; the first false part stops the checks after it.
		return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021()
				&& (documentElements.isRwDeclarationInitial() || documentElements.isRwDeclarationFinale() || documentElements.isRwDeclarationProvisoire())
				&& documentElements.getBuilding() != null && (isNewBuilding() || isBigRenovation());
	}

	/**
	 * @return true when the new building has more than ten car places in it or next to it
	 */
	public boolean isElectromobilityExigenceRespectedForNew() {
		return hasMoreThanTenCarPlaces();
	}

	/**
	 * @return true when the renovated building has more than ten car places and the works concern
	 *         the car park or the electrical infrastructure
	 */
	public boolean isElectromobilityExigenceRespectedForBigRenovation() {
		return hasMoreThanTenCarPlaces() && isTrue(ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY);
	}

	/**
	 * The renovation question is asked for a big renovation with more than ten car places.
	 */
	public boolean isRenovationIsAboutParkingOrElectricityBuildingVisible() {
		return isBigRenovation() && hasMoreThanTenCarPlaces();
	}

	/**
	 * Car places in the building: the works must concern the car park or the building's electrical
	 * infrastructure; car places next to it: the car park or its own electrical infrastructure.
	 */
	public String getLabelKeyForRenovationIsAboutParkingorElectricityField() {
		String key = ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY.name();
		// With places in the building the plain key is used; otherwise, e.g. when only
		// TEN_CAR_PLACES_NEAR_BUILDING is true, the key gets the "_PARKING" suffix.
		return isTrue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING) ? key : key + "_PARKING";
	}

	/**
	 * The exception questions are asked once the requirement concerns the building.
	 */
	public boolean isExeptionPanelIsVisible() {
		// Any building that is not a big renovation takes the new-building test, which needs only
		// the car place answers.
		return isBigRenovation() ? isElectromobilityExigenceRespectedForBigRenovation() : isElectromobilityExigenceRespectedForNew();
	}

	/**
	 * @return true when the car places are linked to an isolated micro network or the building
	 *         hosts small or medium companies
	 */
	public boolean isUnderExeption() {
		return isTrue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED) || isTrue(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING);
	}

	/**
	 * @return true once the exception questions are answered
	 */
	public boolean getVisibilityForExigenceApplicablePanel() {
		// A null answer means the question is unanswered: an unanswered micro network question
		// gives false, true gives true without reading the second one, and false gives true only
		// once the companies question has any answer.
		Boolean microNetwork = documentElements.getAttributeValue(ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, Boolean.class, getServiceOptions());
		return microNetwork != null
				&& (microNetwork || documentElements.getAttributeValue(ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING, Boolean.class, getServiceOptions()) != null);
	}

	/**
	 * The questions on the charging points are asked when the requirement applies and no exception
	 * does.
	 */
	public boolean isExeptionApplicablePanelIsVisible() {
		return isExeptionPanelIsVisible() && getVisibilityForExigenceApplicablePanel() && !isUnderExeption();
	}

	private boolean hasMoreThanTenCarPlaces() {
		return isTrue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING) || isTrue(ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING);
	}

	private boolean isNewBuilding() {
		Building building = documentElements.getBuilding();
		// Without a building both this test and the big renovation test give false.
		return building != null && building.isNewBuilding();
	}

	private boolean isBigRenovation() {
		Building building = documentElements.getBuilding();
		return building != null
				&& building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_BIG_RW;
	}

	/**
	 * Both null and false count as not true, so an unanswered question never turns on a
	 * requirement or an exception.
	 */
	private boolean isTrue(ElementAttributesExtend key) {
		return Boolean.TRUE.equals(documentElements.getAttributeValue(key, Boolean.class, getServiceOptions()));
	}
}
