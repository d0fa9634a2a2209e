package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Taux de couverture mensuel en froid du sous-secteur i hors géothermie.
 */
public class Formulafcool_ngeo_seci_m {


    private static Class FORMULA_CLASS = Formulafcool_ngeo_seci_m.class;

    protected static Logger log = LogManager.getLogger(Formulafcool_ngeo_seci_m.class);

    /**
     * The sector and month are not read. Every input gives 0, whatever the version.
     */
    public static ASTNode getTree(EnergeticSector energetic_sector, final int month) {
    	
    	/*
    	 * Normalement il s'agit de calculer la fraction non couverte mais ici pour l'instant ce sera toujours
    	 * égal à 0.
    	 */


          return new ASTNumber(0.0d);
    }


}
