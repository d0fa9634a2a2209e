/*
 * Builds the limit linear thermal bridge value of a constructive node as a summation of reference
 * values. A combined linear node contributes one reference value per component, looked up by the
 * component's node type. Every other node contributes the single reference value for its own node
 * type.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.ref.PsiRefData;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPsi_Lim {

	private static final Logger log = LogManager.getLogger(FormulaPsi_Lim.class);

	public static ASTNode getTree(AbstractConstructiveNode cn) {
		ElementAttributes nodeType = cn.getAttribute(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class);
		List<ASTNode> psi_lim_list = new ArrayList<>();
		// Both conditions are needed: a combine-typed node that is not a LinearConstructiveNode
		// takes the single-value branch.
		if (cn instanceof LinearConstructiveNode && nodeType == ElementAttributes.CN_NODE_TYPE_COMBINE) {
			LinearConstructiveNode lcn = (LinearConstructiveNode) cn;
			// A combined node with no components is rejected instead of producing an empty
			// summation.
			if (lcn.getCombinedConstructiveNodeComponents().isEmpty())
				throw new ValidationException(new ValidationError(cn, null,
						"validation.linearConstructiveNode.combined.empty"));

			for (CombinedConstructiveNodeComponent nodeComponent : lcn.getCombinedConstructiveNodeComponents()) {
				ElementAttributes componentType = nodeComponent.getAttribute(
						ElementAttributes.CN_NODE_TYPE,
						ElementAttributes.class);
				psi_lim_list.add(new ASTNumber(PsiRefData.getPsilim(componentType)));
			}
		} else {
			// Wrapping the single value in a summation gives callers the same node shape in both
			// branches.
			psi_lim_list.add(new ASTNumber(PsiRefData.getPsilim(nodeType)));
		}
		return new ASTSummation(psi_lim_list);
	}

}
