/*
 * Report for an energetic sector that builds ordered calculation lists per summary category:
 * heating, humidification heating, photovoltaic, cooling and a residential overview. Each list
 * depends on the sector's functional category (taken from its ventilation zone's functional zone),
 * on whether the sector is residential, and on version flags read from VersionDependantValues.
 * getSummaryResultsReportCategories picks the categories that apply from the sector's service, and
 * getCalculations(category) maps each one to its builder. The four category builders return null
 * outside the school/office and residential categories, and the combined getCalculations skips
 * those nulls.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class EnergeticSectorReport extends AbstractElementReport<EnergeticSector> {


    public EnergeticSectorReport(EnergeticSector energeticSector) {
        super(energeticSector);
    }


    /**
     * Returns null unless the category is SCHOOLS_OFFICES_AND_SIMILAR or RESIDENTIALS_AND_SIMILAR;
     * a null category, from a sector without a ventilation zone, also gives null. The five loss
     * and gain entries appear for a residential sector or whenever isPEN2017 is false. Example: a
     * residential sector before MC2021 gets all 18 entries. A non-residential one under PEN2017,
     * at or after MC2021 and reporting isConnectedToCombilus, gets 8.
     */
    protected List<Calculation> get_HEATING_Calculations() {

        FunctionalCategory functionalCategory = getResultCategory();
        if (functionalCategory != FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && functionalCategory != FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
            return null;
        }
        List<Calculation> calculationList = new ArrayList<>();
        if (entity.isResidential() || !VersionDependantValues.getInstance().isPEN2017()) {
            calculationList.add(Calculation.HEAT_TRANSMISSION_LOSS);
            calculationList.add(Calculation.HEAT_VENTILATION_LOSS);
            calculationList.add(Calculation.HEAT_INTERNAL_BENEFITS);
            calculationList.add(Calculation.HEAT_SOLAR_BENEFITS);
            calculationList.add(Calculation.HEAT_USE_RATE);
        }
        calculationList.add(Calculation.HEAT_NET_NEEDS);
        if (entity.isResidential()) {
            calculationList.add(Calculation.HEAT_REND_EMISSION);
            calculationList.add(Calculation.HEAT_REND_DISTRIBUTION);
            calculationList.add(Calculation.HEAT_REND_STOCKAGE);
        }
        calculationList.add(Calculation.HEAT_GROSS_NEEDS);
        calculationList.add(Calculation.HEAT_PRODUCTION_SOLAR_THERM);
        calculationList.add(Calculation.HEAT_PRODUCTION_BRUT);
        // The preferred and non-preferred final needs are dropped only when the version is MC2021
        // or later, a heating installation exists, and it reports isConnectedToCombilus. The null
        // check comes first, so a missing installation keeps both rows without a
        // NullPointerException.
        if (!VersionDependantValues.getInstance().isEqualOrAfterMC2021() || entity.getInstallationHeating() == null
            || !entity.getInstallationHeating().isConnectedToCombilus())
        {
            calculationList.add(Calculation.HEAT_FINAL_PREF_NEEDS);
            calculationList.add(Calculation.HEAT_FINAL_NPREF_NEEDS);
        }
        calculationList.add(Calculation.HEAT_FINAL_TOTAL_NEEDS);

        calculationList.add(Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY);
        calculationList.add(Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY);
        calculationList.add(Calculation.HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS);
        return calculationList;
    }




    /**
     * Same category gate as heating. Non-residential sectors also get the solar and non-solar
     * split, giving seven entries; other sectors get five.
     */
    protected List<Calculation> get_HEATING_HUMIDIFICATION_Calculations() {
        FunctionalCategory functionalCategory = getResultCategory();
        if (functionalCategory != FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && functionalCategory != FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
            return null;
        }
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.HEAT_NET_NEEDS_FOR_HUMIDIFICATION);
        if (entity.isNonResidential()) {
            calculationList.add(Calculation.HEAT_NET_SOLAR_FOR_HUMIDIFICATION);
            calculationList.add(Calculation.HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION);
        }
        calculationList.add(Calculation.HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION);
        calculationList.add(Calculation.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION);
        calculationList.add(Calculation.HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION);
        calculationList.add(Calculation.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION);
        return calculationList;
    }


    /**
     * Same category gate; otherwise a single PV_FINAL_ENERGY entry.
     */
    protected List<Calculation> get_PV_Calculations() {
        FunctionalCategory functionalCategory = getResultCategory();
        if (functionalCategory != FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && functionalCategory != FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
            return null;
        }
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.PV_FINAL_ENERGY);
        return calculationList;
    }



    /**
     * Same category gate. The sector's residential flag and the functional category are tested
     * separately. A non-residential sector adds the five gross, final and efficiency entries,
     * while the residential functional category adds COOL_FINAL_NEEDS, so both additions can occur
     * in one list.
     */
    protected List<Calculation> get_COOLING_Calculations() {
        FunctionalCategory functionalCategory = getResultCategory();
        if (functionalCategory != FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && functionalCategory != FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
            return null;
        }
        List<Calculation> calculationList = new ArrayList<>();
        if (entity.isResidential() || !VersionDependantValues.getInstance().isPEN2017()) {
            calculationList.add(Calculation.COOL_TRANSMISSION_LOSS);
            calculationList.add(Calculation.COOL_VENTILATION_LOSS);
            calculationList.add(Calculation.COOL_INTERNAL_BENEFITS);
            calculationList.add(Calculation.COOL_SOLAR_BENEFITS);
            calculationList.add(Calculation.COOL_USE_RATE);
        }
        calculationList.add(Calculation.COOL_NET_NEEDS);
        if (entity.isNonResidential()) {
            calculationList.add(Calculation.COOL_GROSS_NEEDS);
            calculationList.add(Calculation.COOL_FINAL_PREF_NEEDS);
            calculationList.add(Calculation.COOL_FINAL_NPREF_NEEDS);
            calculationList.add(Calculation.COOL_SYSTEM_EFFICIENCY);
            calculationList.add(Calculation.COOL_PRODUCTION_EFFICIENCY);
        }
        if (functionalCategory == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
            calculationList.add(Calculation.COOL_FINAL_NEEDS);
        }
        return calculationList;
    }


    /**
     * Concatenates heating, humidification, PV and cooling in that order and skips any null
     * builder result; the overview list is not included. For a category outside the two gated
     * ones, the result is an empty list, not null.
     */
    @Override
    public List<Calculation> getCalculations() {
        List<Calculation> calculationList = new ArrayList<>();
        List<Calculation> tmpCalculationList = get_HEATING_Calculations();
        if (tmpCalculationList != null) {
            calculationList.addAll(tmpCalculationList);
        }
        tmpCalculationList = get_HEATING_HUMIDIFICATION_Calculations();
        if (tmpCalculationList != null) {
            calculationList.addAll(tmpCalculationList);
        }
        tmpCalculationList = get_PV_Calculations();
        if (tmpCalculationList != null) {
            calculationList.addAll(tmpCalculationList);
        }
        tmpCalculationList = get_COOLING_Calculations();
        if (tmpCalculationList != null) {
            calculationList.addAll(tmpCalculationList);
        }
        return calculationList;
    }

    /**
     * Switching on a null category throws NullPointerException, and any category not listed here
     * returns null. UNDEFINED maps to the residential overview.
     */
    @Override
    public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
        switch (resultsReportCategory) {
            case ES_HEATING:
                return get_HEATING_Calculations();
            case ES_HEATING_HUMIDIFICATION:
                return get_HEATING_HUMIDIFICATION_Calculations();
            case ES_PV:
                return get_PV_Calculations();
            case ES_COOLING:
                return get_COOLING_Calculations();
            case UNDEFINED:
                return getOverViewCalculations();
            default:
                break;
        }

        return null;
    }


    /**
     * Null when the sector or its ventilation zone is null, and every builder gate then treats the
     * sector as unsupported.
     */
    @Override
    public FunctionalCategory getResultCategory() {
        // get ventilation zone
        EnergeticSector energeticSector = entity;
        if (energeticSector != null && energeticSector.getVentilationZone() != null) {
            FunctionalZone functionalZone = energeticSector.getVentilationZone().getFunctionalZone();
            return FunctionalCategory.getFunctionalCategory(functionalZone);
        }
        return null;
    }


    @Override
    public List<Calculation> getDetailedCalculations(Calculation calculation) {
        return null;
    }


    /**
     * UNDEFINED, which selects the overview, is placed first for residential sectors. Heating is
     * listed unless the service holds only technical spaces, and humidification is added only for
     * non-residential sectors. Cooling is listed unless the service holds only technical spaces or
     * saunas. ES_PV is never listed here.
     */
    @Override
    public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
        List<SummaryResultsReportCategory> summaryResultsReportCategories = new ArrayList<>();
        if (entity.isResidential()) {
            summaryResultsReportCategories.add(SummaryResultsReportCategory.UNDEFINED);
        }
        if (!entity.getService().containsOnlyTechnicalSpaces()) {
            summaryResultsReportCategories.add(SummaryResultsReportCategory.ES_HEATING);
            if (entity.isNonResidential()) {
                summaryResultsReportCategories.add(SummaryResultsReportCategory.ES_HEATING_HUMIDIFICATION);
            }
        }
        if (!entity.getService().containsOnlyTechnicalSpacesOrSaunas()) {
            summaryResultsReportCategories.add(SummaryResultsReportCategory.ES_COOLING);
        }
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

    /**
     * Two overheating entries for a residential sector, otherwise an empty list; this list is not
     * gated by functional category.
     */
    public List<Calculation> getOverViewCalculations() {
        List<Calculation> calculationList = new ArrayList<>();

        if (entity.isResidential()) {
            calculationList.add(Calculation.OVERHEAT_RISK_ES);
            calculationList.add(Calculation.COOL_PROBA_COOL_INSTALLED);
        }
        return calculationList;
    }


    /**
     * Always empty, so the condensed-view map for a sector is always empty.
     */
    @Override
    public List<Calculation> getCalculationsForCondensedView() {

        List<Calculation> calculationList = new ArrayList<>();


        return calculationList;

    }

    /**
     * Two fixed entries whatever the category. showAdditionalPanelTopForCondensedView is not
     * overridden and stays false.
     */
    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.TABLEVIEW_EXIGENCE_OVERHEATING);
        calculationList.add(Calculation.TABLEVIEW_LIGHT);
         return calculationList;
    }

}
