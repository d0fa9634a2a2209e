/*
 * Checks the E-TECH ECS requirement for each ECS installation of a functional zone.
 * subEngineExecute judges one installation at a time and builds a child instance bound to it. It
 * compares the installation's rounded output power with a reference that grows with gross heated
 * surface. It then records the outcome, the fine, the combined global result and a result entry
 * keyed by the installation.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_ETECH_ECS_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.List;

/*
***** E-TECH.ECS *****
 */
public class E_ETECH_ECS extends E_ETECH_AbstractExigence<ET_InstallationECS> {

    /**
     * Installation whose gross heated surface drives the reference. It is null on the zone-level
     * instance, so getReferenceValue there returns null.
     */
    private ET_InstallationECS et_installationECS;

    /**
     * Zone-level instance. Only the requirement type is set, and no calculation records are
     * registered.
     */
    public E_ETECH_ECS() {
        super();
        this.type = Exigence.E_ETECH_ECS;
    }

    /**
     * Per-installation instance created by subEngineExecute.
     */
    public E_ETECH_ECS(AbstractExigence origin, ET_InstallationECS et_installationECS) {
        super(origin);
        this.et_installationECS = et_installationECS;
    }

    /**
     * Applies only when three conditions hold: the zone's E_ETECH requirement applies, the ET node
     * is displayed, and the zone has an ECS technical installation.
     */
    @Override
    public boolean isApplicable() {
        FunctionalZoneServices functionalZoneService = this.getFunctionalZone().getService();
        if (this.getFunctionalZone().getExigence(Exigence.E_ETECH).isApplicable() && functionalZoneService.isETNodeDisplayed()) {
            return this.getFunctionalZone().getInstallationsTechnic().getInstallationTech(InstallationTechnicECS.class) != null;
        }
        return false;
    }

    /**
     * Returns the installation's electrical-resistance-heating flag, or null when it is unset.
     * subEngineExecute treats null as CANNOT_CALCULATE and false as NOT_APPLICABLE.
     */
    public Boolean isApplicable(ET_InstallationECS et_installationECS) {
        if(et_installationECS.getAttributeValue(ElementAttributesExtend.ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING, Boolean.class) != null)
            return et_installationECS.getAttributeValue(ElementAttributesExtend.ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING, Boolean.class);
        return null;
    }

    @Override
    public void subEngineExecute(ET_InstallationECS et_installationECSTemp) {

        E_ETECH_ECS e_etech_ecs =  new E_ETECH_ECS(this, et_installationECSTemp);
        ExigenceResult exigenceResult = new ExigenceResult(e_etech_ecs, ExigenceResult.RESULT.NOT_DONE);

        //Get Result
        Double value = null;
        ExigenceResult.RESULT currentResult = ExigenceResult.RESULT.NOT_APPLICABLE;
        if (isApplicable(et_installationECSTemp) == null) {
            currentResult = ExigenceResult.RESULT.CANNOT_CALCULATE;
            exigenceResult.setResult(currentResult);
        } else if (isApplicable(et_installationECSTemp)) {
            // The rounded output power attribute is the value judged. No calculation result is
            // used for this requirement.
            value = getRoundedValue(et_installationECSTemp.getAttributeValue(ElementAttributesExtend.GENERATOR_POWER_OUT, Double.class));

            //get Reference Values
            Double refValue = e_etech_ecs.getReferenceValue();

            //Unable to get results
            if (value == null || refValue == null) {
                currentResult = ExigenceResult.RESULT.CANNOT_CALCULATE;
                exigenceResult.setResult(currentResult);
            } else {
                e_etech_ecs.setCurrentValue(value);
                // The limit is inclusive. For example, output 5000 against a reference of 5000
                // passes, and 5001 fails.
                currentResult = (value <= refValue) ? ExigenceResult.RESULT.OK : ExigenceResult.RESULT.NOK;
                exigenceResult.setResult(currentResult);
            }
        } else {
            exigenceResult.setResult(currentResult);
        }

        // update global sub engine result
        setGlobalResult(getResultCombination(getGlobalResult(), currentResult));

        // Fine
        AbstractFine fine = e_etech_ecs.getNewFine();
        // The fine comes from the child, so it carries this installation's result before being
        // added to the global fine.
        fine.setResult(exigenceResult);
        e_etech_ecs.setFine(fine);
        addFineValueToGlobalFine(fine);

        // One result entry is added per installation processed.
        getExigenceResultStructure().addEntry(et_installationECSTemp, exigenceResult);
    }

    @Override
    public List<ET_InstallationECS> getETECH_SubSystems() {
        return AbstractElementUtil.getAllElement(this.getFunctionalZone(), ET_InstallationECS.class);
    }

    @Override
    public Double getReferenceValue() {
        // The reference is 2500 plus 50 per unit of rounded gross heated surface above 150, with a
        // floor of 2500. For example, surface 200 gives 2500 + 50 × 50 = 5000, and surface 100
        // gives 0, which max lifts to 2500. Null is returned when no installation is bound or the
        // surface is unset.
        double refValue;
        if (this.et_installationECS != null &&
                this.et_installationECS.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_GROSS, Double.class) != null) {
            refValue = 2500 + 50 * getRoundedValue(this.et_installationECS.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_GROSS, Double.class) - 150.0);
            return Math.max(2500.0, refValue);
        }
        return null;
    }

    @Override
    public AbstractFine getNewFine() {
        return new E_ETECH_ECS_fine();
    }

    /**
     * Binds the installation whose surface getReferenceValue reads.
     */
    public void setEt_installationECS(ET_InstallationECS et_installationECS) {
        this.et_installationECS = et_installationECS;
    }

    public ET_InstallationECS getEt_installationECS() {
        return this.et_installationECS;
    }
}
