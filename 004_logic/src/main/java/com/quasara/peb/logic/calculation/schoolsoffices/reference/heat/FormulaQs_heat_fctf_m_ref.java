package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaF_prim_tr_fctf;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * $ Q_{s, heat, fct, f, m} = F_{prim, tr, fct, f} \times 0.95 \times g_{fct,f,ref} \times \Sum_{w,d,j}((a_{c, m, j} \times F_{c, fct, ref} + (1 - a_{c, m, j})) \times A_{w,d,j} \times I_{s, m, j, shad}) $
 */
public class FormulaQs_heat_fctf_m_ref
{

    /** Holds the class. */
    private static final Class<?> FORMULA_CLASS = FormulaQs_heat_fctf_m_ref.class;

    /**
     * $ Q_{s, heat, fct, f, m} = F_{prim, tr, fct, f} \times 0.95 \times g_{fct,f,ref} \times \Sum_{w,d,j}((a_{c, m, j} \times F_{c, fct, ref} + (1 - a_{c, m, j})) \times A_{w,d,j} \times I_{s, m, j, shad}) $
     *
     * @param functionalPart
     * @param month
     * @param heatingType
     * @return The node that represent the formula definition
     */
    public static ASTNode getTree(FunctionalPart functionalPart, int month, HeatingType heatingType)
    {

        // Factors
        ASTNode f_prim_tr_fctf = FormulaF_prim_tr_fctf.getTree(functionalPart);
        // Reference g and F_c depend only on the functional part, so they are built once and
        // shared by every wall term below.
        ASTNode g_fctf_ref = new ASTNumber(FunctionalPartRefData.getg_fctf_ref(functionalPart));
        ASTNode F_c_fctf_ref = new ASTNumber(FunctionalPartRefData.getF_c_fctf_ref(functionalPart));

        List<ASTNode> sumWindows = new ArrayList<>();

        // Only walls facing the outside environment
        for (Paroi paroi : functionalPart.getParois())
        {
            ElementAttributes paroiEnv = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT,
                    ElementAttributes.class);

            // Walls facing any other environment add no solar gain to this sum.
            if (paroiEnv == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
            {
                // Windows always count; from MC2019 on, translucent walls accepted by
                // ParoiServices for the reference calculation count as well.
                if ((VersionDependantValues.getInstance().isEqualOrAfterMC2019()
                        && ParoiServices.isTranslucideParoiToConsideredForRefCalculation(paroi))
                        || (paroi.getType() instanceof Window))
                {

                    ASTNode a_c_m_j_ref = FormulaA_c_m_j_ref.getTree(paroi, month, heatingType);
                    ASTNode A_w_d_j = new ASTNumber(paroi.getAttribute(ElementAttributes.AREA));
                    // The cast requires the wall type to be a TranslucidElement; any other type
                    // throws ClassCastException.
                    ASTNode I_s_m_j_shad_ref = FormulaIs_m_j_shad_ref.getTree((TranslucidElement) paroi.getType(), month,
                            heatingType);

                    // Weights the shaded and unshaded shares: with a_c = 0.4 and F_c = 0.5,
                    // factor1 = 0.4 × 0.5 + 0.6 = 0.8.
                    ASTNode factor1 = new ASTSum(new ASTMul(a_c_m_j_ref, F_c_fctf_ref), new ASTSub(1.0, a_c_m_j_ref));

                    sumWindows.add(new ASTMultiplication(factor1, A_w_d_j, I_s_m_j_shad_ref));
                }
            }

        }

        // The windows sum is multiplied by F_prim,tr, the constant 0.95 and g_ref, as in the
        // formula above.
        ASTNode result = new ASTMultiplication(f_prim_tr_fctf, new ASTNumber(0.95), g_fctf_ref,
                new ASTSummation(sumWindows));

        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Qs_heat_fctf_m_ref(" + month + ")", result, functionalPart);
        }
        return result;
    }

}
