/*
 * Computes the share of a humidifier's monthly net need charged to one heat producer, either a
 * HeatProductionSystem or a MixedProductionSystem. Both paths find the humidifier and its
 * energetic sector, refuse residential use, and multiply three parts. The parts are a heat
 * fraction chosen through PreferentialSystemServices, the FormulaFas_hum_m fraction limited to at
 * most 1, and the net need from FormulaQhum_net_j_m. Results are cached in FormulaResultHolder
 * under this class and the producer, plus the humidifier on the mixed path. Any case that cannot
 * be computed throws a RuntimeException.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQhum_net_j_m_k {

    private static Class  FORMULA_CLASS = FormulaQhum_net_j_m_k.class;

    protected static Logger log = LogManager.getLogger(FormulaQhum_net_j_m_k.FORMULA_CLASS);

    public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FormulaQhum_net_j_m_k.FORMULA_CLASS, heatProductionSystem,
                month)) != null) {
            return new ASTNumber(val);
        }
        // The humidifier and sector come from the producer's context holders rather than from
        // arguments, so the producer must already be attached to both.
        HumidificationSystem humidificationSystem = heatProductionSystem
                .getOneContextHolder(HumidificationSystem.class);

        EnergeticSector energeticSector = heatProductionSystem
                .getOneContextHolder(EnergeticSector.class);

        // Both holders are required; without either one, control falls through to the exception at
        // the end of the method.
        if ((humidificationSystem != null) && (energeticSector != null)) {

            // Residential producers are refused even when both holders exist.
            if (heatProductionSystem.isResidential()) {
                throw new RuntimeException(FormulaQhum_net_j_m_k.FORMULA_CLASS.toString()
                        + " humidificationSystem can not be used in residential : "
                        + humidificationSystem.getName());
            }

            ASTNode Qhum_net_j_m = FormulaQhum_net_j_m.getTree(humidificationSystem, month);
            // max(0, 1 − fas), followed by 1 minus it in the product below, equals min(fas, 1).
            // For example, fas 0.3 gives 0.7 here and then 0.3, and fas 1.4 gives 0 here and then
            // 1.
            ASTNode fas_term = new ASTMax(0d, new ASTSub(1d,
                    FormulaFas_hum_m.getTree(humidificationSystem, month)));
            ASTNode fheat_m;

            // The flag true is passed to both the preferential test and FormulaFheat_pref. A
            // preferential producer takes the sector-wide fraction; any other producer takes the
            // fraction for this humidifier and producer pair.
            if (PreferentialSystemServices.isPreferential((ISystemContainer) humidificationSystem, heatProductionSystem, true)) {
                fheat_m = FormulaFheat_pref.getTree(energeticSector, month, true);
            } else {
                fheat_m = FormulaFheat_m_npref.getTree((ISystemContainer) humidificationSystem, heatProductionSystem, month);
            }
            // For fheat 0.6, fraction 0.3 and net need 100, the result is 0.6 × 0.3 × 100 = 18.
            ASTNode Qhum_net_j_m_k = new ASTMultiplication(fheat_m, new ASTSub(1d, fas_term), Qhum_net_j_m);

            FormulaResultHolder.setResult(FormulaQhum_net_j_m_k.FORMULA_CLASS, Qhum_net_j_m_k, heatProductionSystem,
                    month);
            return Qhum_net_j_m_k;
        }
        throw new RuntimeException(FormulaQhum_net_j_m_k.FORMULA_CLASS.toString()
                + " not usable for this heatProductionSystem " + heatProductionSystem.getName());
    }

    /**
     * Builds the same product as the overload above. Here the humidifier is passed in directly,
     * and the mixed producer supplies the systems used to choose the heat fraction.
     */
    public static ASTNode getTree(HumidificationSystem humidificationSystem, MixedProductionSystem mixedProductionSystem, int month) {

        Double val = null;
        // Keyed by humidifier, mixed producer and month, so one humidifier served by several mixed
        // producers gets a separate entry for each.
        if ((val = FormulaResultHolder.getResult(FormulaQhum_net_j_m_k.FORMULA_CLASS,
                humidificationSystem, mixedProductionSystem, month)) != null) {
            return new ASTNumber(val);
        }
        // The sector is read from the humidifier itself rather than from a context holder.
        EnergeticSector energeticSector = humidificationSystem.getEnergeticSector();

        if ((humidificationSystem != null) && (energeticSector != null)) {

            if (humidificationSystem.isResidential()) {
                throw new RuntimeException(FormulaQhum_net_j_m_k.FORMULA_CLASS.toString()
                        + " humidificationSystem can not be used in residential : " + humidificationSystem.getName());
            }

            ASTNode Qhum_net_j_m = FormulaQhum_net_j_m.getTree(humidificationSystem, month);
            ASTNode fas_term = new ASTMax(0d, new ASTSub(1d,
                    FormulaFas_hum_m.getTree(humidificationSystem, month)));

            ASTNode fheat_m;
            // Preference is tested against the mixed producer's humidification part. The
            // non-preferential fraction instead uses whatever getHumidificationOrHeating returns
            // for SOURCE_CALCULATION.
            if (PreferentialSystemServices.isPreferential((ISystemContainer) humidificationSystem, mixedProductionSystem.getHumidification(),
                    true)) {
                fheat_m = FormulaFheat_pref.getTree(energeticSector, month, true);
            } else {
                fheat_m = FormulaFheat_m_npref.getTree((ISystemContainer) humidificationSystem,
                        mixedProductionSystem.getHumidificationOrHeating(ServiceOptions.SOURCE_CALCULATION), month);
            }

            ASTNode Qhum_net_j_m_k = new ASTMultiplication(fheat_m, new ASTSub(1d, fas_term), Qhum_net_j_m);

            FormulaResultHolder.setResult(FormulaQhum_net_j_m_k.FORMULA_CLASS, Qhum_net_j_m_k, humidificationSystem,
                    mixedProductionSystem, month);
            return Qhum_net_j_m_k;
        }

        throw new RuntimeException(FormulaQhum_net_j_m_k.FORMULA_CLASS.toString()
                + " not usable for this heatProductionSystem " + mixedProductionSystem.getName());

    }

}
