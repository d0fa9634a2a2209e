/*
 * Gives an energetic sector's cooling preheat factor and caches it per sector in
 * FormulaResultHolder. The factor is 1.0 when SystemServices.isDouble rejects the ventilation type
 * of the zone's system. Otherwise it is the evaluated zone-level factor from
 * Formular_preh_cool_zonez.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_preh_cool_seci {
  private static Class FORMULA_CLASS = Formular_preh_cool_seci.class;
  protected static Logger log = LogManager.getLogger(Formular_preh_cool_seci.class);

  public static ASTNode getTree(EnergeticSector energeticsector) {

    Double val;
    // A result already stored for this sector comes back as a fresh number node, skipping the
    // lookup and the tracing.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticsector)) != null) {
      return new ASTNumber(val);
    }

    //Be carefull we suppose that there is only one ventilation system
    VentilationZone ventilationZone = energeticsector.getVentilationZone();
    Collection<VentilationSystem> ventilationSystems = ventilationZone.getSystems(VentilationSystem.class);
    // Only the first system the collection yields is examined; the zone must have at least one, or
    // next() throws NoSuchElementException.
    VentilationSystem ventilationSystem = ventilationSystems.iterator().next();
    ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

    ASTNumber ast;
    if(!SystemServices.isDouble(ventilationType)){
      ast=new ASTNumber(1.0);
    } else {
      // The zone tree is evaluated right away, so the node that is cached and returned is a plain
      // number.
      ast = new ASTNumber(Formular_preh_cool_zonez.getTree(energeticsector.getVentilationZone()).eval());
    }

    if (FormulaTracer.isDebugEnabled()) { FormulaTracer.trace(FORMULA_CLASS, "r_preh_cool_seci(" + energeticsector + ")", ast, energeticsector); }

    // Storing the result here makes later calls for the same sector take the early return above.
    FormulaResultHolder.setResult(FORMULA_CLASS, ast, energeticsector);
    return ast;
  }
}
