/*
 * Produces delta_Uc, either as the constant 1.0 or, for a functional part, as ΔKc scaled in three
 * pieces by the compactness factor C. ΔKc is looked up from the zone's constructive-node
 * calculation type, which the BNC_EXIGNECE_LEVEL_X context flag can override. C comes from the
 * functional zone or from the part's VolumeK, depending on context flags, the text version and the
 * zone's K-level requirement. The middle piece keeps the C subtree inside the returned tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.K_LEVEL;
import com.quasara.peb.model.ref.DeltaKcRefData;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ParagrapheTextuel 4.8.1
 */
public class FormulaDelta_Uc {
	private static Class<?> FORMULA_CLASS= FormulaDelta_Uc.class;
    protected static Logger log = LogManager.getLogger(FormulaDelta_Uc.class);

    /** 
     * the overheating, delta_Uc, as a fixed value of 1
     * */
    public static ASTNode getTree() {
    	ASTNumber delta_Uc = new ASTNumber(1.0);
    	log.debug("Get the exact value of delta_Uc from the 'Gouvernement Wallon'");
    	return delta_Uc;
    }
    
    /** 
     * compute the overheating, delta_Uc
     * depends on total type of glazing and shutters, Delta_Kc, and the building compactness factor, C
     * */
	public static ASTNode getTree(FunctionalPart functionalPart) {
    	ElementAttributes calculationType = ConstructiveNodeServices.getCalculationType(functionalPart.getFunctionalZone(), ServiceOptions.SOURCE_CALCULATION);
    	Boolean bnc_exigence_level_x = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X);
    	Boolean s_level = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.S_LEVEL);
    	// When the flag is set, the zone's own calculation type is ignored and ΔKc is taken for
    	// conform nodes.
    	if (bnc_exigence_level_x) {
    		calculationType = ElementAttributes.CN_CALCULATION_CONFORM_NODES;
    	}
    	ASTNumber deltaKc = new ASTNumber(DeltaKcRefData.getDeltaKc(calculationType));
    	
    	FunctionalZone functionalZone = functionalPart.getFunctionalZone();
    	K_LEVEL kLevel = (K_LEVEL) functionalZone.getExigence(Exigence.K_LEVEL);

    	ASTNode c;
    	// The zone-based C is used in every case except one: S_LEVEL is off, the version-dependent
    	// text check is false, and the zone has a K-level requirement with a reference value. Only
    	// then is C taken from the VolumeK in the part's context.
    	if (s_level) {
    		c = FormulaC.getTree(functionalZone);
    	} else {
    		if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
    			c = FormulaC.getTree(functionalZone);
    		} else {
    			if (kLevel == null || kLevel.getReferenceValue() == null) {
    				c = FormulaC.getTree(functionalZone);
    			} else {
    		    	VolumeK vk = functionalPart.getOneContextHolder(VolumeK.class);
    				c = FormulaC.getTree(vk);
    			}
    		}
    	}
    	    	
    	final double c_eval = c.eval();
    	// The pieces match at the joins: C = 1 gives ΔKc × 3/300 = ΔKc/100, and C = 4 gives ΔKc ×
    	// 6/300 = ΔKc/50. For example, ΔKc = 5 and C = 2.5 give 5 × 4.5 / 300 = 0.075.
    	if (c_eval <= 1.0) {
    		return new ASTDiv(deltaKc, 100.0);
    	} else if (c_eval < 4) {
    		return new ASTMul(deltaKc, new ASTDiv(new ASTSum(c, 2.0), 300.0));
    	} else {
    		return new ASTDiv(deltaKc, 50.0);
    	}
    	
    }
}
