/*
 * Builds the report section for a lighting installation: a title and a one-row table with the
 * installed lighting power; the constructor builds no production reports.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class LightingSystemReport extends AbstractSystemReport {
	
	/**
	 * Sets only the title; the system and the info list stay unset.
	 */
	public LightingSystemReport() {
		this.titleSystem = Messages.getString("SystemReport.LightingSystem.Title");
	}
	
	public LightingSystemReport(InstallationsLighting installationsLighting) {
		this(installationsLighting, false);
	}
	
	public LightingSystemReport(InstallationsLighting installationsLighting, boolean isIntermediateReportAfter2015) {
		this.system = (AbstractSystem) installationsLighting;
		this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
		// The title ends in ' : name' for intermediate reports after 2015 and in ' <name>'
		// otherwise.
		this.titleSystem = isIntermediateReportAfter2015 ? Messages.getString("SystemReport.LightingSystem.Title") + " : " + installationsLighting.getName()
				: Messages.getString("SystemReport.LightingSystem.Title") + " <" + installationsLighting.getName() + ">";
		this.systemInfoList = getLightingSystemInfos();
	}
	
	public List<TableRowReport> getLightingSystemInfos() {
		List<TableRowReport> lightingTableInfo = new ArrayList<>();
		InstallationsLighting installationsLighting = (InstallationsLighting) this.system;
		// An installation for which isRW is true, under the RW regulation from 2015 on, uses the
		// after-2015 power attribute; every other case uses the older one. Both branches pass the
		// intermediate flag on to the row.
		if (installationsLighting.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			lightingTableInfo.add(new TableRowReport(installationsLighting, ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015, isIntermediateReportAfter2015));
		} else {
			lightingTableInfo.add(new TableRowReport(installationsLighting, ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER, isIntermediateReportAfter2015));
		}

		return lightingTableInfo;
	}
}
