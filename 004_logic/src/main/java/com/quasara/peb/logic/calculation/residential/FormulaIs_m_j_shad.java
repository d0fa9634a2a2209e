/*
 * Builds an ASTNode expression tree for one month and heating type from an element's phi and teta
 * angles. If CALCUL_TYPE_ENSOLEILLEMENT is DETAILED_CALCUL it uses FormulaIs_m_j_shad_detail with
 * the element's four ALPHA angles; otherwise it uses FormulaIs_m_j_shad_simple. The generic
 * getTree hands its arguments to FormulaVersionHelper.invoke, and getTreeV1 and getTreeV2 are the
 * bodies tagged V1 and V2. Typed overloads for TranslucidElement, Glass and SolarPanel cast to
 * AbstractElement to reach that entry, fill in defaults and trace the result. When protection is
 * considered, outside-plan overhang angles of the element's protections can raise ALPHA_V before
 * the detailed tree is built.
 */
package com.quasara.peb.logic.calculation.residential;

import static com.quasara.peb.logic.calculation.HeatingType.COOLING;
import static com.quasara.peb.logic.calculation.HeatingType.HEATING;
import static com.quasara.peb.model.attr.ElementAttributes.ALPHA_H;
import static com.quasara.peb.model.attr.ElementAttributes.ALPHA_SL;
import static com.quasara.peb.model.attr.ElementAttributes.ALPHA_SR;
import static com.quasara.peb.model.attr.ElementAttributes.ALPHA_V;
import static com.quasara.peb.model.attr.ElementAttributes.ALPHA_V_OVERHANG;
import static com.quasara.peb.model.attr.ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT;
import static com.quasara.peb.model.attr.ElementAttributes.DETAILED_CALCUL;
import static com.quasara.peb.model.attr.ElementAttributes.PHI;
import static com.quasara.peb.model.attr.ElementAttributes.THETA;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN;
import static com.quasara.peb.model.versionning.CalculationsVersion.V1;
import static com.quasara.peb.model.versionning.CalculationsVersion.V2;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_m_j_shad
{
	/**
	 * Class handed to FormulaTracer.trace by every trace call in this class.
	 */
	private static Class FORMULA_CLASS = FormulaIs_m_j_shad.class;

	protected static Logger log = LogManager.getLogger(FormulaIs_m_j_shad.class.getName());

	////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////  GET TREE  ////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	public static ASTNode getTree(AbstractElement element,
		int month,
		HeatingType heatingType,
		boolean considerProtectionSolaire)
	{
		// The four arguments are passed on unchanged together with this class; getTreeV1 and
		// getTreeV2 below take the same four parameters and carry the @CalculationVersion tags V1
		// and V2.
		return FormulaVersionHelper.invoke(FormulaIs_m_j_shad.class,
			element,
			month,
			heatingType,
			considerProtectionSolaire);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////// VERSION 1  ///////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	@CalculationVersion(version = V1)
	public static ASTNode getTreeV1(AbstractElement element,
		int month,
		HeatingType heatingType,
		boolean considerProtectionSolaire)
	{
		ASTNode Is_m_j_shad;
		double phi;
		double teta;
		List<Protection> protections = null;

		// For a TranslucidElement, phi and teta come from its wall rather than from the element
		// itself. They are read before a ParoiType is swapped for its wall below.
		if (element instanceof TranslucidElement)
		{
			phi = (double) ((TranslucidElement) element).getParoi().getAttribute(ElementAttributes.PHI);
			teta = (double) ((TranslucidElement) element).getParoi().getAttribute(ElementAttributes.THETA);
		}
		else
		{
			phi = (double) element.getAttribute(ElementAttributes.PHI);
			teta = (double) element.getAttribute(ElementAttributes.THETA);
		}

		// Protections are gathered by type. For a ParoiType the element variable is replaced by
		// its wall, so the calculation-type check and the ALPHA attributes that follow are read
		// from that wall. Any other type leaves protections null, which skips the overhang step.
		if (element instanceof Paroi)
		{
			protections = ((TranslucidElement) element).getProtections();
		}
		else if (element instanceof Glass)
		{
			protections = ((Glass) element).getProtections();
		}
		else if (element instanceof ParoiType)
		{
			element = ((ParoiType) element).getParoi();
			protections = ((Paroi) element).getProtections();
		}

		// Only an exact DETAILED_CALCUL value takes the detailed branch; any other value goes to
		// the simple formula.
		if (element.getAttribute(CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.class) == DETAILED_CALCUL)
		{
			double AlphaH = (double) element.getAttribute(ALPHA_H);
			double AlphaV = (double) element.getAttribute(ALPHA_V);

			// With protections considered, AlphaV is raised to the largest ALPHA_V_OVERHANG among
			// protections marked WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN. Protections in another
			// plan, or without that angle, are skipped. Example: AlphaV 20 with outside-plan
			// overhangs 30 and 15 gives 30; with overhangs 10 and 15, AlphaV stays 20.
			if (considerProtectionSolaire)
			{
				Double maxAlphaVOverhang = Double.MIN_VALUE;
				if (protections != null)
				{
					for (Protection protection : protections)
					{
						if (protection.getAttribute(WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class) == WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN)
						{
							Double AlphaVOutPlan = protection.getAttribute(ALPHA_V_OVERHANG);
							if (AlphaVOutPlan != null)
							{
								maxAlphaVOverhang = Math.max(maxAlphaVOverhang, AlphaVOutPlan);
							}
						}
					}
					AlphaV = Math.max(AlphaV, maxAlphaVOverhang);
				}
			}

			double AlphaSR = (double) element.getAttribute(ALPHA_SR);
			double AlphaSL = (double) element.getAttribute(ALPHA_SL);

			Is_m_j_shad = FormulaIs_m_j_shad_detail.getTree(phi, teta, month, AlphaH, AlphaV, AlphaSR, AlphaSL);
		}
		else
		{
			// The simple branch does not use the ALPHA attributes or the protections. It receives
			// the element, which is the wall when a ParoiType was given.
			Is_m_j_shad = FormulaIs_m_j_shad_simple.getTree(element, phi, teta, month, heatingType);
		}

		// cooling value derived from the heating value with a factor 1.1
		if (heatingType == COOLING)
		{
			// The factor wraps whichever branch was built, including the simple tree that already
			// received heatingType. For example, a tree worth 100 yields 110 for COOLING, while
			// HEATING is returned unscaled.
			Is_m_j_shad = new ASTMul(1.1, Is_m_j_shad);
		}
		return Is_m_j_shad;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////// VERSION 2  ///////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	@CalculationVersion(version = V2)
	public static ASTNode getTreeV2(AbstractElement element,
		int month,
		HeatingType heatingType,
		boolean considerProtectionSolaire)
	{
		ASTNode Is_m_j_shad;
		double phi;
		double teta;
		List<Protection> protections = null;

		if (element instanceof TranslucidElement)
		{
			phi = (double) ((TranslucidElement) element).getParoi().getAttribute(ElementAttributes.PHI);
			teta = (double) ((TranslucidElement) element).getParoi().getAttribute(ElementAttributes.THETA);
		}
		else
		{
			phi = (double) element.getAttribute(ElementAttributes.PHI);
			teta = (double) element.getAttribute(ElementAttributes.THETA);
		}

		// V2 differs from V1 by this check and by not scaling cooling results. A Window,
		// Lanterneau or SolarPanel whose phi is non-zero while teta is zero is rejected with a
		// ValidationException on PHI. The error names the wall when the element is a ParoiType,
		// otherwise the element itself. Example: phi 90 with teta 0 throws, but phi 0 with teta 0,
		// or phi 90 with teta 45, passes.
		if (((element instanceof Window) || (element instanceof Lanterneau) || (element instanceof SolarPanel)) && (phi != 0) && (teta == 0))
		{
			throw new ValidationException(new ValidationError(element instanceof ParoiType
				? ((AbstractUserParoi) element).getParoi()
				: element, PHI, "validation.error.paroi.environment.inclinaisonAndOrientationNotZero"));
		}

		// Same protection gathering and ParoiType unwrapping as V1. The validation above runs on
		// the element as passed in, before unwrapping.
		if (element instanceof Paroi)
		{
			protections = ((TranslucidElement) element).getProtections();
		}
		else if (element instanceof Glass)
		{
			protections = ((Glass) element).getProtections();
		}
		else if (element instanceof ParoiType)
		{
			element = ((ParoiType) element).getParoi();
			protections = ((Paroi) element).getProtections();
		}

		if (element.getAttribute(CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.class) == DETAILED_CALCUL)
		{
			double AlphaH = (double) element.getAttribute(ALPHA_H);
			double AlphaV = (double) element.getAttribute(ALPHA_V);
			Double AlphaVOutPlan;

			// Same overhang rule as V1: AlphaV becomes the maximum of its own value and each
			// non-null outside-plan ALPHA_V_OVERHANG.
			if (considerProtectionSolaire)
			{
				Double maxAlphaVOverhang = Double.MIN_VALUE;
				if (protections != null)
				{
					for (Protection protection : protections)
					{
						if (protection.getAttribute(WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class) == WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN)
						{
							AlphaVOutPlan = protection.getAttribute(ALPHA_V_OVERHANG);
							if (AlphaVOutPlan != null)
							{
								maxAlphaVOverhang = Math.max(maxAlphaVOverhang, AlphaVOutPlan);
							}
						}
					}
					AlphaV = Math.max(AlphaV, maxAlphaVOverhang);
				}
			}

			double AlphaSR = (double) element.getAttribute(ALPHA_SR);
			double AlphaSL = (double) element.getAttribute(ALPHA_SL);

			Is_m_j_shad = FormulaIs_m_j_shad_detail.getTree(phi, teta, month, AlphaH, AlphaV, AlphaSR, AlphaSL);
		}
		else
		{
			Is_m_j_shad = FormulaIs_m_j_shad_simple.getTree(element, phi, teta, month, heatingType);
		}

		// No COOLING factor is applied here. The heating type affects the result only through the
		// simple branch, which is the only place it is passed.
		return Is_m_j_shad;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////// OVERLOAD  //////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	public static ASTNode getTree(TranslucidElement element,
		int month,
		HeatingType heatingType)
	{
		// Defaults considerProtectionSolaire to false, so protection overhang angles are never
		// applied through this overload.
		return getTree(element,
			month,
			heatingType,
			false);
	}

	public static ASTNode getTree(TranslucidElement element,
		int month,
		HeatingType heatingType,
		boolean considerProtectionSolaire)
	{
		// The cast selects the AbstractElement entry. Without it the call would bind back to this
		// same overload and recurse without end.
		ASTNode Is_m_j_shad = getTree((AbstractElement) element,
			month,
			heatingType,
			considerProtectionSolaire);

		// The label string and trace are built only when FormulaTracer reports debug enabled.
		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS,
				"Is_m_j_shad(" + month + ")" + ",heat(" + heatingType + ")",
				Is_m_j_shad);
		}
		return Is_m_j_shad;
	}

	public static ASTNode getTree(SolarPanel solarPanel,
		int month)
	{
		// Solar panels go through with HEATING and without protections, so this overload never
		// produces a cooling tree.
		ASTNode Is_m_j_shad = getTree(solarPanel,
			month,
			HEATING,
			false);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS,
				"Is_m_j_shad(" + month + ")",
				Is_m_j_shad,
				solarPanel);
		}

		return Is_m_j_shad;
	}

	public static ASTNode getTree(Glass glass,
		int month,
		HeatingType heatingType,
		boolean considereProtectionsSolaires)
	{
		// Same cast as in the TranslucidElement overload, so that the call reaches the
		// AbstractElement entry rather than this method.
		ASTNode Is_m_j_shad = getTree((AbstractElement) glass,
			month,
			heatingType,
			considereProtectionsSolaires);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS,
				"Is_m_j_shad(" + month + ")" + ",heat(" + heatingType + ")",
				Is_m_j_shad,
				glass);
		}
		return Is_m_j_shad;
	}

	public static ASTNode getTree(SolarPanel solarPanel,
		int month,
		double alphaV,
		double alphaSR,
		double alphaSL)
	{
		// Skips the detailed-or-simple choice, the protections and the version check of the entry
		// above. Phi, teta and AlphaH come from the panel, the other three angles come from the
		// caller, and the detailed tree is always built.
		double phi = (double) solarPanel.getAttribute(ElementAttributes.PHI);
		double teta = (double) solarPanel.getAttribute(THETA);
		double AlphaH = (double) solarPanel.getAttribute(ALPHA_H);
		ASTNode Is_m_j_shad = FormulaIs_m_j_shad_detail.getTree(phi, teta, month, AlphaH, alphaV, alphaSR, alphaSL);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS,
				"Is_m_j_shad(" + month + ", " + alphaV + ", " + alphaSR + ", " + alphaSL + ")",
				Is_m_j_shad,
				solarPanel);
		}
		return Is_m_j_shad;
	}
}
