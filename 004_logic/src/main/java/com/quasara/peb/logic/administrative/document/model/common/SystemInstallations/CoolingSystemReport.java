/*
 * Builds the report section for a cooling installation: a title, a small table of installation
 * rows and the list of cold production reports. The full constructor stores the installation and
 * the intermediate-report flag first, because getInstallationCoolingInfos casts the stored system
 * and passes the flag to every row it builds. Rows are added in a fixed order: the system type,
 * then the bearing-fluid type when cooling is not local, then the efficiency figure.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class CoolingSystemReport extends AbstractSystemReport {

	/**
	 * Sets only the title; the system and both lists stay unset.
	 */
	public CoolingSystemReport() {
		this.titleSystem = Messages.getString("SystemReport.CoolingSystem.Title");
	}

	public CoolingSystemReport(InstallationCooling installationCooling) {
		this(installationCooling, false);
	}
	
	public CoolingSystemReport(InstallationCooling installationCooling, boolean isIntermediateReportAfter2015) {
		this.system = (AbstractSystem) installationCooling;
		this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
		// For an installation named Unit A, an intermediate report after 2015 gives the title
		// followed by ' : Unit A', and any other report gives the title followed by ' <Unit A>'.
		this.titleSystem = isIntermediateReportAfter2015 ? Messages.getString("SystemReport.CoolingSystem.Title") + " : " + installationCooling.getName()
				: Messages.getString("SystemReport.CoolingSystem.Title") + " <" + installationCooling.getName() + ">";
		this.systemInfoList = getInstallationCoolingInfos();
		this.productionSystemReportList = getColdProductionReports();
	}
	
	public List<TableRowReport> getInstallationCoolingInfos() {
		List<TableRowReport> instCoolingTableInfo = new ArrayList<>();
		InstallationCooling installationCooling = (InstallationCooling) this.system;

		// type de systeme
		instCoolingTableInfo.add(new TableRowReport(installationCooling, ElementAttributes.COOLING_TYPE, isIntermediateReportAfter2015));

		// si pas local
		if (installationCooling.getAttributeValue(ElementAttributes.COOLING_TYPE) != ElementAttributes.COOLING_TYPE_LOCAL) {
			// From MC2019 on, the fluid type is read from the linked project system when one
			// exists; otherwise it comes from the installation itself.
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && installationCooling.getProjectSystem() != null) {
				instCoolingTableInfo.add(new TableRowReport(installationCooling.getProjectSystem(), ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, isIntermediateReportAfter2015));
			} else {
				instCoolingTableInfo.add(new TableRowReport(installationCooling, ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, isIntermediateReportAfter2015));
			}
		}

		// COP
		instCoolingTableInfo.add(new TableRowReport(installationCooling.getEnvelope(), Calculation.COOL_SYSTEM_EFFICIENCY,isIntermediateReportAfter2015));
		return instCoolingTableInfo;
	}
}
