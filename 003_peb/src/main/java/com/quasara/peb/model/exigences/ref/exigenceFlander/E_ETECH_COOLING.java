/*
 * Checks the E-TECH cooling requirement for each cooling installation of a functional zone.
 * getETECH_SubSystems lists the zone's cooling installations, and subEngineExecute judges one
 * installation at a time. For each one it builds a child instance bound to that installation and
 * reads the calculated efficiency from the zone-level instance's result structure. It then
 * compares that efficiency with the child's reference value and records the outcome, the fine and
 * the combined global result. The reference depends on the cooling type attribute and on whether
 * the 2022 regulation is active. For eco-design installations it also depends on generator power.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_ETECH_COOLING_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

/*
***** E-TECH.COOLING *****
 */
public class E_ETECH_COOLING extends E_ETECH_AbstractExigence<ET_InstallationCooling> {

    /**
     * The installation this instance judges. It is set only on per-installation instances, through
     * the third constructor or the setter. It stays null on the zone-level instance, whose
     * getReferenceValue then returns null.
     */
    private ET_InstallationCooling et_installationCooling;

    /**
     * Zone-level instance. It registers the six calculations this requirement relies on for
     * cooling installations and sets its requirement type.
     */
    public E_ETECH_COOLING() {
        super();
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_C00LING_ETA_INST, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_C00LING_ETA_SYS, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_DIM_COOL, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_ADJ_COOL, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_INSTALL_COOL, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_CONTROL, ET_InstallationCooling.class));
        this.type = Exigence.E_ETECH_COOLING;
    }

    /**
     * Built from another requirement. It registers the same six calculations but does not set the
     * type here.
     */
    public E_ETECH_COOLING(AbstractExigence origin) {
        super(origin);
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_C00LING_ETA_INST, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_C00LING_ETA_SYS, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_DIM_COOL, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_ADJ_COOL, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_INSTALL_COOL, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_CONTROL, ET_InstallationCooling.class));
    }

    /**
     * Per-installation instance created by subEngineExecute. The bound installation supplies the
     * attributes read by getReferenceValue.
     */
    public E_ETECH_COOLING(AbstractExigence origin, ET_InstallationCooling et_installationCooling) {
        super(origin);
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_C00LING_ETA_INST, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_C00LING_ETA_SYS, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_DIM_COOL, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_ADJ_COOL, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_INSTALL_COOL, ET_InstallationCooling.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_CONTROL, ET_InstallationCooling.class));
        this.et_installationCooling = et_installationCooling;
    }

    /**
     * Applies only when three conditions hold: the zone's E_ETECH requirement applies, the ET node
     * is displayed, and the zone has a cooling technical installation.
     */
    @Override
    public boolean isApplicable() {
        FunctionalZoneServices functionalZoneService = this.getFunctionalZone().getService();
        if (this.getFunctionalZone().getExigence(Exigence.E_ETECH).isApplicable() && functionalZoneService.isETNodeDisplayed()) {
            return this.getFunctionalZone().getInstallationsTechnic().getInstallationTech(InstallationTechnicCooling.class) != null;
        }
        return false;
    }

    /**
     * Judges one installation. If isEtechApplicable returns null, the result is CANNOT_CALCULATE;
     * if it returns false, NOT_APPLICABLE is kept; if true, the efficiency is compared with the
     * reference. Whatever the branch, the global result, the fine and a result entry keyed by the
     * installation are updated.
     */
    @Override
    public void subEngineExecute(ET_InstallationCooling et_installationCoolingTemp) {

        // The child carries the installation, so its reference value, current value and fine
        // belong to this installation and not to the shared zone-level instance.
        E_ETECH_COOLING e_etech_cooling =  new E_ETECH_COOLING(this, et_installationCoolingTemp);
        ExigenceResult exigenceResult = new ExigenceResult(e_etech_cooling, ExigenceResult.RESULT.NOT_DONE);

        //Get Result
        Double value = null;
        // Default outcome, kept when the installation reports E-TECH as not applicable.
        ExigenceResult.RESULT currentResult = ExigenceResult.RESULT.NOT_APPLICABLE;
        if (et_installationCoolingTemp.isEtechApplicable() == null) {
            currentResult = ExigenceResult.RESULT.CANNOT_CALCULATE;
            exigenceResult.setResult(currentResult);
        } else if (et_installationCoolingTemp.isEtechApplicable()) {
            CalculationResultStructure resultStructure = this.getResultStructure();
            if (resultStructure != null) {
                // The value is looked up in this instance's result structure, using the
                // calculation chosen by getCalculation. A missing structure or result leaves value
                // null, which ends in CANNOT_CALCULATE.
                Result resultValue = resultStructure.getResult(this.getCalculation(), et_installationCoolingTemp);
                if (resultValue != null) {
                    value = getRoundedValue(((ValueResult) resultValue).getValue());
                }
            }

            //get Reference Values
            Double refValue = e_etech_cooling.getReferenceValue();

            //Unable to get results
            if (value == null || refValue == null) {
                currentResult = ExigenceResult.RESULT.CANNOT_CALCULATE;
                exigenceResult.setResult(currentResult);
            } else {
                e_etech_cooling.setCurrentValue(value);
                // Only a strictly greater value passes. For example, 2.5 against a reference of
                // 2.0 gives OK, while a value equal to the reference gives NOK.
                currentResult = (value > refValue) ? ExigenceResult.RESULT.OK : ExigenceResult.RESULT.NOK;
                exigenceResult.setResult(currentResult);
            }
        } else {
            exigenceResult.setResult(currentResult);
        }

        // update global sub engine result
        setGlobalResult(getResultCombination(getGlobalResult(), currentResult));

        // Fine
        AbstractFine fine = e_etech_cooling.getNewFine();
        // The fine is created by the child and carries this installation's result. Its value is
        // then added to the zone-wide global fine.
        fine.setResult(exigenceResult);
        e_etech_cooling.setFine(fine);
        addFineValueToGlobalFine(fine);

        // One entry is added per processed installation, keyed by that installation.
        getExigenceResultStructure().addEntry(et_installationCoolingTemp, exigenceResult);
    }

    /**
     * Under the 2022 regulation the system efficiency is compared, otherwise the installation
     * efficiency. getReferenceValue checks the same flag, so the compared value and its reference
     * follow the same regulation.
     */
    private Calculation getCalculation() {
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            return Calculation.E_ETECH_C00LING_ETA_SYS;
        } else {
            return Calculation.E_ETECH_C00LING_ETA_INST;
        }
    }

    /**
     * Every cooling installation element of the zone, each of which is judged separately.
     */
    @Override
    public List<ET_InstallationCooling> getETECH_SubSystems() {
        return AbstractElementUtil.getAllElement(this.getFunctionalZone(), ET_InstallationCooling.class);
    }

    /**
     * Returns null when no installation is bound, the cooling type is unset, or no rule below
     * matches.
     */
    @Override
    public Double getReferenceValue() {
        if (this.et_installationCooling != null) {
            final ElementAttributesExtend coolingType = this.et_installationCooling.getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE, ElementAttributesExtend.class);

            if (coolingType != null) {
                // The eco-design table is used only when the 2022 regulation is active and the
                // installation's eco-design service reports eco-design regulation. Otherwise the
                // fixed per-type values in the other branch apply.
                if (VersionDependantValues.getInstance().isETMC2022Regulation() && this.et_installationCooling.getEcoDesignService().isHeatingUnderEcoDesignRegulation()) {
                    //If cooling with eco design regulation
                    Double referenceEcoDesign = null;

                    final Double power = this.et_installationCooling.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);

                    // Without a generator power no eco-design value can be chosen, so the method
                    // falls through to null.
                    if (power != null) {
                        // At or below 400, only the two electric eco-design types get a value. Air
                        // combustion gets none here and ends as null.
                        if (power <= 400) {
                            switch (coolingType) {
                                case ET_COOLING_TYPE_ECO_DESIGN_AIR_ELECTRIC:
                                    referenceEcoDesign = 1.61;
                                    break;
                                case ET_COOLING_TYPE_ECO_DESIGN_WATER_ELECTRIC:
                                    referenceEcoDesign = 2.0;
                                    break;
                            }
                        } else {
                            switch (coolingType) {
                                case ET_COOLING_TYPE_ECO_DESIGN_AIR_ELECTRIC:
                                    referenceEcoDesign = 1.79;
                                    break;
                                case ET_COOLING_TYPE_ECO_DESIGN_WATER_ELECTRIC:
                                    // Above 400, water electric splits again at 1500. For example,
                                    // power 1000 gives 2.52 and power 2000 gives 2.72.
                                    if (power <= 1500) {
                                        referenceEcoDesign = 2.52;
                                    } else {
                                        referenceEcoDesign = 2.72;
                                    }
                                    break;
                                case ET_COOLING_TYPE_ECO_DESIGN_AIR_COMBUSTION:
                                    referenceEcoDesign = 1.54;
                                    break;
                            }
                        }

                        if (referenceEcoDesign != null) {
                            // The table value is lowered by 10% before rounding. For example,
                            // water electric at power 1000 gives 2.52 × 0.9 = 2.268 before
                            // rounding.
                            return getRoundedValue(referenceEcoDesign * 0.9);
                        }
                    }
                } else {
                    //If cooling without eco design regulation (mostly water or air in compression)
                    switch (coolingType) {
                        // Types not listed, such as the two electric eco-design types, reach the
                        // final return and give null in this branch.
                        case ET_COOLING_TYPE_AIR_COMPRESSION:
                            return 2.0;
                        case ET_COOLING_TYPE_WATER_COMPRESSION_WITH_CONDENSOR:
                            return 2.5;
                        case ET_COOLING_TYPE_WATER_COMPRESSION:
                        case ET_COOLING_TYPE_ECO_DESIGN_AIR_COMBUSTION:
                            return 3.1;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public AbstractFine getNewFine() {
        return new E_ETECH_COOLING_fine();
    }

    /**
     * Binds the installation whose attributes getReferenceValue reads.
     */
    public void setEt_installationCooling(ET_InstallationCooling et_installationCooling) {
        this.et_installationCooling = et_installationCooling;
    }

    public ET_InstallationCooling getEt_installationCooling() {
        return this.et_installationCooling;
    }
}
