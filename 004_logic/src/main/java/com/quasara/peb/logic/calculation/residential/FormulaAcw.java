/*
 * Builds a summation node that adds up the component areas of a curtain wall, with the components
 * and area attributes chosen by the Ucw method type. Results are cached in FormulaResultHolder
 * under this class, the wall and the method type. On a cache miss the sum is also evaluated and
 * written back to the wall as its ACW attribute before being cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.OpaquePanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Total area Acw of a curtain wall, depending on the Ucw calculation method.
 */
public class FormulaAcw {

	private static Class FORMULA_CLASS = FormulaAcw.class;

	public static ASTNode getTree(CurtainWall cw,
			ElementAttributes ucwMethodType) {

		Double val;

		// A cache hit returns a plain number node, so the component breakdown and the ACW
		// write-back are skipped on repeat calls.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, cw,
				ucwMethodType)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> sum = new ArrayList<ASTNode>();

		switch (ucwMethodType) {
		case UCW_U_DIRECT:
			sum.add(new ASTNumber(cw.getAttribute(ElementAttributes.Ag)));
			break;
		case UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE:
			for (Glass glass : cw.getGlasses()) {
				sum.add(new ASTNumber(glass
						.getAttribute(ElementAttributes.A_star_g)));
			}
			break;
		case UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT:
		case UCW_METHOD_OF_COMPONENTS:
			for (Glass glass : cw.getGlasses()) {
				sum.add(new ASTNumber(glass.getAttribute(ElementAttributes.Ag)));
			}
			break;
		// Any other method type adds no glass area, and neither opaque panels nor frames match it
		// either, so only beams are summed.
		default:
			break;
		}

		// Opaque panels add nothing for the direct U method, since neither branch below matches
		// it.
		List<OpaquePanel> opaquePanels = cw.getOpaquePanels();

		for (OpaquePanel opaquePanel : opaquePanels) {
			if (ucwMethodType == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE) {
				sum.add(new ASTNumber(opaquePanel
						.getAttribute(ElementAttributes.A_star_p)));
			} else if (ucwMethodType == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT
					|| ucwMethodType == ElementAttributes.UCW_METHOD_OF_COMPONENTS) {
				sum.add(new ASTNumber(opaquePanel
						.getAttribute(ElementAttributes.Ap)));
			}
		}

		if (ucwMethodType == ElementAttributes.UCW_METHOD_OF_COMPONENTS) {
			List<Frame> frames = cw.getFrames();

			for (Frame frame : frames) {
				double afi = frame
						.getAttribute(ElementAttributes.Af_i, Double.class);
				double afe = frame
						.getAttribute(ElementAttributes.Af_e, Double.class);

				// A frame counts once, with the larger of its inner and outer areas; for example,
				// Af_i 0.30 and Af_e 0.35 add 0.35.
				double af = Math.max(afi, afe);
				sum.add(new ASTNumber(af));
			}
		}

		// Beam areas are added whatever the method type.
		List<Beam> beams = cw.getBeams();
		for (Beam beam : beams) {
			sum.add(new ASTNumber(beam.getAttribute(ElementAttributes.At)));
		}

		ASTNode res = new ASTSummation(sum);

		cw.setAttributeValue(ElementAttributesExtend.ACW,  res.eval(), Source.CALCUL_RESULT);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Acw", res);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, cw, ucwMethodType);

		return res;
	}
}
