/*
 * Looks up calculation data for one model element through the project that EnergyStructureModel
 * currently holds, reading from its report structure, calculation result structure or exigence
 * result structure. Each lookup walks a null-checked chain from the current project down to the
 * structure and returns null as soon as any link is missing, so callers must read null as "not
 * available" rather than as an error. A single eagerly created instance is reached through
 * getInstance, while the rounding comparison is static and needs no instance.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.util.RoundingService;

import java.util.List;

public class CalculationServices {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static CalculationServices instance = new CalculationServices();

    private CalculationServices() {
    }

    // Math tools
    public static Boolean isRoundedValueIsLowerThan(Double d1, Double d2, int scale) {
        // Three-valued result: null when either operand is null, otherwise a strict comparison
        // after rounding both to the same scale, so values that round to the same number give
        // false.
        if (d1 != null && d2 != null) {
            if (RoundingService.getRoundedValue(d1, scale) < RoundingService.getRoundedValue(d2, scale))
                return true;
            return false;
        }
        return null;
    }

    /**
     * Retrieve list calcuations
     *
     * @param abstractElement element that will be use to fine calculations
     * @return list of calculations or null
     */
    public List<Calculation> getCalculations(AbstractElement abstractElement) {
        // A null element, no current project, no report structure or no report for this element
        // all fall through to null.
        if (abstractElement != null) {
            Project project = EnergyStructureModel.getInstance().getProject();
            if (project != null && project.getReportStructure() != null) {
                AbstractElementReport<? extends AbstractElement> abstractElementReport = project.getReportStructure().getAbstractElementReport(abstractElement);
                if (abstractElementReport != null) {
                    return abstractElementReport.getCalculations();
                }
            }
        }

        return null;
    }

    /**
     * Same chain as getCalculations, but asks the element's report for the sub-calculations of the
     * given calculation.
     */
    public List<Calculation> getDetailedCalculations(Calculation calculation, AbstractElement abstractElement) {
        if (abstractElement != null) {
            Project project = EnergyStructureModel.getInstance().getProject();
            if (project != null && project.getReportStructure() != null) {
                AbstractElementReport abstractElementReport = project.getReportStructure().getAbstractElementReport(abstractElement);
                if (abstractElementReport != null) {
                    return abstractElementReport.getDetailedCalculations(calculation);
                }
            }
        }

        return null;
    }


    public FunctionalCategory getResultCategory(AbstractElement abstractElement) {
        if (abstractElement != null) {
            Project project = EnergyStructureModel.getInstance().getProject();
            if (project != null && project.getReportStructure() != null) {
                AbstractElementReport abstractElementReport = project.getReportStructure().getAbstractElementReport(abstractElement);
                if (abstractElementReport != null) {
                    return abstractElementReport.getResultCategory();
                }
            }
        }

        return null;
    }

    public Double getResultDouble(Calculation calculation, AbstractElement abstractElement) {
        // Results come from the calculation result structure rather than the report structure, and
        // the element is forwarded as given.
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project != null && project.getCalculationResultStructure() != null) {
            return project.getCalculationResultStructure().getResultDouble(calculation, abstractElement);
        }

        return null;
    }

    public Result getResult(Calculation calculation, AbstractElement abstractElement) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project != null && project.getCalculationResultStructure() != null) {
            return project.getCalculationResultStructure().getResult(calculation, abstractElement);
        }

        return null;
    }

    public ExigenceResult getExigenceResult(Calculation calculation, AbstractElement abstractElement) {
        Project project = EnergyStructureModel.getInstance().getProject();
        // Null when no project is loaded or it has no exigence result structure.
        if (project != null && project.getExigenceResultStructure() != null) {
            return project.getExigenceResultStructure().getExigenceResult(calculation, abstractElement);
        }

        return null;
    }

    public static CalculationServices getInstance() {
        return instance;
    }
}
