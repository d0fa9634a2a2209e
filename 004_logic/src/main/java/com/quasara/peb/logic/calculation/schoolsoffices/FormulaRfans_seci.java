/*
 * Produces the fan-related factor for an energetic sector or functional part as a constant number
 * node, chosen from the first ventilation system of the relevant ventilation zone. Both public
 * entry points first look up a result cached under their own object. If there is none, they
 * delegate to the private zone method and store what it returns. The zone method reads the
 * ventilation type and calculation type, works out whether heat is recycled, and maps these to
 * 0.0, 0.3, 0.5, 0.6 or 0.8.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRfans_seci {
	private static Class FORMULA_CLASS = FormulaRfans_seci.class;
    protected static Logger log=LogManager.getLogger(FormulaRfans_seci.class);

	public static ASTNode getTree (EnergeticSector energeticSector) {
		Double val=null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			return new ASTNumber(val);
		}

		// Stored under the sector itself, so a later call for the same sector returns the cached
		// number without reading the zone again.
		ASTNode res = getTree(energeticSector.getVentilationZone());
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);
		return res;
	}

    public static ASTNode getTree (FunctionalPart functionalPart) {
		Double val=null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
			return new ASTNumber(val);
		}
        
        // A functional part reaches the zone through its energetic sector, so it gets the same
        // value as that sector, but under a separate cache entry.
        ASTNode res = getTree(functionalPart.getEnergeticSector().getVentilationZone());
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);
		return res;
    }

    private static ASTNode getTree(VentilationZone ventilationZone){
    	ASTNumber res;
    	Collection<VentilationSystem> ventilationSystemSet = ventilationZone.getVentilationSystems();
        // Only the first system the collection yields is considered. With no system the variable
        // stays null, and the size test on the next line catches that before isNoneOrNatural is
        // called, giving 0.5.
        VentilationSystem ventilationSystem = ventilationSystemSet.isEmpty() ? null : ventilationSystemSet.iterator().next();
        if((ventilationSystemSet.size() ==0)|| ventilationSystem.isNoneOrNatural()){
			res= new ASTNumber(0.5);
		}
		else {
            ElementAttributes ventilationType = ventilationSystem.getAttribute(
                            ElementAttributes.VENTILATION_TYPE,ElementAttributes.class);
            ElementAttributes calculationType = ventilationSystem.getAttribute(
                            ElementAttributes.CALCULATION_TYPE,ElementAttributes.class);
            boolean ventilator_power_forfaitaire = false;
            // The simplified calculation type sets ventilator_power_forfaitaire, which sends
            // double and simple insufflation systems to the 0.3 branch.
            if (calculationType == ElementAttributes.SIMPLIFIED_CALCUL){
                ventilator_power_forfaitaire = true;
            }
            boolean hasRecuperation = false;
            AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency =
            AttributeDependency.attributeDependencyFactory(ventilationSystem, new EditorContext[0]);
             // Recuperation counts only when its attribute is visible for this system and set to
             // true. After the recuperator validation call, any visible non-residential flow
             // location with preheated air flow makes hasRecuperation true.
             if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
                 if (ventilationSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION,Boolean.class)) {
                     ventilationSystem.getService(new ServiceOptions[0]).validateHasAtLeastOneRecuperator(ventilationSystem);
                     for (FlowLocation flowLocation : ventilationSystem.getVisibleNonResidentialFlowLocations()) {
                         if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED,Boolean.class)) {
                            hasRecuperation = true;
                         }
                     }
                 }
             }
			// Heat recycling is possible only for double systems, through either the direct
			// attribute or the recuperation scan above.
			boolean has_heat_recycling = SystemServices.isDouble(ventilationType) && (ventilationSystem.getAttribute(
                ElementAttributes.VENTILATOR_HAS_HEAT_RECYCLING, Boolean.class) || (hasRecuperation));

			// Branch order matters: simple extraction gives 0.0 whatever the calculation type.
			// Example: a double system with non-simplified calculation and one preheated flow
			// location gives 0.8, the same system without any recycling gives 0.6, and either one
			// with the simplified type gives 0.3.
			if(SystemServices.isSimpleExtraction(ventilationType)){
				res= new ASTNumber(0.0);
			}
			else if(SystemServices.isDouble(ventilationType) &&
                    !ventilator_power_forfaitaire &&
                    !has_heat_recycling){

				res= new ASTNumber(0.6);
            }
            else if(SystemServices.isDouble(ventilationType) &&
                    !ventilator_power_forfaitaire &&
                    has_heat_recycling){

				res= new ASTNumber(0.8);
            }
			else if((SystemServices.isSimpleInsuflation(ventilationType) &&
					ventilator_power_forfaitaire) || (SystemServices.isDouble(ventilationType) && ventilator_power_forfaitaire)){
                //Simple insufflation type D - forfaitaire
                //Double flux type D - forfaitaire

				res= new ASTNumber(0.3);
				}
			else {
				    // Reached, for example, by simple insufflation without the simplified
				    // calculation type, or by a type that none of the SystemServices checks above
				    // match.
				    res= new ASTNumber(0.5);
			}
		}
		return res;
    }
}
