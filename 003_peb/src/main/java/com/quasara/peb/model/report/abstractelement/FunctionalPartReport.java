/*
 * Decides which calculation results a report shows for a functional part, grouped by summary
 * category. The heating and cooling lists are built only when the part's functional category is
 * schools/offices or residential; that category is read through the energetic sector's ventilation
 * zone. The no-argument getCalculations joins the two lists. getSummaryResultsReportCategories
 * picks which of the heating, cooling and F-form categories apply, based on the part's function
 * attribute, and getCalculations(category) maps each category to its list. Detailed views return
 * null here.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FunctionalPartReport extends AbstractElementReport<FunctionalPart> {

	public FunctionalPartReport(FunctionalPart fp) {
		super(fp);
	}

	/**
	 * Returns null, not an empty list, for any other category. That includes a null category from
	 * getResultCategory, which fails both comparisons, so callers must check for null.
	 */
	protected List<Calculation> get_HEATING_Calculations() {
		FunctionalCategory fc = getResultCategory();
		if (fc != FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && fc != FunctionalCategory.RESIDENTIALS_AND_SIMILAR ) {
			return null;
		}
		List<Calculation> calculations = new ArrayList<Calculation>();
		calculations.add(Calculation.HEAT_TRANSMISSION_LOSS_FP);
		calculations.add(Calculation.HEAT_VENTILATION_LOSS_FP);
		calculations.add(Calculation.HEAT_INTERNAL_BENEFITS_FP);
		calculations.add(Calculation.HEAT_SOLAR_BENEFITS_FP);
		calculations.add(Calculation.HEAT_USE_RATE_FP);
		calculations.add(Calculation.HEAT_NET_NEEDS_FP);
		return calculations;
	}

	protected List<Calculation> get_COOLING_Calculations() {
		FunctionalCategory fc = getResultCategory();
		if (fc != FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && fc != FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
			return null;
		}
		List<Calculation> calculations = new ArrayList<Calculation>();

		calculations.add(Calculation.COOL_TRANSMISSION_LOSS_FP);
		calculations.add(Calculation.COOL_VENTILATION_LOSS_FP);
		calculations.add(Calculation.COOL_INTERNAL_BENEFITS_FP);
		calculations.add(Calculation.COOL_SOLAR_BENEFITS_FP);
		calculations.add(Calculation.COOL_USE_RATE_FP);
		calculations.add(Calculation.COOL_NET_NEEDS_FP);
		return calculations;
	}
	@Override
	public List<Calculation> getCalculations() {
		// Heating entries come before cooling ones. When the category fails both gates the result
		// is an empty list, never null.
		List<Calculation> calculations = new ArrayList<Calculation>();
		List<Calculation> tmpCals = get_HEATING_Calculations();
		if (tmpCals != null) {
			calculations.addAll(tmpCals);
		}
		tmpCals = get_COOLING_Calculations();
		if (tmpCals != null) {
			calculations.addAll(tmpCals);
		}

		return calculations;
	}

	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
		// Any other category yields null. Passing null throws, because a switch on a null enum
		// reference raises NullPointerException.
		switch (resultsReportCategory) {
			case ES_HEATING:
				return get_HEATING_Calculations();
			case ES_COOLING:
				return get_COOLING_Calculations();
			case FP_FFORM:
				return get_FP_DEFAULT_Calculations();
			default:
				return null;
		}
	}

	@Override
	public FunctionalCategory getResultCategory() {
		// Returns null when there is no entity or its energetic sector has no ventilation zone.
		// The sector itself is dereferenced without a check, so it must exist.
		FunctionalPart fp = this.entity;
		if (fp != null && fp.getEnergeticSector().getVentilationZone() != null) {
			FunctionalZone fz = fp.getEnergeticSector().getVentilationZone().getFunctionalZone();
			return FunctionalCategory.getFunctionalCategory(fz);
		}
		return null;
	}

	@Override
	public List<Calculation> getDetailedCalculations(Calculation calculation) {
		return null;
	}

	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		List<SummaryResultsReportCategory> summaryResultsReportCategories = new ArrayList<SummaryResultsReportCategory>();
		// Example: technical spaces get only FP_FFORM, and sport sauna gets ES_HEATING and
		// FP_FFORM. Any other function, including a null attribute value, gets all three, in
		// heating, cooling, F-form order.
		ElementAttributesExtend technicalFunctionsValue = this.entity.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		if(technicalFunctionsValue != ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES) {
			summaryResultsReportCategories.add(SummaryResultsReportCategory.ES_HEATING);
		}
		if(technicalFunctionsValue != ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES && technicalFunctionsValue != ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA) {
			summaryResultsReportCategories.add(SummaryResultsReportCategory.ES_COOLING);
		}

		// FP_FFORM is always listed, even when its own calculation list turns out empty.
		summaryResultsReportCategories.add(SummaryResultsReportCategory.FP_FFORM);
		return summaryResultsReportCategories;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		// An empty list rather than null, so the condensed view has no entries and needs no null
		// check.
		return new ArrayList<>();
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		List<Calculation> list = new ArrayList<>();
		list.add(Calculation.TABLEVIEW_EXIGENCE_OVERHEATING);
		list.add(Calculation.TABLEVIEW_LIGHT);
		return list;
	}

	private List<Calculation> get_FP_DEFAULT_Calculations() {
		List<Calculation> whiteselist = new ArrayList<>();
		// Empty unless the PEN2017 rules are active and the part's functional zone is
		// non-residential, so FP_FFORM can map to an empty list.
		if(VersionDependantValues.getInstance().isPEN2017() && this.entity.getFunctionalZone().isNonResidential()) {
			whiteselist.add(Calculation.F_FORM_FP);
			whiteselist.add(Calculation.F_TR_FCTF);
			whiteselist.add(Calculation.F_PRIM_TR_FCTF);
		}
		return whiteselist;
	}

}
