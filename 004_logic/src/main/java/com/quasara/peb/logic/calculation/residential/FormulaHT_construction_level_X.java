/*
 * Builds an expression tree for one wall element: its area attribute multiplied by a coefficient
 * chosen from the element's type. Opaque walls get 0.12, and glazed elements, doors and double
 * facades get 1 or 0.85 depending on the regulation version and whether the element is
 * residential.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * "FormulaHT_construction_level_X" formula.
 * 
 */
public class FormulaHT_construction_level_X 
{
	/** Log */
	protected static Logger log = LogManager.getLogger(FormulaHT_construction_level_X.class);

	/** The current class. */
	private static Class FORMULA_CLASS = FormulaHT_construction_level_X.class; 
	
    
    
    /**
     * Gets the tree.
     *
     * @param paroi the paroi
     * @return the tree
     */
    public static ASTNode getTree(Paroi paroi)
    {
    	ASTNode area = new ASTNumber(paroi.getAttribute(ElementAttributes.AREA));
    	
    	// This default of 0 covers any type that matches neither branch, so the whole term is 0
    	// whatever the area.
    	ASTNode coefficient = new ASTNumber(0.0);
    	ParoiType paroiType = paroi.getType();
    	
    	// opaque walls (double facades excluded) vs. glazed elements, doors and double facades
    	if(paroiType instanceof AbstractWall && !(paroiType instanceof DoubleFacade))
    	{
    		// Double facades never get 0.12, because the exclusion above sends them to the next
    		// branch.
    		coefficient = new ASTNumber(0.12);
    	}
    	else if(paroiType instanceof Window || 
    			paroiType instanceof Door || 
    			paroiType instanceof CurtainWall || 
    			paroiType instanceof GlassBrick || 
    			paroiType instanceof Lanterneau ||
    			paroiType instanceof DoubleFacade)
    	{
        	// Both conditions must hold; for example, a residential window under an earlier
        	// regulation version still gets 0.85.
        	if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017() && paroi.isResidential())
        	{
        		coefficient = new ASTNumber(1d);
        	}
        	else 
        	{
        		coefficient = new ASTNumber(0.85);
        	}
    	}

      	// For example, an opaque wall with area 10 gives 0.12 × 10 = 1.2.
      	return new ASTMul(coefficient, area);
    }
	
}
