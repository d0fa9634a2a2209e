/*
 * Builds the report section for a domestic hot water installation: its title, a table with the
 * system type and whether a circulation pipe is present, and the heat production reports. The
 * constructor does not call getPipeNetworkInfos or isPipeNetworkPresent, so they build the
 * pipe-network data on demand from the stored system. Yearly calculation results are looked up
 * through the current project of the EnergyStructureModel singleton and turned into text, with '?'
 * standing for any missing value.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.NullEcsDistributor;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

public class ECSSystemReport extends AbstractSystemReport {
	
	public ECSSystemReport(InstallationECS installationECS) {
		this(installationECS, false);
	}
	
	public ECSSystemReport(InstallationECS installationECS, boolean isIntermediateReportAfter2015) {
		this.system = (AbstractSystem) installationECS;
		this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
		this.titleSystem = isIntermediateReportAfter2015 ? Messages.getString("SystemReport.ECS.Title") + " : " + installationECS.getName()
				: Messages.getString("SystemReport.ECS.Title") + " <" + installationECS.getName() + ">";
		// The system and the flag must already be set, since getInstallationECSInfos reads both.
		this.systemInfoList = getInstallationECSInfos();
		this.productionSystemReportList = getHeatProductionReports();
	}
	
	public List<TableRowReport> getInstallationECSInfos() {
		List<TableRowReport> instECSTableInfo = new ArrayList<>();
		InstallationECS installationECS = (InstallationECS) this.system;

		// type de systeme
		instECSTableInfo.add(new TableRowReport(installationECS, ElementAttributes.ECS_TYPE, isIntermediateReportAfter2015));
		
		// conduite de circulation presente
		if (VersionDependantValues.getInstance().isSystems2017()) {
			
			List<EcsDistributor> ecsDistributors = installationECS.getProjectConnectionsService().getDirectConnectedElementsIn(EcsDistributor.class);
			
			// Only a NullEcsDistributor in first place yields 'no'; an empty list or any real
			// distributor yields 'yes'.
			if (!ecsDistributors.isEmpty() && ecsDistributors.get(0) instanceof NullEcsDistributor) {
				instECSTableInfo.add(new TableRowReport(installationECS.getAttributeLabel("CONDUITE_CIRCULATION_PRESENTE"), Messages.getString("no")));
			} else {
				instECSTableInfo.add(new TableRowReport(installationECS.getAttributeLabel("CONDUITE_CIRCULATION_PRESENTE"), Messages.getString("yes")));
			}
			
		} else {
		instECSTableInfo.add(new TableRowReport(installationECS, ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, isIntermediateReportAfter2015));
		}
		
		return instECSTableInfo;
	}
	
	public boolean isPipeNetworkPresent() {		
		// A missing attribute value counts as no pipe network.
		Boolean isPipeNetworkPresent = this.system.getAttributeValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, Boolean.class);
		if(isPipeNetworkPresent != null) {
			return isPipeNetworkPresent;
		}
		return false;
	}
	
	public List<TableRowReport> getPipeNetworkInfos(){
		List<TableRowReport> tableRowPipeNetWorks = new ArrayList<TableRowReport>();
		InstallationECS installationECS = (InstallationECS) this.system;
		
		// One row per pipe network, holding its name and its yearly average ECS_REND_CIRC result;
		// no networks gives an empty list.
		for(PipeNetwork pipeNetwork: installationECS.getPipeNetworks()) {
			TableRowReport tableRowReport = new TableRowReport();
			tableRowReport.setFirstColumn(pipeNetwork.getName());
			tableRowReport.setSecondColumn(getCalculationAverageValueForYearResult(Calculation.ECS_REND_CIRC, pipeNetwork));

			tableRowPipeNetWorks.add(tableRowReport);
		}
		
		return tableRowPipeNetWorks;
	}
	
	/**
	 * Returns '?' when there is no project, no result structure or no yearly average for this
	 * calculation and element. Percentage calculations are multiplied by 100 before formatting, so
	 * 0.85 becomes the formatted 85.0 followed by ' %' and then the calculation unit; other values
	 * are formatted as they are and followed directly by the unit.
	 */
	protected String getCalculationAverageValueForYearResult(Calculation calculation, AbstractElement entity){
		String returnString = "?";
		Project proj = EnergyStructureModel.getInstance().getProject();
		String valueString;
		if(proj != null) {
			CalculationResultStructure calc = proj.getCalculationResultStructure();
			if(calc != null) {
				Double resultValue = calc.getResultAverageForYear(calculation, entity);
				
				if(resultValue != null) {
					if(calculation.isDisplayPercentageValue()) {
						valueString = RoundingService.formatDecimal(resultValue * 100.0)+" %";
					}
					else
					{
						valueString = RoundingService.formatDecimal(resultValue);
					}
					returnString = valueString+calculation.getUnit();
				}
				else
				{
					returnString = "?";
				}			
			}
		}
		
		return returnString;
	}

}
