package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * "HT_construction_seci_m" formula.
 * 
 */
public class FormulaHT_construction_seci_m
{
	/** Log */
	protected static Logger log = LogManager.getLogger(FormulaHT_construction_seci_m.class);

	/** The current class. */
	private static Class FORMULA_CLASS = FormulaHT_construction_seci_m.class;
    
	
	
	/**
	 * Gets the tree for an energetic sector and the "Groupe de chauffage".
	 *
	 * @param energeticSector the energetic sector
	 * @param heat the heat
	 * @return the tree
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, boolean heat)
	{
		Double val;
    	// The cache key includes the heat flag. A hit returns the bare cached number, so no
    	// sub-tree is built and nothing is traced.
    	if((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, heat)) != null)
    	{ 
    		return new ASTNumber(val);
    	}
		
    	// Hd
		ASTNode hd = FormulaHd.getTree(energeticSector, false);
		// Hg
		ASTNode hg = FormulaHg_constructions.getTree(energeticSector);
		// Hu
		ASTNode hu = FormulaHu.getTree(energeticSector, heat);

		// Ha
		ASTNode ha = new ASTNumber(0d);
		// Ha counts only for the heating group with S_LEVEL set. Otherwise it is a zero term, so
		// the sum always has four operands.
		if(heat && CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.S_LEVEL))
		{
			ha = FormulaHa.getTree(energeticSector);
		}
		
		ASTSummation sum = new ASTSummation(hd, hg, hu, ha);
			
		if(FormulaTracer.isDebugEnabled())
    	{
			// Tracing runs before caching and sees the full tree. Later cache hits are never
			// traced.
			FormulaTracer.trace(FORMULA_CLASS, "HT_construction_seci_m", sum, energeticSector);
    	}
		
    	// put the result in the cache
    	FormulaResultHolder.setResult(FORMULA_CLASS, sum, energeticSector, heat);
    	
		return sum;
	}
	
	
	/**
	 * Gets the tree for a functional part and the "Groupe de chauffage".
	 *
	 * @param functionalPart the functional part
	 * @param heat the heat
	 * @return the tree
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, boolean heat)
	{
		Double val;
    	// The functional part result is cached under its own key together with the heat flag.
    	if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, heat)) != null)
    	{ 
    		return new ASTNumber(val);
    	}
		
    	// Hdm
		ASTNode hd = FormulaHd.getTree(functionalPart, false);
		// Hgm
		ASTNode hg = FormulaHg_constructions.getTree(functionalPart);
		// Hum
		ASTNode hu = FormulaHu.getTree(functionalPart, heat);

		// At functional part level there is no Ha term, so only three terms are summed.
		ASTSummation sum = new ASTSummation(hd, hg, hu);
			
		if(FormulaTracer.isDebugEnabled())
    	{
			FormulaTracer.trace(FORMULA_CLASS, "HT_construction_seci_m", sum, functionalPart);
    	}
		
    	// put the result in the cache
    	FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalPart, heat);
    	
		return sum;
	}
	
	
	/**
	 * Gets the tree for an entire building with the "Groupe de chauffage" set to true.
	 *
	 * @param volumeK the volume K that represent the building
	 * @return the tree
	 */
	public static ASTNode getTree(VolumeK volumeK)
	{
		// Starts from zero, so a building with no visible energetic sector yields 0.
		ASTNode result = new ASTNumber(0d);

		List<EnergeticSector> energeticSectorList = 
								AbstractElementUtil.getAllVisibleElement(volumeK, EnergeticSector.class);

		for(EnergeticSector es : energeticSectorList)
		{
			// Each sector is summed with heat set to true, so the cached heat=true results are
			// reused.
			result = new ASTSum(result, getTree(es, true));
		}
		
		return result;
	}
	
	
    /**
     * Gets the tree for an entire functional zone.
     * 
     * @param functionalZone the functional zone
     * @return the tree
     */
    public static ASTNode getTree(FunctionalZone functionalZone)
    {
    	Double val;
    	// This cache key has no heat flag, because the zone total always uses heat=true for its
    	// sectors.
    	if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
    	{ 
    		return new ASTNumber(val);
    	}
    	
		List<ASTNode> list = new ArrayList<ASTNode>();
		for(EnergeticSector es : functionalZone.getEnergeticSectors())
		{
			// Hm
			ASTNode hi = getTree(es, true);
			list.add(hi);
		}
		
		ASTNode node = new ASTSummation(list);
		
		if(FormulaTracer.isDebugEnabled())
    	{
    		FormulaTracer.trace(FORMULA_CLASS, "HT_construction_seci_m", node, functionalZone);
    	}
		
    	// put the result in the cache
    	FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalZone);
    	
		return node;
    }
}
