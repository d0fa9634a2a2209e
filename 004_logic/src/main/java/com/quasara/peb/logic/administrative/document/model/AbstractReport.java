/*
 * Gives report models a shared base of lookups against the current project, fetched each time from
 * the EnergyStructureModel singleton rather than stored. Region flags and region-specific labels
 * come from the project, while the Brussels 2015 flags come from VersionDependantValues. The
 * result helpers read the project's calculation and exigence result structures and turn a missing
 * structure or a non-matching result into null, so subclasses must handle null values.
 */
package com.quasara.peb.logic.administrative.document.model;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractReport {

    /**
     * Looked up from the singleton on every call, so each helper below sees whichever project is
     * current at that moment.
     */
    public Project getProject() {
        return EnergyStructureModel.getInstance().getProject();
    }

    public boolean isRbc() {
        return getProject().isRB();
    }

    /**
     * Unlike isRbc, this and isRbcBefore2015 read the regulation version from
     * VersionDependantValues, not from the project's region.
     */
    public boolean isRbcAfterOrEquals2015() {
        return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015();
    }

    public boolean isRbcBefore2015() {
        return VersionDependantValues.getInstance().isRegulationRBCBefore2015();
    }

    public boolean isRw() {
        return getProject().isRW();
    }

    public boolean isVl() {
        return getProject().isVL();
    }

    public boolean isFullReport() {
        return getProject().getProjectInformation().isFullReport();
    }

    /**
     * Returns a new raw list holding only this report, letting a single report be iterated as a
     * list of one.
     */
    public List getReports() {
        List fake = new ArrayList();
        fake.add(this);
        return fake;
    }

    /**
     * Method added to get the functional zone simple localized type String. Used to build report.
     *
     * @param functionalZone : the functional zone
     * @return the functional zone class type formatted String
     */
    public String getFunctionalZoneType(FunctionalZone functionalZone) {
        // Resolves the zone's functional class type attribute and returns its label rather than
        // the attribute itself.
        IElementAttributes key = AbstractElementUtil.getFunctionalClassTypeValue(functionalZone);
        return key.getAttribLabel();
    }

    /**
     * Method added to get the functional zone type labels in the current region.
     *
     * @return the functional zone type label
     */
    public String getFunctionalZoneTypeTitle() {
        // Regions other than the three listed give an empty title; getWorkingNatureTitle follows
        // the same rule.
        switch (getProject().getRegion()) {
            case WALLONIE:
                return ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW.getAttribLabel();
            case BRUXELLES:
                return ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB.getAttribLabel();
            case VLAANDEREN:
                return ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL.getAttribLabel();
	    default: return "";
        }
    }

    /**
     * Method added to get the construction type label in the current region
     *
     * @return the construction type label
     */
    public String getWorkingNatureTitle() {
        switch (getProject().getRegion()) {
            case WALLONIE:
                return ElementAttributes.CONSTRUCTION_TYPE_RW.getAttribLabel();
            case BRUXELLES:
                return ElementAttributes.CONSTRUCTION_TYPE_RB.getAttribLabel();
            case VLAANDEREN:
                return ElementAttributes.CONSTRUCTION_TYPE_VL.getAttribLabel();
            default: return "";
        }
    }

    public String getMessage(String key) {
        return Messages.getString(key);
    }

    protected Double getResultSummation(Calculation calculation, AbstractElement ae) {

        // A missing result structure, or a result that is not a value list, yields null instead of
        // a sum.
        if (getProject().getCalculationResultStructure() != null) {
            Result result = getProject().getCalculationResultStructure().getResult(calculation, ae);
            if (result instanceof ValueListResult) {
                ValueListResult vl = (ValueListResult) result;
                return vl.getSummationWithoutException();
            }
        }
        return null;
    }

    protected Double getResultDouble(Calculation calculation, AbstractElement ae) {

        // Only the structure's absence is guarded here; exceptions from getResultDouble propagate,
        // unlike getCalculationResult, which goes through Utils, logs them and returns null.
        if (getProject().getCalculationResultStructure() != null) {
            return getProject().getCalculationResultStructure().getResultDouble(calculation, ae);
        }
        return null;
    }

    protected String getExigenceResultName(AbstractElement ae) {
        // Returns the name of the result's enum constant, or null when the element has no exigence
        // result.
        ExigenceResult result = getProject().getExigenceResultStructure().getExigenceResult(ae);
        if (result != null) {
            return result.getResult().name();
        }
        return null;
    }

    protected Double getCalculationResult(Calculation calculation, AbstractElement element) {
        return Utils.getCalculationDoubleResult(element, calculation);
    }

}
