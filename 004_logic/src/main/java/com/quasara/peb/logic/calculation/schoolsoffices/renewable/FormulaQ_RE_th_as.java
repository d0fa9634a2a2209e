/*
 * Builds the expression tree for the yearly renewable heat that air-source production supplies to
 * a functional zone. For each of the 12 months it adds up factor × gross need products from three
 * sources: the zone's energetic sectors (heating), its humidification systems, and its water
 * elements (split by water type). It then multiplies the 12-month total by f_PEnv. The finished
 * tree is traced when debugging is on and stored in FormulaResultHolder under this class and the
 * zone.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_bathi_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_sinki_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFas_heat_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFas_hum_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_net_j_m;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A3, formulaIds = 434)
public class FormulaQ_RE_th_as {
	/**
	 * Key used for the cached result lookup, for storing the result and for the trace, so all
	 * three refer to the same entry.
	 */
	private static final Class<FormulaQ_RE_th_as> FORMULA_CLASS = FormulaQ_RE_th_as.class;
	
    /**
     * Utilisation des énergies renouvelables pour les sytèmes de production de chaleur à base d'"air source"
     * @param functionalZone
     * @return Apports énergie renouvelable pour les systèmes de production à bases de 'air source' en kWh annuel.
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
    	
    	Double val;
        // On a cache hit only the stored number is returned as a single ASTNumber. The month trees
        // are not rebuilt, and no trace or store is done again.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }
    	
        // f_PEnv
        ASTNode fPEnv = new ASTNumber(1.0);

        // SUM etape en + début 0
        ASTNode sum=new ASTNumber(0.0);

        // -------------------------------------------------------------
        // SUM sur les 12 mois
        for (int month = 1; month<= 12; month++){
        	
            // etape1
        	ASTNode sum1 = new ASTNumber(0.0);
            // Separate running sums for humidification (sum2), bath water (sum3), kitchen-sink
            // water (sum4) and other water (sum5). All are reset to 0 at the start of each month.
            ASTNode sum2= new ASTNumber(0.0);
            ASTNode sum3= new ASTNumber(0.0);
            ASTNode sum4= new ASTNumber(0.0);
            ASTNode sum5= new ASTNumber(0.0);

        	// -------------------------------------------------------------
            // SUM sur les secteurs energétiques
        	for (EnergeticSector es:functionalZone.getEnergeticSectors()){

        		// -------------------------------------------------------------
            	// Calcul en chauffage
                ASTNode fAsHeatSeciM = FormulaFas_heat_m.getTree(es, month);
                ASTNode qHeatGrossSeciM = FormulaQheat_gross_seci_m.getTree(es, month);
                // Each sector adds its heating factor times its gross heating need for this month.
                // Example: f = 0.4 and Q = 250 give sum1 = 0 + 100 for a single sector.
                sum1 = new ASTSum(sum1, new ASTMul(fAsHeatSeciM, qHeatGrossSeciM));
        	}
            
            // -------------------------------------------------------------
            // SUM sur les système d'humidification
            for (HumidificationSystem humidificationSystem: functionalZone.getHumidificationSystems()){
            	
                ASTNode fAsHumOM = FormulaFas_hum_m.getTree(humidificationSystem, month);
                ASTNode qHumNetOGrossM = FormulaQhum_net_j_m.getTree(humidificationSystem, month);
                // Same product for each humidification system of the zone, using that system's own
                // monthly factor and net humidification need.
                sum2 = new ASTSum(sum2,new ASTMul(fAsHumOM, qHumNetOGrossM));
            }

            // -------------------------------------------------------------
            // SUM sur les ballons eau chaude 
            for (WaterElement waterElement:functionalZone.getWaterElements()){
            	
            	// The water type selects both the formula pair and the target sum. A null type
            	// would make the switch below throw NullPointerException.
            	ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
                switch (waterType) {
                case WATER_BATH:
                    ASTNode fAsWaterBathJM = Formulafas_bathi_m.getTree(waterElement, month);
                    ASTNode qWaterBathJGrossM = FormulaQwater_bathi_gross_m.getTree(waterElement, month);
                    sum3 = new ASTSum(sum3, new ASTMul(fAsWaterBathJM, qWaterBathJGrossM));
                    break;
                case WATER_KITCHEN_SINK:
                // Kitchen sinks and other draw points share the sink formulas but are kept in
                // different sums.
                case WATER_OTHER:
                    ASTNode fAsWaterSinkKM = Formulafas_sinki_m.getTree(waterElement, month);
                    ASTNode qWaterSinkKGrossM = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
                    // Only the accumulator differs here: WATER_OTHER goes to sum5, a kitchen sink
                    // to sum4.
                    if (waterType == ElementAttributes.WATER_OTHER) {
                        sum5 = new ASTSum(sum5, new ASTMul(fAsWaterSinkKM, qWaterSinkKGrossM));
                    } else {
                        sum4 = new ASTSum(sum4, new ASTMul(fAsWaterSinkKM, qWaterSinkKGrossM));
                    }
                 // Water types other than bath, kitchen sink and other add nothing for this
                 // element.
                 default:
                 break;
                }

            }
            
            // -------------------------------------------------------------
            // Sommation à enregistrer
            sum = new ASTSummation(sum, sum1, sum2, sum3, sum4, sum5);
            
        } // fin SUM sur les 12 mois 

        // Q_RE,th,as = f_PEnv * SUM Q_RE,as,m
        ASTNode result = new ASTMul(fPEnv, sum);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_RE_th_as", result, functionalZone);
        }
        // Stores the tree under this class and zone so that later calls return the cached number.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        
        return result;
    }
}
