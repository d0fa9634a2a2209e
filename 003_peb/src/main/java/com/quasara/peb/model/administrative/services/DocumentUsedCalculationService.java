package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.DataManager;

/**
 * Service to execute some calculation for document exports
 *
 */
public class DocumentUsedCalculationService {
	
	/**
	 * Created when the class loads; callers share it through getInstance.
	 */
	private static DocumentUsedCalculationService instance = new DocumentUsedCalculationService();	

	
	/**
	 * Retrieve the instance
	 * 
	 * @return the instance
	 */
	public static DocumentUsedCalculationService getInstance() {
		return instance;
	}

	/**
	 * Sum all the s_a_xxx values from a building, but only if the matching RMN choice for each value is R, M or N
	 * @param b building to read the values from
	 * @return the sum of the values
	 */
	public Double sumAllSAValues(Building b) {
		// Nine choice/value pairs. Example: SVH chosen R with 12.5, SCO chosen M but empty, and
		// SCL with another choice and 3.0 give 12.5, and the SCO value is registered as needed. A
		// missing value never stops the sum.
		Double sumSA = 0.0;
	  	sumSA += getOneElementsDoubleValue(b, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SVH, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SVH);
	  	
		sumSA += getOneElementsDoubleValue(b, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCO, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCO);

		sumSA += getOneElementsDoubleValue(b, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCL, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCL);

		sumSA += getOneElementsDoubleValue(b, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCH, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCH);

		sumSA += getOneElementsDoubleValue(b, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SPC, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SPC);

		sumSA += getOneElementsDoubleValue(b, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SER, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SER);

		sumSA += getOneElementsDoubleValue(b, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SC_OU_REFR_COL, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SC_OU_REFR_COL);

		sumSA += getOneElementsDoubleValue(b, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SECLAIRAGE, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SECLAIRAGE);

		sumSA += getOneElementsDoubleValue(b, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SFPT, ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SA_SFPT);
		
		
		return sumSA;
	}
	
	
	
	private Double getOneElementsDoubleValue(Building b, IElementAttributes guiChoiceElem, ElementAttributes filedElem) {
		
		Double returnDADouble = 0.0;

		IElementAttributes guiChoiceAttributes = b.getAttributeValue(guiChoiceElem, ElementAttributes.class)	;

		// Only an R, M or N choice counts; any other choice, or none, gives 0 without registering
		// the value as needed.
		if(guiChoiceAttributes ==  ElementAttributes.DOC_ELEM_BUILDING_INSTAL_RMN_R ||
				guiChoiceAttributes ==  ElementAttributes.DOC_ELEM_BUILDING_INSTAL_RMN_M ||
				guiChoiceAttributes ==  ElementAttributes.DOC_ELEM_BUILDING_INSTAL_RMN_N) {
			if(b.getAttributeValue(filedElem, Double.class)!=null)
			{
				returnDADouble= b.getAttributeValue(filedElem, Double.class);
			}else
			{
				// value missing: mark it as needed, counted as 0
				DataManager.getInstance().addNeededAttribute(b, filedElem);
			}

		}							

		return returnDADouble;
	}	

	/**
	 * Ratio of the reconstructed AT over the AT of the building.
	 * 
	 * @param building
	 * @return atReconst/at, or null if a value is missing or at is 0
	 */
	public Double getATReconstDividedByAt(Building building) {
		Double at = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_AT , Double.class);
		Double atReconst = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_AT_RECONST , Double.class);


		// Returns null instead of dividing by zero. Example: at 200 and atReconst 50 give 0.25.
		if(at == null || atReconst == null || at.doubleValue() == 0  )
		{
			return null;
		}

		return atReconst / at ;

	}

	/**
	 * Ratio of the reconstructed and renovated AT over the AT of the building.
	 * 
	 * @param building
	 * @return (atReconst + atRenov)/at, or null if a value is missing or at is 0
	 */
	public Double getATRenovAndReconstDividedByAt(Building building) {
		Double at = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_AT , Double.class);
		Double atReconst = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_AT_RECONST , Double.class);
		Double atRenov = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_AT_RENOV , Double.class);

		if(at == null || atRenov == null ||atReconst == null|| at.doubleValue() == 0)
		{
			return null;
		}else {
			// Example: at 200, atReconst 50 and atRenov 30 give 0.4.
			return (atReconst + atRenov)/ at ;
		}		
	}

	/**
	 * Ratio of the calculated renovated and reconstructed AT over the AT attribute of the functional zone.
	 * 
	 * @param functionalZone
	 * @return (atRenov + atReconst)/at, or null if a value is missing or at is 0
	 */
	public Double getAtRenovDividedByAt(FunctionalZone functionalZone) {
		// The denominator is the zone's entered AT attribute, while both numerator terms are
		// calculation results.
		Double at = functionalZone.getAttributeValue(ElementAttributes.FZ_DOCUMENT_AT , Double.class);
		Double atRenov= getCalculationDouble(Calculation.FZ_AT_RENOV, functionalZone);
		Double atReconst= getCalculationDouble(Calculation.FZ_AT_RECONST, functionalZone);


		if(at == null || atRenov == null ||atReconst== null|| at.doubleValue() == 0)
		{
			return null;
		}else {
			return (atRenov + atReconst)/ at ;
		}
	}

	/**
	 * Ratio of the calculated renovated and reconstructed AT over the calculated AT of the functional zone.
	 * 
	 * @param functionalZone
	 * @return (atRenov + atReconst)/at, or null if a value is missing or at is 0
	 */
	public Double getAtRenovDividedByAtCalculated(FunctionalZone functionalZone) {
		// Unlike getAtRenovDividedByAt, all three values here are calculation results.
		Double at = getCalculationDouble(Calculation.FZ_AT, functionalZone);
		Double atRenov= getCalculationDouble(Calculation.FZ_AT_RENOV, functionalZone);
		Double atReconst= getCalculationDouble(Calculation.FZ_AT_RECONST, functionalZone);


		if(at == null || atRenov == null ||atReconst== null|| at.doubleValue() == 0)
		{
			return null;
		}else {
			return (atRenov + atReconst)/ at ;
		}
	}
	
	
	/**
	 * Unlike the Building overload, AT comes from the calculation results, not from an attribute.
	 */
	public Double getATReconstDividedByAt(FunctionalZone functionalZone) {
		Double at = getCalculationDouble(Calculation.FZ_AT , functionalZone);
		Double atReconst = getCalculationDouble(Calculation.FZ_AT_RECONST, functionalZone);


		if(at == null || atReconst == null || at.doubleValue() == 0  )
		{
			return null;
		}

		return atReconst / at ;
	}
	
	/**
	 * Get the calculation result for the given {@link Calculation} object
	 * @param calculation the calculation to read.
	 * @param abstractElement Object to retrieve the calculation result from.
	 * @return result of the calculation, or null if there is no result structure
	 */
	public Double getCalculationDouble(Calculation calculation, AbstractElement abstractElement) {
		// Reads from the project held by EnergyStructureModel, which must be set; returns null
		// when that project has no result structure.
		CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
		return calculationResultStructure!=null ? calculationResultStructure.getResultDouble(calculation, abstractElement): null;
	}
	
	
	
}
