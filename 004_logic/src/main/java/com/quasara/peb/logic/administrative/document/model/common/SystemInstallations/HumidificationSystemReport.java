/*
 * Builds the report section for a humidification system: a title, a one-row table with the
 * humidification type, and the heat production reports that serve it.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class HumidificationSystemReport extends AbstractSystemReport {
		
	/**
	 * Sets only the title; the system and both lists stay unset.
	 */
	public HumidificationSystemReport() {
		super();
		this.titleSystem = Messages.getString("SystemReport.HumidificationSystem.Title");
	}

	public HumidificationSystemReport(HumidificationSystem humidificationSystem) {
		this(humidificationSystem, false);
	}
	
	public HumidificationSystemReport(HumidificationSystem humidificationSystem, boolean isIntermediateReportAfter2015) {
		super();
		this.system = (AbstractSystem) humidificationSystem;
		this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
		// The title ends in ' : name' for intermediate reports after 2015 and in ' <name>'
		// otherwise.
		this.titleSystem = isIntermediateReportAfter2015 ? Messages.getString("SystemReport.HumidificationSystem.Title") + " : " + humidificationSystem.getName()
				: Messages.getString("SystemReport.HumidificationSystem.Title") + " <" + humidificationSystem.getName() + ">";
		this.systemInfoList = getHumidificationSystemInfos();
		// Humidification reuses the heat production reports rather than a list of its own kind.
		this.productionSystemReportList = getHeatProductionReports();
	}
	
	/**
	 * Each call returns a new list holding a single row.
	 */
	public List<TableRowReport> getHumidificationSystemInfos() {
		List<TableRowReport> humidificationTableInfo = new ArrayList<>();
		HumidificationSystem humidificationSystem = (HumidificationSystem) this.system;

		// type de systeme
		humidificationTableInfo.add(new TableRowReport(humidificationSystem, ElementAttributes.HUMIDIFICATION_TYPE, isIntermediateReportAfter2015));

		return humidificationTableInfo;
	}
}
