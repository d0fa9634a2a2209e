/*
 * Applies concept innovations to calculation expression trees and records which ones took effect.
 * The public applyConceptInnovation takes an element, a month (13 for the whole year) and a target
 * post. It finds the functional zone's innovations whose post matches and wraps the ASTNode in
 * sums, products or divisions for each one. Innovations applied by one call sit in the thread's
 * temporary set from ConceptInnovationContext, then join its cumulative set. Other helpers decide
 * which posts an innovation may target per building type and turn innovations stored on results
 * into tooltip text or exigence summaries.
 */
package com.quasara.peb.logic.conceptinnovation;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.logic.calculation.result.services.ExigenceResultServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.exigences.ExigenceResultWithCI;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConceptInnovationServices {

	private static final Logger log = LogManager.getLogger(ConceptInnovationServices.class);

	
	/**
	 * Merges the given innovations into the calling thread's cumulative set; an innovation already
	 * present, by equals, stays only once.
	 */
	public static void addImpact(Set<ConceptInnovation> conceptList) {
		getConceptInnovationList().addAll(conceptList);

	}
	
	public static Set<ConceptInnovation>	getConceptInnovationList(){
		return ConceptInnovationContext.getInstance().getConceptInnovationList();
	}
	
	
	/**
	 * Empties only the cumulative set; the temporary set is cleared at the start of each
	 * applyConceptInnovation call instead.
	 */
	public static void clearConceptInnovationList(){
		getConceptInnovationList().clear();
	}
	/**
	 * Returns the live temporary set, which holds what the last applyConceptInnovation call on
	 * this thread applied and is cleared by the next one.
	 */
	public static Set<ConceptInnovation> getMostRecentAppliedConceptInnovation(){
		return ConceptInnovationContext.getInstance().getTmpConceptInnovationList();
	}

	/**
	 * Maps a month number given as text to the attribute holding the innovation's value for that
	 * period: "13" gives CI_YEAR_VALUE and "3" gives CI_MONTH_VALUE_3.
	 */
	private static IElementAttributes getMonthElementAttributesByString(String monthString){
		if(monthString.equalsIgnoreCase("13")){
			monthString = "CI_YEAR_VALUE";
		}else{
			monthString = "CI_MONTH_VALUE_" + monthString;
		}
		return ElementAttributes.valueOf(monthString);
		
	}
	
	/**
	 * this method will get the CI list for an element and modify the AstNode to apply the impact of each matching CI
	 * @param element
	 * @param month : month number, 13 for the total year
	 * @param astNode
	 * @param impactDestination : indicate which point is changed eg. "HEAT_NET_NEEDS_FZ"
	 */
	public static ASTNode applyConceptInnovation(AbstractElement element,int month, ASTNode astNode, IElementAttributes impactDestination) {

		// Per-generator destinations are turned into their zone-level post so they can be compared
		// with the CI_POSTE each innovation stores.
		IElementAttributes impactedElementAttribute = convertImpactDestination(impactDestination);
		// Cleared before the early return below, so when innovations are switched off the
		// temporary set is empty rather than holding an earlier call's innovations.
		getMostRecentAppliedConceptInnovation().clear();			
		
		FunctionalZone fz = element.getOneContextHolder(FunctionalZone.class);
		// A missing zone is only logged; the method goes on and, since the loop needs a zone,
		// returns the node unchanged.
		if (fz == null) {
			log.error("{} formular is not applicable for functionalzone.", element);
		}
		
		// The NO_CONCEPT_INNOVATION calculation flag bypasses every innovation and leaves the
		// cumulative set untouched.
		if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.NO_CONCEPT_INNOVATION)){
			return astNode;
		}
		
		ASTNode newastNode = astNode;

		if (fz != null && fz.getService().hasConceptInnovationsActivated()) {
			// Only the first concept innovation system of the zone is read.
			ConceptInnovationSystem conceptInnovationSystem = fz.getConceptInnovationSystems().get(0);	
			for (ConceptInnovation conceptInnovation : conceptInnovationSystem.getConceptInnovations()) {
				// An innovation applies when its post equals the converted destination and
				// checkIfNeedImpactValue accepts the element. Each matching one wraps the node
				// left by the previous one, so two innovations of percentage value 0.1 turn a node
				// of 100 into 110 and then 121.
				if (impactedElementAttribute == conceptInnovation.getAttribute(ElementAttributes.CI_POSTE, ElementAttributes.class)
							&& checkIfNeedImpactValue(conceptInnovation,element)) {
					newastNode = applyConceptInnovation(element, month, impactDestination, conceptInnovation, newastNode);
					getMostRecentAppliedConceptInnovation().add(conceptInnovation);
				}
			}
				
		}
		// Whatever was applied here joins the cumulative set, which keeps growing across calls
		// until clearConceptInnovationList.
		getConceptInnovationList().addAll(getMostRecentAppliedConceptInnovation());
		return newastNode;
	}



	/**
	 * Builds the new node for one innovation from its CI_USE_CHOICE: a percentage scales the node,
	 * a direct value replaces it, and any other choice adds the period value to it.
	 */
	private static ASTNode applyConceptInnovation(AbstractElement element, int month, IElementAttributes impactDestination, ConceptInnovation conceptInnovation, ASTNode newastNode) {
		IElementAttributes ciUseChoice = conceptInnovation.getAttribute(ElementAttributes.CI_USE_CHOICE, ElementAttributes.class);
		if (ciUseChoice == ElementAttributes.CI_USE_PERCENTAGE_VALUE ) {									
			ASTNumber impactValue = new ASTNumber(conceptInnovation.getAttribute(ElementAttributes.CI_PERCENTAGE_VALUE));
			// With percentage value p the result is node + node × p; for a node of 200 and p = 0.1
			// that gives 200 + 20 = 220.
			newastNode = new ASTSum(newastNode, new ASTMultiplication(newastNode, impactValue));

		}else if (ciUseChoice == ElementAttributes.CI_USE_DIRECT_VALUE ) {
			String monthString = String.valueOf(month);
			if(getMonthElementAttributesByString(monthString)!= null){
				Double monthValue = conceptInnovation.getAttribute(getMonthElementAttributesByString(monthString));
				int numberOfElementsImpacted = getNumberOfElementsImpacted(element, impactDestination);
				// The direct value replaces the node entirely and is split evenly over the
				// impacted elements: a yearly value of 600 over three non-preferential generators
				// gives 200 for each.
				newastNode = new ASTNumber(new ASTDiv(monthValue.doubleValue(), numberOfElementsImpacted));
			}
								
		}else {
			String monthString = String.valueOf(month);
			if(getMonthElementAttributesByString(monthString)!= null){
				Double monthValue = conceptInnovation.getAttribute(getMonthElementAttributesByString(monthString));
				int numberOfElementsImpacted = getNumberOfElementsImpacted(element, impactDestination);
				// Other choices add the period value, split the same way, to the existing node; a
				// node of 50 plus a month value of 30 over one element gives 80.
				newastNode = new ASTSum(newastNode, new ASTDiv(monthValue.doubleValue(), numberOfElementsImpacted));
			}	
		}
		return newastNode;
	}


	/**
	 * Counts the non-preferential heat production systems that share a per-generator destination,
	 * so a direct value can be divided among them. Heating uses the sector's heating installation,
	 * and domestic water uses the installation itself. Any other element or destination counts as
	 * one.
	 */
	private static int getNumberOfElementsImpacted(AbstractElement element, IElementAttributes impactDestination){
		if((element instanceof EnergeticSector) && impactDestination == ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FZ_BY_GENERATOR){
			return PreferentialSystemServices.getNonPreferentialHeatProductionSystems(((EnergeticSector)element).getInstallationHeating()).size();
		}else if((element instanceof InstallationECS) && impactDestination == ElementAttributes.WATER_BATHI_FINAL_NEEDS_NPREF_BY_GENERATOR){
			return PreferentialSystemServices.getNonPreferentialHeatProductionSystems((InstallationECS)element).size();
		}else if((element instanceof InstallationECS) && impactDestination == ElementAttributes.WATER_SINK_FINAL_NEEDS_NPREF_BY_GENERATOR){
			return PreferentialSystemServices.getNonPreferentialHeatProductionSystems((InstallationECS)element).size();
		}else{
			return 1;
		}
	}

	/**
	 * Only the three per-generator destinations are mapped; every other attribute is returned as
	 * is.
	 */
	private static IElementAttributes convertImpactDestination(IElementAttributes impactDestination){
		if(impactDestination == ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FZ_BY_GENERATOR){
			return ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FZ;
		}else if(impactDestination == ElementAttributes.WATER_BATHI_FINAL_NEEDS_NPREF_BY_GENERATOR){
			return ElementAttributes.WATER_BATHI_FINAL_NEEDS_NPREF;
		}else if(impactDestination == ElementAttributes.WATER_SINK_FINAL_NEEDS_NPREF_BY_GENERATOR){
			return ElementAttributes.WATER_SINK_FINAL_NEEDS_NPREF;
		}else{
			return impactDestination;
		}
	}
	
	/**
	 * this method will calculate impact value for total year
	 * @param element
	 * @param astNode
	 * @param elementAttributes
	 */
	public static ASTNode applyConceptInnovation(AbstractElement element, ASTNode astNode,IElementAttributes elementAttributes) {
		// Passes month 13, which selects the CI_YEAR_VALUE attribute for direct and added values.
		return applyConceptInnovation(element, 13, astNode,elementAttributes);
	}
	
	
	/**
	 * Decides whether an innovation touches the given element. Posts not scoped by energetic
	 * sector always match. Scoped posts match every sector when CI_ISIMPAC_ALLENERGYSECTOR is set,
	 * and otherwise only the element that is the innovation's chosen sector.
	 */
	public static boolean checkIfNeedImpactValue(ConceptInnovation conceptInnovation,AbstractElement element){
		
		IElementAttributes post = conceptInnovation.getAttribute(ElementAttributes.CI_POSTE, ElementAttributes.class);
		if(checkIsImpactByEnergySector(post)){
			
			boolean impactAllEnergySector = conceptInnovation.getAttribute(ElementAttributes.CI_ISIMPAC_ALLENERGYSECTOR, Boolean.class); 
			//on tous les secteurs
			if(impactAllEnergySector){
				return true;
			}else{ //only_on_one_energysector
				EnergeticSector es = conceptInnovation.getImpactEnergeticSector();
				if(es == null){
					// A sector-limited innovation with no sector chosen stops the calculation with
					// a validation error keyed ci.es_not_defined.
					throw new ValidationException(new ValidationError(conceptInnovation, "impactEnergeticSector", "ci.es_not_defined"));
				}
				// Compared by identity, not by equals.
				return es == element;
			}
		}else{
			return true;
		}
	}
	/**
	 * Returns true for the heating, cooling and overheating posts listed below, which
	 * checkIfNeedImpactValue treats as restricted by energetic sector; water, lighting and every
	 * other post give false.
	 */
	public static boolean checkIsImpactByEnergySector(IElementAttributes post){
		
		if(post == ElementAttributes.HEAT_TRANSMISSION_LOSS_FZ){
			return true;
		}else if(post == ElementAttributes.HEAT_NET_NEEDS_FZ){
			return true;
		}
		
		else if(post == ElementAttributes.HEAT_VENTILATION_LOSS_FZ){
			return true;
		}else if(post == ElementAttributes.HEAT_INTERNAL_BENEFITS_FZ){
			return true;
		}else if(post == ElementAttributes.HEAT_SOLAR_BENEFITS_FZ){
			return true;
		}else if(post == ElementAttributes.HEAT_GROSS_NEEDS_FZ){
			return true;
		}else if(post == ElementAttributes.HEAT_FINAL_PREF_NEEDS_FZ){
			return true;
		}else if(post == ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FZ){
			return true;
		}else if(post == ElementAttributes.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ){
			return true;
		}else if(post == ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ){
			return true;
		}
		
		else if(post == ElementAttributes.COOL_TRANSMISSION_LOSS_FZ){
			return true;
		}else if(post == ElementAttributes.COOL_VENTILATION_LOSS_FZ){
			return true;
		}else if(post == ElementAttributes.COOL_INTERNAL_BENEFITS_FZ){
			return true;
		}else if(post == ElementAttributes.COOL_SOLAR_BENEFITS_FZ){
			return true;
		}else if(post == ElementAttributes.COOL_NET_NEEDS_FZ){
			return true;
		}else if(post == ElementAttributes.COOL_GROSS_NEEDS_FZ){
			return true;
		}else if(post == ElementAttributes.COOL_FINAL_NEEDS){
			return true;
		}else if(post == ElementAttributes.COOL_FINAL_PREF_NEEDS_FZ){
			return true;
		}else if(post == ElementAttributes.COOL_FINAL_NPREF_NEEDS_FZ){
			return true;
		}
		
		else if(post == ElementAttributes.OVERHEAT_TRANSMISSION_LOSS){
			return true;
		}else if(post == ElementAttributes.OVERHEAT_VENTILATION_LOSS){
			return true;
		}else if(post == ElementAttributes.OVERHEAT_SOLAR_BENEFITS){
			return true;
		}
		return false;
		
	}
	
	
	/**
	 * 
	 * @param elementAttributes. Post ID
	 * @param entity. FunctionalZone
	 */
	public static boolean checkPosteRegionAdapt(IElementAttributes elementAttributes, AbstractElement entity){

		//only for the concept_innovation
		if(entity.isResidential()){
			
			// For residential entities these humidification, cooling, lighting and E_CHAR posts
			// give false; the cooling transmission, ventilation, solar and COOL_FINAL_NEEDS posts
			// are not in this list.
			if((elementAttributes == ElementAttributes.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ)
					||(elementAttributes == ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ)
					
					
					||(elementAttributes == ElementAttributes.COOL_NET_NEEDS_FZ)
					||(elementAttributes == ElementAttributes.COOL_GROSS_NEEDS_FZ)
					||(elementAttributes == ElementAttributes.COOL_INTERNAL_BENEFITS_FZ)
					||(elementAttributes == ElementAttributes.COOL_FINAL_PREF_NEEDS_FZ)
					||(elementAttributes == ElementAttributes.COOL_FINAL_NPREF_NEEDS_FZ)
					
					||(elementAttributes == ElementAttributes.LIGHT_FINAL_NEEDS)
					||(elementAttributes == ElementAttributes.E_CHAR)
					
					){
				return false;	
			}
		}
		if(entity.isNonResidential()){
			
			// For non-residential entities the overheating posts, COOL_FINAL_NEEDS, the domestic
			// water needs and E_CHAR_M give false. The two checks are independent, so an entity
			// reporting both types is tested against both lists.
			if((elementAttributes == ElementAttributes.OVERHEAT_TRANSMISSION_LOSS)
					||(elementAttributes == ElementAttributes.OVERHEAT_VENTILATION_LOSS)
					||(elementAttributes == ElementAttributes.OVERHEAT_SOLAR_BENEFITS)
					
			        ||(elementAttributes == ElementAttributes.COOL_FINAL_NEEDS)
					
					||(elementAttributes == ElementAttributes.WATER_BATHI_NET_NEEDS)
					||(elementAttributes == ElementAttributes.WATER_SINK_NET_NEEDS)
					||(elementAttributes == ElementAttributes.WATER_BATHI_GROSS_NEEDS)
					||(elementAttributes == ElementAttributes.WATER_SINK_GROSS_NEEDS)
					||(elementAttributes == ElementAttributes.WATER_BATHI_FINAL_NEEDS_PREF)
					||(elementAttributes == ElementAttributes.WATER_SINK_FINAL_NEEDS_PREF)
					||(elementAttributes == ElementAttributes.WATER_BATHI_FINAL_NEEDS_NPREF)
					||(elementAttributes == ElementAttributes.WATER_SINK_FINAL_NEEDS_NPREF)
					
					||(elementAttributes == ElementAttributes.E_CHAR_M)
					){
				return false;
			}
		}
		//only VL
		switch(elementAttributes.getElementAttributes()){
		case AUX_PRIMARY_NEEDS:
		case COOL_PRIMARY_NEEDS:
		case HEAT_PRIMARY_NEEDS:
		case WATER_PRIMARY_NEEDS:
			if(!entity.isVL()){
				return false;
			}else
				break;
		//no changement for VL and VLI
		case PV_PRIMARY_NEEDS:
		case COGEN_PRIMARY_NEEDS:
			break;

		default:
			if(entity.isVL()){
				return false;
			}else
				break;
		}

		return true;
	}
	
	
	

	/**
	 * Returns the display value unchanged when the result is null or carries no innovations;
	 * otherwise it appends their tip text.
	 */
	public static String getCITipsAndValue(Result result, String displayValue){
		if( result != null && result.getImpactConceptInnovations() != null && result.getImpactConceptInnovations().size() > 0){
			return 	getCITipsAndValue(result.getImpactConceptInnovations(), displayValue);
		}
		return displayValue;
	}
	
	public static String getCITipsAndValue(Set<ConceptInnovation> conceptInnovationList , String displayValue) {
		if (conceptInnovationList != null && conceptInnovationList.size() > 0) {
			// The value and the tip are joined with "#", so "12.5" with innovations A and B
			// becomes "12.5#" followed by the translated ConceptInnovationSystem label and ":
			// A/B".
			return displayValue + "#" + getCITips(conceptInnovationList);
		}
		return displayValue;
	}
	
	public static String getCITips(Set<ConceptInnovation> conceptInnovationList) {
		String displayValue = "";
		if (conceptInnovationList != null && conceptInnovationList.size() > 0) {
			displayValue += Messages.getString("ConceptInnovationSystem") + ": ";
			boolean first = true;
			// Names are separated by "/" with none before the first; their order follows the set's
			// iteration order.
			for (ConceptInnovation conceptInnovation : conceptInnovationList) {
				if (first) {
					first = false;
				} else {
					displayValue += "/";
				}
				displayValue += conceptInnovation.getName();
			}
		}
		return displayValue;
	}
	
	/**
	 * True only for a non-null, non-empty set; the result is a boxed Boolean.
	 */
	public static Boolean checkIsImpacted(Set<ConceptInnovation> conceptInnovationList){
		if(conceptInnovationList != null && !conceptInnovationList.isEmpty()){
			return true;
		}
		return false;
	}
	
	/**
	 * Collects, without duplicates, the innovations recorded on the zone's results for every
	 * calculation applicable to the exigence; results that are missing or carry no innovations are
	 * skipped.
	 */
	public static Set<ConceptInnovation> getCItipsByFunctionaZoneExigence(FunctionalZone functionalZone, Exigence exigence){
		Set<ConceptInnovation> conceptInnovationList = new HashSet<ConceptInnovation>();
		List<Calculation> calculationList = functionalZone.getExigence(exigence).getApplicableCalculations();
		
		for (Calculation calculation : calculationList) {
			Result result = getCalculationResultStructure().getResult(calculation, functionalZone);
			if(result != null && result.getImpactConceptInnovations() != null){
				conceptInnovationList.addAll(result.getImpactConceptInnovations());
			}
		}
		
		return conceptInnovationList;
	}
	/**
	 * Bundles the zone, the exigence, its result object from ExigenceResultServices and the
	 * innovations gathered by getCItipsByFunctionaZoneExigence.
	 */
	public static ExigenceResultWithCI getExigenceResultWithCI(FunctionalZone functionalZone, Exigence exigence){
		ExigenceResultWithCI exigenceResultWithCI = new ExigenceResultWithCI();
		exigenceResultWithCI.setConceptInnovationList(getCItipsByFunctionaZoneExigence(functionalZone, exigence));
		exigenceResultWithCI.setObject(ExigenceResultServices.getInstance().getFZExigenceObject(exigence,functionalZone));
		exigenceResultWithCI.setFunctionalZone(functionalZone);
		exigenceResultWithCI.setExigence(exigence);
		return exigenceResultWithCI;
	}
	
	/**
	 * Walks from the current result model to its project's result structure and returns null when
	 * there is no model or no project.
	 */
	private static CalculationResultStructure getCalculationResultStructure() {
		if( ResultModel.getInstance().getModel() == null) return null;
		if( ResultModel.getInstance().getModel().getProject() == null) return null;
		return ResultModel.getInstance().getModel().getProject().getCalculationResultStructure();
	}
}
