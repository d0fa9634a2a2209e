/*
 * Builds the Uf_j_star tree for a floor paroi. It takes a base U tree chosen by PAROI_ENVIRONMENT
 * and shifts its reciprocal: 0.75 is added to it for PAROI_ENV_SOL, and 0.25 is subtracted for
 * cellar, crawl-space and outside-air environments. The result is neither traced nor cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaUf_j_star {
	private static Class FORMULA_CLASS = FormulaUf_j_star.class;
	protected static Logger log = LogManager.getLogger(FormulaUf_j_star.class);


	public static ASTNode getTree(final Paroi paroi) {
		ElementAttributes typePlancher = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);

		// The paroi type must be a HorizontalParoi, otherwise this cast throws ClassCastException.
		final HorizontalParoi floor = (HorizontalParoi) paroi.getType();

		final ASTNode Uf_j_star;

		switch (typePlancher) {
			case PAROI_ENV_SOL -> {
				ASTNode Uf_j = Formula_aUeq.getTree(paroi);
				// For example, with Uf_j = 0.5: 1/0.5 = 2, plus 0.75 gives 2.75, so Uf_j_star ≈
				// 0.364.
				Uf_j_star = new ASTDiv(1.0, new ASTSum(new ASTDiv(1.0, Uf_j), 0.75));
			}
			case PAROI_ENV_CAVE, PAROI_ENV_VIDE_SANITAIRE -> {
				ASTNode Uf_j_inverted = new ASTDiv(1.0, Formula_bUeq.getTree(paroi));
				// For example, with bUeq = 0.5: 1/0.5 = 2, minus 0.25 gives 1.75, so Uf_j_star ≈
				// 0.571.
				Uf_j_star = new ASTDiv(1.0, new ASTSub(Uf_j_inverted, 0.25));
			}
			case PAROI_ENV_ENVIRONNEMENT_EXTERIEUR -> {
				ASTNode Uf_j = FormulaUi.getTree(paroi);
				Uf_j_star = new ASTDiv(1.0, new ASTSub(new ASTDiv(1.0, Uf_j), 0.25));
			}
			default ->
				throw new IllegalArgumentException("Illegal PAROI_ENVIRONMENT");
		}

		// no trace
		return Uf_j_star;
	}
	/**
	 * Needs at least two volumes on the paroi; fewer raise a ValidationException keyed
	 * missing_volume_for_paroi_above_cave. It returns the first volume when the paroi is that
	 * volume's TOP, and the second volume otherwise.
	 */
	private static Volume getCaveOrVideSanitaire(final Paroi paroi){

		// Recherche du volume non chauffe
		Iterator<Volume>  volumesIT = paroi.getVolumes().iterator();
		Volume v1;
		Volume v2;
		try {
			v1 = volumesIT.next();
			v2 = volumesIT.next();
		}catch(NoSuchElementException ne){
			throw new ValidationException(new ValidationError(paroi, null, "missing_volume_for_paroi_above_cave", new Object[] { paroi }));
		}
		Volume cave = null;
		if( v1.getParoiRoleRole(paroi) == ParoiRole.Position.TOP) {
			cave = v1;
		}else {
			cave = v2;
		}
		return cave;
	}
}
