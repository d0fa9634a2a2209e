/*
 * Builds the expression tree for a humidification system's monthly net humidification need. For a
 * solar energy system it builds the sum of that need over the connected humidifiers. Each entry
 * point first asks FormulaResultHolder for a value stored under this class, the object and the
 * month, and returns it as a bare ASTNumber if one is found. Otherwise it assembles the tree,
 * stores it under the same keys and returns it. The two version methods use the same key, so
 * whichever runs first for a given system and month fixes what later calls receive.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQhum_net_j_m {

    /**
     * Constant first factor of every per-humidifier product built here; for example rhum 0.8, Xh
     * 0.004 and supply 1000 give 2.5 × 0.8 × 0.004 × 1000 = 8.
     */
    public static final ASTNumber  HUM_MULTIPLICATOR = new ASTNumber(2.5);
    private static final Class     FORMULA_CLASS     = FormulaQhum_net_j_m.class;

    protected static Logger log = LogManager.getLogger(FormulaQhum_net_j_m.FORMULA_CLASS);

    /**
     * Hands the class, the system and the month to FormulaVersionHelper. getTreeV1 and getTreeV3
     * below take the same arguments and carry CalculationVersion annotations. The solar overload
     * further down reaches per-humidifier values through this entry point.
     */
    public static ASTNode getTree(HumidificationSystem humidificationSystem, int month) {
        return FormulaVersionHelper.invoke(FormulaQhum_net_j_m.FORMULA_CLASS, humidificationSystem, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(HumidificationSystem humidificationSystem, int month) {
        Double val = null;
        // A cached value comes back as a plain ASTNumber, so callers and the tracer see a number
        // rather than the rhum, Xh and supply subtree.
        if ((val = FormulaResultHolder.getResult(FormulaQhum_net_j_m.FORMULA_CLASS, humidificationSystem, month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode rhum = FormulaRhum.getTree(humidificationSystem);
        ASTNode Xh_m = FormulaXh_m.getTree(month);
        // Uses one design supply flow read from the system's own attribute, whatever functional
        // parts the sector holds.
        ASTNode Vsuppl_j_design = new ASTNumber(humidificationSystem
                .getAttribute(ElementAttributes.GENERATOR_HUMIDIFICATEUR_VSUPPLY_DESIGN));
        ASTNode res = new ASTMultiplication(FormulaQhum_net_j_m.HUM_MULTIPLICATOR, rhum, Xh_m, Vsuppl_j_design);
        FormulaResultHolder.setResult(FormulaQhum_net_j_m.FORMULA_CLASS, res, humidificationSystem, month);
        return res;
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(HumidificationSystem humidificationSystem, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FormulaQhum_net_j_m.FORMULA_CLASS, humidificationSystem, month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode rhum = FormulaRhum.getTree(humidificationSystem);
        List<ASTNode> toSum = new ArrayList<ASTNode>();
        // Requires the system's envelope to be an EnergeticSector; any other envelope type fails
        // the cast with a ClassCastException.
        for (FunctionalPart functionalPart : ((EnergeticSector) humidificationSystem.getEnvelope())
                .getFunctionalParts()) {
            functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
            // Every functional part must have a supply flow set on this system. The first part
            // without one aborts the whole month with a ValidationException naming that part, and
            // nothing is cached.
            if (humidificationSystem.getFunctionalPartVSupply(functionalPart) == null) {
                throw new ValidationException(new ValidationError(humidificationSystem, null,
                        "humidification.vsupply.value.missing", new Object[] { functionalPart }));
            }
            // Each part contributes its own monthly Xh value weighted by its own supply flow, in
            // place of V1's single design flow.
            toSum.add(new ASTMultiplication(FunctionalPartRefData.getXh_fct_f_m(functionalPart, month),
                    humidificationSystem.getFunctionalPartVSupply(functionalPart)));

        }

        // Applies the same 2.5 × rhum prefix as V1, once, to the summed per-part products.
        ASTNode res = new ASTMultiplication(FormulaQhum_net_j_m.HUM_MULTIPLICATOR, rhum, new ASTSummation(toSum));
        FormulaResultHolder.setResult(FormulaQhum_net_j_m.FORMULA_CLASS, res, humidificationSystem, month);
        return res;
    }

    /**
     * Sums getTree(humidificationSystem, month) over the humidifiers connected to the solar
     * system, so each term goes through the version dispatch and cache of that entry point.
     */
    public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FormulaQhum_net_j_m.FORMULA_CLASS, solarEnergySystem, month)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> list_Qhum_net_j_m = new ArrayList<ASTNode>();
        for (HumidificationSystem humidificationSystem : solarEnergySystem.getConnectedHumidificationSystems()) {
            list_Qhum_net_j_m.add(FormulaQhum_net_j_m.getTree(humidificationSystem, month));
        }

        final ASTNode result = new ASTSummation(list_Qhum_net_j_m);
        // Tracing runs only in debug mode and does not change the result.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FormulaQhum_net_j_m.FORMULA_CLASS, "Qhum_net_j_m(" + month + ")", result,
                    solarEnergySystem);
        }

        // Stored with the solar system as key, which keeps it apart from the per-humidifier
        // entries that share this class key.
        FormulaResultHolder.setResult(FormulaQhum_net_j_m.FORMULA_CLASS, result, solarEnergySystem, month);

        return result;
    }

}
