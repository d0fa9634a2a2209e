/*
 * Builds the expression tree for the yearly renewable heat that wood-combustion production
 * supplies to a functional zone. For each month it walks the energetic sectors that have a heating
 * installation. For each heat production system of that installation, and of the sector's
 * humidification systems, it adds W_bio × fp × final energy. It then adds the same product for
 * each production system in each water element's hot-water installation. Three private helpers
 * choose the final-energy formula by whether the production system is preferential or
 * non-preferential in its container. Results are cached and traced per zone.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_npref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_pref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_npref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_pref;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.logic.calculation.residential.renewable.Formula_W_bio;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_final_seci_m_npref;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_final_seci_m_pref;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_final_j_m_npref;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_final_j_m_pref;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A3, formulaIds = 433)
public class FormulaQ_RE_th_bio {
	private static final Class<FormulaQ_RE_th_bio> FORMULA_CLASS = FormulaQ_RE_th_bio.class;
    /**
     * Utilisation des énergies renouvelables pour les sytèmes de production de chaleur à base de combustion de bois
     * @param functionalZone
     * @return Apports énergie renouvelable pour les systèmes de production à bases de combustion de bois en kWh annuel
     */
    public static ASTNode getTree(FunctionalZone functionalZone){
    	
    	Double val;
	    // A cache hit returns only the stored number; none of the monthly products are rebuilt.
	    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
	        return new ASTNumber(val);
	    }
	    
    	// SUM etape en + début 0
        ASTNode sum=new ASTNumber(0.0);
        
        // SUM sur les 12 mois
        for (int month = 1; month<= 12; month++){
        	
        	// -------------------------------------------------------------
        	// SUM sur les secteurs energétiques
        	for (EnergeticSector es:functionalZone.getEnergeticSectors()){
        		
        		// etape1
        		ASTNode sum1=new ASTNumber(0.0);
        		// etape2
        		ASTNode sum2=new ASTNumber(0.0);
        		
        		// ----------------------
        		// Calcul en chauffage
        		if (es.getInstallationHeating()==null){
        			// A sector without a heating installation is skipped as a whole, so its
        			// humidification systems also add nothing for this month.
        			continue;
        		}else{

        			if (es.getInstallationHeating()!= null){
                		for (HeatProductionSystem heatProductionSystem: es.getInstallationHeating().getHeatProductionSystems()){
        				
	                		//W_bio
	                		ASTNode wBioHeatSeci = Formula_W_bio.getTree(heatProductionSystem);

	                		//fp
	                		ASTNode fp = Formulafp.getTree((AbstractSystem) heatProductionSystem, month);
	                		
	                		// Qheat_final
	                		ASTNode qHeatFinalSeci = getQHeatFinal(es, heatProductionSystem, month);

	    					// Each product has three factors. Example: W_bio = 1.0, fp = 0.5 and a
	    					// final heating energy of 200 add 100 to sum1.
	    					sum1 = new ASTSum(sum1, new ASTMultiplication(wBioHeatSeci, fp, qHeatFinalSeci));
                		}	
            		}

        			// ----------------------
        			// Calcul en humidification
        			
            		for (HumidificationSystem humidificationSystem: es.getHumidificationSystem()){
	            			// Each humidification system can carry several production systems, and
	            			// each one adds its own W_bio × fp × Q_hum,final product.
	            			for (HeatProductionSystem heatProductionSystem: humidificationSystem.getHeatProductionSystems()){
        				
		                		//W_bio
		                		ASTNode wBioHum = Formula_W_bio.getTree(heatProductionSystem);
	
		                		//fp
		                		ASTNode fpHum = Formulafp.getTree((AbstractSystem) heatProductionSystem, month);
		                		
		                		// Qhum_final
		                		ASTNode qHumFinal = getQHumFinal(es,humidificationSystem,heatProductionSystem, month);
	
		    					sum2 = new ASTSum(sum2, new ASTMultiplication(wBioHum, fpHum, qHumFinal));
	            			}	
            		}	
        			// The sector's heating and humidification sums are added to the running total
        			// once per sector and month.
        			sum = new ASTSummation(sum, sum1,sum2);
        		} 
        	}
            
            // -------------------------------------------------------------
            // SUM sur les ballons eau chaude 
            for (WaterElement waterElement:functionalZone.getWaterElements()){
            	
            	// etape1
        		ASTNode sum1=new ASTNumber(0.0);
        		
            	// The type is read once per element and used only to choose the final-energy
            	// formula in getQWaterFinal.
            	ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
            					
    			// Each water element is expected to have a hot-water installation; a null one
    			// would throw here.
    			for (HeatProductionSystem heatProductionSystem: waterElement.getInstallationECS().getHeatProductionSystems()){
    				
            		//W_bio
            		ASTNode wBioWater = Formula_W_bio.getTree(heatProductionSystem);

            		//fp
            		ASTNode fpWater = Formulafp.getTree((AbstractSystem) heatProductionSystem, month);
            		
            		// Qwater_final
            		ASTNode qWaterFinal = getQWaterFinal(waterType, waterElement, heatProductionSystem, month);

					sum1 = new ASTSum(sum1, new ASTMultiplication(wBioWater, fpWater, qWaterFinal)); 
            }
            	// Each water element's product sum is appended to the running total for this
            	// month.
            	sum = new ASTSummation(sum, sum1);
            }
            
        }
    
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_RE_th_bio", sum, functionalZone);
        }
        // Stores the full twelve-month tree under this class and zone.
        FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalZone);
        
        return sum;
    }
    
    /**
     * The preferential check runs first, so a system that counts as both uses the preferential
     * formula. A system that is neither gives 0, which removes its product from the sum.
     */
    private static ASTNode getQHeatFinal(EnergeticSector es, HeatProductionSystem heatProductionSystem, int month){
    	
    	ASTNode qHeatFinal = new ASTNumber(0.0);
    	
    	// The heating installation is cast to ISystemContainer so that the preferential status of
    	// this production system can be looked up within it.
    	if (PreferentialSystemServices.isPreferential((ISystemContainer) es.getInstallationHeating(), heatProductionSystem, true)){
			qHeatFinal = FormulaQheat_final_seci_m_pref.getTree(es, month);

		}else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) es.getInstallationHeating(), heatProductionSystem, true)){
			qHeatFinal = FormulaQheat_final_seci_m_npref.getTree(es, month);
		}
    	
    	return qHeatFinal;
    	
    }
    
    /**
     * Follows the same preferential/non-preferential/zero order as getQHeatFinal, but checks
     * status within the humidification system rather than the sector's heating installation.
     */
    private static ASTNode getQHumFinal(EnergeticSector es,HumidificationSystem humidificationSystem, HeatProductionSystem heatProductionSystem, int month){
    	
    	ASTNode qHumFinal = new ASTNumber(0.0);
    	
    	if (PreferentialSystemServices.isPreferential((ISystemContainer) humidificationSystem, heatProductionSystem, true)){
			qHumFinal = FormulaQhum_final_j_m_pref.getTree(es, humidificationSystem, month);

		}else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) humidificationSystem, heatProductionSystem, true)){
			qHumFinal = FormulaQhum_final_j_m_npref.getTree(es,humidificationSystem, month);
		}
    	
    	return qHumFinal;
    	
    }
    
    /**
     * Bath elements use the bath final-energy formulas. Kitchen sinks and other draw points share
     * the sink formulas. Any other type keeps 0.
     */
    private static ASTNode getQWaterFinal(ElementAttributes waterType, WaterElement waterElement ,HeatProductionSystem heatProductionSystem, int month) {
    	
    	ASTNode qWaterFinal = new ASTNumber(0.0);

        // A null water type makes this switch throw NullPointerException.
        switch (waterType) {
        case WATER_BATH:
			if (PreferentialSystemServices.isPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
				qWaterFinal = FormulaQwater_bathi_final_m_pref.getTree(waterElement, month);
			}
			else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
				qWaterFinal = FormulaQwater_bathi_final_m_npref.getTree(waterElement, month);
			}
			break;
        case WATER_KITCHEN_SINK:
        case WATER_OTHER:
			if (PreferentialSystemServices.isPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
				qWaterFinal = FormulaQwater_sinki_final_m_pref.getTree(waterElement, month);
			} else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) waterElement.getInstallationECS(),heatProductionSystem, true)) {
				qWaterFinal = FormulaQwater_sinki_final_m_npref.getTree(waterElement, month);
			}
            // Water types not handled above keep the initial 0.
            default:
            break;
        }
		return qWaterFinal;
	}
}
