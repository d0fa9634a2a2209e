/*
 * Computes a sector's fan power from the first ventilation system of its ventilation zone. An
 * empty system list, no ventilation or natural ventilation gives 0. Otherwise the calculation type
 * chosen for FormulaWfans_seci_m decides between the default power from FormulaPdef_seci and a
 * detailed sum over the system's visible non-residential ventilators. In the detailed case each
 * ventilator's power is split between the zone's sectors in proportion to their airflow.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.Helper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fans power
 */
public class FormulaP
{
    private static Class FORMULA_CLASS = FormulaP.class;

    protected static Logger log = LogManager.getLogger(FormulaP.class);
    
    public static ASTNode getTree(EnergeticSector energeticsector)
    {
        ASTNode P = new ASTNumber(0.);

        // An empty system list returns 0 before the null check below is reached, and only the
        // zone's first system is ever used.
        if(!energeticsector.getVentilationZone().getVentilationSystems().iterator().hasNext())
            return P;
        VentilationSystem ventilationSystem = energeticsector.getVentilationZone().getVentilationSystems().iterator().next();
        
        if (ventilationSystem != null)
        {
        	ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE,ElementAttributes.class );

            if(ventilationType == ElementAttributes.VENTILATION_NONE) {
                P = new ASTNumber(0.);
                return P;
            }

            if(SystemServices.isNatural(ventilationType)) {
                P = new ASTNumber(0.);
                return P;
            }

            // Any calculation type other than the two handled here leaves P at 0.
            switch (Helper.calculationType(FormulaWfans_seci_m.class, ventilationSystem)) {
            case SIMPLIFIED_CALCULATION:
                P = FormulaPdef_seci.getTree(energeticsector);
                break;
            case DETAILED_CALCULATION:
            {

                // P = P_inst_seci + 0 (pas de fct en residentiel)
                List<ASTNode> list = new ArrayList<ASTNode>();

                for (Ventilator ventilator : ventilationSystem.getVisibleNonResidentialVentilators())
                {
                    ASTNode n = new ASTNumber(0.8); // Kfan

                    // Each ventilator serves all sectors of the zone, so their summed flows form
                    // the denominator of this sector's share.
                    List<EnergeticSector> energeticSectors = energeticsector.getVentilationZone().getEnergeticSectors();

                    n = new ASTMul(n, FormulaFctrl_j.getTree(energeticSectors, ventilator));

                    n = new ASTMul(n,ventilator.getAttribute(ElementAttributes.VENTILATOR_MAX_POWER));

                    Double total = 0.;
                    for (EnergeticSector es : energeticSectors)
                    {
                        Double debit = ventilator.getEnergeticSectorDebit(es);
                        total = total + debit;
                    }

                    // Example: Kfan 0.8, control factor 1 and maximum power 1000, with 200 of 800
                    // total flow in this sector, give 0.8 * 1 * 1000 * 0.25 = 200.
                    ASTNode Vseci_j = new ASTNumber(ventilator.getEnergeticSectorDebit(energeticsector));
                    // When no sector has any flow, the ventilator contributes 0 instead of
                    // dividing by zero.
                    if(total == 0) {
                        n = new ASTNumber(0.);
                    }else {
                        n = new ASTMul(n, new ASTDiv(Vseci_j, total));
                    }
                    // Fin de formule

                    list.add(n);
                }

                P = new ASTSummation(list);
                break;
            }
            default:
                break;
            }
        }else{
            // A null first system is reported as a validation error that names the sector.
            throw new ValidationException(new ValidationError(energeticsector, null, "ventilationSystem_require", energeticsector.getName()));
        }

        return P;
    }
}
