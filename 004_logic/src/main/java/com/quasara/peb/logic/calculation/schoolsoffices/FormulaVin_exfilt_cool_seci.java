/*
 * Builds the expression tree for the cooling-case infiltration air flow of a sector or a
 * functional part. The sector entry point hands off to FormulaVersionHelper, and the methods
 * marked with @CalculationVersion are the per-version variants. V1 scales At by a fixed 0.48,
 * while V2 multiplies 0.04, the functional zone's V_50 and At. V2 and the FunctionalPart overload
 * follow the same flow: look up FormulaResultHolder, build the product on a miss, trace it when
 * debugging is on, then store it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.logic.calculation.residential.FormulaV_50_cool;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Debit d'air d'infiltration [$\mathrm{m^3/h}$]
 */
public class FormulaVin_exfilt_cool_seci {

    /**
     * Key shared by the result cache and the tracer; every overload stores its results under it,
     * told apart by the argument object.
     */
    private static Class FORMULA_CLASS = FormulaVin_exfilt_cool_seci.class;

    protected static Logger log = LogManager.getLogger(FormulaVin_exfilt_cool_seci.class);

    public static ASTNode getTree(EnergeticSector energeticSector) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, energeticSector);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector) {
        // Not cached: each call rebuilds the product, so At = 100 gives 0.48 × 100 = 48.
        return new ASTMul(new ASTNumber(0.48), FormulaAt.getTree(energeticSector));
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(EnergeticSector energeticSector) {
        Double val;

        // liaison directe et cache
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            // A hit returns only the stored number, so callers get a flat ASTNumber instead of the
            // multiplication subtree, and nothing is traced.
            return new ASTNumber(val);
        }

        // calcul
        ASTNode multFact = new ASTNumber(0.04d);
        // V_50 comes from the sector's functional zone, while At comes from the sector itself;
        // with V_50 = 6 and At = 100 the product is 0.04 × 6 × 100 = 24.
        ASTNode v50 = FormulaV_50_cool.getTree(energeticSector.getFunctionalZone());
        ASTNode at = FormulaAt.getTree(energeticSector);
        List<ASTNode> multiList = new ArrayList<ASTNode>();
        multiList.add(multFact);
        multiList.add(v50);
        multiList.add(at);
        ASTNode result = new ASTMultiplication(multiList);

        // envoyer le resultat au traceur
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Vin_exfilt_cool_seci", result, energeticSector);
        }

        // The result is stored after tracing, so the next call for this sector takes the cache
        // branch above.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector);
        return result;
    }

    /**
     * Same formula as V2, but for a functional part and without version dispatch, so this product
     * is built whatever calculation version is active.
     */
    public static ASTNode getTree(FunctionalPart functionalPart) {
        Double val;

        // liaison directe et cache
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }

        // calcul
        ASTNode multFact = new ASTNumber(0.04d);
        ASTNode v50 = FormulaV_50_cool.getTree(functionalPart.getFunctionalZone());
        ASTNode at = FormulaAt.getTree(functionalPart);
        List<ASTNode> multiList = new ArrayList<ASTNode>();
        multiList.add(multFact);
        multiList.add(v50);
        multiList.add(at);
        ASTNode result = new ASTMultiplication(multiList);

        // envoyer le resultat au traceur
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Vin_exfilt_cool_seci", result, functionalPart);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart);
        return result;
    }
}
