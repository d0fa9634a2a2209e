/*
 * Derives m_zonez for a ventilation zone from the first ventilation system found in it. It chooses
 * between a default value, a factor entered directly on the system, or a computed tree picked by
 * ventilation type. Computed trees are evaluated once so they can be bounded, and the result is
 * traced when formula debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulam_zonez {

  private static Class FORMULA_CLASS = Formulam_zonez.class;
  protected static Logger log = LogManager.getLogger(Formulam_zonez.class);

  public static ASTNode getTree(VentilationZone ventilation_zone, HeatingType heating) {
    Collection<VentilationSystem> ventilationSystems = ventilation_zone.getSystems(VentilationSystem.class);
    // Only the first system returned is used; an empty collection makes next() throw
    // NoSuchElementException.
    VentilationSystem ventilationSystem = ventilationSystems.iterator().next();

    ASTNode m_zonez = null;
    
    // The checks run in this order, so a system typed as no ventilation gets the default value
    // whatever its execution-quality method says.
    if(ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE,ElementAttributes.class) == ElementAttributes.VENTILATION_NONE)
      m_zonez = Formulam_zonez_Default_Value.getTree(heating);
    else if(ventilationSystem.getAttribute(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION,ElementAttributes.class) == ElementAttributes.QUALITE_EXECUTION_DEFAULT){
      m_zonez = Formulam_zonez_Default_Value.getTree(heating);
    } else if(ventilationSystem.getAttribute(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION,ElementAttributes.class) == ElementAttributes.QUALITE_EXECUTION_DIRECT_INTRODUCTION){
      // The entered factor is used as is, without the 1.0 floor or the 1.5 cap that are applied to
      // computed trees below.
      Double multiplicationFactor = ventilationSystem.getAttribute(ElementAttributes.MULTIPLICATION_FACTEUR_QUALITE_EXECUTION);
      m_zonez = new ASTNumber(multiplicationFactor);
    } else {
      ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
      if (ventilationSystem.isNoneOrNatural()) {
        m_zonez = Formulam_zonez_nat.getTree(ventilation_zone);
      } else if (SystemServices.isSimpleInsuflation(ventilationType)){
        m_zonez = Formulam_zonez_insufflat.getTree(ventilation_zone);
      } else if (SystemServices.isSimpleExtraction(ventilationType)){
        m_zonez = Formulam_zonez_extract.getTree(ventilation_zone);
      } else {
        m_zonez = Formulam_zonez_double.getTree(ventilation_zone);
      }

      // When a bound applies, the tree is replaced by a constant, so the trace shows the bound
      // rather than the formula. For example, 1.62 becomes 1.5 under pre-2014 rules, and 0.95
      // becomes 1.0 under any rule.
      if(m_zonez != null){
        //If the regulatory version is before or after 2014
        if (!VersionDependantValues.getInstance().isRegulationVLAfter2014() && m_zonez.eval() > 1.5) {
          m_zonez = new ASTNumber(1.5);
        }
        if (m_zonez.eval() < 1.0) {
          m_zonez = new ASTNumber(1.0);
        }
      }
    }

    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "m_zonez", m_zonez, ventilation_zone);
    }

    return m_zonez;
  }
}
