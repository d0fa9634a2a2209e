/*
 * Totals the required extraction flow over either all spaces of a ventilation zone or the
 * registered wet spaces of a flow location, optionally limited to one zone. Each space's term
 * comes from FormulaV_req_extr_rmr_mzonez. Each public overload checks FormulaResultHolder under
 * its own key combination, hands the summation to the private list helper and stores the result.
 * No space is filtered here, so excluded spaces enter the sum with the 0 that the per-space
 * formula builds for them.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Flow 'V_req,mech,extr,zonez': sum of the required extraction of the
 * applicable spaces.
 */
public class FormulaV_req_mech_extr_zonez {
  private static Class      FORMULA_CLASS = FormulaV_req_mech_extr_zonez.class;
  protected static Logger   log           = LogManager.getLogger(FormulaV_req_mech_extr_zonez.class);
  
  public static ASTNode getTree(VentilationZone ventilationZone) {
    Double val;
    // On a cache hit only the stored number is returned, not the tree of per-space terms.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone)) != null) {
      return new ASTNumber(val);
    }
    
    ASTNode V_req_mech_extr_zonez = getTree(ventilationZone.getSpaces()); 
    FormulaResultHolder.setResult(FORMULA_CLASS, V_req_mech_extr_zonez, ventilationZone);
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS,"V_req_mech_extr_zonez",V_req_mech_extr_zonez,ventilationZone);
    }
    return V_req_mech_extr_zonez;
  }
  

  public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {
    Double val;
    // The key pairs the flow location with the zone, so each zone gets its own entry, apart from
    // the flow-location-only overload.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation, ventilationZone)) != null) {
      return new ASTNumber(val);
    }
    
    // The two-argument lookup limits the registered wet spaces to those tied to this zone.
    List<Space> registeredWetSpaces = FormulaV_extr_rmr.getAndValidateRegisteredWetSpaces(flowLocation, ventilationZone);

    ASTNode V_req_mech_extr_zonez = getTree(registeredWetSpaces);
    FormulaResultHolder.setResult(FORMULA_CLASS, V_req_mech_extr_zonez, flowLocation, ventilationZone);
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS,"V_req_mech_extr_zonez",V_req_mech_extr_zonez,flowLocation);
    }
    return V_req_mech_extr_zonez;
  }
  
  public static ASTNode getTree(FlowLocation flowLocation) {
    Double val;
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation)) != null) {
      return new ASTNumber(val);
    }
    
    List<Space> registeredWetSpaces = FormulaV_extr_rmr.getAndValidateRegisteredWetSpaces(flowLocation);

    ASTNode V_req_mech_extr_zonez = getTree(registeredWetSpaces);
    // This overload stores its result without tracing it, unlike the other two.
    FormulaResultHolder.setResult(FORMULA_CLASS, V_req_mech_extr_zonez, flowLocation);
    return V_req_mech_extr_zonez;
  }

  /**
   * Adds one per-space extraction term per space, in list order. No rounding is applied to the
   * total here, unlike the system and flow-location sums in FormulaV_req_extr_rmr_mzonez.
   */
  private static ASTNode getTree(List<Space> applicableSpaces) {
    List<ASTNode> list = new ArrayList<ASTNode>();
    
    // Add V_req_extr_rmr_mzonez of all applicableSpaces
    for (Space space : applicableSpaces) {
      list.add(FormulaV_req_extr_rmr_mzonez.getTree(space));
    }
    return new ASTSummation(list);
  }
 
}
