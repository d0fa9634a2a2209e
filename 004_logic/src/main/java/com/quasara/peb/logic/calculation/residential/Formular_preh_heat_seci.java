/*
 * Returns an energetic sector's heating preheat factor, which is the factor of the sector's
 * ventilation zone from Formular_preh_heat_zonez. The result is cached per sector in
 * FormulaResultHolder and optionally traced. A cached result is returned as a number node without
 * recomputing.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_preh_heat_seci {
    private static Class FORMULA_CLASS = Formular_preh_heat_seci.class;
    protected static Logger log = LogManager.getLogger(Formular_preh_heat_seci.class);

    public static ASTNode getTree(EnergeticSector energeticSector) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            return new ASTNumber(val);
        }

        VentilationZone ventilation_zone = energeticSector.getVentilationZone();
        // The zone formula keeps its own per-zone cache, so sectors that share a zone reuse one
        // zone computation, except for its uncached 1.0 case.
        ASTNode r_preh_heat_seci = Formular_preh_heat_zonez.getTree(ventilation_zone);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "r_preh_heat_seci", r_preh_heat_seci, energeticSector);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, r_preh_heat_seci, energeticSector);
        return r_preh_heat_seci;
    }
}
