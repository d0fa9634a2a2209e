/*
 * Totals the required supply flow over all spaces of a ventilation zone, or over the registered
 * dry spaces of a flow location, optionally restricted to a zone. Each space's term comes from
 * FormulaV_req_insuf_rmr, which delegates to FormulaV_req_supply_rmr_mzonez. Per-space values are
 * therefore cached there, while the totals built here are neither cached nor rounded and are
 * rebuilt on every call.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Flow 'V_req,mech,supply,zonez': sum of the required supply of the
 * applicable spaces.
 */
public class FormulaV_req_mech_supply_zonez {
  private static Class      FORMULA_CLASS = FormulaV_req_mech_supply_zonez.class;
  protected static Logger   log           = LogManager.getLogger(FormulaV_req_mech_supply_zonez.class);
  
  public static ASTNode getTree(VentilationZone ventilation_zone) {
    ASTNode V_req_mech_supply_zonez = getTree(ventilation_zone.getSpaces());
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS,"V_req_mech_supply_zonez",V_req_mech_supply_zonez,ventilation_zone);
    }
    return V_req_mech_supply_zonez;
  }
  
  /**
   * This overload returns its total without tracing it, unlike the other two.
   */
  public static ASTNode getTree(FlowLocation flowLocation) {
    List<Space> registeredDrySpaces = FormulaV_supply_rmr.getAndValidateRegisteredDrySpaces(flowLocation);
    return getTree(registeredDrySpaces);
  }
  
  public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {
    List<Space> registeredDrySpaces = FormulaV_supply_rmr.getAndValidateRegisteredDrySpaces(flowLocation, ventilationZone);
    
    ASTNode V_req_mech_supply_zonez = getTree(registeredDrySpaces);
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS,"V_req_mech_supply_zonez",V_req_mech_supply_zonez,flowLocation);
    }
    return V_req_mech_supply_zonez;
  }

  /**
   * Public, so any list can be summed. No space is filtered, and a space whose usage type matches
   * no case adds 0.
   */
  public static ASTNode getTree(List<Space> applicableSpaces) {
    List<ASTNode> list = new ArrayList<ASTNode>();
    for (Space space : applicableSpaces) {
      list.add(FormulaV_req_insuf_rmr.getTree(space));
    }
    return new ASTSummation(list);
  }
}
