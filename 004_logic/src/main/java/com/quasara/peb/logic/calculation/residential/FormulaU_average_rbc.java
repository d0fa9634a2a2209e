/*
 * Builds an area-weighted mean U of a zone's envelope walls, computed as the sum of U·A over the
 * sum of A. Only parois whose type is an AbstractWall other than a DoubleFacade, and whose
 * classification is class 1, are counted. Each one's U comes from Formula_aUeq, Formula_bUeq or
 * FormulaUi, depending on what ParoiClassifier reports.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.DoubleFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Calcul du U "moyen" des parois de l'enveloppe, pondéré par leur surface,
 * au sens de la RBC.
 */
public class FormulaU_average_rbc {

    public static ASTNode getTree(FunctionalZone functionalZone) {
        List<ASTNode> num = new ArrayList<>();
        List<ASTNode> denum = new ArrayList<>();
        
        for (Paroi paroi : functionalZone.getEnvelopeParois()) {
        	ParoiClassifier paroiClassifier = new ParoiClassifier(paroi);
        	ParoiClassification paroiClassification = paroiClassifier.getParoiClassification();
        	
        	// Uniquement les murs (hors doubles façades) de classe 1
			if (paroi.getType() instanceof AbstractWall && !(paroi.getType() instanceof DoubleFacade) && paroiClassification.isClass1()) {
				
				// U stays null for a Ueq wall that is neither aUeq nor bUeq/bUi, and such a wall
				// is left out of both sums so the weights stay consistent.
				ASTNode U = null;
				if (paroiClassifier.isUeq()) {
					if (paroiClassifier.isAUeq()) {
						U = Formula_aUeq.getTree(paroi);
					}
					else if (paroiClassifier.isBUeqOrBUi()) {
						U = Formula_bUeq.getTree(paroi);
					}
				}
				else {
					U = FormulaUi.getTree(paroi);
				}
				if (U != null) {
					ASTNode A = new ASTNumber(paroi.getAttribute(ElementAttributes.AREA));
					num.add(new ASTMul(U, A));
					denum.add(A);
				}
        	}
        }
        // The tree is returned unevaluated and uncached. Example: walls with U 0.2 on 10 m² and U
        // 0.4 on 30 m² give (2 + 12) / 40 = 0.35.
        return new ASTDiv(new ASTSummation(num), new ASTSummation(denum));
    }

}
