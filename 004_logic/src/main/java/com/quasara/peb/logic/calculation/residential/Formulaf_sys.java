/*
 * Builds the overall system factor of a heat production system. It multiplies four sub-factor
 * trees: dimensioning, installation, adjustment and control, all computed from the same system.
 * For example, three factors of 1.0 and one of 0.95 give 0.95. The annotation ties this class to
 * formula 6 of annex XII.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.versionning.FormulaVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@FormulaVersion( annexVersion = FormulaVersion.AnnexVersion.XII, formulaIds = 6 )
public class Formulaf_sys {

    private static final Logger log = LogManager.getLogger(Formulaf_sys.class);

    public static ASTNode getTree(ET_HeatProductionSystem system) {
    	
        ASTNode fdim    = Formulaf_dim.getTree( system );
        ASTNode finstall    = Formulaf_install.getTree( system );
        ASTNode fadj    = Formulaf_adj.getTree( system );
        ASTNode fcontrol    = Formulaf_control.getTree( system );
        
        // The product stays an unevaluated AST, so each sub-factor remains visible when the tree
        // is traced or evaluated.
        return new ASTMultiplication(fdim, finstall, fadj, fcontrol);
    }
    
}
