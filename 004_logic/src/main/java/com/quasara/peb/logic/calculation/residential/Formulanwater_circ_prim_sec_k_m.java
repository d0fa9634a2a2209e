package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.EcsDistributor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rendement du réseau du départ de la Production Chaleur/Froid au départ du tube secondaire.
 */
public class Formulanwater_circ_prim_sec_k_m {

    protected static Logger log = LogManager.getLogger(Formulanwater_circ_prim_sec_k_m.class);


    /**
     * @param circulationPipe
     * @param month
     * @return le rendement du réseau de chauffage / climatisation du départ de la Production Chaleur/Froid au départ du tube secondaire
     */
    public static ASTNode getTree(PipeNetwork circulationPipe, int month) {

        // This stays null when the pipe has no EcsDistributor, so callers then receive null.
        ASTNode result = null;

        // on cherche son réseau primaire s'il existe.
        EcsDistributor ecsDistributor = circulationPipe.getOneContextHolder(EcsDistributor.class);

        if (ecsDistributor != null) {
            // A primary network uses its own rate. A secondary network multiplies by the primary
            // network's rate, for example 0.9 × 0.8 = 0.72.
            if (ecsDistributor.isPrimary()) {
                result = Formulanwater_circ_k_m.getTree(circulationPipe, month);
            } else {
                result = new ASTMul(Formulanwater_circ_k_m.getTree(ecsDistributor.getProjectSystem().getPrimaryDistributor().getPipeNetwork(), month), Formulanwater_circ_k_m.getTree(circulationPipe, month));
            }
        }

        return result;
    }
}
