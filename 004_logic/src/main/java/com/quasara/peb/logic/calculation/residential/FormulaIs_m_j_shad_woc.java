/*
 * Builds the shading tree for an element without considering protections, and without the cooling
 * factor or angle validation found in FormulaIs_m_j_shad. Each public overload reaches the private
 * getTree, which unwraps a ParoiType to its wall and reads phi and teta. It then picks
 * FormulaIs_m_j_shad_detail with the element's four ALPHA angles or FormulaIs_m_j_shad_simple,
 * depending on CALCUL_TYPE_ENSOLEILLEMENT. Version selection happens only inside those two
 * classes, and each public overload traces the tree it returns.
 */
package com.quasara.peb.logic.calculation.residential;

import static com.quasara.peb.model.attr.ElementAttributes.ALPHA_H;
import static com.quasara.peb.model.attr.ElementAttributes.ALPHA_SL;
import static com.quasara.peb.model.attr.ElementAttributes.ALPHA_SR;
import static com.quasara.peb.model.attr.ElementAttributes.ALPHA_V;
import static com.quasara.peb.model.attr.ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT;
import static com.quasara.peb.model.attr.ElementAttributes.DETAILED_CALCUL;
import static com.quasara.peb.model.attr.ElementAttributes.THETA;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.systems.SolarPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_m_j_shad_woc
{
	private static Class FORMULA_CLASS = FormulaIs_m_j_shad_woc.class;

	protected static Logger log = LogManager.getLogger(FormulaIs_m_j_shad_woc.class.getName());

	//	########################## GET TREE #######################
	public static ASTNode getTree(TranslucidElement translucide, int month, HeatingType heatingType)
	{
		// The cast reaches the private AbstractElement method. Without it the call would bind to
		// this overload again.
		ASTNode Is_m_j_shad = getTree((AbstractElement) translucide,
			month,
			heatingType);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS,
				"Is_m_j_shad(" + month + ")",
				Is_m_j_shad);
		}

		return Is_m_j_shad;
	}

	public static ASTNode getTree(SolarPanel solarPanel, int month)
	{
		// Solar panels always use HEATING here; the heating type matters only on the simple
		// branch.
		ASTNode Is_m_j_shad = getTree(solarPanel,
			month,
			HeatingType.HEATING);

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
		HeatingType heatingType)
	{
		// Same cast as above, here from Glass.
		ASTNode Is_m_j_shad = getTree((AbstractElement) glass,
			month,
			heatingType);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS,
				"Is_m_j_shad(" + month + ")",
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
		// Matches the four-angle overload in FormulaIs_m_j_shad. The panel supplies phi, teta and
		// AlphaH, the caller supplies the other three angles, and the detailed tree is always
		// built.
		double phi = (double) solarPanel.getAttribute(ElementAttributes.PHI);
		double teta = (double) solarPanel.getAttribute(THETA);
		double AlphaH = (double) solarPanel.getAttribute(ALPHA_H);

		ASTNode Is_m_j_shad = FormulaIs_m_j_shad_detail.getTree(phi,
			teta,
			month,
			AlphaH,
			alphaV,
			alphaSR,
			alphaSL);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS,
				"Is_m_j_shad(" + month + ", " + alphaV + ", " + alphaSR + ", " + alphaSL + ")",
				Is_m_j_shad,
				solarPanel);
		}
		return Is_m_j_shad;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////INTERNAL METHOD/////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	private static ASTNode getTree(AbstractElement element,
		int month,
		HeatingType heatingType)
	{
		ASTNode Is_m_j_shad;
		double phi;
		double teta;

		// Unwrapping comes first, so the Glass test and every attribute read below apply to the
		// wall, not the wrapper.
		if (element instanceof ParoiType)
		{
			element = ((ParoiType) element).getParoi();
		}

		// Only a Glass takes its angles from its wall. Any other element, including a
		// TranslucidElement that is not a Glass, uses its own PHI and THETA.
		phi = (element instanceof Glass) ? (double) (((Glass) element).getParoi().getAttribute(ElementAttributes.PHI))
			: (double) element.getAttribute(ElementAttributes.PHI);
		teta = (element instanceof Glass) ? (double) (((Glass) element).getParoi().getAttribute(ElementAttributes.THETA))
			: (double) element.getAttribute(ElementAttributes.THETA);

		// Unlike FormulaIs_m_j_shad, ALPHA_V is used as stored, with no overhang adjustment from
		// protections.
		if (element.getAttribute(CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.class) == DETAILED_CALCUL)
		{
			double AlphaH = (double) element.getAttribute(ALPHA_H);
			double AlphaV = (double) element.getAttribute(ALPHA_V);
			double AlphaSR = (double) element.getAttribute(ALPHA_SR);
			double AlphaSL = (double) element.getAttribute(ALPHA_SL);

			Is_m_j_shad = FormulaIs_m_j_shad_detail.getTree(phi,
				teta,
				month,
				AlphaH,
				AlphaV,
				AlphaSR,
				AlphaSL);
		}
		else
		{
			// heatingType affects only this branch; the detailed branch ignores it.
			Is_m_j_shad = FormulaIs_m_j_shad_simple.getTree(element,
				phi,
				teta,
				month,
				heatingType);
		}

		return Is_m_j_shad;
	}

}
