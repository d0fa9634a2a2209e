/*
 * Builds the expression 20 / (20 + L / 1), where L is the sum of each segment's length to the
 * water element. The tree is rebuilt on every call rather than cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulantubing_otheri {
	private static final Logger log = LogManager.getLogger(Formulantubing_otheri.class);

	private static final Class<?> FORMULA_CLASS = Formulantubing_otheri.class;


	public static ASTNode getTree(WaterElement water_element) {


		ASTNode ltubing_sink = new ASTNumber(0.0);

		if (!water_element.getSegments().isEmpty()) {
			for (Segment s : water_element.getSegments()) {
				ltubing_sink = new ASTSum(ltubing_sink, new ASTNumber(s.getAttribute(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT)));
			}
		}

		ASTNode rwater_otheri_net = new ASTNumber(1.0);
		ASTNode node = new ASTNumber(20.0);
		ASTNode div = new ASTDiv(ltubing_sink, rwater_otheri_net);
		// With segments of 5 and 15, L is 20 and the result is 20 / 40 = 0.5; no segments give 20
		// / 20 = 1.
		ASTNode ntubing_otheri = (new ASTDiv(node, new ASTSum(node, div)));

		return ntubing_otheri;


	}
}
