/*
 * Builds the monthly solar-gain expression tree for an energy sector, a functional part or one
 * volume, each level delegating downward. The sector overload uses its reference functional part,
 * which sums the trees of its volumes and then passes the total through the concept-innovation
 * adjustment chosen by heating type. The volume overload sorts each wall by its environment into
 * window, Trombe-wall and adjacent-unheated-space contributions. Both the functional-part and
 * volume levels store their result in FormulaResultHolder, but only the volume level reads it back
 * at entry.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculation module - Sheet: EPBD2007 - Solar gains
 * Formula: 
 * <pre>
 * Qs,heat,seci,m = ∑ Qs,heat,w,m,j + ∑ Qs,heat,ps,m,k + ∑ Qs,heat,seci,U,m,l
 * 
 * ∑ Qs,heat,w,m,j      : sum over all translucent elements between energy sector and EXTERNAL environment
 * ∑ Qs,heat,ps,m,k     : sum over all Trombe walls between energy sector and EXTERNAL environment
 * ∑ Qs,heat,seci,U,m,l : sum over all parois between energy sector and adjacent non heated spaces
 * </pre>
 */
public class FormulaQs_heat_seci_m {
    /** Class reference used by log and result */
    private static Class FORMULA_CLASS = FormulaQs_heat_seci_m.class; 
    
    /**
     * @param energeticSector
     * @param month
     * @param heatingType
     * @return the result
     */
    
    public static ASTNode getTree(EnergeticSector energeticSector, int month, HeatingType heatingType) {
    	// The sector's result is exactly that of its reference functional part; other parts of the
    	// sector are not visited here.
    	return getTree(energeticSector.getFunctionalPartReference(), month, heatingType);
    }
    
    public static ASTNode getTree(FunctionalPart functionalPart, int month, HeatingType heatingType) {
    	
    	// Starting from a zero number node keeps the chain of binary sums well formed, so a part
    	// without volumes still yields a tree before the concept-innovation step.
    	ASTNode sum = new ASTNumber(0.0);
    	for (Volume volume : functionalPart.getVolumes()) {
    		sum = new ASTSum(sum, getTree(volume, month, heatingType));
    	}
    	
    	// Each heating type applies its own concept-innovation attribute to the summed gains; any
    	// value outside these three cases leaves the sum unchanged.
    	switch(heatingType)
    	{
    		case COOLING:
    			sum = ConceptInnovationServices.applyConceptInnovation(functionalPart, month, sum, ElementAttributes.COOL_SOLAR_BENEFITS_FZ);
    			break;
    		case HEATING:
    			sum = ConceptInnovationServices.applyConceptInnovation(functionalPart, month, sum, ElementAttributes.HEAT_SOLAR_BENEFITS_FZ);
    			break;
    		case OVERHEAT:
    			sum = ConceptInnovationServices.applyConceptInnovation(functionalPart, month, sum, ElementAttributes.OVERHEAT_SOLAR_BENEFITS);
    			break;
    	}
        	
        if (FormulaTracer.isDebugEnabled()) {
          FormulaTracer.trace(FORMULA_CLASS, "Qs_heat_seci_m(" + month + "," + heatingType + ")", sum, functionalPart);
        }
        // Unlike the volume level, this result is not looked up at entry; it is stored together
        // with the most recently applied concept innovation, so it must run after the switch
        // above.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, sum, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalPart, month, heatingType);
        
        return sum;
    }
    
    public static ASTNode getTree(Volume volume, int month, HeatingType heatingType)
    {
        // Check the result in the cache
        Double val;
        // On a cache hit only the numeric value comes back, so the caller gets a flat number node
        // instead of the detailed subtree. The key is volume, month and heating type.
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, volume, month, heatingType))!=null)
          return new ASTNumber(val);
    	
        // Qs,rad(m,j)
    	List<ASTNode> list_Qs_heat_w_m_j = new ArrayList<ASTNode>();    	
    	List<ASTNode> list_Qs_heat_ps_m_k = new ArrayList<ASTNode>();    	
    	List<ASTNode> list_Qs_heat_seci_U_m_l = new ArrayList<ASTNode>();
    	
       	for (Paroi paroi : volume.getParois()) {
       		// Doors take part only when their type flags the solar shadow impact as calculated;
       		// all other doors are skipped before any environment check.
       		if (paroi.getTypeOf() == ParoiType.TypeOf.DOOR) {
       			if  (!paroi.getType().getAttribute(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class))
           			continue;
       		}
       		
       		ElementAttributes paroiEnv = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
       		
       		if ((paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)) {
       		    // Qs,heat,seci,U
    			ElementAttributes calcType = paroi.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
    			// The paroi must have a functional zone in its context, since its service is read
    			// right away to check whether every unit paroi state is done.
    			FunctionalZone functionalZone = paroi.getOneContextHolder(FunctionalZone.class);
    			FunctionalZoneServices functionalZoneService = functionalZone.getService();
    			
    			// For a temporary certificate with unfinished paroi states, each paroi not yet
    			// marked DONE is forced to the simplified calculation and so adds no gain.
    			if  (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CERTIFICATE_TEMPORARY) 
    					&& !functionalZoneService.isAllUnitParoiStateDone()) {
     
    				if (paroi.getAdminParoiInfo().getAttribute(ElementAttributesExtend.PAROI_STATE, ElementAttributesExtend.class) != ElementAttributesExtend.PAROI_STATE_DONE)
    	        	{
    		         	calcType = ElementAttributes.SIMPLIFIED_CALCUL;
    		        }
    			}
       				
    			// Only a detailed calculation adds a term toward the adjacent unheated space, and
    			// it needs the volume on the other side of the paroi; without it a validation
    			// error stops the calculation.
    			if (calcType != ElementAttributes.SIMPLIFIED_CALCUL && calcType != ElementAttributes.DEFAULT) {
					Volume volumeECN = ParoiClassifier.getVolumeECN(paroi);
	       			if (volumeECN == null) {
	       				throw new ValidationException(new ValidationError(paroi, null, "validation.error.ecn.volume.missing"));
	       			}
	       			else {
	       				ASTNode Qs_heat_seci_U_m_l = FormulaQs_heat_seci_U_m_l.getTree(volumeECN, paroi, month, heatingType);
	       				list_Qs_heat_seci_U_m_l.add(Qs_heat_seci_U_m_l);
	    	       	}
    			}
    			else {
    				// Calcul simplifié : aucun gain solaire n'est ajouté pour cette paroi
    				switch(heatingType)
			    	{
			    		case COOLING:
			    			break;
			    		case HEATING: 
			    			break;
			    		case OVERHEAT: 
			    			break;
			    	}
    			}
    		}
    		
    		else if (paroiEnv == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR) {
    			
    			// Opaque walls toward the exterior add no direct gain; only translucent types are
    			// considered.
    			if (paroi.getType() instanceof TranslucidElement) {
	    			// Trombe walls go to the passive-solar list and are never also counted as
	    			// ordinary windows.
	    			if (paroi.getTypeOf() == ParoiType.TypeOf.TROMBEWALL) {
	    				// Qs,heat,ps,K,m
	    				ASTNode Qs_heat_ps_m_k = FormulaQs_heat_ps_m_k.getTree((TrombeWall)paroi.getType(), month, heatingType);
	    				list_Qs_heat_ps_m_k.add(Qs_heat_ps_m_k);
	    			}
	    			else {
	    				//Si c'est une curtainwall et que la méthodo est la "méthode vitrage et liaison séparée"
	    				if (paroi.getTypeOf() == ParoiType.TypeOf.CURTAIN_WALL) {
	    	    			ElementAttributes cwMethod = paroi.getAttribute(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING, ElementAttributes.class);
	    	    			// With the separate glass-and-link method, the gains of every glass
	    	    			// are summed and scaled by paroi area over (module area + link area).
	    	    			// Example: glass gains summing to 100, paroi area 10, module area 8
	    	    			// and link area 2 give 100 × 10 / 10 = 100.
	    	    			if (cwMethod == ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_SEPARATE) {
    	    					CurtainWall cw = (CurtainWall) paroi.getType();
    	    					
			    				//On calcule le Qs,dirt,glass
	    						List<ASTNode> list_cw_glass = new ArrayList<ASTNode>();
			    			    for (Glass glass : cw.getGlasses()) {
			    			    	ASTNode Qs_heat_w_m_j = FormulaQs_heat_w_m_j.getTree(glass, month, heatingType);
			    	    			list_cw_glass.add(Qs_heat_w_m_j);
			    			    }
			    			    //On calcule le Acw
			    				ElementAttributes ucw_method_type = cw.getAttribute(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class);
								ASTNode moduleSize = FormulaAcw.getTree(cw, ucw_method_type);
								Double linkArea = 0.0;
								// Link area is taken from the first link only, and only when the
								// Ucw method treats the link as a separate element; otherwise the
								// divisor is the module area alone.
								if (ucw_method_type == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT) {
									if (cw.getLinks().size() > 0)
										linkArea = (cw.getLinks().get(0)).getAttribute(ElementAttributes.ATJ);
								}

								//On peut maintenant appliquer la formule : Qs,dirt,g * Ag/(Acw+AiLj) 
								Double areaParoi = cw.getParoi().getAttribute(ElementAttributes.AREA);

	    						list_Qs_heat_w_m_j.add(new ASTMul(new ASTSummation(list_cw_glass), 
	    								new ASTDiv(areaParoi.doubleValue(), new ASTSum(moduleSize, linkArea.doubleValue()))));
	    	    			}
	    	    			else {
	    	    				// Any other curtain-wall method treats the whole curtain wall as
	    	    				// one translucent element.
	    	    				ASTNode Qs_heat_w_m_j = FormulaQs_heat_w_m_j.getTree((TranslucidElement) paroi.getType(), month, heatingType);
		    	    			list_Qs_heat_w_m_j.add(Qs_heat_w_m_j);
	    	    			}
	    				}
	    				else {
	    					// Qs,heat,w,m,j (if possible)
	    					ASTNode Qs_heat_w_m_j = FormulaQs_heat_w_m_j.getTree((TranslucidElement) paroi.getType(), month, heatingType);
	    					list_Qs_heat_w_m_j.add(Qs_heat_w_m_j);
	    				}
	    			}
				}
			}
       	}
       	
       	// Each list is summed on its own, and the three partial sums are then added in two binary
       	// steps, window plus Trombe first and then the adjacent-space term.
       	ASTNode sum1 = new ASTSummation(list_Qs_heat_w_m_j);
       	ASTNode sum2 = new ASTSummation(list_Qs_heat_ps_m_k);
       	ASTNode sum3 = new ASTSummation(list_Qs_heat_seci_U_m_l);
       	
       	ASTNode term1 = new ASTSum(sum1, sum2);
       	ASTNode Qs_heat_seci_m = new ASTSum(term1, sum3);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qs_heat_seci_m(" + month + "," + heatingType + ")", Qs_heat_seci_m, volume);
        }
        // Storing the tree here is what lets a later call with the same volume, month and heating
        // type return early at the cache check.
        FormulaResultHolder.setResult(FORMULA_CLASS, Qs_heat_seci_m, volume, month, heatingType);
        
        return Qs_heat_seci_m;
    }
}
