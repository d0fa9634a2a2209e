package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Coefficient de chargement des apports de chaleur solaire pour le
 * refroidissement d'une ZF / d'une SECI
 * 
 */
public class Formulagamma_overh_seci_m 
{
  
  // Pour les logs
  protected static Logger log = LogManager.getLogger(Formulagamma_overh_seci_m.class);
  
  /** Classe pour la formule utilise pour la mise en cache des resultats 
   * 
   */
  private static Class FORMULA_CLASS = Formulagamma_overh_seci_m.class;
  
  /**
   * Retourne l'arbre de calcul
   * 
   * @param le secteur energetique 
   * @param le mois
   * @return l'arbre de calcul
   */
  public static ASTNode getTree(EnergeticSector energetic_sector, int month)
  {
    
    Double val = null;
    
    // The sector result is cached per sector and month. A hit returns a number leaf.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month)) != null)
    {
      return new ASTNumber(val);
    }
    
    // Si l'arbre n'a pas deja ete intialise dans le cache: on le calcule
    
    ASTNode Qg_overh_seci_m = FormulaQg_overh_seci_m.getTree(energetic_sector, month);
    ASTNode QL_overh_seci_m = FormulaQL_overh_seci_m.getTree(energetic_sector, month);
    // This is gains over losses. For example, Qg 600 and QL 1500 give 0.4.
    ASTNode gamma_overh_seci_m = new ASTDiv ( Qg_overh_seci_m, QL_overh_seci_m);    
    
    if(FormulaTracer.isDebugEnabled())
    {
      FormulaTracer.trace(FORMULA_CLASS, "gamma_overh_seci_m(" + month + ")", gamma_overh_seci_m, energetic_sector);
    }  
    
    FormulaResultHolder.setResult(FORMULA_CLASS, gamma_overh_seci_m, energetic_sector, month);
    return gamma_overh_seci_m;
  }
  
  /**
   * The zone overload neither reads nor writes the cache, so each call rebuilds both terms. Its
   * trace label is gamma_overh_upeb_m.
   */
  public static ASTNode getTree(FunctionalZone functionalZone, int month)
  {
    
    ASTNode Qg_overh_fz_m = FormulaQg_overh_seci_m.getTree(functionalZone, month);
    ASTNode QL_overh_fz_m = FormulaQL_overh_seci_m.getTree(functionalZone, month);
    
    ASTNode gamma_overh_seci_m = new ASTDiv (Qg_overh_fz_m, QL_overh_fz_m);
    
    if(FormulaTracer.isDebugEnabled())
    {
      FormulaTracer.trace(FORMULA_CLASS, "gamma_overh_upeb_m(" + month + ")", gamma_overh_seci_m, functionalZone);
    }
    
    return gamma_overh_seci_m;
  }
  
  
  
}
