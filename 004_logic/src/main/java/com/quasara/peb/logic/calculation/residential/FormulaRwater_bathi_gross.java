/*
 * Computes the monthly gross water factor of a bath or shower that has a heat exchanger, caching
 * one value per element and month in FormulaResultHolder. The factor is 1 unless the element
 * passes every gate and is the only bath or shower with a heat exchanger in its ECS installation;
 * then it is 1 minus the product of the system and tubing factors, fgtr, the water temperature and
 * configuration factors, and the ratio of exchanger efficiency to the net factor from
 * FormulaRwater_bathi_net.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.ref.RwaterRefData;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * @RESULT name="Rwater_gross(month)"
 */
public class FormulaRwater_bathi_gross {

    private static final Class FORMULA_CLASS = FormulaRwater_bathi_gross.class;

    public static ASTNode getTree(final WaterElement waterElement, final int month) {
        Double val = null;
        // A cache hit returns a bare number, so the subtree and its trace come only from the first
        // call for this element and month.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode rwater_bathi_gross = new ASTNumber(1d);
        // if Pipe network then we consider that il y a forcement une installationECS
        InstallationECS ecs = waterElement.getInstallationECS();
        // Gates: not a pipe network with a non-null circulation pipe, not an RB element under
        // calculation version V1 or earlier, and a bath or shower flagged with a heat exchanger;
        // failing any leaves the factor at 1.
        if ((!(ecs.withPipeNetwork() && !waterElement.circulationPipeIsNull()))
                // WARNING RB : valable que pour les versions après V1
                && (!(waterElement.isRB() && (VersionDependantValues.getInstance().getCurrentVersion()
                .beforeOrEqual(CalculationsVersion.V1))))
                && waterElement.isBathOrDouche() && waterElement.getAttribute(ElementAttributes.BATH_HAS_HEAT_EXCHANGER, Boolean.class)) {
            boolean onlyOneHeatExchanger = true;
            // Copied so that removing the element itself leaves the installation's list untouched.
            List<WaterElement> waterElements = new ArrayList<WaterElement>(ecs.getWaterElements());
            waterElements.remove(waterElement);

            for (WaterElement element : waterElements) {
                if (element.isBathOrDouche()
                        && element.getAttribute(ElementAttributes.BATH_HAS_HEAT_EXCHANGER, Boolean.class)) {
                    onlyOneHeatExchanger = false;
                    break;
                }
            }

            if (onlyOneHeatExchanger) {
                ASTNode nsys_bathi_m = Formulansys_bathi_m.getTree(waterElement, month);
                ASTNode ntubing_shx_gtr_bathi = FormulaNtubing_shx_gtr_bathi.getTree(waterElement);
                ASTNode tshx_o = FormulaTshx_o.getTree(waterElement);
                ElementAttributes raccordement = waterElement.getAttribute(ElementAttributes.BATH_HEAT_EXCHANGER_TYPE_RACCORDEMENT, ElementAttributes.class);
                // fmt needs the evaluated outlet temperature and fgtr needs the evaluated fmt, so
                // these lookups must run in this order.
                ASTNode fmt = new ASTNumber(RwaterRefData.getFmt(raccordement, tshx_o.eval()));
                ASTNode fgtr = new ASTNumber(RwaterRefData.getFgtr(raccordement, fmt.eval()));
                ASTNode fwater_conf = new ASTNumber(RwaterRefData.getFWater_conf(raccordement));
                ASTNode fwater_temp = new ASTNumber(RwaterRefData.getFwater_temp());
                ASTNode nshx;
                // With nshx 0 the net factor is also 1, the product is 0 and the gross factor
                // stays 1.
                if (waterElement.getAttribute(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT, Boolean.class)) {
                    // default efficiency: nshx = 0
                    nshx = new ASTNumber(0d);
                } else {
                    nshx = new ASTNumber(waterElement.getAttribute(ElementAttributes.BATH_HEAT_EXCHANGER_RENDEMENT));
                }
                ASTNode rwater_bathi_net = FormulaRwater_bathi_net.getTree(waterElement);
                // Example: with every factor 1, nshx 0.4 and Rwater_net 0.6, the result is 1 −
                // 0.4/0.6 ≈ 0.33.
                rwater_bathi_gross = new ASTSub(1d, new ASTMultiplication(nsys_bathi_m, ntubing_shx_gtr_bathi, fgtr, fwater_temp,
                        fwater_conf, new ASTDiv(nshx, rwater_bathi_net)));
            }
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rwater_gross(" + month + ")", rwater_bathi_gross, waterElement);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, rwater_bathi_gross, waterElement, month);
        return rwater_bathi_gross;
    }
}
