/*
 * Builds the K coefficient as 100 × Um divided by a reference value that depends on the
 * compactness C. Um and C come from FormulaUm and FormulaC for a functional zone, a VolumeK or a
 * set of energetic sectors, and every entry point funnels into getK. Each public getter first
 * checks FormulaResultHolder; only the single-sector getter also stores its result there. A set of
 * functional zones is reduced to the distinct energetic sectors of their ventilation zones before
 * taking the sector path.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaK {

	private static final Class<FormulaK> FORMULA_CLASS = FormulaK.class;
	protected static Logger log = LogManager.getLogger(FormulaK.class);

	/**
	 * Computes K from Um and c.
	 * 
	 * Considering: K = 100 * Um /[min(2 ; (c+2)/3)] for c>1 & if c<=1 the reference value is 1
	 * 
	 * @param um the Um node.
	 * @param c
	 *            the compactness node.
	 */
	private static ASTNode getK (ASTNode um, ASTNode c) {
		double um_ref;
		// C is evaluated immediately, so the chosen reference becomes a constant leaf, while Um
		// stays a subtree in the result.
		double c_val = c.eval();
		
		if (c_val <= 1) {
			um_ref = 1;
		}
		else if (c_val < 4){
			// Between 1 and 4 the reference rises linearly from 1 to 2, matching both fixed
			// branches at their edges. For example, C = 2.5 gives 1.5, so Um = 0.45 yields K = 100
			// × 0.45 / 1.5 = 30.
			um_ref = (c_val+2)/3;
		}
		else {
			um_ref = 2;
		}
		
		ASTNode result = new ASTMul(
				new ASTNumber(100d),
				new ASTDiv(
						um, 
						new ASTNumber(um_ref)
						)
				);

		if (FormulaTracer.isDebugEnabled()){FormulaTracer.trace(FORMULA_CLASS, "-> K", result );}
		return result;
	}




	/*************************************************************/
	/****************************Getters *************************/
	/*************************************************************/

	/**
	 * 
	 * Overall surface heat loss coefficient, all categories 
	 * @param functionalZone
	 * @return the tree associated to K.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		ASTNode um = FormulaUm.getTree(functionalZone);
		ASTNode c = FormulaC.getTree(functionalZone);
		
		ASTNode node = getK (um,c);
		
		// Trace (3/3)
		if (FormulaTracer.isDebugEnabled()){FormulaTracer.trace(FORMULA_CLASS, " K(FZ)", node );}

		return node;
	}

	/**
	 * Follows the same path as the functional-zone getter, with Um and C taken for a VolumeK. The
	 * result is read from the cache but not written to it here.
	 */
	public static ASTNode getTree(VolumeK volumeK) {
		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, volumeK)) != null) {
			return new ASTNumber(val);
		}

		ASTNode um = FormulaUm.getTree(volumeK);
		ASTNode c = FormulaC.getTree(volumeK);

		ASTNode node = getK (um,c);
		
		// Trace (3/3)
		if (FormulaTracer.isDebugEnabled()){FormulaTracer.trace(FORMULA_CLASS, " K", node );}

		return node;
	}

	private static ASTNode getTree(Set<FunctionalZone> functionalZone) {
		// A HashSet means a sector reached through several ventilation or functional zones is
		// counted once. An empty input yields an empty set, which is passed on as is.
		Set<EnergeticSector> energeticSectors = new HashSet<EnergeticSector>();
		for (FunctionalZone zone : functionalZone){
			for (VentilationZone ventilationZone : zone.getVentilationZones())
				energeticSectors.addAll(ventilationZone.getEnergeticSectors());
		}
		ASTNode node = getTreeES(energeticSectors);
		
		// Trace (3/3)
		if (FormulaTracer.isDebugEnabled()){FormulaTracer.trace(FORMULA_CLASS, " K(ES)", node );}
		
		return node;
	}

	/************************************************************************/
	/****************************Getters energeticSector*********************/
	/************************************************************************/

	/**
	 * 
	 * Overall surface heat loss coefficient, all categories 
	 * @param energeticSector
	 * @return the tree associated to K.
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {
		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			return new ASTNumber(val);
		}

		
		// The single sector is wrapped in a one-element set so it reuses the set-based Um and C
		// path.
		Set<EnergeticSector> energeticSectors = new HashSet<EnergeticSector>();
		energeticSectors.add(energeticSector);

		ASTNode node = getTreeES(energeticSectors);

		// Trace (3/3)
		if (FormulaTracer.isDebugEnabled()){FormulaTracer.trace(FORMULA_CLASS, "K", node, energeticSector);	}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, node, energeticSector);
		return node;
	}

	private static ASTNode getTreeES(Set<EnergeticSector> energeticSectors) {
		ASTNode um = FormulaUm.getTree(energeticSectors);
		// The raw Collection cast makes the call resolve against a Collection-typed
		// FormulaC.getTree parameter rather than a Set.
		ASTNode c = FormulaC.getTree((Collection) energeticSectors);

		ASTNode node = getK (um,c);
		
		// Trace (3/3)
		if (FormulaTracer.isDebugEnabled()){FormulaTracer.trace(FORMULA_CLASS, " K(ES)", node );	}
		
		return node;
	}



}
