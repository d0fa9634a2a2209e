/*
 * Picks the domestic hot water generation efficiency of one heat production system from fixed
 * tables and returns it as a constant number node. getTree routes a generator by its kind and by
 * whether the MC2021 rules apply. From MC2021 on, combustion generators and heat pumps go to table
 * 1 or table 2, depending on isTableUsedForPowerBigger70KWorStorageBigger300l for the parent
 * installation. Before MC2021, only combustion generators and RW gas heat pumps for which that
 * check holds are served, through getNgenCollectifCombustion. Each table method derives a
 * condensation flag, reads storage presence and insulation to pick one value, and throws when no
 * row fits.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ntot_water eq 82
 */
public class Formulantot_water {

	private static Class FORMULA_CLASS = Formulantot_water.class;
	protected static Logger log = LogManager.getLogger(Formulantot_water.class);

	public static ASTNode getTree(HeatProductionSystem generator, ISystemContainer<HeatProductionSystem> parentEcs) {
        // The RW gas heat pump clause only counts before MC2021; from MC2021 on, such a generator
        // is not caught here and can only reach the heat pump branch below.
        if(generator.isCombustion() || (generator.isRW() && generator.isGazHeatPump(ServiceOptions.SOURCE_CALCULATION) && !VersionDependantValues.getInstance().isEqualOrAfterMC2021())){
            if(VersionDependantValues.getInstance().isEqualOrAfterMC2021()){
                if(generator.isTableUsedForPowerBigger70KWorStorageBigger300l(parentEcs))
                    return getNgenTable_2_2021(generator);
                else
                    return getNgenTable_1_2021(generator);
            }
            else {
                // Before MC2021, a generator from this branch whose table check is false gets no
                // return and falls through to the exception.
                if(generator.isTableUsedForPowerBigger70KWorStorageBigger300l(parentEcs)){
                    return getNgenCollectifCombustion(generator);
                }
            }
        }
        else if(generator.isHeatPump(ServiceOptions.SOURCE_CALCULATION) && VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
            // This branch is reached only from MC2021 on and only when the first condition failed,
            // so it serves non-combustion heat pumps with the same table 1 or table 2 split.
            if(generator.isTableUsedForPowerBigger70KWorStorageBigger300l(parentEcs))
                return getNgenTable_2_2021(generator);
            else
                return getNgenTable_1_2021(generator);
        }
        // Every path without a return ends here: generators that are neither combustion nor heat
        // pump, heat pumps before MC2021 outside the RW gas clause, and pre-MC2021 generators
        // whose table check is false.
        log.error("Unsupported Generator Type for those tables");
        throw new IllegalArgumentException("Unsupported Generator Type for those tables");

    }

	/**
	 * This is the pre-MC2021 table for collective installations, keyed on directly heated storage,
	 * condensation, storage presence and insulation thickness. Example: a non-condensing boiler
	 * with storage and thickness 15 fails the >= 20 test, passes >= 10 and gets 0.60.
	 */
	public static ASTNode getNgenCollectifCombustion(HeatProductionSystem heatProductionSystem) {
		ASTNode ngen = null;
        // The storage flag is unboxed in the test below, so it must be set. Through the &&
        // short-circuit, the directly heated flag is only read when storage exists.
        Boolean hasStockage = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
        if (hasStockage && heatProductionSystem.getAttribute(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE, Boolean.class)) {  /* Prop 2017: si stockage directement chauffé et combustible !! */
            ngen = new ASTNumber(0.5);
        } else {
            // The flag stays null when the type is neither explicit boiler type and the generator
            // is neither combustion nor an RW gas heat pump; then no row is chosen and the method
            // throws at the end.
            Boolean hasCondensation = null;
            ElementAttributes genType = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
            if(genType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION){
                hasCondensation = true;
            }else if(genType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION){
                hasCondensation = false;
            }else if(heatProductionSystem.isCombustion() || (heatProductionSystem.isRW() && heatProductionSystem.isGazHeatPump())){  //gasheatpump is for rw
                // The condensation answer decides for other matching generators; if that attribute
                // is unset, the flag stays null too.
                hasCondensation = heatProductionSystem.getAttribute(ElementAttributes.CONDENSATION_QUESTION, Boolean.class);
            }
            
            if(hasCondensation != null){
                if (hasCondensation) {  //Prop 2017: Fioul nouvelle génération, gaz à condensation et pompe à chaleur gaz !!
                    if (!hasStockage) {  
                        ngen = new ASTNumber(0.85);
                    } else {
                        // The thickness is wrapped in a number node and evaluated back only for
                        // the comparisons. The bands are 20 and above, 10 up to 20, and below 10.
                        ASTNode thickness = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION, Double.class));
                        if (thickness.eval() >= 20) {
                            ngen = new ASTNumber( 0.76);
                        } else if (thickness.eval() >= 10) {
                            ngen = new ASTNumber( 0.68);
                        } else {
                            ngen = new ASTNumber( 0.42);
                        }
                    }
                } else {  //Prop 2017: Fioul, gaz non à condensation et pompes à chaleur électrique !!
                    if (!hasStockage) {
                        ngen = new ASTNumber(0.75);
                    } else {
                        ASTNode thickness = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION, Double.class));
                        if (thickness.eval() >= 20) {
                            ngen = new ASTNumber( 0.67);
                        } else if (thickness.eval() >= 10) {
                            ngen = new ASTNumber( 0.60);
                        } else {
                            ngen = new ASTNumber(0.37 );
                        }
                    }
                }
            }
        }
        // ngen is null here only when the condensation flag stayed null and storage is not
        // directly heated.
        if(ngen == null){
            throw new NullPointerException("Ngen_water for ECS collectif is null!");
        }

		return ngen;
	}

    /**
     * MC2021 table 1 is used when the parent table check is false. The condensation answer is read
     * only for combustion generators, and insulation is a yes/no flag for being under 20 mm rather
     * than a thickness.
     */
    public static ASTNode getNgenTable_1_2021(HeatProductionSystem heatProductionSystem) {
        ASTNode ngen = null;

        //table 1 MC2021
        Boolean hasStockage = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);

            Boolean hasCondensation = null;
            ElementAttributes genType = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
            if(genType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION){
                hasCondensation = true;
            }else if(genType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION){
                hasCondensation = false;
            }else if(heatProductionSystem.isCombustion()){
                hasCondensation = heatProductionSystem.getAttribute(ElementAttributes.CONDENSATION_QUESTION, Boolean.class);
            }

            if(hasCondensation != null){
                // Directly heated storage takes priority over the condensation rows, but only once
                // a condensation flag was found; the flag's value does not matter here.
                if (hasStockage && heatProductionSystem.getAttribute(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE, Boolean.class)) {
                    ngen = new ASTNumber(0.45);
                } else {
                    if (hasCondensation) {
                        if (!hasStockage) {
                            ngen = new ASTNumber(0.7);
                        } else {
                            // This flag is unboxed, so it must be set whenever storage exists:
                            // false gives 0.63 and true gives 0.52.
                            if(!heatProductionSystem.getAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, Boolean.class)){
                                ngen =new ASTNumber(0.63);
                            }else{
                                ngen =new ASTNumber(0.52);
                            }
                        }
                    } else {  //Ngen_water
                        if (!hasStockage) {
                            ngen = new ASTNumber(0.6);
                        } else {
                            if(!heatProductionSystem.getAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, Boolean.class)){
                                ngen = new ASTNumber(0.54);
                            }else{
                                ngen = new ASTNumber(0.45);
                            }
                        }
                    }
                }
            }
            // This block is checked after the combustion rows with no else, so for a heat pump it
            // overwrites any earlier value. Example: a heat pump with storage insulated under 20
            // mm ends with 0.64, even if a row above had set 0.52.
            if(heatProductionSystem.isHeatPump()){

                if (!hasStockage) {
                    ngen = new ASTNumber(0.86);
                } else {
                    if(!heatProductionSystem.getAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, Boolean.class)){
                        ngen = new ASTNumber(0.77);
                    }else{
                        ngen = new ASTNumber(0.64);
                    }
                }
            }

        // ngen is null here only for a generator with no condensation flag that is not a heat
        // pump.
        if(ngen == null){
            throw new NullPointerException("Ngen_water for ECS is null!");
        }

        return ngen;
    }

    /**
     * MC2021 table 2 is used when the parent table check holds. It has the same structure and
     * override order as table 1 but higher values: for example, a heat pump without storage gets
     * 1.03 here against 0.86 in table 1.
     */
    public static ASTNode getNgenTable_2_2021(HeatProductionSystem heatProductionSystem) {
        ASTNode ngen = null;

        //table 2 MC2021
        Boolean hasStockage = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);

        Boolean hasCondensation = null;
        ElementAttributes genType = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        if(genType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION){
            hasCondensation = true;
        }else if(genType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION){
            hasCondensation = false;
        }else if(heatProductionSystem.isCombustion()){
            hasCondensation = heatProductionSystem.getAttribute(ElementAttributes.CONDENSATION_QUESTION, Boolean.class);
        }

        if(hasCondensation != null){
            if (hasStockage && heatProductionSystem.getAttribute(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE, Boolean.class)) {  /* Prop 2017: si stockage directement chauffé et combustible !! */
                ngen = new ASTNumber(0.5);
            } else {   //Prop 2017: Fioul nouvelle génération, gaz à condensation !!
                if (hasCondensation) {
                    if (!hasStockage) {
                        ngen = new ASTNumber(0.85);
                    } else {
                        if(!heatProductionSystem.getAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, Boolean.class)){
                            ngen = new ASTNumber(0.76);
                        }else{
                            ngen = new ASTNumber(0.63);
                        }
                    }
                } else {  //Prop 2017: Fioul, gaz non à condensation ET  gaz à condensation non combinée au solaire !!
                    if (!hasStockage) {
                        ngen = new ASTNumber(0.75);
                    } else {
                        if(!heatProductionSystem.getAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, Boolean.class)){
                            ngen = new ASTNumber(0.67);
                        }else{
                            ngen = new ASTNumber(0.56);
                        }
                    }
                }
            }
        }
        // As in table 1, a heat pump overrides any value set by the combustion rows.
        if(heatProductionSystem.isHeatPump()){

            if (!hasStockage) {
                ngen = new ASTNumber(1.03);
            } else {
                if(!heatProductionSystem.getAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, Boolean.class)){
                    ngen = new ASTNumber(0.92);
                }else{
                    ngen = new ASTNumber(0.77);
                }
            }
        }

        if(ngen == null){
            throw new NullPointerException("Ngen_water for ECS is null!");
        }

        return ngen;
    }

}
