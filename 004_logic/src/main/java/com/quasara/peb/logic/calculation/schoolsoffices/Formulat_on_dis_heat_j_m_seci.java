/*
 * Builds the tree for a circulator pump's monthly operating time in a heating sector. It first
 * scans the sector's functional parts to see whether all are technical spaces or all are school
 * functions. The first case gives zero in any month, and the second gives zero in months 7 and 8.
 * Otherwise the pump's regulation type picks one of three results: the month value from Formulatm,
 * half of it, or a minimum against Formulat_heat_seci_m's sector heating time.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.libraries.systems.CirculatorPump;

public class Formulat_on_dis_heat_j_m_seci
{
    public static ASTNode getTree(CirculatorPump pump, EnergeticSector energeticSector, int month)
    {
        ASTNode result = new ASTNumber(0.0);
        // Both flags start true and are cleared by any part with a different function, so a sector
        // with no functional parts counts as technical-only and yields zero.
        boolean hasTechnicalSpaceOnly = true;
        boolean hasSchoolOfficeOnly = true;
        for (FunctionalPart functionalPart: energeticSector.getFunctionalParts())
        {
            ElementAttributesExtend functionType = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
            if (functionType != ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES)
                hasTechnicalSpaceOnly = false;
            if (functionType != ElementAttributesExtend.FP_FUNCTION_SCHOOL)
                hasSchoolOfficeOnly = false;
        }
        
        if (hasTechnicalSpaceOnly)
        {
            // only technical spaces
            result = new ASTNumber(0.0);
        }
        else if (hasSchoolOfficeOnly && (month == 7 || month == 8))
        {
            // only school spaces, and in summer months
            result = new ASTNumber(0.0);
        }
        else
        {
            ASTNode tm = Formulatm.getTree(month);
            ASTNode t_heat_seci_m = null;
            
            // Regulation types outside these four cases leave the initial zero in place.
            switch(pump.getAttribute(ElementAttributesExtend.REGULATION_TYPE, ElementAttributesExtend.class))
            {
                case REGULATION_TYPE_OTHER: //Other
                {
                    result = tm;
                    break;
                }
                case REGULATION_TYPE_ON_OFF: //ON/OFF
                {
                    result = new ASTMul(tm, 0.5);
                    break;
                }
                case REGULATION_TYPE_MOTOR_VENTILED: //ventilation
                {
                    t_heat_seci_m = Formulat_heat_seci_m.getTree(energeticSector, month);
                    result = new ASTMin(t_heat_seci_m, new ASTDiv(tm, 2.0));
                    break;
                }
                case REGULATION_TYPE_ROTOR: //rotor
                {
                    if (pump.getAttribute(ElementAttributesExtend.EEI_KNOW, Boolean.class))
                    {
                        Double EEI = pump.getAttribute(ElementAttributesExtend.EEI, Double.class);
                        t_heat_seci_m = Formulat_heat_seci_m.getTree(energeticSector, month);

                        // Rotor pumps with a known EEI scale the sector heating time by 0.6 +
                        // 0.625·EEI/0.23, which is 1.225 for EEI = 0.23, and cap it at tm/2; an
                        // unknown EEI gives tm × 0.5.
                        result = new ASTMin(new ASTMul(t_heat_seci_m,0.6 + 0.625 * EEI / 0.23), new ASTDiv(tm, 2.0));
                    }
                    else
                        result = new ASTMul(tm, 0.5);
                        
                    break;
                }
            }
        }
        return result;
    }
}
