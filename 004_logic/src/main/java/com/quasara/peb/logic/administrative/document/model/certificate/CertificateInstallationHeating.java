/*
 * Wraps one heating installation so a certificate report can read its data: name, comments,
 * heating type, storage and distribution flags, emission control settings and volume shares. Every
 * method reads the wrapped installation, or the energetic sector, functional zone, pipe network or
 * emission system it reaches from it, on each call, so results follow later model changes without
 * caching. An unset boolean attribute is logged before its value is read, and a missing volume
 * yields NaN rather than stopping report generation. getSortOrder combines the heating type checks
 * into a rank used for ordering installations.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificateInstallationHeating extends AbstractReport{

	private static final Logger log = LogManager.getLogger(CertificateInstallationHeating.class);
	private InstallationHeating installationHeating;
	private int sortBiomassOrder;

	public CertificateInstallationHeating(InstallationHeating installationHeating){
		super();
		this.installationHeating = installationHeating;
	}

	/**
	 * Returns a new one-element list holding this object, for report code that expects a
	 * collection.
	 */
	public List<CertificateInstallationHeating> getThisAsList(){
		List<CertificateInstallationHeating> certificateInstallationHeatings = new ArrayList<>();
		certificateInstallationHeatings.add(this);

		return certificateInstallationHeatings;
	}

	public String getName(){
		return installationHeating.getName();
	}

	public String getComments(){
		return installationHeating.getComments();
	}

	public boolean isLocal(){
		return installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_LOCAL;
	}

	public boolean isCentral(){
		return installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL;
	}

	/**
	 * The collective type counts here only when the installation is not shared, so a shared
	 * installation is reported through isShared instead and the two never both hold.
	 */
	public boolean isCollectif(){
		return installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF && !isShared();
	}

	public boolean isShared(){
		return installationHeating.isCollectif();
	}

	/**
	 * Divides the volume of the installation's energetic sector by its functional zone's volume
	 * sum; for example a sector of 150 in a zone summing 600 gives 0.25.
	 */
	public Double getHeatVolumeFraction(){
		EnergeticSector es = installationHeating.getOneContextHolder(EnergeticSector.class);
		FunctionalZone fz = installationHeating.getOneContextHolder(FunctionalZone.class);
		Double fraction;
		// A missing sector, zone or volume throws NullPointerException during the lookup or the
		// unboxing for the division; it is caught and turned into NaN so the caller still gets a
		// value.
		try {
			fraction = es.getAttributeValue(ElementAttributes.VOLUME, Double.class) / fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RW, Double.class);
		} catch (NullPointerException npe){
			log.error("The volume of " +  es + " is null");
			fraction = Double.NaN;
		}
		return fraction;
	}


	/**
	 * Builds one new wrapper per heat production system, in the installation's order; the list is
	 * empty when the installation has none.
	 */
	public List<CertificateHeatProductionSystem> getCertificateHeatProductionSystems() {
		List<HeatProductionSystem> heatProductionSystems = installationHeating.getHeatProductionSystems();
		List<CertificateHeatProductionSystem> certificateHeatProductionSystems = new ArrayList<>();
		for (HeatProductionSystem heatProductionSystem : heatProductionSystems) {
			certificateHeatProductionSystems.add(new CertificateHeatProductionSystem(heatProductionSystem));
		}
		return certificateHeatProductionSystems;
	}

	public boolean isHeatingStorageIntroducedDirectly(){
		// The null check only logs an unset attribute; the returned value still comes from
		// getAttributeBooleanValue.
		if (installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.class) == null ){
			log.error("The attribute : " + ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT + " is not set");
		}
		return installationHeating.getAttributeBooleanValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT);
	}

	public Double getHeatinStorageRendement(){
		return installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT,Double.class);
	}

	/**
	 * Each of the three storage checks is false when the storage efficiency is entered directly;
	 * otherwise they compare the storage kind, so at most one of them holds.
	 */
	public boolean isHeatingStorageInsideBufferedTank() {
		return !installationHeating.getAttributeBooleanValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT) && installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE, ElementAttributes.class) == ElementAttributes.HEATING_STORAGE_INSIDE_BUFFERED_TANK;
	}

	public boolean isHeatingStorageOutsideBufferedTank() {
		return !installationHeating.getAttributeBooleanValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT) && installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE, ElementAttributes.class) == ElementAttributes.HEATING_STORAGE_OUTSIDE_BUFFERED_TANK;
	}

	public boolean isHeatingStorageNone() {
		return !installationHeating.getAttributeBooleanValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT) && installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE, ElementAttributes.class) == ElementAttributes.HEATING_STORAGE_NONE;
	}

	public boolean isSimplifiedCalculation(){
		PipeNetwork pipeNetwork;
		// With the 2017 systems model the pipe network comes from the first heating distributor
		// directly connected to the installation, which requires at least one such distributor;
		// otherwise the installation holds the network itself.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			pipeNetwork = installationHeating.getProjectConnectionsService().getDirectConnectedElementsIn(HeatingDistributor.class).get(0).getPipeNetwork();
		} else{
			pipeNetwork= installationHeating.getPipeNetwork();
		}
		return pipeNetwork.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.SIMPLIFIED_CALCUL;
	}

	/**
	 * Finds the pipe network the same way as isSimplifiedCalculation, then logs an unset
	 * insulation flag before reading it.
	 */
	public boolean isEveryPipeInsideIsolatedLayer() {
		PipeNetwork pipeNetwork;

		if (VersionDependantValues.getInstance().isSystems2017()) {
			pipeNetwork = installationHeating.getProjectConnectionsService().getDirectConnectedElementsIn(HeatingDistributor.class).get(0).getPipeNetwork();
		} else{
			pipeNetwork= installationHeating.getPipeNetwork();
		}
		if (pipeNetwork.getAttributeValue(ElementAttributes.EVERY_PIPE_INSIDE_ISOLATED_LAYER, Boolean.class) == null ){
			log.error("The attribute : " + ElementAttributes.EVERY_PIPE_INSIDE_ISOLATED_LAYER + " is not set");
		}
		return pipeNetwork.getAttributeBooleanValue(ElementAttributes.EVERY_PIPE_INSIDE_ISOLATED_LAYER);
	}

	/**
	 * Returns "?" when the emission system has no surface heating type, otherwise the label the
	 * emission system gives for that type.
	 */
	public String getGeneratorHeatType() {
		EmissionSystem es = installationHeating.getEmissionSystem();
		ElementAttributes emissionType = es.getAttributeValue(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, ElementAttributes.class);
		if (emissionType == null) {
			return "?";
		}
		return es.getAttributeLabel(emissionType.getAttribLabel());
	}

	/**
	 * Reads the per-room temperature command flag from the installation's emission system, logging
	 * first when it is unset.
	 */
	public boolean isTemperatureCommandPerLocal(){
		EmissionSystem es = installationHeating.getEmissionSystem();
		if (es.getAttributeValue(ElementAttributes.TEMPERATURE_COMMAND_PER_LOCAL, Boolean.class) == null ){
			log.error("The attribute : " + ElementAttributes.TEMPERATURE_COMMAND_PER_LOCAL + " is not set");
		}
		return es.getAttributeBooleanValue(ElementAttributes.TEMPERATURE_COMMAND_PER_LOCAL);
	}

	public boolean isHeatingRegulationTempDepartEauAirConstante(){
		EmissionSystem es = installationHeating.getEmissionSystem();
		if (es.getAttributeValue(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE, Boolean.class) == null ){
			log.error("The attribute : " + ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE + " is not set");
		}
		return es.getAttributeBooleanValue(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE);
	}

	public boolean isHeatingCollectifDecompteIndividuelInstHeat(){
		if (installationHeating.getAttributeValue(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT, Boolean.class) == null ){
			log.error("The attribute : " + ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT + " is not set");
		}
		return installationHeating.getAttributeBooleanValue(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT);
	}

	/** Get the fraction of the volume of the serviced EnergeticSector to the total volume of all the EnergeticSectors
	 *  in the current functional zone.
	 */
	public Double getTotalPercentageOfFurnishedEnergeticSectorsVolumes() {
		Double sumEnergeticSectorsVolumes = 0.0;
		Double energeticSectorVolumes = null;
		EnergeticSector es;
		FunctionalZone fz;
		FunctionalZone functionalZone = installationHeating.getOneContextHolder(FunctionalZone.class);
		// Central and local installations count only their own energetic sector; every other type
		// sums the sectors of all associated installations that lie in the same functional zone as
		// this one.
		if (isCentral() || isLocal()){
			es = installationHeating.getOneContextHolder(EnergeticSector.class);
			energeticSectorVolumes = es.getAttributeValue(ElementAttributes.VOLUME, Double.class);
			if (energeticSectorVolumes != null) {
				sumEnergeticSectorsVolumes += energeticSectorVolumes;
			} else{
				// Adding NaN makes the whole sum, and so the result, NaN, which marks the missing
				// volume in the report.
				sumEnergeticSectorsVolumes += Double.NaN;
				log.error("The volume of " + es + " is null");
			}
		} else{	//Get all connected Energetic Sectors from the same functional zone
			List<InstallationHeating> installationHeatings = installationHeating.getAssociatedInstallations();
			for (InstallationHeating heating : installationHeatings){
				es = heating.getOneContextHolder(EnergeticSector.class);
				fz = es.getOneContextHolder(FunctionalZone.class);
				energeticSectorVolumes = es.getAttributeValue(ElementAttributes.VOLUME, Double.class);
				// Sectors in other functional zones are skipped because the divisor is only this
				// zone's volume sum.
				if (functionalZone.equals(fz)){
					if (energeticSectorVolumes != null){
						sumEnergeticSectorsVolumes += energeticSectorVolumes;
					} else {
						sumEnergeticSectorsVolumes += Double.NaN;
						log.error("The volume of " + es + " is null");
					}
				}
			}
		}
		// Example: associated sectors of 200 and 100 in a zone whose volume sum is 600 give 300 /
		// 600 = 0.5.
		Double totalPercentageOfFurnishedEnergeticSectorsVolumes = sumEnergeticSectorsVolumes / functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RW, Double.class);

		return totalPercentageOfFurnishedEnergeticSectorsVolumes;
	}

	/**
	 * Ranks local as 1, central as 2, collective or shared as 3 and anything else as 0. Later
	 * checks overwrite earlier ones, so a shared installation whose type is central ranks 2, not
	 * 3.
	 */
	public int getSortOrder() {
		int sortOrder = 0;
		if (isCollectif() || isShared()) {
			sortOrder = 3;
		}
		if (isCentral()) {
			sortOrder = 2;
		}
		if (isLocal()) {
			sortOrder = 1;
		}
		return sortOrder;
	}

}
