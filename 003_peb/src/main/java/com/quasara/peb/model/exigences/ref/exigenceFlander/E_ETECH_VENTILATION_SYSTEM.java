/*
 * Checks each ventilation installation of a functional zone against a regulation-dependent
 * reference value. The constructors register the per-installation and per-segment calculations
 * this check needs. isApplicable gates the check on the parent E_ETECH exigence. For one
 * installation, subEngineExecute builds a child exigence bound to it and reads the calculated
 * value chosen by getCalculation. It then compares that value with getReferenceValue and folds the
 * outcome into the global result and fine. Finally it stores an ExigenceResult keyed by the
 * installation, so each installation from getETECH_SubSystems gets its own entry.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_ETECH_VENTILATION_SYSTEM_fine;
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

/**
 * Exigence ETECH par système de ventilation : la valeur calculée doit être
 * supérieure ou égale à la valeur de référence (selon la réglementation).
 */
public class E_ETECH_VENTILATION_SYSTEM extends E_ETECH_AbstractExigence<ET_InstallationVentilation>
{
    private ET_InstallationVentilation et_InstallationVentilation;

    /**
     * Registers eight calculation records: six computed per ET_InstallationVentilation and two per
     * Segment. It also sets the exigence type, which is what the reference records catalogue
     * builds with a no-argument call.
     */
    public E_ETECH_VENTILATION_SYSTEM()
    {
        super();
        // les calculs necessaires
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_VENTILATION_ETA_HR, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_SYS_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_DIM_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_ADJ_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_INSTALL_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_CONTROL_VENTILATION, ET_InstallationVentilation.class));

        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_VENTILATION_SEGMENT_R_J, Segment.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_VENTILATION_SEGMENT_R_J_MIN, Segment.class));
        type = Exigence.E_ETECH_VENTILATION_SYSTEM;
    }

    /**
     * Registers the same eight calculation records as the default constructor, but starts from an
     * existing exigence passed to the super constructor.
     */
    public E_ETECH_VENTILATION_SYSTEM(AbstractExigence origin)
    {
        super(origin);
        // les calculs necessaires
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_VENTILATION_ETA_HR, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_SYS_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_DIM_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_ADJ_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_INSTALL_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_CONTROL_VENTILATION, ET_InstallationVentilation.class));

        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_VENTILATION_SEGMENT_R_J, Segment.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_VENTILATION_SEGMENT_R_J_MIN, Segment.class));

    }

    /**
     * Used by subEngineExecute to make a per-installation child exigence; it registers the same
     * records and remembers which installation the child belongs to.
     */
    public E_ETECH_VENTILATION_SYSTEM(AbstractExigence origin, ET_InstallationVentilation et_InstallationVentilation)
    {
        super(origin);
        // les calculs necessaires
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_VENTILATION_ETA_HR, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_SYS_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_DIM_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_ADJ_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_INSTALL_VENTILATION, ET_InstallationVentilation.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_F_CONTROL_VENTILATION, ET_InstallationVentilation.class));

        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_VENTILATION_SEGMENT_R_J, Segment.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_VENTILATION_SEGMENT_R_J_MIN, Segment.class));

        this.et_InstallationVentilation = et_InstallationVentilation;

    }

    @Override
    public boolean isApplicable()
    {
        FunctionalZoneServices functionalZoneService = getFunctionalZone().getService();

        // Both conditions must hold: the parent E_ETECH exigence of the same zone is applicable
        // and the zone's service reports the ET node as displayed; otherwise the check is never
        // applicable.
        if (getFunctionalZone().getExigence(Exigence.E_ETECH).isApplicable() && functionalZoneService.isETNodeDisplayed())
        {
            // True only when the zone's technical installations contain an
            // InstallationTechnicVentilation entry.
            return getFunctionalZone().getInstallationsTechnic().getInstallationTech(InstallationTechnicVentilation.class) != null;
        }

        return false;
    }

    @Override
    public void subEngineExecute(ET_InstallationVentilation et_InstallationVentilation)
    {
        // The current value and fine are set on this child, not on this shared instance, so
        // results of different installations do not overwrite each other.
        E_ETECH_VENTILATION_SYSTEM e_etech_ventilation_system = new E_ETECH_VENTILATION_SYSTEM(this, et_InstallationVentilation);

        // NOT_DONE is only a placeholder; setResult further down always replaces it with the
        // computed outcome.
        ExigenceResult exigenceResult = new ExigenceResult(e_etech_ventilation_system, RESULT.NOT_DONE);

        // Stays NOT_APPLICABLE when the installation reports false for isEtechApplicable.
        RESULT result = RESULT.NOT_APPLICABLE;

        // isEtechApplicable returns a Boolean; null means applicability is unknown and gives
        // CANNOT_CALCULATE, and it must be tested before the unboxing test below, which would
        // throw a NullPointerException on null.
        if (et_InstallationVentilation.isEtechApplicable() == null)
        {
            result = RESULT.CANNOT_CALCULATE;

        }
        else
        {

            if (et_InstallationVentilation.isEtechApplicable())
            {

                Double value = null;
                CalculationResultStructure resultStructure = getResultStructure();
                if (resultStructure != null)
                {
                    // The calculation read here switches with the regulation flag through
                    // getCalculation, and getReferenceValue switches on the same flag, so value
                    // and threshold always belong to the same regulation.
                    Result resultValue = resultStructure.getResult(getCalculation(), et_InstallationVentilation);
                    if (resultValue != null)
                    {
                        // Under this regulation the raw value is compared; otherwise it first goes
                        // through getRoundedValue.
                        if (VersionDependantValues.getInstance().isETMC2022Regulation())
                        {
                            // no rounding
                            value = ((ValueResult) resultValue).getValue();
                        }
                        else
                        {
                            // rounding
                            value = getRoundedValue(((ValueResult) resultValue).getValue());
                        }

                    }
                }

                // on va chercher la valeur de reference selon la version
                Double refValue = e_etech_ventilation_system.getReferenceValue();

                // cas de valeurs necessaires inexistantes !
                result = RESULT.CANNOT_CALCULATE;
                // A missing value or reference leaves CANNOT_CALCULATE and no current value is
                // stored. Equality passes: under the flag, 1.05 or 1.02 against 1.02 gives OK and
                // 1.00 gives NOK; without it, 0.80 against 0.75 gives OK.
                if (value != null && refValue != null)
                {
                    e_etech_ventilation_system.setCurrentValue(value);
                    // cmp value
                    result = (value >= refValue) ? RESULT.OK : RESULT.NOK;
                }

            }
        }

        // The global result is combined with every installation's outcome, including
        // NOT_APPLICABLE and CANNOT_CALCULATE.
        exigenceResult.setResult(result);
        // résultat global
        setGlobalResult(getResultCombination(getGlobalResult(), result));

        // malus synthèse peb
        AbstractFine fine = e_etech_ventilation_system.getNewFine();
        // A fine is built and added to the global fine for every installation, whatever the
        // result; the fine itself receives the ExigenceResult.
        fine.setResult(exigenceResult);
        e_etech_ventilation_system.setFine(fine);
        addFineValueToGlobalFine(fine);

        // Keyed by the installation, so each installation processed gets its own entry in the
        // exigence result structure.
        getExigenceResultStructure().addEntry(et_InstallationVentilation, exigenceResult);

    }

    /**
     * Selects the calculation compared against the reference: E_ETECH_F_SYS_VENTILATION under the
     * flag tested here, E_ETECH_VENTILATION_ETA_HR otherwise.
     */
    private Calculation getCalculation()
    {
        if (VersionDependantValues.getInstance().isETMC2022Regulation())
        {
            return Calculation.E_ETECH_F_SYS_VENTILATION;
        }
        return Calculation.E_ETECH_VENTILATION_ETA_HR;
    }

    @Override
    public List<ET_InstallationVentilation> getETECH_SubSystems()
    {
        // Collects every ET_InstallationVentilation element reachable from the functional zone.
        return AbstractElementUtil.getAllElement(getFunctionalZone(), ET_InstallationVentilation.class);
    }

    @Override
    public Double getReferenceValue()
    {
        // Same flag as getCalculation; the two constants apply to the two different calculations
        // it selects.
        if (VersionDependantValues.getInstance().isETMC2022Regulation())
        {
            return 1.02;
        }
        return 0.75;
    }

    @Override
    public AbstractFine getNewFine()
    {
        // Each call returns a new fine, so every installation gets its own object.
        return new E_ETECH_VENTILATION_SYSTEM_fine();
    }

    public ET_InstallationVentilation getEt_InstallationVentilation()
    {
        return et_InstallationVentilation;
    }

    public void setEt_InstallationVentilation(ET_InstallationVentilation et_InstallationVentilation)
    {
        this.et_InstallationVentilation = et_InstallationVentilation;
    }

}
