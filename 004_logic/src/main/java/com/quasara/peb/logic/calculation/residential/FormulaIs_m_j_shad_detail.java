/*
 * Builds a detailed shading tree as the sum of the trees from FormulaIs_dir_m_j_shad,
 * FormulaIs_dif_m_j_shad and FormulaIs_refl_m_j_shad, each fed the same phi, teta, month and four
 * ALPHA angles. getTree hands its arguments to FormulaVersionHelper.invoke. getTreeV1 always
 * builds that sum, while getTreeV2 handles an AlphaH above 60 separately by scaling a sum built
 * with AlphaH 0. The private getIs_m_j_shad_detail holds the shared summing and tracing step.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_m_j_shad_detail
{
	private static Class FORMULA_CLASS = FormulaIs_m_j_shad_detail.class;

	protected static Logger log = LogManager.getLogger(FormulaIs_m_j_shad_detail.class.getName());

	////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////  GET TREE  ////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	public static ASTNode getTree(double phi,
		double teta,
		int month,
		double AlphaH,
		double AlphaV,
		double AlphaSR,
		double AlphaSL)
	{
		return FormulaVersionHelper.invoke(FormulaIs_m_j_shad_detail.class,
			phi,
			teta,
			month,
			AlphaH,
			AlphaV,
			AlphaSR,
			AlphaSL);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////// VERSION 1  ///////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(double phi,
		double teta,
		int month,
		double AlphaH,
		double AlphaV,
		double AlphaSR,
		double AlphaSL)
	{
		// V1 passes AlphaH through as given, whatever its size.
		return getIs_m_j_shad_detail(phi,
			teta,
			month,
			AlphaH,
			AlphaV,
			AlphaSR,
			AlphaSL);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////// VERSION 2  ///////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(double phi,
		double teta,
		int month,
		double AlphaH,
		double AlphaV,
		double AlphaSR,
		double AlphaSL)
	{
		ASTNode Is_m_j_shad_detail;
		// The bound is inclusive, so AlphaH 60 keeps the single sum. Above it, for example at
		// AlphaH 75, the three sub-trees are built with AlphaH 0. Their sum is then multiplied by
		// the FormulaFs_m_j_env_obst tree, which alone receives the real 75.
		if (AlphaH <= 60)
		{
			Is_m_j_shad_detail = getIs_m_j_shad_detail(phi,
				teta,
				month,
				AlphaH,
				AlphaV,
				AlphaSR,
				AlphaSL);
		}
		else
		{
			ASTNode Is_m_j_shad_obst_from_building = getIs_m_j_shad_detail(phi,
				teta,
				month,
				0, // AlphaH
				AlphaV,
				AlphaSR,
				AlphaSL);
			Is_m_j_shad_detail = new ASTMul(FormulaFs_m_j_env_obst.getTree(phi,
				teta,
				month,
				AlphaH),
				Is_m_j_shad_obst_from_building);
		}
		return Is_m_j_shad_detail;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////INTERNAL METHOD/////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////

	private static ASTNode getIs_m_j_shad_detail(double phi,
		double teta,
		int month,
		double AlphaH,
		double AlphaV,
		double AlphaSR,
		double AlphaSL)
	{
		ASTNode Is_m_j_shad_detail;

		ASTNode Is_dir_m_j_shad = FormulaIs_dir_m_j_shad.getTree(phi,
			teta,
			month,
			AlphaH,
			AlphaV,
			AlphaSR,
			AlphaSL);
		ASTNode Is_dif_m_j_shad = FormulaIs_dif_m_j_shad.getTree(phi,
			teta,
			month,
			AlphaH,
			AlphaV,
			AlphaSR,
			AlphaSL);
		ASTNode Is_refl_m_j_shad = FormulaIs_refl_m_j_shad.getTree(phi,
			teta,
			month,
			AlphaH,
			AlphaV,
			AlphaSR,
			AlphaSL);

		// Nested as (dir + dif) + refl, which gives a tree with two ASTSum nodes.
		Is_m_j_shad_detail = new ASTSum(new ASTSum(Is_dir_m_j_shad, Is_dif_m_j_shad), Is_refl_m_j_shad);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS,
				"Is_m_j_shad_detail(" + month + ")",
				Is_m_j_shad_detail);
		}

		return Is_m_j_shad_detail;
	}

}
