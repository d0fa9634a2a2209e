/*
 * Computes the net water factor of a bath or shower with a heat exchanger, once per element with
 * no month, caching it in FormulaResultHolder. Outside elements and elements without an exchanger
 * get 1; others get 1 minus the product of fmt, the water temperature and configuration factors
 * and the exchanger efficiency. The monthly gross formula divides the efficiency by this value.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.ref.RwaterRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRwater_bathi_net {

    private static final Logger log = LogManager.getLogger(FormulaRwater_bathi_net.class);

    private static final Class<?> FORMULA_CLASS = FormulaRwater_bathi_net.class;

    public static ASTNode getTree(final WaterElement waterElement) {
        Double val;
        // A cache hit returns a bare number, so later calls skip both the subtree and the trace.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement)) != null) {
            log.debug("value from cache: [{}]", val);
            return new ASTNumber(val);
        }
        ASTNode rwater_bathi_net = new ASTNumber(1d);
        if (waterElement.isBathOrDouche()
                && !waterElement.isOutSideWaterElement() // outside water elements are excluded
                && waterElement.getAttribute(ElementAttributes.BATH_HAS_HEAT_EXCHANGER, Boolean.class)) {
            ElementAttributes raccordement = waterElement.getAttribute(
                    ElementAttributes.BATH_HEAT_EXCHANGER_TYPE_RACCORDEMENT, ElementAttributes.class);
            ASTNode tshx_o = FormulaTshx_o.getTree(waterElement);
            // fmt is looked up with the connection type and the evaluated outlet temperature from
            // FormulaTshx_o.
            ASTNode fmt = new ASTNumber(RwaterRefData.getFmt(raccordement, tshx_o.eval()));
            ASTNode fwater_temp = new ASTNumber(RwaterRefData.getFwater_temp());
            ASTNode fwater_conf = new ASTNumber(RwaterRefData.getFWater_conf(raccordement));
            ASTNode nshx;
            // Default efficiency makes the product 0, so the factor stays 1.
            if (waterElement.getAttribute(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT, Boolean.class)) {
                // default efficiency: nshx = 0
                nshx = new ASTNumber(0d);
            } else {
                nshx = new ASTNumber(waterElement.getAttribute(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT));
            }
            // Example: fmt 1, fwater_temp 1, fwater_conf 1 and nshx 0.5 give 1 − 0.5 = 0.5.
            rwater_bathi_net = new ASTSub(1d,
                    new ASTMultiplication(fmt, fwater_temp, fwater_conf, nshx));

            log.debug("rwater_bathi_net : [{}], fmt : [{}], fwater_temp : [{}], fwater_conf : [{}], nshx : [{}]",
                    rwater_bathi_net, fmt, fwater_temp, fwater_conf, nshx);
        }
        log.debug("rwater_bathi_net : [{}]", rwater_bathi_net);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rwater_net", rwater_bathi_net, waterElement);
        }
        // Stored on every path, including the plain 1, so the next call hits the cache.
        FormulaResultHolder.setResult(FORMULA_CLASS, rwater_bathi_net, waterElement);
        return rwater_bathi_net;
    }

}
