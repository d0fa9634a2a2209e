package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.RadiatorStandard;
import com.quasara.peb.model.ref.MonthRefData;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class FormulaDeltaQrad_seci_m {
	private static Class FORMULA_CLASS = FormulaDeltaQrad_seci_m.class; 

	/* Facteurs de pondération */
	private static final double FACTEUR_PONDERATION_BASSE_EMISSIVITE = 0.4; 
	private static final double FACTEUR_PONDERATION_EMISSIVITE_NORMALE = 0.8; 

	/*
	 * Attention, l'ordre dans la liste bigSum est TRES important otherwise, la formule donne un résultat légèrement différent 
	 * (même si les autres formules n'indiquent que des résultats à 0,1 près,
	 * donc c'est bien sur ces calculs purs que l'erreur se produit 
	 * Voir exemple simple : (64.6186143509559+63.895915342378)*(109.266873592142/123.109880424483+369.770488961662/123.109880424483)=508.624665520256
	 * (64.6186143509559*109.266873592142/123.109880424483) + (63.895915342378*369.770488961662/123.109880424483)=508.624665520257
	 * ==> en développant l'équation on s'aperçoit que le résultat doit toujours être égal, mais en pratique, c'est très rarement le cas, 
	 * souvent à partir du 15ieme chiffre après la virgule
	 */	
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		
		InstallationHeating instHeat;
		EmissionSystem emissionSystem;			
		List<ASTNode> bigSum = new ArrayList<ASTNode>();

		// Only the first heating installation of the sector is used. If the sector has none,
		// next() throws NoSuchElementException.
		instHeat = energeticSector.getSystems(InstallationHeating.class).iterator().next();
		emissionSystem = instHeat.getEmissionSystem();
		
		/* Lancer exception si pas de système d'émission associé */
		if (emissionSystem == null) {
			throw new ValidationException(new ValidationError(energeticSector, null, "validation.error.emissionSystem.empty"));
		}
		
		/* Facteur de pondération selon la présence d'un écran réfléchissant */
		double w;
			
		// Each radiator adds one term, in the order getRadiatorStandards returns them. Keep that
		// order, as the note above explains.
		for (RadiatorStandard radiator : emissionSystem.getRadiatorStandards()) {			
			if (radiator.getParoi() == null) {
				throw new ValidationException(new ValidationError(radiator, "Paroi", "validation.error.emissionSystem.radiatorStandard.associatedParoiNotDefined", radiator));
			}
			
		    // Uj is evaluated to a plain number here, so the tree keeps only the product Uj*Arad_j
		    // and not the Ui sub-formula.
		    double Uj = FormulaUi.getTree(radiator.getParoi()).eval();
			double Arad_j = radiator.getAttribute(ElementAttributes.EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA);
			Boolean radiatorHasReflectingScreen = radiator.getAttribute(ElementAttributes.EMISSION_SYSTEM_RADIATOR_HAS_REFLECTING_SCREEN, Boolean.class); 
			// This unboxes the Boolean, so a radiator without this attribute throws
			// NullPointerException.
			if (radiatorHasReflectingScreen) {
				w = FACTEUR_PONDERATION_BASSE_EMISSIVITE;
			} else {
				w = FACTEUR_PONDERATION_EMISSIVITE_NORMALE;
			}

			// Weighted temperature: w*theta_c + (1-w)*theta_ext - 18. With w=0.8, theta_c=20 and
			// theta_ext=5 this gives 16+1-18 = -1.
			ASTNode tmpa = new ASTMul(w, FormulaThetac_seci_m.getTree(energeticSector, month));
			ASTNode tmpb = new ASTMul(new ASTSub(1, w), MonthRefData.getTempExtMoyenne(month));
			ASTNode tmpSum = new ASTSummation(tmpa, tmpb, new ASTNumber(-18.0));
			// Negative results are clamped to 0, so a radiator never lowers the total.
			ASTNode tmpMax = new ASTMax(0, tmpSum);
			bigSum.add(new ASTMul(Uj*Arad_j, tmpMax));	
		}

		// The monthly heating time multiplies the whole sum once instead of each radiator term.
		ASTNode res = new ASTMul(Formulat_heat_seci_m.getTree(energeticSector, month), new ASTSummation(bigSum));
		
		return res;
	}

}
