/*
 * Builds the report section for a heating installation: its title, a table of installation rows
 * and the heat production reports. getInstallationHeatingInfos always adds the heating type first
 * and the efficiency figure last. Between them, and only when heating is neither local nor none,
 * it adds storage rows for residential installations or the pump fluid type for the others.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class HeatingSystemReport extends AbstractSystemReport {

	/**
	 * Sets only the title; the system and both lists stay unset.
	 */
	public HeatingSystemReport() {
		this.titleSystem = Messages.getString("SystemReport.HeatingSystem.Title");
	}

	public HeatingSystemReport(InstallationHeating installationHeating) {
		this(installationHeating, false);
	}
	
	public HeatingSystemReport(InstallationHeating installationHeating, boolean isIntermediateReportAfter2015) {
		this.system = (AbstractSystem) installationHeating;
		this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
		// The title ends in ' : name' for intermediate reports after 2015 and in ' <name>'
		// otherwise.
		this.titleSystem = isIntermediateReportAfter2015 ? Messages.getString("SystemReport.HeatingSystem.Title") + " : " + installationHeating.getName()
				: Messages.getString("SystemReport.HeatingSystem.Title") + " <" + installationHeating.getName() + ">"; 
		this.systemInfoList = getInstallationHeatingInfos();
		this.productionSystemReportList = getHeatProductionReports();
	}
	
	public List<TableRowReport> getInstallationHeatingInfos() {
		List<TableRowReport> instHeatingTableInfo = new ArrayList<>();
		InstallationHeating installationHeating = (InstallationHeating) this.system;

		// type de systeme
		instHeatingTableInfo.add(new TableRowReport(installationHeating, ElementAttributes.HEATING_TYPE, isIntermediateReportAfter2015));

		// si pas local
		if (!installationHeating.isHeatingTypeLocalOrNone()) {

			// In the residential case the first row says whether storage is used with direct
			// efficiency, and one follow-up row is chosen by that same attribute's value.
			if (installationHeating.isResidential()) {
				// cas systeme collectif pour residentiels
				//utilisez ces ballons de stockage pour produire l’ECS des logements?
				instHeatingTableInfo.add(new TableRowReport(installationHeating,
						ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, isIntermediateReportAfter2015));

				//cas renderment direct
				if (installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.class)) {
					instHeatingTableInfo.add(new TableRowReport(installationHeating,
							ElementAttributes.HEATING_STORAGE_RENDEMENT, isIntermediateReportAfter2015));
				} else {
					instHeatingTableInfo.add(new TableRowReport(installationHeating, 
							ElementAttributes.HEATING_STORAGE, isIntermediateReportAfter2015));
				}

			} else {
				// Type de vecteur fluide utilisé par la PAC
				if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && installationHeating.getProjectSystem() != null) {
					instHeatingTableInfo.add(new TableRowReport(installationHeating.getProjectSystem(), ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, isIntermediateReportAfter2015));
				} else {
					instHeatingTableInfo.add(new TableRowReport(installationHeating, ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, isIntermediateReportAfter2015));
				}
			}
		}

		// COP
		instHeatingTableInfo.add(new TableRowReport(installationHeating.getEnergeticSector(), Calculation.HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS, isIntermediateReportAfter2015));
		return instHeatingTableInfo;
	}
}
