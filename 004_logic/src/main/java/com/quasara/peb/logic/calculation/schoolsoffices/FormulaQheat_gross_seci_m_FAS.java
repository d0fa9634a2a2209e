/*
 * Gives the part of the monthly gross heating need multiplied by the fas fraction, either for one
 * sector or summed over the sectors served by a solar energy system. Each overload reads and fills
 * FormulaResultHolder under this class, keyed by the sector or the solar system plus the month.
 * Neither overload applies a concept-innovation step.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import java.util.ArrayList;
import java.util.List;

public class FormulaQheat_gross_seci_m_FAS {
    private static Class FORMULA_CLASS = FormulaQheat_gross_seci_m_FAS.class;

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode q_heat_gross_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month);
        ASTNode fas_m = FormulaFas_heat_m.getTree(energeticSector, month);
        // Example: gross need 1000 and fas 0.3 give 300, and FormulaQheat_gross_seci_m_notFAS
        // gives the complementary 700.
        ASTNode Qheat_gross_seci_m_FAS = new ASTMul(q_heat_gross_m, fas_m);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qheat_gross_seci_m_FAS(" + month + ")", Qheat_gross_seci_m_FAS, energeticSector);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, Qheat_gross_seci_m_FAS, energeticSector, month);

        return Qheat_gross_seci_m_FAS;
    }

    public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, solarEnergySystem, month)) != null) {
            return new ASTNumber(val);
        }

        //Somme sur les secteurs connectés au système solaire et appartenant à sa zone fonctionnelle
        List<EnergeticSector> sectorList = solarEnergySystem.getFunctionalZone().getEnergeticSectors();
        List<ASTNode> listQheat_gross_seci_m = new ArrayList<ASTNode>();
        // A sector counts only if it is both connected to the solar system and part of the solar
        // system's functional zone. The contains check relies on the sector list's equals.
        for (EnergeticSector energeticSector : solarEnergySystem.getConnectedEnergeticSectors()) {
            if (sectorList.contains(energeticSector)) {
                listQheat_gross_seci_m.add(FormulaQheat_gross_seci_m.getTree(energeticSector, month));
            }
        }
        // Example: connected sectors A (600) and B (400), with only A in the zone, give 600; with
        // a fas of 0.3 for the system, the result is 180.
        ASTNode q_heat_gross_m = new ASTSummation(listQheat_gross_seci_m);
        // The fas fraction here is the solar system's own, not a sector's.
        ASTNode fas_m = FormulaFas_heat_m.getTree(solarEnergySystem, month);
        ASTNode Qheat_gross_seci_m_FAS = new ASTMul(q_heat_gross_m, fas_m);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qheat_gross_seci_m_FAS(" + month + ")", Qheat_gross_seci_m_FAS, solarEnergySystem);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, Qheat_gross_seci_m_FAS, solarEnergySystem, month);

        return Qheat_gross_seci_m_FAS;
    }

}
