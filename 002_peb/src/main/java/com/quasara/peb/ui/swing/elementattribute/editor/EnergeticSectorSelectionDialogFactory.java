/*
 * Static factory that chooses the energetic sector selection dialog for a node model. It returns
 * the MC2021 variant for a linear constructive node with its selected segment, and the V2 variant
 * for a ConstructiveNodesV2 collection with its selected node. Both methods return the abstract
 * type, so callers only need showForm.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.EnergeticSectorSelectionDialogConstructiveNodeV2;

public class EnergeticSectorSelectionDialogFactory {

	public static EnergeticSectorSelectionDialog createForMC2021(LinearConstructiveNode entity, LinearConstructiveNodeSegment selectedObject) {
		return new EnergeticSectorSelectionDialogMC2021(entity, selectedObject);
	}

	public static EnergeticSectorSelectionDialog createForConstructiveNodeV2(ConstructiveNodesV2 entity, AbstractConstructiveNode selectedObject) {
		return new EnergeticSectorSelectionDialogConstructiveNodeV2(entity, selectedObject);
	}

}
