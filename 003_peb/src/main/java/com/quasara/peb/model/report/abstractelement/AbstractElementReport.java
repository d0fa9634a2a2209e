/*
 * Base for per-element reports. Each subclass wraps one model element and names which Calculation
 * entries belong in the summary, detailed, condensed and side-panel views. The constructor builds
 * a ResultsReport at once through ReportServices, passing this report so the services can query
 * the subclass's lists. It then flags missing data and whether any calculated result came back
 * null. For the condensed view, the subclass list is narrowed to the calculations allowed for the
 * element's functional zone, using a map that all instances share and that setCalculationList
 * sets.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.report.core.CalculationResultGroup;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.ResultsReport;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractElementReport<T extends AbstractElement> {

    protected static Logger log = LogManager.getLogger(AbstractElementReport.class);

    protected T entity;

    protected ResultsReport resultsReport;

    /**
     * Shared by every report instance: it maps each functional zone to the calculations that zone
     * may display. A Hashtable rejects null keys, so callers must check the zone before a lookup,
     * as filterCalculationListToDisplay does.
     */
    protected static Map<FunctionalZone, Set<Calculation>> calculationSetMap = new Hashtable<>();

    /**
     * Runs the overridable createResultsReport before any subclass field initializer or
     * constructor body, so overrides must not rely on subclass state.
     */
    public AbstractElementReport(T entity) {
        this.entity = entity;
        createResultsReport();
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public ResultsReport getResultsReport() {
        return resultsReport;
    }

    public abstract List<Calculation> getCalculations();

    public abstract List<Calculation> getDetailedCalculations(Calculation calculation);

    public abstract FunctionalCategory getResultCategory();

    /**
     * The summary element is set before the error check because isCalculationErrorPresent reads it
     * back from resultsReport.
     */
    protected void createResultsReport() {
        // instanciate results report
        resultsReport = new ResultsReport(entity);
        resultsReport.setSummaryResultsReportElement(ReportServices.getInstance().createSummaryResultsReport(this));
        resultsReport.setDetailedResultsReportElement(ReportServices.getInstance().createDetailedResultsReport(this));
        resultsReport.setMissingData(ReportServices.getInstance().isMissingData(entity));
        resultsReport.setCalculationErrorPresent(isCalculationErrorPresent(entity));
    }

    /**
     * An error means some non-null CalculationResult has a null result, either directly in a group
     * or in the group's table results, and the scan stops at the first one found. A missing
     * summary or a missing group list counts as no error.
     */
    private boolean isCalculationErrorPresent(T abstractElement) {
        // abstract element can have null summary results report
        if (resultsReport.getSummaryResultsReportElement() != null && resultsReport.getSummaryResultsReportElement().getCalculationResultGroups() != null) {
            for (CalculationResultGroup calculationResultGroup : resultsReport.getSummaryResultsReportElement().getCalculationResultGroups()) {
                if (isCalculationErrorPresent(calculationResultGroup.getCalculationResults())) {
                    return true;
                }
                // check if one of the sub table calculations have an null result
                if (calculationResultGroup.getTableCalculationResult() != null && isCalculationErrorPresent(calculationResultGroup.getTableCalculationResult().getCalculationResultList())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCalculationErrorPresent(List<CalculationResult> calculationResultList) {
        if (calculationResultList != null) {
            for (CalculationResult calculationResult : calculationResultList) {
                if (isCalculationErrorPresent(calculationResult)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null entry is skipped, not counted as an error; only a present result with no value
     * counts.
     */
    private boolean isCalculationErrorPresent(CalculationResult calculationResult) {
        if (calculationResult != null && calculationResult.getResult() == null) {
            return true;
        }
        return false;
    }

    public abstract List<SummaryResultsReportCategory> getSummaryResultsReportCategories();

    public abstract List<DetailedResultsReportCategory> getDetailedResultsReportCategories();

    public abstract List<Calculation> getCalculations(SummaryResultsReportCategory summaryResultsReportCategory);

    public abstract List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory);

    public abstract List<Calculation> getCalculationsForCondensedView();

    public List<Calculation> getCalculationForAdditionalPanelTop() {
        return null;
    }

    public List<Calculation> getCalculationForAdditionalPanelBottom() {
        return null;
    }

    public Calculation getCalculationForExigence() {
        return Calculation.TABLEVIEW_EXIGENCE_FZ;
    }

    public AbstractElement getEntityForCalculation() {
        return entity;
    }

    // return calculation list with corresponding entity for the calculation Map
    public Map<Calculation, AbstractElement> getCalculationsMapForCondensedView() {
        // The LinkedHashMap keeps the filtered order, and a calculation listed twice becomes one
        // key. Every key maps to the same getEntityForCalculation element, and a null list from
        // the subclass yields an empty map rather than null.
        Map<Calculation, AbstractElement> elementMap = new LinkedHashMap<>();
        List<Calculation> filteredCalcualtionList = filterCalculationListToDisplay(getCalculationsForCondensedView());
        if (filteredCalcualtionList == null) {
            return elementMap;
        }

        for (Calculation calculation : filteredCalcualtionList) {
            elementMap.put(calculation, getEntityForCalculation());
        }

        return elementMap;
    }

    public boolean showAdditionalPanelTopForCondensedView() {
        return false;
    }

    public boolean showAdditionalPanelBottomForCondensedView() {
        return false;
    }

    /**
     * Replaces the zone map for all report instances at once, including those already built; the
     * map passed in is kept by reference.
     */
    public static void setCalculationList(Map<FunctionalZone, Set<Calculation>> calculationSetMap) {
        AbstractElementReport.calculationSetMap = calculationSetMap;
    }

    /**
     * Narrows calcList in place with retainAll and returns that same list, so the caller's list
     * changes too. The list comes back untouched for an ECS distributor, when it is null, when the
     * element has no functional zone, or when the zone has no entry. Example: [A, B, C] with a
     * zone set {B, C, D} becomes [B, C], with order kept.
     */
    public List<Calculation> filterCalculationListToDisplay(List<Calculation> calcList) {

        if(entity instanceof EcsDistributor) {
            return calcList;
        }

        FunctionalZone fz = entity.getOneContextHolder(FunctionalZone.class);
        if(calcList != null && fz != null) {
            Set<Calculation> calculationList = calculationSetMap.get(fz);
            if(calculationList!=null) {
                calcList.retainAll(calculationList);
            }
        }
        return calcList;
    }

}
