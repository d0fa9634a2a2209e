package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculation module - Sheet: EPBD2007 - Solar gains Formula:
 * 
 * <pre>
 * Qs,heat,seci,U,m,l = Qs,heat,seci,1,m,l + Qs,heat,seci,2,m,l
 * </pre>
 */
public class FormulaQs_heat_seci_U_m_l {
	/** Class reference used by log and result */
	private static Class	FORMULA_CLASS	= FormulaQs_heat_seci_U_m_l.class;
	/** Logging support */
	protected static Logger log				= LogManager.getLogger(FormulaQs_heat_seci_U_m_l.class);

	/**
	 * 
	 * @param volume_ecn
	 * @param paroi
	 * @param month
	 * @param heatingType
	 * @return Qs_heat_seci_U
	 */
	public static ASTNode getTree(final Volume volume_ecn, final Paroi paroi, final int month,
			final HeatingType heatingType)
	{
		// Vérifie le résultat dans le cache
		Double val;
		// The cache key is (volume, paroi, month, heatingType). A hit returns only the number.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, volume_ecn, paroi, month, heatingType)) != null)
			return new ASTNumber(val);
		
		// Initialisation
		ASTNode Qs_direct = new ASTNumber(0.0);
		// Calcul de Qs_direct (Qs_seci_3U_m_l)
		if (paroi.getType() instanceof TranslucidElement) {
			// The direct part applies only when the paroi itself is translucent. For an opaque
			// paroi it stays 0.
			Qs_direct = calculate_Qs_direct((TranslucidElement) paroi.getType(), month, heatingType);
		}
		// Calcul de b (FacteurSolCorEspaces)
		ASTNode b = Formulab.getTree(volume_ecn);


		// On récupère les translucides des parois du volume sauf dans le cas porte opaque
		List<ASTNode> list_Qs_total = new ArrayList<ASTNode>();
		List<ASTNode> list_Qs_direct = new ArrayList<ASTNode>();

		// Construction de la liste des Translucides pour Qs_total_j (Sum qs.selon)
		for (Paroi p : volume_ecn.getParois()) {
			// Doors count only when the shadow-impact flag is true. The flag is unboxed, so it
			// must be set on every door reached here.
			if (p.getType() instanceof TranslucidElement && 
					(p.getTypeOf() != ParoiType.TypeOf.DOOR || 
					p.getType().getAttribute(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class))) {
				ElementAttributes paroiEnv = p.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
				// Only translucent parois facing the exterior feed the total gain of the unheated
				// space.
				if (paroiEnv == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR) {
					ASTNode Qs_heat_w_m_j = FormulaQs_heat_w_m_j.getTree((TranslucidElement) p.getType(), month, heatingType);
					list_Qs_total.add(Qs_heat_w_m_j);
				}
			}
		}

		// Construction de la liste des Translucides pour Qs_direct (Som qs.selon.direct)
		for (Paroi p : volume_ecn.getParois()) {
			// This uses the same door filter as above. Here, translucent parois toward the
			// unheated space give direct gains, which are later subtracted from the total.
			if (p.getType() instanceof TranslucidElement && 
					(p.getTypeOf() != ParoiType.TypeOf.DOOR ||
					p.getType().getAttribute(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class))) {
				ElementAttributes paroiEnv = p.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
				if (paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
					list_Qs_direct.add(calculate_Qs_direct((TranslucidElement) p.getType(), month, heatingType));
				}
			}
		}

		ASTNode A = new ASTNumber((double) paroi.getAttribute(ElementAttributes.AREA));
		List<ASTNode> list_A_total = new ArrayList<ASTNode>();

		// Construction de la liste des surfaces des parois vers l'espace adjacent non chauffé (Sum ATU.L)
		for (Paroi p : volume_ecn.getParois()) {
			// All parois toward the unheated space count, opaque ones too, and there is no door
			// filter. This paroi is included when it faces that space.
			ElementAttributes paroiEnv = p.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
			if (paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
				double area = (double) p.getAttribute(ElementAttributes.AREA);
				list_A_total.add(new ASTNumber(area));
			}
		}

		ASTNode A_total = new ASTSummation(list_A_total);

		// Calcul de Qs_indirect (Qs_seci_U_m_l)
		ASTNode term1 = new ASTSub(1.0, b);
		ASTNode term2 = new ASTSub(new ASTSummation(list_Qs_total), new ASTSummation(list_Qs_direct));
		// Checked before the division is built. A zero area sum would otherwise give an infinite
		// or NaN share.
		if (A_total.eval() == 0) {
			throw new ValidationException(new ValidationError(paroi, null, "AireBetweenESandECNZero", new Object[] {volume_ecn}));
		}

		// This is the paroi's share of the area, e.g. A = 10 m², A_total = 40 m² gives 0.25.
		ASTNode term3 = new ASTDiv(A, A_total);

		// Qs_indirect = (1 - b) * (ΣQs_total - ΣQs_direct) * A/A_total. Example: b = 0.2, totals
		// 1000 and 200, share 0.25 gives 0.8 * 800 * 0.25 = 160.
		ASTNode Qs_indirect = new ASTMul(new ASTMul(term1, term2), term3);

		// Calcul de Qs_heat_seci_U_m_l
		ASTNode Qs_heat_seci_U_m_l = new ASTSum(Qs_indirect, Qs_direct);

		// Results
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Qs_heat_seci_U_m_l(" + volume_ecn + ", " + paroi + ", " + month + ")",
					Qs_heat_seci_U_m_l);

		// Met la valeur dans le cache du holder
		FormulaResultHolder.setResult(FORMULA_CLASS, Qs_heat_seci_U_m_l, volume_ecn, paroi, month, heatingType);

		return Qs_heat_seci_U_m_l;
	}

	/**
	 * Calcule les Qs_direct.
	 * 
	 * @param element
	 * @param month
	 * @param heatingType
	 * @return Qs_direct
	 */
	private static ASTNode calculate_Qs_direct(TranslucidElement element, int month, HeatingType heatingType)
	{
		//Si c'est une curtainwall et que la méthodo est la "méthode vitrage et liaison séparée"
		if (element instanceof CurtainWall) {
			CurtainWall cw = (CurtainWall) element;
			ElementAttributes cwMethod = cw.getParoi().getAttribute(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING, ElementAttributes.class);
			// With the separate method, each glass is computed on its own. The sum is then scaled
			// by paroi area / (Acw + link area).
			if (cwMethod == ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_SEPARATE) {
				//On calcule le Qs,dirt,glass
				List<ASTNode> list_glass_Qs_direct = new ArrayList<ASTNode>();
				for (Glass glass : cw.getGlasses()) {
					// Each Glass takes the generic path below and reads its shading angles from
					// itself.
					list_glass_Qs_direct.add(calculate_Qs_direct(glass, month, heatingType));
				}
				//On calcule le Acw
				ElementAttributes ucw_method_type = cw.getAttribute(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class);
				ASTNode moduleSize = FormulaAcw.getTree(cw, ucw_method_type);
				Double linkArea = 0.0;
				if (ucw_method_type == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT) {
					// Only the first link's ATJ is used. With no links, or with another Ucw
					// method, the link area stays 0.
					if (cw.getLinks().size() > 0)
						linkArea = (cw.getLinks().get(0)).getAttribute(ElementAttributes.ATJ);
				}

				//On peut maintenant appliquer la formule : Qs,dirt,g * Ag/(Acw+AiLj) 
				Double areaParoi = cw.getParoi().getAttribute(ElementAttributes.AREA);

				// Example: paroi area 12, Acw 10, link 2 gives a factor of 12 / 12 = 1.
				return new ASTMul(new ASTSummation(list_glass_Qs_direct), 
						new ASTDiv(areaParoi.doubleValue(), new ASTSum(moduleSize, linkArea.doubleValue())));
			}
		}

		// Les angles d'ombrage sont lus sur la paroi, ou sur le vitrage lui-même
		TranslucidElement anglesHolder = element.getParoi();
		// A glass carries its own shading angles. Any other element uses the angles of its paroi.
		if (element instanceof Glass) {
			anglesHolder = element;
		}

		// Ag,j
		ASTNode Ag_j = FormulaAg.getTree(element);

		// g0,j
		ASTNode gj = Formulag_heat.getTree(element, month, HeatingType.HEATING);

		ElementAttributes calcType = anglesHolder.getAttribute(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT,
				ElementAttributes.class);

		// The default sunlight calculation type is rejected, so a detailed calculation is required
		// for the direct part.
		if (calcType == ElementAttributes.DEFAULT_VALUE) {
			throw new ValidationException(new ValidationError(anglesHolder, ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT,
					"CalcDetailedMandatory"));
		}

		// ϕ
		double phi = (double) element.getParoi().getAttribute(ElementAttributes.PHI);
		// Orientation always comes from the element's paroi, even when the angles come from a
		// glass.
		double teta = (double) element.getParoi().getAttribute(ElementAttributes.THETA);

		// Alpha
		double AlphaH = (double) anglesHolder.getAttribute(ElementAttributes.ALPHA_H);
		double AlphaV = (double) anglesHolder.getAttribute(ElementAttributes.ALPHA_V);
		double AlphaSR = (double) anglesHolder.getAttribute(ElementAttributes.ALPHA_SR);
		double AlphaSL = (double) anglesHolder.getAttribute(ElementAttributes.ALPHA_SL);

		ASTNode Is_dir_m_j_shad = FormulaIs_dir_m_j_shad.getTree(phi, teta, month, AlphaH, AlphaV, AlphaSR, AlphaSL);

		// En refroidissement, le rayonnement direct est majoré de 1.1
		if (heatingType == HeatingType.COOLING) {
			// In cooling, direct radiation is raised 10 %, e.g. 100 becomes 110.
			Is_dir_m_j_shad = new ASTMul(1.1, Is_dir_m_j_shad);
		}

		// g1,j
		ASTNode gj2;
		// on regarde si la paroi enveloppe est associée à une paroi ECN
		Paroi associatedParoi = element.getParoi().getAssociatedECNTranslucidParoi();
		// Without an associated translucent ECN paroi, g1 is 0, so the whole direct gain is 0.
		if ((associatedParoi != null) && (associatedParoi.getType() instanceof TranslucidElement)) {
			// Both g0 and g1 are always computed with HEATING, whatever heatingType is.
			gj2 = Formulag_heat.getTree((TranslucidElement) associatedParoi.getType(), month, HeatingType.HEATING);
		}
		else {
			gj2 = new ASTNumber(0.0);
		}

		// df
		ASTNode reductionFactor = new ASTNumber(
				(double) ReferenceValueService.getReferenceValue(element.getParoi(), ReferenceValues.SOLAR_GAIN_DIRT_REDUCTION_FACTOR));

		// Qs,dirt = df * g0,j * df * g1,j * Ag,j * Is,dirt,m,j,shad
		List<ASTNode> lstM = new ArrayList<ASTNode>();
		lstM.add(reductionFactor);
		lstM.add(gj);
		// df is multiplied in twice, e.g. df = 0.9 contributes 0.81.
		lstM.add(reductionFactor);
		lstM.add(gj2);
		lstM.add(Ag_j);
		lstM.add(Is_dir_m_j_shad);

		return new ASTMultiplication(lstM);
	}
}
