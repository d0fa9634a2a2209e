package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Thermal capacity of a functional part. The method depends on the calculation type set on its
 * thermal capacity.
 */
public class FormulaCseci {
	
	// Use FORMULA_CLASS instead of this.getClass() because this.getClass() doesn't work
	private static Class FORMULA_CLASS = FormulaCseci.class;
	
	// Use FORMULA_CLASS in log4j.Logger.getLogger(*) because Logger.getLogger(this.getClass())
	// doesn't work
	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	/** Dans le cas simplifie, le calcul est effectue pour chaque espace
	 *
	 * @param energeticSector
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {
		// A sector uses its reference functional part, so it shares that part's cache entry.
		return getTree(energeticSector.getFunctionalPartReference());
	}
	
	/**
	 * The cache is keyed by the functional part.
	 */
	public static ASTNode getTree(FunctionalPart functionalPart) {
		
		// Try to get the result from the result cache, and return it if not null
		final Double[] val = {null};
		if ((val[0] = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
			return new ASTNumber(val[0]);
		}
		
		ThermalCapacity thermalCapacity = functionalPart.getThermalCapacity();
		ElementAttributes calcType = thermalCapacity.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
				
		ASTNode Cseci = new ASTNumber(0d);
		double CseciValue = 0;
		
		switch (calcType) {
			case DEFAULT:
				ASTNode Dj = new ASTNumber(55d);	// 55 kJ/m2K n'est utilise que pour le cas par defaut PAS pour le cas simplifie
				
				List<ASTNode> listSurfaces = new ArrayList<>();
                // Only spaces for which isSurfaceNeeded holds count. Example: 100 m2 and 50 m2
                // give 55 × 150 = 8250 kJ/K.
                for (Space space : functionalPart.getSpaces()) {
                    if (SpaceServices.isSurfaceNeeded(space)) {
                        Double usageSurface = space.getAttribute(ElementAttributes.USAGE_SURFACE, Double.class);
                        ASTNode agg = new ASTNumber(usageSurface);
                        listSurfaces.add(agg);
                    }
                }
                Cseci = new ASTMul(Dj, new ASTSummation(listSurfaces));
				break;
			
			case SIMPLIFIED_CALCUL:
				double DjValue;
                for (Space space : functionalPart.getSpaces()) {
                    if (SpaceServices.isSurfaceNeeded(space)) {
                    	// Each space uses its own Dj times its own usage surface. Trees are
                    	// evaluated at once, so the result is a single number.
                    	DjValue = FormulaDj.getTree(space).eval();
                    	CseciValue += DjValue * space.getAttribute(ElementAttributes.USAGE_SURFACE);
                    }
                }
                Cseci = new ASTNumber(CseciValue);
				break;
			
			case DETAILED_CALCUL:
				Cseci = new ASTNumber(thermalCapacity.getAttribute(ElementAttributes.CAPACITE_THERMIQUE_INPUT_EXTERNE));
				break;
			
			// Any other calculation type leaves 0, and that 0 is still cached. A null type throws
			// NullPointerException at the switch.
			default:
				break;
		}

		// Stocke le resultat dans le FormulaResultHolder
		FormulaResultHolder.setResult(FORMULA_CLASS, Cseci, functionalPart);
		
		return Cseci;
	}

}
