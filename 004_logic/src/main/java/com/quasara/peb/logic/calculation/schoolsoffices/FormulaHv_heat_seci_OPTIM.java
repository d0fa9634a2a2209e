/*
 * Builds a condensed heating ventilation coefficient per energetic sector: 0.34 times the
 * in/exfiltration flow plus the preheat factor times the supply flow. It also sums those sector
 * trees over a functional zone. Both overloads check and fill FormulaResultHolder under this
 * class, so a zone total reuses any sector result already stored.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaVin_exfilt_heat_seci;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.VentilationSystem;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula Hv_heat_i, optimized version
 *      = 0,34 * ( Vin_exfilt_heat_seci + Rpreh_heat_seci * Vsupply_seci )
 */
public class FormulaHv_heat_seci_OPTIM {
    private static Class FORMULA_CLASS = FormulaHv_heat_seci_OPTIM.class;
    protected static Logger log = LogManager.getLogger(FormulaHv_heat_seci_OPTIM.class);


    /**
     * E.g. in/exfiltration 40, preheat factor 0.5 and supply 120 give 0.34 * (40 + 0.5 * 120) =
     * 34.
     */
    static public ASTNode getTree(EnergeticSector energeticSector) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            return new ASTNumber(val);
        }

        // fails if the ventilation zone has no ventilation system
        VentilationSystem ventilationSystem = energeticSector.getVentilationZone()
                .getVentilationSystems().get(0);

        //  * Vsupply_es
        ASTNode Vsupply_es = FormulaVsupply_seci.getTree(energeticSector);

        //  * ( Vin_exfilt + Rpreh * Vsupply_es )
        ASTNode n = new ASTSum(FormulaVin_exfilt_heat_seci.getTree(energeticSector)
                , new ASTMul(FormulaRpreh_heat_sec_i.getTree(energeticSector), Vsupply_es));

        //  * 0.34
        ASTMul Hv_heat_seci = new ASTMul(0.34, n);


        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_heat_seci_OPTIM", Hv_heat_seci, energeticSector);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, Hv_heat_seci, energeticSector);

        return Hv_heat_seci;
    }


    /**
     * Each sector is built through the sector overload. The zone tree therefore holds one node per
     * sector, in getEnergeticSectors order, and each node is either a freshly built tree or a
     * stored number.
     */
    static public ASTNode getTree(FunctionalZone functionalZone) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> list = new ArrayList<>();

        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            list.add(getTree(es));
        }

        ASTNode node = new ASTSummation(list);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_heat_seci_OPTIM", node, functionalZone);
        }

        // The zone sum is stored under the zone itself, so a later call for that zone returns a
        // single number without visiting its sectors.
        FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalZone);

        return node;
    }
}
