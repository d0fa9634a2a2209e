/*
 * Builds the report section for a photovoltaic system: a title and a single row with the summed
 * peak power of its solar panels.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

public class PhotovoltaicSystemReport extends AbstractSystemReport {
	public PhotovoltaicSystemReport() {
		this.titleSystem = Messages.getString("SystemReport.PhotovoltaicSystem.Title");
	}

	public PhotovoltaicSystemReport(PhotovoltaicSystem photovoltaicSystem) {
		// No intermediate flag is taken here: the title always uses the ' : name' form, and no
		// production reports are built.
		this.titleSystem = Messages.getString("SystemReport.PhotovoltaicSystem.Title") + " : " + photovoltaicSystem.getName();
		this.system = (AbstractSystem) photovoltaicSystem;
		this.systemInfoList = getPhotovoltaicSystemInfos();
	}
	
	public List<TableRowReport> getPhotovoltaicSystemInfos() {
		List<TableRowReport> photovoltaicTableInfo = new ArrayList<>();
		PhotovoltaicSystem photovoltaicSystem = (PhotovoltaicSystem) this.system;

		//Puissance crête
		Double valTemp = photovoltaicSystem.getSumPeakPowerSolarPanel();
		String sumPeakPowerString = valTemp != null ? RoundingService.formatDecimal(valTemp) + " " + Messages.getAttribUnit("GENERATOR_PEAK_POWER") : "?";
		// A null sum shows as '?'; otherwise the row shows the number as formatted by
		// RoundingService, with no unit, so a sum of 4.5 appears as its formatted value alone.
		TableRowReport sumPeakPowerTRR = new TableRowReport(Messages.getString("SystemReport.SumPeakPower"), valTemp != null ? RoundingService.formatDecimal(valTemp) : "?");
		photovoltaicTableInfo.add(sumPeakPowerTRR);

		return photovoltaicTableInfo;
	}
	
}
