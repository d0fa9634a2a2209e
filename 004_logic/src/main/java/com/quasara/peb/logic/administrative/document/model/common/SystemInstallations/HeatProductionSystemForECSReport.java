/*
 * Builds the report block for one heat production system that feeds a domestic hot water
 * installation. The constructor stores the generator, its parent system and the flag before
 * calling getHeatProductionSystemInfos. That method starts from the inherited production rows,
 * adds a power row when needed and always adds a water production efficiency row.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class HeatProductionSystemForECSReport extends AbstractProductionSystemReport {
	
	public HeatProductionSystemForECSReport(HeatProductionSystem heatProductionSystem, AbstractSystem parentSystem) {
		this(heatProductionSystem, parentSystem, false);
	}
	
	public HeatProductionSystemForECSReport(HeatProductionSystem heatProductionSystem, AbstractSystem parentSystem, boolean isIntermediateReportAfter2015) {
		this.productionSystem = (AbstractSystem) heatProductionSystem;
		this.parentSystem = parentSystem;
		this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
		// Unlike the installation reports, the title always uses the ' <name>' form, whatever the
		// flag.
		this.titleProductionSystem = Messages.getString("SystemReport.HeatProductionSystem.Title") + " <" + heatProductionSystem.getName() + ">";
		this.productionSystemInfoList = getHeatProductionSystemInfos();
	}
	
	public List<TableRowReport> getHeatProductionSystemInfos() {
		List<TableRowReport> heatProductionTableInfo = new ArrayList<>();
		HeatProductionSystem heatProductionSystem = (HeatProductionSystem) this.productionSystem;
		
		heatProductionTableInfo = getProductionSystemInfos();
		boolean moreThanOneGen = false;
		// Only an InstallationECS parent is asked whether it has several generators; with a null
		// or other parent the value stays false.
		if (this.parentSystem != null && this.parentSystem instanceof InstallationECS) {
			moreThanOneGen = this.parentSystem.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
		}
		//pour les RB cogenerateur et quand il y a plusieurs generateur, on veut connaitre la puissance de generation.
		if(this.productionSystem.isRB() || this.productionSystem.isCogenerator() || moreThanOneGen) {
			heatProductionTableInfo.add(new TableRowReport(heatProductionSystem, ElementAttributes.GENERATOR_POWER, isIntermediateReportAfter2015));
		}

		heatProductionTableInfo.add(new TableRowReport(heatProductionSystem, Calculation.WATER_REND_PROD, isIntermediateReportAfter2015));
		return heatProductionTableInfo;
	}
}
