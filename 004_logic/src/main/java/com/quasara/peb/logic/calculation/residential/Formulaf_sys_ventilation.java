/*
 * Builds the overall system factor of a ventilation installation as the product of four sub-factor
 * trees: dimensioning, installation, adjustment and control. The installation part comes from
 * Formulaf_install_ventilation. For example, sub-factors of 1.0, 0.95, 1.0 and 1.0 give 0.95. The
 * annotation ties this class to formula 25 of annex XII.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.versionning.FormulaVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@FormulaVersion( annexVersion = FormulaVersion.AnnexVersion.XII, formulaIds = 25 )
public class Formulaf_sys_ventilation {

    private static final Logger log = LogManager.getLogger(Formulaf_sys_ventilation.class);
   

    public static ASTNode getTree(ET_InstallationVentilation ventilation) {
    	
        ASTNode fdim =  Formulaf_dim_ventilation.getTree(ventilation);
        ASTNode finstall =  Formulaf_install_ventilation.getTree(ventilation);
        ASTNode fadj =  Formulaf_adj_ventilation.getTree(ventilation);
        ASTNode fcontrol =  Formulaf_control_ventilation.getTree(ventilation);
        
        return new ASTMultiplication(fdim, finstall, fadj, fcontrol);
        
    }
    
}
