/*
 * Builds the yearly geothermal cooling coverage tree of an energetic sector for closed and open
 * ground systems. The annual gross hot-water demand of the zone's hot-water installation is summed
 * once and passed to both helpers. Each helper adds the gross heating of the zone's sectors
 * flagged for its system kind and divides by the annual net cooling of the sectors flagged for
 * cooling with that kind. When both kinds apply, the lower coverage wins. The tree is cached per
 * sector in FormulaResultHolder, and later calls get its value back as a number node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.GeoCoolingService;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Taux de couverture en froid du sous-secteur i par la géothermie avec des
 * échangeurs horizontaux ou verticaux.
 */

public class Formulafcool_geo_GHX {

    private static final Logger log = LogManager.getLogger(Formulafcool_geo_GHX.class);
    private static final Class FORMULA_CLASS = Formulafcool_geo_GHX.class;

    public static ASTNode getTree(final EnergeticSector current_energetic_sector) {

        Double val = null;
        // The cache key has the sector but no month, since the result covers the whole year.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, current_energetic_sector)) != null) {
            return new ASTNumber(val);
        }

        // commun à Open et Closed
        ASTNode Qwater_gross = new ASTNumber(0.);
        // Months 1 to 12 give the annual hot-water demand that both system kinds share.
        for (int month = 1; month <= 12; month++) {
            Qwater_gross = new ASTSum(Qwater_gross,
                    FormulaSumQwaterGross_m.getTree(current_energetic_sector.getFunctionalZone().getInstallationECS(), month));
        }

        ASTNode toReturn = null;
        EnergeticSectorServices service = current_energetic_sector.getService(ServiceOptions.SOURCE_CALCULATION);
        Set<MixedProductionSystem> heatPumps = service.getAllConnectedHeatPumpsViaECSOrHeating();

        // True when any energetic sector of the same functional zone, not only the current one,
        // has the HAS_PER_FREE_CHILLING attribute set to true.
        boolean has_heatpump = current_energetic_sector.getFunctionalZone().getEnergeticSectors().stream().anyMatch(es -> es.getAttribute(ElementAttributesExtend.HAS_PER_FREE_CHILLING, Boolean.class));


        // Because && binds tighter than ||, this reads as (soil-water heat pump and the
        // free-chilling flag) or a closed external cooling system.
        if (GeoCoolingService.hasElectricalHeatpumpSolWater(heatPumps, ServiceOptions.SOURCE_CALCULATION) && has_heatpump
                || service.isClosedExternalCoolingSystem()) {
            toReturn = calculateClosedSystem(current_energetic_sector, Qwater_gross);
        }
        // Same grouping as above, for an underground-water heat pump or an open external cooling
        // system; both this branch and the closed one can match.
        if (GeoCoolingService.hasElectricalHeatPumpUndergroundWaterWater(heatPumps, ServiceOptions.SOURCE_CALCULATION) && has_heatpump
                || service.isOpenExternalCoolingSystem()) {
            ASTNode fcool_geo_GHX_sol_water = calculateOpenSystem(current_energetic_sector, Qwater_gross);
            if (toReturn == null) {
                toReturn = fcool_geo_GHX_sol_water;
            } else {
                // When both system kinds match, the smaller of the two coverages is kept.
                toReturn = new ASTMin(fcool_geo_GHX_sol_water, toReturn);
            }
        }


        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "fcool,geo,GHX", toReturn, current_energetic_sector);
        // Stores the result under this class and sector so the check at the start of the method
        // finds it on later calls.
        FormulaResultHolder.setResult(FORMULA_CLASS, toReturn, current_energetic_sector);
        return toReturn;
    }

    /**
     * Closed system: coverage is min(1, max(4000, 0.3 × (heating + hot water)) / cooling). For
     * heating plus hot water of 10000 the numerator is max(4000, 3000) = 4000, and with cooling of
     * 8000 the coverage is 0.5.
     */
    private static ASTNode calculateClosedSystem(EnergeticSector current_energetic_sector, ASTNode qwater_gross) {
        FunctionalZoneServices functionalZoneServices = current_energetic_sector.getFunctionalZone().getService(ServiceOptions.SOURCE_CALCULATION);
        ASTNode Qheat_gross_seci = new ASTNumber(0.);
        Set<EnergeticSector> heatingES= functionalZoneServices.getEnergeticSectors(EnergeticSectorServices::isEnergeticSectorUsedForGeoCoolingForHeatingWithClosedSystem);
        for (EnergeticSector energeticSector : heatingES) {
            Qheat_gross_seci = new ASTSum(Qheat_gross_seci, FormulaQheat_gross_seci.getTree(energeticSector));
        }
        ASTNode Qcool_net_princ = new ASTNumber(0.);
        Set<EnergeticSector> coolingES = functionalZoneServices.getEnergeticSectors(EnergeticSectorServices::isEnergeticSectorUsedForGeoCoolingForCoolingWithClosedSystem);
        for (EnergeticSector energeticSector : coolingES) {
            // Cooling is summed over all 12 months of every flagged sector, so it is an annual
            // total like the numerator.
            for (int month = 1; month <= 12; month++) {
                Qcool_net_princ = new ASTSum(Qcool_net_princ, FormulaQ_cool_net_princ_seci_m.getTree(energeticSector, month));
            }
        }
        return new ASTMin(1.,
                new ASTDiv(new ASTMax(4000.0, new ASTMul(0.3, new ASTSum(Qheat_gross_seci, qwater_gross))),
                        Qcool_net_princ));
    }

    /**
     * Open system: coverage is min(1, 0.8 × (heating + hot water) / cooling), with no 4000 floor.
     * Heating plus hot water of 10000 against cooling of 16000 gives 0.5.
     */
    private static ASTNode calculateOpenSystem(EnergeticSector current_energetic_sector, ASTNode qwater_gross) {
        FunctionalZoneServices functionalZoneServices = current_energetic_sector.getFunctionalZone().getService(ServiceOptions.SOURCE_CALCULATION);
        ASTNode Qheat_gross_seci = new ASTNumber(0.);
        Set<EnergeticSector> heatingES = functionalZoneServices.getEnergeticSectors(EnergeticSectorServices::isEnergeticSectorUsedForGeoCoolingForHeatingWithOpenSystem);
        for (EnergeticSector energeticSector : heatingES) {
            Qheat_gross_seci = new ASTSum(Qheat_gross_seci, FormulaQheat_gross_seci.getTree(energeticSector));
        }
        ASTNode Qcool_net_princ = new ASTNumber(0.);
        Set<EnergeticSector> coolingES = functionalZoneServices.getEnergeticSectors(EnergeticSectorServices::isEnergeticSectorUsedForGeoCoolingForCoolingWithOpenSystem);
        for (EnergeticSector energeticSector : coolingES) {
            for (int month = 1; month <= 12; month++) {
                Qcool_net_princ = new ASTSum(Qcool_net_princ, FormulaQ_cool_net_princ_seci_m.getTree(energeticSector, month));
            }
        }
        return new ASTMin(1.,
                new ASTDiv(new ASTMul(0.8, new ASTSum(Qheat_gross_seci, qwater_gross)),
                        Qcool_net_princ));
    }



}
