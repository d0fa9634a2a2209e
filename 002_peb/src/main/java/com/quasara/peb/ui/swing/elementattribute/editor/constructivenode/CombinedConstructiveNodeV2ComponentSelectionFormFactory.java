/*
 * Creates the component-selection form for a linear constructive node, always passing the fixed
 * name CN_NODE_TYPE on to the form's base class.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.LinearConstructiveNode;

public class CombinedConstructiveNodeV2ComponentSelectionFormFactory {

	public static CombinedConstructiveNodeV2ComponentSelectionForm create(ConstructiveNodesV2 entity, LinearConstructiveNode linearConstructiveNode) {
		return new CombinedConstructiveNodeV2ComponentSelectionForm(entity, linearConstructiveNode, "CN_NODE_TYPE");
	}

}
