/*
 * Builds the expression tree for the supply air flow Vsupply_seci of an energetic sector or of a
 * functional part by adding one term per space. Both overloads share the same flow: look up a
 * cached value under this class and the owner, otherwise sum the space terms, trace the tree when
 * formula debugging is on, and cache it. Spaces whose utilisation type is needed are skipped if
 * residual, and take FormulaV_supply_new alone if non-human. Every other space takes the larger of
 * FormulaV_supply_new and FormulaVsupply_min_rmr.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.SpaceServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Debit d'air neuf (supply) d'un secteur energetique ou d'une partie fonctionnelle.
 * Les espaces residuels sont ignores, les espaces non humains prennent V_supply_new,
 * les autres le maximum de V_supply_new et du debit minimal.
 */
public class FormulaVsupply_seci {
	/**
	 * Key shared by the cache lookup, the tracer and the cache store, so all three refer to the
	 * same formula.
	 */
	private static Class FORMULA_CLASS= FormulaVsupply_seci.class;
	// LOGGER
	protected static Logger log = LogManager.getLogger(FormulaVsupply_seci.class);
		
  /**
   * Calcul de Vsupply_seci
   * @param energeticSector : l'energetic sector.
   * @return l'arbre de calcul.
   */
	public static ASTNode getTree(EnergeticSector energeticSector){
		  Double val = null;
		  // A cache hit returns a bare number node, so the caller gets the value without the
		  // subtree that produced it.
		  if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			  return new ASTNumber(val);
		  }
		  // The zero seed makes a sector with no spaces, or only skipped ones, evaluate to 0.
		  ASTNode Vsupply_seci = new ASTNumber(0.0);

		  for (Space space : energeticSector.getSpaces()) {
			  // Skipping applies only when SpaceServices requires a utilisation type; otherwise
			  // the attribute is not read and the space falls through to the max branch.
			  if (SpaceServices.isUtilisationTypeNeeded(space)
					  && space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE,  ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL) {
				  continue;
			  }
			  else if ( SpaceServices.isUtilisationTypeNeeded(space)
					  && space.getAttribute( ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, IElementAttributes.class) == ElementAttributes.FZ_CLASS_NON_HUMAIN) {


				  // Non-human spaces get no minimum floor: only the new supply term is added.
				  Vsupply_seci = new ASTSum(Vsupply_seci, FormulaV_supply_new.getTree(space));
			  }
			  else {

				  // The max keeps the larger flow, e.g. a supply of 120 and a minimum of 150 add
				  // 150 to the sum.
				  Vsupply_seci = new ASTSum(Vsupply_seci, 
						  new ASTMax(
								  FormulaV_supply_new.getTree(space), 
								  FormulaVsupply_min_rmr.getTree(space, false)
								  ));	

			  }
			  

		  }
		  ASTNode res = Vsupply_seci;

		  if (FormulaTracer.isDebugEnabled()) {
			  FormulaTracer.trace(FORMULA_CLASS, "Vsupply_seci", res, energeticSector);
		  }
		  // Stored after tracing, so a later call for the same sector returns the cached number.
		  FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);

		  return res;
	}


	/**
	 * Same rules as the sector overload, applied to the functional part's spaces and cached under
	 * the functional part.
	 */
	public static ASTNode getTree(FunctionalPart functionalPart) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
			return new ASTNumber(val);
		}
		ASTNode Vsupply_seci = new ASTNumber(0.0);

		for (Space space : functionalPart.getSpaces()) {
			if (SpaceServices.isUtilisationTypeNeeded(space)
					&& space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL) {
				continue;
			}
			else if ( SpaceServices.isUtilisationTypeNeeded(space)
					&& space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, IElementAttributes.class) == ElementAttributes.FZ_CLASS_NON_HUMAIN) {

					Vsupply_seci = new ASTSum(Vsupply_seci, FormulaV_supply_new.getTree(space));
			}
			else {
						Vsupply_seci = new ASTSum(Vsupply_seci, 
							new ASTMax(
							FormulaV_supply_new.getTree(space),
							FormulaVsupply_min_rmr.getTree(space, false)
							));
			}
		}
		ASTNode res = Vsupply_seci;

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Vsupply_seci", res, functionalPart);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);

		return res;
	}

}
