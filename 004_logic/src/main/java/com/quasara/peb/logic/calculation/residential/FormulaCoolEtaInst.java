/*
 * Builds the installation efficiency tree for a cooling installation as the product of the tested
 * EER, a part-load factor, a pipe insulation factor and a regulation factor. Installations without
 * ice water, or with cooling type OTHER, get a constant 0. The insulation factor evaluates the
 * FormulaRl_j and FormulaRl_min trees of the pipe segments at once, so their numbers are fixed
 * when the tree is built.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Installation energy efficiency.
 * Formula evaluate eta_inst for cooling installation.
 *
 */
public class FormulaCoolEtaInst {

	private static Class FORMULA_CLASS = FormulaCoolEtaInst.class;

	protected static Logger log = LogManager.getLogger(FormulaCoolEtaInst.class);

	/**
	 * Return ASTNode for the current installtion energy efficiency
	 * 
	 * @param generator Technical Installation
	 * @return The tree
	 */
	public static ASTNode getTree(ET_InstallationCooling generator) {
		ASTNode result = null;
		final List<ASTNode> astNodeList = new ArrayList<>();

		if (((Boolean) generator.getAttribute(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class)
				.booleanValue() == false) || 
				generator.getAttribute(ElementAttributesExtend.ET_COOLING_TYPE, ElementAttributesExtend.class)==ElementAttributesExtend.ET_COOLING_TYPE_OTHER) {
			result = new ASTNumber(0.0);					
		}
		else
		{
			ASTNode eer = new ASTNumber(generator.getAttribute(ElementAttributesExtend.EER_TEST, Double.class));
			// Same part-load rule as FormulaCoolEtaApp: 0.8 unless SEER is known, then 1 /
			// min(1.25, max(0.5, 2.64 - 1.19·SEER/EER)), which stays between 0.8 and 2.0.
			ASTNode f_pl = new ASTNumber(0.8);
			if(generator.getAttribute(ElementAttributesExtend.ET_SEER_KNOWN, Boolean.class)){
				ASTNode EERtest = new ASTNumber(generator.getAttribute(ElementAttributesExtend.EER_TEST, Double.class));
				ASTNode SEER = new ASTNumber(generator.getAttribute(ElementAttributesExtend.ET_SEER, Double.class));
				ASTNode term = new ASTMul(1.19,new ASTDiv(SEER,EERtest));
				f_pl=new ASTDiv(1.0,new ASTMin(1.25,new ASTMax(0.5,new ASTSub(2.64,term))));
			}

			// 0.95 is kept when pipes are not calculated, or when provisions are claimed but a
			// checked segment fails.
			ASTNode f_insulation = new ASTNumber(0.95);

			if ((Boolean) generator.getAttribute(ElementAttributesExtend.CALCULATE_PIPES, Boolean.class)
					.booleanValue() == true){

				if (generator.getAttribute(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class)) {
					boolean allSegmentOK = true;
					// A segment fails when its R is not strictly above Rmin, and the first failure
					// stops the loop. With no visible segments, or only environment-3 ones, the
					// flag stays true and the factor becomes 1.0.
					for (Segment segment : AbstractElementUtil.getAllVisibleElement(generator, Segment.class)) {
						ElementAttributes segment_location = segment.getAttribute(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class);
						
						// Segments in environment 3 are not checked
						if(segment_location==ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3) {
							continue;
						}

						ASTNode R = FormulaRl_j.getTree(segment);
						ASTNode Rmin = FormulaRl_min.getTree(segment);

						if (R.eval() <= Rmin.eval()) {
							allSegmentOK = false;
							break;
						}
					}

					if (allSegmentOK)
						f_insulation = new ASTNumber(1.0);
				}
				else {
					// When provisions are not claimed, the factor is 1.0 without checking any
					// segment.
					f_insulation = new ASTNumber(1.0);
				}
			}

			ASTNode f_reg = new ASTNumber((generator.getAttribute(ElementAttributesExtend.HEAT_COOL_SIMULTANEOUS_REGULATION,Boolean.class) == true) ? 1.0 : 0.95);

			astNodeList.add(eer);
			astNodeList.add(f_pl);
			astNodeList.add(f_insulation);
			astNodeList.add(f_reg);
			// Example: EER 3, unknown SEER, one failing segment and no simultaneous regulation
			// give 3 × 0.8 × 0.95 × 0.95 ≈ 2.166.
			final ASTNode eta_inst = new ASTMultiplication(astNodeList);
			
			result = eta_inst;
		}
		return result;
	}}
