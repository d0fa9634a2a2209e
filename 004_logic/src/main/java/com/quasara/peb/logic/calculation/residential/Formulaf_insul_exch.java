/*
 * Gives the heat-exchanger insulation factor of a heat production system. It is 1.03 only when the
 * system uses external heating and meets the heat-exchanger insulation provisions; every other
 * case gives 1.0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaf_insul_exch {
    

    private static final Logger log = LogManager.getLogger(Formulaf_insul_exch.class);
    
    public static ASTNode getTree( ET_HeatProductionSystem system ) {
        ASTNumber result = new ASTNumber( 1.0 );
        
        // Both conditions are required. Meeting the provisions without external heating still
        // gives 1.0.
        if(system.isExternalHeating(ServiceOptions.SOURCE_CALCULATION) && system.getAttribute(ElementAttributesExtend.MEET_INSULATION_PROVISIONS_HEATEXCHANGER, Boolean.class)) {
            result = new ASTNumber(1.03);
        }
        
        return result;
        
    }
    
}
