/*
 * Computes, for an energetic sector and a month, the fraction of heat demand covered by the
 * preferential heat generator, returned as an AST number node. The sector-and-month getTree hands
 * the call to FormulaVersionHelper, which picks one of the @CalculationVersion variants. Both
 * variants first look in FormulaResultHolder under this class, sector and month, and store their
 * own result there after optional tracing. With no generators the fraction is 0, with exactly one
 * it is 1, and otherwise a reference-data table chosen by generator kind gives the value. The list
 * overload evaluates months 1 to 12 through the same dispatch and cache.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.SystemAdapterService;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.HeatMPrefRefData;
import com.quasara.peb.model.ref.HeatOtherFPrefResRefData;
import com.quasara.peb.model.ref.HeatPumpFPrefResRefData;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Formulafheat_m_pref {

    /**
     * Shared key for the result cache and the tracer in every variant.
     */
    private static Class FORMULA_CLASS = Formulafheat_m_pref.class;

    public static ASTNode getTree(final EnergeticSector energetic_sector, final int month) {
        // FormulaVersionHelper receives this class with the sector and month, and the annotated
        // getTreeV1 and getTreeV3 methods are the candidates it can run.
        return FormulaVersionHelper.invoke(Formulafheat_m_pref.class, energetic_sector, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final EnergeticSector energetic_sector, final int month) {

        // On a cache hit only the bare number comes back. Tracing and storing are skipped, and the
        // sub-formula tree is not rebuilt.
        Double val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month);
        if (val != null) {
            return new ASTNumber(val);
        }

        ASTNode fheat_m_pref;
        HeatProductionSystem genPref = null;

        // counter for number of generator / installations
        int number_of_devices = 0;

        // summed generator power of the preferential generators
        double Pgen_heat_pref = 0;

        // summed generator power of the non preferential generators
        double Pgen_heat_npref = 0;

        // V1 counts generators across every heating installation of the sector, not just one.
        for (InstallationHeating installationHeating : energetic_sector.getSystems(InstallationHeating.class)) {

            number_of_devices += installationHeating.getHeatProductionSystems().size();
        }

        // The count alone decides these two cases, whatever the generator power or preferential
        // status: 0 generators gives 0.0 and 1 generator gives 1.0.
        if (number_of_devices == 0) {
            fheat_m_pref = new ASTNumber(0.0);
        } else if (number_of_devices == 1) {
            fheat_m_pref = new ASTNumber(1.0);
        } else {

            // Second pass over the same installations to split total generator power into
            // preferential and non-preferential sums. genPref keeps the last preferential
            // generator met, so it alone picks the branch below, while every preferential
            // generator adds its power.
            for (InstallationHeating installationHeating : energetic_sector.getSystems(InstallationHeating.class)) {

                for (HeatProductionSystem heatingSystem : installationHeating.getHeatProductionSystems()) {

                    double power = heatingSystem.getAttribute(ElementAttributes.GENERATOR_POWER);

                    if (PreferentialSystemServices.isPreferential(installationHeating, heatingSystem, true)) {
                        genPref = heatingSystem;
                        Pgen_heat_pref += power;
                    } else {
                        Pgen_heat_npref += power;
                    }

                }
            }

            // Guards the share below, whose denominator is the summed power of all generators.
            DivisionByZeroChecker.checkDivByZero(energetic_sector, "Formulafheat_m_pref",
                                                 new ASTNumber(Pgen_heat_pref + Pgen_heat_npref), "Pgen_heat_pref + Pgen_heat_npref = 0!");

            // Power share of the preferential generators. For example, 20 kW preferential and 5 kW
            // other gives 20 / 25 = 0.8.
            ASTNode Betagen_heat = new ASTDiv(
                    // numerator
                    new ASTNumber(Pgen_heat_pref),
                    // denominator
                    new ASTNumber(Pgen_heat_pref + Pgen_heat_npref));

            // Several generators but none preferential gives a fraction of 0.
            if (genPref == null) {
                fheat_m_pref = new ASTNumber(0.0);
            } else {

                // Heat pumps, as seen by the source calculation, read a monthly table with the
                // month and the power share. Cogenerators use storage volumes instead, and every
                // other generator uses the 'other' table with month and share.
                if (genPref.isElectricalHeatPump(new ServiceOptions[] {ServiceOptions.SOURCE_CALCULATION})) {
                    fheat_m_pref = new ASTNumber(HeatMPrefRefData.getFHeatPumpWKK(month, Betagen_heat.eval()));
                }

                else if (genPref.isCogenerator()) {
                    // The cogeneration lookup takes the monthly xm, the cogeneration storage
                    // volume stored on the generator, and the 30-minute storage volume from
                    // FormulaVStor30Min.
                    ASTNode xm = FormulaXm.getTree(genPref, month);
                    ASTNode vStorCogen = new ASTNumber(
                            genPref.getAttribute(ElementAttributes.V_STOR_COGEN, Double.class));
                    ASTNode vStor30min = FormulaVStor30Min.getTree(genPref);
                    fheat_m_pref = new ASTNumber(
                            HeatMPrefRefData.getFHeatCogen(xm.eval(), vStorCogen.eval(), vStor30min.eval(), true));
                } else {

                    fheat_m_pref = new ASTNumber(HeatMPrefRefData.getFHeatOther(month, Betagen_heat.eval()));
                }
            }
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fheat_m_pref(" + month + ")", fheat_m_pref, energetic_sector);
        }

        // Cached after computing, so later calls for this sector and month return early at the
        // top.
        FormulaResultHolder.setResult(FORMULA_CLASS, fheat_m_pref, energetic_sector, month);
        return fheat_m_pref;
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(final EnergeticSector energetic_sector, final int month) {
        Double val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month);
        if (val != null) {
            return new ASTNumber(val);
        }

        ASTNode fheat_m_pref;
        HeatProductionSystem genPref = null;

        // V3 works on the sector's single heating installation instead of iterating over all of
        // them.
        InstallationHeating installationHeating = energetic_sector.getInstallationHeating();
        // counter for number of generator / installations
        int number_of_devices = installationHeating.getHeatProductionSystems().size();

        if (number_of_devices == 0) {
            fheat_m_pref = new ASTNumber(0.0);
        } else if (number_of_devices == 1) {
            fheat_m_pref = new ASTNumber(1.0);
        } else {

            // The preferential generator comes from the service. Unlike V1, no power share is
            // computed here.
            genPref = PreferentialSystemServices.getPreferentialHeatProductionSystem(installationHeating);

            if (genPref == null) {
                fheat_m_pref = new ASTNumber(0.0);
            } else {
                // The generator-specific lookup below builds the value.
                fheat_m_pref = getf_heat_m_generator(genPref, installationHeating, month);
            }
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "fheat_m_pref(" + month + ")", fheat_m_pref, energetic_sector);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, fheat_m_pref, energetic_sector, month);
        return fheat_m_pref;
    }

    /**
     * Chooses the reference table by generator kind and computes the monthly xm first, because
     * every branch uses it. It reads and writes no cache, so each call recomputes.
     */
    public static ASTNode getf_heat_m_generator(HeatProductionSystem genPref,
                                                ISystemContainer<HeatProductionSystem> installationHeating, int month) {
        ASTNode fheat_m_pref;
        ASTNode xm = FormulaXm.getTree(genPref, month);

        // This branch needs both an electrical heat pump and outside air as source. Heat pumps
        // with other sources skip the cogeneration test and end in the final branch.
        if (genPref.isElectricalHeatPump(new ServiceOptions[] {ServiceOptions.SOURCE_CALCULATION}) && isAirNewAsSource(genPref)) {
            // Peak regulation type is read from the production or connection object that
            // SystemAdapterService returns for this installation and generator, not from the
            // generator itself.
            ElementAttributes powerPeakRegulationType = SystemAdapterService.getHeatProductionOrConnection(installationHeating, genPref)
                .getAttribute(ElementAttributes.POWER_PEAK_REGULATION_TYPE, ElementAttributes.class);

            // Besides xm and the regulation type, this lookup takes X_HP computed for the
            // installation and generator.
            fheat_m_pref = new ASTNumber(HeatPumpFPrefResRefData.getInstance()
                .getFHeatPumpAirFromExt(xm.eval(), FormulaX_HP.getTree(installationHeating, genPref).eval(), powerPeakRegulationType));
        }

        // KWK
        else
            if (genPref.isCogenerator()) {

                // Same cogeneration lookup as in V1: monthly xm plus the two storage volumes.
                ASTNode vStorCogen = new ASTNumber(genPref.getAttribute(ElementAttributes.V_STOR_COGEN, Double.class));
                ASTNode vStor30min = FormulaVStor30Min.getTree(genPref);
                fheat_m_pref = new ASTNumber(
                        HeatMPrefRefData.getFHeatCogen(xm.eval(), vStorCogen.eval(), vStor30min.eval(), true));
            } else {
                // Generators that reach this branch, including non-air heat pumps, use xm together
                // with the modulation and peak regulation types of their production or connection
                // object.
                ElementAttributes powerPeakRegulationType = SystemAdapterService.getHeatProductionOrConnection(installationHeating, genPref).getAttribute(ElementAttributes.POWER_PEAK_REGULATION_TYPE, ElementAttributes.class);
                ElementAttributes modulationType = SystemAdapterService.getHeatProductionOrConnection(installationHeating, genPref).getAttribute(ElementAttributes.POWER_MODULATION_TYPE, ElementAttributes.class);
                fheat_m_pref = new ASTNumber(HeatOtherFPrefResRefData.getInstance()
                    .getFHeatOther(xm.eval(), modulationType, powerPeakRegulationType));
        }

        return fheat_m_pref;
    }



    /**
     * Index 0 holds month 1 and index 11 holds month 12. Each month goes through version dispatch
     * and the cache.
     */
    public static List<Double> getTree(EnergeticSector energeticSector) {
        List<Double> toReturn = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            toReturn.add(getTree(energeticSector, i).eval());
        }
        return toReturn;
    }

    /**
     * Checks whether the generator's source is new outside air. The boolean flag decides only when
     * default efficiency is set and eco-design does not apply. In both other cases the
     * SOURCE_CHALLEUR value is compared with AIR_NEW_EXTERIEUR.
     */
    private static boolean isAirNewAsSource(HeatProductionSystem genPref) {
        if (genPref.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {
            if (VersionDependantValues.getInstance().isHeatEcoDesignApplicable()) {
                return (genPref.getAttribute(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class) == ElementAttributes.AIR_NEW_EXTERIEUR);
            } else {
                return (genPref.getAttribute(ElementAttributes.HEATPUMP_SOURCE_AIR_NEW_EXTERIEUR, Boolean.class));
            }
        }
        else {
            return (genPref.getAttribute(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class) == ElementAttributes.AIR_NEW_EXTERIEUR);
        }
    }
}
