/*
 * Supplies the report layer with the lists of Calculation values to show for a single ECS
 * installation element. Only two views get content. In the detailed view,
 * getDetailedResultsReportCategories offers WATER_PRIMARY_NEEDS and
 * getCalculations(DetailedResultsReportCategory) routes that category to
 * get_WATER_PRIMARY_NEEDS_Calculations; the other is the condensed view. Both lists depend on
 * whether the entity is residential and on flags read from the VersionDependantValues singleton,
 * so the same element can yield different rows under different version settings. The remaining
 * overrides return null.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter is AbstractElement rather than InstallationECS, so ECS-specific calls below
 * cast entity back to InstallationECS; the constructor accepts only InstallationECS, which keeps
 * those casts valid for reports built through it.
 */
public class InstallationECSReport extends AbstractElementReport<AbstractElement> {

    public InstallationECSReport(InstallationECS entity) {
        super(entity);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        return null;
    }

    @Override
    public List<Calculation> getDetailedCalculations(Calculation calculation) {
        return null;
    }

    @Override
    public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
        return null;
    }

    @Override
    public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
        // A fresh list is built on each call, so a caller may modify it without affecting later
        // calls.
        List<DetailedResultsReportCategory> detailedResultsReportCategories = new ArrayList<>();
        detailedResultsReportCategories.add(DetailedResultsReportCategory.WATER_PRIMARY_NEEDS);
        return detailedResultsReportCategories;
    }

    @Override
    public List<Calculation> getCalculations(SummaryResultsReportCategory summaryResultsReportCategory) {
        return null;
    }

    @Override
    public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
        // Any other category, including null, falls through to a null result.
        if (detailedResultsReportCategory == DetailedResultsReportCategory.WATER_PRIMARY_NEEDS) {
            return get_WATER_PRIMARY_NEEDS_Calculations();
        }
        return null;
    }

    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        List<Calculation> calculationList = new ArrayList<>();
        // The condensed view is filled only when the element is residential or isPEN2017 holds;
        // otherwise an empty list is returned, not null.
        if (entity.isResidential() || VersionDependantValues.getInstance().isPEN2017()) {
            // Without eco-design applicability only generation rows appear: WATER_GEN_REND_PREF,
            // plus its NPREF counterpart when the installation has several generators.
            if (!VersionDependantValues.getInstance().isECSEcoDesignApplicable()) {
                calculationList.add(Calculation.WATER_GEN_REND_PREF);
                if (entity.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class)) {
                    calculationList.add(Calculation.WATER_GEN_REND_NPREF);
                }
            } else {
                // Both systems are looked up before any row is added; either may be null, which
                // the checks below treat like a system not under eco-design regulation.
                HeatProductionSystem heatProductionSystemPref = PreferentialSystemServices.getPreferentialHeatProductionSystem((InstallationECS) entity);
                HeatProductionSystem heatProductionSystemNonPref = PreferentialSystemServices.getMostValuableNonPreferentialHeatProductionSystem((InstallationECS) entity);

                // Separate generation and storage rows appear only for a preferential system under
                // eco-design regulation, while the combined WATER_GEN_STOR_REND_PREF row is added
                // in every eco-design case; a null preferential system gives just that one PREF
                // row.
                if (heatProductionSystemPref != null && heatProductionSystemPref.getEcoDesignService().isECSUnderEcoDesignRegulation()) {
                    calculationList.add(Calculation.WATER_GEN_REND_PREF);
                    calculationList.add(Calculation.WATER_STOR_REND_PREF);
                }
                calculationList.add(Calculation.WATER_GEN_STOR_REND_PREF);

                // Non-preferential rows follow the same pattern but only with several generators;
                // several generators plus a regulated non-preferential system add three NPREF rows
                // after the PREF ones.
                if (entity.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class)) {
                    if (heatProductionSystemNonPref != null && heatProductionSystemNonPref.getEcoDesignService().isECSUnderEcoDesignRegulation()) {
                        calculationList.add(Calculation.WATER_GEN_REND_NPREF);
                        calculationList.add(Calculation.WATER_STOR_REND_NPREF);
                    }
                    calculationList.add(Calculation.WATER_GEN_STOR_REND_NPREF);
                }
            }
        }

        return calculationList;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        return null;
    }


    /**
     * Returns null, not an empty list, when the element is neither residential nor under
     * isPEN2017.
     */
    protected List<Calculation> get_WATER_PRIMARY_NEEDS_Calculations() {

        if (!entity.isResidential() && !VersionDependantValues.getInstance().isPEN2017()) {
            return null;
        }

        List<Calculation> calculationList = new ArrayList<>();
        // Net needs, gross needs, and the gross solar and non-solar split are listed in this fixed
        // order whenever the gate above passes.
        calculationList.add(Calculation.WATER_NET_NEEDS_ECS);
        calculationList.add(Calculation.WATER_GROSS_NEEDS_ECS);

        calculationList.add(Calculation.WATER_GROSS_SOLAR_ECS);
        calculationList.add(Calculation.WATER_GROSS_NOSOLAR_ECS);

        // entity is typed AbstractElement here, so the instanceof check guards the cast below.
        if (entity instanceof InstallationECS) {
            // The preferential and non-preferential final-needs pair is dropped only when
            // isEqualOrAfterMC2021 is true and the installation is connected to CombiLUS; while
            // that flag is false both rows appear.
            if (!VersionDependantValues.getInstance().isEqualOrAfterMC2021() || !((InstallationECS) entity).isConnectedToCombilus()) { //not for CombiLUS
                calculationList.add(Calculation.WATER_FINAL_NEEDS_PREF_ECS);
                calculationList.add(Calculation.WATER_FINAL_NEEDS_NPREF_ECS);
            }
        }
        // The total final-needs row closes the list in every case: a CombiLUS-connected
        // installation under MC2021 gets five rows, any other case seven.
        calculationList.add(Calculation.WATER_FINAL_NEEDS_ECS);

        return calculationList;
    }
}
