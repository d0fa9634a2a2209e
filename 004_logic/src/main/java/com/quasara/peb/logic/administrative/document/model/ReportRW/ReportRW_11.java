/*
 * Gives a report template booleans, labels and ready-made sentences about one building, covering
 * electromobility parking rules and the STOP_MAZOUT fuel prohibition for its systems. The
 * constructor picks one DocumentElements container, and every electromobility getter then reads
 * its answers from that instance. The sentence builders combine the boolean checks: for example,
 * getExeptionSentence writes text only when isElectromobilityExigenceRespected holds, and
 * getSystemExigenceRespectedSentence tests the outside-prohibition case before the respected and
 * not-respected cases. System exigence results are read per functional zone and turned into an
 * image through DocumentToolsUtil.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigencewallonie.STOP_MAZOUT;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import java.util.List;
import java.util.Optional;

import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_NEW_RW;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_RENOVATION_BIG_RW;
import static com.quasara.peb.model.attr.ElementAttributes.CONSTRUCTION_TYPE_RW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK;
import static com.quasara.peb.model.attr.ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT;
import static com.quasara.peb.model.attr.ElementAttributesExtend.BUILDING_PRECISION_RECAST_EXTENSION_DOUBLED_EXISTING_RW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.BUILDING_PRECISION_RECAST_EXTENSION_MORE_THAN_800_RW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.CONSTRUCTION_TYPE_BUILDING_PRECISION_RECAST_RW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT;
import static com.quasara.peb.model.attr.ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK;
import static com.quasara.peb.model.attr.ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED;
import static com.quasara.peb.model.attr.ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.NON_RESIDENTIAL;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PROJECT_PROGRESS_STAGE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY;
import static com.quasara.peb.model.attr.ElementAttributesExtend.RESIDENTIAL;
import static com.quasara.peb.model.attr.ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING;
import static com.quasara.peb.model.attr.ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING;
import static com.quasara.peb.model.exigences.ExigenceResult.RESULT.OK;
import static com.quasara.peb.model.exigences.ExigenceResult.RESULT.OK_PARTIAL;
import static com.quasara.peb.model.exigences.ExigenceResult.RESULT.OK_UNVERIFIED;
import static com.quasara.peb.model.exigences.ref.Exigence.SYSTEM;

public class ReportRW_11 extends AbstractReport {
	/**
	 * Source of the construction type, destination, functional zones and derogation flag.
	 */
	private Building building;
	/**
	 * Commitment document holding the parking and charging answers; chosen once in the constructor
	 * and never reassigned.
	 */
	private DocumentElements documentElements;

	public ReportRW_11(Building building) {
		this.building = building;
		// The "ENGAGEMENT_PEB_RI" container is read only for a DI building whose project stage is
		// the licence stage constant, compared by reference; every other case reads
		// "ENGAGEMENT_PEB_RSCA".
		if (building.isDIBuilding() && building.getProject().getAttributeValue(PROJECT_PROGRESS_STAGE) == PROJECT_PROGRESS_LICENCE_STAGE) {
			this.documentElements = DocumentService.getInstance().getDocumentElementsFromContainerByKey(building, "ENGAGEMENT_PEB_RI");
		} else {
			this.documentElements = DocumentService.getInstance().getDocumentElementsFromContainerByKey(building, "ENGAGEMENT_PEB_RSCA");
		}
	}

	public boolean isDeclarationInitial() {
		return (documentElements.isRwDeclarationInitial());
	}

	public boolean isDeclarationFinal() {
		return (documentElements.isRwDeclarationFinale());
	}

	public String getBuildingName() {
		return building.getName();
	}

	public boolean isBigRenovation() {
		// Enum values are compared by reference, so an unset construction type gives false here
		// and in isNew.
		return building.getAttributeValue(CONSTRUCTION_TYPE_RW, ElementAttributes.class) == BUILDING_RENOVATION_BIG_RW;
	}

	public boolean isNew() {
		return building.getAttributeValue(CONSTRUCTION_TYPE_RW, ElementAttributes.class) == BUILDING_NEW_RW;
	}

	public String getDestination() {
		// Residential is tested first; a building with neither destination gets an empty string.
		if (building.isResidentialDestination())
			return RESIDENTIAL.getAttribLabel();
		else if (building.isNonResidentialDestination())
			return NON_RESIDENTIAL.getAttribLabel();
		else
			return "";
	}

	public boolean isTenCarPlacesInBuilding() {
		return documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_IN_BUILDING);
	}
	
	public boolean isTenCarPlacesNearBuildingToDisplay() {
		// The dependency helper evaluates visibility rules against the same document elements.
		AttributeDependency<DocumentElements> documentElementsAttributeDependency = AttributeDependency.attributeDependencyFactory(documentElements);
		// True only when the near-building answer has been given (non-null) and the dependency
		// rules report TEN_CAR_PLACES_IN_BUILDING as visible; an unanswered near-building question
		// gives false.
		if (documentElements.getAttributeValue(TEN_CAR_PLACES_NEAR_BUILDING, Boolean.class) != null ) {
			return documentElementsAttributeDependency.isVisible(TEN_CAR_PLACES_IN_BUILDING);
		}
		return false;
	}

	public boolean isTenCarPlacesNearBuilding() {
		return documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_NEAR_BUILDING);
	}
	
	public boolean isRenovationIsAboutParkingOrElectricity() {
		return documentElements.getAttributeBooleanValue(RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY);
	}
	
	public boolean isElectromobilityExigenceRespectedForBigRenovation() {
		// Equivalent to RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY and (in-building or
		// near-building): in=false, near=true, renovation=true gives true, while in=true,
		// near=true, renovation=false gives false.
		return (documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_IN_BUILDING) && documentElements.getAttributeBooleanValue(RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY)) 
				|| (documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_NEAR_BUILDING) && documentElements.getAttributeBooleanValue(RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY));
	}
	
	/**
	 * For new buildings the renovation answer plays no part; either kind of ten parking places is
	 * enough.
	 */
	public boolean isElectromobilityExigenceRespectedForNew() {
		return (documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_IN_BUILDING) 
				|| documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_NEAR_BUILDING));
	}

	/**
	 * Builds one "label : answer" line per question, each ending in a newline.
	 */
	public String getSentenceAboutElectromobilityState() {
		StringBuilder aboutElectromobilitySentence = new StringBuilder();
		aboutElectromobilitySentence.append(TEN_CAR_PLACES_IN_BUILDING.getAttribLabel()).append(" : ");
		Boolean isTenCarPlacesInBuilding = documentElements.getAttributeValue(TEN_CAR_PLACES_IN_BUILDING, Boolean.class);
		// An unanswered in-building question prints "?" instead of yes or no.
		if (isTenCarPlacesInBuilding == null)
			aboutElectromobilitySentence.append("?").append("\n");
		else if (isTenCarPlacesInBuilding)
			aboutElectromobilitySentence.append(Messages.getString("yes")).append("\n");
		else
			aboutElectromobilitySentence.append(Messages.getString("no")).append("\n");
		// The near-building line appears only under the same condition as
		// isTenCarPlacesNearBuildingToDisplay.
		if (isTenCarPlacesNearBuildingToDisplay()) {
			aboutElectromobilitySentence.append(TEN_CAR_PLACES_NEAR_BUILDING.getAttribLabel()).append(" : ");
			if (isTenCarPlacesNearBuilding())
				aboutElectromobilitySentence.append(Messages.getString("yes")).append("\n");
			else
				aboutElectromobilitySentence.append(Messages.getString("no")).append("\n");
		}
		// Whether the renovation line appears, and its label key, both come from the document's
		// service.
		if (documentElements.getService().isRenovationIsAboutParkingOrElectricityBuildingVisible()) {
			aboutElectromobilitySentence.append(Messages.getAttribLabel(documentElements.getService().getLabelKeyForRenovationIsAboutParkingorElectricityField())).append(" : ");
			if (isRenovationIsAboutParkingOrElectricity())
				aboutElectromobilitySentence.append(Messages.getString("yes")).append("\n");
			else
				aboutElectromobilitySentence.append(Messages.getString("no")).append("\n");
		}
		return aboutElectromobilitySentence.toString();
	}

	public String getBoldSentenceAboutElectromobilityState() {
		StringBuilder aboutElectromobilityBoldSentence = new StringBuilder();
		// Untyped read: no sentence is produced until the in-building question has any value.
		if (documentElements.getAttributeValue(TEN_CAR_PLACES_IN_BUILDING) != null){
			if (isElectromobilityExigenceRespected())
				aboutElectromobilityBoldSentence.append(Messages.getString("building.under.electromobility.exigence"));
			else
				aboutElectromobilityBoldSentence.append(Messages.getString("building.not.under.electromobility.exigence"));
		}
		return aboutElectromobilityBoldSentence.toString();
	}

	public String getTypeOfWork() {
		String typeOfWork = "";
		// New construction is checked before big renovation; any other construction type yields an
		// empty label.
		if (isNew())
			typeOfWork = BUILDING_NEW_RW.getAttribLabel();
		else if (isBigRenovation())
			typeOfWork = BUILDING_RENOVATION_BIG_RW.getAttribLabel();
		return typeOfWork;
	}

	/**
	 * Complete when the in-building answer is yes, or when it is no and the near-building answer
	 * is present (yes or no); an unanswered in-building question gives false.
	 */
	public boolean isElectromobilityExigencePanelCompletedForNew() {
		if (documentElements.getAttributeValue(TEN_CAR_PLACES_IN_BUILDING, Boolean.class) != null) {
			if (!documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_IN_BUILDING)) 
				return documentElements.getAttributeValue(TEN_CAR_PLACES_NEAR_BUILDING, Boolean.class) != null; 
			return true;
		}
		return false;
	}
	
	public boolean isUnderExeption() {
		return documentElements.getService().isUnderExeption();
	}

	/**
	 * Dispatches on construction type with the same formulas as the ForBigRenovation and ForNew
	 * methods; any other construction type gives false.
	 */
	public boolean isElectromobilityExigenceRespected() {
		if (isBigRenovation())
			return ((documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_IN_BUILDING) && documentElements.getAttributeBooleanValue(RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY))
					|| (documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_NEAR_BUILDING) && documentElements.getAttributeBooleanValue(RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY)));
		else if (isNew())
			return (documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_IN_BUILDING) 
					|| documentElements.getAttributeBooleanValue(TEN_CAR_PLACES_NEAR_BUILDING));
		return false;
	}

	public boolean isSystemExigenceApplicable() {
		// allMatch on an empty zone list returns true, so a building without functional zones
		// counts as applicable.
		return building.getFunctionalZones().stream().allMatch(fz -> fz.isExigenceApplicable(SYSTEM));
	}

	private static boolean isSystemExigenceResultOk(FunctionalZone fz) {
		final ExigenceResult.RESULT exigenceResultResume = fz.getExigenceResultResume(SYSTEM);
		return isExigenceStatusOk(exigenceResultResume);
	}

	private static boolean isExigenceStatusOk(final ExigenceResult.RESULT exigenceResult) {
		// OK, OK_UNVERIFIED and OK_PARTIAL all count as passed; any other value, null included,
		// counts as failed.
		return (exigenceResult == OK ||  exigenceResult == OK_UNVERIFIED || exigenceResult == OK_PARTIAL);
	}

	public boolean isProhibitionRespected() {
		// Requires every zone to be new and no mazout or coal among the visible mixed production
		// systems of all zones.
		return isBuildingNewConstruction() && !STOP_MAZOUT.isMazoutOrCoalUsed(getMixedProductionSystems());
	}

	public boolean isProhibitionNotRespected() {
		// All zones new and fuel used, except the large-extension case without new device
		// installation: large extension, fuel used, no new device gives false here, and that case
		// is reported by isBuildingOutsideProhibition instead.
		return isBuildingNewConstruction() && STOP_MAZOUT.isMazoutOrCoalUsed(getMixedProductionSystems()) 
				&& (!(isBuildingLargeExtension() && !STOP_MAZOUT.isAnyNewDeviceInstallation(getMixedProductionSystems())));
	}

	public boolean isBuildingNewConstruction() {
		return building.getFunctionalZones().stream().allMatch(AbstractElement::isNewBuilding);
	}

	public boolean isBuildingOutsideProhibition() {
		// A single zone that is not new puts the whole building outside the prohibition.
		if (!isBuildingNewConstruction()) {
			return true;
		}
		// Inside a large extension, only fuel use kept without any new device installation stays
		// outside; any other new construction returns false.
		if (isBuildingLargeExtension()) {
			List<MixedProductionSystem> mixedProductionSystems = getMixedProductionSystems();
			return STOP_MAZOUT.isMazoutOrCoalUsed(mixedProductionSystems)
					&& !STOP_MAZOUT.isAnyNewDeviceInstallation(mixedProductionSystems);
		}
		return false;
	}

	private boolean isBuildingLargeExtension() {
		// True when the recast precision is either the more-than-800 or the doubled-existing
		// extension value.
		return List.of(BUILDING_PRECISION_RECAST_EXTENSION_MORE_THAN_800_RW, BUILDING_PRECISION_RECAST_EXTENSION_DOUBLED_EXISTING_RW)
				.contains(building.getAttributeValue(CONSTRUCTION_TYPE_BUILDING_PRECISION_RECAST_RW, ElementAttributesExtend.class));
	}


	private List<MixedProductionSystem> getMixedProductionSystems() {
		// Flattens the visible MixedProductionSystem elements of every zone into one unmodifiable
		// list, rebuilt on each call.
		return building.getFunctionalZones().stream()
				.flatMap(functionalZone -> AbstractElementUtil.getAllVisibleElement(functionalZone, MixedProductionSystem.class).stream())
				.toList();
	}

	public Object getSystemExigenceResult() {
		// Picks the first zone whose system result is not ok, else the first zone that is ok, else
		// null when there are no zones; zones with results [OK, failed] select the second, so a
		// failure is shown ahead of passes.
		return Optional.ofNullable(
				building.getFunctionalZones().stream().filter(fz -> !isSystemExigenceResultOk(fz)).findFirst()
						.orElse(building.getFunctionalZones().stream().filter(ReportRW_11::isSystemExigenceResultOk)
								.findFirst().orElse(null)))
				.map(fz -> fz.getExigence(SYSTEM)).map(this::getExigenceResultImage).orElse(null);
	}

	private Object getExigenceResultImage(IExigence iExigence) {
		// The fine is cast to AbstractFine; a null result yields no image.
		ExigenceResult result = ((AbstractFine) iExigence.getFine()).getResult();
		if(result != null){
			return DocumentToolsUtil.getExigenceResultImg(result.getResult());
		}
		return null;
	}

	public String getExeptionSentence() {
		StringBuilder exeptionSentence = new StringBuilder();
		// Nothing is written unless the electromobility exigence is respected.
		if (isElectromobilityExigenceRespected()) {
			if (!isUnderExeption())
				exeptionSentence.append(Messages.getString("building.not.under.exeption"));
			else {
				// Under exception, up to two exception labels are listed; the newline is added
				// only when both apply.
				if (documentElements.getAttributeBooleanValue(LINK_BY_MICRO_NETWORK_ISOLETED))
					exeptionSentence.append(LINK_BY_MICRO_NETWORK_ISOLETED.getAttribLabel());
				if (documentElements.getAttributeBooleanValue(LITTLE_MEDIUM_COMPANIES_IN_BUILDING)) {
					if (!exeptionSentence.isEmpty())
						exeptionSentence.append("\n");
					exeptionSentence.append(LITTLE_MEDIUM_COMPANIES_IN_BUILDING.getAttribLabel());
				}
			}
		}
		return exeptionSentence.toString();

	}

	public String getExigenceApplicableBoldSentence() {
		// Exception takes precedence; after it only a final declaration yields a verdict, and any
		// other declaration state returns an empty string.
		if (isUnderExeption())
			return Messages.getString("exigences.electromobility.not.applicable");
		else if ((isDeclarationFinal())) {
			// Residential needs every parking place power-linked; non-residential needs at least
			// five power-linked places and at least one charging point. Destinations are compared
			// by reference.
			if ((building.getAttributeValue(MAIN_BUILDING_DESTINATION_TYPE, ElementAttributesExtend.class) == RESIDENTIAL 
					&& documentElements.getAttributeBooleanValue(EACH_CARE_PLACES_POWER_LINK)) 
					|| (building.getAttributeValue(MAIN_BUILDING_DESTINATION_TYPE, ElementAttributesExtend.class) == NON_RESIDENTIAL 
					&& documentElements.getAttributeBooleanValue(AT_LEAST_FIVE_CARE_PLACES_POWER_LINK) 
					&& documentElements.getAttributeBooleanValue(AT_LEAST_ONE_CHARGING_POINT)))
				return Messages.getString("exigences.electromobility.respected");
			else return Messages.getString("exigences.electromobility.not.respected");
		}
		return "";
	}
	
	public String getExigenceApplicableSentence() {
		// Defaults to the short attribute label used outside a PEB certificate.
		return getExigenceApplicableSentence(false);
	}
	
	public String getExigenceApplicableSentence(boolean isPebCertificate) {
		StringBuilder exigenceApplicableSentence = new StringBuilder();
		// Precedence is exception, then initial declaration, then final declaration; a building
		// with neither destination gets no text from either declaration branch.
		if (isUnderExeption())
			exigenceApplicableSentence.append(Messages.getString("building.under.exeption.is.out.for.electromobility.exigence"));
		else if (isDeclarationInitial()) {
			if (building.isResidentialDestination())
				exigenceApplicableSentence.append(Messages.getString("document.provisoire.residential.electromobility.to.respect"));
			else if (building.isNonResidentialDestination())
				exigenceApplicableSentence.append(Messages.getString("document.provisoire.non.residential.electromobility.to.respect"));
		}
		else if (isDeclarationFinal()) {
			
			if (building.isResidentialDestination()) {
				if (documentElements.getAttributeBooleanValue(EACH_CARE_PLACES_POWER_LINK))
					exigenceApplicableSentence.append(getEachCarePlacesPowerLinkAttribLabel(isPebCertificate));
				else
					exigenceApplicableSentence.append(Messages.getString("each.care.places.power.not.linked"));
			} else if (building.isNonResidentialDestination()) {
				// The four branches cover every combination of the charging-point and
				// five-linked-places answers, one message each.
				if (documentElements.getAttributeBooleanValue(AT_LEAST_ONE_CHARGING_POINT) && documentElements.getAttributeBooleanValue(AT_LEAST_FIVE_CARE_PLACES_POWER_LINK))
					exigenceApplicableSentence.append(Messages.getString("building.one.charging.point.five.care.places.power.link"));
				else if (documentElements.getAttributeBooleanValue(AT_LEAST_ONE_CHARGING_POINT) && !documentElements.getAttributeBooleanValue(AT_LEAST_FIVE_CARE_PLACES_POWER_LINK))
					exigenceApplicableSentence.append(Messages.getString("building.one.charging.point.not.five.care.places.power.link"));
				else if (!documentElements.getAttributeBooleanValue(AT_LEAST_ONE_CHARGING_POINT) && documentElements.getAttributeBooleanValue(AT_LEAST_FIVE_CARE_PLACES_POWER_LINK))
					exigenceApplicableSentence.append(Messages.getString("building.not.one.charging.point.five.care.places.power.link"));
				else 
					exigenceApplicableSentence.append(Messages.getString("building.not.one.charging.point.not.five.care.places.power.link"));
			}
		}
		return exigenceApplicableSentence.toString();
	}
	
	private String getEachCarePlacesPowerLinkAttribLabel(boolean isPebCertificate) {
		// The long label is looked up by the enum constant's toString key.
		if (isPebCertificate) 
			return Messages.getAttribLongLabel(EACH_CARE_PLACES_POWER_LINK.toString());
		return EACH_CARE_PLACES_POWER_LINK.getAttribLabel();			
	}


	public String getSystemExigenceRespectedSentence() {
		String systemExigenceRespectedSentence = "";
		// The branches are tested in order, so the outside-prohibition message wins over the
		// others; if none matches, the empty key is passed to Messages.getString.
		if (isBuildingOutsideProhibition())
			systemExigenceRespectedSentence = "building.system.exigence.outside.prohibition"; 
		else if (isProhibitionRespected())
			systemExigenceRespectedSentence = "building.system.exigence.respected";	
		else if (isProhibitionNotRespected()) {
			// Not-respected results are reported as derogations when the building's STOP_MAZOUT
			// derogation flag is set.
			if (isSystemExigenceExemption()) 
				systemExigenceRespectedSentence = "building.system.exigence.with.derogation";
			else
				systemExigenceRespectedSentence = "building.system.exigence.not.respected";
		}
		return Messages.getString(systemExigenceRespectedSentence);
	}

	public boolean isSystemExigenceExemption() {
		// The attribute must hold a value, because the returned Boolean is unboxed to boolean.
		return building.getAttributeValue(DEROGATION_EXIGENCE_STOP_MAZOUT, Boolean.class);
	}
}
