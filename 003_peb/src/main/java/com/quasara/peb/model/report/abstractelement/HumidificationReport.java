/*
 * Report definition for a single humidification system. It offers no summary or detailed
 * categories and builds no results report, because createResultsReport is overridden to do
 * nothing. Its only content is the condensed view, which lists heating production efficiencies for
 * non-residential systems. The result category is fixed at UNDEFINED.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

/**
 * The element type is AbstractElement although the constructor takes a HumidificationSystem, so
 * entity is used only through AbstractElement methods.
 */
public class HumidificationReport extends  AbstractElementReport<AbstractElement> {

	public HumidificationReport(HumidificationSystem humiSystem) {
		super(humiSystem);
	}

	@Override
	public List<Calculation> getCalculations() {
		return null;
	}

	@Override
	public FunctionalCategory getResultCategory() {
		return FunctionalCategory.UNDEFINED;
	}

	@Override
	public List<Calculation> getDetailedCalculations(Calculation calculation) {
		return null;
	}

	@Override
	protected void createResultsReport() {
	}

	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		return null;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory summaryResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		List<Calculation> list = new ArrayList<>();
		// Residential systems get an empty list. The non-preferential efficiency is added only
		// when INSTALLATION_HAS_SEVERAL_GENERATOR is true.
		if(entity.isNonResidential()) {
			list.add(Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY_CF);
			if(entity.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class)){
				list.add(Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY_CF);
			}
		}
		return list;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		return null;
	}

}
