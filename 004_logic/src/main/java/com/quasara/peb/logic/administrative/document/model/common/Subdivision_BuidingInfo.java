/*
 * Supplies report data for one building, or for one functional zone and its building, to Jasper
 * subreports: subreport templates, address and surface strings, ordered or filtered functional
 * zone lists, per-zone requirement results, fine totals and numbered clarification notes. Every
 * getter recomputes its value from the building model and the service singletons on each call, and
 * nothing is cached. The setters at the end store filters and context (zone identifier,
 * construction types, declarant, containers) that shape later calls to getExigenceResultList and
 * getExigenceResultListForFines, so they must be called before those getters.
 */
package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.logic.administrative.document.service.SubReportService;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DeclarationType;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.StringTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Subdivision_BuidingInfo {
	private Building building;
	private FunctionalZone functionalZone;
	/**
	 * When not null, limits getExigenceResultList and getExigenceResultListForFines to the zone
	 * with this identifier. In getExigenceResultList it takes precedence over the
	 * construction-type filter.
	 */
	private Long functionalZonePebIdentifier = null;
	/**
	 * An empty list means no construction-type filter. Zones are kept when this list contains
	 * their FZ_CONSTRUCTION_TYPE_RB value.
	 */
	private List<IElementAttributes> filteredFzConstructionTypes = new ArrayList<>();
	/**
	 * Passed to Subdivision_Exigence only by getExigenceResultList, together with
	 * associatedContainers.
	 */
	private Participant declarant = null;
	private List<DocumentElementsContainer> associatedContainers = new ArrayList<>();

	public Subdivision_BuidingInfo(Building building) {
		this.building = building;
	}


	/**
	 * The zone must not be null because its building is read at once. Only this constructor sets
	 * functionalZone, and that switches getStreamExigenceList to provisional results.
	 */
	public Subdivision_BuidingInfo(FunctionalZone functionalZone) {
		this.functionalZone = functionalZone;
		this.building = functionalZone.getBuilding();
	}

	/**
	 *
	 * @return Template du sous rapport
	 */
	public InputStream getSubreportTemplates() {

		// Each call asks the SubReportService singleton for a new stream of the named compiled
		// template.
		return SubReportService.getInstance().getSubReportTemplateInputStream("DOC09_4_subreport1.jasper");

	}

	/**
	 *
	 * @return Template du sous rapport
	 */
	public InputStream getDeclarationSubreportTemplates() {

		return SubReportService.getInstance().getSubReportTemplateInputStream("DOC10_4_subreport1.jasper");

	}

	/**
	 *
	 * @return List des SubdvisionExgienceRapport
	 */
	public List<FZExigenceResult> getExigenceList() {
		// Always works on the whole building, even for a zone-backed instance. The results are
		// copied into a new list that the caller may change.
		Subdivision_Exigence subdivision_exigence = new Subdivision_Exigence(building);

		return new ArrayList<>(subdivision_exigence.getExigenceApplys());
	}

	public List<FZExigenceResult> getStreamExigenceList() {
		Subdivision_Exigence subdivision_exigence;
		// A zone-backed instance gives PROVISOIRE results for that zone. A building-backed
		// instance gives FINAL results for the whole building.
		if (functionalZone != null) {
			subdivision_exigence = new Subdivision_Exigence(functionalZone);
			subdivision_exigence.setDeclarationType(DeclarationType.PROVISOIRE);
		} else {
			subdivision_exigence = new Subdivision_Exigence(building);
			subdivision_exigence.setDeclarationType(DeclarationType.FINAL);
		}
		return new ArrayList<>(subdivision_exigence.getExigenceResults());
	}

	/**
	 * Liste des Fonctiion d'un Batiment
	 */
	public List<FunctionalZone> getFunctionalZones() {

		// Returns an empty list when there is no building or when VersionDependantValues has no
		// request date yet.
		if ((building != null) && (VersionDependantValues.getInstance().getRequestDate() != null)) {
			return AbstractElementUtil.getOrderedFunctionZoneList(building);
		} else {
			return new ArrayList<FunctionalZone>();
		}

	}


	public List<FunctionalZone> getFunctionalZonesWithFunctionalPart() {
		List<FunctionalZone> toReturn = new ArrayList<>();
		// Outside PEN2017 this always returns an empty list. Otherwise it keeps the ordered zones
		// that are both non-residential and new.
		if (VersionDependantValues.getInstance().isPEN2017()) {
			for (FunctionalZone functionalZone : getFunctionalZones()) {
				if ((functionalZone.isNonResidential()) && (functionalZone.isNewBuilding())) {
					toReturn.add(functionalZone);
				}
			}
		}

		return toReturn;
	}

	/**
	 * Liste des Fonctiion d'un Batiment, filtree par type de construction
	 */
	public List<FunctionalZone> getFunctionalZonesFiltered() {
		List<FunctionalZone> toReturn = new ArrayList<>();
		// A null or empty filter returns the unfiltered ordered list. Otherwise zones are matched
		// by contains, that is by equals, on their construction type.
		if ((filteredFzConstructionTypes != null) && (!filteredFzConstructionTypes.isEmpty())) {
			for (FunctionalZone functionalZone : getFunctionalZones()) {
				if (filteredFzConstructionTypes.contains(functionalZone.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class))) {
					toReturn.add(functionalZone);
				}
			}
		} else {
			toReturn = getFunctionalZones();
		}

		return toReturn;
	}

	public Boolean isAtLeastOneExigenceNokFz() {
		// Walks every zone of the building, ignoring both filters, and builds a fresh
		// FZExigenceResult for each. It stops at the first zone whose requirements are not met.
		for (FunctionalZone functionalZone : building.getFunctionalZones()) {
			FZExigenceResult exigenceResult = new FZExigenceResult(functionalZone);
			if (exigenceResult.isExigencesNok()) {
				return true;
			}
		}
		return false;
	}

	public Boolean isAtLeastOneExigenceNokOrNullFz() {
		for (FunctionalZone functionalZone : building.getFunctionalZones()) {
			FZExigenceResult exigenceResult = new FZExigenceResult(functionalZone);
			// Same as above, but a zone also counts when its requirements were not evaluated.
			if (exigenceResult.isExigencesNokOrNotDone()) {
				return true;
			}
		}
		return false;
	}

	/**
	 *
	 * @return Liste des FzExigeance K que l'exigence K est applicable
	 */
	public List<FZExigenceResult> getKlevelApplicableResultList() {
		List<FZExigenceResult> exigenceResultList = new ArrayList<>();
		Subdivision_Exigence subdivision_exigence = new Subdivision_Exigence(building);
		for (FZExigenceResult fzExigenceResult : subdivision_exigence.getExigenceResults()) {
			// Keeps the results whose zone has an applicable K-level requirement. getExigence must
			// return an object for K_LEVEL, or this line fails.
			if (fzExigenceResult.getFunctionalZone().getExigence(Exigence.K_LEVEL).isApplicable()) {
				exigenceResultList.add(fzExigenceResult);
			}
		}
		return exigenceResultList;
	}

	/**
	 * Retourne le nom du Batiment
	 */
	public String getBuidingName() {
		return building.getName();
	}

	/**
	 * Retourne le Volume protege du Batiment
	 */
	public String getVolumeProtege() {

		return Utils.getCalculationResult(building, Calculation.PROTECTED_VOLUME_BUILDING, "");

	}

	public Project getProject() {
		return EnergyStructureModel.getInstance().getProject();
	}

	/**
	 * Retourne le surface non protege du Batiment
	 *
	 * @return String
	 */

	public String getSurfaceNonProtege() {

		// The area attribute key comes from the unprotected volume itself, and "?" is the fallback
		// text passed to the formatter.
		Double s = this.building.getUnProtectedVolume().getAttributeValue(this.building.getUnProtectedVolume().getBuildingAreaUnprotected(), Double.class);
		return Utils.formatDouble(s, 2, "?");

	}

	/**
	 * Retourne le surface du Batiment
	 *
	 * @return String
	 */

	public String getBuidingSurface() {
		// Gives the same value as getBuildingTotalSurface, from Utils.getBuildingTotalSurface.
		return Utils.getBuildingTotalSurface(building);
	}

	public String getBuildingTotalSurface() {
		return Utils.getBuildingTotalSurface(building);
	}

	/**
	 * Retourne le type du Batiment
	 *
	 * @return String
	 */

	public String getBuidingType() {

		return Utils.getBuidingType(building);
	}

	/**
	 * Retourne la rue de l'adresse du Batiment
	 *
	 * @return String
	 */
	public String getAddressStreet() {
		return building.getBuildingAddress().getStreet();
	}

	/**
	 * Retourne le Numero de la Rue du Batiment
	 */
	public String getAddressNumber() {
		return building.getBuildingAddress().getNumber();
	}

	/**
	 * Retourne le boite de l'adresse du Batiment
	 */
	public String getAddressBox() {
		return building.getBuildingAddress().getBox();
	}

	/**
	 * Retourne le Code postal du Batiment
	 */
	public String getAddressPostalCode() {
		return building.getBuildingAddress().getPostalCode();
	}

	/**
	 * Retourne le Ville du Batiment
	 */
	public String getAddressTown() {
		return building.getBuildingAddress().getTown();
	}

	/**
	 * Retourne le Reference Cadastral du Batiment
	 */
	public String getReferenceCadastral() {
		return building.getBuildingAddress().getReferenceCadastral();
	}

	/**
	 * Retourne l'Adresse du Batiment
	 */
	public String getBuildingAddress() {
		if (building.hasSpecificAddress()) {
			// The box is left out, and each separator is " , ". For example "Main St , 5 , 1000 ,
			// Town". A null part shows as the text "null" through string concatenation.
			return getAddressStreet() + " ," + " " + getAddressNumber() + " ," + " " + getAddressPostalCode() + " ," + " " + getAddressTown();
		}

		// null signals that the building has no address of its own.
		return null;
	}

	/**
	 * Liste des Addresse des Batiment
	 */
	public List<Address> getBuildingAddressList() {
		List<Address> addressList = new ArrayList<>();
		// The list always holds exactly one element, the building address, which may itself be
		// null.
		addressList.add(building.getBuildingAddress());

		return addressList;
	}

	public InputStream getUnCheckedImg() {
		// Loaded from the classpath root. Class.getResourceAsStream returns null if the resource
		// is absent.
		return this.getClass().getResourceAsStream("/imgs/unchecked.png");
	}

	public Boolean getRLRW() {
		// Identity comparison is enough for these attribute constants. A missing attribute gives
		// false.
		return building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_BIG_RW;
	}

	public boolean isBuildingNewAndLager1000() {
		// Both the new-building flag and the greater-than-1000 area constant must hold.
		return building.isNewBuilding() && (building.getAttributeValue(ElementAttributes.BUILDING_AREA_RW) == ElementAttributes.BUILDING_AREA_GREATER_1000);
	}

	public List<Roles> getRolesList() {
		return RolesService.getInstance().getRolesListForGuiUsed(building);
	}

	public boolean getIsBuildingRS() {
		// Simple renovation without a change of use. getIsBuildingCA below checks the same case
		// with a change of use.
		return (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW);
	}

	public boolean getIsBuildingCA() {
		return (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW);
	}

	public boolean getBuildingContainsRes() {
		return building.hasResidentialFZ();
	}

	public boolean getBuildingContainsNonRes() {
		return building.hasNonResidentielFZ();
	}

	public String getBuildingDescription() {
		// Builds text such as "Building A (120 m² ...)", with both labels read from the Messages
		// bundle.
		return Messages.getString("Building") + " " + this.getBuidingName() + " (" + this.getBuidingSurface() + " m² " + Messages.getString("rbc.area.plancher.info") + ")";
	}

	public String getBuildingCompleteAddress() {
		String addressStr = "";
		// Null parts are skipped, but " - " is always added. Street "Rue X", no number, postal
		// code "1000", town "Brussels" gives "Rue X - 1000 Brussels". With all four parts null it
		// gives " - ".
		addressStr += this.getAddressStreet() != null ? this.getAddressStreet() : "";
		addressStr += this.getAddressNumber() != null ? ", " + this.getAddressNumber() : "";
		addressStr += " - ";
		addressStr += this.getAddressPostalCode() != null ? this.getAddressPostalCode() : "";
		addressStr += this.getAddressTown() != null ? " " + this.getAddressTown() : "";
		return addressStr;
	}

	public boolean getAtLeastOneFunctionalZonesHasSpecificAddress() {
		return building.getAtLeastOneFunctionalZonesHasSpecificAddress();
	}

	public List<FZExigenceResult> getExigenceResultList() {
		Subdivision_Exigence subdivision_exigence = new Subdivision_Exigence(this.building);
		// The declarant and containers are passed on whichever branch below is taken.
		subdivision_exigence.setDeclarant(this.declarant);
		subdivision_exigence.setAssociatedContainers(this.associatedContainers);
		List<FZExigenceResult> exigenceResultList;
		// The order of precedence is zone identifier, then construction types, then all results. A
		// set identifier makes the type filter be ignored.
		if (functionalZonePebIdentifier != null) {
			exigenceResultList = subdivision_exigence.getExigenceResultsByFZIdentifier(functionalZonePebIdentifier);
		} else if (!filteredFzConstructionTypes.isEmpty()) {
			exigenceResultList = subdivision_exigence.getExigenceResultsByFZConstructionTypes(filteredFzConstructionTypes);
		} else {
			exigenceResultList = subdivision_exigence.getExigenceResults();
		}
		return exigenceResultList;
	}

	public Double getFinesSum() {
		Double sumResult = 0.0;
		for (FZExigenceResult fzExigenceResult : this.getExigenceResultList()) {

			// Adds each listed zone's 2015 fine from RBC_Document_Service. The result list is
			// rebuilt on every call, so the filters set at that moment apply.
			sumResult = sumResult + RBC_Document_Service.getInstance().getFZAmendsValue_2015(fzExigenceResult.getFunctionalZone());
		}
		return sumResult;
	}

	public Double getFinesSumWithoutFZLess125() {
		Double sumResult = 0.0;
		for (FZExigenceResult fzExigenceResult : this.getExigenceResultList()) {
			// Only fines strictly above 125 are added. A fine of 125 is skipped and 125.01 is
			// counted. The service is called twice for each zone that passes.
			if (RBC_Document_Service.getInstance().getFZAmendsValue_2015(fzExigenceResult.getFunctionalZone()) > 125) {
				sumResult = sumResult + RBC_Document_Service.getInstance().getFZAmendsValue_2015(fzExigenceResult.getFunctionalZone());
			}
		}
		return sumResult;
	}

	public String getFine() {
		// The sum is formatted with 2 decimals, with "?" as the fallback text.
		return DocumentToolsUtil.documentFormatDouble(this.getFinesSum(), 2, "?");
	}

	public List<FZExigenceResult> getExigenceResultListForFines() {
		List<FZExigenceResult> fzExigenceResults = new ArrayList<>();
		for (FunctionalZone functionalZone : building.getFunctionalZones()) {
			// Unlike getExigenceResultList, this walks the building's zones directly and requires
			// both filters at once. A null or empty type filter lets every zone through. Only
			// zones whose requirements fail are kept.
			if (((functionalZonePebIdentifier == null) || (functionalZone.getPebIdentifer().equals(functionalZonePebIdentifier)))
					&& ((filteredFzConstructionTypes == null) || filteredFzConstructionTypes.isEmpty() || filteredFzConstructionTypes.contains(functionalZone.getAttributeValue
					(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class)))) {
				FZExigenceResult exigenceResult = new FZExigenceResult(functionalZone);
				if (exigenceResult.isExigencesNok()) {
					fzExigenceResults.add(exigenceResult);
				}
			}
		}
		return fzExigenceResults;
	}

	public boolean getOneVentilationWillBeApplicable() {
		// Always false unless the building is at the RW recast initial stage. After that, any
		// stream result flagged for future ventilation makes it true.
		if (!this.building.isRWRecastInitialStage()) {
			return false;
		}
		for (FZExigenceResult fzExigenceResult : this.getStreamExigenceList()) {
			if (fzExigenceResult.getVentilationWillBeApplicable()) {
				return true;
			}
		}
		return false;
	}

	public Boolean getRegionRbc() {
		return building.isRB();
	}


	public String getExigenceClarification() {
		boolean hasVentilation = false;
		boolean hasElectroMobility = false;
		boolean isExigenceSystemIndexNeeded = false;
		// A single pass sets three flags. The system flag needs an applicable system requirement
		// with a non-empty precision number.
		for (FZExigenceResult fzExigenceResult : this.getStreamExigenceList()) {
			Object exigenceVentilation = fzExigenceResult.getExigenceVentilation();
			if ((exigenceVentilation != null) || fzExigenceResult.getVentilationWillBeApplicable()) {
				hasVentilation = true;
			}
			Object exigenceElectroMobility = fzExigenceResult.getExigenceElectroMobility();
			if (exigenceElectroMobility != null) {
				hasElectroMobility = true;
			}
			isExigenceSystemIndexNeeded = isExigenceSystemIndexNeeded
					|| (fzExigenceResult.isSystemExigenceApplicable() && (!fzExigenceResult.getExigenceSystemPrecisionNumber().isEmpty()));
		}
		List<String> clarifications = new ArrayList<>();
		// The notes are written only when the project stage is not the final stage. At the final
		// stage the list stays empty.
		if (!(building.getProject().getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE) == ElementAttributesExtend.PROJECT_PROGRESS_FINAL_STAGE)) {
			// Notes are numbered in the order they are added. With ventilation and electromobility
			// but no system note, ventilation gets 1 and electromobility gets 2. The
			// electromobility note is added only when no system note is.
			int indexCounter = 0;
			if (hasVentilation) {
				indexCounter++;
				clarifications.add(Messages.getString("exigence.clarification.ventilation", new Object[]{indexCounter}));
			}
			if (isExigenceSystemIndexNeeded) {
				indexCounter++;
				clarifications.add(Messages.getString("exigence.clarification.system", new Object[]{indexCounter}));
			} else if (hasElectroMobility) {
				indexCounter++;
				clarifications.add(Messages.getString("exigence.clarification.electromobility", new Object[]{indexCounter}));
			}
		}
		// The collected notes are joined by StringTools.concatenateHtmlStrings. An empty array is
		// passed when there are no notes.
		return StringTools.concatenateHtmlStrings(clarifications.toArray(new String[0]));
	}

	public Building getBuilding() {
		return this.building;
	}

	public void setFunctionalZonePebIdentifier(Long functionalZonePebIdentifier) {
		this.functionalZonePebIdentifier = functionalZonePebIdentifier;
	}


	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list affect the
	 * filtering here.
	 */
	public void setFilteredFzConstructionTypes(List<IElementAttributes> filteredFzConstructionTypes) {
		this.filteredFzConstructionTypes = filteredFzConstructionTypes;
	}

	public void setDeclarant(Participant declarant) {
		this.declarant = declarant;
	}

	public void setAssociatedContainers(List<DocumentElementsContainer> associatedContainers) {
		this.associatedContainers = associatedContainers;
	}
}
