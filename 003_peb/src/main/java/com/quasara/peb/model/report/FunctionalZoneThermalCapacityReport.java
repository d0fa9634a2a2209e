/*
 * Tells the report layer which calculations to show for a functional zone's thermal capacity. The
 * effective heat capacity calculation appears in the default list, the ES_INERTIE summary list and
 * the condensed view only for a residential zone when the current calculations version is V2 or
 * later; otherwise those lists are empty. ES_INERTIE is the sole summary category, and detailed
 * categories or calculations return null. The bottom additional panel always gets the table-view
 * calculation.
 */
package com.quasara.peb.model.report;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FunctionalZoneThermalCapacityReport extends AbstractElementReport<FunctionalZoneThermalCapacity> {


    public FunctionalZoneThermalCapacityReport(FunctionalZoneThermalCapacity pAbstractElement) {
        super(pAbstractElement);
    }


    // les indicateurs par défaut
    @Override
    public List<Calculation> getCalculations() {
        final List<Calculation> calculationList = new ArrayList<>();
        // The same residential-and-version test is repeated in the summary and condensed-view
        // methods. Editing one copy alone makes the default, summary and condensed lists disagree.
        if (entity.isResidential() && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            calculationList.add(Calculation.HEAT_CAPACITY_EFFECTIVE_FZ);
        }
        return calculationList;
    }

    // les indicateurs à réaliser pour un certain type de rapport (résumé des résultats)
    @Override
    public List<Calculation> getCalculations(SummaryResultsReportCategory pResultsReportCategory) {
        // Only ES_INERTIE yields a list, which is empty for a non-residential zone or a version
        // before V2. Any other category, including null, returns null, so callers see empty for no
        // calculation and null for a category not handled.
        if (pResultsReportCategory != null && pResultsReportCategory == SummaryResultsReportCategory.ES_INERTIE) {
            final List<Calculation> calculationList = new ArrayList<>();
            if (entity.isResidential() && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
                calculationList.add(Calculation.HEAT_CAPACITY_EFFECTIVE_FZ);
            }
            return calculationList;
        } else {
            return null;
        }
    }

    // Les résultats généraux du rapport
    @Override
    public FunctionalCategory getResultCategory() {
        // UNDEFINED means this report is not tied to a specific functional category for its
        // general results.
        return FunctionalCategory.UNDEFINED;
    }

    // Les indicateurs détaillés à réaliser pour une certaine catégorie
    @Override
    public List<Calculation> getDetailedCalculations(Calculation pCalculation) {
        // Null rather than an empty list, so callers must check before iterating.
        return null;
    }

    // Les catégories d'affichage des résultats globaux
    @Override
    public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
        final List<SummaryResultsReportCategory> summaryResultsReportCategories = new ArrayList<>();
        summaryResultsReportCategories.add(SummaryResultsReportCategory.ES_INERTIE);
        return summaryResultsReportCategories;
    }


    @Override
    public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
        // No detailed categories exist for this report. Callers get null rather than an empty list
        // and must check it first.
        return null;
    }


    @Override
    public List<Calculation> getCalculations(DetailedResultsReportCategory pDetailedResultsReportCategory) {
        // Returns null for every detailed category, consistent with the absence of detailed
        // categories above.
        return null;
    }


    // Les indicateurs à afficher dans la vue condensée
    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        final List<Calculation> calculationList = new ArrayList<>();
        if (entity.isResidential() && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            calculationList.add(Calculation.HEAT_CAPACITY_EFFECTIVE_FZ);
        }
        return calculationList;
    }

    // Les indicateurs à afficher dans le bandeau du bas pour des additional panel
    @Override
    public List<Calculation> getCalculationForAdditionalPanelBottom() {
        final List<Calculation> calculationList = new ArrayList<>();

        // Added unconditionally, unlike the other lists, so it appears for non-residential zones
        // and for versions before V2 as well.
        calculationList.add(Calculation.TABLEVIEW_ENERGETIC_SECTORS_THERMAL_CAPACITY_FZ);
        return calculationList;
    }


}
