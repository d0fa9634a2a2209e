/*
 * Builds the expression tree for a circulator pump's monthly operating time in a cooling sector,
 * chosen by the pump's regulation type. The result is one of three things: the month value from
 * Formulatm, a scaled or capped form of it checked against Formulat_cool_seci_m's sector cooling
 * time, or the zero constant. When VersionDependantValues reports the 2018 text, two kinds of
 * sector give zero before the regulation switch runs: those made only of technical spaces, and
 * school-only sectors in months 7 and 8. Both branches otherwise run the same switch.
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
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.services.systems.CirculatorPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class Formulat_on_dis_cool_j_m_seci
{
    public static ASTNode getTree(CirculatorPump pump, EnergeticSector energeticSector, int month)
    {
        // Stays zero if the regulation type matches none of the four cases, since the switch has
        // no default branch.
        ASTNode result = new ASTNumber(0.0);
		if (VersionDependantValues.getInstance().isTextPERPEN2018())
		{
	        if (CirculatorPumpService.hasOnlyThisSpace(energeticSector, ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES)) //Only technical spaces
	        {
	            result = new ASTNumber(0.0);
	        }
	        else if (CirculatorPumpService.hasOnlyThisSpace(energeticSector, ElementAttributesExtend.FP_FUNCTION_SCHOOL) //School & OnlyThisSpace
	        && (month == 7 || month == 8) )
	        {
	            // Only months 7 and 8 are zeroed for school-only sectors; every other month falls
	            // through to the regulation switch.
	            result = new ASTNumber(0.0);
	        }
			else
			{
				ASTNode tm = Formulatm.getTree(month);
				ASTNode t_cool_seci_m = null;
				
				switch(pump.getAttribute(ElementAttributesExtend.REGULATION_TYPE, ElementAttributesExtend.class))
				{
					case REGULATION_TYPE_OTHER: //Other
					{
						result = tm;
						break;
					}
					case REGULATION_TYPE_ON_OFF: //ON/OFF
					{
						// ON/OFF regulation halves the month value, so tm = 10 gives 5.
						result = new ASTMul(tm, 0.5);
						break;
					}
					case REGULATION_TYPE_MOTOR_VENTILED: //ventilation
					{
						t_cool_seci_m = Formulat_cool_seci_m.getTree(energeticSector, month);
						// The variable-speed case takes the smaller of the sector cooling time and
						// half the month value, so the result never exceeds tm/2.
						result = new ASTMin(t_cool_seci_m, new ASTDiv(tm, 2.0));
						break;
					}
					case REGULATION_TYPE_ROTOR: //rotor
					{
						// Without a known EEI the rotor case falls back to the ON/OFF rule of tm ×
						// 0.5.
						if (pump.getAttribute(ElementAttributesExtend.EEI_KNOW, Boolean.class))
						{
							Double EEI = pump.getAttribute(ElementAttributesExtend.EEI, Double.class);
							t_cool_seci_m = Formulat_cool_seci_m.getTree(energeticSector, month);
							
							// The factor 0.6 + 0.625·EEI/0.23 is computed in plain Java before the
							// tree is built, so it sits in the node as a fixed constant; with EEI
							// = 0.23 it is 1.225, and the product is still capped at tm/2.
							result = new ASTMin(new ASTMul(t_cool_seci_m,0.6 + 0.625 * EEI / 0.23), new ASTDiv(tm, 2.0));
						}
						else
							result = new ASTMul(tm, 0.5);
							
						break;
					}
				}
			}
		}
        else
        {
            // Outside the 2018 text this path skips the technical-space and school-month checks
            // and goes straight to the same regulation switch as above.
            ASTNode tm = Formulatm.getTree(month);
            ASTNode t_cool_seci_m = null;
            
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
                    t_cool_seci_m = Formulat_cool_seci_m.getTree(energeticSector, month);
                    result = new ASTMin(t_cool_seci_m, new ASTDiv(tm, 2.0));
                    break;
                }
                case REGULATION_TYPE_ROTOR: //rotor
                {
                    if (pump.getAttribute(ElementAttributesExtend.EEI_KNOW, Boolean.class))
                    {
                        Double EEI = pump.getAttribute(ElementAttributesExtend.EEI, Double.class);
                        t_cool_seci_m = Formulat_cool_seci_m.getTree(energeticSector, month);
                        
                        result = new ASTMin(new ASTMul(t_cool_seci_m,0.6 + 0.625 * EEI / 0.23), new ASTDiv(tm, 2.0));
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
