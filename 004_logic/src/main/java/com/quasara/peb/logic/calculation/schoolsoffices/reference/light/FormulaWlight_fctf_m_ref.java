package com.quasara.peb.logic.calculation.schoolsoffices.reference.light;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.Formulat_day_m;
import com.quasara.peb.logic.calculation.residential.Formulat_night_m;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.services.SpaceServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * $ W_{light, fct, f, m, ref} = \Sum_{d}(A_{f, rmr} \times P_{light, rmr, ref} \times (t_{day ,m} + t_{night, m}))$
 */
public class FormulaWlight_fctf_m_ref
{
    /**
     * The formula class is used as a key to identify results in the formula results
     * cache.
     */
    private static Class FORMULA_CLASS = FormulaWlight_fctf_m_ref.class;

    protected static Logger log = LogManager.getLogger(FormulaWlight_fctf_m_ref.class);

    /**
     * $ \Sum_{d}(A_{f, rmr} \times P_{light, rmr, ref} \times (t_{day ,m} + t_{night, m})) $
     * <p>
     * No energy is required for lighting in July and August for schools.
     */
    public static ASTNode getTree(FunctionalPart functionalPart, int month)
    {

        // Starting from 0 means a part whose spaces all fail the surface check yields 0.
        ASTNode Wlight_fcf_f_m_ref = new ASTNumber(0.0);

        InstallationsLighting installationsLighting = functionalPart.getInstallation(InstallationsLighting.class);
        ElementAttributesExtend fpFunction = functionalPart
                .getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

        // No lighting installation, or a school in July or August: 0.0
        if ((installationsLighting == null) || (fpFunction == ElementAttributesExtend.FP_FUNCTION_SCHOOL) && ((month == 7) || (month == 8)))
        {
            return Wlight_fcf_f_m_ref = new ASTNumber(0.0);
        }

        for (Space space : functionalPart.getSpaces())
        {

            // We must compute only for spaces which have a surface and are not ignored
            if (!SpaceServices.isSurfaceNeeded(space)) continue;

            ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
            ASTNode plight_rmr_ref = FormulaPlight_rmr_ref.getTree(space, functionalPart);
            // Day and night hours depend only on the part and month, not on the space.
            ASTNode tday_m = Formulat_day_m.getTree(functionalPart, month);
            ASTNode tnight_m = Formulat_night_m.getTree(functionalPart, month);

            // Each space adds A_f × P × (t_day + t_night); for example 50 × 0.02 × 200 = 200.
            Wlight_fcf_f_m_ref = new ASTSum(Wlight_fcf_f_m_ref,
                    new ASTMultiplication(Af_rmr, plight_rmr_ref, new ASTSum(tday_m, tnight_m)));
        }

        return Wlight_fcf_f_m_ref;

    }

}
