/*
 * Builds the table rows that describe one solar energy system for a functional zone. The
 * constructor that takes a system puts the system's name in the title, stores the system and zone
 * in the inherited fields, and then fills systemInfoList by calling getSolarSystemInfos, which
 * reads the stored system. The no-argument constructor sets only the title and fills no rows.
 * stringSet turns each set of connected elements into a single text cell.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SolarSystemReport extends AbstractSystemReport {

	/**
	 * Title-only report with no system and no rows, as built for a zone that has no connected
	 * solar system.
	 */
	public SolarSystemReport() {
		this.titleSystem = Messages.getString("SystemReport.SolarSystem.Title");
	}

	public SolarSystemReport(SolarEnergySystem solarEnergySystem, FunctionalZone functionalZone) {
		this.titleSystem = Messages.getString("SystemReport.SolarSystem.Title") + " : " + solarEnergySystem.getName();
		this.system = (AbstractSystem) solarEnergySystem;
		this.functionalZone = functionalZone;
		// The system must already be stored at this point, because getSolarSystemInfos casts
		// this.system rather than taking a parameter.
		this.systemInfoList = getSolarSystemInfos();
	}

	/**
	 * @return List<TableRowReport>
	 */
	public List<TableRowReport> getSolarSystemInfos() {
		List<TableRowReport> SolarTableInfo = new ArrayList<TableRowReport>();
		SolarEnergySystem solarEnergySystem = (SolarEnergySystem) this.system;

		TableRowReport SolarLocalTRR;
		// Under the 2017 systems rules, "local" means the system is connected to exactly one
		// functional zone, so zero zones or two or more zones leave "no". Under the other rules
		// "yes" is the default, and a shared system flips it to "no".
		if (VersionDependantValues.getInstance().isSystems2017()) {
			SolarLocalTRR = new TableRowReport(Messages.getString("SystemReport.SolarSystem.Local"),
					Messages.getString("no"));
			if (!((SolarEnergySystem) this.system).getConnectedFunctionalZones().isEmpty()
					&& ((SolarEnergySystem) this.system).getConnectedFunctionalZones().size() == 1) {
				SolarLocalTRR.setSecondColumn(Messages.getString("yes"));
			}
		} else {
			SolarLocalTRR = new TableRowReport(Messages.getString("SystemReport.SolarSystem.Local"),
					Messages.getString("yes"));
			if (solarEnergySystem.isShared()) {
				SolarLocalTRR.setSecondColumn(Messages.getString("no"));
			}
		}
		SolarTableInfo.add(SolarLocalTRR);

		// An unshared system reaches its heating installations through its energetic sectors. The
		// HashSet keeps one entry per installation, so two sectors on the same heating
		// installation produce one name.
		if (!solarEnergySystem.getEnergeticSectors().isEmpty() && !solarEnergySystem.isShared()) {
			Set<InstallationHeating> installationHeatingSet = new HashSet<>();
			for (EnergeticSector es : solarEnergySystem.getEnergeticSectors()) {
				installationHeatingSet.add(es.getInstallationHeating());
			}
			SolarTableInfo.add(new TableRowReport(Messages.getString("SystemReport.SolarSystem.HeatingConnected"),
					stringSet(installationHeatingSet)));
		}

		// A shared system lists its own heating installations instead. Because the two isShared
		// tests are opposite, at most one "HeatingConnected" row is added.
		if (!solarEnergySystem.getInstallationHeatings().isEmpty() && solarEnergySystem.isShared()) {
			SolarTableInfo.add(new TableRowReport(Messages.getString("SystemReport.SolarSystem.HeatingConnected"),
					stringSet(solarEnergySystem.getInstallationHeatings())));
		}

		if (!solarEnergySystem.getInstallationECSs().isEmpty()) {
			SolarTableInfo.add(new TableRowReport(Messages.getString("SystemReport.SolarSystem.ECSConnected"),
					stringSet(solarEnergySystem.getInstallationECSs())));
		}

		if (!solarEnergySystem.getHumidificationSystems().isEmpty()) {
			SolarTableInfo
					.add(new TableRowReport(Messages.getString("SystemReport.SolarSystem.HumidificationConnected"),
							stringSet(solarEnergySystem.getHumidificationSystems())));
		}

		// Panel area is shown only for shared or residential systems. A null sum prints "?"
		// instead of the formatted number followed by its unit.
		if (solarEnergySystem.isShared() || solarEnergySystem.isResidential()) {
			Double valTemp = solarEnergySystem.getSumAreaSolarPanel();
			String sumAreaString = valTemp != null
					? RoundingService.formatDecimal(valTemp) + " " + Messages.getAttribUnit("PANEL_AREA")
					: "?";
			TableRowReport sumAreaTRR = new TableRowReport(Messages.getString("SystemReport.SumAreaPanel"),
					sumAreaString);
			SolarTableInfo.add(sumAreaTRR);
		}
		return SolarTableInfo;
	}

	/**
	 * Joins element names with ", " in the set's iteration order: {A, B} gives "A, B", and an
	 * empty set gives "". Every element must be an AbstractElement; any other element raises
	 * ClassCastException, which is rethrown unchanged.
	 */
	public String stringSet(Set set) {
		String stringToReturn = "";
		for (Object o : set) {
			try {
				AbstractElement abstractElement = (AbstractElement) o;
				stringToReturn += abstractElement.getName() + ", ";
			} catch (ClassCastException e) {
				throw e;
			}
		}
		// Drops the separator after the last name, so a one-element set {A} gives "A" rather than
		// "A, ".
		if (stringToReturn.endsWith(", ")) {
			stringToReturn = stringToReturn.substring(0, stringToReturn.length() - 2);
		}
		return stringToReturn;
	}
}
