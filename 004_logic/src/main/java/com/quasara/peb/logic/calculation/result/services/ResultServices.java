/*
 * Drives project calculation. updateResults clears caches, gathers the calculations needed by each
 * zone's applicable exigences, validates, builds the result structure and attaches formula
 * results, then runs exigences and reports in that order. updateUValue repeats the same tail for a
 * fixed set of wall calculations on one Paroi. Any failure calls reinit, which drops the project's
 * result, saved, report and exigence structures so no partial output stays attached. freezeResults
 * and unFreezeResults keep or drop a cloned copy of the results, and isResultsUpdated compares
 * model and result versions.
 */
package com.quasara.peb.logic.calculation.result.services;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.result.CalculationResultStructureHandler;
import com.quasara.peb.logic.calculation.result.ProjectConnectionCalculationHelper;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.result.exception.CalculationResultException;
import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.handling.EnergyStructureModelRead;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.FormulaResultStructure;
import com.quasara.peb.model.result.SubCalculationStructure;
import com.quasara.peb.model.validation.ValidationUtils;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.measurement.Chrono;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResultServices {

	private static final Logger log = LogManager.getLogger(ResultServices.class);

	private EnergyStructureModelRead model;
	private CalculationResultStructureHandler calculationResultStructureHandler;

	/**
	 * Captures the model read view and the structure handler once from their singletons.
	 */
	private ResultServices(){
		this.model = EnergyStructureModel.getInstance();
		this.calculationResultStructureHandler = CalculationResultStructureHandler.getInstance();
	}

	private static ResultServices instance = new ResultServices();

	public static ResultServices getInstance(){
		return instance;
	}

	/**
	 * Order matters here: the result structure is set on the project before formula results are
	 * attached to it and before exigences and reports are generated.
	 */
	public void updateResults() throws ResultServicesException, CancellationException{

		Project project = model.getProject();
		
		Chrono chrono = Chrono.at(getClass()).measure("Updating result").start();

		if(EnergyStructureModel.getInstance() == null){
			throw new ResultServicesException("Cannot calculate as the EnergyStructure was not loaded");
		}
		
		if(project == null){
			throw new ResultServicesException("project == null");
		}

		try {
			// Both are emptied first, so formula results and project connections from an earlier
			// run do not carry into this one.
			FormulaCache.clear();
			ProjectConnectionCalculationHelper.clearCalculationConnections();

			chrono.slice("before lowest (ventilation) fine calculations");

			chrono.slice("before all normal calculations");
			// Each zone maps to the deduplicated set of calculations that its applicable exigences
			// need.
			Map<FunctionalZone, Set<Calculation>> calculationSetMap = buildCalculationsMap(project, FunctionalZone::getExigences);
			chrono.slice("exigences and calculations has been generated");

			// The map is handed to the report layer and mandatory elements are checked before any
			// calculation runs; a ValidationException here ends the run through reinit.
			AbstractElementReport.setCalculationList(calculationSetMap);
			ValidationUtils.checkMandatoryElement(project);

			if (log.isDebugEnabled()) {
				for (FunctionalZone fz : calculationSetMap.keySet()) {
					log.debug("calculationSet for : [{}] ({} elements) = {}", fz, calculationSetMap.get(fz).size(), calculationSetMap.get(fz));
				}
			}

			chrono.slice("validate before calculation has been done");
			/* Calculate the project with all the calculations to do */
			CalculationResultStructure calculationResultStructure = this.calculationResultStructureHandler.buildResultStructure(project, calculationSetMap, VersionDependantValues.getInstance().isEqualOrAfterMC2022() ? 0 : -1);
			EnergyStructureModel.getInstance().getProject().setCalculationResultStructure(calculationResultStructure);
			chrono.slice("calculation has been done");
			
			FormulaResultStructure formulaResultStructure = new FormulaResultStructure();
			
			// Each recorded formula result is copied into a FormulaResultStructure: contexts
			// become strings, the result AST is evaluated to its string form, entries without a
			// result are skipped, and the third argument is passed as null.
			Map<AbstractElement, Set<FormulaResultHolder.FormulaResultInfo>> elementFormulaInfoMap = FormulaResultHolder.getElementFormulaInfoMap();
			
			for (Map.Entry<AbstractElement, Set<FormulaResultHolder.FormulaResultInfo>> entry : elementFormulaInfoMap.entrySet()) {
				AbstractElement element =  entry.getKey();
				Set<FormulaResultHolder.FormulaResultInfo> formulaInfo = entry.getValue();
				formulaInfo.forEach(formulaResultInfo -> {
					List<String> contexts = formulaResultInfo.getCalculationContexts().stream().map(Object::toString).collect(Collectors.toList());
					ASTNode result = formulaResultInfo.getResult();
					if (result != null) {
						formulaResultStructure.addResult(element, formulaResultInfo.getFormulaHolder(), null, result.eval().toString(), contexts);	
					}
				});
			}	
			calculationResultStructure.setFormulaResultStructure(formulaResultStructure);

			/* Generate the exigence */
			ExigenceEngine.getInstance().proceed();
			chrono.slice("exigences has been calculated");
			
			/* Finally generate the report */
			ReportServices.getInstance().generateAllAbstractElementReports(project);

			chrono.slice("report has been generated");
		} catch (CancellationException | ValidationException e) {
			reinit();
			throw e;
		} catch (CalculationResultException e) {
			reinit();
			log.error(e.getMessage());
			throw new ResultServicesException(e);
		} catch (Exception e) {
			reinit();
			log.error("Exception caught!", e);
			throw new ResultServicesException(e);
		} finally {
			// Runs on success and failure alike, so the timing summary reaches the log either way.
			chrono.stop("All operation completed").report().summarizeToLog();
		}
	}

	/**
	 * Walks buildings, protected volumes and zones, calling updateExigence on each volume's zones
	 * before their exigences are read through the supplied function. The HashSet merges a
	 * calculation that several exigences need, and each calculation's sub-calculations are added
	 * alongside it. A zone with no applicable exigence still gets an empty set.
	 */
	private Map<FunctionalZone, Set<Calculation>> buildCalculationsMap(Project project, Function<FunctionalZone, List<IExigence>> getExigences) {
		Map<FunctionalZone, Set<Calculation>> calculationSetMap = new Hashtable<FunctionalZone, Set<Calculation>>();

		for(Building b : project.getBuildings()){

			for(ProtectedVolume pv : b.getProtectedVolumes()){

				ExigenceEngine.getInstance().updateExigence(pv.getFunctionalZones());
				
				for(FunctionalZone fz : pv.getFunctionalZones()){

					Set<Calculation> fzCalculationSet = new HashSet<Calculation>();

					for(IExigence e : getExigences.apply(fz)){

						if(e.isApplicable()){
							for(Calculation c : e.getApplicableCalculations()){
								fzCalculationSet.add(c);
								fzCalculationSet.addAll(SubCalculationStructure.getSubCalculations(c));

							}
						}
					}

					calculationSetMap.put(fz, fzCalculationSet);

				}

			}

		}
		return calculationSetMap;
	}

	/**
	 * Recalculates six wall-level values for one Paroi, replaces the project's result structure
	 * with that single-element result, and then reruns exigences and reports. Unlike
	 * updateResults, only CancellationException escapes; other failures are logged and swallowed
	 * after reinit.
	 */
	public void updateUValue(Paroi paroi){

		Project project = model.getProject();

		ResultModel resultModel = ResultModel.getInstance();

		try {

			FormulaCache.clear();
			
			List<Calculation> calculationList = new ArrayList<Calculation>();
			calculationList.add(Calculation.UVALUE);
			calculationList.add(Calculation.A_UEQ_VALUE);
			calculationList.add(Calculation.B_UEQ_VALUE);
			calculationList.add(Calculation.UG_VALUE);
			calculationList.add(Calculation.Utp_VALUE);
			calculationList.add(Calculation.R_VALUE);

			/* Calculate the project with all the calculations to do */
			resultModel.getModel().getProject().setCalculationResultStructure(this.calculationResultStructureHandler.buildSingleResultStructure(paroi, calculationList));

			/* Generate the exigence */
			ExigenceEngine.getInstance().proceed();
			ReportServices.getInstance().generateAllAbstractElementReports(project);
		} catch (CancellationException e) {
			reinit();
			throw e;
		} catch (CalculationResultException e) {

			reinit();
			log.error(e.getMessage());
		} catch (Exception e) {

			reinit();
			log.error(e.getMessage());
		}
	}

	/**
	 * Does nothing without a project; otherwise all four derived structures are set to null,
	 * including the frozen copy.
	 */
	public void reinit() {
		if(EnergyStructureModel.getInstance().getProject() != null ) {
			EnergyStructureModel.getInstance().getProject().setCalculationResultStructure(null);
			EnergyStructureModel.getInstance().getProject().setSavedCalculationResultStructure(null);
			EnergyStructureModel.getInstance().getProject().setReportStructure(null);
			EnergyStructureModel.getInstance().getProject().setExigenceResultStructure(null);
		}
	}

	public boolean isCalculationResultStructureSetted(ResultModel resultModel) {
		return resultModel.getModel().getProject().getCalculationResultStructure() != null ;
	}

	/**
	 * Stores a clone of the current results as the saved copy and requires a non-null model with
	 * existing results. If the clone fails, no saved copy is left and the error is rethrown
	 * wrapped.
	 */
	public void freezeResults(ResultModel resultModel) throws ResultServicesException {

		log.info("freezeResults");

		if(resultModel == null){
			throw new ResultServicesException("resultModel == null");
		}

		if(resultModel.getModel().getProject().getCalculationResultStructure() == null){
			throw new ResultServicesException("resultModel.getCalculationResultStructure() == null");
		}

		try {

			resultModel.getModel().getProject().setSavedCalculationResultStructure(
					resultModel.getModel().getProject().getCalculationResultStructure().clone());

		} catch (CloneNotSupportedException e) {
			resultModel.getModel().getProject()
			.setSavedCalculationResultStructure(null);
			throw new ResultServicesException(e);
		}
	}

	/**
	 * Drops only the saved copy; the current results stay in place.
	 */
	public void unFreezeResults(ResultModel resultModel) throws ResultServicesException {

		log.info("unFreezeResults");

		if(resultModel == null){
			throw new ResultServicesException("resultModel == null");
		}

		resultModel.getModel().getProject()
		.setSavedCalculationResultStructure(null);
	}




	/**
	 * Returns false without a project or results. Otherwise it returns true when the result
	 * version is at least the model version: model 12 with result 11 gives false, and 12 with 12
	 * gives true.
	 */
	public boolean isResultsUpdated() {

		boolean ret = false;

		if( model.getProject() != null ) {
			if( model.getProject().getCalculationResultStructure() != null ) {

				Long modelVersion = model.getProject().getModelVersion().getVersion();
				Long resultVersion = model.getProject().getCalculationResultStructure().getResultModelVersion().getVersion();

				if( modelVersion > resultVersion ) {
					ret = false;
				}
				else {					
					ret = true;
				}
			}
		}
		
		return ret;
	}

}
