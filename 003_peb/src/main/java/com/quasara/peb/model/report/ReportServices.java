package com.quasara.peb.model.report;

import com.quasara.peb.model.composite.OperationSortAEListForResult;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.report.core.CalculationResultGroup;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.Graphic;
import com.quasara.peb.model.report.core.ResultsReportCategory;
import com.quasara.peb.model.report.core.ResultsReportElement;
import com.quasara.peb.model.report.core.ResultsReportElementCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.report.core.TableCalculationResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.CalculationServices;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ReportServices class contains method to generate the reports from a project 
 * and to create CalculationResults.
 * 
 *
 */
public class ReportServices {

	/**
	 * The report services returned as singleton
	 * @return the report services
	 */
	public static ReportServices getInstance() {
		// The instance is created when the class is initialised, so every call returns the same
		// object.
		return instance;
	}

	/**
	 * Singleton creation using constructor call
	 */
	private static ReportServices instance = new ReportServices();

	/**
	 * Private constructor to make sure there is only one instance in 
	 * this JVM
	 */
	private ReportServices()
	{

	}

	/**
	 * Generate the reports for the whole project. It means :
	 * - create a new report structure
	 * - generation of the reports for each AbstractElement from project element to all other AE
	 * 
	 * @param project the project to generate the reports for
	 */
	public void generateAllAbstractElementReports(Project project)
	{
		// Create the report object tree from the abstract element structure (but without the results)
		if (project!=null)
		{
			// A fresh structure is built on every call and attached to the project only at the
			// end. The project keeps its previous structure until the whole walk has finished.
			ReportStructure reportStructure = new ReportStructure();
			Plot plot							= project.getPlot();

			// the Project element
			AbstractElementReport reportProject = createAbstractElementReport(project);
			// Reports are keyed by element. If the same element is reached twice, here or in the
			// tree walk below, the later put replaces the earlier report.
			reportStructure.putAbstractElementReport(project, reportProject);

			// the InstallationHeating elements in plot.
			for(InstallationHeating elem : AbstractElementUtil.getAllElement(plot, InstallationHeating.class))
			{
				// Heating installations that are shared, or that are held in a
				// ColdProductionSystem context, get no report from this loop.
				if (!elem.isShared() && elem.getOneContextHolder(ColdProductionSystem.class) ==null)
				{
					AbstractElementReport report = createAbstractElementReport(elem);
					reportStructure.putAbstractElementReport(elem, report);
				}
			}
			// the InstallationECS elements
			for(InstallationECS elem : AbstractElementUtil.getAllElement(plot, InstallationECS.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}
			// the InstallationsECS elements
			for(InstallationsECS elem : AbstractElementUtil.getAllElement(plot, InstallationsECS.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}
			// the VentilationSystem elements
			for(VentilationSystem elem : AbstractElementUtil.getAllElement(plot, VentilationSystem.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the SolarEnergySystem elements
			for(SolarEnergySystem elem : AbstractElementUtil.getAllElement(plot, SolarEnergySystem.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the PhotovoltaicSystem elements
			for(PhotovoltaicSystem elem : AbstractElementUtil.getAllElement(plot, PhotovoltaicSystem.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the InstallationCooling elements
			for(InstallationCooling elem : AbstractElementUtil.getAllElement(plot, InstallationCooling.class))
			{
				// Shared cooling installations get no report.
				if (!elem.isShared())
				{
					AbstractElementReport report = createAbstractElementReport(elem);
					reportStructure.putAbstractElementReport(elem, report);
				}
			}
			// the InstallationsLighting elements
			for(InstallationsLighting elem : AbstractElementUtil.getAllElement(plot, InstallationsLighting.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the HumidificationSystem elements 
			for(HumidificationSystem elem : AbstractElementUtil.getAllElement(plot, HumidificationSystem.class))
			{
				// Shared humidification systems are skipped, while every HumidificationsSystem
				// below gets a report.
				if (!elem.isShared())
				{
					AbstractElementReport report = createAbstractElementReport(elem);
					reportStructure.putAbstractElementReport(elem, report);
				}
			}
			// the HumidificationsSystem elements
			for(HumidificationsSystem elem : AbstractElementUtil.getAllElement(plot, HumidificationsSystem.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the Envelopes elements
			for(ParoisHandler elem : AbstractElementUtil.getAllElement(plot, ParoisHandler.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the spaces elements
			for(SpacesHandler elem : AbstractElementUtil.getAllElement(plot, SpacesHandler.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the openings elements
			for(Opening elem : AbstractElementUtil.getAllElement(plot, Opening.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the InstallationsTechnic elements
			for(InstallationsTechnic elem : AbstractElementUtil.getAllElement(plot, InstallationsTechnic.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the installationsVentilationHygienic elements
			for(InstallationsHygienicVentilation elem : AbstractElementUtil.getAllElement(plot, InstallationsHygienicVentilation.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	

			// the exigences elements
			for(ExigenceElement elem : AbstractElementUtil.getAllElement(plot, ExigenceElement.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	

			// the InstallationTechnicHeating elements
			for(InstallationTechnicHeating elem : AbstractElementUtil.getAllElement(plot, InstallationTechnicHeating.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the InstallationTechnicECS elements
			for(InstallationTechnicECS elem : AbstractElementUtil.getAllElement(plot, InstallationTechnicECS.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the InstallationTechnicCooling elements
			for(InstallationTechnicCooling elem : AbstractElementUtil.getAllElement(plot, InstallationTechnicCooling.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}			
			// the InstallationTechnicVentilation elements
			for(InstallationTechnicVentilation elem : AbstractElementUtil.getAllElement(plot, InstallationTechnicVentilation.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the InstallationTechnicLighting elements
			for(InstallationTechnicLighting elem : AbstractElementUtil.getAllElement(plot, InstallationTechnicLighting.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}				
			// the EcsDistributor elements
			for(EcsDistributor elem : AbstractElementUtil.getAllElement(plot, EcsDistributor.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the EcsProjectSystem elements
			for(EcsProjectSystem elem : AbstractElementUtil.getAllElement(plot != null ? plot.getProject() : project, EcsProjectSystem.class))
			{
				AbstractElementReport report = createAbstractElementReport(elem);
				reportStructure.putAbstractElementReport(elem, report);
			}	
			// the tree hierarchy
			if (plot!=null && plot.getBuildings()!=null)
			{
				for (Building building : plot.getBuildings())
				{
					if (building!=null)
					{
						// Building
						AbstractElementReport buildingReport = this.createAbstractElementReport(building);
						reportStructure.putAbstractElementReport(building, buildingReport);
						for (ProtectedVolume protectedVolume : building.getProtectedVolumes())
						{
							if (protectedVolume!=null)
							{
								// ProtectedVolume
								AbstractElementReport protectedVolumeReport = this.createAbstractElementReport(protectedVolume);
								reportStructure.putAbstractElementReport(protectedVolume, protectedVolumeReport);
								// ForEach VolumeKs
								for (VolumeK volumeK : protectedVolume.getVolumeKs())
								{
									if (volumeK!=null)
									{
										// VolumeK
										AbstractElementReport volumeKReport = this.createAbstractElementReport(volumeK);
										reportStructure.putAbstractElementReport(volumeK, volumeKReport);
									}
								}

								// For each FunctionalZones
								for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones())
								{
									if (functionalZone!=null)
									{
										// FunctionalZone
										AbstractElementReport functionalZoneReport = this.createAbstractElementReport(functionalZone);
										reportStructure.putAbstractElementReport(functionalZone, functionalZoneReport);
										// For each VentilationZones
										for (VentilationZone ventilationZone : functionalZone.getVentilationZones())
										{
											if (ventilationZone!=null)
											{
												// VentilationZone
												AbstractElementReport ventilationZoneReport = this.createAbstractElementReport(ventilationZone);
												reportStructure.putAbstractElementReport(ventilationZone, ventilationZoneReport);
												// For each EnergeticSectors
												for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors())
												{
													if (energeticSector!=null)
													{
														// EnergeticSector
														AbstractElementReport energeticSectorReport = this.createAbstractElementReport(energeticSector);
														reportStructure.putAbstractElementReport(energeticSector, energeticSectorReport);
														// For each FunctionalParts
														for(FunctionalPart functionalPart : energeticSector.getFunctionalParts())
														{
															// FunctionalPart
															AbstractElementReport functionalPartReport = this.createAbstractElementReport(functionalPart);
															reportStructure.putAbstractElementReport(functionalPart, functionalPartReport);
															// For each FunctionalParts->ThermalCapacity
															AbstractElementReport thermalCapacityReport = this.createAbstractElementReport(functionalPart.getThermalCapacity());
															reportStructure.putAbstractElementReport(functionalPart.getThermalCapacity(), thermalCapacityReport);
															// for each Paroi in FunctionalPart->Parois (it's an EnveloppeParois indeed...)
															for (Paroi paroi : functionalPart.getParoisHandler().getEnveloppeParois())
															{
																if (paroi!=null)
																{
																	// Paroi
																	AbstractElementReport paroiReport = this.createAbstractElementReport(paroi);
																	reportStructure.putAbstractElementReport(paroi, paroiReport);
																}
															}
															// for each volumes in FunctionalPart->volumes
															for (Volume volume : functionalPart.getVolumes())
															{
																if (volume!=null)
																{
																	AbstractElementReport volumeReport = this.createAbstractElementReport(volume);
																	reportStructure.putAbstractElementReport(volume, volumeReport);
																}
															}

															// for each spaces in FunctionalPart->spaces
															for (Space space : functionalPart.getSpaces())
															{
																if (space!=null)
																{
																	AbstractElementReport spaceReport = this.createAbstractElementReport(space);
																	reportStructure.putAbstractElementReport(space, spaceReport);
																}
															}
														} // for each FunctionalParts
													}
												} // for each EnergeticSector

											}
										} // For each VentilationZones

										// get the FunctionalZoneThermalCapacity (only one)
										FunctionalZoneThermalCapacity fZThermalCapacity = functionalZone.getFunctionalZoneThermalCapacity();
										AbstractElementReport fZThermalCapacityReport = this.createAbstractElementReport(fZThermalCapacity);
										reportStructure.putAbstractElementReport(fZThermalCapacity, fZThermalCapacityReport);

									}
								}	// For each FunctionalZones

							} // if protectedVolume OK
						}  // For each ProtectedVolume
					} // if building OK
				}  // for each building
			}  // if Plot and Plot.Buildings OK
			// The results sorting runs only after the new structure has been attached to the
			// project.
			project.setReportStructure(reportStructure);

			// Also the abstract element lists for the results shall be sorted
			OperationSortAEListForResult.update(project);
		}

	}

	/**
	 * Creates the report object given an AbstractElement
	 * 
	 * @param abstractElement the AbstractElement to create the report for
	 * @return The created report
	 */
	public AbstractElementReport createAbstractElementReport(AbstractElement abstractElement)
	{
		// ReportFactory chooses the concrete report type from the element.
		return ReportFactory.getInstance().getReport(abstractElement);
	}

	/**
	 * Creates the summary result report
	 * @param abstractElementReport the AbstractElementReport we need to create the summary results report
	 * @return The summary results report
	 */
	public ResultsReportElement createSummaryResultsReport(AbstractElementReport abstractElementReport)
	{
		ResultsReportElement summaryResultsReport = null;

		if (abstractElementReport != null)
		{
			List<SummaryResultsReportCategory> summaryResultsReportCategories = abstractElementReport.getSummaryResultsReportCategories();
			// Returns null when the report or its summary categories are null. An empty category
			// list yields a report with an empty group list.
			if (summaryResultsReportCategories != null)
			{
				summaryResultsReport = new ResultsReportElement(ResultsReportElementCategory.SUMMARY);
				List<CalculationResultGroup> summaryCalculationResultGroups = new ArrayList<CalculationResultGroup>();
				for (ResultsReportCategory summaryResultsReportCategory : summaryResultsReportCategories)
				{
					// The cast always holds because the list is typed with
					// SummaryResultsReportCategory. Only calculations that pass
					// filterCalculationListToDisplay reach the group.
					List<Calculation> calculationList = abstractElementReport.filterCalculationListToDisplay(abstractElementReport.getCalculations((SummaryResultsReportCategory)summaryResultsReportCategory));
					// One group is added per category, even when its filtered list is empty.
					CalculationResultGroup calculationResultGroup = createCalculationResultGroup(abstractElementReport, ResultsReportElementCategory.SUMMARY, summaryResultsReportCategory, calculationList);
					summaryCalculationResultGroups.add(calculationResultGroup);
				}
				summaryResultsReport.setCalculationResultGroups(summaryCalculationResultGroups);
			}
		}

		return summaryResultsReport;
	}

	/**
	 * Creates the detailed result report
	 * @param abstractElementReport the AbstractElementReport we need to create the detailed results report
	 * @return The detailed results report
	 */
	public ResultsReportElement createDetailedResultsReport(AbstractElementReport abstractElementReport)
	{
		ResultsReportElement detailedResultsReport = null;

		if (abstractElementReport != null)
		{
			List<DetailedResultsReportCategory> detailedResultsReportCategories = abstractElementReport.getDetailedResultsReportCategories();
			// This has the same shape as the summary report, but uses the detailed categories and
			// the DETAILED tag.
			if (detailedResultsReportCategories != null)
			{
				detailedResultsReport = new ResultsReportElement(ResultsReportElementCategory.DETAILED);
				List<CalculationResultGroup> detailedCalculationResultGroups = new ArrayList<CalculationResultGroup>();
				for (ResultsReportCategory detailedResultsReportCategory : detailedResultsReportCategories)
				{
					List<Calculation> calculationList = abstractElementReport.filterCalculationListToDisplay(abstractElementReport.getCalculations((DetailedResultsReportCategory)detailedResultsReportCategory));
					CalculationResultGroup calculationResultGroup = createCalculationResultGroup(abstractElementReport, ResultsReportElementCategory.DETAILED, detailedResultsReportCategory, calculationList);
					detailedCalculationResultGroups.add(calculationResultGroup);
				}
				detailedResultsReport.setCalculationResultGroups(detailedCalculationResultGroups);
			}
		}

		return detailedResultsReport;
	}

	/**
	 * Creates the CalculationResultGroup which enables to display CalculationResultReport associated
	 * 
	 * @param abstractElementReport the AbstractElementReport to display the calculation result group
	 * @param resultsReportElementCategory the category of the result group
	 * @param resultsReportCategory the category that regroups the different calculation to display
	 * @param calculationList the list of calculation to display
	 * @return the calculation result group
	 */
	public CalculationResultGroup createCalculationResultGroup(AbstractElementReport abstractElementReport, ResultsReportElementCategory resultsReportElementCategory, ResultsReportCategory resultsReportCategory, List<Calculation> calculationList)
	{
		// Calculations are split into two outputs. Annual values without a monthly report become
		// plain results, while annual values with a monthly report and all non-annual values go
		// into one table. For calculations A (annual, no monthly), B (annual, monthly) and C (not
		// annual), the group gets results [A] and a table of [B, C]. It returns null only when the
		// report is null.
		CalculationResultGroup calculationResultGroup = null;

		if (abstractElementReport != null)
		{
			calculationResultGroup = new CalculationResultGroup(resultsReportElementCategory, resultsReportCategory);
			calculationResultGroup.setResultsReportCategory(resultsReportCategory);

			// Both lists stay null until a calculation lands in them. So a group with no plain
			// results gets a null result list rather than an empty one, and a group with nothing
			// monthly gets a null table.
			List<Calculation> annualCalculationList = null;
			List<Calculation> monthlyCalculationList = null;
			if (calculationList != null)
			{
				Iterator<Calculation> calculationIterator = calculationList.iterator();
				while (calculationIterator.hasNext())
				{
					Calculation calculation = calculationIterator.next();
					// A non-annual calculation always goes to the table, whatever its
					// monthly-report flag says.
					if (calculation.isAnnualValue())
					{
						if (calculation.isHavingMonthlyReport())
						{
							if (monthlyCalculationList == null)
							{
								monthlyCalculationList = new ArrayList<Calculation>();
							}
							monthlyCalculationList.add(calculation);
						}
						else
						{
							if (annualCalculationList == null)
							{
								annualCalculationList = new ArrayList<Calculation>();
							}
							annualCalculationList.add(calculation);
						}
					}
					else
					{
						if (monthlyCalculationList == null)
						{
							monthlyCalculationList = new ArrayList<Calculation>();
						}
						monthlyCalculationList.add(calculation);
					}
				}
			}

			List<CalculationResult> calculationResults = null;
			if (annualCalculationList != null)
			{
				Iterator<Calculation> annualCalculationIterator = annualCalculationList.iterator();
				while (annualCalculationIterator.hasNext())
				{
					Calculation calculation = annualCalculationIterator.next();
					// The list is created before the null check, so a non-empty annual list always
					// yields a non-null result list, even if every entry in it is null.
					if (calculationResults == null)
					{
						calculationResults = new ArrayList<CalculationResult>();
					}
					if (calculation != null)
					{
						// Each result is evaluated against the entity the report gives for
						// calculation, not against an element chosen by the caller.
						CalculationResult calculationResult = createCalculationResult(calculation, abstractElementReport.getEntityForCalculation());
						calculationResults.add(calculationResult);
					}
				}
			}
			calculationResultGroup.setCalculationResults(calculationResults);

			TableCalculationResult tableCalculationResult = null;
			if (monthlyCalculationList != null)
			{
				// The table refers back to its group, and its graphics are built from the table's
				// rows once all of them have been added.
				tableCalculationResult = new TableCalculationResult(calculationResultGroup);
				Iterator<Calculation> monthlyCalculationIterator = monthlyCalculationList.iterator();
				while (monthlyCalculationIterator.hasNext())
				{
					Calculation calculation = monthlyCalculationIterator.next();
					if (calculation != null)
					{
						CalculationResult calculationResult = createCalculationResult(calculation, abstractElementReport.getEntityForCalculation());
						// Rows keep the order of the monthly list, which keeps the order of the
						// input list.
						tableCalculationResult.getCalculationResultList().add(calculationResult);
					}
				}
				List<Graphic> graphicList = GraphicServices.getInstance().createGraphics(tableCalculationResult.getCalculationResultList());
				tableCalculationResult.setGraphicList(graphicList);
			}
			calculationResultGroup.setTableCalculationResult(tableCalculationResult);
		}

		return calculationResultGroup;
	}

	/**
	 * Creates the CalculationResult of the calculation for the given abstract element,
	 * with its result and its exigence result.
	 * 
	 * @param calculation the Calculation to get results
	 * @param abstractElement the AbstractElement to compute the resulting value
	 * @return the CalculationResult associated to the calculation and the abstract element given, or null if the calculation is null
	 */
	public CalculationResult createCalculationResult(Calculation calculation, AbstractElement abstractElement) 
	{
		// Returns null for a null calculation. The element is not checked here and is passed as is
		// to CalculationServices.
		CalculationResult calculationResult = null;
		if (calculation != null)
		{
			calculationResult = new CalculationResult();
			calculationResult.setAbstractElement(abstractElement);
			calculationResult.setCalculation(calculation);
			calculationResult.setResult(CalculationServices.getInstance().getResult(calculation, abstractElement));
			calculationResult.setExigenceResult(CalculationServices.getInstance().getExigenceResult(calculation, abstractElement));		
		}
		return calculationResult;
	}

	/**
	 * Find if the AbstractElement as missing datas
	 * 
	 * @param abstractElement the AbstractElement to find missing datas
	 * 
	 * @return whether the AbstractElement has missing datas
	 */
	public boolean isMissingData(AbstractElement abstractElement)
	{
		// An element has missing data only when it has at least one unset attribute. A null set
		// counts as none.
		if (DataManager.getInstance().getUnsetAttributes(abstractElement) == null) 
		{
			return false;
		}
		else if (DataManager.getInstance().getUnsetAttributes(abstractElement).size() == 0)
		{
			return false;
		}
		else 
		{
			return true;
		}
	}

	/**
	 * Find the FunctionalZone within the AbstractElement
	 * 
	 * @param element the AbstractElement to find the FunctionalZone
	 * @param functionalZoneList the list of FunctionalZone to search within the AbstractElement
	 * @return the list of FunctionalZone in the AbstractElement from the FunctionalZone list given in parameter
	 */
	public List<FunctionalZone> getFunctionalZoneInElement(AbstractElement element, List<FunctionalZone> functionalZoneList)
	{
		// Only Building, ProtectedVolume and VolumeK elements are matched; any other element, or
		// null, gives an empty list. Matching zones keep the order of functionalZoneList, which
		// must be non-null for those three types.
		List<FunctionalZone> functionalZoneInElement = new ArrayList<FunctionalZone>();
		if (element instanceof Building) {
			Building building = (Building) element;
			for (FunctionalZone fz : functionalZoneList)
			{
				// Calling equals on the known non-null container means a zone whose building is
				// null never matches.
				if (building.equals(fz.getBuilding()))
				{
					functionalZoneInElement.add(fz);
				}
			}
		} 
		else if (element instanceof ProtectedVolume) {
			ProtectedVolume protectedVolume = (ProtectedVolume) element;
			for (FunctionalZone fz : functionalZoneList)
			{
				if (protectedVolume.equals(fz.getProtectedVolume()))
				{
					functionalZoneInElement.add(fz);
				}
			}
		} 
		else if (element instanceof VolumeK ) {
			VolumeK volumeK = (VolumeK) element;
			for (FunctionalZone fz : functionalZoneList)
			{
				if (volumeK.equals(fz.getVolumeK()))
				{
					functionalZoneInElement.add(fz);
				}
			}
		}
		return functionalZoneInElement;
	};
}
