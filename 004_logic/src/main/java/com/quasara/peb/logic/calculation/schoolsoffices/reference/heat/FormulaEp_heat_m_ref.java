/*
 * Sums the monthly reference primary energy for heating of one functional zone. Each energetic
 * sector adds 1.29 times its reference net heating need, and each humidification system of a
 * sector adds 1.29 times its reference net humidification need. The summation is cached per zone
 * and month, so repeated calls return only its value as a number.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;

import java.util.ArrayList;
import java.util.List;

public class FormulaEp_heat_m_ref {
  private static final Class<?> FORMULA_CLASS = FormulaEp_heat_m_ref.class;

  public static ASTNode getTree(FunctionalZone functionalZone, int month) {
    Double val;
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
      return new ASTNumber(val);
    }

    // Heating and humidification use separate factor nodes that share the value 1.29, so either
    // one can be changed alone.
    ASTNode factor_heat = new ASTNumber(1.29d);
    ASTNode factor_hum = new ASTNumber(1.29d);

    List<ASTNode> list = new ArrayList<>();
    for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
      list.add(new ASTMul(factor_heat, FormulaQheat_net_seci_m_ref.getTree(energeticSector, month)));
      // The emptiness test goes through getSystems(HumidificationsSystem.class), while the loop
      // below reads getHumidificationSystem(). A sector that passes the test contributes one term
      // per system in that second list.
      if (energeticSector.getSystems(HumidificationsSystem.class).isEmpty()) {
        continue;
      }
      for (HumidificationSystem humidificationSystem : energeticSector.getHumidificationSystem()) {
        list.add(new ASTMul(factor_hum, FormulaQhum_net_j_m_ref.getTree(humidificationSystem, month)));
      }
    }

    ASTNode valn = new ASTSummation(list);
    FormulaResultHolder.setResult(FORMULA_CLASS, valn, functionalZone, month);

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Ep_heat_m_ref(" + month + ")", valn, functionalZone);
    }
    return valn;
  }
}
