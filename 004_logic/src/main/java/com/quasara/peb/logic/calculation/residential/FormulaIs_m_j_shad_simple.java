/*
 * Builds the simple shading tree for an element, month and heating type; getTree hands its
 * arguments to FormulaVersionHelper.invoke. getTreeV1 multiplies the FormulaIs_m_j_unshad tree for
 * phi, teta and month by the FormulaFs factor tree for the element and heating type. getTreeV2
 * does not read the element. It feeds four reference angles from Shad_SimpleRefData into
 * FormulaIs_m_j_shad_detail, so in V2 the simple and detailed paths share one formula and differ
 * only in where the angles come from.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.ref.Shad_SimpleRefData;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_m_j_shad_simple
{
	private static Class FORMULA_CLASS = FormulaIs_m_j_shad_simple.class;

	protected static Logger log = LogManager.getLogger(FormulaIs_m_j_shad_simple.class.getName());

	////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////  GET TREE  ////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	public static ASTNode getTree(AbstractElement element,
		double phi,
		double teta,
		int month,
		HeatingType heatingType)
	{
		return FormulaVersionHelper.invoke(FormulaIs_m_j_shad_simple.class,
			element,
			phi,
			teta,
			month,
			heatingType);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////// VERSION 1  ///////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(AbstractElement element,
		double phi,
		double teta,
		int month,
		HeatingType heatingType)
	{
		ASTNode Is_m_j_shad_simple;
		ASTNode Fs;
		ASTNode Is_m_j_unshad;

		Fs = FormulaFs.getTree(element, heatingType);

		Is_m_j_unshad = FormulaIs_m_j_unshad.getTree(phi,
			teta,
			month);

		// The tree is unshaded irradiation times Fs. The element influences the V1 result only
		// through Fs.
		Is_m_j_shad_simple = new ASTMul(Is_m_j_unshad, Fs);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS,
				"Is_m_j_shad_simple(" + month + "), heat(" + heatingType + ")",
				Is_m_j_shad_simple);
		}

		return Is_m_j_shad_simple;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////// VERSION 2  ///////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(AbstractElement element,
		double phi,
		double teta,
		int month,
		HeatingType heatingType)
	{
		ASTNode Is_m_j_shad_simple;

		// Each reference angle depends only on whether heatingType equals HEATING; COOLING and any
		// other value take the false branch.
		double AlphaH = Shad_SimpleRefData.getAlphaH(heatingType == HeatingType.HEATING);
		double AlphaV = Shad_SimpleRefData.getAlphaV(heatingType == HeatingType.HEATING);
		double AlphaSR = Shad_SimpleRefData.getAlphaSR(heatingType == HeatingType.HEATING);
		double AlphaSL = Shad_SimpleRefData.getAlphaSL(heatingType == HeatingType.HEATING);

		// Goes through the same versioned detail entry as the detailed path, not its private
		// helper.
		Is_m_j_shad_simple = FormulaIs_m_j_shad_detail.getTree(phi,
			teta,
			month,
			AlphaH,
			AlphaV,
			AlphaSR,
			AlphaSL);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS,
				"Is_m_j_shad_simple(" + month + "), heat(" + heatingType + ")",
				Is_m_j_shad_simple);
		}

		return Is_m_j_shad_simple;
	}
}
