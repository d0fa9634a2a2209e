package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

/**
 * Service permettant d'obtenir des informations sur les éléments du projet
 */
public class AbstractElementInfoCheckService {

	/**
	 * Eagerly created single shared instance; getInstance() always returns this same object.
	 */
	private static AbstractElementInfoCheckService Instance = new AbstractElementInfoCheckService();

	public static AbstractElementInfoCheckService getInstance(){
		return Instance;
	}

	/**
	 * The model singleton is captured once at construction. The project is read from it again on
	 * every call, so a project swapped inside the same model is still seen.
	 */
	private EnergyStructureModel model = EnergyStructureModel.getInstance();

	/**
	 * Vérifie si le projet a une dérogation à l'IBGE
	 */
	public boolean isDEROGATION_IBGE_PRESENT(){
		// The attribute is read before the version check. A null (unset) value counts as no
		// derogation. From the 2015 regulation on the answer is always false, whatever the
		// checkbox holds.
		Boolean isIBGEPresent = model.getProject().getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_RBC_DEROGATION_IBGE_PRESENT, Boolean.class);

		// Testing for the RBC Section must be done only for the versions of the regulation before 2015.
		if( !VersionDependantValues.getInstance().isRegulationRBCBefore2015()){
			return false;
		}

		return isIBGEPresent != null && isIBGEPresent.booleanValue();
	}

	/**
	 * Exclu via la notion de faible demande d'énergie
	 * Vérifie si l'utilisateur coche la case à cocher et sert à indiquer la présence de la condition dans le formulaire de demande de permis;
	 */
	public boolean isFaibleDemandeEnergie_PRESENT(){
		// An unset (null) checkbox counts as unchecked. The result is forced to false unless the
		// regulation is RBC before 2015.
		Boolean isFaibleDemandeEnergie_PRESENT = model.getProject().getAttributeValue(ElementAttributes.DOC_ELEM_PROJECT_IS_EXCLU_VIA_NOTION_FAIBLE_ENERGY, Boolean.class);

		// Testing for the RBC Section must be done only for the versions of the regulation before 2015.
		if( !VersionDependantValues.getInstance().isRegulationRBCBefore2015() ){
			return false;
		}

		return isFaibleDemandeEnergie_PRESENT != null && isFaibleDemandeEnergie_PRESENT.booleanValue();
	}

	/**
	 * Si le projet est en participation unique
	 */
	public boolean isProjectPU(){
		return true;
	}

	/**
	 * Un projet RBC contient au moins un bâtiment neuf ou assimilé à du neuf de
	 *  surface en EP entre 1000m2 et 10000m2
	 */
	public boolean isRBCProjectBNBetween1000And10000Present(){
		// Evaluated only when the regulation is not RBC 2015 or later; otherwise the method
		// returns false without looking at any building.
		if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			for (Building building : model.getProject().getBuildings()){
				if (isBuildingBN(building) && isRBCBuildingBetween1000And10000(building)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Un projet peb contient au moins un bâtiment neuf ou assimilé à du neuf de
	 *  surface en EP supérieure ou égale à 10000m2
	 */
	public boolean isProjectBNOver10000Present(){
		// Testing of the BNGreater10000 must be done only for versions of the regulation before 2015.
		if( !VersionDependantValues.getInstance().isRegulationRBCBefore2015() ){
			return false;
		}

		// True on the first new or assimilated building in the over-10000 bracket. A project
		// without buildings gives false.
		for (Building building : model.getProject().getBuildings()){
			if (isBuildingBN(building) && isBuildingOver10000(building)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Un projet RBC contient au moins un bâtiment qui a une LU supérieure
	 * à 5000m2
	 */
	public boolean isRBCProjectRLOver5000Present(){
		// Testing of the RLGreater5000 must be done only for versions of the regulation before 2015.
		if( !VersionDependantValues.getInstance().isRegulationRBCBefore2015() ){
			return false;
		}
		// Each building's own check repeats the version test, so the early return above only skips
		// the loop.
		for (Building building : model.getProject().getBuildings()) {
			if (isRBCBuildingRLOver5000(building)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if a given building is "BN" (new or assimilated)
	 */
	public boolean isBuildingBN(Building building){
		if( building != null ){
			IElementAttributes const_type = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,ElementAttributes.class);
			// New and assimilated both count as BN. A null building or unset type gives false.
			if( const_type != null && const_type == ElementAttributes.BUILDING_NEW_RB)
				return true;
			if( const_type != null && const_type == ElementAttributes.BUILDING_ASSIMILATED_RB)
				return true;
		}
		return false;
	}

	/**
	 * Checks if a given building is "RS"
	 */
	public boolean isBuildingRBCRS(Building building){
		if( building != null ){
			IElementAttributes const_type = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,ElementAttributes.class);
			// Only simple renovation counts here; large renovation does not.
			if( const_type != null && const_type == ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB)
				return true;
		}
		return false;
	}

	/**
	 * Checks if a given building is "BN", "BAN", "RS" or "RI" and has more then 1000 m2
	 */
	public boolean isBuildingOver1000(Building building){

		// Precondition: building must be non-null with its RBC construction type set, since a
		// switch on a null enum value throws NullPointerException. Large renovation (RI) always
		// counts. New or assimilated buildings count in either the 1000-10000 or the over-10000
		// area bracket. Simple renovation counts only when its own RS area attribute is over 1000.
		switch( building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,ElementAttributes.class)){
		case BUILDING_NEW_RB:
		case BUILDING_ASSIMILATED_RB:
			IElementAttributes ea = building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN,ElementAttributes.class);
			return ea == ElementAttributes.BUILDING_AREA_BETWEEN_1000_10000 || ea == ElementAttributes.BUILDING_AREA_GREATER_10000;
		case BUILDING_RENOVATION_BIG_RB:
			return true;
		case BUILDING_RENOVATION_SIMPLE_RB:
			return building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RS) == ElementAttributes.BUILDING_AREA_GREATER_1000;
		default:
			return false;
		}
	}

	/**
	 * Checks if a given building is RBC-BN or RBC-BAN and has between 1000 and 10000 m2
	 */
	public boolean isRBCBuildingBetween1000And10000(Building building){

		switch( building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,ElementAttributes.class)){
		case BUILDING_NEW_RB:
		case BUILDING_ASSIMILATED_RB:
			// Buildings over 10000 m2 are excluded; only the 1000-10000 bracket matches.
			return building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN) == ElementAttributes.BUILDING_AREA_BETWEEN_1000_10000;
		default:
			return false;
		}
	}

	/**
	 * Checks if a given building is BN and has more then 10000 m2
	 */
	public boolean isBuildingOver10000(Building building) {

		switch( building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,ElementAttributes.class)){
		case BUILDING_NEW_RB:
		case BUILDING_ASSIMILATED_RB:
			// Only the over-10000 bracket matches, for new or assimilated buildings.
			return building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN) == ElementAttributes.BUILDING_AREA_GREATER_10000;
		default:
			return false;
		}
	}

	/**
	 * Renvoie TRUE si au moins un système de climatisation est présent dans le projet
	 */
	public boolean isProjectCoolingPresent() {
		for(FunctionalZone functionalZone : AbstractElementUtil.getAllElement(model.getProject(), FunctionalZone.class)){
			// critère applicable uniquement pour les non résidentiels
			if (functionalZone.isNonResidential()) {
				for (VentilationZone zv : functionalZone.getVentilationZones()){
					for (EnergeticSector es : zv.getEnergeticSectors()){
						if (!es.getSystems(InstallationCooling.class).isEmpty()){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	// Vrai si au moins une zone fonctionnelle est de type résidentiel (individuel ou commun), sport ou santé
	public boolean isProjectSOLAIR_THERPresent() {
		for(FunctionalZone functionalZone : AbstractElementUtil.getAllElement(model.getProject(), FunctionalZone.class)){
			IElementAttributes fz_type = functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB,ElementAttributes.class);
			// A functional zone with no class type set is skipped rather than counted. The first
			// matching zone ends the search.
			if(fz_type!= null && (fz_type == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB
					|| fz_type == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB
					|| fz_type ==ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RB
					|| fz_type ==ElementAttributes.FUNCTIONALZONE_CLASS_HEALTH_RB ) ){
				return true;
			}
		}
		return false;
	}

	/**
	 * RW indique si le bâtiment est en rénovation importante
	 */
	public boolean isRWBuildingRI(Building building){
		if (building != null) {
			IElementAttributes const_type = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW,ElementAttributes.class);
			// Reads the RW construction type, which is separate from the RBC type used by the RBC
			// checks.
			if (const_type != null && const_type == ElementAttributes.BUILDING_RENOVATION_BIG_RW) {
				return true;
			}
		}
		return false;
	}

	/**
	 * RW indique si le bâtiment est neuf
	 */
	public boolean isRWBuildingBN(Building building){
		if (building != null) {
			IElementAttributes const_type = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW,ElementAttributes.class);
			if (const_type != null && const_type == ElementAttributes.BUILDING_NEW_RW) {
				return true;
			}
		}
		return false;
	}



	/**
	 * RW indique si le bâtiment est en rénovation simple sans changement d'affectation
	 */
	public boolean isRWBuildingRS(Building building){
		if (building != null) {
			IElementAttributes const_type = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW,ElementAttributes.class);
			if (const_type != null && const_type == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW) {
				return true;
			}
		}
		return false;
	}

	/**
	 * RW indique si le bâtiment est en rénovation simple avec changement d'affectation
	 */
	public boolean isRWBuildingCA(Building building){
		if (building != null) {
			IElementAttributes const_type = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW,ElementAttributes.class);
			if (const_type != null && const_type == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW) {
				return true;
			}
		}
		return false;
	}

	/**
	 * indique si au moins un immeuble du projet a un type de construction = [RS ou CA]
	 */
	public boolean isRWProjectHasBuildingRSorCA() {
		for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings() ){
			// True if any building is simple renovation, with or without a change of use.
			if (isRWBuildingRS(building)||isRWBuildingCA(building)){
				return true;
			}
		}
		return false;
	}

	/**
	 * indique si au moins un immeuble du projet a un type de construction = [BN, BAN ou RL]
	 */
	public boolean isProjectHasBuildingBNorBANorRL() {
		for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings() ){
			if (isRBCBuildingBNorBANorRL(building)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Precondition: building must be non-null, since isRL_RBC() is called on it before the
	 * null-tolerant BN and BAN checks.
	 */
	public boolean isRBCBuildingBNorBANorRL(Building building) {
		return building.isRL_RBC() || isRBCBuildingBN(building) || isRBCBuildingBAN(building);
	}

	/**
	 * Checks that the given building is a "RBC-BN" or "RBC-BAN" one.
	 */
	public boolean isRBCBuildingBNorBAN(Building building) {
		return isRBCBuildingBN(building) || isRBCBuildingBAN(building);
	}

	/**
	 * indique si une étude FAIS est exigé pour le projet
	 * TRUE si le projet contient une unité d'étude de bien avec type de construction = RBC_CONSTRUCTION_TYPE_BN et
	 * superficie RBC_BUILDING_AREA_BETWEEN_1000_10000
	 * OU
	 * si un projet contient une unité d'étude  de bien avec type de construction = RBC_CONSTRUCTION_TYPE_RL et
	 * superficie RBC_BUILDING_AREA_GREATER_5000
	 */
	public boolean isRBCDisplayFaisStudy() {

		for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings() ){
			// Either condition on any single building is enough.
			if (isRBCBuildingRLOver5000(building) || isRBCNewBuildingOver1000Less10000(building)){
				return true;
			}
		}
		return false;
	}

	public boolean isRBCNewBuildingOver1000Less10000(Building building) {
		// Newness comes from building.isNewBuilding(), not from the RBC construction type, so
		// assimilated buildings count only if isNewBuilding() says so.
		return building.isNewBuilding() && building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN) == ElementAttributes.BUILDING_AREA_BETWEEN_1000_10000;
	}

	public boolean isRBCBuildingRLOver5000(Building building) {
		IElementAttributes buildingtype = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,ElementAttributes.class);
		// The version test comes first, so from the 2015 regulation on this is false for every
		// building. In that case isRBCDisplayFaisStudy depends only on the new-building area
		// bracket.
		return VersionDependantValues.getInstance().isRegulationRBCBefore2015() && buildingtype!= null
				&& buildingtype == ElementAttributes.BUILDING_RENOVATION_BIG_RB && building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RLU) == ElementAttributes.BUILDING_AREA_GREATER_5000;
	}

	public boolean isRBCBuildingBN(Building building){
		if( building != null ){
			IElementAttributes const_type = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,ElementAttributes.class);
			if( const_type != null && const_type == ElementAttributes.BUILDING_NEW_RB)
				return true;
		}
		return false;
	}

	/**
	 * Checks if the given building is an "RBC-BAN" building.
	 * False if null.
	 */
	public boolean isRBCBuildingBAN(Building building){
		if( building != null ){
			IElementAttributes const_type = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,ElementAttributes.class);
			if( const_type != null && const_type == ElementAttributes.BUILDING_ASSIMILATED_RB)
				return true;
		}
		return false;
	}

	/**
	 * Renvoi vrai si on est en version de régulation >= 2015 et si le projet ne contient que de la rénovation simple
	 */
	public boolean isRBCAfter2015AndHasOnlyURS() {
		// Both the regulation version and an all-simple-renovation project are required.
		return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && ConstructionTypeService.hasOnlyConstructionOfType(ConstructionType.SIMPLE_RENOVATION);
	}

	/**
	 * Renvoi vrai si on est en version >= 2015 et si le projet a au moins un construction unit de rénovation simple pour laquelle
	 * l'attribut booleen key vaut refValue
	 * @param constructionType
	 * @param key
	 * @param refValue
	 */
	public boolean isRBCAfter2015AndHasConstructionOfTypeWithBooleanAttribute(ConstructionType constructionType, IElementAttributes key,
			boolean refValue) {
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			List<FunctionalZone> functionalZones =AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(),FunctionalZone.class);
			for (FunctionalZone functionalZone : functionalZones) {
				// Only simple-renovation functional zones are inspected. A zone whose attribute is
				// unset (null) matches neither true nor false for refValue.
				if (ConstructionTypeService.isConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION)) {
					Boolean value = functionalZone.getAttributeValue(key, Boolean.class);
					if (value != null && value.booleanValue() == refValue) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean isRWProjectHasBNorRI() {
		for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings() ){
			// getInstance() returns this same object, so these calls behave like direct calls.
			if (getInstance().isRWBuildingBN(building) || getInstance().isRWBuildingRI(building)) {
				return true;
			}
		}
		return false;
	}

	public boolean isRWBuildingRSorCA(Building building) {
		if( building != null ){
			IElementAttributes constructionType = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class);
			// A null construction type gives false, because neither compared constant is null.
			return constructionType == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW ||
					constructionType == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW;
		}
		return false;
	}

	public boolean isBuildingExigenceApplicable(Building building, Exigence exigence) {
		if(building != null){
			// True as soon as one functional zone below the building has the exigence applicable.
			// A building with no functional zones gives false.
			for(FunctionalZone functionalZone : AbstractElementUtil.getAllElement(building, FunctionalZone.class)){
				if(functionalZone.getExigence(exigence).isApplicable()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isOneFZExigenceApplicable(List<FunctionalZone> functionalZoneList, Exigence exigence) {
		// A null or empty list gives false.
		if(functionalZoneList != null){
			for(FunctionalZone functionalZone : functionalZoneList){
				if(functionalZone.getExigence(exigence).isApplicable()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isVolumeKKapplicable(VolumeK volumeK) {
		if(volumeK != null){
			// Only the K_LEVEL exigence of the functional zones under this volume is consulted.
			for(FunctionalZone functionalZone : AbstractElementUtil.getAllElement(volumeK, FunctionalZone.class)) {
				if(functionalZone.getExigence(Exigence.K_LEVEL).isApplicable()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isVolumeKVentilationapplicable(VolumeK volumeK) {
		if(volumeK != null){
			// Only the VENTILATION exigence of the functional zones under this volume is
			// consulted.
			for(FunctionalZone functionalZone : AbstractElementUtil.getAllElement(volumeK, FunctionalZone.class)) {
				if(functionalZone.getExigence(Exigence.VENTILATION).isApplicable()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isBuildingNEapplicable(Building building) {
		if(building != null){
			for(FunctionalZone functionalZone : AbstractElementUtil.getAllElement(building, FunctionalZone.class)) {
				// Applicability of the HEAT_NET_NEEDS_BY_SURFACE exigence in any functional zone
				// of the building decides the result.
				if(functionalZone.getExigence(Exigence.HEAT_NET_NEEDS_BY_SURFACE).isApplicable()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isVolumeKHEapplicable(VolumeK volumeK) {
		if(volumeK != null){
			for(FunctionalZone functionalZone : AbstractElementUtil.getAllElement(volumeK, FunctionalZone.class)) {
				if(functionalZone.getExigence(Exigence.HE_LEVEL).isApplicable()) {
					return true;
				}
			}
		}
		return false;
	}

}
