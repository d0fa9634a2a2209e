/*
 * Builds a selection dialog for one linear constructive node. It first creates the form through
 * the form factory, then wraps that form, with the same node collection and node, in a dialog that
 * stays hidden until the caller invokes showForm.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.LinearConstructiveNode;

public class CombinedConstructiveNodeV2ComponentSelectionDialogFactory {

	public static CombinedConstructiveNodeV2ComponentSelectionDialog create(ConstructiveNodesV2 entity, LinearConstructiveNode linearConstructiveNode) {
		CombinedConstructiveNodeV2ComponentSelectionForm combinedConstructiveNodeV2ComponentSelectionForm = CombinedConstructiveNodeV2ComponentSelectionFormFactory.create(entity, linearConstructiveNode);

		return new CombinedConstructiveNodeV2ComponentSelectionDialog(entity, linearConstructiveNode, combinedConstructiveNodeV2ComponentSelectionForm);
	}

}
